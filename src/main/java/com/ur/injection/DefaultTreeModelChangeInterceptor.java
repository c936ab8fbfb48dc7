/*
 * Intercepts calls that carry a given annotation. When the call is insertNodeInto or
 * removeNodeFromParent on a DefaultTreeModel with nodes of the target type, it hands a
 * TreeNodeInsertRemove to the consumer after the call runs, so the change can be reversed. For
 * removal, the parent and index are captured before the call, because removal detaches the child
 * from its parent.
 */
package com.ur.injection;

import com.ur.lang.ClassUtils;
import com.ur.reversible.ReversibleConsumer;
import com.ur.reversible.TreeNodeInsertRemove;
import com.ur.util.logging.Log;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class DefaultTreeModelChangeInterceptor<T extends DefaultMutableTreeNode> extends ChainingInterceptor {

    private final Class<T> targetType;
    private final Class<? extends Annotation> treeChangeTag;
    private ReversibleConsumer<T> consumer;
    
    public DefaultTreeModelChangeInterceptor(Class<T> targetType, Class<? extends Annotation> treeChangeTag, MethodInterceptor next) {
        super(next);
        this.targetType = targetType;
        this.treeChangeTag = treeChangeTag;
    }
    
    public void setConsumer(ReversibleConsumer<T> consumer) {
        this.consumer = consumer;
    }
    
    @Override
    protected boolean shouldProcess(MethodInvocation invocation) {
        return  ClassUtils.hasAnnotation(invocation.getMethod(), treeChangeTag);
    }

    @Override
    protected Object process(MethodInvocation invocation) throws Throwable {
        Method method = invocation.getMethod();
        String methodName = method.getName();
        Object[] arguments = invocation.getArguments();
        
        DefaultTreeModel treeModel = null;
        T parent = null;
        T child = null;
        // The index stays -1 and the parent stays null unless one of the two calls is matched.
        int index = -1;
        boolean insertion = true;
        if (invocation.getThis() instanceof DefaultTreeModel) {
            treeModel = (DefaultTreeModel) invocation.getThis();
            if (methodName.equals("insertNodeInto") && arguments.length == 3 && targetType.isInstance(arguments[0]) && targetType.isInstance(arguments[1]) && arguments[2] instanceof Integer) {
                child = (T) arguments[0];
                parent = (T) arguments[1];
                index = (Integer) arguments[2];
                insertion = true;
            }
            else if (methodName.equals("removeNodeFromParent") && arguments.length == 1 && targetType.isInstance(arguments[0])) {
                child = (T) arguments[0];
                // A root node, or a node whose parent is of another type, leaves the parent null,
                // so nothing is recorded.
                if (targetType.isInstance(child.getParent())) {
                    parent = (T) child.getParent();
                    index = parent.getIndex(child);
                }
                insertion = false;
            }
        }
        
        Object result = null;
        boolean success = true;
        try {
            // Only IllegalArgumentException counts as failure and is swallowed, leaving result
            // null; any other exception propagates and no reversible is made.
            result = invocation.proceed();
        } catch (IllegalArgumentException iae) {
            success = false;
        }
        
        
        // Success alone is not enough: an unmatched method name or unmatched argument types also
        // lead to the error log below.
        if (success && child != null && parent != null) {
            TreeNodeInsertRemove<T> reversible = makeReversible(treeModel, parent, child, index, insertion);
            // The consumer must have been set through setConsumer before any matching call
            // arrives.
            consumer.consume(reversible);
        }
        else {
            Log.error("Could not construct reversible for the call " + method.getName());
        }
        
        return result;
    }
    
    /**
     * Subclasses can override this to supply their own reversible type.
     */
    protected TreeNodeInsertRemove<T> makeReversible(DefaultTreeModel treeModel, T parent, T child, int index, boolean insertion) {
        return new TreeNodeInsertRemove<T>(treeModel, parent, child, index, insertion);
    }
    
}
