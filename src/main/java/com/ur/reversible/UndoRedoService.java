/*
 * Extends reversible consumption with undo and redo, their availability checks, listener
 * registration, clearing and a maximum step count.
 */
package com.ur.reversible;

/**
 * Service managing undo/redo and consuming reversibles.
 */

public interface UndoRedoService<T> extends ReversibleConsumer<T> {

    public boolean canUndo();

    public boolean canRedo();

    public Reversible<T> undo();

    public Reversible<T> redo();

    public boolean isUndoingOrRedoing();

    public void clear();

    public void addListener(UndoRedoListener<T> listener);

    public void removeListener(UndoRedoListener<T> listener);

    public int getMaximumNumberOfUndoSteps();

}
