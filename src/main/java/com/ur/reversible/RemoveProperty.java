package com.ur.reversible;

import java.lang.reflect.Method;

/**
 * Reversible for removing a property, i.e. changing it from its original value to null.
 */
public class RemoveProperty<T, V>
        extends SetProperty<T, V>
        implements Reversible<T> {

    /**
     * Undo restores originalValue. The new value is always null, so toString shows the change as
     * "-> null".
     */
    public RemoveProperty(Class<T> targetType, Object invocationTarget, String propertyName, Method setter, Object indexObject, V originalValue) {
        super(targetType, invocationTarget, propertyName, setter, indexObject, originalValue, null);
    }


}
