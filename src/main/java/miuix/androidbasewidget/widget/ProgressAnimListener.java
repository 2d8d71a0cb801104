/*
 * Forwards animation frames to a seek bar: each update looks up the animated "targe" value and
 * sets it as the bar's progress.
 */
package miuix.androidbasewidget.widget;

import java.util.Collection;

import miuix.animation.listener.UpdateInfo;
import miuix.animation.listener.UpdateListener;

class ProgressAnimListener extends UpdateListener {
    final SeekBarChangeListener host;

    ProgressAnimListener(SeekBarChangeListener l) {
        this.host = l;
    }

    @Override
    public void onUpdate(Object progressView, Collection<UpdateInfo> list) {
        UpdateInfo anim = UpdateInfo.findBy(list, "targe");
        // Frames without that property leave the progress unchanged.
        if (anim != null) {
            int progress = anim.getIntValue();
            this.host.seekBar.setProgress(progress);
        }
    }
}
