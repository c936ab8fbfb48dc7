/*
 * Base class for method interceptors arranged in a chain. Each link either handles a call itself
 * or passes it to the next link, and the last link lets the intercepted method run.
 */
package com.ur.injection;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public abstract class ChainingInterceptor extends SecurityManager implements MethodInterceptor {
   
   protected final MethodInterceptor next;
   
   public ChainingInterceptor(final MethodInterceptor next) {
      this.next = next;
   }

   @Override
   public Object invoke(final MethodInvocation invocation) throws Throwable {
      // A link that processes a call must call next or proceed itself; otherwise the later links
      // and the method are skipped.
      if (shouldProcess(invocation))
         return process(invocation);
      
      if (next != null)
         return next.invoke(invocation);
      
      return invocation.proceed();
   }

   protected abstract boolean shouldProcess(MethodInvocation invocation);
   
   protected abstract Object process(MethodInvocation invocation) throws Throwable;
}
