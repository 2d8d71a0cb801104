/*
 * A dialog that shows a progress bar and a message, and inflates one of two layouts in onCreate
 * according to the style set before it. Until onCreate finds the bar, each setter stores its value
 * in a field. onCreate then applies those stored values to the views, and from then on the setters
 * write to the bar directly. In style 1, each change to the numbers also queues a redraw on a
 * ProgressUpdateHandler, which refreshes the message and a percentage label from the bar.
 */
package miuix.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.text.NumberFormat;

import app.resource.DimenResources;
import app.resource.IdResources;
import app.resource.LayoutResources;
import app.resource.StyleableResources;
import miuix.androidbasewidget.widget.ProgressBar;

public class ProgressDialog extends ThemedDialog {
    /**
     * Keeps the values set before onCreate; once the bar exists, the setters write to the bar and
     * these fields are left unchanged.
     */
    private int max;
    TextView messageView;
    NumberFormat percentFormat;
    TextView progressPercentView;
    private Drawable progressDrawable;
    ProgressBar progressBar;
    /**
     * Keeps the message set before onCreate. In style 1 it is also kept current later, because
     * every redraw by the handler copies it into messageView.
     */
    CharSequence message;
    /**
     * Stays null until onCreate runs in style 1, so postProgressUpdate does nothing in style 0 or
     * before the dialog is created.
     */
    private Handler handler;
    private boolean indeterminate;
    private int progress;
    private int secondaryProgress;
    /**
     * Adds up the increments requested before onCreate; for example, two calls of 5 are replayed
     * as a single increment of 10.
     */
    private int pendingIncrement;
    private int pendingSecondaryIncrement;
    private Drawable indeterminateDrawable;
    private String progressFormat;
    /**
     * Style 0 uses the plain progress layout; style 1 uses the horizontal layout, which has a
     * percent label and uses the update handler.
     */
    private int style = 0;

    public ProgressDialog(Context context) {
        super(context);
        initFormats();
    }

