/*
 * A category of the root model that holds the items of one data type. It also keeps the icon
 * resource, name and description shown for the category, and a flag for whether details are shown,
 * which is true unless the five-argument constructor sets it.
 */
package com.miui.optimizecenter.selmevio.wechat.models;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;

public class WeChatGroupModel extends BaseGroupModel {

    private int iconResId;
    /**
     * Key that WeChatDataModel.findDataOfType matches to route items into this group.
     */
    private int dataType;
    private boolean showDetail = true;

    public WeChatGroupModel(int iconResId, String grouName, String desc, int dataType){
        super();
        setName(grouName);
        setDesc(desc);
        this.iconResId = iconResId;
        this.dataType = dataType;
    }

    public int getIconResId() {
        return iconResId;
    }
    public boolean isShowDetail() {
        return showDetail;
    }

    public WeChatGroupModel(int iconResId, String grouName, String desc, int dataType, boolean showDetail){
        this(iconResId, grouName, desc, dataType);
        this.showDetail = showDetail;
    }

    public int getDataType() {
        return dataType;
    }

    /**
     * Returns the first child with the given id, or null when none matches.
     */
    public BaseAppUselessModel finModelWithId(int id) {
        for(BaseAppUselessModel model : getChilds()){
            if(model.getId() == id){
                return model;
            }
        }

        return null;
    }
}
