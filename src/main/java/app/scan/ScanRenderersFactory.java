package app.scan;

import H0.w_2;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.audio.AudioSink;

import java.util.ArrayList;
import java.util.Objects;

/**
 * 扫描动画专用的 RenderersFactory：不构建音频渲染器。
 */
public final class ScanRenderersFactory extends DefaultRenderersFactory {

    /**
     * The context is null-checked here, before the superclass stores it.
     */
    public ScanRenderersFactory(Context context) {
        super(Objects.requireNonNull(context));
    }

    /**
     * The out list is left untouched, so a player built from this factory has no audio renderer
     * and audio tracks in the clips are never played.
     */
    @Override
    protected void buildAudioRenderers(
            Context context,
            int extensionRendererMode,
            w_2 mediaCodecSelector,
            boolean enableDecoderFallback,
            AudioSink audioSink,
            Handler eventHandler,
            s0.h_2 eventListener,
            ArrayList out) {
        // 不添加任何音频渲染器，扫描动画不播放音频
    }
}
