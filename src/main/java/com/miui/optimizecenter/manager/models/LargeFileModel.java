/*
 * Models a large file found by scanning, with an extra free-form origin string.
 */
package com.miui.optimizecenter.manager.models;

public class LargeFileModel extends BaseAppUselessModel {
    /**
     * Threshold of 10 × 1024 × 1024 = 10,485,760 bytes.
     */
    public static final long MIN_SIZE = 1024 * 1024 * 10;
    private String mFrom;
    public LargeFileModel () {

    }

    /**
     * Copies the scan fields from another model; null yields an empty model, and the origin string
     * is never copied.
     */
    public LargeFileModel(BaseAppUselessModel model) {
        if (model != null) {
            setScanType(model.getScanType());
            setPath(model.getPath());
            addFiles(model.getFileList());
            setDesc(model.getDesc());
            setPackageName(model.getPackageName());
            setName(model.getName());
            setSize(model.getSize());
            setIsAdviseDel(model.isAdviseDel());
            setIsChecked(model.isChecked());
        }
    }

    public String getFrom() {
        return mFrom;
    }

    public void setFrom(String from) {
        mFrom = from;
    }
}
