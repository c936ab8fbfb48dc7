package com.ur.reversible;

import java.util.EventListener;

/**
 * The listener for undo/redo actions.
 */

public interface UndoRedoListener<T> extends EventListener {

    /**
     * Called with the kind of action and the Reversible it concerns.
     */
    public void perform(ReversibleAction action, Reversible<T> reversible);

}
