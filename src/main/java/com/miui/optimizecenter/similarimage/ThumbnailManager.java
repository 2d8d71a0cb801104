/*
 * Resolves MediaStore mini-kind thumbnail files for images and caches each found thumbnail path
 * under the original image path in a single shared instance. getThumbnail first looks up an
 * existing thumbnail row. If none points to a real file, it calls MediaStore's getThumbnail to
 * have one produced and then queries again. getThumbnailPath reads only the cache, so it has an
 * entry only after getThumbnail has succeeded for that path.
 */
package com.miui.optimizecenter.similarimage;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ThumbnailManager {
    private static String Tag = ThumbnailManager.class.getName();
    private static ThumbnailManager mInstance = null;
    /**
     * Maps an original image path to its thumbnail file path; it is a plain HashMap with no
     * locking of its own.
     */
    private Map<String, String> mThumbnailCache;

    private ThumbnailManager() {
        mThumbnailCache = new HashMap<String, String>();
    }

    public static synchronized ThumbnailManager getInstance() {
        if (mInstance == null) {
            mInstance = new ThumbnailManager();
        }
        return mInstance;
    }

    /**
     * Returns an empty string, not null, for a path that has not been cached.
     */
    public String getThumbnailPath(String originFilePath) {
        if (!mThumbnailCache.containsKey(originFilePath)) {
            return "";
        }
        return mThumbnailCache.get(originFilePath);
    }

    public String getThumbnail(Context context, String imagePath, long imageId) throws IOException {
        String thumbPath = null;
        String path = queryThumbnail(context, imageId,
                MediaStore.Images.Thumbnails.MINI_KIND);
        if (path != null && new File(path).isFile()) {
            mThumbnailCache.put(imagePath, path);
            return path;
        }

        // With inJustDecodeBounds set, the call serves to make MediaStore create the thumbnail
        // rather than to decode pixels; any bitmap it does return is recycled at once.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
                imageId, MediaStore.Images.Thumbnails.MINI_KIND, options);
        if (bitmap != null) {
            bitmap.recycle();
        }

        path = queryThumbnail(context, imageId,
                MediaStore.Images.Thumbnails.MINI_KIND);
        if (path == null) {
            Log.e(Tag, "query image thumbnail fail, image id " + imageId);
        } else if (!new File(path).exists()) {
            Log.e(Tag, "thumbnail file path not exist, " + path);
        } else {
            mThumbnailCache.put(imagePath, path);
            thumbPath = path;
        }

        // Null means both lookups failed; the reason is only logged.
        return thumbPath;
    }

    /**
     * Returns the DATA column of the first thumbnail row for the image id and mini kind, or null
     * when no row matches.
     */
    private String queryThumbnail(Context context, long imageId, int kind) throws IOException{
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Thumbnails.DATA},
                    "image_id=? AND kind =? ",
                    new String[]{String.valueOf(imageId), String.valueOf(MediaStore.Images.Thumbnails.MINI_KIND)}, null);

            if (cursor == null || !cursor.moveToFirst() || cursor.getCount() <= 0) {
                return null;
            }

            String path = cursor.getString(0);
            return path;
        } catch (Exception e) {
            Log.e(Tag, "queryThumbnail", e);
            throw new IOException(e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

}
