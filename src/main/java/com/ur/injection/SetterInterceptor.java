/*
 * Reads the property before and after each tagged setter call. If the value changed, it builds a
 * SetProperty change and hands it to the consumer. The property name and the optional index come
 * from the property utilities and the call arguments. The consumer is set through setConsumer and
 * the property utilities are injected, and both must be present before a tagged setter runs.
 * Subclasses change what is read and what change is built by overriding getPropertyValue and
 * makeReversible.
 */
package com.ur.injection;

import com.ur.lang.ClassUtils;
import com.ur.lang.EqualsUtil;
import com.ur.lang.StringUtils;
import com.ur.reversible.Reversible;
import com.ur.reversible.ReversibleConsumer;
import com.ur.reversible.SetProperty;
import com.ur.util.URPropertyUtils;
import com.ur.util.logging.Log;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import javax.inject.Inject;
import javax.swing.SwingUtilities;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * The setter interceptor class for tracking property changes made through annotated setters and passing them to the
 * consumer as reversible changes.
 */
public class SetterInterceptor<T> extends ChainingInterceptor {
    protected final Class<T> targetType;
    /**
     * Annotation type marking the setters to track; its optional UIThreadOnly element limits
     * recording to the UI thread.
     */
    protected final Class<? extends Annotation> setterTag;
    protected ReversibleConsumer<T> consumer;
    protected URPropertyUtils propertyUtils;

    public SetterInterceptor(Class<T> targetType,
                             Class<? extends Annotation> setterTag,
                             MethodInterceptor next) {
        super(next);
        this.targetType = targetType;
        this.setterTag = setterTag;
    }

    public void setConsumer(ReversibleConsumer<T> consumer) {
        this.consumer = consumer;
    }

    @Inject
    public void setPropertyUtils(URPropertyUtils propertyUtils) {
        this.propertyUtils = propertyUtils;
    }

    @Override
    protected boolean shouldProcess(MethodInvocation invocation) {
        return ClassUtils.hasAnnotation(invocation.getMethod(), setterTag);
    }

    @Override
    protected Object process(MethodInvocation invocation) throws Throwable {
        Object result = null;
        boolean error = false;
        boolean avoidEqualsCheck = invocation.getMethod().isAnnotationPresent(ReferenceValue.class);
        Object target = invocation.getThis();
        Object originalValue = null;
        // If the old value cannot be read, the error is logged and the setter still runs, but no
        // change is recorded for this call.
        try {
            originalValue = getPropertyValue(invocation, target);
        } catch (Exception e) {
            Log.error("Error while processing program node change: " + e.getMessage(), e);
            error = true;
        }
        // Exceptions from the setter itself are not caught and reach the caller with nothing
        // recorded.
        result = invocation.proceed();
        if (!error) {
            try {
                Object newValue = getPropertyValue(invocation, target);
                // Example: setting 5 over 5 records nothing unless the method carries
                // ReferenceValue.
                if (avoidEqualsCheck || !EqualsUtil.equals(originalValue, newValue)) {
                    Reversible<T> reversible = makeReversible(invocation, target, originalValue, newValue);
                    boolean uiThreadOnly = isUIThreadOnly(invocation);
                    // A change whose target is null is dropped, and a UIThreadOnly setter called
                    // off the UI thread still changes the value but records nothing.
                    if(reversible.getTarget()!=null && (!uiThreadOnly || isUiOrEventThread())){
                        consumer.consume(reversible);
                    }
                }
            } catch (Exception e) {
                // Failures while reading the new value or building the change are only logged; the
                // setter's result is still returned.
                Log.error("Error while processing program node change: " + e.getMessage(), e);
            }
        }
        return result;
    }

    private static  boolean isUiOrEventThread() {
        return
                SwingUtilities.isEventDispatchThread()
                        ||
                        StringUtils.equalsAny(Thread.currentThread().getName(), "AWT-EventQueue-0", "AWT-EventQueue-1", "AWT-EventQueue-2","Thread-0");
    }

    private boolean isUIThreadOnly(MethodInvocation invocation) {
        Annotation annotation = ClassUtils.getAnnotation(invocation.getMethod(), setterTag);
        if(annotation!=null){
            try {
                // Reads the tag's UIThreadOnly element reflectively; a tag without that element
                // throws, and this counts as false.
                Method uiThreadOnly = annotation.annotationType().getDeclaredMethod("UIThreadOnly");
                if(uiThreadOnly == null){
                    return false;
                }
                return  (Boolean) uiThreadOnly.invoke(annotation);
            } catch (Exception e) {
               return false;
            }
        }
        return false;
    }


    protected Reversible<T> makeReversible(MethodInvocation invocation, Object target,
                                           Object originalValue, Object newValue) throws Throwable {
        Method invoked = invocation.getMethod();
        String propertyName = propertyUtils.getPropertyName(invoked);
        // getIndex accepts one or two arguments; outside that range it throws
        // IllegalArgumentException, which process logs.
        Object index = getIndex(invocation);
        String longPropertyName = propertyUtils.getLongPropertyName(target, propertyName, index);
        Method setter = propertyUtils.getWriteMethod(target, propertyName, index);
        return new SetProperty<>(targetType, target, longPropertyName, setter,
                index, originalValue, newValue);
    }

    protected Object getPropertyValue(MethodInvocation invocation, Object target)
            throws Throwable {
        Object[] arguments = invocation.getArguments();
        String propertyName = propertyUtils.getPropertyName(invocation.getMethod());
        if (propertyName == null) {
            String methodName = invocation.getMethod().getName();
            throw new IllegalArgumentException("Called for non-setter method \"" + methodName
                    + "\".");
        }
        Object index = null;
        // Example: setItem(2, x) reads the property at index 2, while setName(x) reads it with a
        // null index.
        if (arguments.length > 1) {
            index = arguments[0];
        }
        return propertyUtils.getProperty(target, propertyName, index);
    }


    protected Object getIndex(MethodInvocation invocation) {
        Object[] arguments = invocation.getArguments();
        // Example: a one-argument setter has no index and gets null, while a two-argument setter
        // such as put(key, value) uses key as the index.
        if (arguments.length == 0 || arguments.length > 2) {
            String methodName = invocation.getMethod().getName();
            throw new IllegalArgumentException("Can only handle setter methods with one or two arguments."
                    + " Called for method \""
                    + methodName
                    + "\" with "
                    + arguments.length
                    + " arguments.");
        }
        if (arguments.length == 2) {
            return arguments[0];
        }
        return null;
    }

}
