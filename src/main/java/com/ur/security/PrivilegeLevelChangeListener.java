/*
 * Callback receiving the previous and new privilege level.
 */
package com.ur.security;

public interface PrivilegeLevelChangeListener<L extends Enum<L>>
{
  void levelChanged(L oldLevel, L newLevel);
}
