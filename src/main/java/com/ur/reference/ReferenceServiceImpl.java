/*
 * Routes each call to the ReferenceHandlingStrategy registered for an exact reference class, held
 * in the inner StrategyMap. setOwnedReferences gives every strategy the owned entities filtered by
 * that strategy's class. A class must be registered before it is used: otherwise getStrategy
 * returns null and the delegated call throws NullPointerException.
 */
package com.ur.reference;

import com.ur.util.CollectionUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This service provides methods for managing several kinds of {@link Reference}.
 * <p/>
 * Each reference type is managed by a registered {@link ReferenceHandlingStrategy}.
 */
public abstract class ReferenceServiceImpl implements ReferenceService {

    private final StrategyMap strategyMap = new StrategyMap();

    @Override
    public <K, T, R extends Reference<K, T>> void registerReferenceStrategy(Class<R> referenceType, ReferenceHandlingStrategy<K, T, R> referenceStrategy) {
        // Registering the same class again replaces the earlier strategy.
        strategyMap.put(referenceType, referenceStrategy);
    }

    @Override
    public <K, T, R extends Reference<K, T>> R getReference(Class<R> type, K key) {
        return getStrategy(type).getReference(key);
    }

    @Override
    public <K, T, R extends Reference<K, T>> R getReferenceTo(Class<R> type, T target) {
        return getStrategy(type).getReferenceTo(target);
    }

    @Override
    public void setOwnedReferences(ReferenceOwner owner, Iterable<Object> ownedEntities) {
        // Every registered strategy is called even when the filtered entities are empty, so an
        // owner that passes nothing of a type is unregistered from all keys of that type.
        for (Class<? extends Reference> type : strategyMap.keySet()) {
            setOwnedReferences(type, owner, ownedEntities);
        }
    }

    protected void allReferencesChanged() {
        for (Class<? extends Reference> type : strategyMap.keySet()) {
            allReferencesChanged(type);
        }
    }

    private <K, T, R extends Reference<K, T>> void allReferencesChanged(Class<R> type) {
        getStrategy(type).allReferencesChanged();
    }

    private <K, T, R extends Reference<K, T>> void setOwnedReferences(Class<R> type, ReferenceOwner owner, Iterable<Object> ownedEntities) {
        getStrategy(type).setOwnedReferences(owner, CollectionUtils.filter(ownedEntities, type));
    }

    @Override
    public void clear() {
        for (Class<? extends Reference> type : strategyMap.keySet()) {
            strategyMap.get(type).clear();
        }
    }

    protected <K, T, R extends Reference<K, T>> ReferenceHandlingStrategy<K, T, R> getStrategy(Class<R> type) {
        return strategyMap.get(type);
    }

    protected abstract Collection<Object> getReferences(ReferenceOwner owner);

    /**
     * Values are stored as Object. Because put is the only way in and ties the strategy's R to its
     * class key, the unchecked cast in get holds.
     */
    private class StrategyMap {

        private final Map<Class<? extends Reference<?, ?>>, Object> map = new HashMap<Class<? extends Reference<?, ?>>, Object>();

        public <K, T, R extends Reference<K, T>> void put(Class<R> refType, ReferenceHandlingStrategy<K, T, R> strategy) {
            map.put(refType, strategy);
        }

        @SuppressWarnings("unchecked")
        public <K, T, R extends Reference<K, T>> ReferenceHandlingStrategy<K, T, R> get(Class<R> refType) {
            // The lookup uses the exact class, so a subclass of a registered reference type finds
            // no strategy and gets null.
            return (ReferenceHandlingStrategy<K, T, R>) map.get(refType);
        }

        public Set<Class<? extends Reference<?, ?>>> keySet() {
            return map.keySet();
        }
    }

}
