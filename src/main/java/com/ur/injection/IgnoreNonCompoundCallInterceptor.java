/*
 * Uses the same nesting scheme as the thread-based ignore interceptor, but the flag is one field
 * shared by every thread using this instance. A tagged call is handled only when the consumer
 * reports that no sequence has started. Once a handled call is running, every call through this
 * instance is handled until that call returns.
 */
package com.ur.injection;

import com.ur.lang.ClassUtils;
import com.ur.reversible.ReversibleConsumer;

import java.lang.annotation.Annotation;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Handles calls to methods annotated with the ignore tag when the consumer has no sequence started, together with
 * every call nested inside such a call.
 */
@Deprecated
public class IgnoreNonCompoundCallInterceptor<T> extends ChainingInterceptor {

    private final Class<? extends Annotation> ignoreTag;
    private boolean ignoring;
    /**
     * Must be set through setConsumer before a tagged call arrives while not ignoring, because
     * shouldProcess then calls isSequenceStarted on it.
     */
    private ReversibleConsumer<T> consumer;

    public IgnoreNonCompoundCallInterceptor(Class<? extends Annotation> ignoreTag, MethodInterceptor next) {
        super(next);
        this.ignoreTag = ignoreTag;
        ignoring = false;
    }

    public void setConsumer(ReversibleConsumer<T> consumer) {
        this.consumer = consumer;
    }

    ReversibleConsumer getConsumer() {
        return consumer;
    }

    @Override
    protected boolean shouldProcess(MethodInvocation invocation) {
        // Checked first, so nested calls are handled without looking at the tag or the consumer.
        if (ignoring) {
            return true;
        }
        boolean isMethodAnnotatedWithIgnoreTag = isMethodAnnotatedWithIgnoreTag(invocation);
        if (!isMethodAnnotatedWithIgnoreTag) {
            return false;
        }
        return !isInsideACompoundProgramChange(consumer);
    }

    private boolean isMethodAnnotatedWithIgnoreTag(MethodInvocation invocation) {
        return ClassUtils.hasAnnotation(invocation.getMethod(), ignoreTag);
    }

    boolean isInsideACompoundProgramChange(ReversibleConsumer<T> consumer) {
        return consumer.isSequenceStarted();
    }

    @Override
    protected Object process(MethodInvocation invocation) throws Throwable {
        if (ignoring) {
            return executeProceed(invocation);
        }
        try {
            ignoring = true;
            return executeProceed(invocation);
        } finally {
            // Reset in finally so that a call which throws does not leave the instance ignoring.
            ignoring = false;
        }
    }

    private static Object executeProceed(MethodInvocation invocation) throws Throwable {
        return invocation.proceed();
    }
}
