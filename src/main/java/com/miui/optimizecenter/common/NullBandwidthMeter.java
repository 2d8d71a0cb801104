package com.miui.optimizecenter.common;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * Every method does nothing: there is no estimate (0), no transfer listener (null), and listener
 * calls are ignored.
 */
public class NullBandwidthMeter implements BandwidthMeter {
    @Override
    public long getBitrateEstimate() {
        return 0;
    }

    @Override
    @Nullable
    public TransferListener getTransferListener() {
        return null;
    }

    @Override
    public void addEventListener(Handler handler, BandwidthMeter.EventListener listener) {
    }

    @Override
    public void removeEventListener(BandwidthMeter.EventListener listener) {
    }
}
