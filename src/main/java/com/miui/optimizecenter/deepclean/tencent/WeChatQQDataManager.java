/*
 * Builds the starting group tree for a WeChat or QQ scan, and keeps one shared manager that holds
 * the current scan result and a cache of file-list groups keyed by integer id.
 * createInitialWeChatDataModel is static and adds four groups in a fixed order: normal, cache,
 * chat and unknown. It picks WeChat or QQ icons and strings by the scan type. saveData sets the
 * model that both lookup methods search. release clears the cache and drops the instance, so the
 * next getInstance starts with no data.
 */
package com.miui.optimizecenter.deepclean.tencent;

import android.content.Context;
import android.content.res.Resources;

import com.alterel.sdk.R;
import com.miui.optimizecenter.deepclean.tencent.models.WeChatQQDataModel;
import com.miui.optimizecenter.deepclean.tencent.models.WeChatQQGroupModel;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;

import java.util.HashMap;

public class WeChatQQDataManager {
	/**
	 * Group type ids passed to WeChatQQGroupModel and matched by findDataOfType; the values used
	 * are 0, 1, 2 and 4, and no group here uses 3.
	 */
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_CACHE = 1;
	public static final int TYPE_CHAT_DATA = 2;
	public static final int TYPE_UNKNOW = 4;	
	/**
	 * Current scan result; it stays null until saveData is called, and both lookup methods return
	 * null while it is null.
	 */
	private WeChatQQDataModel mData;

	private static WeChatQQDataManager INST;
	private HashMap<Integer, BaseGroupModel> mModelMediaFileListCache = new HashMap<Integer, BaseGroupModel>();
	
	private WeChatQQDataManager() {

	}
	
	public static WeChatQQDataModel createInitialWeChatDataModel(Context context,int selmeVioDataType){
		WeChatQQDataModel result = new WeChatQQDataModel();
		Resources res = context.getResources();
		// 8192 is the WeChat scan type, anything else is treated as QQ
		if(selmeVioDataType == 8192){
			// Only the normal group is built with the five-argument constructor (passing false)
			// and given clean tips; the other three use the four-argument form.
			WeChatQQGroupModel normalGroup = new WeChatQQGroupModel(
					R.drawable.icon_wechat_normal,
					res.getString(R.string.wechat_chat_data_type_normal),
					res.getString(R.string.wechat_chat_data_type_normal_desc),
					TYPE_NORMAL,
					false);
			normalGroup.setCleanTips(res.getString(R.string.wechat_chat_data_type_normal_clean_tips));
			result.addChild(normalGroup);
			
			WeChatQQGroupModel cacheGroup = new WeChatQQGroupModel(
					R.drawable.icon_wechat_cache,
					res.getString(R.string.wechat_chat_data_type_cache),
					res.getString(R.string.wechat_chat_data_type_cache_desc),
					TYPE_CACHE);
			result.addChild(cacheGroup);
			
			WeChatQQGroupModel chatGroup = new WeChatQQGroupModel(
					R.drawable.icon_wechat_chat,
					res.getString(R.string.wechat_chat_data_type_chat),
					res.getString(R.string.wechat_chat_data_type_chat_desc),
					TYPE_CHAT_DATA);
			result.addChild(chatGroup);
			
			// The unknown group reuses the cache icon rather than having its own.
			WeChatQQGroupModel otherGroup = new WeChatQQGroupModel(
					R.drawable.icon_wechat_cache,
					res.getString(R.string.wechat_chat_data_type_other),
					res.getString(R.string.wechat_chat_data_type_other_desc),
					TYPE_UNKNOW);
			result.addChild(otherGroup);

		}else{
			WeChatQQGroupModel normalGroup = new WeChatQQGroupModel(
					R.drawable.icon_qq_normal,
					res.getString(R.string.qq_data_type_normal),
					res.getString(R.string.qq_data_type_normal_desc),
					TYPE_NORMAL,
					false);
			normalGroup.setCleanTips(res.getString(R.string.qq_data_type_normal_clean_tips));
			result.addChild(normalGroup);
			
			WeChatQQGroupModel cacheGroup = new WeChatQQGroupModel(
					R.drawable.icon_qq_cache,
					res.getString(R.string.qq_data_type_cache),
					res.getString(R.string.qq_data_type_cache_desc),
					TYPE_CACHE);
			result.addChild(cacheGroup);
			
			WeChatQQGroupModel chatGroup = new WeChatQQGroupModel(
					R.drawable.icon_qq_chat,
					res.getString(R.string.qq_data_type_chat),
					res.getString(R.string.qq_data_type_chat_desc),
					TYPE_CHAT_DATA);
			result.addChild(chatGroup);
			
			WeChatQQGroupModel otherGroup = new WeChatQQGroupModel(
					R.drawable.icon_qq_cache,
					res.getString(R.string.qq_data_type_other),
					res.getString(R.string.qq_data_type_other_desc),
					TYPE_UNKNOW);
			result.addChild(otherGroup);
		}
		return result;
	}

	/**
	 * Synchronized, so concurrent first calls still create a single instance.
	 */
	public synchronized static  WeChatQQDataManager getInstance() {
		if (INST == null) {
			INST = new WeChatQQDataManager();
		}
		return INST;
	}

	public WeChatQQDataModel getData() {
		return mData;
	}

	public void saveData(WeChatQQDataModel weChatDataModel) {
		mData = weChatDataModel;
	}
	
	/**
	 * A second put with the same id replaces the earlier group.
	 */
	public void saveModelFileListCacheData(int modelId,BaseGroupModel model) {
		mModelMediaFileListCache.put(modelId, model);
	}
	
	public BaseGroupModel findModelFileListInCache(int modelId){
		return mModelMediaFileListCache.get(modelId);
	}
	
	public BaseGroupModel removeModelFileListInCache(int modelId){
		return mModelMediaFileListCache.remove(modelId);
	}
	/**
	 * Empties only the file-list cache; mData is left as it was.
	 */
	public void clearData() {
		mModelMediaFileListCache.clear();
	}

	/**
	 * After this, getInstance builds a fresh manager whose mData is null and whose cache is empty.
	 */
	public static void release() {
		if (INST != null) {
			INST.clearData();
		}
		INST = null;
	}
	
	/**
	 * Two-step lookup: find the group of the given type, then the model with the id inside that
	 * group; null if there is no data, no group of that type, or no match in it.
	 */
	public BaseAppUselessModel finModelWithTypeAndId(int mModelType,int mModelId) {
		if(mData != null){
			WeChatQQGroupModel groupModel = mData.findDataOfType(mModelType);
			if(groupModel != null){
				return groupModel.finModelWithId(mModelId);
			}
		}
		return null;
	}

	/**
	 * Searches the groups in child order and returns the first match, so if one id sits in both
	 * the normal and cache groups, the normal one is returned.
	 */
	public BaseAppUselessModel finModelWithId(int mModelId) {
		if(mData != null){
			for(int i = 0; i < mData.getChildCount();i++){
				WeChatQQGroupModel weChatGroupModel = mData.getChildAt(i);
				BaseAppUselessModel target = weChatGroupModel.finModelWithId(mModelId);
				if(target != null)
					return target;
			}
		}
		return null;
	}
}
