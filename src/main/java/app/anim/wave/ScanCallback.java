/*
 * Declares how a host attaches a view to an animation, drives it through scan and clean phases,
 * controls its playback and releases it.
 */
package app.anim.wave;

import android.view.View;

public interface ScanCallback {
    void bindView(View view);

    long getRemainingDuration();

    void onCleanStart();

    void onScanFinished();

    void onScanStart();

    void pausePlayback();

    void release();

    void resumePlayback();

    void animateTo(long delay, View view);
}
