/*
 * Progress bar that shows an indeterminate animation while scanning and, once scanning stops, a
 * static finish drawable as its background instead. The finish drawable comes from the first
 * ScanProgressBar styled attribute, with progress_succeed as the default.
 */
package com.miui.optimizecenter.appcleaner.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.miui.alterel.R;

public class ScanProgressBar extends ProgressBar {
    private Drawable mFinishDrawable;
    private int mFinishDrawableId;
    private boolean isScanning = true;

    public ScanProgressBar(Context context) {
        this(context, null);
    }

    public ScanProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScanProgressBar);
        // Index 0 is the first attribute of the ScanProgressBar styleable.
        this.mFinishDrawableId = typedArray.getResourceId(0, R.drawable.progress_succeed);
        typedArray.recycle();
        this.mFinishDrawable = context.getResources().getDrawable(this.mFinishDrawableId);
        // isScanning starts true, so a new bar shows the indeterminate animation.
        updateDrawable();
    }

    public void setFinishDrawable(int res) {
        // The drawable is reloaded only when the resource id changes.
        if (this.mFinishDrawableId != res) {
            this.mFinishDrawableId = res;
            this.mFinishDrawable = getContext().getResources().getDrawable(this.mFinishDrawableId);
            updateDrawable();
        }
    }

    public void setScanning(boolean scanning) {
        this.isScanning = scanning;
        updateDrawable();
    }

    private void updateDrawable() {
        if (this.isScanning) {
            setIndeterminate(true);
            // The finish drawable is cleared while scanning so it does not sit behind the
            // animation.
            setBackground(null);
            return;
        }
        setIndeterminate(false);
        setBackground(this.mFinishDrawable);
    }
}
