/*
 * Queries the MediaStore files table of the external volume for entries of at least CRITICAL_SIZE
 * bytes, on its own thread. Each entry whose file still exists is reported as a LargeFileModel,
 * with a source label resolved through InternalWhiteList, and is marked as not advised for
 * deletion. The listener is cleared after the finish events, so each instance reports one scan.
 */
package com.miui.optimizecenter.manager.engine.mi;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.uselessmodel.LargeFileModel;
import com.miui.optimizecenter.whitelist.InternalWhiteList;

import java.io.File;

/**
 * 通过MediaStore查询存储中的大文件
 */
public class LargeFilesScaner extends Thread {
    /**
     * 大文件大小最小的临界值
     */
    private static final int CRITICAL_SIZE = 10 * 1024 * 1024;
    private AbsEngine.OnCleanEngineScanListener listener;
    private int scanType;
    private Context mContext;

    /**
     * 大文件扫描构造函数
     *
     * @param context
     *            context
     * @param scanType
     *            扫描类型
     * @param listener
     *            监听器
     */
    public LargeFilesScaner(Context context, int scanType,
                            AbsEngine.OnCleanEngineScanListener listener) {
        this.listener = listener;
        this.scanType = scanType;
        this.mContext = context.getApplicationContext();
    }

    public void scan() {
        this.start();
    }

    @Override
    public void run() {
        scanAllStorage();
    }

    /**
     * 扫描外部存储中的大文件，没有监听器时不扫描
     */
    private void scanAllStorage() {
        if (null == listener) {
            return;
        }
        listener.onScanStarted();
        listener.onTypeScanStarted(scanType);
        String volumeName = "external";

        Cursor cursor = null;
        String[] columns = new String[]{MediaStore.Files.FileColumns.DATA};
        // The threshold goes straight into the selection: 10 * 1024 * 1024 = 10485760, so only
        // rows whose SIZE column is at least 10485760 match.
        String selection = MediaStore.Files.FileColumns.SIZE + " >= "
                + CRITICAL_SIZE;
        try {
            cursor = mContext.getContentResolver().query(
                    MediaStore.Files.getContentUri(volumeName), columns,
                    selection, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String fullName = cursor.getString(0);
                    // Rows with an empty path are skipped without an onScan event.
                    if (TextUtils.isEmpty(fullName)) {
                        continue;
                    }
                    File file = new File(fullName);
                    if (listener != null) {
                        // onScan receives only the file name, while onTargetScan receives the full
                        // path.
                        listener.onScan(scanType, file.getName());
                    }
                    // MediaStore rows can outlive their files, so a row whose file is gone is
                    // scanned but not reported.
                    if (file.exists()) {
                        LargeFileModel info = new LargeFileModel();
                        // The size comes from the file itself, not from the MediaStore row, so it
                        // can differ from the value the selection matched.
                        info.setSize(file.length());
                        info.setName(file.getName());
                        info.setPath(fullName);
                        info.setFrom(mContext
                                .getString(InternalWhiteList.getResId(fullName)));
                        info.setScanType(scanType);
                        info.setAdviseDel(false);
                        if (null != listener) {
                            listener.onTargetScan(scanType, fullName, info);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed even after an exception, and a failing close is ignored so that
            // the finish events still go out.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
            if (null != listener) {
                // Reported as not cancelled because this scanner has no cancel path.
                listener.onTypeScanFinished(scanType, false);
                listener.onScanFinished();
                listener = null;
            }
        }
    }
}
