/*
 * Turns the bindings declared by ServicesBinder objects into a Guice module. Guice calls
 * configure, which first lets each ServicesBinder bind through the Binder methods. It then applies
 * the deferred if-absent bindings, requests member injection for objects queued with
 * injectWhenReady and installs the queued modules. Most direct binding methods record the
 * interface name, plus the qualifier name when one is given, in boundClass. The if-absent steps
 * check that map, so they only see bindings made earlier in the same configure pass.
 */
package com.ur.injection;

import com.google.inject.AbstractModule;
import com.google.inject.Module;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.MapBinder;
import com.google.inject.multibindings.Multibinder;
import com.google.inject.name.Names;
import com.ur.util.logging.Log;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;
import javax.inject.Qualifier;

/**
 * @see: Binder
 */
class GuiceBinder extends AbstractModule implements Binder {

    /**
     * ServicesBinder objects whose bind methods configure calls in iteration order; set once by
     * the constructor.
     */
    Collection<ServicesBinder> binders;

    public GuiceBinder(Collection<ServicesBinder> binders) {
        this.binders = binders;
    }

    /**
     * Bound interfaces, keyed by the interface name followed by ":" and the qualifier name when a qualifier is used.
     */
    Map<String, Class<?>> boundClass = new HashMap<String, Class<?>>();
    /**
     * Objects queued by injectWhenReady; configure requests member injection for each, so their
     * members are filled when the injector is created, not when they are queued.
     */
    private final List<Object> objectsToBeInjected = new ArrayList<Object>();
    /**
     * Modules queued by install; configure installs them last, after every ServicesBinder has
     * declared its bindings.
     */
    private final List<Module> toInstall = new ArrayList<Module>();
    /**
     * Deferred bindClassIfAbsent requests, applied only after every ServicesBinder has bound, so a
     * direct binding of the same interface wins regardless of call order.
     */
    private final List<BindIfAbsent> bindIfAbsent = new ArrayList<BindIfAbsent>();
    /**
     * Deferred bindClassWithQualifierIfAbsent requests, checked against the interface and
     * qualifier pair rather than the interface alone.
     */
    private final List<BindIfAbsentWithQualifier> bindIfAbsentWithQualifier = new ArrayList<BindIfAbsentWithQualifier>();

    @Override
    public <T> void bindInstance(Class<T> serviceInterface, T serviceImplementation) {
        validateInterface(serviceInterface);
        try {
            // When the implementation class carries no HasKey, annotation is null and reading
            // value throws, so the catch falls back to an unqualified binding; with @HasKey("x")
            // the instance is bound only under the name x.
            HasKey annotation = serviceImplementation.getClass().getAnnotation(HasKey.class);
            String value = annotation.value();
            bind(serviceInterface).annotatedWith(Names.named(value)).toInstance(serviceImplementation);
        } catch (Exception e) {
            bind(serviceInterface).toInstance(serviceImplementation);
        }
    }

    @Override
    public <T> void bindClass(Class<T> serviceInterface, Class<? extends T> serviceImplementation) {
        validateInterface(serviceInterface);
        try {
            // Same HasKey lookup as bindInstance, but read from the implementation class itself
            // rather than from an instance's runtime class.
            HasKey annotation = serviceImplementation.getAnnotation(HasKey.class);
            String value = annotation.value();
            bind(serviceInterface).annotatedWith(Names.named(value)).to(serviceImplementation);
        } catch (Exception e) {
            bind(serviceInterface).to(serviceImplementation);
        }
    }

    @Override
    public <T> void bindInstanceWithQualifier(Class<T> serviceInterface, T serviceImplementation, Class<? extends Annotation> qualifier) {
        // The validation key includes the qualifier, so Svc bound plainly and Svc bound with
        // qualifier Main are recorded as two separate entries.
        validateInterfaceWithQualifier(serviceInterface, qualifier);
        try {
            bind(serviceInterface).annotatedWith(qualifier).toInstance(serviceImplementation);
        } catch (Exception e) {
            Log.error("Failed to bind with qualifier", e);
            bind(serviceInterface).toInstance(serviceImplementation);
        }
    }

    @Override public <T> void bindClassWithQualifier(Class<T> serviceInterface, Class<? extends T> serviceImplementation, Class<? extends Annotation> qualifier) {
        validateInterfaceWithQualifier(serviceInterface, qualifier);
        try {
            bind(serviceInterface).annotatedWith(qualifier).to(serviceImplementation);
        } catch (Exception e) {
            bind(serviceInterface).to(serviceImplementation);
        }
    }

