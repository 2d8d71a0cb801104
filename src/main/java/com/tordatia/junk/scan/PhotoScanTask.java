/*
 * Lists the images and videos known to the platform media store that lie under the device's
 * storage directories, and hands each one to the callback as a MediaFile. scan wraps the query
 * between a start message and an end message. queryPhotos first loads scanDirs, then walks the
 * cursor newest-modified first, keeping a row only when its path begins with one of those
 * directories. A stop request from the given ScanTask is polled once per row.
 */
package com.tordatia.junk.scan;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.tordatia.junk.bean.MediaFile;
import com.tordatia.junk.engine.IJunkRequest;
import com.tordatia.junk.util.JunkUtils;
import com.tordatia.junk.util.PathUtil;
import com.tordatia.junk.util.StorageDirFinder;

import java.util.ArrayList;

public class PhotoScanTask extends ScanTaskSupport.ScanTaskAdapter implements ScanTaskContract {
    /**
     * 扫描结束的消息
     */
    public final static int MSG_END = 1;
    /**
     * 扫描到的文件名的消息 obj:文件名
     */
    public final static int MSG_FILE_NAME = 2;
    /**
     * 扫描到的文件
     */
    public final static int MSG_FILE_FOUND = 3;
    /**
     * 扫描到的文件总数
     */
    public final static int MSG_TOTAL_COUNT = 4;
    /**
     * 解析结束的消息
     */
    public final static int MSG_ITEM_DONE = 5;
    /**
     * 开始扫描的消息
     */
    public final static int MSG_START = 6;
    public final static String CAMERA_DIR = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
    /**
     * Computed once when the class loads: the decimal String.hashCode of the normalized camera
     * path.
     */
    public final static String CAMERA_DIR_HASH = hashPath(CAMERA_DIR);
    ArrayList<String> scanDirs = null;
    /**
     * Paths that normalize to the same string give the same key.
     */
    public static String hashPath(String path) {
        String key = PathUtil.normalize(path);
        return String.valueOf(key.hashCode());
    }

    @Override
    public boolean isFilter(String path) {
        // This task excludes no path.
        return false;
    }

    private void loadScanDirs() {
        String basedir = Environment.getExternalStorageDirectory().toString();
        StorageDirFinder finder = new StorageDirFinder();
        // A null result falls back to the primary external storage directory alone. An empty list
        // is kept as is, so no media row matches and nothing is reported. If the result is null
        // and that directory string is empty, scanDirs stays null and queryPhotos returns false.
        scanDirs = finder.findStorageDirs();

        if (!TextUtils.isEmpty(basedir) && scanDirs == null) {
            scanDirs = new ArrayList<String>();
            scanDirs.add(basedir);
        }
    }

    @Override
    public boolean scan(final ScanTask task) {
        boolean bRet = false;
        try{
            if(null!=callback){
                callback.callbackMessage(MSG_START, 0, 0, null);
            }
            bRet = queryPhotos(task);
        }finally{
            if(null!=callback){
                callback.callbackMessage(MSG_END, 0, 0, null);
            }
        }

        return bRet;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private boolean queryPhotos(final ScanTask task) {
        // This column order fixes the cursor indexes 0 to 7 read in the loop below, so reordering
        // one means changing both.
        String[] projection_targetApi11 = { "_id", MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.MIME_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Files.FileColumns.DATE_ADDED };


        loadScanDirs();

        if(null==scanDirs){
            return false;
        }

        Cursor cursor = null;
        Uri uri = null;

        // 只取图片和视频
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=1 or "
                + MediaStore.Files.FileColumns.MEDIA_TYPE + "=3";
        // Adds a condition on format and requires a positive size, so empty files are never
        // listed.
        String true_selection = "(" + selection + ")" + " and format!=12289" + " and _size > 0";

        // Newest modification first, so callers see recent media before older media.
        String sort = "date_modified DESC";

        try {
            ContentResolver cr = JunkUtils.getContext().getContentResolver();
            uri = MediaStore.Files.getContentUri("external");
            cursor = cr.query(uri, projection_targetApi11, true_selection, null, sort);

            if (null != cursor && cursor.moveToFirst()) {
                String abfile;
                long mediaid;
                long cdatetaken;
                long cdateadded;
                long type;
                long msize;
                long clastmodify;
                String cmimetype;

                if(null!=callback){
                    // The total counts matching rows before the directory filter, so it can exceed
                    // the number of files actually reported.
                    callback.callbackMessage(MSG_TOTAL_COUNT, cursor.getCount(), 0, null);
                }

                do {
                    // Stopping breaks out with the rows read so far already reported, and the
                    // method still returns true.
                    if (null != task && task.checkStop()) {
                        break;
                    }

                    mediaid = cursor.getLong(0);
                    abfile = cursor.getString(1);
                    msize = cursor.getLong(2);
                    clastmodify = cursor.getLong(3);
                    cmimetype = cursor.getString(4);
                    type = cursor.getInt(5);
                    cdatetaken = cursor.getLong(6);
                    cdateadded = cursor.getLong(7);

                    if (TextUtils.isEmpty(abfile)) {
                        // continue in a do-while still runs moveToNext, so a row with no path is
                        // simply skipped.
                        continue;
                    }

                    boolean infile = false;
                    for (String dir:scanDirs) {
                        // Plain prefix test on normalized strings; the first matching directory
                        // ends the search.
                        if (PathUtil.normalize(abfile).startsWith(PathUtil.normalize(dir))) {
                            infile = true;
                            break;
                        }
                    }

                    if (infile) {
                        MediaFile media = new MediaFile(IJunkRequest.EM_JUNK_DATA_TYPE.MYPHOTO);
                        media.setPath(abfile);
                        media.setMediaId(mediaid);
                        media.setLastModified(clastmodify);
                        media.setSize(msize);
                        media.setMimeType(cmimetype);
                        // Media type 1 stays 1 and any other value is stored as 3, matching the
                        // two types the selection allows.
                        media.setMediaType(type == 1 ? 1 : 3);
                        media.setDateTaken(cdatetaken);
                        media.setDateAdded(cdateadded);


                        if(null!=callback){
                            int index = abfile.lastIndexOf('/');
                            // The slice starts at the last slash, so /DCIM/a.jpg gives /a.jpg; a
                            // path with no slash is sent whole.
                            String filename = (index < 0) ? abfile : abfile.substring(index);
                            // Each kept file produces three messages in this order: the name, the
                            // MediaFile, then item done.
                            callback.callbackMessage(MSG_FILE_NAME, 0, 0, filename);
                            callback.callbackMessage(MSG_FILE_FOUND, 0, 0, media);
                            callback.callbackMessage(MSG_ITEM_DONE, 0, 0, null);
                        }
                    }
                } while (cursor.moveToNext());
            }

            // Closed here on the normal path; the finally block closes it only if an exception
            // left it open.
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            // Exceptions are printed and the method returns false, as it does when scanDirs is
            // null.
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return true;
    }

    public void onReset() {

    }

    public void onStatusChanged(byte newStatus) {

    }

    @Override
    public String getTaskDesc() {
        return "PhotoScanTask";
    }
}
