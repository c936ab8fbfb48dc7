package com.ur.reference;

import java.util.Collection;

/**
 * Holds References to other NamedItems.
 */
public interface ReferenceOwner {
    /**
     * Call back method for the ReferenceService, which informs the owner, that the state of a reference has changed.
     * The owner must not call the ReferenceService for receiving the state (that can lead to an endless recursion).
     * The owner is responsible for recalculating of all computations which use the old reference state.
     * Same calculations with another references are immune to this change.
     * <p/>
     * Typically the owner registers internally the references for which this method is called.
     * These references are used for "SetOwnedReferences" when the owner itself is updated.
     * Internal the owner must take care for following proceeding:
     * <ol>
     * <li>register the reference for later update of his own references</li>
     * <li>remove all usages of the old state of the reference</li>
     * <li>recalculate all usages depending from the reference
     * (may result in calling ReferenceService.setOwnedReferences(...) )</li>
     * </ol>
     */
    public void referenceStateChanged(Reference<?, ?> reference);

    /**
     * Call back method for the ReferenceService, which requests to replace the oldReference with the newReference.
     * If oldReference and newReference are it the same entity set the state of the oldReference.
     * If oldReference and newReference are not identical perform following update on the owner:
     *  <ol>
     *  <li> remove all usages of the oldReference
     *  <li> replace the oldReference with the newReference
     *  <li> recalculate all usages
     * </ol>
     */
    public void substituteReference(Reference<?, ?> oldReference, Reference<?, ?> newReference);

    /**
     * Filters out all the entities included in references.
     * Just fill the accumulator.
     * That way you may process a hierarchy of owners including their objects into one list.
     *
     * @return the accumulator filled with the objects referenced by this owner
     */
    public Collection<Object> getReferenceEntities(Collection<Object> accumulator);
}
