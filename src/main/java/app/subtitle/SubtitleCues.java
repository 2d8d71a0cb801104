/*
 * Serves subtitle cues from two parallel arrays, where timesUs[i] is the start time of cues[i];
 * the binary searches need times in ascending order.
 */
package app.subtitle;

import text.SubtitleData;

import util.Assertions;
import util.BinarySearchUtil;

import com.google.android.exoplayer2.text.Cue;

import java.util.Collections;
import java.util.List;

final class SubtitleCues implements SubtitleData {
    private final long[] timesUs;
    private final Cue[] cues;

    public SubtitleCues(Cue[] cues, long[] timesUs) {
        this.cues = cues;
        this.timesUs = timesUs;
    }

    @Override
    public int getNextEventIndex(long index) {
        // A result at or past the end of timesUs means there is no later event, which is reported
        // as -1.
        int firstLarger = BinarySearchUtil.binarySearchCeil(this.timesUs, index, false, false);
        return firstLarger < this.timesUs.length ? firstLarger : -1;
    }

    @Override
    public long getEventTimeUs(int index) {
        boolean inRange = true;
        Assertions.checkArgument(index >= 0);
        if (index >= this.timesUs.length) {
            inRange = false;
        }

        Assertions.checkArgument(inRange);
        return this.timesUs[index];
    }

    @Override
    public List getCues(long timeUs) {
        // Picks the last entry not after the given time. Cue.EMPTY entries mark gaps and give an
        // empty list; otherwise exactly one cue is returned.
        int cueIndex = BinarySearchUtil.binarySearchFloor(this.timesUs, timeUs, true, false);
        if (cueIndex != -1) {
            Cue cue = this.cues[cueIndex];
            if (cue != Cue.EMPTY) {
                return Collections.singletonList(cue);
            }
        }
        return Collections.emptyList();
    }

    @Override
    public int getEventCount() {
        return timesUs.length;
    }
}
