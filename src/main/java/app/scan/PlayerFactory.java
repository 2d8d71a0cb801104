/*
 * Builds a fresh ExoPlayer for each call, with audio turned off in two ways: the track selector
 * disables a renderer, and ScanRenderersFactory builds no audio renderers. All other components
 * are library defaults wired into one SimpleExoPlayer.Builder. createPlayer is static and keeps no
 * state between calls.
 */
package app.scan;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Clock;

import java.util.Objects;

/**
 * 播放器工厂。
 * <p>
 * 创建扫描动画专用的 ExoPlayer 实例，渲染器由 {@link ScanRenderersFactory} 提供（不构建音频渲染器）。
 */
public final class PlayerFactory {

    public static final PlayerFactory instance = new PlayerFactory();

    private PlayerFactory() {
    }

    public static SimpleExoPlayer createPlayer(Context context) {
        // requireNonNull fails fast on a null context. The bandwidth estimate is not reset when
        // the network type changes.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(Objects.requireNonNull(context))
                .setResetOnNetworkTypeChange(false)
                .build();

        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(context);

        // Rebuilds from the selector's current parameters, so only these two settings change: true
        // is passed to setRendererDisabled with C.TRACK_TYPE_AUDIO, and tunneling is turned off.
        trackSelector.setParameters(
                trackSelector.buildUponParameters().setRendererDisabled(C.TRACK_TYPE_AUDIO, true).setTunnelingEnabled(false).build());

        // 不构建音频渲染器
        ScanRenderersFactory rendersFactory = new ScanRenderersFactory(context);

        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(context, extractorsFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();

        DefaultAnalyticsCollector analyticsCollector =
                new DefaultAnalyticsCollector(Clock.DEFAULT);

        // The analytics collector uses Clock.DEFAULT. Each call returns a separate, newly built
        // player.
        return new SimpleExoPlayer.Builder(context, rendersFactory, trackSelector,
                mediaSourceFactory, loadControl, bandwidthMeter, analyticsCollector).build();
    }

}
