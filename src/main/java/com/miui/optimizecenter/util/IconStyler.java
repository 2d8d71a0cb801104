package com.miui.optimizecenter.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.miui.optimizecenter.Application;

import d.f.a.b.g.a_2;

import miui.content.res.IconCustomizer;

class IconStyler implements a_2 {
    @Override
    public Bitmap a(Bitmap bitmap) {
        // Locks the shared iconProcessor instance, so icon styling calls run one at a time.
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
            // If styling throws or yields null, the input bitmap is returned unchanged.
            return generatedIcon == null ? bitmap : generatedIcon;
        }
    }
}
