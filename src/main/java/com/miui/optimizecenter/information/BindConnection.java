/*
 * Sends one app download request to a bound market service, then releases the binding. When the
 * service connects, onServiceConnected copies the package name, referrer, client id, signature and
 * nonce from the held AdInfo into a Bundle. It packs the pass-back and channel data into a JSON
 * string, and hands the bundle and binder to MarketSdkHelper.downloadApp. The finally block
 * unbinds this same connection whether the request succeeded or threw, so each instance serves a
 * single request.
 */
package com.miui.optimizecenter.information;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.miui.optimizecenter.config.SecurityDebugConfig;
import com.miui.optimizecenter.information.card.AdInfo;

import org.json.JSONObject;

class BindConnection implements ServiceConnection {
    final AdInfo entry;
    final InstallCacheManager manager;

    BindConnection(InstallCacheManager installCacheManager, AdInfo adInfo) {
        this.manager = installCacheManager;
        this.entry = adInfo;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("packageName", this.entry.getPackageName());
            bundle.putString("ref", this.entry.getAppRef());
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("ext_passback", this.entry.getExtraData());
            String str = this.entry.getAppChannel();
            // The channel key is added only when the channel is non-empty, so an empty or null
            // channel yields JSON holding just the ext_passback key.
            if (!TextUtils.isEmpty(str)) {
                jSONObject.put("ext_apkChannel", str);
            }
            bundle.putString("extra_query_params", jSONObject.toString());
            bundle.putString("senderPackageName", InstallCacheManager.getAppContext(this.manager).getPackageName());
            bundle.putBoolean("", true);
            bundle.putString("appClientId", this.entry.getAppClientId());
            bundle.putString("appSignature", this.entry.getAppSignature());
            bundle.putString("nonce", this.entry.getNonce());
            MarketSdkHelper.downloadApp(bundle, iBinder);
            if (SecurityDebugConfig.debugEnabled) {
                Log.i("InstallCacheManager", "args: " + bundle.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            InstallCacheManager.getAppContext(this.manager).unbindService(this);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }
}
