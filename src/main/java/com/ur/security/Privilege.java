/*
 * Describes a privilege level that several owners can cap, typed properties looked up by class,
 * and listeners for level changes. The nested Null implementation reports a fixed level, ignores
 * restrictions, holds no properties and returns Subscription.NULL for listeners. Callers can
 * therefore use it where no real privilege model exists.
 */
package com.ur.security;

import com.ur.util.event.Subscription;

import java.util.Collection;
import java.util.Collections;

public interface Privilege<L extends Enum<L>>
{
  L getLevel();

  void addMaximumRestriction(Object restrictionOwner, L maximalLevel);

  void removeRestrictions(Object restrictionOwner);

  <T> T get(Class<T> key);

  <T> Collection<T> getCollection(Class<T> key);

  Subscription addLevelChangeListener(PrivilegeLevelChangeListener<L> listener);

  class Null<L extends Enum<L>> implements Privilege<L>
  {
    private final L defaultLevel;

    public Null(L defaultLevel)
    {
      this.defaultLevel = defaultLevel;
    }

    @Override
    public L getLevel()
    {
      return defaultLevel;
    }

    @Override
    public void addMaximumRestriction(Object restrictionOwner, L maximalLevel)
    {
    }

    @Override
    public void removeRestrictions(Object restrictionOwner)
    {
    }

    @Override
    public <T> T get(Class<T> key)
    {
      return null;
    }

    @Override
    public <T> Collection<T> getCollection(Class<T> key)
    {
      return Collections.emptyList();
    }

    @Override
    public Subscription addLevelChangeListener(PrivilegeLevelChangeListener<L> listener)
    {
      return Subscription.NULL;
    }
  }
}
