/*
 * Builds and sends the request for the clean-result page layout, and turns a JSON response with a
 * "data" array into an ordered list of models. post fills the caller's parameter map with a
 * channel, a device id on non-international builds, internal storage totals and a news setting
 * flag, then posts the map to the clean-result URL and returns the raw response. create reads each
 * entry's "type" and nested "data" object and appends the matching model, keeping the array's
 * order.
 */
package com.miui.optimizecenter.selmevio;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alterel.sdk.R;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.AdScoreAnalytics;
import com.miui.optimizecenter.common.StorageHelper;
import com.miui.optimizecenter.config.NewsConfiguration;
import com.miui.optimizecenter.config.ServerUrl;
import com.miui.optimizecenter.result.Advertisement;
import com.miui.optimizecenter.result.BaseModel;
import com.miui.optimizecenter.result.MiActivity;
import com.miui.optimizecenter.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miui.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADDataModel {
    private static final String PARAM_SETTING = "setting";

    public static final String PARAM_CHANNEL = "channel";

    public static final String PARAM_STOREAE_AVAILABLE = "dsa";

    public static final String PARAM_TOTAL_STOREAE = "ds";

    /**
     * Holds advertisements and activities in the order they are added; the getter returns this
     * live list, not a copy.
     */
    private List<BaseModel> mAdvertisements;

    private static final long POST_DEFAULT_ID = -1L;

    public ADDataModel() {
        mAdvertisements = new ArrayList<BaseModel>();
    }

    public void addAdvertisement(BaseModel advertisement) {
        mAdvertisements.add(advertisement);
    }

    public List<BaseModel> getAdvertisements() {
        return mAdvertisements;
    }

    /**
     * @return null if the "data" array is empty
     */
    public static ADDataModel create(JSONObject jsonObject) throws JSONException {
        // getJSONArray throws JSONException when "data" is missing, while an empty array yields
        // null rather than an empty model.
        ADDataModel advertisementModel = new ADDataModel();

        JSONArray jsonArray = jsonObject.getJSONArray("data");
        int length = jsonArray.length();

        if (length == 0) {
            advertisementModel = null;
        } else {
            for (int i = 0; i < length; i++) {
                JSONObject tempObject = jsonArray.getJSONObject(i);
                String type = tempObject.optString("type");
                // Entries with any other type are skipped, so an array holding only unknown types
                // yields a non-null model with an empty list.
                JSONObject data = tempObject.optJSONObject("data");

                // 001 is Advertisement
                // 003 is MiActivity
                if ("001".equals(type)) {
                    // Every advertisement is built with the -1 post id; a null result from
                    // Advertisement.create is dropped.
                    Advertisement advertisement = Advertisement.create(POST_DEFAULT_ID, data);
                    if (advertisement != null) {
                        advertisementModel.addAdvertisement(advertisement);
                    }

                } else if ("003".equals(type)) {
                    MiActivity advertisement = MiActivity.create(data);
                    advertisementModel.addAdvertisement(advertisement);

                }
            }
        }

        return advertisementModel;
    }

    /**
     * @param params
     * @return
     */
    public static String post(Map<String, String> params) {
        // The passed map is filled in place, so the caller's map ends up holding the added keys
        // too.
        if (params == null) {
            params = new HashMap<String, String>();
        }

        Application application = Application.getInstance();
        boolean isInternationalBuild = Build.IS_INTERNATIONAL_BUILD;
        // International builds send channel "01-2" and no device id; all others send "01-11" plus
        // the device id.
        if(isInternationalBuild){
            params.put(PARAM_CHANNEL, "01-2");
        }else{
            params.put(PARAM_CHANNEL, "01-11");
            params.put("deviceId", AdScoreAnalytics.getDeviceId(application));
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(application);

        boolean isOpen = NewsConfiguration.isControlled(application);
        boolean isNewsWifi = sp.getBoolean(
                application.getString(R.string.preference_key_information_setting_wlan), false);
        // The close preference defaults to true, so until the user changes it the news counts as
        // closed.
        boolean isNewsClose = sp.getBoolean(
                application.getString(R.string.preference_key_information_setting_close), true);

        StorageHelper.StorageInfo info = StorageHelper.getInstance(application).getDeviceInternalStorageInfor();
        params.put(PARAM_TOTAL_STOREAE, String.valueOf(info.total));
        params.put(PARAM_STOREAE_AVAILABLE, String.valueOf(info.free));

        // With isControlled returning true, "2" is sent whenever news is not closed; for example,
        // closed plus wifi-only sends "1", and closed without wifi-only sends no setting key.
        if (isOpen && !isNewsClose) {
            params.put(PARAM_SETTING, "2");
        } else if (isNewsWifi) {
            params.put(PARAM_SETTING, "1");
        }

        return NetUtil.post(params, ServerUrl.CLEAN_RESULT);
    }
}