    @Override public <T> void bindClassIfAbsent(Class<T> serviceInterface, Class<? extends T> serviceImplementation) {
        // Only queued here; configure decides later whether to bind, once all direct bindings are
        // known, and the interface is not validated or recorded until then.
        bindIfAbsent.add(new BindIfAbsent(serviceInterface, serviceImplementation));
    }

    @Override public <T> void bindClassWithQualifierIfAbsent(Class<T> serviceInterface, Class<? extends T> serviceImplementation, Class<? extends Annotation> qualifier) {
        bindIfAbsentWithQualifier.add(new BindIfAbsentWithQualifier(serviceInterface, serviceImplementation, qualifier));
    }

    @Override
    public <T> void bindToExtensionPoint(Class<T> extensionInterface,
                                         Class<? extends T> extensionImplementation) {
        validateInterface(extensionInterface);
        // Each call adds one element to the Guice set of T, which GuiceBuilder.getExtensions later
        // reads as a whole.
        Multibinder<T> extensionBinder = Multibinder.newSetBinder(binder(), extensionInterface);
        extensionBinder.addBinding().to(extensionImplementation);
    }

    @Override
    public <T> void bindKeyToExtensionPoint(Object key, Class<T> extensionInterface, Class<? extends T> extensionImplementation) {
        validateInterface(extensionInterface);
        // The map key type is taken from the key's runtime class, so keys of different classes end
        // up in separate maps.
        MapBinder mapBinder = MapBinder
            .newMapBinder(binder(), key.getClass(), extensionInterface);
        mapBinder.addBinding(key).to(extensionImplementation);
    }

    @Override
    public <T> void bindKeyToExtensionPoint(Enum<?> enumValue, Class<T> extensionInterface, Class<? extends T> extensionImplementation) {
        // The cast only selects the Object overload, so enum keys go through the same map binding.
        bindKeyToExtensionPoint((Object) enumValue, extensionInterface, extensionImplementation);
    }

    @Override
    public <T> void bindToExtensionPoint(Class<T> extensionInterface,
                                         T extensionImplementation) {
        validateInterface(extensionInterface);
        Multibinder<T> extensionBinder = Multibinder.newSetBinder(binder(), extensionInterface);
        extensionBinder.addBinding().toInstance(extensionImplementation);
    }

    @Override
    public <T> void bindProvider(final Class<T> serviceInterface, final Provider<T> provider) {
        validateInterface(serviceInterface);
        // Only the first declared annotation whose type is meta-annotated with javax.inject
        // Qualifier is used; the provider is bound under it and the method returns.
        for (Annotation each : provider.getClass().getDeclaredAnnotations()) {
            if (each.annotationType().isAnnotationPresent(Qualifier.class)) {
                // Wraps the javax.inject provider in a Guice provider that passes each get call on
                // to it.
                bind(serviceInterface).annotatedWith(each).toProvider(new com.google.inject.Provider<T>() {
                    @Override
                    public T get() {
                        return provider.get();
                    }
                });
                return;
            }
        }
        bind(serviceInterface).toProvider(new com.google.inject.Provider<T>() {
            @Override
            public T get() {
                return provider.get();
            }
        });
    }

    private <T> void validateInterface(Class<T> serviceInterface) {
        validateInterfaceWithQualifier(serviceInterface, null);
    }

    private <T> void validateInterfaceWithQualifier(Class<T> serviceInterface, Class<?> qualifier) {
        // Example: interface com.a.Svc with qualifier com.a.Main gives the key
        // com.a.Svc:com.a.Main; without a qualifier the key is just com.a.Svc.
        String key = serviceInterface.getName() + (qualifier == null ? "" : ":" + qualifier.getName());
        // Throws only when the key was recorded for a different Class object with the same name; a
        // repeated binding of the same interface just rewrites the entry with itself.
        if (boundClass.containsKey(key) && boundClass.get(key) != serviceInterface) {
            throw new GuiceBindException(serviceInterface);
        } else {
            boundClass.put(key, serviceInterface);
        }
    }

