package com.ur.reversible;

import com.ur.util.logging.Log;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * General reversible swapping values from the given original values to the given new values
 */
public class SubstituteValues<T, V>
        implements Reversible<T> {

    /**
     * Null when neither the invocation target nor its getTarget() result is an instance of the
     * target type.
     */
    private final T target;
    protected final Object invocationTarget;
    /**
     * Read only by hasMethodName; toString uses the Method's own name instead.
     */
    private String methodName;
    private final Method substituteMethod;
    private final V originalValue;
    private final V newValue;

    /**
     * Creates a new SubstituteValues reversible
     *
     * @param targetType       the class of the target
     * @param invocationTarget the parent object of the property
     * @param substituteMethod the method used on undo
     * @param originalValue the previous value of the property
     * @param newValue the new value of the property
     * @param methodName the name identifying this substitution, checked by hasMethodName
     */
    public SubstituteValues(Class<T> targetType, Object invocationTarget,
                            Method substituteMethod, V originalValue,
                            V newValue, String methodName) {

        this.invocationTarget = invocationTarget;
        this.methodName = methodName;
        this.target = extractReversibleTarget(targetType, invocationTarget);
        this.substituteMethod = substituteMethod;
        this.originalValue = originalValue;
        this.newValue = newValue;
    }

    /**
     * Tries the invocation target itself, then the result of its public no-argument getTarget(). A
     * type mismatch or any reflection failure, including a null invocation target, gives null.
     */
    private T extractReversibleTarget(Class<T> targetType, Object invocationTarget) {
        if (targetType.isInstance(invocationTarget)) {
            return targetType.cast(invocationTarget);
        }
        // Fall back to a getTarget() method of the invocation target
        try {
            Method getTargetMethod = invocationTarget.getClass().getMethod("getTarget");
            Object methodResult = getTargetMethod.invoke(invocationTarget);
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
        // The method is invoked as method(newValue, originalValue): newValue is the current value
        // to replace, and originalValue is its substitute.
        substituteValue(newValue, originalValue);
    }

    private void substituteValue(V currentValue, V substitute) {
        try {
            // Exceptions are logged with this object's description and are not rethrown.
            substituteMethod.invoke(invocationTarget, currentValue, substitute);
        } catch (Exception e) {
            Log.error("Failed to substitute: " + toString(), e);
        }
    }

    /**
     * Checks whether the methodName of this SubstituteValue is equal to the given methodName
     * @param name methodName to check
     * @return true if names are equal
     */
    public boolean hasMethodName(String name) {
        // Throws NullPointerException if constructed with a null methodName. A null argument with
        // a non-null name returns false.
        return methodName.equals(name);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(substituteMethod.getName());
        builder.append("(");
        appendValue(builder, originalValue).append(", ");
        appendValue(builder, newValue).append(")");
        return builder.toString();
    }

    /**
     * Returns the builder so calls can be chained; arrays are printed by content.
     */
    private StringBuilder appendValue(StringBuilder builder, V value) {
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
        return builder;
    }
}
