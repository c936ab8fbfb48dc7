/*
 * Wraps a Guice injector built from a GuiceBinder and offers lookups for single services,
 * extension sets and member injection. A root builder creates a new injector and binds Builder to
 * itself. A child builder creates a child injector of its parent, so the parent's bindings stay
 * visible.
 */
package com.ur.injection;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.Module;
import com.google.inject.TypeLiteral;
import com.google.inject.util.Types;

import java.util.Set;

/**
 * @see: Builder
 */
class GuiceBuilder implements Builder {
    private Injector injector;

    public GuiceBuilder(GuiceBinder binder) {
        injector = Guice.createInjector(binder, new AbstractModule() {
            @Override
            protected void configure() {
                bind(Builder.class).toInstance(GuiceBuilder.this);
            }
        });
    }

    public GuiceBuilder(GuiceBinder binder, GuiceBuilder parentBuilder) {
        injector = parentBuilder.injector.createChildInjector(binder);
    }

    @Override 
    public <T> T get(Class<T> typeToFetch) {
        // Returns the underlying injector itself rather than asking Guice to look it up.
        if (typeToFetch.equals(Injector.class)) {
            return (T) injector;
        } 
        return injector.getInstance(typeToFetch);
    }

    @SuppressWarnings("unchecked")
    @Override 
    public <T> Set<T> getExtensions(Class<T> type) {
        // Reads the whole set that Multibinder built from the bindToExtensionPoint calls for this
        // type.
        return injector.getInstance(Key.get(setOf(type)));
    }

    private <T> TypeLiteral<Set<T>> setOf(Class<T> type) {
        return (TypeLiteral<Set<T>>) TypeLiteral.get(Types.setOf(type));
    }

    @Override 
    public void inject(Object service) {
        injector.injectMembers(service);
    }

}
