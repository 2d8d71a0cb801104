package com.miui.optimizecenter;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import android.content.Context;
import android.os.Process;
import android.os.storage.StorageManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.Locale;

/**
 * The host's media index: the platform's media provider, which the device fills from its storage, is
 * missing in Robolectric. This one answers MediaStore queries (files, images, videos, audio) from the
 * files in the emulated external storage, through SQLite like the platform's, so the app's own
 * selections and sort orders apply; a delete removes the matching files as the platform's does.
 */
public class MediaIndexProvider extends ContentProvider {

    /**
     * The emulated storage as a device shows it: the primary volume mounted (with a size: 64 GB,
     * 40 GB free, also for /data), and its files in the media index.
     */
    public static void register() {
        Context context = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        Shadows.shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("emulated", root, "Internal shared storage", Process.myUserHandle(),
                        Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        ShadowStatFs.registerStats(root, 16 * 1024 * 1024, 10 * 1024 * 1024, 10 * 1024 * 1024);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16 * 1024 * 1024, 10 * 1024 * 1024, 10 * 1024 * 1024);
        Robolectric.setupContentProvider(MediaIndexProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private static int mediaType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg": case "jpeg": case "png": case "gif": case "webp": case "bmp": case "heic": return 1;
            case "mp3": case "aac": case "amr": case "ogg": case "wav": case "flac": case "m4a": case "opus": return 2;
            case "mp4": case "3gp": case "mkv": case "avi": case "mov": case "webm": case "ts": case "flv": return 3;
            default: return 0;
        }
    }

    private static String mimeType(int mediaType, String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (ext.equals("apk")) return "application/vnd.android.package-archive";
        switch (mediaType) {
            case 1: return "image/" + (ext.equals("jpg") ? "jpeg" : ext);
            case 2: return "audio/" + ext;
            case 3: return "video/" + ext;
            default: return "application/octet-stream";
        }
    }

    private static void index(SQLiteDatabase db, File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                index(db, file);
                continue;
            }
            String name = file.getName();
            int type = mediaType(name);
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("_size", file.length());
            values.put("_display_name", name);
            values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            values.put("mime_type", mimeType(type, name));
            values.put("media_type", type);
            values.put("date_modified", file.lastModified() / 1000);
            values.put("date_added", file.lastModified() / 1000);
            values.put("datetaken", file.lastModified());
            values.put("duration", type == 3 || type == 2 ? 1000 : 0);
            values.put("bucket_display_name", dir.getName());
            values.put("bucket_id", dir.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
            values.put("parent", dir.getAbsolutePath().hashCode());
            db.insert("files", null, values);
        }
    }

    private static SQLiteDatabase indexStorage() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, _display_name TEXT,"
                + " title TEXT, mime_type TEXT, media_type INTEGER, date_modified INTEGER, date_added INTEGER,"
                + " datetaken INTEGER, duration INTEGER, width INTEGER, height INTEGER, orientation INTEGER,"
                + " bucket_display_name TEXT, bucket_id INTEGER, parent INTEGER, is_pending INTEGER DEFAULT 0,"
                + " is_trashed INTEGER DEFAULT 0, volume_name TEXT DEFAULT 'external_primary')");
        index(db, Environment.getExternalStorageDirectory());
        return db;
    }

    /** The media type that the uri's table holds (images/video/audio), or none for the files table. */
    private static String where(Uri uri, String selection) {
        String path = uri.getPath() == null ? "" : uri.getPath();
        String type = path.contains("/images/") ? "1" : path.contains("/video/") ? "3" : path.contains("/audio/") ? "2" : null;
        String id = uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+") ? uri.getLastPathSegment() : null;
        StringBuilder where = new StringBuilder();
        if (type != null) where.append("media_type=").append(type);
        if (id != null) where.append(where.length() > 0 ? " AND " : "").append("_id=").append(id);
        if (selection != null && !selection.isEmpty()) {
            where.append(where.length() > 0 ? " AND (" : "(").append(selection).append(')');
        }
        return where.length() == 0 ? null : where.toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = indexStorage();
        return new CursorWrapper(db.query("files", projection, where(uri, selection), selectionArgs, null, null, sortOrder)) {
            @Override
            public void close() {
                super.close();
                db.close();
            }
        };
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        try (SQLiteDatabase db = indexStorage();
             Cursor cursor = db.query("files", new String[]{"_data"}, where(uri, selection), selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                if (new File(cursor.getString(0)).delete()) count++;
            }
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
