/*
 * Checks the privilege level model. Restrictions registered for each owner cap the level, the
 * effective level is the lowest cap or the highest constant when there is none, and listeners hear
 * each real change. A privilege can also hold typed values. The file also checks the do-nothing
 * Null privilege and a timer notifier that never times out until it is cancelled.
 */
package com.ur.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ur.time.TimerListener;
import com.ur.time.TimerNotifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PrivilegeTest {

  /**
   * Declaration order sets the ranking: OPERATOR is lowest and ADMIN highest.
   */
  enum Level { OPERATOR, PROGRAMMER, ADMIN }

  /**
   * An enum with no constants, which the constructor refuses.
   */
  enum NoLevels { }

  /**
   * Stores one String and two Integers at construction.
   */
  static class StoringPrivilege extends PrivilegeImpl<Level> {
    StoringPrivilege() {
      super(Level.class);
      set(String.class, "user");
      setCollection(Integer.class, Arrays.asList(1, 2));
    }

    /**
     * Tries to store a second String, which the test expects to be refused.
     */
    void replace() {
      set(String.class, "other");
    }
  }

  @Test
  public void theLevelIsTheLowestRestrictionAndListenersHearRealChanges() {
    PrivilegeImpl<Level> privilege = new PrivilegeImpl<Level>(Level.class);
    final List<String> changes = new ArrayList<String>();
    privilege.addLevelChangeListener(new PrivilegeLevelChangeListener<Level>() {
      public void levelChanged(Level oldLevel, Level newLevel) { changes.add(oldLevel + "->" + newLevel); }
    });
    // With no restrictions the level is the highest constant.
    assertEquals(Level.ADMIN, privilege.getLevel());
    Object safety = new Object();
    Object login = new Object();
    // Trace: login's cap lowers ADMIN to PROGRAMMER and safety's cap lowers it to OPERATOR;
    // login's later ADMIN cap leaves the minimum at OPERATOR and fires no event.
    privilege.addMaximumRestriction(login, Level.PROGRAMMER);
    privilege.addMaximumRestriction(safety, Level.OPERATOR);
    privilege.addMaximumRestriction(login, Level.ADMIN);
    assertEquals(Level.OPERATOR, privilege.getLevel());
    // Removing login leaves safety's OPERATOR cap, so nothing changes; removing safety restores
    // ADMIN.
    privilege.removeRestrictions(login);
    assertEquals(Level.OPERATOR, privilege.getLevel());
    privilege.removeRestrictions(safety);
    assertEquals(Level.ADMIN, privilege.getLevel());
    // Only real changes are reported, three in all.
    assertEquals(Arrays.asList("ADMIN->PROGRAMMER", "PROGRAMMER->OPERATOR", "OPERATOR->ADMIN"), changes);
  }

  @Test
  public void wrongLevelTypesAndOwnersAreRefused() {
    // Each case must throw IllegalArgumentException: an enum with no constants, a null level
    // class, a null owner or a null level.
    for (Runnable each : Arrays.<Runnable>asList(
        () -> new PrivilegeImpl<NoLevels>(NoLevels.class),
        () -> new PrivilegeImpl<Level>(null),
        () -> new PrivilegeImpl<Level>(Level.class).addMaximumRestriction(null, Level.ADMIN),
        () -> new PrivilegeImpl<Level>(Level.class).addMaximumRestriction(this, null),
        () -> new PrivilegeImpl<Level>(Level.class).removeRestrictions(null))) {
      try {
        each.run();
        throw new AssertionError("accepted");
      } catch (IllegalArgumentException e) {
        // refused
      }
    }
  }

  @Test
  public void storedValuesAreReadBackAndCannotBeReplaced() {
    StoringPrivilege privilege = new StoringPrivilege();
    assertEquals("user", privilege.get(String.class));
    assertEquals(Arrays.asList(1, 2), new ArrayList<Integer>(privilege.getCollection(Integer.class)));
    // A type that was never stored gives null from get and an empty collection from getCollection.
    assertNull(privilege.get(Long.class));
    assertTrue(privilege.getCollection(Long.class).isEmpty());
    try {
      // get on a type holding several values throws IllegalStateException instead of choosing one.
      privilege.get(Integer.class);
      throw new AssertionError("one of several values");
    } catch (IllegalStateException e) {
      // several values
    }
    try {
      privilege.replace();
      throw new AssertionError("replaced");
    } catch (IllegalStateException e) {
      // The original value survives the refused replacement.
      assertEquals("user", privilege.get(String.class));
    }
  }

  @Test
  public void theNullPrivilegeHasItsDefaultLevelOnly() {
    // The Null privilege ignores restrictions, stores nothing, and returns a disposable
    // subscription even for a null listener.
    Privilege<Level> none = new Privilege.Null<Level>(Level.PROGRAMMER);
    none.addMaximumRestriction(this, Level.OPERATOR);
    assertEquals(Level.PROGRAMMER, none.getLevel());
    assertNull(none.get(String.class));
    assertTrue(none.getCollection(String.class).isEmpty());
    none.addLevelChangeListener(null).dispose();
  }

  @Test
  public void theNeverTimeoutNotifierRunsUntilCancelled() {
    TimerNotifier timer = new TimerNotifier.NeverTimeoutNotifier();
    final int[] timeouts = { 0 };
    // The listener is added twice, yet cancel fires it only once.
    TimerListener listener = () -> timeouts[0]++;
    timer.addTimerListener(listener);
    timer.addTimerListener(listener);
    assertFalse(timer.isRunning());
    timer.start();
    assertTrue(timer.isRunning());
    assertEquals(0, timeouts[0]);
    // start alone fires nothing; cancel stops the timer and notifies the listener.
    timer.cancel();
    assertFalse(timer.isRunning());
    assertEquals(1, timeouts[0]);
  }
}
