/*
 * ModuleAggregator collects ServicesBinder objects. Its createBuilder runs their bind methods
 * while the Guice injector is being created, and runs their load methods once the injector exists.
 */
package com.ur.injection;

import com.google.inject.CreationException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Create the required Injection helper components, such as Module Aggregator.
 */
public class InjectionFactory {

    public static ModuleAggregator createModuleAggregator(Builder builder) {
        return new ModuleAggregator(builder);
    }

    public static ModuleAggregator createModuleAggregator() {
        return new ModuleAggregator();
    }

    public static class ModuleAggregator {

        Collection<ServicesBinder> binders = new ArrayList<ServicesBinder>();
        /**
         * Null for a root builder; otherwise it must be a GuiceBuilder, because createBuilder
         * casts it.
         */
        private Builder parent;
        private GuiceBuilder builder;

        public ModuleAggregator() {
            this (null);
        }

        public ModuleAggregator(Builder parent) {
            this.parent = parent;
        }

        /**
         * Add a ServicesBinder which is used for binding services.
         *
         * @param binder
         * 		Binder to be added.
         */
        public void add(ServicesBinder binder) {
            binders.add(binder);
        }

        public Builder createBuilder() {
            GuiceBinder binder = new GuiceBinder(binders);
            try {
                builder = parent == null ? new GuiceBuilder(binder) : new GuiceBuilder(binder, (GuiceBuilder) parent);
            } catch (CreationException ce) {
                // When Guice wraps a GuiceBindException thrown during configure, the original is
                // rethrown; other creation failures propagate unchanged.
                if (ce.getCause() instanceof GuiceBindException) throw (GuiceBindException) ce.getCause();
                throw ce;
            }
            // load runs only after the injector exists, in the order the binders were added, so
            // each ServicesBinder can fetch what any of them bound.
            for (ServicesBinder each : binders) {
                each.load(builder);
            }
            return builder;
        }
    }
}
