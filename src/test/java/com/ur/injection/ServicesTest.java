/*
 * Tests InjectionFactory building a Builder from ServicesBinder objects. Each binder's bind
 * declares services through Binder. The aggregator builds them, and then it calls each binder's
 * load with the finished Builder. The first test covers most Binder methods and reads the results
 * through get, inject, getExtensions, a static field and an object injected when ready. The others
 * check that IfAbsent bindings yield to another binder's binding, that a child builder sees its
 * parent's services, and that one interface name loaded by two class loaders is refused with
 * GuiceBindException.
 */
package com.ur.injection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.inject.AbstractModule;
import com.google.inject.name.Named;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Qualifier;

import org.junit.Test;

public class ServicesTest {

    interface Service {}
    static class PlainService implements Service {}
    @HasKey("keyed") static class KeyedService implements Service {}
    interface Extension {}
    static class FirstExtension implements Extension {}
    static class SecondExtension implements Extension {}
    enum Color { RED }

    /**
     * Qualifier with runtime retention lets Guice accept these as binding annotations.
     */
    @Qualifier @Retention(RetentionPolicy.RUNTIME) @interface Special {}
    @Qualifier @Retention(RetentionPolicy.RUNTIME) @interface Extra {}

    static class NumberProvider implements Provider<Number> {
        public Number get() { return 1; }
    }
    /**
     * Extra on the provider class qualifies the binding made from it, so extraNumber gets 2 while
     * number gets 1.
     */
    @Extra static class ExtraNumberProvider implements Provider<Number> {
        public Number get() { return 2; }
    }
    static class TextProvider implements Provider<CharSequence> {
        public CharSequence get() { return "provided"; }
    }
    /**
     * The static field is filled only because the binder calls requestStaticBinding for this
     * class.
     */
    static class Statics {
        @Inject static Service service;
    }
    static class Holder {
        @Inject Service service;
        @Inject @Named("keyed") Service keyed;
        @Inject @Special Service special;
        @Inject @Special Extension specialExtension;
        @Inject Number number;
        @Inject @Extra Number extraNumber;
        @Inject @Special Number specialNumber;
        @Inject CharSequence provided;
        @Inject Integer installed;
        /**
         * These maps are filled from bindKeyToExtensionPoint, keyed by a String or an enum
         * constant.
         */
        @Inject Map<String, Extension> byName;
        @Inject Map<Color, Extension> byColor;
    }

    /**
     * load keeps the builder it is given, so a test can check that load received the builder that
     * was built.
     */
    static abstract class TestBinder implements ServicesBinder {
        Builder loaded;
        public void load(Builder builder) { loaded = builder; }
    }

    private static Builder build(Builder parent, ServicesBinder... binders) {
        // With a parent, the aggregator builds a child that also sees the parent's bindings.
        InjectionFactory.ModuleAggregator aggregator = parent == null
                ? InjectionFactory.createModuleAggregator() : InjectionFactory.createModuleAggregator(parent);
        for (ServicesBinder each : binders) {
            aggregator.add(each);
        }
        return aggregator.createBuilder();
    }

    @Test
    public void servicesBoundByABinderAreBuiltAndLoaded() {
        final PlainService plain = new PlainService();
        final Holder whenReady = new Holder();
        TestBinder binder = new TestBinder() {
            public void bind(Binder binder) {
                binder.bindInstance(Service.class, plain);
                binder.bindClass(Service.class, KeyedService.class);
                binder.bindInstanceWithQualifier(Service.class, new PlainService(), Special.class);
                binder.bindClassWithQualifier(Extension.class, FirstExtension.class, Special.class);
                // Three Number bindings: NumberProvider unqualified gives number 1,
                // ExtraNumberProvider gives extraNumber 2 through its Extra annotation, and
                // NumberProvider with Special gives specialNumber 1.
                binder.bindProvider(Number.class, NumberProvider.class);
                binder.bindProvider(Number.class, ExtraNumberProvider.class);
                binder.bindProviderWithQualifier(Number.class, NumberProvider.class, Special.class);
                binder.bindProvider(CharSequence.class, new Provider<CharSequence>() {
                    public CharSequence get() { return "provided"; }
                });
                binder.bindToExtensionPoint(Extension.class, FirstExtension.class);
                // The extension set gets one class and one instance, hence the size of 2 checked
                // below. The keyed bindings fill the maps and are not counted in it.
                binder.bindToExtensionPoint(Extension.class, new SecondExtension());
                binder.bindKeyToExtensionPoint("first", Extension.class, FirstExtension.class);
                binder.bindKeyToExtensionPoint(Color.RED, Extension.class, SecondExtension.class);
                binder.requestStaticBinding(Statics.class);
                // whenReady's fields are injected while the services are built, so they are
                // already set when read below.
                binder.injectWhenReady(whenReady);
                binder.install(new AbstractModule() {
                    protected void configure() { bind(Integer.class).toInstance(42); }
                });
            }
        };
        Builder builder = build(null, binder);

        // load was called with the same Builder that build returned.
        assertSame(builder, binder.loaded);
        assertSame(plain, builder.get(Service.class));
        assertSame(plain, Statics.service);
        assertSame(plain, whenReady.service);
        Holder holder = new Holder();
        builder.inject(holder);
        assertTrue(holder.keyed instanceof KeyedService);
        assertTrue(holder.special instanceof PlainService);
        // special is the separate PlainService bound with Special, not plain.
        assertNotSame(plain, holder.special);
        assertTrue(holder.specialExtension instanceof FirstExtension);
        assertEquals(1, holder.number);
        assertEquals(2, holder.extraNumber);
        assertEquals(1, holder.specialNumber);
        assertEquals("provided", holder.provided);
        assertEquals(42, (int) holder.installed);
        assertTrue(holder.byName.get("first") instanceof FirstExtension);
        assertTrue(holder.byColor.get(Color.RED) instanceof SecondExtension);
        Set<Extension> extensions = builder.getExtensions(Extension.class);
        assertEquals(2, extensions.size());
    }

