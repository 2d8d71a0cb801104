package com.miui.optimizecenter.common;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.F;

/**
 * Every method does nothing: the getter returns null and listener calls are ignored.
 */
public class NullBandwidthMeter implements com.google.android.exoplayer2.upstream.g {
    @Override
    @Nullable
    public F a() {
        return null;
    }

    @Override
    public void a(Handler handler, com.google.android.exoplayer2.upstream.g.a_2 listener) {
    }

    @Override
    public void a(com.google.android.exoplayer2.upstream.g.a_2 listener) {
    }
}
