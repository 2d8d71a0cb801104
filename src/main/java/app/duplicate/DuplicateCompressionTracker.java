/*
 * Records analytics count events for the duplicate-compression feature through a lazily created
 * singleton. Construction initializes StatWrapper with Application.getInstance(), so that step
 * runs on the first getInstance call. Each track method packs its arguments into an
 * insertion-ordered map of string values. It writes the event name and map to DfcFileUtils' log
 * under one shared tag, then records the same event name and map with StatWrapper.
 * trackResultPageShownDefault is a static bridge that lets a bit mask put zero in place of the
 * calculation time.
 */
package app.duplicate;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.StatWrapper;

import app.dfc.DfcFileUtils;

import java.util.LinkedHashMap;
import java.util.Map;

// Analytics tracker for Duplicate Compression actions
public final class DuplicateCompressionTracker {
    /**
     * Set once by Companion.getInstance and returned on every later call.
     */
    private static volatile DuplicateCompressionTracker cachedInstance;

    public static final Companion Companion = new Companion();

    private DuplicateCompressionTracker() {
        StatWrapper.initialize(Application.getInstance());
    }

    /**
     * Locks the class object, then delegates to Companion, whose method locks the Companion
     * instance; the null check and creation happen under that second lock.
     */
    public static final synchronized DuplicateCompressionTracker getInstance() {
        return Companion.getInstance();
    }

    public static final class Companion {
        private Companion() { }
        public final synchronized DuplicateCompressionTracker getInstance() {
            // The first call creates the tracker, which also initializes StatWrapper; later calls
            // return the same object.
            if (DuplicateCompressionTracker.cachedInstance == null) {
                DuplicateCompressionTracker.cachedInstance = new DuplicateCompressionTracker();
            }
            return DuplicateCompressionTracker.cachedInstance;
        }
    }

    public final void trackVisit(String from,
                                 int totalGroups, long totalSpace,
                                 int picsGroups, long picsSpace,
                                 int videosGroups, long videoSpace,
                                 int audiosGroups, long audioSpace,
                                 int otherGroups, long otherSpace) {
        // LinkedHashMap keeps the keys in put order, so the logged param string lists them in the
        // order below; all counts and sizes are stored as decimal strings.
        Map map = new LinkedHashMap();
        map.put("visit_from", from);
        map.put("total_groups", String.valueOf(totalGroups));
        map.put("total_space", String.valueOf(totalSpace));
        map.put("pics_groups", String.valueOf(picsGroups));
        map.put("pics_space", String.valueOf(picsSpace));
        map.put("videos_groups", String.valueOf(videosGroups));
        map.put("video_space", String.valueOf(videoSpace));
        map.put("audios_groups", String.valueOf(audiosGroups));
        map.put("audio_space", String.valueOf(audioSpace));
        map.put("other_groups", String.valueOf(otherGroups));
        map.put("other_space", String.valueOf(otherSpace));
        DfcFileUtils.instance.logMessage("DFC_DFCTrackHelper", "event = duplicate_compression_visit param = " + map);
        StatWrapper.recordCountEvent("duplicate_compression_visit", map);
    }

    public final void trackScanBackground(boolean finished, long timeScan) {
        Map map = new LinkedHashMap();
        // finished == true is recorded as "0" and false as "1".
        map.put("whether_finish", String.valueOf(finished ? 0 : 1));
        map.put("time_scan", String.valueOf(timeScan));
        DfcFileUtils.instance.logMessage("DFC_DFCTrackHelper", "event = duplicate_compression_scan_background param = " + map);
        StatWrapper.recordCountEvent("duplicate_compression_scan_background", map);
    }

    public final void trackResultPageShown(String resultPageName,
                                           int totalGroups,
                                           long totalSpace,
                                           long timeCalculate) {
        Map map = new LinkedHashMap();
        map.put("result_page", resultPageName);
        map.put("groups", String.valueOf(totalGroups));
        map.put("space", String.valueOf(totalSpace));
        map.put("time_calculate", String.valueOf(timeCalculate));
        DfcFileUtils.instance.logMessage("DFC_DFCTrackHelper", "event = duplicate_compression_show_resultpage param = " + map);
        StatWrapper.recordCountEvent("duplicate_compression_show_resultpage", map);
    }

    // Overload with default timeCalculate=0L
    public static void trackResultPageShownDefault(DuplicateCompressionTracker tracker,
                                                   String resultPageName,
                                                   int totalGroups,
                                                   long totalSpace,
                                                   long timeCalculate,
                                                   int mask,
                                                   Object unused) {
        // Bit value 8 in mask replaces timeCalculate with 0L: mask 8 (or 9, 12, ...) sends 0,
        // while mask 0 sends the given value; the last parameter is not read.
        tracker.trackResultPageShown(resultPageName, totalGroups, totalSpace,
            (mask & 8) != 0 ? 0L : timeCalculate);
    }

    public final void trackCompressionFinish(long timeTaken,
                                             int groupsSelected,
                                             long compressedBytes) {
        Map map = new LinkedHashMap();
        map.put("time", String.valueOf(timeTaken));
        map.put("groups", String.valueOf(groupsSelected));
        map.put("space", String.valueOf(compressedBytes));
        DfcFileUtils.instance.logMessage("DFC_DFCTrackHelper", "event = duplicate_compression_finish param = " + map);
        StatWrapper.recordCountEvent("duplicate_compression_finish", map);
    }

    public final void trackCompressionExit(long timeTaken,
                                           int groupsCompressed,
                                           long bytesCompressed) {
        Map map = new LinkedHashMap();
        // Unlike the finish event, the duration goes under time_compression; the groups and space
        // keys are the same as in the finish event.
        map.put("time_compression", String.valueOf(timeTaken));
        map.put("groups", String.valueOf(groupsCompressed));
        map.put("space", String.valueOf(bytesCompressed));
        DfcFileUtils.instance.logMessage("DFC_DFCTrackHelper", "event = duplicate_compression_exit param = " + map);
        StatWrapper.recordCountEvent("duplicate_compression_exit", map);
    }
}
