/*
 * Builds a SimpleExoPlayer from explicitly chosen parts: the video-only ExoRenderersFactory, a
 * default track selector, a media source factory with default extractors, a default load control,
 * a NullBandwidthMeter and an analytics collector on the default clock. Each call returns a new,
 * independent player, which the caller must release once done with it.
 */
package com.miui.optimizecenter.main.miui12;

import android.content.Context;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.util.Clock;

import com.miui.optimizecenter.common.NullBandwidthMeter;

public class PlayerFactory {

    public static SimpleExoPlayer createPlayer(Context context) {
        // A fresh meter for each player, so no bandwidth state is shared between players.
        NullBandwidthMeter bandwidthMeter = new NullBandwidthMeter();

       return  new SimpleExoPlayer
                .Builder(
                        context,
                        new ExoRenderersFactory(context),
                        new DefaultTrackSelector(context),
                        new DefaultMediaSourceFactory(
                                context,
                                new DefaultExtractorsFactory()
                        ),
                        new DefaultLoadControl(),
                        bandwidthMeter,
                        new DefaultAnalyticsCollector(
                                Clock.DEFAULT
                        )
                )
                .build();
    }
}
