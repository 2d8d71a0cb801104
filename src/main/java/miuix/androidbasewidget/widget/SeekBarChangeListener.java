/*
 * Wraps a seek bar's change callbacks. On a progress change it can snap toward the middle with an
 * animation, then clamps progress to the bar's lower and upper limits, vibrates on reaching either
 * end, and passes the callback on to the user listener. Start and stop tracking are only
 * forwarded. It reads and writes the bar's targetProgress, wasAtEdge and animator state directly.
 */
package miuix.androidbasewidget.widget;

import miuix.animation.PropertyAnimator;
import miuix.animation.config.AnimConfig;
import miuix.animation.listener.UpdateListener;
import miuix.view.HapticCompat;
import miuix.view.HapticConstants;

class SeekBarChangeListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    final SeekBar seekBar;

    SeekBarChangeListener(SeekBar sb) {
        this.seekBar = sb;
    }

    @Override
    public void onProgressChanged(android.widget.SeekBar progressView, int proress, boolean formUser) {
        if (this.seekBar.snapToMiddle) {
            int diff = this.seekBar.getMax() - this.seekBar.getMinWrapper();
            // stage is the position as a fraction of the range: min 0, max 100 and progress 45
            // give 0.45, with middle 50. A zero or negative range gives stage 0.
            float stage = diff > 0 ? ((float) (proress - this.seekBar.getMinWrapper())) / ((float) diff) : 0.0f;
            int middle = this.seekBar.getMinWrapper() + Math.round(((float) diff) * 0.5f);
            // Inside the snap range the target is the middle; elsewhere it follows the progress.
            if (stage > this.seekBar.snapStart && stage < this.seekBar.snapEnd) {
                this.seekBar.targetProgress = middle;
            } else {
                this.seekBar.targetProgress = Math.round((float) proress);
                this.seekBar.progressAnimator.setTo("targe", this.seekBar.targetProgress);
            }
            // Animate only when progress differs from the target. Each frame is set through
            // ProgressAnimListener, and because it calls setProgress, this method runs again.
            if (this.seekBar.getProgress() != this.seekBar.targetProgress) {
                PropertyAnimator animator = this.seekBar.progressAnimator;
                AnimConfig config = new AnimConfig();
                config.setEase(0, new float[]{350.0f, 0.9f, 0.15f});
                config.addListeners(new UpdateListener[]{new ProgressAnimListener(this)});
                animator.to(new Object[]{"targe", Integer.valueOf(this.seekBar.targetProgress), config});
            }
        }
        // Clamping happens after snapping. proress is replaced so the user listener receives the
        // clamped value.
        int minStage = this.seekBar.toProgress(this.seekBar.lowerLimit);
        int maxStage = this.seekBar.toProgress(this.seekBar.upperLimit);
        if (proress < minStage) {
            this.seekBar.setProgress(minStage);
            proress = minStage;
        } else if (proress > maxStage) {
            this.seekBar.setProgress(maxStage);
            proress = maxStage;
        }
        // Vibrate once when the progress reaches either end.
        boolean atEdge = this.seekBar.getProgress() == this.seekBar.getMax() || this.seekBar.getProgress() == this.seekBar.getMinWrapper();
        // wasAtEdge limits the feedback to the move onto an edge, not every change while resting
        // there.
        if (atEdge && !this.seekBar.wasAtEdge) {
            HapticCompat.performHapticFeedback(progressView, HapticConstants.BOUNDARY);
        }
        this.seekBar.wasAtEdge = atEdge;
        if (this.seekBar.userListener != null) {
            this.seekBar.userListener.onProgressChanged(progressView, proress, formUser);
        }
    }

    @Override
    public void onStartTrackingTouch(android.widget.SeekBar progressView) {
        if (this.seekBar.userListener != null) {
            this.seekBar.userListener.onStartTrackingTouch(progressView);
        }
    }

    @Override
    public void onStopTrackingTouch(android.widget.SeekBar progressView) {
        if (this.seekBar.userListener != null) {
            this.seekBar.userListener.onStopTrackingTouch(progressView);
        }
    }
}
