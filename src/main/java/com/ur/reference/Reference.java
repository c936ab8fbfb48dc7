package com.ur.reference;

/**
 *  <code>Reference</code>s refer to an entity by a <code>key</code> instead of a direct pointer. When
 *  the object to which the <code>Reference</code> currently points is deleted (permanently removed), the reference
 *  will keep pointing to the same <code>key</code>, a new object being introduced with the same key.
 *  <p/>
 *  This allows to take care consistently of intermediate states during loading or combining of entities.
 *
 * @param <K> the type of the key
 * @param <T> the type of the referenced object
 */
public interface Reference<K, T> {

    /**
     * @return the key, which uniquely identifies the referenced object
     */
    public K getKey();

    /**
     * Tries to fetch the object that is referenced by the <code>key</code>.
     *
     * @return the fetched object or null if no such entity is found
     */
    public T dereference();

}
