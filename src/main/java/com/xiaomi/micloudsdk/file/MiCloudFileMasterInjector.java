package com.xiaomi.micloudsdk.file;

import android.content.Context;

import network.NetworkStateChecker;

/**
 * miCloud文件请求master端注入类
 */
public class MiCloudFileMasterInjector{

    /**
     * 检查是否允许进行upload操作
     */
    public static boolean checkUploadConditions(Context context) {
        // Both checks return exactly what NetworkStateChecker.isNetworkConnected reports for the
        // context.
        if(!NetworkStateChecker.isNetworkConnected(context)){
            return false;
        }

        // Network connectivity is the only condition, so any connected network allows an upload.
        return true;
    }


    /**
     * 检查是否允许进行download操作
     */
    public static  boolean checkDownloadConditions(Context context){
        if(!NetworkStateChecker.isNetworkConnected(context)){
            return false;
        }
        // This applies the same single rule as checkUploadConditions, so both checks return the
        // same result for the same context.
        return true;
    }
}
