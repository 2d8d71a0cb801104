/*
 * Static helpers for the similar-image screens: rewriting storage paths on older Android, widening
 * a view's touch area, and summing the sizes of images in a group set for display.
 */
package com.miui.optimizecenter.similarimage;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.TouchDelegate;
import android.view.View;

import com.alterel.sdk.R;
import com.miui.optimizecenter.similarimage.data.ImageGroupModel;
import com.miui.optimizecenter.similarimage.data.ImageGroupSet;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.data.SelectedImages;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import miui.text.ExtraTextUtils;

public class ImageUtils {
    private static final String STORAGE_EMULATED = "storage/emulated/";

    private static final String STORAGE_SDCARD = "storage/sdcard";

    public static String replaceEmulatedPath(String path) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Older than Android 6, replace STORAGE_EMULATED with STORAGE_SDCARD.
            Pattern p = Pattern.compile("/?" + STORAGE_EMULATED + "\\d{1,2}");
            Matcher matcher = p.matcher(path);
            // For example, "/storage/emulated/0/DCIM/a.jpg" matches and becomes
            // "/storage/sdcard0/DCIM/a.jpg". The pattern only decides whether to rewrite, and the
            // rewrite then replaces every occurrence of the prefix.
            if (matcher.find()) {
                path = path.replace(STORAGE_EMULATED, STORAGE_SDCARD);
            }
        }
        // For android versions later than 6(including 6), use origin path.
        return path;
    }

    public static void makeViewClickareaLarge(View v, final int top, final int left, final int bottom, final int right) {
        final View parent = (View) v.getParent();
        // Posted so that the hit rect is read after layout has given v its bounds. The offsets are
        // in pixels and are added to the edges, so negative top/left and positive bottom/right
        // widen the area. The parent holds only one TouchDelegate, so a later call for another
        // child of the same parent replaces this one.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect r = new Rect();
                v.getHitRect(r);
                r.top += top;
                r.left += left;
                r.bottom += bottom;
                r.right += right;
                // modify click area
                parent.setTouchDelegate(new TouchDelegate(r, v));
            }
        });
    }

    public static void makeViewClickareaLarge(View v) {
        // Grows each side by 50 px; e.g. a 40x40 view at (10,10) gets a touch area from (-40,-40)
        // to (100,100).
        int top = -50, left = -50, bottom = 50, right = 50;
        makeViewClickareaLarge(v, top, left, bottom, right);
    }

    public static String getCleanTextWithSize(Context context, ImageGroupSet imageGroupSet, int imageType) {
        SelectedImages selectedImages = SelectManager.getImages(imageType);
        int cnt = 0;
        for (int i = 0; i < imageGroupSet.getTotalImageCount(); i++) {
            ImageModel image = imageGroupSet.getImageAt(i);
            if (selectedImages.isImageSelected(image.getPath()))
                cnt++;
        }
        long size = 0;
        // Sums the sizes of selected images only, across every group.
        for (int i = 0; i < imageGroupSet.getTotalImageCount(); i++) {
            ImageModel image = imageGroupSet.getImageAt(i);
            if (selectedImages.isImageSelected(image.getPath()))
                size += image.getSize();
        }

        StringBuilder result = new StringBuilder(context.getString(R.string.button_text_delete_pic));
        // With nothing selected, the label is returned alone. Otherwise the formatted total is
        // appended in parentheses, followed by a trailing space.
        if (size > 0) {
            result.append(" (").append(ExtraTextUtils.formatFileSize(context, size)).append(") ");
        }

        return result.toString();
    }

    public static long computeImagesSize(ImageGroupSet imageGroupSet) {
        long size = 0;
        // Totals all images in the set, and an empty set gives 0.
        for (int i = 0; i < imageGroupSet.getTotalImageCount(); i++) {
            ImageModel image = imageGroupSet.getImageAt(i);
            size += image.getSize();
        }
        return size;
    }
    public static long computeImagesSize(ImageGroupModel  imageGrop) {
        long size = 0;
        for (int i = 0; i < imageGrop.getImageList().size(); i++) {
            ImageModel image = imageGrop.getImageList().get(i);
            size += image.getSize();
        }
        return size;
    }

    public static String getFileExtension(String path) {
        // Returns the text after the last dot: "a/b.jpg" gives "jpg". With no dot, lastIndexOf
        // returns -1 and the whole path comes back, and "a.dir/b" gives "dir/b".
        return path.substring(path.lastIndexOf(".") + 1, path.length());
    }
}
