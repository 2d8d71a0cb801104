/*
 * Shows a single image file, named by the file_path intent extra, full screen with the file name
 * as the title. Paths ending in .gif in any letter case are read into memory on a light background
 * task and given as bytes to a GifImageView. Other files go to the ImageView through
 * ImageLoaderHelper without caching. Only one ImageLoadTask is kept. Cancelling it on a new load
 * or in onDestroy drops its callback, so a late read delivers nothing.
 */
package com.miui.optimizecenter.selmevio.appclean.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.common.base.BaseActivity;
import com.miui.alterel.R;
import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.util.IoUtils;
import com.miui.optimizecenter.util.ImageLoaderHelper;
import com.miui.optimizecenter.widget.gif.GifImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ViewImageAndGifActivity extends BaseActivity {

    private ImageView imageView;
    View loadingView;
    TextView emptyView;

    private ImageLoadTask loadTask;
    private GifImageView gifView;

    /**
     * Receives the raw bytes of a file, or null when the file could not be read.
     */
    public static interface ImageLoadCallback {
        void onImageLoaded(byte[] imageBytes);
    }

    /**
     * Reads a whole file off the main thread. Cancelling only nulls the callback; the read itself
     * still runs to the end.
     */
    private static class ImageLoadTask implements Runnable {

        private String path;
        private ImageLoadCallback callback;

        public ImageLoadTask(ImageLoadCallback cb, String path) {
            this.path = path;
            callback = cb;
        }

        public void cancel() {
            callback = null;
        }

        @Override
        public void run() {
            byte[] data = readFileBytes(path);
            // The callback is copied to a local once, so a cancel between the null check and the
            // call cannot cause a null dereference.
            ImageLoadCallback cb = callback;
            if (cb != null) {
                cb.onImageLoaded(data);
            }
        }

    }

    /**
     * Returns null for an empty path, a missing file or an IOException, and the full contents
     * otherwise. An existing empty file gives an empty array, not null, because the first read
     * returns -1 and the loop never runs.
     */
    private static byte[] readFileBytes(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File f = new File(path);
        if (!f.exists()) {
            return null;
        }

        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            fis = new FileInputStream(f);
            bos = new ByteArrayOutputStream();
            byte[] buf = new byte[2048];
            int len = 0;
            while ((len = fis.read(buf, 0, 100)) > 0) {
                bos.write(buf, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            // unreadable file, null is returned below
        } finally {
            IoUtils.closeQuietly(fis);
            IoUtils.closeQuietly(bos);
        }
        return null;
    }

    private void loadGif(String path) {
        imageView.setVisibility(View.GONE);
        gifView.setVisibility(View.VISIBLE);
        // The previous task is cancelled so its result cannot overwrite this one.
        if (loadTask != null) {
            loadTask.cancel();
        }
        loadTask = new ImageLoadTask(new ImageBytesCallback(this), path);
        TaskExecutor.getInstance().executeLight(loadTask);
    }

    public boolean isGifPath(String path) {
        if (path == null) {
            return false;
        }
        // The match ignores case, so "ANIM.GIF" also counts as a GIF.
        if (path.toLowerCase().endsWith(".gif")) {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_activity_appclean_view_image);
        imageView = findViewById(com.miui.maml.R.id.image);
        gifView = findViewById(R.id.gif_image);
        loadingView = findViewById(R.id.loading);
        emptyView = findViewById(R.id.empty_view);
        String filePath = getIntent().getStringExtra("file_path");
        // With no path, nothing is loaded and the layout stays as first inflated.
        if (TextUtils.isEmpty(filePath)) {
            return;// no image path specified,ignore
        }
        if (filePath != null) {
            File f = new File(filePath);
            setTitle(f.getName());
            if (isGifPath(filePath)) {
                loadGif(filePath);
            } else {
                loadImage(f);
            }
        } else {
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel();
        }
    }

    private void loadImage(File targetFile) {
        imageView.setVisibility(View.VISIBLE);
        gifView.setVisibility(View.GONE);
        ImageLoaderHelper.displayImage(com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.FILE.wrap(targetFile.getAbsolutePath()), imageView,
                ImageLoaderHelper.noCacheOptions, new ImageLoadStateListener(this));
    }

    /**
     * Ignores results that arrive after the activity is destroyed. Null bytes show the empty view
     * instead of starting the GIF.
     */
    void showImage(byte[] bytes) {
        if (isDestroyed()) {
            return;
        }
        if (bytes == null) {
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        } else {
            loadingView.setVisibility(View.GONE);
            gifView.setBytes(bytes);
            gifView.startAnimation();
        }
    }
}
