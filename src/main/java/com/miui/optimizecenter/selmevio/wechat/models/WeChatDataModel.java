/*
 * Root model whose children are WeChatGroupModel categories, each identified by a data type; items
 * found later are routed into the category whose type matches.
 */
package com.miui.optimizecenter.selmevio.wechat.models;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;

public class WeChatDataModel extends BaseGroupModel {
    @Override
    public void addChild(BaseAppUselessModel child) {
        // Rejects every other child type. Java picks the overload by static type, so even a
        // WeChatGroupModel passed as a BaseAppUselessModel lands here and throws.
        throw new IllegalArgumentException("not support class type \uff1a" + child.getClass());
    }

    public void addChild(WeChatGroupModel child) {
        super.addChild(child);
    }

    public WeChatGroupModel getChildAt(int childIndex) {
        return (WeChatGroupModel) super.getChildAt(childIndex);
    }

    /**
     * Synchronized, so concurrent callers insert one at a time. An item whose type has no category
     * is dropped silently.
     */
    synchronized public void addChild(int dataType, BaseAppUselessModel baseModel) {
        WeChatGroupModel weChatGroupModel = findDataOfType(dataType);
        if(weChatGroupModel != null){
            weChatGroupModel.addChild(baseModel);
        }

    }

    public WeChatGroupModel findDataOfType(int type){
        // Linear scan in child order, and the first category with the type wins.
        for(int i = 0; i < getChildCount(); i++){
            WeChatGroupModel weChatGroupModel = getChildAt(i);
            if(weChatGroupModel.getDataType() == type){
                return weChatGroupModel;
            }
        }

        return null;
    }
}
