package com.ixvatra.security.update.checker;

import android.content.Context;

import com.alterel.filter.FilterManager;
import com.ixvatra.security.MoSecurityApplication;
import com.ixvatra.security.update.DataVersionProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Checks the update server for newer rule data and fetches it. The server answers
 * getversions.php with a version.ini-style file whose [data] section gives the version, the size
 * and the url of the data. Reasons: 0 done, 1 network failure, 2 bad answer.
 */
public class UpdateChecker {
    private static final String VERSIONS_URL = "http://up.update.example/alterel/getversions.php";

    public interface UpdateListener {
        void onStartUpdateCheck();

        void onFinishUpdateCheck(int reason, long checkVersion, String updateInfo);

        void StartUpdateData();

        void FinishUpdateData(int reason);
    }

    private UpdateListener mListener;
    private volatile String mDataUrl;
    private volatile String mNewVersion;

    public void setListener(UpdateListener listener) {
        mListener = listener;
    }

    /**
     * Answers onFinishUpdateCheck(0, size, version) when the server has newer data, with size 0
     * when the data is current.
     */
    public void checkUpdate() {
        new Thread(() -> {
            UpdateListener listener = mListener;
            if (listener != null) {
                listener.onStartUpdateCheck();
            }
            int reason;
            long size = 0;
            String version = null;
            try {
                Map<String, String> data = readDataSection(VERSIONS_URL);
                version = data.get("version");
                if (version == null) {
                    reason = 2;
                } else {
                    reason = 0;
                    if (compareVersions(version, DataVersionProvider.getInstance().getDataVersion()) > 0) {
                        size = parseLong(data.get("size"));
                        mDataUrl = data.get("url");
                        mNewVersion = version;
                    }
                }
            } catch (IOException e) {
                reason = 1;
            }
            if (listener != null) {
                listener.onFinishUpdateCheck(reason, size, version);
            }
        }, "UpdateChecker").start();
    }

    /**
     * Downloads the data found by the last check into files/, where FilterListUpdater reads it, and
     * records its version.
     */
    public void updateData() {
        new Thread(() -> {
            UpdateListener listener = mListener;
            if (listener != null) {
                listener.StartUpdateData();
            }
            int reason = 0;
            Context context = MoSecurityApplication.getInstance().getApplicationContext();
            String url = mDataUrl;
            if (url == null || context == null) {
                reason = 2;
            } else {
                File target = new File(context.getFilesDir(), url.substring(url.lastIndexOf('/') + 1));
                try (InputStream in = open(url); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                    DataVersionProvider.getInstance().setDataVersion(mNewVersion);
                    FilterManager.getInstance().reload();
                } catch (IOException e) {
                    reason = 1;
                }
            }
            if (listener != null) {
                listener.FinishUpdateData(reason);
            }
        }, "UpdateData").start();
    }

    private static Map<String, String> readDataSection(String url) throws IOException {
        return readDataSection(open(url));
    }

    /** The key=value lines of the [data] section of a version.ini stream; closes the stream. */
    public static Map<String, String> readDataSection(InputStream in) throws IOException {
        Map<String, String> values = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String section = "";
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = line.substring(1, line.length() - 1);
                } else if (section.equals("data") && line.contains("=")) {
                    int i = line.indexOf('=');
                    values.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
                }
            }
        }
        return values;
    }

    private static InputStream open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        return connection.getInputStream();
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Compares dotted versions part by part as numbers.
     */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long va = i < pa.length ? parseLong(pa[i]) : 0;
            long vb = i < pb.length ? parseLong(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }
}
