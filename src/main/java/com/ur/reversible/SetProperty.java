package com.ur.reversible;

import com.ur.util.logging.Log;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * General reversible setting a given property to the given newValue
 */
public class SetProperty<T, V>
        implements Reversible<T> {

    /**
     * Reported by getTarget. It may differ from invocationTarget, and it is null when no lookup in
     * extractReversibleTarget matches.
     */
    private final T target;
    protected final Object invocationTarget;
    protected final String propertyName;
    private final Method setter;
    /**
     * When non-null, the setter takes two arguments, this index and then the value. When null, the
     * setter takes only the value.
     */
    protected final Object indexObject;
    private final V originalValue;
    private final V newValue;

    /**
     * Creates a SetProperty Reversible that works on the object itself (this is the target)
     * @param targetType the class of the target
     * @param invocationTarget the parent object of the property
     * @param propertyName the name of the property
     * @param setter the setter method used by the undo method
     * @param originalValue the previous value of the property
     * @param newValue the new value of the property
     */
    public SetProperty(Class<T> targetType, Object invocationTarget, String propertyName,
                       Method setter, V originalValue, V newValue) {
        this(targetType, invocationTarget, propertyName, setter, null, originalValue, newValue);
    }

    /**
     * Creates a SetProperty Reversible
     * @param targetType the class of the target
     * @param invocationTarget the parent object of the property
     * @param propertyName the name of the property
     * @param setter the setter method used by the undo method
     * @param indexObject the index in case the property is part of an iterable collection
     * @param originalValue the previous value of the property
     * @param newValue the new value of the property
     */
    public SetProperty(Class<T> targetType, Object invocationTarget, String propertyName,
                       Method setter, Object indexObject, V originalValue, V newValue) {
        this.invocationTarget = invocationTarget;
        this.target = extractReversibleTarget(targetType, invocationTarget, indexObject);
        this.propertyName = propertyName;
        this.setter = setter;
        this.indexObject = indexObject;
        this.originalValue = originalValue;
        this.newValue = newValue;
    }

    /**
     * Lookup order: the invocation target itself, then the index object, then a public no-argument
     * getTarget() on the invocation target. Any reflection failure, including a null invocation
     * target, yields null instead of an exception.
     */
    private T extractReversibleTarget(Class<T> targetType, Object invocationTarget, Object indexObject) {
        if (targetType.isInstance(invocationTarget)) {
            return targetType.cast(invocationTarget);
        }
        if (targetType.isInstance(indexObject)) {
            return targetType.cast(indexObject);
        }
        // Fall back to a getTarget() method of the invocation target
        try {
            Method getTargetMethod = invocationTarget.getClass().getMethod("getTarget");
            Object methodResult = getTargetMethod.invoke(invocationTarget);
            // A getTarget() result of another type also yields null.
            return targetType.isInstance(methodResult) ? targetType.cast(methodResult) : null;
        }
        catch (Exception e) {
            return null;
        }
    }

    @Override
    public T getTarget() {
        return target;
    }

    @Override
    public void undo() {
        // Only undo is performed here; newValue is used only by toString.
        setProperty(originalValue);
    }

    private void setProperty(V value) {
        // Any exception, including one thrown inside the setter, is logged and swallowed, so undo
        // does not throw from here.
        try {
            if (indexObject == null) {
                setter.invoke(invocationTarget, value);
            } else {
                setter.invoke(invocationTarget, indexObject, value);
            }
        } catch (Exception e) {
            Log.error("Failed to set property " + propertyName + " to " + value, e);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(propertyName).append(": ");
        appendValue(builder, originalValue);
        builder.append(" -> ");
        appendValue(builder, newValue);
        return builder.toString();
    }

    private void appendValue(StringBuilder builder, V value) {
        // Prints arrays by content rather than identity; for example, int[] {1, 2} prints as [1,
        // 2]. Each primitive array type needs its own Arrays.toString overload.
        if (value instanceof boolean[])
            builder.append(Arrays.toString((boolean[]) value));
        else if (value instanceof byte[])
            builder.append(Arrays.toString((byte[]) value));
        else if (value instanceof char[])
            builder.append(Arrays.toString((char[]) value));
        else if (value instanceof short[])
            builder.append(Arrays.toString((short[]) value));
        else if (value instanceof int[])
            builder.append(Arrays.toString((int[]) value));
        else if (value instanceof long[])
            builder.append(Arrays.toString((long[]) value));
        else if (value instanceof float[])
            builder.append(Arrays.toString((float[]) value));
        else if (value instanceof double[])
            builder.append(Arrays.toString((double[]) value));
        else if (value instanceof Object[])
            builder.append(Arrays.toString((Object[]) value));
        else
            builder.append(value);
    }

}