    static class SpecialHolder {
        @Inject @Special Extension extension;
    }

    @Test
    public void bindIfAbsentYieldsToAnotherBinding() {
        TestBinder absent = new TestBinder() {
            public void bind(Binder binder) {
                binder.bindClassIfAbsent(Service.class, PlainService.class);
                binder.bindClassWithQualifierIfAbsent(Extension.class, FirstExtension.class, Special.class);
                // On its own, each IfAbsent binding takes effect: PlainService, the Special
                // FirstExtension, and StringBuilder for CharSequence.
                binder.bindClassIfAbsent(CharSequence.class, StringBuilder.class);
            }
        };
        Builder alone = build(null, absent);
        assertTrue(alone.get(Service.class) instanceof PlainService);
        assertTrue(alone.get(SpecialHolder.class).extension instanceof FirstExtension);

        final PlainService plain = new PlainService();
        TestBinder present = new TestBinder() {
            public void bind(Binder binder) {
                binder.bindInstance(Service.class, plain);
                binder.bindClassWithQualifier(Extension.class, SecondExtension.class, Special.class);
                binder.bindProvider(CharSequence.class, TextProvider.class);
            }
        };
        // absent is listed first, yet the bindings in present still win for all three types.
        Builder both = build(null, absent, present);
        assertSame(plain, both.get(Service.class));
        // TextProvider's value replaces the StringBuilder binding that absent declared.
        assertEquals("provided", both.get(CharSequence.class));
        assertTrue(both.get(SpecialHolder.class).extension instanceof SecondExtension);
        // Both binders are loaded with the same combined builder.
        assertSame(both, absent.loaded);
        assertSame(both, present.loaded);
    }

    @Test
    public void childBuilderSeesTheParentsServices() {
        final PlainService plain = new PlainService();
        Builder parent = build(null, new TestBinder() {
            public void bind(Binder binder) { binder.bindInstance(Service.class, plain); }
        });
        TestBinder childBinder = new TestBinder() {
            public void bind(Binder binder) { binder.bindClass(Extension.class, FirstExtension.class); }
        };
        // The child binds only Extension, but it resolves Service from the parent.
        Builder child = build(parent, childBinder);
        assertSame(child, childBinder.loaded);
        assertSame(plain, child.get(Service.class));
        assertTrue(child.get(Extension.class) instanceof FirstExtension);
    }

    @Test(expected = GuiceBindException.class)
    public void oneInterfaceNameFromTwoClassLoadersIsRefused() throws Exception {
        // A URLClassLoader with a null parent loads Service again from the same location, giving a
        // distinct Class with the same name.
        URL classes = Service.class.getProtectionDomain().getCodeSource().getLocation();
        final Class<?> foreign = new URLClassLoader(new URL[] { classes }, null).loadClass(Service.class.getName());
        build(null, new TestBinder() {
            @SuppressWarnings({ "unchecked", "rawtypes" })
            public void bind(Binder binder) {
                binder.bindClass(Service.class, PlainService.class);
                // The raw cast lets the foreign Class pass the generic signature. Binding both
                // names is expected to fail with GuiceBindException.
                binder.bindClass((Class) foreign, PlainService.class);
            }
        });
    }
}
