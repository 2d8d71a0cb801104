package app.scan;

import Z0.p_2;

import android.content.Context;

import com.google.android.exoplayer2.u0_2;

import java.util.Objects;

import v0.g_2;

/**
 * 播放器工厂。
 * <p>
 * 创建扫描动画专用的 ExoPlayer 实例，渲染器由 {@link ScanRenderersFactory} 提供（不构建音频渲染器）。
 */
public final class PlayerFactory {

    public static final PlayerFactory instance = new PlayerFactory();

    private PlayerFactory() {
    }

    /**
     * Each call builds a new, separate player. The caller owns it and must release it. The context
     * is checked for null only once, here.
     */
    public static u0_2 createPlayer(Context context) {
        p_2 bandwidthMeter = new p_2.b_2(Objects.requireNonNull(context))
                .c(false)
                .a();

        com.google.android.exoplayer2.trackselection.e_2 trackSelector =
                new com.google.android.exoplayer2.trackselection.e_2(context);

        trackSelector.V(
                trackSelector.A().s0(1, true).l0(false).A());

        // 不构建音频渲染器
        ScanRenderersFactory rendersFactory = new ScanRenderersFactory(context);

        g_2 extractorsFactory = new g_2();
        O0.h_2 mediaSourceFactory = new O0.h_2(context, extractorsFactory);
        q0.c_2 loadControl = new q0.c_2();

        com.google.android.exoplayer2.analytics.a_2 analyticsCollector =
                new com.google.android.exoplayer2.analytics.a_2(a1.d_2.a);

        // The ScanRenderersFactory passed here is what leaves the player without audio.
        return new u0_2.a_2(context, rendersFactory, trackSelector,
                mediaSourceFactory, loadControl, bandwidthMeter, analyticsCollector).a();
    }

}
