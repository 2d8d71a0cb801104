/*
 * Exposes one fixed cue list with a single event at time 0: c returns the list for any time at or
 * after 0 and an empty list before, and b accepts only index 0.
 */
package decoder;

import H0.g_2;

import R0.a_2;

import java.util.Collections;
import java.util.List;

final class StaticCueTimeline implements g_2 {

  private final List cues;

  public StaticCueTimeline(List cues) {
    this.cues = cues;
  }

  @Override
  public int a(long timeUs) {
    return timeUs < 0L ? 0 : -1;
  }

  @Override
  public int d() {
    return 1;
  }

  @Override
  public long b(int index) {
    a_2.a(index == 0);
    return 0L;
  }

  @Override
  public List c(long timeUs) {
    return timeUs >= 0L ? this.cues : Collections.emptyList();
  }
}
