package com.ur.injection;

import com.ur.lang.ClassUtils;
import com.ur.reversible.ReversibleConsumer;

import java.lang.annotation.Annotation;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Looks for the method call that has the compound change annotation associated with it. Uses the consumer to create
 * a new sequence, and then ends it once the internal call is completed. 
 */
public class CompoundChangeInterceptor<T> extends ChainingInterceptor {

    private final Class<? extends Annotation> compoundChangeTag;
    private ReversibleConsumer<T> consumer;
    
    public CompoundChangeInterceptor(Class<? extends Annotation> compoundChangeTag, final MethodInterceptor next) {
        super(next);
        this.compoundChangeTag = compoundChangeTag;
    }
    
    public void setConsumer(ReversibleConsumer<T> consumer) {
        this.consumer = consumer;
    }

    @Override
    protected boolean shouldProcess(MethodInvocation invocation) {
        // setConsumer must be called first. A sequence already started keeps nested annotated
        // calls inside the outer sequence instead of opening a new one.
        return !consumer.isSequenceStarted() && ClassUtils.hasAnnotation(invocation.getMethod(), compoundChangeTag);
    }

    @Override
    protected Object process(MethodInvocation invocation) throws Throwable {
        try {
            consumer.startSequence();
            // Continues the chain, so later interceptors still see the call.
            return next == null ? invocation.proceed() : next.invoke(invocation);
        } finally {
            // The sequence always ends, even when the call throws, so later calls can start a new
            // one.
            consumer.endSequence();
        }
    }
}
