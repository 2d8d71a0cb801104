package com.alterel.cleancloud;

import android.content.Context;

/**
 * What the cloud part of the clean engine asks of the app: network permission, file checks,
 * client id, version and reports. Debug output and logging are off unless a glue turns them on.
 */
public abstract class CleanCloudGlueBase {
    public abstract boolean isNetworkAllowed(Context context);

    public abstract boolean checkFile(String filePath, String md5);

    public abstract boolean isDlcAvailable();

    public boolean isDebugEnabled() {
        return false;
    }

    public boolean isLogEnabled() {
        return false;
    }

    public abstract String getClientId();

    public abstract String getUserCountry();

    public abstract void report(String name, String data);

    public abstract String getVersion();
}
