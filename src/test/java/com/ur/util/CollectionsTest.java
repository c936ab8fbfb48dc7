/*
 * Unit tests for the collection helpers: array checks and sizing, predicate combinations, and map
 * filtering. Each test builds small fixed inputs and asserts the exact result, so the assertions
 * state the contract of ArrayUtils, Conjunction, Disjunction and MapUtils.
 */
package com.ur.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class CollectionsTest
{
  /**
   * Shared predicates: for 2 both hold, for 3 only POSITIVE, for -2 only EVEN and for -3 neither,
   * which is the grid the conjunction and disjunction cases walk through.
   */
  private static final Predicate<Integer> POSITIVE = value -> value > 0;
  private static final Predicate<Integer> EVEN = value -> value % 2 == 0;

  @Test
  public void arrayHelpers()
  {
    // new String makes a distinct instance, so a later lookup with another equal "a" that fails
    // shows contains compares by identity, not equals.
    String item = new String("a");
    assertTrue(ArrayUtils.isNullOrEmpty(null) && ArrayUtils.isNullOrEmpty(new Object[0]));
    assertFalse(ArrayUtils.isNullOrEmpty(new Object[] { null }));
    assertTrue(ArrayUtils.contains(item, new Object[] { "b", item }));
    assertFalse("by identity", ArrayUtils.contains(new String("a"), new Object[] { item }));
    assertEquals(2, ArrayUtils.sizeOf(Arrays.asList(1, 2)));
    assertEquals(3, ArrayUtils.sizeOf("abc"));
    assertEquals(4, ArrayUtils.sizeOf(new double[4]));
    assertEquals(1, ArrayUtils.sizeOf(new boolean[1]));
    // The test expects -1 for a value that is not a collection, string or array.
    assertEquals(-1, ArrayUtils.sizeOf(42));
    assertEquals(Arrays.asList("a", "b"), ArrayUtils.filter(new Object[] { "a", 1, "b", null }, String.class));
  }

  @Test
  public void conjunctionsAndDisjunctions()
  {
    Conjunction<Integer> both = new Conjunction<Integer>(POSITIVE);
    both.addFilter(EVEN);
    assertTrue(both.test(2));
    assertFalse(both.test(3));
    assertFalse(both.test(-2));
    // An empty conjunction accepts any value, the opposite of the empty disjunction below.
    assertTrue(new Conjunction<Integer>().test(-1));
    Disjunction<Integer> either = new Disjunction<Integer>();
    assertFalse(either.test(2));
    either.addFilter(POSITIVE);
    either.addFilter(EVEN);
    assertTrue(either.test(3));
    assertTrue(either.test(-2));
    assertFalse(either.test(-3));
  }

  @Test
  public void mapsAreFilteredIntoTheSameClassOrInPlace()
  {
    TreeMap<String, Integer> map = new TreeMap<String, Integer>();
    map.put("a", 1);
    map.put("b", -2);
    map.put("c", 4);
    MapUtils.MapPredicate<String, Integer> positive = new MapUtils.MapPredicate<String, Integer>()
    {
      public boolean test(String key, Integer value)
      {
        return value > 0;
      }
    };
    // The result is expected to be a new map of the same class, TreeMap here, while the source
    // keeps its three entries.
    TreeMap<String, Integer> kept = MapUtils.filter(map, positive);
    assertEquals(TreeMap.class, kept.getClass());
    assertEquals(Arrays.asList("a", "c"), Arrays.asList(kept.keySet().toArray()));
    assertEquals(3, map.size());
    assertTrue(MapUtils.filter(map, new MapUtils.AllowNone<String, Integer>()).isEmpty());
    assertEquals(map, MapUtils.filter(map, new MapUtils.AllowAll<String, Integer>()));

    // removeMatching edits the given map and returns it; entries that pass the predicate are
    // removed, leaving only b.
    Map<String, Integer> same = MapUtils.removeMatching(map, positive);
    assertSame(map, same);
    assertEquals(Arrays.asList("b"), Arrays.asList(map.keySet().toArray()));
  }
}
