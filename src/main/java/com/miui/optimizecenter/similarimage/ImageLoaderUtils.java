/*
 * Loads image bitmaps asynchronously through Universal Image Loader and passes each one to a
 * LoadCallBack together with the original image path. Thumbnails come from a ThumbnailManager path
 * when one exists, or else from the image file itself, and are decoded toward 180x180. Full images
 * are decoded toward 500x700.
 */
package com.miui.optimizecenter.similarimage;

import android.graphics.Bitmap;
import android.view.View;

import app.util.ImageLoadUtils2;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderUtils {

    public static void loadImage(String path, LoadCallBack callback) {
        String filePath = path;
        ImageSize size = new ImageSize(500, 700);

        loadImage(filePath, path, size, callback);
    }

    public static void loadImageThumbnail(String path, LoadCallBack callback) {
        String filePath = getThumbnailPath(path);
        loadImage(filePath, path, getThumbnailSize(), callback);
    }

    public static void cancelLoadThumbnail(String path) {
        String filePath = getThumbnailPath(path);

        // Rebuilds the same file URI and thumbnail size that loadImageThumbnail uses, so the
        // loader can find and cancel the matching task.
        NonViewAware aware = new NonViewAware("file://" + filePath, getThumbnailSize(), ViewScaleType.CROP);
        ImageLoader.getInstance().cancelDisplayTask(aware);
    }

    private static String getThumbnailPath(String path) {
        String thumbnail = ThumbnailManager.getInstance().getThumbnailPath(path);

        // A null or empty thumbnail path falls back to the original file.
        if (thumbnail == null || thumbnail.isEmpty()) {
            return path;
        } else {
            return thumbnail;
        }
    }

    private static ImageSize getThumbnailSize() {
        return new ImageSize(180, 180);
    }

    private static void loadImage(final String filePath, final String origin, ImageSize size, final LoadCallBack callback) {
        String imageUri = "file://" + filePath;
        // Makes sure the shared loader is set up before getInstance is used.
        ImageLoadUtils2.ensureInitialized();

        ImageLoader.getInstance().loadImage(imageUri, size, SimilarImageLoadOptions.sOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // Only a completed load calls back, and failed or cancelled loads do not. The
                // callback gets the original path rather than the thumbnail path, so callers can
                // match it against the image they asked for.
                callback.onImageLoaded(bitmap, origin);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    public interface LoadCallBack {
        void onImageLoaded(Bitmap b, String filePath);
    }
}
