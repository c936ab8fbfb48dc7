package com.ur.reversible;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A sequence of Reversibles.
 */

public class ReversibleSequence<T> implements Reversible<T>, Iterable<Reversible<T>> {

    private final List<Reversible<T>> reversibles;

    /**
     * Stays true until undo runs. It decides whether getTarget reports the target of the last
     * element or the first.
     */
    private boolean lastWasRedo = true;

    public ReversibleSequence() {
        this.reversibles = new ArrayList<Reversible<T>>();
    }

    /**
     * Both list constructors copy their input, so later changes to the passed array or list leave
     * this sequence unchanged.
     */
    public ReversibleSequence(Reversible<T> ... reversibles) {
        this.reversibles = new ArrayList<Reversible<T>>(Arrays.asList(reversibles));
    }

    public ReversibleSequence(List<Reversible<T>> reversibles) {
        this.reversibles = new ArrayList<Reversible<T>>(reversibles);
    }

    public void addReversible(Reversible<T> reversible) {
        reversibles.add(reversible);
    }

    /**
     * This method returns the last target added to the ReversibleSequence if current state is redo, or the first one
     * if current state is undo
     *
     * @return the target of this Reversible
     */
    @Override
    public T getTarget() {
        // An empty sequence has no target and yields null.
        if (reversibles.size() > 0) {
            return lastWasRedo
                    ? reversibles.get(reversibles.size() - 1).getTarget()
                    : reversibles.get(0).getTarget();
        }
        return null;
    }

    @Override
    public void undo() {
        // Undoes in reverse order of addition, so a later step that depends on an earlier one is
        // reverted first. For example, A, B, C are undone as C, B, A.
        ListIterator<Reversible<T>> it = reversibles.listIterator(reversibles.size());
        while (it.hasPrevious()) {
            it.previous().undo();
        }
        lastWasRedo = false;
    }

    @Override
    public Iterator<Reversible<T>> iterator() {
        // Iterates a reversed copy, which matches the undo order. Removing through this iterator
        // leaves the sequence unchanged.
        List<Reversible<T>> invertedOrder = new ArrayList<Reversible<T>>(reversibles);
        Collections.reverse(invertedOrder);
        return invertedOrder.iterator();
    }

    /**
     * Checks whether the ReversibleSequence contains a certain Reversible or One of
     * its sub-classes
     *
     * @param reversibleClass the Reversible to check for
     * @return true if the ReversibleSequence contains the given type
     */
    public boolean contains(Class<? extends Reversible> reversibleClass) {
        for (Reversible<T> reversible : reversibles) {
            // isAssignableFrom also matches subclasses; for example, a RemoveProperty counts as a
            // SetProperty.
            if (reversibleClass.isAssignableFrom(reversible.getClass())) {
                return true;
            }
        }
        return false;
    }

    /**
     * fetches all Reversible sub-elements with a given class. Elements are returned in the order
     * they were added to the ReversibleSequence
     *
     * @param reversibleClass the class of the elements to fetch
     * @return an ordered list of elements with given class
     */
    public List<Reversible<T>> getReversiblesWithClass(Class reversibleClass) {
        // The result is a new list, so changing it does not change the sequence.
        List<Reversible<T>> reversiblesWithClass = new ArrayList<Reversible<T>>();
        for (Reversible<T> reversible : reversibles) {
            if (reversibleClass.isAssignableFrom(reversible.getClass())) {
                reversiblesWithClass.add(reversible);
            }
        }
        return reversiblesWithClass;
    }

    /**
     * checks whether size of reversibles is 0
     *
     * @return true if reversibles size is 0
     */
    public boolean isEmpty() {
        return reversibles.isEmpty();
    }

    /**
     * get number of sub-elements
     *
     * @return contained reversibles's size
     */
    public int size() {
        return reversibles.size();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[ ");
        boolean comma = false;
        for (Reversible<?> each : reversibles) {
            if (comma) {
                sb.append(", ");
            }
            comma = true;
            sb.append(each.toString());
        }
        sb.append(" ]");
        return sb.toString();
    }
}
