/*
 * Measures how internal storage is split and reports it as one analytics event. The constructor
 * finds the internal private volume, its emulated partner and the user list through ReflectUtils;
 * reportStorageDetails then fills a MeasurementDetails from StorageStatsManager in three passes
 * (external media per user, app and data stats per user, an unknown-size adjustment), turns user
 * 0's numbers into formatted strings with fillUserDetails and sends that map as the
 * "storage_details" count event. An exception that reaches reportStorageDetails' catch is logged
 * and nothing is sent.
 */
package com.miui.optimizecenter.cleanup;

import android.app.ActivityManager;
import android.app.usage.ExternalStorageStats;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.UserHandle;
import android.os.UserManager;
import android.os.storage.StorageManager;
import android.util.ArraySet;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseLongArray;

import base.util.text.SizeFormatter;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.util.ReflectUtils;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StorageStatsUtil {
    /**
     * Raw byte totals for one report; the sparse maps are keyed by user id and start empty, and
     * each media map goes from an Environment directory name to bytes.
     */
    public static class MeasurementDetails {
        /**
         * Summed across all users in the app-stats pass, not kept per user.
         */
        public long cacheBytes;
        public long freeBytes;
        public SparseArray<HashMap<String, Long>> mediaSizeByUser;
        /**
         * First filled with each user's external bytes minus audio, video and image bytes;
         * adjustExactStorage then replaces the entry for the calling user.
         */
        public SparseLongArray otherSizeByUser;
        public SparseLongArray appSizeByUser;
        /**
         * Per user: external total plus data bytes, plus app code bytes for the calling process's
         * own user only.
         */
        public SparseLongArray sizeByUser;
        /**
         * Volume total minus the total space of the volume's path, taken as the system share.
         */
        public long systemBytes;

        public long totalBytes;

        public MeasurementDetails() {
            super();
            this.sizeByUser = new SparseLongArray();
            this.appSizeByUser = new SparseLongArray();
            this.mediaSizeByUser = new SparseArray<HashMap<String, Long>>();
            this.otherSizeByUser = new SparseLongArray();
        }
    }

    private Context context;
    private List<Object> users;
    private boolean volumeMounted;
    /**
     * Default internal storage UUID; it is the only value ever assigned, and every stats query
     * passes it.
     */
    private UUID uuid = StorageManager.UUID_DEFAULT;
    private Object volume;
    private Object emulatedVolume;
    private boolean privateVolume;

    private String volumeType;
    private StorageStatsManager statsManager;
    private StorageManager storageManager;
    private UserManager userManager;
    /**
     * Formatted report maps by user id; fillUserDetails only fills user 0, which is the entry that
     * gets sent.
     */
    private SparseArray<Map<String, String>> detailsByUser;
    private static final String TAG = "StorageStatsUtil";

    public StorageStatsUtil() {
        this.detailsByUser = new SparseArray<Map<String, String>>();
        this.context = Application.getInstance().getApplicationContext();
        this.storageManager = (StorageManager) this.context.getSystemService("storage");
        this.userManager = (UserManager) this.context.getSystemService("user");
        // StorageStatsManager exists from SDK 26; on older SDKs statsManager stays null and the
        // first stats call in a report throws into its catch.
        if (Build.VERSION.SDK_INT > 25) {
            this.statsManager = (StorageStatsManager)this.context.getSystemService("storagestats");
        }
        // The volume id passed to findVolumeById.
        this.volumeType = "private";
        try {
            // The lookups run in order; if one throws, the rest are skipped and their fields keep
            // false or null. A failure before volumeMounted is set leaves isVolumeUsable false, so
            // reportStorageDetails returns without doing anything.
            this.volume = ReflectUtils.invokeDeclaredMethod(
                    this.storageManager, "findVolumeById",
                    new Class[]{String.class}, this.volumeType);
            this.emulatedVolume =
                    ReflectUtils.invokeDeclaredMethod(
                            this.storageManager, "findEmulatedForPrivate",
                            new Class[]{this.volume.getClass()}, this.volume);
            this.volumeMounted =
                    (boolean) ReflectUtils.invokeDeclaredMethod(
                            this.volume, "isMountedReadable", null);
            this.privateVolume = this.isPrivateType(this.volume);
            // Read last, so a failure here leaves a usable volume with a null user list; the first
            // loop over users then throws into reportStorageDetails' catch.
            this.users = (List<Object>)ReflectUtils.invokeDeclaredMethod(
                    this.userManager, "getUsers", null);
        } catch (Exception e) {
            Log.e(TAG, "StorageStatsUtil: find volume id failed", e);
        }
    }

    /**
     * Calls getType on the volume by reflection; a result of 1 counts as private, and any other
     * result or any exception gives false.
     */
    private boolean isPrivateType(Object object0) {
        boolean isPrivate = false;
        try {
            int storageType =
                    (int) ReflectUtils.invokeDeclaredMethod(object0, "getType", null);
            if (storageType == 1) {
                isPrivate = true;
            }
        } catch (Exception e) {

        }
        return isPrivate;
    }

    /**
     * All three values come from the constructor; a report needs a found, private, readable
     * volume.
     */
    private boolean isVolumeUsable() {
        return this.volume != null && this.privateVolume && this.volumeMounted;
    }

    public void reportStorageDetails() {
        if (this.uuid == null) {
            return;
        }

        if (!this.isVolumeUsable()) {
            return;
        }

        MeasurementDetails details = new MeasurementDetails();
        try {
            details.totalBytes = this.statsManager.getTotalBytes(this.uuid);
            details.freeBytes = this.statsManager.getFreeBytes(this.uuid);
            // Example: a total of 128 units and a path total space of 110 give systemBytes 18.
            long systemSize = ((File)ReflectUtils.invokeDeclaredMethod(this.volume, "getPath", null)).getTotalSpace();
            details.systemBytes = details.totalBytes - systemSize;

            // External pass, only when an emulated volume was found: per user it records the media
            // split and the leftover as other. Example: total 10, audio 1, video 3, image 2 give
            // other 4.
            if (this.emulatedVolume != null && this.volumeMounted) {
                for (Object user : users) {
                    int userId = (int) ReflectUtils.getDeclaredField2(user, "id");
                    UserHandle h = (UserHandle) ReflectUtils.invokeStaticMethod(
                            UserHandle.class, "of", new Class[]{int.class}, userId);
                    HashMap<String, Long> mediaSizeByType = new HashMap<String, Long>();

                    details.mediaSizeByUser.put(userId, mediaSizeByType);
                    ExternalStorageStats externalStats = this.statsManager.queryExternalStatsForUser(this.uuid, h);

                    addBytes(details.sizeByUser, userId, externalStats.getTotalBytes());
                    mediaSizeByType.put(Environment.DIRECTORY_MUSIC, externalStats.getAudioBytes());
                    mediaSizeByType.put(Environment.DIRECTORY_MOVIES, externalStats.getVideoBytes());
                    mediaSizeByType.put(Environment.DIRECTORY_PICTURES, externalStats.getImageBytes());

                    long otherSize = externalStats.getTotalBytes() - externalStats.getAudioBytes()
                            - externalStats.getVideoBytes() - externalStats.getImageBytes();

                    addBytes(details.otherSizeByUser, userId, otherSize);
                }
            }

            // App pass. A user whose stats query throws IOException is skipped; any other
            // exception ends the whole report.
            if (this.privateVolume && this.volumeMounted) {
                for (Object user : users) {
                    int userId = (int) ReflectUtils.getDeclaredField2(user, "id");
                    UserHandle h = (UserHandle) ReflectUtils.invokeStaticMethod(
                            UserHandle.class, "of", new Class[]{int.class}, userId);
                    StorageStats stats;
                    try {
                        stats = this.statsManager.queryStatsForUser(this.uuid, h);
                    } catch (IOException ioe) {
                        Log.w(TAG, ioe);
                        continue;
                    }

                    int currentUserId = (int) ReflectUtils.invokeStaticMethod(
                            UserHandle.class, "myUserId", null
                    );

                    // App code bytes count only toward the calling process's own user; data bytes
                    // count for every user.
                    if (userId == currentUserId) {
                        addBytes(details.sizeByUser, userId, stats.getAppBytes());
                    }

                    addBytes(details.sizeByUser, userId, stats.getDataBytes());
                    addBytes(details.appSizeByUser, userId, this.getAppSize(userId));
                    details.cacheBytes += stats.getCacheBytes();
                }
            }

            // Has to run after both passes, since it reads their sums and replaces the calling
            // user's other size.
            adjustExactStorage(details);

            // 遍历
            for (Object user : users) {
                // Called for each user, but fillUserDetails returns at once for every id except 0.
                fillUserDetails(details, (int) ReflectUtils.getDeclaredField2(user, "id"));
            }

            AlteRelStatHelper.recordCountEvent("storage",
                    "storage_details", this.detailsByUser.get(0));
        } catch (Exception e) {
            Log.e(TAG, "reportStorageDetails: report failed", e);
        }


    }

    /**
     * Recomputes the calling user's other size as used bytes minus that user's app and media
     * sizes, the all-user cache and the sizes of other users, clamped at zero. Example: total 100,
     * free 40, app 20, cache 5, media 15 and one other user at 8 give 12. If the calling user's id
     * can't be read, the external-pass value is kept.
     */
    private void adjustExactStorage(MeasurementDetails details) {
        int userId = -1;
        try {
            userId = (int) ReflectUtils.invokeStaticMethod(UserHandle.class, "myUserId", null);
        } catch (Exception e) {
            Log.e(TAG, "adjustExactStorage: getUserId failed", e);
        }
        if (userId == -1) {
            return;
        }

        long unknownSize = details.totalBytes - details.freeBytes;
        if (details.appSizeByUser != null) {
            unknownSize -= details.appSizeByUser.get(userId);
        }
        unknownSize -= details.cacheBytes;
        if (details.mediaSizeByUser != null) {
            HashMap<String, Long> mediaSizes = details.mediaSizeByUser.get(userId);
            if (mediaSizes != null) {
                for (Long category : mediaSizes.values()) {
                    unknownSize -= category;
                }
            }
        }

        // Users are skipped by comparing with the foreground user from
        // ActivityManager.getCurrentUser, which can differ from the calling user; if that lookup
        // fails the id stays 0.
        long otherUsersSize = 0;
        SparseLongArray sizesByUser = details.sizeByUser;
        int currentUserId = 0;
        try {
            currentUserId = (int) ReflectUtils.invokeStaticMethod(
                    ActivityManager.class, "getCurrentUser", null);
        } catch (Exception e) {

        }
        // the current user and the user ids 99 and 999 are not counted
        for (int i = 0; i < sizesByUser.size(); i++) {
            int id = sizesByUser.keyAt(i);
            if (id == currentUserId || id == 99 || id == 999) {
                continue;
            }
            otherUsersSize += sizesByUser.valueAt(i);
        }
        unknownSize -= otherUsersSize;// 减去应用、缓存和图片视频的大小， 剩下的就是unknown size

        // Clamp, so overlapping counts can't store a negative size.
        if (unknownSize < 0) {
            unknownSize = 0;
        }
        if (details.otherSizeByUser != null) {
            details.otherSizeByUser.put(userId, unknownSize);// other部分在相应的用户空间展示
        }
    }

    /**
     * Sums, over every app installed for the user, its data bytes minus its cache, plus app code
     * bytes when the source dir is under /data. NameNotFoundException or IOException skips one
     * package, while any other exception ends the loop and the partial sum is returned.
     */
    public long getAppSize(int userId) {
        long size = 0L;

        try {
            ArraySet s = new ArraySet();
            List apps = (List) ReflectUtils.invokeDeclaredMethod(
                    Application.getInstance().getApplicationContext().getPackageManager(),
                    "getInstalledApplicationsAsUser",
                    new Class[]{int.class, int.class}, 0, userId);

            UserHandle h = (UserHandle) ReflectUtils.invokeStaticMethod(
                    UserHandle.class, "of", new Class[]{int.class}, userId);
            if (apps != null) {
                ApplicationInfo info;
                Iterator i = apps.iterator();
                while (i.hasNext()) {
                    info = (ApplicationInfo) i.next();

                    try {
                        StorageStats packageStats = this.statsManager.queryStatsForPackage(this.uuid, info.packageName, h);
                        long appSize = packageStats.getDataBytes();
                        // Cache quota for the app's uid, read by reflection with the volume UUID
                        // in string form.
                        long cacheQuota = (Long) ReflectUtils.invokeDeclaredMethod(this.statsManager,
                                "getCacheQuotaBytes",
                                new Class[]{String.class, int.class},
                                this.uuid.toString(), info.uid);
                        long cacheSize = packageStats.getCacheBytes();
                        // Both branches net to data minus cache. Example: data 100, cache 30,
                        // quota 20 give appSize 90, and subtracting min(30, 20) leaves 70; with
                        // cache 10 and quota 20, appSize stays 100 and subtracting 10 leaves 90.
                        if (cacheQuota < cacheSize) {
                            appSize = appSize - cacheSize + cacheQuota;
                        }

                        // The set is local to this call, so a package's code bytes are added at
                        // most once per user.
                        if (!s.contains(info.packageName)) {
                            if (info.sourceDir.startsWith("/data")) {
                                appSize += packageStats.getAppBytes();
                            }

                            s.add(info.packageName);
                        }

                        size += appSize;
                        size -= Math.min(cacheSize, cacheQuota);
                    } catch (PackageManager.NameNotFoundException | IOException e) {
                        Log.w(TAG, "App unexpectedly not found", e);
                    }
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "getAppSize: failed", e);
        }

        return size;
    }

    /**
     * SparseLongArray.get returns 0 for a missing key, so the first add for a user starts from
     * zero.
     */
    private static void addBytes(SparseLongArray sizes, int userId, long addend) {
        sizes.put(userId, sizes.get(userId) + addend);
    }

    /**
     * Builds the formatted report map for user 0 only. Sizes are summed by directory name from the
     * user's media map, which only holds music, movies and pictures keys, so DCIM, the other audio
     * directories and downloads add nothing. Other size is used bytes minus downloads, system,
     * app, images, audio, the all-user cache and user 10's total as second space; unlike
     * adjustExactStorage it is not clamped, so it can be negative.
     */
    private void fillUserDetails(MeasurementDetails details, int userId) {
        if (!(userId == 0)) {
            return;
        }

        long images = sumMediaSize(details, userId, Environment.DIRECTORY_DCIM,
                Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_PICTURES);
        long audio = sumMediaSize(details, userId, Environment.DIRECTORY_MUSIC,
                Environment.DIRECTORY_ALARMS, Environment.DIRECTORY_NOTIFICATIONS,
                Environment.DIRECTORY_RINGTONES, Environment.DIRECTORY_PODCASTS);
        long cacheSize = details.cacheBytes;
        long downloadsSize = sumMediaSize(details, userId, Environment.DIRECTORY_DOWNLOADS);
        long secondSpace = 0;
        if (userId == 0) {
            secondSpace = details.sizeByUser.get(10);
        } else if (userId == 10) {
            secondSpace = details.sizeByUser.get(0);
        }
        long usedsize = downloadsSize + details.systemBytes + details.appSizeByUser.get(userId) + images + audio + cacheSize + secondSpace;
        long otherSizes = (details.totalBytes - details.freeBytes) - usedsize;
        // The ratio is rounded to two decimals with rounding mode 4 (ROUND_HALF_UP), then
        // multiplied by 100; e.g. other 12 of used 60 gives 0.20 and then 20. A zero used or total
        // size makes divide throw, which ends the report in reportStorageDetails' catch.
        int otherSizesinUsed = BigDecimal.valueOf(otherSizes).divide(BigDecimal.valueOf(details.totalBytes - details.freeBytes), 2, 4).multiply(BigDecimal.valueOf(100L)).intValue();
        int otherSizesinTotal = BigDecimal.valueOf(otherSizes).divide(BigDecimal.valueOf(details.totalBytes), 2, 4).multiply(BigDecimal.valueOf(100L)).intValue();
        Context context = Application.getInstance().getApplicationContext();
        Map<String, String> totalDetails = new HashMap<String, String>();
        totalDetails.put("TotalSize", SizeFormatter.formatSize(context, details.totalBytes));
        totalDetails.put("AvailableSize", SizeFormatter.formatSize(context, details.freeBytes));
        totalDetails.put("SystemSize", SizeFormatter.formatSize(context, details.systemBytes));
        totalDetails.put("ImageSize", SizeFormatter.formatSize(context, images));
        totalDetails.put("AudioSize", SizeFormatter.formatSize(context, audio));
        totalDetails.put("CacheSize", SizeFormatter.formatSize(context, cacheSize));
        totalDetails.put("AppSize", SizeFormatter.formatSize(context, details.appSizeByUser.get(userId)));
        totalDetails.put("OtherSize", SizeFormatter.formatSize(context, otherSizes));
        // User 10's size summed from both passes, 0 if that user has no entry.
        totalDetails.put("SecondSpace", SizeFormatter.formatSize(context, details.sizeByUser.get(10)));
        totalDetails.put("Other_Used_percent", String.valueOf(otherSizesinUsed));
        totalDetails.put("Other_Total_percent", String.valueOf(otherSizesinTotal));
        this.detailsByUser.put(userId, totalDetails);
    }

    /**
     * Adds the sizes stored under the given directory names, skipping names not in the map; a user
     * with no media map logs a warning and yields 0.
     */
    private static long sumMediaSize(
            MeasurementDetails details, int userId, String... dirNames) {
        HashMap<String, Long> sizeByDir = details.mediaSizeByUser.get(userId);
        long mediaBytes = 0;

        if (sizeByDir != null) {
            for (String dirName : dirNames) {
                if (sizeByDir.containsKey(dirName)) {
                    mediaBytes += sizeByDir.get(dirName);
                }
            }
        } else {
            Log.w(TAG, "MeasurementDetails mediaSize array does not have key for user " + userId);
        }

        return mediaBytes;
    }
}
