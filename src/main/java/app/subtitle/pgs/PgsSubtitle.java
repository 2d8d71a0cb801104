/*
 * Wraps the cues from one decoded PGS sample as a subtitle with a single event at time 0.
 */
package app.subtitle.pgs;

import subtitle.CueGroupSource;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

final class PgsSubtitle implements CueGroupSource {

  private final List<Cue> cues;
  public PgsSubtitle(List<Cue> cues) {
    this.cues = cues;
  }

  @Override
  public int getEventTimeCount() {
    return 1;
  }

  @Override
  public long getEventTime(int i) {
    return 0L;
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    // -1 for every time, so callers see no event after the one at time 0.
    return -1;
  }

  @Override
  public List<Cue> getCues(long timeUs) {
    // The same cues are returned for any time.
    return cues;
  }
}
