/*
 * Declares, without implementing, a listener contract that joins the four extended callback
 * interfaces with its own hooks. These cover wiring through setAnalyticsListener and attachPlayer,
 * decoder name, initialization, input format, enable and disable events, rendered, processed and
 * dropped frame reports, errors, track changes, and release. Nothing in the interface enforces an
 * order between these calls, so implementations must cope with whatever sequence their callers
 * use.
 */
package app.metrics;

import F0.r_2;
import F0.x_2;

import Q0.e_2;

import android.os.Looper;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Q_2;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.drm.i_2;

import java.util.List;

public interface MetricsAnalyticsListener extends Player.d_2, x_2, e_2.a_2, i_2 {
    void setAnalyticsListener(AnalyticsListener analyticsListener);

    void attachPlayer(Player player, Looper looper);

    void onDecoderName(String name);

    void onRenderedFrame(Object output, long deviceRenderingTimeOffsetMs);

    void onDecoderInitialized(String decoderName,
                              long recordedElapsedRealtimeMs,
                              long initializedDurationMs);

    void onDecoderInputFormatChanged(Q_2 format, DecoderReuseEvaluation reuseEvaluation);

    void onDecoderEnabled(k0.e_2 decoderCounters);

    void onDecoderDisabled(k0.e_2 decoderCounters);

    void onError(Exception error);

    void onDroppedFrames(int count, long elapsedMs);

    void onVideoFrameProcessed(long outputStreamOffsetUs, int count);

    void release();

    void onTracksChanged(List list, r_2.b_2 periodId);
}
