/*
 * Parses a server layout response into an ordered list of models for the result page, and builds
 * the request that fetches it. create reads the header fields and always puts a clean-size item
 * first. It then walks the data array through addItem, which dispatches on each item's type code
 * and recurses into card rows. The recursion shares one list of recommendable functions that is
 * used up as it goes. Items inside a card are routed through the static addModel, which applies
 * the card's paging. post fills in channel, device, storage and news-setting parameters and
 * returns the server's reply.
 */
package com.miui.optimizecenter.result;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alterel.sdk.R;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.AdScoreAnalytics;
import com.miui.optimizecenter.common.StorageHelper;
import com.miui.optimizecenter.config.NewsConfiguration;
import com.miui.optimizecenter.util.NetUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import miui.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataModel implements Serializable {

	private static final long serialVersionUID = 768828660535346933L;

	public static final String TYPE_LAYOUT = "01";
	public static final String TYPE_NEWS = "02";

	/**
	 * Ads take these two ids in turn as addItem builds them, starting with POST_ID1.
	 */
	private static final long POST_ID1 = 123L;
	private static final long POST_ID2 = 456L;

	public static final String PARAM_CHANNEL = "channel";
	public static final String PARAM_DATA_VERSION = "dataVersion";

	public static final String PARAM_LAYOUT_ID = "layoutId";
	public static final String PARAM_INIT = "init";
	private static final String PARAM_SETTING = "setting";
	
	/**
	 * The values sent under these keys are the device's total and free internal storage, taken in
	 * post.
	 */
	public static final String PARAM_TOTAL_STOREAE = "ds";
	public static final String PARAM_STOREAE_AVAILABLE = "dsa";

	private String type;
	private String dataVersion;
	private String layoutId;
	private boolean initSuccess;
	private String testKey;
	
	/**
	 * The render list in display order. Items added through the instance addModel get this model's
	 * testKey stamped on them.
	 */
	private List<BaseModel> models = new ArrayList<BaseModel>();
	
	/**
	 * Flipped each time an ad item is reached, to choose between POST_ID1 and POST_ID2.
	 */
	private boolean firstLoadAD;

	public List<BaseModel> getModels() {
		return models;
	}

	public void setModels(List<BaseModel> models) {
		this.models = models;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDataVersion() {
		return dataVersion;
	}

	public void setDataVersion(String dataVersion) {
		this.dataVersion = dataVersion;
	}

	public String getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(String layoutId) {
		this.layoutId = layoutId;
	}

	public boolean isInitSuccess() {
		return initSuccess;
	}

	public void setInitSuccess(boolean initSuccess) {
		this.initSuccess = initSuccess;
	}
	
	public String getTestKey() {
		return testKey;
	}

	public void setTestKey(String testKey) {
		this.testKey = testKey;
	}

	/**
	 * Null models are ignored. testKey must already be set, because it is copied onto the model
	 * here; create sets it before adding anything.
	 */
	private void addModel(BaseModel model) {
		if (model != null) {
			model.setTestKey(testKey);
			models.add(model);
		}
	}
	
    public boolean isFirstLoadAD() {
        return firstLoadAD;
    }

    public void setFirstLoadAD(boolean firstLoadAD) {
        this.firstLoadAD = firstLoadAD;
    }
    
    /**
     * Returns null when the data array is empty. A missing "data" key makes getJSONArray throw
     * JSONException. initSuccess is true only when status is exactly 1.
     */
    public static DataModel create(JSONObject json,boolean canLoadAd) throws JSONException {
        DataModel model = new DataModel();
        model.type = json.optString("type");
        model.dataVersion = json.optString("dataVersion");
        model.layoutId = json.optString("layoutId");
        model.initSuccess = json.optInt("status")==1;
        model.testKey = json.optString("tn");
        model.setFirstLoadAD(true);
        JSONArray dataArray = json.getJSONArray("data");
        int length = dataArray.length();
        if (length == 0) {
            model = null;
        } else {
            // functionArray holds every candidate function. configFunction collects the
            // functionIds of "002" items at the top level of data, so recommendations skip
            // functions the layout already shows. Nested card children are not scanned.
            JSONArray functions = json.optJSONArray("functions");
            ArrayList<JSONObject> functionArray = new ArrayList<JSONObject>(0);
            Set<String> configFunction = new HashSet<String>(0);
            if (functions != null) {
                for (int i = 0; i < functions.length(); i++) { 
                     functionArray.add(functions.getJSONObject(i));
                }
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObj = dataArray.getJSONObject(i);
                    String typeItem = jsonObj.optString("type");
                    JSONObject dataItem = jsonObj.optJSONObject("data");
                    if ("002".equals(typeItem)) {
                        String functionId = dataItem.optString("functionId");
                        configFunction.add(functionId);
                    }
                }
            }
            // CleanSize is added before any other item, so it sits at index 0 whether or not
            // addItem later fills it in.
            CleanSize cleanSize = new CleanSize();
            model.addModel(cleanSize);
            addItem(dataArray, functionArray, configFunction, model, null, cleanSize, null,canLoadAd);
        }
        return model;
    }
    
    /**
     * Adds each "002" child that parses to a Function to parentModel. Other types are skipped.
     */
    private static void addFuncitonChirlden(JSONArray dataArray,Function parentModel) throws JSONException{
        int length = dataArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObj = dataArray.getJSONObject(i);
            String typeItem = jsonObj.optString("type");
            JSONObject dataItem = jsonObj.optJSONObject("data");
            if ("002".equals(typeItem)) {
                Function item  = Function.create(dataItem);
                if (parentModel != null && item != null) {
                    parentModel.addModel(item);
                }
            }  
        }
    }
    
    /**
     * Same as addFuncitonChirlden, but for "003" activity children gathered under a MiActivity.
     */
    private static void addActivityChirlden(JSONArray dataArray,MiActivity parentModel) throws JSONException{
        int length = dataArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObj = dataArray.getJSONObject(i);
            String typeItem = jsonObj.optString("type");
            JSONObject dataItem = jsonObj.optJSONObject("data");
            if ("003".equals(typeItem)) {
                MiActivity item  = MiActivity.create(dataItem);
                if (parentModel != null && item != null) {
                    parentModel.addModel(item);
                }
            }  
        }
    }
    
    /**
     * Handles items in order. Type codes are checked before rowType, so an item typed "002"
     * through "005" never takes the card branch. A card's children are handled by a recursive call
     * with the card's title, no CleanSize and the card itself, and they consume the same
     * functionArray.
     */
    private static void addItem(JSONArray dataArray,
            ArrayList<JSONObject> functionArray, Set<String> configFunction,
            DataModel model, String cardTitle, CleanSize cleanSize,
            CardTitle card,boolean canLoadAd) throws JSONException {
        int length = dataArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObj = dataArray.getJSONObject(i);
            String typeItem = jsonObj.optString("type");
            JSONObject dataItem = jsonObj.optJSONObject("data");
            if ("002".equals(typeItem)) {
                Function function = Function.create(dataItem);
                // A failed parse yields null here, and getRecommend then substitutes the next
                // unused function from the server list.
                function = getRecommend(function, functionArray, configFunction);
                if (function != null) {
                    model.addModel(function);
                }
            } 
            else if ("001".equals(typeItem) || "0010".equals(typeItem))
            {
                // The clean-size header is filled only from the first item at this level, with
                // template 70, and only at the top level, since recursive calls pass a null
                // cleanSize. Every other "001"/"0010" item becomes an ad, and only when canLoadAd
                // is true.
                if(cleanSize!=null && i == 0 && dataItem.optInt("template", 0) ==70){
                    cleanSize.init(dataItem);
                    AdScoreAnalytics.recordAdTriggerId(cleanSize.getTriggerId());
                }else if(canLoadAd){
					long post_id = POST_ID1;
					if (model.isFirstLoadAD()) {
						post_id = POST_ID1;
					} else {
						post_id = POST_ID2;
					}
					// The flag flips even when Advertisement.create returns null. Ids therefore go
					// 123, 456, 123 by position among the ad items, not among the ads that were
					// created.
					model.setFirstLoadAD(!model.firstLoadAD);
					Advertisement beerus = Advertisement.create(post_id,
							dataItem);
					if (beerus != null) {
                                            beerus.setTestId(model.layoutId);
					    addModel(model, card, beerus);
						AdScoreAnalytics.recordAdTriggerId(beerus
								.getTriggerId());
					}
				}
			}
			else if ("003".equals(typeItem)) {
				MiActivity miActivity = MiActivity.create(dataItem);
				if (miActivity != null) {
					model.addModel(miActivity);
				}
                        } else if ("004".equals(typeItem)) {
                            News news = new News(dataItem);
                            // At the top level cardTitle is null, so news there gets the hot_today
                            // string as its detail title.
                            String title = cardTitle;
                            if (TextUtils.isEmpty(title)) {
                                title = Application.getInstance().getString(
                                        R.string.hot_today);
                            }

                            news.setDetailTitle(title);
                            addModel(model, card, news);
                        } else if ("005".equals(typeItem)) {
                            List<BaseModel> models = model.models;
                            // A separator is added only when the list already has something and
                            // its last item is not a Line. This rules out doubled separators. It
                            // is added directly, so it gets no testKey.
                            if (!models.isEmpty()
                                    && !(models.get(models.size() - 1) instanceof Line)) {
                                model.models.add(new Line());
                            }
                        } else if ("card".equals(jsonObj.optString("rowType"))) {
                            if (CardTitle
                                    .isSupportCard(jsonObj.optInt("template"))) { 
                                JSONArray child = jsonObj.optJSONArray("list");
                                CardTitle mtitle = new CardTitle(jsonObj);
                                if (child != null && child.length() > 0) {
                                    // Template 5 cards merge their "003" children into one
                                    // MiActivity with template 1001. That group and its title are
                                    // shown only if at least three activities parsed. The title is
                                    // added directly, without the testKey stamp.
                                    if (mtitle.getTemplate() == 5) {
                                        MiActivity miactivity = new MiActivity();
                                        miactivity
                                                .setTemplate(1001);
                                        addActivityChirlden(child, miactivity);
                                        if (miactivity.getModelSize() >= 3) {
                                            model.models.add(mtitle);
                                            model.addModel(miactivity);
                                        }
                                    } else {
                                        // A hidden title is still passed on as the card for its
                                        // children, so paging and card ids apply to them.
                                        if (mtitle.isVisible())
                                            model.addModel(mtitle);
                                        addItem(child, functionArray,
                                                configFunction, model,
                                                jsonObj.optString("title"),
                                                null, mtitle, canLoadAd);
                                    }
                                }
                                // 取出module, 计算卡片模块底部的数量
                                if (mtitle.isSupportPage()) {
                                    JSONArray modules = jsonObj
                                            .optJSONArray("module");
                                    if (modules != null && modules.length() > 0) {
                                        // A bottom row is added only when the module array has
                                        // exactly one entry.
                                        if (modules.length() == 1) {
                                            CardBottom cardBottom = new CardBottom(
                                                    jsonObj);
                                            cardBottom.setCardId(mtitle
                                                    .getCardId());
                                            model.addModel(cardBottom);
                                        }
                                    }
                                }
                            }
                        }
		}
	}

	/**
	 * Items outside a card, or in a card without paging, go straight to the page list. In a paging
	 * card, an item reaches the page list only while card.getTotalSize() is below
	 * card.getPageSize(), but it is always handed to the card.
	 */
	private static void addModel(DataModel dataModel,CardTitle card,BaseModel model){
	    if (card == null) {
            dataModel.addModel(model);
        } else {
            if (card.isSupportPage()) {
                if (card.getTotalSize() < card.getPageSize()) {
                    dataModel.addModel(model);
                }
                card.addModel(model);
                // Items kept only in the card never pass through DataModel.addModel, so their
                // testKey is set here.
                model.setTestKey(dataModel.getTestKey());
            } else {
                dataModel.addModel(model);
            }
            // News inside any card gets the card's id, whether or not the card pages.
            if (model instanceof News) {
                ((News) model).setCardId(card.getCardId());
            }
        }
	}
    
    /**
     * Given a parsed function, removes the entry whose functionId matches the function's action,
     * so that function is not recommended again, and returns the function unchanged. Given null,
     * it takes entries from the front of functionArray, dropping any already in configFunction or
     * that fail to parse, and returns the first usable one. It returns null once the list runs
     * out. Entries that are taken are gone for every later call.
     */
    public static Function getRecommend(Function function, ArrayList<JSONObject> functionArray,
            Set<String> configFunction) {
        if (function != null) {
            JSONObject jsonObject = null;
            for (JSONObject obj:functionArray) {
                String id = obj.optString("functionId");
                if (id.equals(String.valueOf(function.getAction()))) {
                    jsonObject = obj;
                    break;
                }
            }
            if (jsonObject != null) {
                functionArray.remove(jsonObject);
            }
            return function;
        }
        while (functionArray.size() > 0) {
            JSONObject jsonObject = functionArray.remove(0);
            String id = jsonObject.optString("functionId");
            if (!configFunction.contains(id)) {
                function = Function.create(jsonObject);
                if (function != null) {
                    return function;
                }
            }
        }
        return null;
    }

	/**
	 * A null map is replaced with a new one. Otherwise the caller's map is filled in place.
	 */
	public static String post(Map<String,String> params){
		if(params==null){
			params=new HashMap<String,String>();
		}
		Application application=Application.getInstance();
		if(Build.IS_INTERNATIONAL_BUILD){
			params.put(PARAM_CHANNEL, "01-2");
		}else{
			params.put(PARAM_CHANNEL, "01-1");
			params.put("deviceId", AdScoreAnalytics.getDeviceId(application));
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(application);
		boolean isControlByServer = NewsConfiguration.isControlled(application);
		boolean isWlan = sp.getBoolean(application.getString(R.string.preference_key_information_setting_wlan), false);
		// isClose defaults to true, so "2" is sent only when the preference was explicitly turned
		// off.
		boolean isClose = sp.getBoolean(application.getString(R.string.preference_key_information_setting_close), true);
        StorageHelper.StorageInfo storageInfo = StorageHelper.getInstance(application)
                .getDeviceInternalStorageInfor();

        params.put(PARAM_TOTAL_STOREAE, String.valueOf(storageInfo.total));
        params.put(PARAM_STOREAE_AVAILABLE, String.valueOf(storageInfo.free));
		// Server control with the setting not closed takes precedence over the WLAN-only choice.
		// With neither, no setting parameter is sent.
		if (isControlByServer && !isClose) {
			params.put(PARAM_SETTING, "2");	//设置不限制所有情况都显示新闻
		} else if (isWlan) {
			params.put(PARAM_SETTING, "1");	//设置为仅wifi下显示，只在wifi环境显示新闻，非wifi不显示新闻
		}

		return NetUtil.post(params, "https://adv.sec.example/info/layout");
	}
}
