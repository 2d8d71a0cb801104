/*
 * Thin subclass of FileSizeView2 that exposes the three standard View constructors, each passing
 * its arguments straight to the parent; it adds no behavior of its own.
 */
package com.miui.optimizecenter.appcleaner.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.miui.optimizecenter.common.FileSizeView2;

public class FileSizeView extends FileSizeView2 {

    public FileSizeView(@Nullable Context context) {
        super(context);
    }

    public FileSizeView(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FileSizeView(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
