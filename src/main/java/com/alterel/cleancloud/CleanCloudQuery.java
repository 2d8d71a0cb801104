package com.alterel.cleancloud;

import android.content.Context;
import android.text.TextUtils;

import com.alterel.env.EnvironmentInitializer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Folder-to-app query of the clean engine. It answers from the local folder table (assets
 * dir_names.json: folder under the storage root, lower case, to app name); a folder inside a
 * known folder gets the name of the known one.
 */
public class CleanCloudQuery {
    private static final String DIR_TABLE = "dir_names.json";

    private JSONObject mDirTable;
    private String mNetworkType;
    private String mSdCardPath;

    public static class NameInfo {
        public String name;
    }

    public static class Detail {
        public NameInfo nameInfo;
    }

    public static class CloudRecord {
        public String dirPath;
        public Detail detail;
    }

    public synchronized void initialize() {
        if (mDirTable != null) {
            return;
        }
        mDirTable = new JSONObject();
        Context context = EnvironmentInitializer.getInstance().getContext();
        if (context == null) {
            return;
        }
        try (InputStream in = context.getAssets().open(DIR_TABLE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            mDirTable = new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException ignored) {
        }
    }

    public void setNetworkType(String networkType) {
        mNetworkType = networkType;
    }

    public void setSdCardPath(String sdCardPath) {
        mSdCardPath = sdCardPath;
    }

    /**
     * The records of the folder and of each known folder above it, outermost first; null when
     * none is known.
     */
    public CloudRecord[] queryDir(String path, boolean includeParents, boolean useLocal, String networkType) {
        if (TextUtils.isEmpty(path) || mDirTable == null) {
            return null;
        }
        String relative = path;
        if (mSdCardPath != null && relative.startsWith(mSdCardPath)) {
            relative = relative.substring(mSdCardPath.length());
        }
        while (relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        relative = relative.toLowerCase(Locale.ROOT);
        List<CloudRecord> records = new ArrayList<>();
        for (Iterator<String> it = mDirTable.keys(); it.hasNext(); ) {
            String dir = it.next();
            if (relative.equals(dir) || (includeParents && relative.startsWith(dir + "/"))) {
                CloudRecord record = new CloudRecord();
                record.dirPath = dir;
                record.detail = new Detail();
                record.detail.nameInfo = new NameInfo();
                record.detail.nameInfo.name = mDirTable.optString(dir);
                records.add(record);
            }
        }
        if (records.isEmpty()) {
            return null;
        }
        records.sort((a, b) -> a.dirPath.length() - b.dirPath.length());
        return records.toArray(new CloudRecord[0]);
    }
}
