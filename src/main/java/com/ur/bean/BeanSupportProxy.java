/*
 * Wraps an object in a dynamic proxy that implements the given interfaces plus PropertyChangeSite,
 * so listeners can be added and setter calls made through the proxy fire change events. With no
 * interfaces the handler is a bare PropertyListenerInvocationHandler; otherwise a
 * BeanWrapperInvocationHandler sits in front of it.
 */
package com.ur.bean;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

public class BeanSupportProxy {

    public static <T> T wrapWithPropertyChangeSite(T instanceToWrap, Class<?>...interfaces) {
        final ClassLoader classLoader = BeanSupportProxy.class.getClassLoader();
        final Class<?>[] interfacesPlusSupport = createInterfacesPlusSupport(interfaces);
        final InvocationHandler handler = createInvocationHandler(instanceToWrap, interfaces);

        // The cast is unchecked: T must be one of the given interfaces, because the proxy is not a
        // subclass of the target's class.
        return (T) Proxy.newProxyInstance(classLoader, interfacesPlusSupport, handler);
    }

    private static Class<?>[] createInterfacesPlusSupport(final Class<?>... interfaces) {
        final ArrayList<Class<?>> result = new ArrayList<>(Arrays.asList(interfaces));
        result.add(PropertyChangeSite.class);
        return result.toArray(new Class[0]);
    }

    private static InvocationHandler createInvocationHandler(Object target, final Class<?>[] interfaces) {
        final InvocationHandler result = new PropertyListenerInvocationHandler(target);
        if (interfaces.length == 0) {
            return result;
        }
        return new BeanWrapperInvocationHandler(result, interfaces);
    }
}
