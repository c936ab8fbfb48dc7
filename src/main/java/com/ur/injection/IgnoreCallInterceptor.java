/*
 * A thread-local flag, set by the outermost handled call and cleared when it returns, makes
 * shouldProcess accept nested calls; other threads see their own flag. A tag whose NonUIThreadOnly
 * element is true keeps its method from being handled on the UI thread.
 */
package com.ur.injection;

import com.ur.lang.ClassUtils;
import com.ur.lang.StringUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import javax.swing.SwingUtilities;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Handles calls to methods annotated with the ignore tag, together with every call nested inside such a call on the
 * same thread.
 */
public class IgnoreCallInterceptor extends ChainingInterceptor {

    /**
     * Per-thread flag, false at first, and true while an outermost handled call runs on that
     * thread.
     */
    private static ThreadLocal<Boolean> ignoring = new ThreadLocal<Boolean>() {
        @Override
        protected Boolean initialValue() {
            return false;
        }
    };
    private final Class<? extends Annotation> ignoreTag;

    public IgnoreCallInterceptor(Class<? extends Annotation> ignoreTag, MethodInterceptor next) {
        super(next);
        this.ignoreTag = ignoreTag;
    }

    @Override
    protected boolean shouldProcess(MethodInvocation invocation) {
	 boolean nonUiThreadOnly = isNonUIThreadOnly(invocation);
	 // This check comes before the flag is read, so such a method on the UI thread is not handled
	 // even when it is nested inside a handled call.
	 if(nonUiThreadOnly && isUiOrEventThread()){
	     return false;
	 }
        return ignoring.get() || ClassUtils.hasAnnotation(invocation.getMethod(), ignoreTag);
    }

    @Override
    protected Object process(MethodInvocation invocation) throws Throwable {
        // Nested calls leave the flag alone so that only the outermost call clears it.
        if (ignoring.get()) {
            return invocation.proceed();
        }
        try {
            ignoring.set(true);
            return invocation.proceed();
        } finally {
            // Cleared in finally so that an exception from the call does not leave the thread
            // ignoring.
            ignoring.set(false);
        }
    }
    
    private static  boolean isUiOrEventThread() {
        return
            SwingUtilities.isEventDispatchThread() 
            ||
            StringUtils.equalsAny(Thread.currentThread().getName(), "AWT-EventQueue-0", "AWT-EventQueue-1", "AWT-EventQueue-2","Thread-0");
    }
    
    private boolean isNonUIThreadOnly(MethodInvocation invocation) {
        Annotation annotation = ClassUtils.getAnnotation(invocation.getMethod(), ignoreTag);
        if(annotation!=null){
            try {
                // Reads the tag's NonUIThreadOnly element reflectively; a tag without that element
                // throws, and the catch treats this as false.
                Method nonUiThreadOnly = annotation.annotationType().getDeclaredMethod("NonUIThreadOnly");
                if(nonUiThreadOnly == null){
                    return false;
                }
                return  (Boolean) nonUiThreadOnly.invoke(annotation);
            } catch (Exception e) {
               return false;
            } 
        }
        return false;
    }

}
