/*
 * Wraps a string name as a reference key, and derives equality, hash code and string form from
 * that name alone. A null name hashes to 0, and toString then returns null.
 */
package com.ur.reference;

import com.ur.lang.EqualsUtil;

/**
 * A reference by a name (primary key).
 *
 * @param <T> the type of the referenced object
 */
public abstract class NameReference<T> implements Reference<String, T> {

    private final String referencedName;

    public NameReference(String referencedName) {
        this.referencedName = referencedName;
    }

    public String getKey() {
        return referencedName;
    }

    @Override
    public int hashCode() {
        return referencedName == null ? 0 : referencedName.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Comparing runtime classes instead of using instanceof means two different subclasses
        // that share a name are never equal, which keeps equals symmetric.
        if (o == null || !EqualsUtil.equals(getClass(), o.getClass())) {
            return false;
        }
        NameReference<?> other = (NameReference<?>) o;
        return EqualsUtil.equals(getKey(), other.getKey());
    }

    @Override
    public String toString() {
        return referencedName;
    }
}
