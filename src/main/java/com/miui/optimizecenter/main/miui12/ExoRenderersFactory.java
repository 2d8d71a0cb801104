/*
 * Extends ExoPlayer's DefaultRenderersFactory and overrides four of its renderer-building hooks
 * with empty bodies, so none of them adds anything to the out list. The video hook is not
 * overridden and keeps its inherited behaviour. PlayerFactory hands an instance to the
 * SimpleExoPlayer builder.
 */
package com.miui.optimizecenter.main.miui12;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.text.TextOutput;

import java.util.ArrayList;

/**
 * Builds only video renderers; audio, miscellaneous, metadata and text renderers are left out.
 */
public class ExoRenderersFactory extends DefaultRenderersFactory {
    public ExoRenderersFactory(Context context) {
        super(context);
    }

    /**
     * No audio renderer is added, so audio tracks in the played media have nothing to play them;
     * audioSink and the decoder fallback flag go unused.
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
    }

    /**
     * Empty body, so none of the parent's miscellaneous renderers end up in the list.
     */
    @Override
    protected void buildMiscellaneousRenderers(
            Context context, Handler eventHandler, int extensionRendererMode,
            ArrayList<Renderer> out) {

    }

    /**
     * With no metadata renderer, the MetadataOutput passed in never receives metadata from the
     * player.
     */
    @Override
    protected void buildMetadataRenderers(
            Context context,
            MetadataOutput output,
            Looper outputLooper,
            int extensionRendererMode,
            ArrayList<Renderer> out) {
    }

    /**
     * With no text renderer, subtitles or captions in the media are never delivered to the
     * TextOutput.
     */
    @Override
    protected void buildTextRenderers(
            Context context,
            TextOutput output,
            Looper outputLooper,
            int extensionRendererMode,
            ArrayList<Renderer> out) {
    }
}
