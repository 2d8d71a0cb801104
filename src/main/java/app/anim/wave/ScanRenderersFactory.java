/*
 * Extends DefaultRenderersFactory for the player built in PlayerFactory and overrides its hook b.
 * The body of that override only passes each argument, including the output list out, to
 * Intrinsics.e and never adds to out, so b contributes no renderers. All other behaviour comes
 * from the parent class.
 */
package app.anim.wave;

import kt.Intrinsics;

import android.content.Context;
import android.os.Handler;

import audio.AudioRendererEventListener;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.audio.AudioSink;

import java.util.ArrayList;

import mediacodec.MediaCodecSelector;

public final class ScanRenderersFactory extends DefaultRenderersFactory {
    public ScanRenderersFactory(Context context) {
        super(context);
        Intrinsics.b(context);
    }

    // Adds no audio renderers.
    @Override
    protected void b(Context context, int rendererMode, MediaCodecSelector mediaCodecSelector, boolean enableFallback, AudioSink audioSink, Handler eventHandler, AudioRendererEventListener eventListener, ArrayList out) {
        Intrinsics.e(context, "context");
        Intrinsics.e(mediaCodecSelector, "mediaCodecSelector");
        Intrinsics.e(audioSink, "audioSink");
        Intrinsics.e(eventHandler, "eventHandler");
        Intrinsics.e(eventListener, "eventListener");
        Intrinsics.e(out, "out");
    }
}
