package com.ur.injection;

import com.google.inject.Module;
import com.google.inject.TypeLiteral;

import java.lang.annotation.Annotation;

import javax.inject.Provider;

/**
 * Declares the services, extensions and providers that a <code>ServicesBinder</code> offers.
 */
public interface Binder {

    /**
     * Bind an interface to an instance; named by the <code>HasKey</code> of the instance's class when present.
     */
    public <T> void bindInstance(Class<T> serviceInterface, T serviceImplementation);

    /**
     * Bind an interface to a class; named by the <code>HasKey</code> of the class when present.
     */
    public <T> void bindClass(Class<T> serviceInterface, Class<? extends T> serviceImplementation);

    /**
     * Bind an interface annotated with a qualifier to an instance.
     */
    public <T> void bindInstanceWithQualifier(Class<T> serviceInterface, T serviceImplementation, Class<? extends Annotation> qualifier);

    /**
     * Bind an interface annotated with a qualifier to a class.
     */
    public <T> void bindClassWithQualifier(Class<T> serviceInterface, Class<? extends T> serviceImplementation, Class<? extends Annotation> qualifier);

    /**
     * Bind an interface to a class unless another binding of the interface is declared.
     */
    public <T> void bindClassIfAbsent(Class<T> serviceInterface, Class<? extends T> serviceImplementation);

    /**
     * Bind an interface annotated with a qualifier to a class unless another binding of both is declared.
     */
    public <T> void bindClassWithQualifierIfAbsent(Class<T> serviceInterface, Class<? extends T> serviceImplementation, Class<? extends Annotation> qualifier);

    /**
     * Add a class to the set of extensions of an interface.
     */
    public <T> void bindToExtensionPoint(Class<T> extensionInterface, Class<? extends T> extensionImplementation);

    /**
     * Add a class to the map of extensions of an interface, under the key.
     */
    public <T> void bindKeyToExtensionPoint(Object key, Class<T> extensionInterface, Class<? extends T> extensionImplementation);

    /**
     * Add a class to the map of extensions of an interface, under the enum constant.
     */
    public <T> void bindKeyToExtensionPoint(Enum<?> enumValue, Class<T> extensionInterface, Class<? extends T> extensionImplementation);

    /**
     * Add an instance to the set of extensions of an interface.
     */
    public <T> void bindToExtensionPoint(Class<T> extensionInterface, T extensionImplementation);

    /**
     * Bind an interface to a provider instance; qualified by the provider's qualifier annotation when present.
     */
    public <T> void bindProvider(Class<T> serviceInterface, Provider<T> provider);

    /**
     * Bind an interface to a provider class; qualified by the provider's qualifier annotation when present.
     */
    public <T> void bindProvider(Class<T> serviceInterface, Class<? extends Provider<T>> provider);

    /**
     * Bind a generic type to a provider class; qualified by the provider's qualifier annotation when present.
     */
    public <T> void bindProvider(TypeLiteral<T> serviceInterface, Class<? extends Provider<? extends T>> provider);

    /**
     * Bind an interface annotated with a qualifier to a provider class.
     */
    public <T> void bindProviderWithQualifier(Class<T> serviceInterface, Class<? extends Provider<T>> provider, Class<? extends Annotation> qualifier);

    /**
     * Inject the static members of a class.
     */
    public <T> void requestStaticBinding(Class<T> staticClass);

    /**
     * Inject the members of an object once the services are built.
     *
     * @return the target
     */
    public <T> T injectWhenReady(T target);

    /**
     * Install a Guice module beside the services.
     */
    public void install(Module module);
}
