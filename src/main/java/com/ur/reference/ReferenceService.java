package com.ur.reference;

/**
 * This service provides methods for managing several kinds of {@link Reference}.
 * <p/>
 * All References are stored in a map. The keys are the keys of the referenced items.
 * The values are the References resolving and providing the referenced item, also known as the "key-for-value"-pattern.
 * <p/>
 * A {@link com.ur.reference.ReferenceOwner} registers his own references.
 */
public interface ReferenceService {

    /**
     * Registers a certain reference type and the strategy for handling this kind of reference.
     * <p/>
     * Calls {@link ReferenceOwner#substituteReference(Reference, Reference)} or {@link ReferenceOwner#referenceStateChanged}
     * when the {@link Reference} map has to be changed.
     */
    public <K, T, R extends Reference<K, T>> void registerReferenceStrategy(Class<R> referenceType, ReferenceHandlingStrategy<K, T, R> referenceStrategy);

    /**
     * Returns the reference of the given type for the given key.
     *
     * @return The previously created reference or a newly created reference
     */
    public <K, T, R extends Reference<K, T>> R getReference(Class<R> type, K key);

    /**
     * Returns the reference of the given type that refers to the target, as resolved by the
     * strategy registered for that type. It works like getReference, but takes the object instead
     * of its key.
     */
    public <K, T, R extends Reference<K, T>> R getReferenceTo(Class<R> type, T target);

    /**
     * Makes all of the given references owned ones of the given owner.
     */
    public void setOwnedReferences(ReferenceOwner owner, Iterable<Object> ownedEntities);

    /**
     * Removes all managed references.
     */
    void clear();

}
