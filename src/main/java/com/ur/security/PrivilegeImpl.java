/*
 * Computes an effective privilege level as the lowest-ordinal cap that any owner currently holds.
 * Caps live in a sorted map from level to the owners holding it, and getLevel is the first key of
 * that map. addMaximumRestriction and removeRestrictions read the level before and after changing
 * the map, and notify listeners only when it differs. Separately, subclasses can store typed
 * properties once per class key through set and setCollection, and callers read them back with get
 * and getCollection.
 */
package com.ur.security;

import com.ur.lang.Defense;
import com.ur.util.event.Subscription;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/** 
 * Not re-entrant.
 */
public class PrivilegeImpl<L extends Enum<L>> implements Privilege<L>
{
  /**
   * Keys are ordered by enum ordinal; each list holds the owners that capped the level at that
   * key.
   */
  private final SortedMap<L, List<Object>> maximumRestrictions;

  private final List<PrivilegeLevelChangeListener<L>> listeners;

  /**
   * Maps a Class key to an unmodifiable collection; each key can be written only once.
   */
  private final Map<Object, Object> properties = new HashMap<Object, Object>();

  public PrivilegeImpl(Class<L> levelType)
  {
    Defense.notNull(levelType, "Privilege level type cannot be null.");
    
    L[] levels = levelType.getEnumConstants();
    if (levels == null || levels.length == 0)
    {
      throw new IllegalArgumentException("At least one privilege mode is required.");
    }

    maximumRestrictions = new TreeMap<L, List<Object>>();

    // A null owner at the last constant keeps the map non-empty, so firstKey in getLevel has a key
    // to return even when no owner has added a cap; with no caps the level is the last constant.
    List<Object> sentinelOwnerSet = new ArrayList<Object>();
    sentinelOwnerSet.add(null);

    L lastLevel = levels[levels.length - 1];
    maximumRestrictions.put(lastLevel, sentinelOwnerSet);

    listeners = new ArrayList<PrivilegeLevelChangeListener<L>>();
  }

  @Override
  public L getLevel()
  {
    return maximumRestrictions.firstKey();
  }

  @Override
  public void addMaximumRestriction(Object restrictionOwner, L maximalLevel)
  {
    Defense.notNull(restrictionOwner, "Restriction owner cannot be null.");
    Defense.notNull(maximalLevel, "Supplied level cannot be null.");
    
    L oldLevel = getLevel();
    List<Object> owners = maximumRestrictions.get(maximalLevel);
    if (owners == null)
    {
      owners = new ArrayList<Object>();

      maximumRestrictions.put(maximalLevel, owners);
    }

    // The same owner at the same level is stored once, but one owner may hold caps at several
    // levels, and removeRestrictions drops all of them.
    if (!owners.contains(restrictionOwner))
    {
      owners.add(restrictionOwner);
    }

    L newLevel = getLevel();

    notifyLevelChange(oldLevel, newLevel);
  }

  @Override
  public void removeRestrictions(Object restrictionOwner)
  {
    Defense.notNull(restrictionOwner, "Restriction owner cannot be null.");

    // Example with levels A, B, C: with no caps the level is C. Owner X capping at B makes it B,
    // and owner Y capping at A makes it A. Removing Y's caps returns it to B.
    L oldLevel = getLevel();
    Iterator<L> levelIterator = maximumRestrictions.keySet().iterator();
    while (levelIterator.hasNext())
    {
      L each = levelIterator.next();

      List<Object> owners = maximumRestrictions.get(each);
      if (owners.contains(restrictionOwner))
      {
        owners.remove(restrictionOwner);

        if (owners.isEmpty())
        {
          // Removing through the key-set iterator drops the level entry once its last owner goes,
          // so firstKey moves to the next capped level.
          levelIterator.remove();
        }
      }
    }

    L newLevel = getLevel();

    notifyLevelChange(oldLevel, newLevel);
  }

  @Override
  public <T> T get(Class<T> key)
  {
    Collection<T> values = getCollection(key);
    // A key set through set holds one value; more than one means it was stored with setCollection
    // and must be read with getCollection.
    if (values.size() > 1)
    {
      throw new IllegalStateException("Multiple values were stored");
    }

    if (values.size() == 1)
    {
      return values.iterator().next();
    }
    else
    {
      return null;
    }
  }

  @Override
  public <T> Collection<T> getCollection(Class<T> key)
  {
    Collection<T> result = (Collection<T>) properties.get(key);
    if (result == null)
    {
      result = Collections.emptyList();
    }
    return result;
  }

  protected <T> void set(Class<T> key, T value)
  {
    setCollection(key, Collections.singleton(value));
  }

  protected <T> void setCollection(Class<T> key, Collection<T> value)
  {
    // Write-once: a second write to the same key throws, while a null value stores nothing and
    // leaves the key writable.
    if (properties.get(key) != null)
    {
      throw new IllegalStateException("Stored value cannot be modified");
    }
    if (value != null)
    {
      // The value is copied into a new list and wrapped, so later changes to the caller's
      // collection do not show through and readers cannot modify it.
      properties.put(key, Collections.unmodifiableCollection(new ArrayList<T>(value)));
    }
  }

  @Override
  public Subscription addLevelChangeListener(final PrivilegeLevelChangeListener<L> listener)
  {
    // Duplicates are ignored, so the single remove in dispose fully unregisters the listener.
    if (!listeners.contains(listener))
    {
      listeners.add(listener);
    }

    return new Subscription()
    {
      @Override
      public void dispose()
      {
        listeners.remove(listener);
      }
    };
  }

  private void notifyLevelChange(L oldLevel, L newLevel)
  {
    // Enum constants are singletons, so an identity comparison detects a real change.
    if (oldLevel != newLevel)
    {
      for (PrivilegeLevelChangeListener<L> each : listeners)
      {
        each.levelChanged(oldLevel, newLevel);
      }
    }
  }
}
