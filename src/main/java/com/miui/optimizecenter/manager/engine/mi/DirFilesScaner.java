/*
 * Walks a directory below external storage breadth-first and, if it holds any files, reports them
 * all as one ObsoleteModel whose size is the sum of their lengths. The listener hears about each
 * visited directory and file as it is reached, plus a size event for each file. The listener is
 * cleared after the finish events, so one instance performs one scan, and a second run returns
 * without reporting.
 */
package com.miui.optimizecenter.manager.engine.mi;

import android.os.Environment;

import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.uselessmodel.AbsUselessModel;
import com.miui.optimizecenter.manager.uselessmodel.ObsoleteModel;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 整个目录的扫描器，结果汇总为一个{@link ObsoleteModel}
 */
public class DirFilesScaner implements Runnable {
    private String mDir;
    private int scanType;
    private AbsEngine.OnCleanEngineScanListener listener;

    @Override
    public void run() {
        scanDir();
    }

    /**
     *
     * @param dir 相对于外部存储根目录的文件夹路径
     * @param scanType 扫描类型-表示obsoleteModel对象
     * @param listener 监听器
     */
    public DirFilesScaner(String dir, int scanType,
                          AbsEngine.OnCleanEngineScanListener listener) {
        this.listener = listener;
        this.scanType = scanType;
        this.mDir = dir;
    }

    private void scanDir() {
        // 没有监听器时不扫描
        if (null == listener) {
            return;
        }
        listener.onScanStarted();
        listener.onTypeScanStarted(scanType);
        try {
            File SDCardDir = Environment.getExternalStorageDirectory();
            // mDir is appended to the root path as it stands, so it needs a leading separator:
            // "/Download" gives the root path followed by "/Download".
            File toBeScanDir = new File(SDCardDir.getAbsolutePath() + mDir);
            // A queue of directory paths gives breadth-first order: all files of a directory are
            // counted before any of its subdirectories is opened.
            Queue<String> dirPathQue = new LinkedList<>();

            dirPathQue.add(toBeScanDir.getAbsolutePath());
            File dir = null;
            long totoalSize = 0L;
            File[] childFiles;
            List<String> files = new ArrayList<String>();
            while (!dirPathQue.isEmpty()) {
                dir = new File(dirPathQue.remove());
                if(null != listener){
                    listener.onScan(scanType, dir.getAbsolutePath());
                }
                if (dir.isDirectory()) {
                    childFiles = dir.listFiles();
                    // An unreadable or empty directory gives null or an empty array and is skipped
                    // without error.
                    if(childFiles == null || childFiles.length == 0){
                        continue;
                    }
                    for(int i = 0; i < childFiles.length; i++){
                        if(childFiles[i].isFile()){
                            if(null != listener){
                                listener.onScan(scanType, childFiles[i].getAbsolutePath());
                                listener.onTargetScanFileSize(scanType, childFiles[i].getAbsolutePath(), childFiles[i].length(), null);
                            }
                            totoalSize += childFiles[i].length();
                            files.add(childFiles[i].getAbsolutePath());
                        } else if(childFiles[i].isDirectory()){
                            dirPathQue.add(childFiles[i].getPath());
                        }
                    }
                } else {
                    // Reached when a queued path is not a directory; a plain file here, such as
                    // mDir naming one file, becomes an entry in the list.
                    if(dir.isFile()){
                        if(null != listener){
                            listener.onTargetScanFileSize(scanType, dir.getAbsolutePath(), dir.length(), null);
                        }
                        totoalSize += dir.length();
                        files.add(dir.getAbsolutePath());
                    }
                }
            }
            // A tree with no files, even one with subdirectories, produces no model, only the
            // start and finish events.
            if(files.size() > 0){
                AbsUselessModel model = new ObsoleteModel();
                model.setName(toBeScanDir.getName());
                model.setPath(toBeScanDir.getAbsolutePath());
                model.setSize(totoalSize);
                model.setScanType(scanType);
                model.setPathList(files);
                if (null != listener) {
                    listener.onTargetScan(scanType, model.getPath(), model);
                }
            }
        } catch (Exception e) {
            // An exception during the walk drops the files gathered so far without a model, while
            // the finally block still sends the finish events.
            e.printStackTrace();
        } finally {
            if (null != listener) {
                // Cancellation is reported as false because this scanner has no cancel path.
                listener.onTypeScanFinished(scanType, false);
                listener.onScanFinished();
                listener = null;
            }
        }
    }
}
