/*
 * Converts an AbsUselessModel into a new BaseAppUselessModel by copying its fields one by one, and
 * gives null for null input.
 */
package com.miui.optimizecenter.manager.models;

import com.miui.optimizecenter.manager.uselessmodel.AbsUselessModel;

public class TempModelTranslator {

    public static final BaseAppUselessModel translate(AbsUselessModel uselessModel) {
        BaseAppUselessModel model = null;
        if (uselessModel != null) {
            model = new BaseAppUselessModel();
            model.setFileType(uselessModel.getFileType());
            model.setName(uselessModel.getName());
            model.setIsChecked(uselessModel.isChecked());
            model.setDesc(uselessModel.getDesc());
            model.setSize(uselessModel.getSize());
            model.setIsAdviseDel(uselessModel.isAdviseDel());
            model.setGroupIds(uselessModel.getGroupId());
            model.setPath(uselessModel.getPath());
            model.setScanType(uselessModel.getScanType());
            model.setPackageName(uselessModel.getPackageName());
            // If the path list is null or empty, the single path is used instead, so the file set
            // always gets at least one entry; that entry is null when the path is null.
            if (uselessModel.getPathList() != null && uselessModel.getPathList().size() > 0) {
                model.addFiles(uselessModel.getPathList());
            } else {
                model.addFiles(model.getPath());
            }
        }
        return model;
    }
}
