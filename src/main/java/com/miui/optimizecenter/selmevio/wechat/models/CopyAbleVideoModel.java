/*
 * A media file model that also records the id of the entry it belongs to, built from a file the
 * same way as MediaFileModel.createMediaFileModel.
 */
package com.miui.optimizecenter.selmevio.wechat.models;

import java.io.File;

public class CopyAbleVideoModel extends MediaFileModel {
    public int parentId;
    public void setParentId(int id){
        parentId = id;
    }

    public int getParentId(){
        return parentId;
    }

    public static CopyAbleVideoModel create(File file, int type, int parentId){
        CopyAbleVideoModel model = null;
        // File.length returns 0 for an empty or missing file, so both cases yield null instead of
        // a model.
        long fileSize = file.length();
        if (fileSize > 0){
            model = new CopyAbleVideoModel();
            model.setName(file.getName());
            model.setPath(file.getAbsolutePath());
            model.addFiles(model.getPath());
            model.setSize(fileSize);
            model.setmLastModifyTime(file.lastModified());
            model.setFileType(type);
            model.setParentId(parentId);
        }
        return model;
    }
}
