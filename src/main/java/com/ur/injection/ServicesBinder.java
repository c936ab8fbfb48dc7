package com.ur.injection;

/**
 * Registers services through a <code>Binder</code> and loads them from a <code>Builder</code>.
 */
public interface ServicesBinder {

    /**
     * Declare the services to bind via <code>Binder</code>
     *
     * @param binder
     * 		Object that declares what elements to bind.
     */
    public void bind(Binder binder);

    /**
     * Called after the injector is built, to fetch or start what bind declared.
     */
    public void load(Builder builder);

}
