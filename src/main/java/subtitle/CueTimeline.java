/*
 * Serves subtitle cues through CueGroupSource from two arrays read by position. An index found
 * among eventTimesUs selects the cue at the same index in cues.
 */
package subtitle;

import text.CueGroupSource;

import util.Assertions;
import util.Util;

import com.google.android.exoplayer2.text.Cue;

import java.util.Collections;
import java.util.List;

final class CueTimeline implements CueGroupSource {
    private final Cue[] cues;
    private final long[] eventTimesUs;

    public CueTimeline(Cue[] cues, long[] eventTimesUs) {
        this.cues = cues;
        this.eventTimesUs = eventTimesUs;
    }

    @Override
    public int nextEventIndex(long timeUs) {
        // The index from Util.e is returned only while it is below the array length. At or past
        // the length, -1 is returned.
        int index = Util.e(this.eventTimesUs, timeUs, false, false);
        if (index < this.eventTimesUs.length) {
            return index;
        }
        return -1;
    }

    @Override
    public long getEventTimeUs(int index) {
        Assertions.a(index >= 0);
        Assertions.a(index < this.eventTimesUs.length);
        return this.eventTimesUs[index];
    }

    @Override
    public List getCuesAt(long timeUs) {
        int index = Util.i(this.eventTimesUs, timeUs, true, false);
        // An index of -1, or a Cue.r entry at that index, yields an empty list. Otherwise the
        // result is a one-element list holding that cue.
        return (index == -1 || this.cues[index] == Cue.r) ? Collections.emptyList() : Collections.singletonList(this.cues[index]);
    }

    @Override
    public int getEventCount() {
        return this.eventTimesUs.length;
    }
}
