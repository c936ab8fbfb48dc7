/*
 * Keeps one process-wide on/off flag per feature name in a static concurrent map. A name never
 * activated or deactivated reads as inactive. isFeatureDefined separates an unset name from one
 * explicitly switched off. clear swaps in a fresh, empty map and is visible only within this
 * package.
 */
package com.ur.lang.featuretoggle;

import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FeatureToggle {
  private static Map<String, Boolean> features = new ConcurrentHashMap<>();

  public static boolean isFeatureDefined(String featureName) {
    return features.containsKey(featureName);
  }

  public static boolean isActive(String featureName) {
    Boolean state = features.get(featureName);
    // An unset name gives null from the map, which is turned into false instead of being unboxed.
    return state == null ? false : state;
  }

  public static boolean isInactive(String featureName) {
    return !isActive(featureName);
  }

  public static void activateFeature(String featureName) {
    features.put(featureName, true);
  }

  public static void deactivateFeature(String featureName) {
    features.put(featureName, false);
  }

  static void clear() {
    features = new ConcurrentHashMap<>();
  }

  public static void dumpAvailableFeatures(StringWriter writer) {
    // A newline goes before every entry but the first, so the output has no trailing newline.
    // Lines follow the map's iteration order, which is not sorted.
    boolean appendingNewLine = false;
    for (Map.Entry<String, Boolean> each : features.entrySet()) {
      if (appendingNewLine)
        writer.append("\n");
      writer.append(each.getKey() + "=" + each.getValue());
      appendingNewLine = true;
    }
  }
}
