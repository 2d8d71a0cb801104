/*
 * Keeps one process-wide holder for the WeChat cleanup result tree and a per-id cache of media
 * file groups. A caller builds the four-group skeleton with createInitialWeChatDataModel, stores
 * it with saveData, and later looks items up by group type and id or by id alone. Both lookups
 * return null until data is saved. clearData and release drop the tree and the cache, and release
 * also discards the instance so the next getInstance starts empty.
 */
package com.miui.optimizecenter.selmevio.wechat;

import android.content.Context;
import android.content.res.Resources;

import com.alterel.sdk.R;
import com.miui.optimizecenter.selmevio.wechat.models.WeChatDataModel;
import com.miui.optimizecenter.selmevio.wechat.models.WeChatGroupModel;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;

import java.util.HashMap;

public class WeChatDataManager {
    /**
     * Created lazily by getInstance and set back to null by release.
     */
    private static WeChatDataManager INST = null;
    private WeChatDataModel mData;
    /**
     * Keyed by model id. Saving again under the same id replaces the earlier group, and lookups
     * for an id never saved return null.
     */
    private HashMap<Integer, BaseGroupModel> mModelMediaFileListCache = new HashMap<Integer, BaseGroupModel>();
    /**
     * Group type codes given to the groups built below and passed to findDataOfType for lookups;
     * the values run 0, 1, 2, 4.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_WECHAT_CACHE = 1;
    public static final int TYPE_WECHAT_CHAT_DATA = 2;
    public static final int TYPE_WECHAT_UNKNOW = 4;
    private WeChatDataManager(){}

    /**
     * Adds the groups in a fixed order: normal, cache, chat, other. This is also the order
     * finModelWithId searches them. Only the normal group is built with the extra false argument
     * and clean tips, and the other group reuses the cache icon.
     */
    public static WeChatDataModel createInitialWeChatDataModel(Context context) {
        WeChatDataModel result = new WeChatDataModel();
        Resources res = context.getResources();

        WeChatGroupModel normalGroup = new WeChatGroupModel(R.drawable.icon_wechat_normal,
                res.getString(R.string.wechat_chat_data_type_normal),
                res.getString(R.string.wechat_chat_data_type_normal_desc),
                TYPE_NORMAL, false);
        normalGroup.setCleanTips(res.getString(R.string.wechat_chat_data_type_normal_clean_tips));
        result.addChild(normalGroup);

        WeChatGroupModel cacheGroup = new WeChatGroupModel(R.drawable.icon_wechat_cache,
                res.getString(R.string.wechat_chat_data_type_cache),
                res.getString(R.string.wechat_chat_data_type_cache_desc),
                TYPE_WECHAT_CACHE);
        result.addChild(cacheGroup);

        WeChatGroupModel chatGroup = new WeChatGroupModel(R.drawable.icon_wechat_chat,
                res.getString(R.string.wechat_chat_data_type_chat),
                res.getString(R.string.wechat_chat_data_type_chat_desc),
                TYPE_WECHAT_CHAT_DATA);
        result.addChild(chatGroup);

        WeChatGroupModel otherGroup = new WeChatGroupModel(R.drawable.icon_wechat_cache,
                res.getString(R.string.wechat_chat_data_type_other),
                res.getString(R.string.wechat_chat_data_type_other_desc),
                TYPE_WECHAT_UNKNOW);
        result.addChild(otherGroup);

        return result;
    }

    /**
     * Synchronized so two threads calling at once cannot both see null and create separate
     * instances.
     */
    public static synchronized WeChatDataManager getInstance() {
        if (INST == null) {
            INST = new WeChatDataManager();
        }
        return INST;
    }

    public WeChatDataModel getData() {
        return mData;
    }

    public void saveData(WeChatDataModel weChatDataModel) {
        this.mData = weChatDataModel;
    }

    public void saveModelFileListCacheData(int modelId, BaseGroupModel model){
        mModelMediaFileListCache.put(modelId, model);
    }

    public BaseGroupModel findModelFileListInCache(int modelId){
        return mModelMediaFileListCache.get(modelId);
    }

    public BaseGroupModel removeModelFileListInCache(int modelId) {
        return mModelMediaFileListCache.remove(modelId);
    }

    public void clearData() {
        this.mData = null;
        mModelMediaFileListCache.clear();
    }

    /**
     * Clears the current instance first, so any caller still holding it also sees no data, then
     * drops it.
     */
    public static void release() {
        if (INST != null) {
            INST.clearData();
        }
        INST = null;
    }

    /**
     * find model with type and model id
     */
    public BaseAppUselessModel finModelWithTypeAndId(int mModelType, int mModelId) {
        if (mData != null) {
            // Returns null when nothing is saved or no group has this type; the id is searched
            // only inside that one group.
            WeChatGroupModel groupModel = mData.findDataOfType(mModelType);
            if (groupModel != null) {
                return groupModel.finModelWithId(mModelId);
            }
        }
        return null;
    }

    /**
     * find model with id
     */
    public BaseAppUselessModel finModelWithId(int mModelId) {
        if (mData != null) {
            // Scans groups in child order and returns the first match, so an id present in two
            // groups resolves to the earlier one. Returns null when nothing matches or no data is
            // saved.
            for (int i = 0; i < mData.getChildCount(); i ++) {
                WeChatGroupModel weChatGroupModel = mData.getChildAt(i);
                BaseAppUselessModel model = weChatGroupModel.finModelWithId(mModelId);
                if (model != null) {
                    return model;
                }
            }
        }
        return null;
    }
}
