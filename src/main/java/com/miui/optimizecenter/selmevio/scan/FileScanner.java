/*
 * Walks the file lists of junk-file sources on whatever thread runs it, turns each non-empty
 * regular file into a MediaFileModel and passes each one to a listener as soon as it is found. For
 * a source whose id already has a non-empty list in the MediaCache, run replays that list instead
 * of touching the disk; a scan that finishes uncancelled stores its list back into the cache. The
 * volatile cancelled flag, set by cancel from another thread, stops the walk, silences listener
 * callbacks and keeps partial results out of the cache.
 */
package com.miui.optimizecenter.selmevio.scan;

import com.miui.optimizecenter.appcleaner.models.MediaFileModel;
import com.miui.optimizecenter.manager.models.JunkFileModel;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.selmevio.ads.MediaCache;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class FileScanner implements Runnable {
    private MediaCache cache;
    /**
     * Holds at most one entry: the constructor adds the source only when it is non-null, and
     * nothing else adds to it.
     */
    private List<JunkFileModel> sources = new ArrayList<>();
    private FileScanner.ScanListener listener;
    private volatile boolean cancelled = false;

    public FileScanner(MediaCache media, JunkFileModel source) {
        this.cache = media;

        if (source != null) {
            this.sources.add(source);
        }
    }

    public void setListener(FileScanner.ScanListener listener) {
        this.listener = listener;
    }

    public void run() {
        for (JunkFileModel tempModel : this.sources) {
            List<MediaFileModel> videoList = this.cache.getFiles(tempModel.getId());
            // Cached results are reported again instead of rescanning the source
            if (videoList != null && !videoList.isEmpty()) {
                for (MediaFileModel media : videoList) {
                    this.dispatchTargetScan(media);
                }
                continue;
            }

            this.scanSource((JunkFileModel) tempModel);
        }

        // With no source, onScanFinished fires straight away; after cancel it never fires.
        if (!this.cancelled) {
            FileScanner.ScanListener listener = this.listener;
            if (listener != null) {
                listener.onScanFinished();
            }
        }
    }

    public void cancel() {
        this.cancelled = true;
    }

    /**
     * Breadth-first walk over the entry's paths using a queue, so files in shallow folders are
     * reported before those in deeper ones.
     */
    public void scanSource(JunkFileModel entry) {
        List<MediaFileModel> fileModelList = new ArrayList<>();
        Queue<String> fileQueue = new LinkedList<>();
        fileQueue.addAll(entry.getFileList());

        while(!fileQueue.isEmpty() && !this.cancelled){
            String mediaPath = fileQueue.remove();
            // Paths ending in ".nomedia" are skipped, whether they are files or folders.
            if (mediaPath.endsWith(".nomedia")) {
                continue;
            }
            File mediaFile = new File(mediaPath);
            // Anything that is not a non-empty regular file is treated as a folder; listFiles
            // returns null for an empty file, a missing path or an unreadable folder, so those are
            // dropped here.
            if (!mediaFile.isFile() || mediaFile.length() <= 0) {
                File[] fileList = mediaFile.listFiles();
                if (fileList == null) {
                    continue;
                }

                for(File f : fileList) {
                    if (this.cancelled) {
                        break;
                    }

                    if (!f.getAbsolutePath().endsWith(".nomedia")) {
                        // Non-empty children are reported at once; subfolders and empty files go
                        // back on the queue, where an empty file later yields null and is dropped.
                        if (f.isFile() && f.length() > 0) {
                            MediaFileModel file = new MediaFileModel(f, entry.getFileType(), entry.getId());
                            fileModelList.add(file);
                            this.dispatchTargetScan(file);
                        } else {
                            fileQueue.add(f.getAbsolutePath());
                        }
                    }
                }
            } else {
                MediaFileModel file = new MediaFileModel(mediaFile, entry.getFileType(), entry.getId());
                fileModelList.add(file);
                this.dispatchTargetScan(file);
            }
        }

        // An empty list is stored too, but run treats an empty cached list as missing, so such a
        // source is scanned again next time.
        if (!this.cancelled) {
            this.cache.setFiles(entry.getId(), fileModelList);
        }
    }

    public void dispatchTargetScan(MediaFileModel media) {
        if (!this.cancelled) {
            // The listener is read into a local once so the null check and the call use the same
            // reference.
            FileScanner.ScanListener listener = this.listener;
            if (listener != null) {
                listener.onTargetScan(media);
            }
        }

    }

    public interface ScanListener {
        void onTargetScan(MediaFileModel media);

        void onScanFinished();
    }
}