    public static ProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        return show(context, title, message, indeterminate, cancelable, null);
    }

    private void initFormats() {
        this.progressFormat = "%1d/%2d";
        // Percent format with no fraction digits, so a ratio of 0.256 is shown as 26%.
        this.percentFormat = NumberFormat.getPercentInstance();
        this.percentFormat.setMaximumFractionDigits(0);
    }

    private void postProgressUpdate() {
        // Skips queuing when a redraw is already waiting, so a burst of updates causes only one
        // redraw, which reads the bar's latest values.
        if (this.style == 1 && this.handler != null && !this.handler.hasMessages(0)) {
            this.handler.sendEmptyMessage(0);
        }
    }

    /**
     * onCreate reads this value to choose the layout and to create the handler, so call it before
     * the first show().
     */
    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Reads both layout ids from the theme and falls back to the default layouts where the
        // theme gives none; the array is recycled once both ids are read.
        TypedArray a = getContext().obtainStyledAttributes(null, StyleableResources.AlertDialog, 16842845, 0);
        View view;
        if (this.style == 1) {
            this.handler = new ProgressUpdateHandler(this);
            view = inflater.inflate(a.getResourceId(StyleableResources.AlertDialog_horizontalProgressLayout, LayoutResources.miuix_appcompat_alert_dialog_progress), null);
            this.progressPercentView = (TextView) view.findViewById(IdResources.progress_percent);
        } else {
            view = inflater.inflate(a.getResourceId(StyleableResources.AlertDialog_progressLayout, LayoutResources.miuix_appcompat_progress_dialog), null);
        }
        this.progressBar = (ProgressBar) view.findViewById(16908301);
        this.messageView = (TextView) view.findViewById(IdResources.message);
        // TextView.setLineHeight is only available from API 28, so older versions keep the
        // layout's own line spacing.
        if (Build.VERSION.SDK_INT >= 28) {
            this.messageView.setLineHeight(getContext().getResources().getDimensionPixelSize(DimenResources.miuix_appcompat_dialog_message_line_height));
        }
        setView(view);
        a.recycle();
        // Apply the values that were set before the views existed.
        if (this.max > 0) {
            setMax(this.max);
        }
        // As with max, a value is replayed only when it is positive, so a zero or negative value
        // set early leaves the bar at its inflated default.
        if (this.progress > 0) {
            setProgress(this.progress);
        }
        if (this.secondaryProgress > 0) {
            setSecondaryProgress(this.secondaryProgress);
        }
        // Increments are applied after the absolute values, so they add to the replayed progress
        // instead of being overwritten by it.
        if (this.pendingIncrement > 0) {
            incrementProgressBy(this.pendingIncrement);
        }
        if (this.pendingSecondaryIncrement > 0) {
            incrementSecondaryProgressBy(this.pendingSecondaryIncrement);
        }
        if (this.progressDrawable != null) {
            setProgressDrawable(this.progressDrawable);
        }
        if (this.indeterminateDrawable != null) {
            setIndeterminateDrawable(this.indeterminateDrawable);
        }
        if (this.message != null) {
            setMessage(this.message);
        }
        // This is replayed unconditionally, because false is a real setting and not an unset
        // value.
        setIndeterminate(this.indeterminate);
        postProgressUpdate();
        super.onCreate(savedInstanceState);
    }

    /**
     * Before creation, repeated calls add up in pendingIncrement; after creation, each call
     * changes the bar and queues a redraw.
     */
    public void incrementProgressBy(int diff) {
        if (this.progressBar != null) {
            this.progressBar.incrementProgressBy(diff);
            postProgressUpdate();
            return;
        }
        this.pendingIncrement += diff;
    }

    public void incrementSecondaryProgressBy(int diff) {
        if (this.progressBar != null) {
            this.progressBar.incrementSecondaryProgressBy(diff);
            postProgressUpdate();
            return;
        }
        this.pendingSecondaryIncrement += diff;
    }

    public void setMax(int max) {
        if (this.progressBar != null) {
            this.progressBar.setMax(max);
            postProgressUpdate();
            return;
        }
        this.max = max;
    }

    public void setProgress(int value) {
        // Before the views exist, the value only reaches the field that onCreate reads.
        if (this.progressBar != null) {
            this.progressBar.setProgress(value);
            postProgressUpdate();
            return;
        }
        this.progress = value;
    }

    /**
     * setMessage and setIndeterminate run before show(), so their values are stored in fields and
     * applied in onCreate.
     */
    public static ProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    public void setSecondaryProgress(int secondaryProgress) {
        if (this.progressBar != null) {
            this.progressBar.setSecondaryProgress(secondaryProgress);
            postProgressUpdate();
            return;
        }
        this.secondaryProgress = secondaryProgress;
    }

    public void setProgressDrawable(Drawable progressDrawable) {
        if (this.progressBar != null) {
            this.progressBar.setProgressDrawable(progressDrawable);
        } else {
            this.progressDrawable = progressDrawable;
        }
    }

    public void setIndeterminateDrawable(Drawable d) {
        if (this.progressBar != null) {
            this.progressBar.setIndeterminateDrawable(d);
        } else {
            this.indeterminateDrawable = d;
        }
    }

    public void setIndeterminate(boolean indeterminate) {
        if (this.progressBar != null) {
            this.progressBar.setIndeterminate(indeterminate);
        } else {
            this.indeterminate = indeterminate;
        }
    }

    /**
     * After creation, the field is updated only in style 1, because the handler rewrites
     * messageView from it; in style 0, only the view changes.
     */
    public void setMessage(CharSequence message) {
        if (this.progressBar != null) {
            if (this.style == 1) {
                this.message = message;
            }
            this.messageView.setText(message);
            return;
        }
        this.message = message;
    }
}
