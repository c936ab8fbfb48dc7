/*
 * Records removals made through methods carrying the remove tag as RemoveProperty changes, reusing
 * the before-and-after check of SetterInterceptor. The property name comes from the tag's
 * removedValueType element. The first call argument is the key of the removed entry.
 */
package com.ur.injection;

import com.ur.reversible.RemoveProperty;
import com.ur.reversible.Reversible;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class RemoveInterceptor<T> extends SetterInterceptor<T> {

    public RemoveInterceptor(Class<T> targetType,
                             Class<? extends Annotation> removeTag,
                             MethodInterceptor next) {
        super(targetType, removeTag, next);
    }

    @Override
    protected Reversible<T> makeReversible(MethodInvocation invocation, Object target,
                                           Object originalValue, Object newValue)
            throws Throwable {
        String propertyName = getPropertyName(invocation);
        // The first argument is used as the key; a call with no arguments fails here with an index
        // exception.
        Object key = invocation.getArguments()[0];
        String longPropertyName = propertyUtils.getLongPropertyName(target, propertyName, key);
        Method setter = propertyUtils.getWriteMethod(target, propertyName, key);
        return new RemoveProperty<>(targetType, target, longPropertyName,
                setter, key, originalValue);
    }

    @Override
    protected Object getPropertyValue(MethodInvocation invocation, Object target) throws Throwable {
        String propertyName = getPropertyName(invocation);
        Object key = invocation.getArguments()[0];
        return propertyUtils.getProperty(target, propertyName, key);
    }

    /**
     * Example: a tag whose removedValueType is Foo.class gives the property name Foo, which the
     * property utilities then resolve together with the key.
     */
    private String getPropertyName(MethodInvocation invocation) throws Throwable {
        Method method = invocation.getMethod();
        Annotation annotation = method.getAnnotation(setterTag);
        Method removedValueType = annotation.annotationType().getDeclaredMethod("removedValueType");
        Class<?> aClass = (Class) removedValueType.invoke(annotation);
        return aClass.getSimpleName();
    }

}
