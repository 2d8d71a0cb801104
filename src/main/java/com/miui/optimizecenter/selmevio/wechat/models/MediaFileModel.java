/*
 * Describes one media file found on disk, with its size, path, type, modification time and an
 * optional duration. The static factory turns a File into a model, or into null when the file has
 * no content.
 */
package com.miui.optimizecenter.selmevio.wechat.models;

import android.content.Context;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.io.File;
import java.util.List;

public class MediaFileModel extends BaseAppUselessModel {
    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000.
     */
    public static final long DAY_MILLIS = 24*60*60*1000L;
    private long duration;
    private long mLastModifyTime;
    public MediaFileModel(){
        // -1 marks a duration that has not been set.
        duration = -1L;
    }
    public void setDuration(long duration){
        this.duration = duration;
    }

    public long getDuration(){
        return duration;
    }

    public void setmLastModifyTime(long mLastModifyTime) {
        this.mLastModifyTime = mLastModifyTime;
    }

    public long getmLastModifyTime(){
        return mLastModifyTime;
    }

    @Override
    public void clear(Context context) {
        super.clear(context);
    }

    public List<String> mDeleteFiles;

    public static MediaFileModel createMediaFileModel(File file, int type){
        MediaFileModel model = null;
        long fileSize = file.length();
        // Zero-length or missing files give null, so callers must check the result.
        if (fileSize > 0){
            model = new MediaFileModel();
            model.setName(file.getName());
            model.setPath(file.getAbsolutePath());
            // The file's own path is also added to the model's list of files.
            model.addFiles(model.getPath());
            model.setSize(fileSize);
            model.setmLastModifyTime(file.lastModified());
            model.setFileType(type);
        }
        return model;
    }
}
