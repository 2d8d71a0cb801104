package com.ixvatra.security.update;

import android.content.Context;

import com.ixvatra.security.update.checker.UpdateChecker;

import java.io.IOException;

/**
 * The version of the engine's rule data: the "version" key of the [data] section of
 * version.ini (assets), read once, or the version of the data fetched since (kept in preferences).
 */
public class DataVersionProvider {
    private static final String VERSION_INI = "version.ini";
    private static final DataVersionProvider sInstance = new DataVersionProvider();

    private Context mContext;
    private String mDataVersion;

    private DataVersionProvider() {
    }

    public static DataVersionProvider getInstance() {
        return sInstance;
    }

    public void attachContext(Context context) {
        mContext = context;
    }

    public synchronized void initialize() {
        if (mDataVersion != null || mContext == null) {
            return;
        }
        try {
            mDataVersion = UpdateChecker.readDataSection(mContext.getAssets().open(VERSION_INI)).get("version");
        } catch (IOException ignored) {
        }
    }

    public String getDataVersion() {
        initialize();
        return mDataVersion == null ? "" : mContext.getSharedPreferences(VERSION_INI, Context.MODE_PRIVATE).getString("version", mDataVersion);
    }

    public void setDataVersion(String version) {
        mContext.getSharedPreferences(VERSION_INI, Context.MODE_PRIVATE).edit().putString("version", version).apply();
    }
}
