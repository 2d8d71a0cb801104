/*
 * Adds shared device and user parameters to an ad request map and posts it through NetUtil.
 * signParams changes the caller's map in place, so after the call that map also holds the extra
 * keys. On global builds no keys are added and the map is posted unchanged. The personalized-ad
 * flag, device id, landing page type, user agent and cv are added in that order.
 */
package com.miui.optimizecenter.ads;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.util.AndroidUtils;
import com.miui.optimizecenter.util.DeviceUtils;
import com.miui.optimizecenter.util.NetUtil;
import com.miui.optimizecenter.util.PackageUtils;
import com.miui.optimizecenter.util.ReflectUtils;

import java.util.Map;

/**
 * 网络访问相关
 */
public class AdNetUtils {
    private static void putPersonalizedAdStatus(@NonNull Context context, Map<String, String> params) {
        ContentResolver cr = context.getContentResolver();
        try {
            // The settings class is found by reflection. If it or its method is missing, the
            // exception is logged and the flag is simply left out of the request.
            @SuppressLint("PrivateApi") Class<?> adClass = Class.forName("android.provider.MiuiSettings$Ad");
            Object result = ReflectUtils.invokeStaticMethod(adClass, "isPersonalizedAdEnabled", new Class[]{ContentResolver.class}, new Object[]{cr});
            // Only a Boolean result is sent, as the string "true" or "false"; any other result
            // adds nothing.
            if (result instanceof Boolean) {
                params.put("isPersonalizedAdEnabled", String.valueOf(result));
            }
        } catch (Exception e) {
            Log.e("AdNetUtils", "addPersonalizedAdEnable: not support");
        }
    }

    private static void putCommonParams(Map<String, String> signedParams) {
        if (!miui.os.Build.IS_GLOBAL_BUILD) {
            Application context = Application.getInstance();
            putPersonalizedAdStatus(context, signedParams);
            signedParams.put("deviceId", AndroidUtils.getUniqueId(context));
            // landingPageUrlType is "V2" when the com.android.browser package is installed, and
            // "market" otherwise.
            signedParams.put("landingPageUrlType", PackageUtils.isPackageInstalled(context, "com.android.browser") ? "V2" : "market");
            signedParams.put("ua", DeviceUtils.getUserAgent());
            signedParams.put("cv", "1");
        }
    }


    /**
     * 补充公共参数后交给 {@link NetUtil#post} 处理
     */
    public static String signParams(Map<String, String> params, String url) {
        putCommonParams(params);
        return NetUtil.post(params, url);
    }
}
