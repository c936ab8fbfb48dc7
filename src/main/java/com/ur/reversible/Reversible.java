package com.ur.reversible;

/**
 * An object which can be undone.
 */
public interface Reversible<T> {

    public T getTarget();

    /**
     * Reverts the change this object records on its target.
     */
    public void undo();

}
