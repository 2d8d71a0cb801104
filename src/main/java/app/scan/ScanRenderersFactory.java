/*
 * Supplies ExoPlayer renderers with the audio group left out. It subclasses
 * DefaultRenderersFactory and overrides only buildAudioRenderers with an empty body, so video and
 * the other renderer types still come from the parent class.
 */
package app.scan;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.audio.AudioSink;

import java.util.ArrayList;
import java.util.Objects;

/**
 * 扫描动画专用的 RenderersFactory：不构建音频渲染器。
 */
public final class ScanRenderersFactory extends DefaultRenderersFactory {

    public ScanRenderersFactory(Context context) {
        // A null context throws before the parent constructor runs.
        super(Objects.requireNonNull(context));
    }

    /**
     * Nothing is added to out, so any player built with this factory ends up with no audio
     * renderer.
     */
    @Override
    protected void buildAudioRenderers(
            Context context,
            int extensionRendererMode,
            MediaCodecSelector mediaCodecSelector,
            boolean enableDecoderFallback,
            AudioSink audioSink,
            Handler eventHandler,
            AudioRendererEventListener eventListener,
            ArrayList<Renderer> out) {
        // 不添加任何音频渲染器，扫描动画不播放音频
    }
}
