/*
 * Binds a reflected Method to a TargetProvider that supplies the receiver at call time, either one
 * fixed object or one looked up on each call. NULL is a null object: invoke returns null and
 * toString reports NULL without touching the method. The query methods check annotations, the
 * exact parameter list and the return type, so callers can pick out handler methods.
 */
package com.ur.bean;

import com.ur.lang.ClassUtils;
import com.ur.lang.EqualsUtil;
import com.ur.lang.StringUtils;
import com.ur.util.logging.Log;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class InvokeMethod {

    public static final InvokeMethod NULL = new InvokeMethod();

    private TargetProvider<?> targetProvider;
    private Method method;

    private InvokeMethod() {
    }

    private InvokeMethod(TargetProvider<?> targetProvider, Method method) {
        this.targetProvider = targetProvider;
        this.method = method;
        // Access checks are lifted once here, so non-public methods can be invoked later.
        method.setAccessible(true);
    }

    /**
     * Invokes the wrapped target-method with the given arguments, returning its result (if any).
     * <p>
     * Exceptions thrown by the invoked method are logged and rethrown; other reflection failures are
     * logged and result in {@code null}.
     * </p>
     * 
     * @param args the arguments to pass to the method
     * @return the result of the method invocation
     * @throws Throwable any exception thrown by the invoked method.
     */
    public Object invoke(final Object... args) throws Throwable {
        if (isNullObject()) {
            return null;
        }
        try {
            // The target is fetched on every call, so a dynamic provider may hand back a different
            // receiver each time.
            return method.invoke(targetProvider.getTarget(), args);
        } catch (InvocationTargetException e) {
            Log.error("Failed to invoke: " + method.getName() + "(" + StringUtils.joinStringsWith(", ", method.getParameterTypes()) + ")", e.getCause());
            // The method's own exception is rethrown unwrapped, so callers see it rather than the
            // reflection wrapper.
            throw e.getTargetException();
        } catch (Exception e) {
            // Access and argument errors, such as a wrong argument count, end up here and fall
            // through to return null.
            Log.warning("Failed to invoke: " + method.getName() + "(" + StringUtils.joinStringsWith(", ", method.getParameterTypes()) + ")", e);
        }
        return null;
    }

    private boolean isNullObject() {
        return targetProvider == null || method == null;
    }

    public <T extends Annotation> boolean hasAnnotationAndParameters(final Class<T> annotationType, final Class<?>... desiredParameterTypes) {
        return hasAnnotation(annotationType) && hasParameters(desiredParameterTypes);
    }

    public boolean hasAnnotation(final Class<? extends Annotation> annotation) {
        return ClassUtils.hasAnnotation(method, annotation);
    }

    public <T extends Annotation> T getAnnotation(final Class<T> annotation) {
        return ClassUtils.getAnnotation(method, annotation);
    }

    public boolean hasParameters(final Class<?>... desiredParameterTypes) {
        // The types must match exactly and in order: a method taking (Object) does not match
        // (String), and a no-argument method matches an empty array.
        return Arrays.equals(method.getParameterTypes(), desiredParameterTypes);
    }

    @Override
    public String toString() {
        if (isNullObject()) {
            return "InvokeMethod: NULL";
        }
        return "InvokeMethod: " + targetProvider.getTargetType() + "." + method.getName();
    }

    public boolean isReturning(final Class<?> type) {
        // Compares against the declared return type, so a void method matches void.class.
        return EqualsUtil.equals(method.getReturnType(), type);
    }

    public static InvokeMethod createInvokeMethodWithFixedTarget(final Object target, final Method method) {
        final TargetProvider<Object> targetProvider = new TargetProvider<Object>() {
            @Override
            public Class<?> getTargetType() {
                // This is the runtime class of the fixed target, not the method's declaring class.
                return target.getClass();
            }

            @Override
            public Object getTarget() {
                return target;
            }
        };
        return new InvokeMethod(targetProvider, method);
    }

    public static InvokeMethod createInvokeMethodWithDynamicTarget(final TargetProvider<?> targetProvider, final Method method) {
        return new InvokeMethod(targetProvider, method);
    }

}
