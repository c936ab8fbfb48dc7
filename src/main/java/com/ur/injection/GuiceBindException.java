/*
 * An unchecked error built from a service interface, with a fixed already-bound message that names
 * it.
 */
package com.ur.injection;

public class GuiceBindException extends RuntimeException {

    public <T> GuiceBindException(Class<T> serviceInterface) {
        super("Already bound '" + serviceInterface.getName() + "' from a different ClassLoader. Class defined twice in different bundles?");
    }
}
