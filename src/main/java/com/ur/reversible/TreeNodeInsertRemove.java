/*
 * Records one insert or remove of a child under a parent in a DefaultTreeModel, and undoes it by
 * applying the opposite model operation at the stored index. insertAction fixes the original
 * direction. lastActionWasInsert follows the last operation performed, so getTarget returns the
 * child after an insertion and the parent after a removal.
 */
package com.ur.reversible;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Reverses adding or removing tree nodes.
 */

public class TreeNodeInsertRemove<T extends DefaultMutableTreeNode> implements Reversible<T> {

    protected final DefaultTreeModel treeModel;
    protected final T parent;
    protected final T child;
    protected final int index;
    protected final boolean insertAction;
    protected boolean lastActionWasInsert;

    public TreeNodeInsertRemove(DefaultTreeModel treeModel, T parent, T node, int index, boolean insertAction) {
        this.treeModel = treeModel;
        this.parent = parent;
        this.child = node;
        this.index = index;
        this.insertAction = insertAction;
        lastActionWasInsert = insertAction;
    }

    @Override
    public T getTarget() {
        return lastActionWasInsert ? child : parent;
    }

    @Override
    public void undo() {
        // Undo always applies the opposite of the original action, so calling it twice repeats the
        // same model operation.
        if (insertAction) {
            remove();
        } else {
            insert();
        }
    }

    public T getParent() {
        return parent;
    }

    protected void insert() {
        // The index must lie between 0 and the parent's child count, otherwise the node insertion
        // throws.
        treeModel.insertNodeInto(child, parent, index);
        lastActionWasInsert = true;
    }

    protected void remove() {
        treeModel.removeNodeFromParent(child);
        lastActionWasInsert = false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(parent.getClass().getName()).append(": ");
        sb.append(insertAction ? "insert" : "remove").append(" ");
        sb.append(child.getClass().getName());
        sb.append(" (").append(index).append(")");
        return sb.toString();
    }
}