    @Override
    public <T> void bindProvider(Class<T> serviceInterface,
                                 Class<? extends Provider<T>> provider) {
        // Validation happens inside the loop so that the recorded key uses the qualifier found on
        // the provider class instead of the plain interface.
        for (Annotation each : provider.getDeclaredAnnotations()) {
            if (each.annotationType().isAnnotationPresent(Qualifier.class)) {
                validateInterfaceWithQualifier(serviceInterface, each.annotationType());
                bind(serviceInterface).annotatedWith(each).toProvider(provider);
                return;
            }
        }
        validateInterface(serviceInterface);
        bind(serviceInterface).toProvider(provider);
    }

    @Override
    public <T> void bindProvider(TypeLiteral<T> serviceInterface,
                                 Class<? extends Provider<? extends T>> provider) {
        // Nothing is recorded in boundClass for these TypeLiteral bindings, so isBound cannot see
        // them.
        for (Annotation each : provider.getDeclaredAnnotations()) {
            if (each.annotationType().isAnnotationPresent(Qualifier.class)) {
                bind(serviceInterface).annotatedWith(each).toProvider(provider);
                return;
            }
        }
        bind(serviceInterface).toProvider(provider);
    }

    @Override
    public <T> void bindProviderWithQualifier(Class<T> serviceInterface,
                                              Class<? extends Provider<T>> provider,
                                              Class<? extends Annotation> qualifier) {
        validateInterfaceWithQualifier(serviceInterface, qualifier);
        bind(serviceInterface).annotatedWith(qualifier).toProvider(provider);
    }

    @Override public <T> void requestStaticBinding(Class<T> staticClass) {
        requestStaticInjection(staticClass);
    }

    @Override public <T> T injectWhenReady(T target) {
        // Returns the same object so callers can queue it and keep using it in one expression; its
        // members are not injected yet.
        objectsToBeInjected.add(target);
        return target;
    }

    @Override public void install(Module module) {
        // Overrides the module's install so that modules added during ServicesBinder.bind are
        // installed at the end of configure, not at once.
        toInstall.add(module);
    }

    @Override protected void configure() {
        // Direct bindings must run first because they fill boundClass, which the if-absent loops
        // below check.
        for (ServicesBinder each : binders) {
            each.bind(this);
        }

        for (BindIfAbsent each : bindIfAbsent) {
            // Example: if one ServicesBinder called bindClass(Svc, A) and another called
            // bindClassIfAbsent(Svc, B), Svc is already recorded and B is skipped; with no direct
            // binding B is bound, and a second queued default for Svc is then skipped because
            // bindClass has recorded it.
            if (isBound(each.serviceInterface, null)) {
                continue;
            }
            bindClass(each.serviceInterface, each.serviceImplementation);
        }

        for (BindIfAbsentWithQualifier each : bindIfAbsentWithQualifier) {
            if (isBound(each.serviceInterface, each.qualifier)) {
                continue;
            }
            bindClassWithQualifier(each.serviceInterface, each.serviceImplementation, each.qualifier);
        }

        for (Object each : objectsToBeInjected) {
            requestInjection(each);
        }

        for (Module each : toInstall) {
            // Uses super.install because this class's own install only queues.
            super.install(each);
        }
    }

    /**
     * Builds the same key format as validateInterfaceWithQualifier but only reads the map, never
     * records.
     */
    private boolean isBound(Class interfaceService, Class qualifier) {
        return boundClass.containsKey(interfaceService.getName() + (qualifier == null ? "" : ":" + qualifier.getName()));
    }

    /**
     * Holds one deferred bindClassIfAbsent request until configure runs.
     */
    private class BindIfAbsent<T> {
        private final Class<T> serviceInterface;
        private final Class<T> serviceImplementation;

        public BindIfAbsent(Class<T> serviceInterface, Class<T> serviceImplementation) {
            this.serviceInterface = serviceInterface;
            this.serviceImplementation = serviceImplementation;
        }
    }

    /**
     * Holds one deferred bindClassWithQualifierIfAbsent request; the qualifier is part of the key
     * that isBound checks.
     */
    private class BindIfAbsentWithQualifier<T> {
        private final Class<T> serviceInterface;
        private final Class<T> serviceImplementation;
        private final Class<?> qualifier;

        public BindIfAbsentWithQualifier(Class<T> serviceInterface, Class<T> serviceImplementation, Class<?> qualifier) {
            this.serviceInterface = serviceInterface;
            this.serviceImplementation = serviceImplementation;
            this.qualifier = qualifier;
        }
    }

}
