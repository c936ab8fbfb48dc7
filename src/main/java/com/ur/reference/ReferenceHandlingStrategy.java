package com.ur.reference;

/**
 * Takes care of the lifecycle of references of a certain type. Ensures that the same key is always represented by the
 * same reference instance and calls referenceStateChanged()on the registered {@link com.ur.reference.ReferenceOwner}.
 * <p/>
 * &lt;K&gt: the type of the key that identifies the referenced object
 * &lt;T&gt: the type of the referenced object
 * &lt;R&gt: the type of the reference
 */
public interface ReferenceHandlingStrategy<K, T, R extends Reference<K, T>> {

    /**
     * Returns always the same reference object for the same key.
     * Creates a new reference if no reference for key exists.
     */
    R getReference(K key);

    /**
     * Return the reference that refers to given object (may be null).
     */
    R getReferenceTo(T target);

    /**
     * Called when the key of the object changes. Tells the owners of the old references that the new reference
     * has to be used.
     */
    void keyChange(K oldKey, K newKey);

    /**
     * Tells the owners of the affected reference, that the state of the reference has changed. References are used
     * to mask A state in which an object was removed and a new object with the same key has not yet been set,
     * e.g. when reloading entities.
     */
    void referenceChange(R reference);

    /**
     * Tells the owners of all references, that the state of all references has changed.
     * References are used to mask a state in which an object was removed and a new object with the same key has not
     * yet been set, e.g. when reloading entities.
     */
    void allReferencesChanged();


    /**
     * Sets the references a given owner holds on the given entities and removes the references not contained in the newReferences set
     */
    public void setOwnedReferences(ReferenceOwner owner, Iterable<R> newReferences);

    /**
     * Remove all references and ownerMapping managed by this ReferenceHandlingStrategy. Does not notify the owners
     */
    void clear();

}
