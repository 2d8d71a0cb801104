/*
 * Universal Image Loader pre-processor that restyles a decoded icon through IconCustomizer. It
 * returns the original bitmap when styling throws or yields null.
 */
package com.miui.optimizecenter.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.miui.optimizecenter.Application;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import miui.content.res.IconCustomizer;

class IconStyler implements BitmapProcessor {
    @Override
    public Bitmap process(Bitmap bitmap) {
        // Every IconStyler locks the same shared object held in ImageLoaderHelper, so icons are
        // styled one at a time across the loader's worker threads.
        synchronized (ImageLoaderHelper.iconProcessor) {
            Bitmap generatedIcon;
            try {
                BitmapDrawable drawable = IconCustomizer.generateIconStyleDrawable(
                        new BitmapDrawable(Application.getInstance().getResources(), Bitmap.createBitmap(bitmap)));
                generatedIcon = drawable.getBitmap();
            } catch (Exception e) {
                e.printStackTrace();
                generatedIcon = null;
            }
            return generatedIcon == null ? bitmap : generatedIcon;
        }
    }
}
