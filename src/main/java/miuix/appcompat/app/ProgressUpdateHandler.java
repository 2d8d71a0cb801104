/*
 * Handler that ProgressDialog creates in style 1 to redraw the message and the percentage label
 * from the progress bar's current state. ProgressDialog queues message 0 each time a value
 * changes.
 */
package miuix.appcompat.app;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import app.resource.ColorResources;

class ProgressUpdateHandler extends Handler {
    final ProgressDialog dialog;

    ProgressUpdateHandler(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The message is rewritten on every redraw, which is why setMessage keeps the field
        // current in style 1.
        this.dialog.messageView.setText(this.dialog.message);
        if (this.dialog.percentFormat != null && this.dialog.progressPercentView != null) {
            // For example, progress 30 with max 120 gives 0.25, which is formatted as 25%; because
            // the division uses doubles, a max of 0 does not throw.
            double percent = ((double) this.dialog.progressBar.getProgress()) / ((double) this.dialog.progressBar.getMax());
            SpannableStringBuilder tmp = new SpannableStringBuilder();
            String format = this.dialog.percentFormat.format(percent);
            tmp.append(format);
            tmp.setSpan(new ForegroundColorSpan(this.dialog.getContext().getResources().getColor(ColorResources.miuix_appcompat_dialog_default_progress_percent_color)), 0, format.length(), 34);
            this.dialog.progressPercentView.setText(tmp);
        }
    }
}
