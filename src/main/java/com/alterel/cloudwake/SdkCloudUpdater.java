/*
 * Fetches cloud update data over HTTP in two independent flows, each on its own thread.
 * fetchVersionsAsync downloads the versions list to versionsFilePath, and parseVersionFile reports
 * the SDKCloudConfig version to the callback. downloadCloudConfigAsync downloads the data INI,
 * optionally zipped and MD5-checked, and applyWakeConfig copies its cloudwakeconfig section into
 * ConfigCache. downloadFile streams bytes into a ChunkSink and returns RESULT_OK or a
 * RESULT_CODE_* value, which downloadDataVersionIni turns into a loaded UpdateConfig or null.
 * logMessage has an empty body, so every log call here has no effect.
 */
package com.alterel.cloudwake;

import android.content.Context;
import android.text.TextUtils;

import com.ixvatra.security.update.PackagePaths.PackageInfo2;
import com.ixvatra.security.update.StringUtil;
import com.ixvatra.security.update.TempFileStore;
import com.ixvatra.security.update.UpdateConfig;
import com.ixvatra.security.update.UpdateConfig2;
import com.ixvatra.security.update.UpdateLog;
import com.ixvatra.security.update.download.IpListManager;
import util.collection.LocalizedEntryMap;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SdkCloudUpdater {
    /**
     * Status values returned by downloadFile and ChunkSink.write, where only RESULT_OK means
     * success; in this class 10 covers connection, HTTP status and size failures, 9 an MD5
     * mismatch and 6 a sink write error.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_CODE_1 = 1;
    public static final int RESULT_CODE_3 = 3;
    public static final int RESULT_CODE_4 = 4;
    public static final int RESULT_CODE_6 = 6;
    public static final int RESULT_CODE_9 = 9;
    public static final int RESULT_CODE_10 = 10;

    private static final String LOG_TAG = "e";
    private static final String KEY_SDK_CLOUD_CONFIG = "SDKCloudConfig";
    private static final String KEY_UP_DATABASE = "upDatabase";

    final Context context;
    /**
     * Local path the versions list is downloaded to by VersionFetchThread and read back from by
     * parseVersionFile.
     */
    String versionsFilePath;
    /**
     * Base URL for the versions request; VersionFetchThread appends the environment's query string
     * to it.
     */
    String serverUrl;

    private final String versionsPath = "/updates/getversions.php";
    private final String versionsUrl = "https://proxy.vendor.example/updates/getversions.php";

    /**
     * Used for both the connect and the read timeout in downloadFile, 50 seconds each.
     */
    protected static final int TIMEOUT_MS = 50000;

    public SdkCloudUpdater(Context context) {
        this.context = context;
        this.versionsFilePath = UpdateConfig2.getInstance().getFilePath("versions_get");
        this.serverUrl = versionsUrl;
    }

    /**
     * 解析getver包
     */
    final void parseVersionFile(ResultCallback callback) {
        // A missing file is only logged here; the FileReader below then throws, the catch swallows
        // it, and the callback is not called.
        File file = new File(versionsFilePath);
        if (!file.isFile() || !file.exists()) {
            logMessage("not exist " + versionsFilePath);
        }
        BufferedReader br = null;
        try {
            logMessage("get version download Success");
            br = new BufferedReader(new FileReader(file));
            StringBuilder sb = new StringBuilder();
            String line;
            // Lines are joined with no separator before the whole text is handed to IpListManager.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            String getVerContent = sb.toString();
            IpListManager manager = new IpListManager();
            if (manager.parse(getVerContent)) {
                LocalizedEntryMap result = manager.getVersions();
                // The callback gets the SDKCloudConfig version string only when parsing succeeds
                // and that key is present; in every other case, exceptions included, it is not
                // called.
                if (result != null && result.size() != 0) {
                    if (result.containsKey(KEY_SDK_CLOUD_CONFIG)) {
                        String sdkCloudCfgVersion = (String) result.get(KEY_SDK_CLOUD_CONFIG);
                        String uploadDBVersion = (String) result.get(KEY_UP_DATABASE);
                        if (callback != null) {
                            callback.onResult(sdkCloudCfgVersion);
                        }
                        logMessage("Sdk Cloud Cfg Version: " + sdkCloudCfgVersion);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
     * download云内核的config和SDK的含义
     *
     * @params callback 完成后的回调
     */
    public void downloadCloudConfigAsync(ResultCallback callback) {
        new SdkCloudCfgThread(this, callback).start();
    }

    /**
     * Streams the URL body in 8 KB chunks into sink, then checks the byte count against
     * pkgInfo.size, where 0 skips the check, and the MD5 against pkgInfo.md5 ignoring case. The
     * first non-OK sink result aborts the loop and is returned as is; HTTP status 400 or above and
     * any exception give RESULT_CODE_10.
     */
    protected int downloadFile(String urlString, PackageInfo2 pkgInfo, ChunkSink sink) {
        int result = RESULT_CODE_10;
        InputStream input = null;
        try {
            UpdateLog.getInstance().write("abc:" + urlString);
            URL url = new URL(urlString);
            URLConnection urlConn = url.openConnection();

            urlConn.setConnectTimeout(TIMEOUT_MS);
            urlConn.setReadTimeout(TIMEOUT_MS);
            urlConn.setUseCaches(false);
            urlConn.connect();

            // Only HTTP connections get a status check; other URLConnection types go straight to
            // reading the body.
            if (urlConn instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) urlConn).getResponseCode();
                if (code >= 400) {
                    result = RESULT_CODE_10;
                    input = ((HttpURLConnection) urlConn).getErrorStream();
                    ((HttpURLConnection) urlConn).disconnect();
                    return result;
                }
            }

            input = urlConn.getInputStream();
            MessageDigest digest = null;
            // Wrapping the stream makes each read update the digest, so the hash covers exactly
            // the bytes handed to the sink.
            if (pkgInfo.md5 != null) {
                digest = MessageDigest.getInstance("MD5");
                input = new DigestInputStream(input, digest);
            }
            byte[] data = new byte[8192];
            int size = 0;
            int total = 0;
            while ((size = input.read(data)) > 0) {
                result = sink.write(data, size);
                if (result != RESULT_OK) {
                    return result;
                }
                total += size;
            }
            // Example: a pkgInfo.size of 1000 with 999 bytes received returns RESULT_CODE_10
            // before the MD5 is compared at all.
            if (pkgInfo.size != 0 && pkgInfo.size != total) {
                return RESULT_CODE_10;
            }
            if (digest != null) {
                result = RESULT_OK;
                byte[] md5 = digest.digest();
                String hex = StringUtil.toHex(md5);
                // The case of toHex's output does not matter, since the comparison ignores case.
                if (hex.compareToIgnoreCase(pkgInfo.md5) != 0) {
                    result = RESULT_CODE_9;
                }
            } else {
                result = RESULT_OK;
            }
        } catch (Exception ex) {
            result = RESULT_CODE_10;
        } finally {
            // Closes whichever stream input holds, including the error stream taken for status 400
            // and above; close failures are ignored.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {

                }
            }
        }
        return result;
    }

    /**
     * Copies every non-empty value of the INI section cloudwakeconfig into ConfigCache under the
     * same section and key; an absent or empty section changes nothing, and cached entries not in
     * the file are kept.
     */
    void applyWakeConfig(UpdateConfig config) {
        Collection<String> sections = config.getKeys("cloudwakeconfig");
        if (sections != null && sections.size() > 0) {
            for (String key : sections) {
                String value = config.getValue("cloudwakeconfig", key);
                if (!TextUtils.isEmpty(value)) {
                    ConfigCache.getInstance().putCached("cloudwakeconfig", key, value);
                }
            }
        }
    }

    public void fetchVersionsAsync(ResultCallback callback) {
        new VersionFetchThread(this, callback).start();
    }

    /**
     * Downloads path plus info.fileName into a temp file named from that URL, then loads it as an
     * UpdateConfig: straight from the file when info.zipped is false, otherwise from the first zip
     * entry, whose unpacked bytes must match info.unzipMd5 when that is set. Any failure,
     * including an exception, is logged and gives null.
     */
    final UpdateConfig downloadDataVersionIni(String path, PackageInfo2 info) {
        String fileName = null;
        UpdateConfig config;
        try {
            TempFileStore store = TempFileStore.getInstance();
            fileName = store.toFilePath(store.toFileName(path + info.fileName));
            FileOutputStream fos = null;
            try {
                // The stream is closed in finally even when the download fails, and before the
                // file is reopened below for loading.
                fos = new FileOutputStream(fileName);
                ChunkSink sink = new ChunkFileWriter(this, fos);
                int result = downloadFileVersioned(path, info, sink);
                if (result != RESULT_OK) {
                    logMessage("download result :" + result);
                    return null;
                }
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }
            if (!info.zipped) {
                config = new UpdateConfig();
                if (!config.loadFile(new File(fileName))) {
                    logMessage("ini.load failed:3");
                    return null;
                }
            } else {
                ZipFile zip = null;
                InputStream in = null;
                try {
                    zip = new ZipFile(fileName);
                    Enumeration<? extends ZipEntry> entries = zip.entries();
                    ZipEntry entry = null;
                    // Only the first zip entry is used; an archive with no entries gives null.
                    if (entries.hasMoreElements()) {
                        entry = entries.nextElement();
                    } else {
                        logMessage("unzip invalid: 4");
                        return null;
                    }
                    in = zip.getInputStream(entry);
                    MessageDigest digest = null;
                    if (!StringUtil.isEmpty(info.unzipMd5)) {
                        digest = MessageDigest.getInstance("MD5");
                    }
                    byte[] data = new byte[4096];
                    int size;
                    // The whole entry is buffered in memory because in this branch UpdateConfig is
                    // loaded from bytes, not from a file.
                    ByteArrayOutputStream bytesStream = new ByteArrayOutputStream();
                    while ((size = in.read(data, 0, 4096)) > 0) {
                        bytesStream.write(data, 0, size);
                        if (digest != null) {
                            digest.update(data, 0, size);
                        }
                    }
                    if (digest != null) {
                        if (StringUtil.toHex(digest.digest()).compareToIgnoreCase(info.unzipMd5) != 0) {
                            // md5 mismatch
                            logMessage("md5 dismatch:9");
                            return null;
                        }
                    }
                    config = new UpdateConfig();
                    if (!config.loadBytes(bytesStream.toByteArray())) {
                        logMessage("ini.load failed:3");
                        return null;
                    }
                } finally {
                    if (in != null) {
                        in.close();
                    }
                    if (zip != null) {
                        zip.close();
                    }
                }
            }
            return config;
        } catch (Exception ex) {
            logMessage("download failed:1");
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Joins base and file name with no separator, so any separator must already end versionString:
     * "a/" plus "b.ini" gives "a/b.ini".
     */
    protected int downloadFileVersioned(String versionString, PackageInfo2 pkgInfo, ChunkSink chunkSink) {
        return downloadFile(versionString + pkgInfo.fileName, pkgInfo, chunkSink);
    }

    void logMessage(String message) {
    }

    /**
     * Receives each chunk as the first len bytes of content; returning anything but RESULT_OK
     * makes downloadFile stop and return that value.
     */
    interface ChunkSink {
        int write(byte[] content, int len);
    }

    /**
     * In this package the result is the version string from parseVersionFile, or null once the
     * downloaded config has been applied.
     */
    interface ResultCallback {
        void onResult(Object result);
    }
}
