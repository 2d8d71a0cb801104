/*
 * Orders map entries by their Long value, largest first, so a sort leaves the most recent time at
 * index 0.
 */
package app.usage;

import java.util.Comparator;
import java.util.Map;

class UsageTimeComparator implements Comparator<Map.Entry<String, Long>> {
  @Override
  public int compare(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
    // Values are unboxed for the comparison, so a null value throws a NullPointerException.
    if (a.getValue() > b.getValue()) {
      return -1;
    } else if (a.getValue() < b.getValue()) {
      return 1;
    } else {
      return 0;
    }
  }
}
