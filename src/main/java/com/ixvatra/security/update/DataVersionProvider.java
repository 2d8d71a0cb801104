package com.ixvatra.security.update;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The version of the engine's rule data: the "version" key of the [data] section of
 * version.ini (assets), read once.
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
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                mContext.getAssets().open(VERSION_INI), "UTF-8"))) {
            String section = "";
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = line.substring(1, line.length() - 1);
                } else if (section.equals("data") && line.startsWith("version=")) {
                    mDataVersion = line.substring("version=".length()).trim();
                }
            }
        } catch (IOException ignored) {
        }
    }

    public String getDataVersion() {
        initialize();
        return mDataVersion == null ? "" : mDataVersion;
    }
}
