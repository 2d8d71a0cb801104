/*
 * Fetches sidekick content from the ad server and hands it to a listener. loadAsync queues
 * SidekickLoadTask, which calls loadSidekick only when the sidekick is enabled. loadSidekick
 * builds request parameters from the stored information settings and the enter way, requests the
 * ad URL, takes the first data entry of type 002, and calls the listener unless the danger rule
 * filters the result out. enterWay, inDanger and listener are read when loadSidekick runs, not
 * when loadAsync is called.
 */
package com.miui.optimizecenter.cleanup.guide.sidekick;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.miui.alterel.R;
import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.config.FeatureToggle;
import com.miui.optimizecenter.config.ServerUrls;
import com.miui.optimizecenter.util.HttpConstants;
import com.miui.optimizecenter.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SidekickDataManager {
    Context context;
    private String enterWay;
    private boolean inDanger;
    private OnSidekickLoadedListener listener;

    public interface OnSidekickLoadedListener {
        void onLoaded(SidekickInfo sidekickInfo);
    }

    public SidekickDataManager(Context context) {
        // Keeping the application context means the manager holds no reference to a caller's
        // Activity.
        this.context = context.getApplicationContext();
    }

    final void loadSidekick() {
        SidekickInfo sidekickInfo = null;
        Map<String, String> params = new HashMap();
        params.put("channel", "01-25");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        boolean supportToggle = FeatureToggle.isSupported(this.context);
        boolean canUse = preferences.getBoolean(this.context.getString(R.string.preference_key_information_setting_wlan), false);
        boolean canClose = preferences.getBoolean(this.context.getString(R.string.preference_key_information_setting_close), true);
        // With the toggle supported and closing disabled, setting is 2 whatever the wlan
        // preference says. Otherwise an enabled wlan preference gives 1, and when neither holds no
        // setting is sent.
        if (supportToggle && !canClose) {
            params.put("setting", "2");
        } else if (canUse) {
            params.put("setting", "1");
        }
        if (!TextUtils.isEmpty(this.enterWay)) {
            params.put("enterWay", this.enterWay);
        }
        String resp = HttpConstants.request(params, ServerUrls.getAdUrl(this.context));
        // An empty response, or a response without a data array or with invalid JSON, ends without
        // calling the listener.
        if (!TextUtils.isEmpty(resp)) {
            try {
                JSONArray array = new JSONObject(resp).getJSONArray("data");
                int N = array.length();
                for (int i = 0; i < N; i++) {
                    JSONObject json = array.getJSONObject(i);
                    if ("002".equals(json.optString("type"))) {
                        sidekickInfo = SidekickInfo.parse(json.optJSONObject("data"));
                        break;
                    }
                }
                LogUtils.log("SidekickDataManager", "isInDanger=" + this.inDanger);
                // Only a sidekick with showInDanger true while inDanger is false is dropped. A
                // null result, from no matching entry or from invalid fields, still reaches the
                // listener.
                if (sidekickInfo == null || !sidekickInfo.isShowInDanger() || this.inDanger) {
                    if (this.listener != null) {
                        this.listener.onLoaded(sidekickInfo);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public void loadAsync() {
        TaskExecutor.getInstance().executeLight(new SidekickLoadTask(this));
    }

    public void clearListener() {
        this.listener = null;
    }

    public void setListener(OnSidekickLoadedListener listener) {
        this.listener = listener;
    }

    public void setEnterWay(String enterWay) {
        this.enterWay = enterWay;
    }

    public void setInDanger(boolean inDanger) {
        this.inDanger = inDanger;
    }
}
