/*
 * Fetches ad layout entries from the ad server on a background thread and hands them to a
 * registered listener. The constructor stores the preferences file, parse key and channel.
 * setListener must be called before the task runs, because doInBackground stops before parsing
 * when no listener is set. Request parameters are built from a per-channel init flag and the
 * user's information settings and then posted. Entries of type "001" in the response's data array
 * become AdInfo objects. The task's own result is always null: output reaches the caller only
 * through the listener, which is invoked on the background thread.
 */
package com.miui.optimizecenter.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.miui.alterel.R;
import com.miui.optimizecenter.config.FeatureToggle;
import com.miui.optimizecenter.config.ServerUrls;
import com.miui.optimizecenter.information.card.AdInfo;
import com.miui.optimizecenter.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miui.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 负责获取广告布局的Task，外部调用注册一个Listener
 */
public class AdLayoutLoader extends AsyncTask<Void, Void, AdInfo> {
    private final Context appContext;
    private LayoutLoadedListener listener;
    private String channel;
    private String prefsName;
    private String adKey;

    public interface LayoutLoadedListener {
        void onLayoutLoaded(List<AdInfo> ad);
    }

    /**
     * @param ctx         context
     * @param prefName    保存标志位置的preference
     * @param adKey       解析广告数据时使用的key
     * @param channelName 请求参数channel
     */
    public AdLayoutLoader(Context ctx, String prefName, String adKey, String channelName) {
        super();
        this.appContext = ctx.getApplicationContext();
        this.channel = channelName;
        this.prefsName = prefName;
        this.adKey = adKey;
    }

    public void setListener(LayoutLoadedListener listener) {
        this.listener = listener;
    }

    @Override
    protected AdInfo doInBackground(Void... params) {
        SharedPreferences sp = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // The flag turns true only after a response with status 1, so every request before that
        // carries init=1.
        boolean success = sp.getBoolean("init_success_" + channel, false);
        Map<String, String> args = new HashMap<>();
        if (!success) {
            args.put("init", "1");
        }
        args.put("channel", channel);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(appContext);
        boolean isFeatureSupported = FeatureToggle.isSupported(appContext);
        boolean internetEnabled = pref.getBoolean(appContext.getString(R.string.preference_key_information_setting_wlan), false);
        // On tablets the feature always counts as disabled, whatever the stored preference holds.
        boolean featureEnabled = !Build.IS_TABLET && pref.getBoolean(appContext.getString(R.string.preference_key_information_setting_close), true);
        // setting=2 wins: when the feature is supported but switched off, the WLAN preference is
        // not consulted. Otherwise setting=1 is sent only when the WLAN preference is on, and with
        // neither no setting key is sent.
        if (isFeatureSupported && !featureEnabled) {
            args.put("setting", "2");
        } else if (internetEnabled) {
            args.put("setting", "1");
        }
        String ads = null;
        args.put("nt", "1");
        String urlstr = ServerUrls.getAdUrl(appContext);
        ads = NetUtil.post(args, urlstr, "YOUR_AD_SECRET");
        if (TextUtils.isEmpty(ads)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(ads);
            // The success flag is written before the listener check, so it is stored even when no
            // listener will receive the ads; commit writes synchronously on this background
            // thread.
            if (obj.optInt("status") == 1 && !success) {
                sp.edit().putBoolean("init_success_" + channel, true).commit();
            }
            if (listener == null) {
                return null;
            }
            JSONArray data = obj.getJSONArray("data");
            List<AdInfo> ret = new ArrayList<AdInfo>();
            for (int i = 0; i < data.length(); i++) {
                obj = data.getJSONObject(i);
                // Only type "001" entries are kept, and AdInfo.create gets the entry's nested data
                // object. Null results are dropped, so the listener may receive an empty list.
                if ("001".equals(obj.optString("type"))) {
                    obj = obj.optJSONObject("data");
                    AdInfo info = AdInfo.create(obj, adKey);
                    if (info != null) {
                        ret.add(info);
                    }
                }
            }
            listener.onLayoutLoaded(ret);
        } catch (Exception re) {
        }
        return null;
    }

}
