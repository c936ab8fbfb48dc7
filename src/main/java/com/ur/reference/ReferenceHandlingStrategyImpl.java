/*
 * Keeps one reference instance per key in references, creating it lazily through createReference,
 * and tracks in ownerMap which owners hold each key. setOwnedReferences reconciles one owner's
 * keys against ownerMap: it drops keys that no owner holds any more, and installs the instances
 * passed in. keyChange and referenceChange push notifications out through the ReferenceOwner
 * callbacks. Every method reads or writes the two maps, and clear empties both without notifying
 * anyone.
 */
package com.ur.reference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Manages references for an entity type. Ensures that the same key is always represented by the
 * same reference instance and calls referenceStateChanged() on the registered {@link com.ur.reference.ReferenceOwner}.
 * <p/>
 * Does not really care which entities the reference service manages.
 * <p/>
 * &lt;R&gt: the type of the reference
 * &lt;T&gt: the type of the referenced object
 * &lt;K&gt: the type of the key that identifies the referenced object
 */
public abstract class ReferenceHandlingStrategyImpl<K, T, R extends Reference<K, T>> implements
        ReferenceHandlingStrategy<K, T, R> {

    /**
     * Canonical reference per key. A key can be cached here without any owner, for example after a
     * plain getReference call.
     */
    protected final Map<K, R> references = new HashMap<K, R>();

    /**
     * Owners per key. The lists never hold duplicates because every add is guarded by contains.
     */
    protected final Map<K, Collection<ReferenceOwner>> ownerMap = new HashMap<K, Collection<ReferenceOwner>>();

    @Override
    public R getReference(K key) {
        R reference = references.get(key);
        // Caching the created reference means repeated calls with the same key return the
        // identical instance.
        if (reference == null) {
            reference = createReference(key);
            references.put(key, reference);
        }
        return reference;
    }

    protected abstract R createReference(K key);


    @Override
    public R getReferenceTo(T target) {
        return getReference(getKeyFor(target));
    }

    protected abstract K getKeyFor(T target);

    @Override
    public void setOwnedReferences(ReferenceOwner owner, Iterable<R> ownedReferences) {
        Collection<K> newKeys = new ArrayList<K>();
        for (R each : ownedReferences) {
            newKeys.add(each.getKey());
        }
        // First pass unregisters the owner from keys it no longer passes. Removing through the
        // iterator avoids ConcurrentModificationException. Example: owner A held x and y and now
        // passes only y, so A leaves x, and if A was x's only owner, x disappears from both maps
        // and referenceRemoved gets its reference.
        Iterator<K> keyIterator = ownerMap.keySet().iterator();
        while (keyIterator.hasNext()) {
            K each = keyIterator.next();
            Collection<ReferenceOwner> owners = ownerMap.get(each);
            if (owners.contains(owner) && !newKeys.contains(each)) {
                owners.remove(owner);
                if (owners.isEmpty()) {
                    keyIterator.remove();
                    R removed = references.remove(each);
                    referenceRemoved(removed);
                }
            }
        }
        // Second pass registers the owner first, so it too receives the substitute call. When the
        // passed instance differs from the cached one, the old instance's owners substitute it
        // before the new one becomes canonical.
        for (R each : ownedReferences) {
            K eachKey = each.getKey();
            Collection<ReferenceOwner> owners = ownerMap.get(eachKey);
            if (owners == null) {
                owners = new ArrayList<ReferenceOwner>();
                ownerMap.put(eachKey, owners);
            }
            if (!owners.contains(owner)) {
                owners.add(owner);
            }
            R original = references.get(eachKey);
            // Identity comparison: an equal but distinct instance still triggers substitution.
            if (original != each) {
                if (original != null) {
                    fireSubstituteReference(original, each);
                }
                references.put(eachKey, each);
                referenceAdded(each);
            }
        }
    }

    /**
     * Hook called when a new reference is used now.
     */
    protected void referenceAdded(R reference) {
    }

    /**
     * Hook called when a reference is no longer used.
     */
    protected void referenceRemoved(R reference) {
    }

    @Override
    public void keyChange(K oldKey, K newKey) {
        // getReference creates the new-key reference if absent. Substitution fires while the
        // owners are still listed under oldKey, because fireSubstituteReference looks owners up by
        // the old reference's key; only afterwards are they merged into newKey's list.
        referenceChange(getReference(newKey));
        R referenceToMove = references.get(oldKey);
        if (referenceToMove != null) {
            fireSubstituteReference(referenceToMove, getReference(newKey));
            references.remove(oldKey);
        }
        // *** change the ownerMap ***
        Collection<ReferenceOwner> oldOwners = ownerMap.get(oldKey);
        if (oldOwners != null) {
            Collection<ReferenceOwner> newOwners = ownerMap.get(newKey);
            if (newOwners == null) {
                newOwners = new ArrayList<ReferenceOwner>();
                ownerMap.put(newKey, newOwners);
            }
            for (ReferenceOwner each : oldOwners) {
                if (!newOwners.contains(each)) {
                    newOwners.add(each);
                }
            }
            ownerMap.remove(oldKey);
        }
    }

    public void referenceChange(R reference) {
        Collection<ReferenceOwner> owners = ownerMap.get(reference.getKey());
        if (owners != null) {
            // Iterating a copy lets owners change this list from the callback, for example through
            // setOwnedReferences.
            for (ReferenceOwner each : new ArrayList<ReferenceOwner>(owners)) {
                each.referenceStateChanged(reference);
            }
        }
    }

    @Override
    public void allReferencesChanged() {
        // Copying the keys guards against callbacks that modify ownerMap during the loop.
        for (K eachKey : new ArrayList<K>(ownerMap.keySet())) {
            referenceChange(getReference(eachKey));
        }
    }

    protected void fireSubstituteReference(R oldReference, R newReference) {
        Collection<ReferenceOwner> owners = ownerMap.get(oldReference.getKey());
        if (owners != null) {
            for (ReferenceOwner each : new ArrayList<ReferenceOwner>(owners)) {
                each.substituteReference(oldReference, newReference);
            }
        }
    }

    @Override
    public void clear() {
        references.clear();
        ownerMap.clear();
    }

}
