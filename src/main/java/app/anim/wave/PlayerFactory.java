/*
 * Builds the SimpleExoPlayer that ScanView plays its clips on, passing in each part the builder
 * needs: ScanRenderersFactory for renderers, a stock track selector, a media source factory over
 * default extractors, default load control, a bandwidth meter built with c(false), and an
 * analytics collector on Clock.a. createPlayer keeps no state and builds a new player on each
 * call. INSTANCE is not needed to call it.
 */
package app.anim.wave;

import extractor.DefaultExtractorsFactory;

import kt.Intrinsics;

import load.DefaultLoadControl;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import source.DefaultMediaSourceFactory;

import upstream.DefaultBandwidthMeter;

import util.Clock;

public final class PlayerFactory {
    public static final PlayerFactory INSTANCE = new PlayerFactory();

    private PlayerFactory() {
    }

    public static final SimpleExoPlayer createPlayer(Context context) {
        Intrinsics.b(context);
        DefaultBandwidthMeter parameters = new DefaultBandwidthMeter.Builder(context).c(false).a();
        Intrinsics.d(parameters, "Builder(context!!).setRe…TypeChange(false).build()");
        ScanRenderersFactory renderersFactory = new ScanRenderersFactory(context);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
        DefaultExtractorsFactory allocator = new DefaultExtractorsFactory();
        // The media source factory reads container formats through this extractors factory.
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(context, allocator);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        Clock clock = Clock.a;
        AnalyticsCollector analyticsCollector = new AnalyticsCollector(clock);
        // The renderers factory is passed in here, so the player's renderers come from
        // ScanRenderersFactory.
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context, renderersFactory, trackSelector, mediaSourceFactory, loadControl, parameters, analyticsCollector).a();
        Intrinsics.d(player, "Builder(\n            con…EFAULT)\n        ).build()");
        return player;
    }
}
