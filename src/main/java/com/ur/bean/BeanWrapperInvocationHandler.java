/*
 * Sits in front of a PropertyListenerInvocationHandler. When a method whose name starts with "get"
 * returns an instance of one of the configured interfaces, it wraps that value in a new proxy, so
 * nested beans also fire change events. Listeners added or removed through this handler are
 * tracked in its own list and registered on each nested proxy it creates, so listeners of the
 * outer bean also hear changes in the nested bean.
 */
package com.ur.bean;

import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

class BeanWrapperInvocationHandler implements InvocationHandler {

    private List<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();
    private InvocationHandler propertyChangeHandler;
    private Class<?>[] beansToWrap;

    public BeanWrapperInvocationHandler(InvocationHandler propertyChangeHandler, final Class<?>... beansToWrap) {
        this.propertyChangeHandler = propertyChangeHandler;
        this.beansToWrap = beansToWrap;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getName().equals("addPropertyChangeListener")) {
            listeners.add((PropertyChangeListener) args[0]);
        } else if (method.getName().equals("removePropertyChangeListener")) {
            listeners.remove(args[0]);
        }
        Object result = propertyChangeHandler.invoke(proxy, method, args);
        if (method.getName().startsWith("get")) {
            for (Class<?> each : beansToWrap) {
                if (each.isInstance(result)) {
                    result = newProxy(result, each);
                }
            }
        }
        return result;
    }

    private Object newProxy(Object instance, Class<?> interfaceType) {
        Object result = Proxy.newProxyInstance(
                getClass().getClassLoader(),
                new Class[] { PropertyChangeSite.class, interfaceType },
                new BeanWrapperInvocationHandler(new PropertyListenerInvocationHandler(instance), beansToWrap));

        PropertyChangeSite site = (PropertyChangeSite) result;
        // Only the listeners present now are copied. Every getter call builds a fresh nested
        // proxy, so a listener added later reaches results fetched later.
        for (PropertyChangeListener each : listeners) {
            site.addPropertyChangeListener(each);
        }
        return result;
    }
}
