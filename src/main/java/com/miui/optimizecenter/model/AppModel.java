/*
 * Models one app-related scan entry, tagged by an integer file type, subtype and group id, plus an
 * auto-clean flag. The static factory builds an instance with the inherited scan fields preset.
 */
package com.miui.optimizecenter.model;

public class AppModel extends CleanModel {
    private int fileType;
    private int groupId;
    private boolean isAutoClean;
    private int subFileType;

    /**
     * Starts the entry empty, with size 0 and not advised for deletion, so size and files have to
     * be filled in afterwards. The id still comes from the shared counter in CleanModel.
     */
    public static AppModel newAppModel(int scanType, int fileType, int groupId) {
        AppModel appModel = new AppModel();
        appModel.setScanType(scanType);
        appModel.setSize(0);
        appModel.setIsAdviseDel(false);
        appModel.setFileType(fileType);
        appModel.setGroupId(groupId);
        return appModel;
    }

    public int getFileType() {
        return this.fileType;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public int getSubFileType() {
        return this.subFileType;
    }

    public boolean isAutoClean() {
        return this.isAutoClean;
    }

    public void setAutoClean(boolean isAutoClean) {
        this.isAutoClean = isAutoClean;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setSubFileType(int subFileType) {
        this.subFileType = subFileType;
    }
}
