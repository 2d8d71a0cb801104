/*
 * Subtitle with a single event at time 0: negative times get no cues, and later times get the held
 * list, which is empty for EMPTY and holds one cue for the Cue constructor.
 */
package text.cue;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.Assertions;

import java.util.Collections;
import java.util.List;

final class EmptyCueGroup implements Subtitle {
    public static final EmptyCueGroup EMPTY = new EmptyCueGroup();
    private final List<Cue> cues;

    private EmptyCueGroup() {
        this.cues = Collections.emptyList();
    }

    @Override
    public List<Cue> getCues(long presentationTimeUs) {
        return presentationTimeUs >= 0 ? this.cues : Collections.emptyList();
    }

    @Override
    public long getEventTime(int eventIndex) {
        Assertions.a(eventIndex == 0);
        return 0L;
    }

    @Override
    public int getEventCount() {
        return 1;
    }

    @Override
    public int getNextEventIndex(long presentationTimeUs) {
        // Before time 0 the next event is index 0; from 0 on no event follows, so the result is
        // -1.
        return presentationTimeUs < 0 ? 0 : -1;
    }

    public EmptyCueGroup(Cue cue) {
        this.cues = Collections.singletonList(cue);
    }
}
