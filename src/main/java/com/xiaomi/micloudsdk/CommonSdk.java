/*
 * Deprecated static entry points that forward status and membership queries to CloudInfoUtils.
 * Arguments, return values and exceptions pass straight through.
 */
package com.xiaomi.micloudsdk;

import com.xiaomi.micloudsdk.cloudinfo.utils.CloudInfoUtils;
import com.xiaomi.opensdk.exception.AuthenticationException;
import com.xiaomi.opensdk.exception.RetriableException;
import com.xiaomi.opensdk.exception.UnretriableException;

import miui.cloud.sync.MiCloudStatusInfo;
import miui.cloud.sync.VipInfo;

import org.json.JSONObject;

@Deprecated
public class CommonSdk {
    /**
     * Returns whatever CloudInfoUtils produces for the given token, tinyInfo object and version
     * string, with no checks here.
     */
    public static MiCloudStatusInfo getMiCloudStatusInfo(String serviceToken,
            JSONObject tinyInfo, String miuiVersion)
            throws AuthenticationException, RetriableException, UnretriableException {
        return CloudInfoUtils.getMiCloudStatusInfo(serviceToken, tinyInfo, miuiVersion);
    }

    public static VipInfo getMiCloudMemberStatusInfo(String serviceToken, String miuiVersion)
            throws AuthenticationException, RetriableException, UnretriableException {
        return CloudInfoUtils.getMiCloudMemberStatusInfo(serviceToken, miuiVersion);
    }
}
