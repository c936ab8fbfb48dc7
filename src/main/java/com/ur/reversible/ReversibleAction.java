package com.ur.reversible;

/**
 * The actions a  Reversible can execute
 */

public enum ReversibleAction {
    /**
     * Passed to UndoRedoListener.perform together with the Reversible concerned.
     */
    PreUndo,
    PostUndo,
    PreRedo,
    PostRedo,
    Consume,
    ConsumeNew,
}
