/*
 * Measures how the private internal volume is used and records a per-user breakdown as an
 * analytics count event. The constructor looks up the volume, its emulated counterpart, its mount
 * and primary status, and the user list once, and keeps them in fields. reportStorageDetails reads
 * those fields and fills a fresh StorageDetails in a fixed order. First come device totals and
 * system size, then per-user external stats, then per-user app, data and cache stats, then the
 * adjusted other-bytes figure, and last the formatted strings for user 0. The resulting string map
 * is kept in userDetails and passed to AlteRelStatHelper, and failures along the way are logged
 * rather than thrown.
 */
package app.clean;

import android.app.ActivityManager;
import android.app.usage.ExternalStorageStats;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.UserHandle;
import android.os.UserManager;
import android.os.storage.StorageManager;
import android.util.ArraySet;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseLongArray;

import app.util2.ReflectionUtils;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;

import app.format.SizeFormatter;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StorageStatsUtil {
    private static final String TAG = "StorageStatsUtil";
    private Context context;
    private UUID volumeUuid;
    /**
     * Volume returned by findVolumeById for the id private; it stays null if the lookup failed,
     * which makes isReady false.
     */
    private Object volumeObject;
    private Object emulatedVolume;
    private StorageManager storageManager;
    private StorageStatsManager statsManager;
    private UserManager userManager;
    /**
     * Raw user records from UserManager.getUsers; the id field of each element is read by
     * reflection.
     */
    private List users;
    private boolean volumeMounted;
    private boolean primaryVolume;
    /**
     * Formatted size strings per user id, written by fillDetailsForUser on each report run and
     * filled only for user 0.
     */
    private SparseArray<Map> userDetails;
    private String volumeId;

    public StorageStatsUtil() {
        // Every stats query in this class uses this default internal UUID, not a UUID read from
        // volumeObject.
        this.volumeUuid = StorageManager.UUID_DEFAULT;
        this.userDetails = new SparseArray<>();
        this.context = Application.getInstance().getApplicationContext();
        this.storageManager = (StorageManager) this.context.getSystemService("storage");
        this.userManager = (UserManager) this.context.getSystemService("user");
        this.statsManager = (StorageStatsManager) this.context.getSystemService("storagestats");

        // Volume and user lookups go through hidden framework APIs
        try {
            // The calls run in sequence, so if one throws, each field assigned after it keeps its
            // default (null or false); this leaves isReady false or, for users, makes
            // reportStorageDetails fail inside its own try.
            this.volumeId = "private";
            this.volumeObject = ReflectionUtils.invokeDeclaredMethod(
                    this.storageManager,
                    "findVolumeById",
                    new Class[]{String.class},
                    volumeId
            );
            this.emulatedVolume = ReflectionUtils.invokeDeclaredMethod(
                    this.storageManager,
                    "findEmulatedForPrivate",
                    new Class[]{this.volumeObject.getClass()},
                    this.volumeObject
            );
            this.volumeMounted = (Boolean) ReflectionUtils.invokeDeclaredMethod(
                    this.volumeObject,
                    "isMountedReadable",
                    null
            );
            this.primaryVolume = this.isPrimaryVolume(this.volumeObject);
            this.users = (List) ReflectionUtils.invokeDeclaredMethod(this.userManager, "getUsers", null);
        } catch (Exception e) {
            Log.e("StorageStatsUtil", "StorageStatsUtil: find volume id failed", e);
        }

    }

    /**
     * SparseLongArray.get returns 0 for an absent key, so the first call for an index just stores
     * the value and later calls add to it; for example, 5 stored plus 3 gives 8.
     */
    private static void accumulate(SparseLongArray sparseArray, int index, long value) {
        long tmp = sparseArray.get(index);
        sparseArray.put(index, value + tmp);
    }

    /**
     * Recomputes the calling user's other bytes as used space minus everything attributed
     * elsewhere, and overwrites the entry accumulated from external stats. Example: total 128 and
     * available 28 give 100 used; subtracting 30 app bytes, 5 cache, 20 plus 10 media and 15 for
     * another user leaves 20.
     */
    private void adjustExactStorage(StorageDetails details) {
        int userId = -1;

        try {
            userId = (int) ReflectionUtils.invokeStaticDeclaredMethod(UserHandle.class, "myUserId", null);
        } catch (Exception e) {
            Log.e(TAG, "adjustExactStorage: getUserId failed", e);
        }

        // If the calling user's id could not be read, the details are left unchanged.
        if (userId != (-1)) {
            long defaultFiles = details.totalBytes - details.availableBytes;
            if (details.userAppBytes != null) {
                defaultFiles -= details.userAppBytes.get(userId);
            }

            // cacheBytes is the sum over all users collected in reportStorageDetails, not only
            // this user's cache.
            defaultFiles -= details.cacheBytes;
            if (details.mediaSizes != null) {
                HashMap mediums = (HashMap) details.mediaSizes.get(userId);
                if (mediums != null) {
                    Iterator iterator = mediums.values().iterator();

                    while (iterator.hasNext()) {
                        long mediaSize = ((Long) iterator.next());
                        defaultFiles -= mediaSize;
                    }
                }
            }

            SparseLongArray userTotalBytes = details.userTotalBytes;

            int currentUserId;
            try {
                // Falls back to user 0 when the current user cannot be read, so user 0's total is
                // then the one kept.
                currentUserId = (int) ReflectionUtils.invokeStaticDeclaredMethod(ActivityManager.class, "getCurrentUser", null);
            } catch (Exception e) {
                currentUserId = 0;
            }

            // Subtract storage of other users, except the current user and users 99 and 999
            for (int i = 0; i < userTotalBytes.size(); ++i) {
                int otherUserId = userTotalBytes.keyAt(i);
                if (otherUserId != currentUserId && otherUserId != 99 && otherUserId != 999) {
                    defaultFiles -= userTotalBytes.valueAt(i);
                }
            }

            // A negative remainder is stored as 0.
            if (defaultFiles < 0L) {
                defaultFiles = 0L;
            }

            SparseLongArray userOtherBytes = details.userOtherBytes;
            if (userOtherBytes != null) {
                userOtherBytes.put(userId, defaultFiles);
            }
        }
    }

    /**
     * Builds the string map for one user from the collected details; any user other than 0 returns
     * at once, so only user 0 gets an entry in userDetails.
     */
    private void fillDetailsForUser(StorageDetails details, int userId) {
        if (userId != 0) {
            return;
        }

        // sumMediaSize counts only keys present in the user's map, and reportStorageDetails stores
        // only MUSIC, MOVIES and PICTURES, so image size here is movies plus pictures and audio
        // size is music.
        long dcimAndMovies = sumMediaSize(details, userId, Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_PICTURES);
        long otherMedia = sumMediaSize(details, userId, Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_ALARMS, Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_RINGTONES, Environment.DIRECTORY_PODCASTS);
        long cacheBytes = details.cacheBytes;
        // DOWNLOADS has no entry in that map either, so this yields 0.
        long downloads = sumMediaSize(details, userId, Environment.DIRECTORY_DOWNLOADS);
        long secondSpace = 0L;
        if (userId == 0) {
            // User 10's total bytes count as collected and are also reported under SecondSpace.
            secondSpace = details.userTotalBytes.get(10);
        } else if (userId == 10) {
            secondSpace = details.userTotalBytes.get(0);
        }

        long sumCollected = downloads + details.systemBytes + details.userAppBytes.get(userId) + dcimAndMovies + otherMedia + cacheBytes + secondSpace;
        // What remains of used space after all the named parts becomes OtherSize; for example, 100
        // used and 70 collected give 30.
        long usedBytes = (details.totalBytes - details.availableBytes) - sumCollected;
        // Both percentages divide with scale 2 and rounding mode 4, BigDecimal's ROUND_HALF_UP,
        // then multiply by 100. So 30 of 100 gives 0.30 and then 30, and 1 of 3 gives 0.33 and
        // then 33. A zero divisor throws ArithmeticException, which reportStorageDetails catches,
        // so no event is recorded.
        int otherUsedPercent = BigDecimal.valueOf(usedBytes).divide(BigDecimal.valueOf(details.totalBytes - details.availableBytes), 2, 4).multiply(BigDecimal.valueOf(100L)).intValue();
        int otherTotalPercent = BigDecimal.valueOf(usedBytes).divide(BigDecimal.valueOf(details.totalBytes), 2, 4).multiply(BigDecimal.valueOf(100L)).intValue();
        Context context = Application.getInstance().getApplicationContext();
        HashMap<String, String> result = new HashMap<>();
        result.put("TotalSize", SizeFormatter.formatSize(context, details.totalBytes));
        result.put("AvailableSize", SizeFormatter.formatSize(context, details.availableBytes));
        result.put("SystemSize", SizeFormatter.formatSize(context, details.systemBytes));
        result.put("ImageSize", SizeFormatter.formatSize(context, dcimAndMovies));
        result.put("AudioSize", SizeFormatter.formatSize(context, otherMedia));
        result.put("CacheSize", SizeFormatter.formatSize(context, cacheBytes));
        result.put("AppSize", SizeFormatter.formatSize(context, details.userAppBytes.get(userId)));
        result.put("OtherSize", SizeFormatter.formatSize(context, usedBytes));
        result.put("SecondSpace", SizeFormatter.formatSize(context, details.userTotalBytes.get(10)));
        result.put("Other_Used_percent", String.valueOf(otherUsedPercent));
        result.put("Other_Total_percent", String.valueOf(otherTotalPercent));
        // Replaces any map stored for this user by an earlier run.
        this.userDetails.put(userId, result);
    }

    /**
     * Returns true only when the volume's getType reports 1; a failing reflective call yields
     * false.
     */
    private boolean isPrimaryVolume(Object volume) {
        try {
            int type = (int) ReflectionUtils.invokeDeclaredMethod(volume, "getType", null);
            if (type == 1) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * reportStorageDetails proceeds only when the volume was found, is of the primary type and is
     * mounted readable.
     */
    private boolean isReady() {
        return this.volumeObject != null && this.primaryVolume && this.volumeMounted;
    }

    /**
     * Sums the byte counts stored for the given directory names in the user's media map and skips
     * names without an entry; a user with no map gives 0 and a warning.
     */
    private static long sumMediaSize(StorageDetails details, int userId, String... directories) {
        HashMap sizes = (HashMap) details.mediaSizes.get(userId);
        long total = 0L;
        if (sizes != null) {
            String[] names = directories;
            int count = directories.length;

            for (int index = 0; index < count; ++index) {
                String directory = names[index];
                if (sizes.containsKey(directory)) {
                    total += (Long) sizes.get(directory);
                }
            }

            return total;
        } else {
            Log.w("StorageStatsUtil", "MeasurementDetails mediaSize array does not have key for user " + userId);
            return 0L;
        }
    }

    /**
     * Totals code and data bytes, without cache, for every app installed for a user. Any failure
     * outside the per-package query stops the walk and returns the total so far, which is 0 if the
     * app list could not be fetched.
     */
    public long getAppSize(int userId) {
        long totalBytes = 0L;

        try {
            ArraySet countedPackages = new ArraySet();
            PackageManager packageManager = Application.getInstance().getApplicationContext().getPackageManager();
            // Passes flags 0 and the user id to the per-user installed-app query.
            List list = (List) ReflectionUtils.invokeDeclaredMethod(
                    packageManager,
                    "getInstalledApplicationsAsUser",
                    new Class[]{Integer.TYPE, Integer.TYPE},
                    0, userId
            );
            UserHandle handle = (UserHandle) ReflectionUtils.invokeStaticDeclaredMethod(UserHandle.class, "of", new Class[]{Integer.TYPE}, userId);
            if (list != null) {
                Iterator iterator = list.iterator();

                while (iterator.hasNext()) {
                    ApplicationInfo info = (ApplicationInfo) iterator.next();

                    try {
                        StorageStats stats = this.statsManager.queryStatsForPackage(this.volumeUuid, info.packageName, handle);
                        long dataBytes = stats.getDataBytes();
                        long cacheQuota = (Long) ReflectionUtils.invokeDeclaredMethod(
                                this.statsManager,
                                "getCacheQuotaBytes",
                                new Class[]{String.class, Integer.TYPE},
                                this.volumeUuid.toString(),
                                info.uid
                        );
                        long cacheBytes = stats.getCacheBytes();
                        // Count cache only up to the app's cache quota
                        if (cacheQuota < cacheBytes) {
                            // StorageStats data bytes include cache, so the cache part is swapped
                            // for the quota here.
                            dataBytes -= cacheBytes;
                            dataBytes += cacheQuota;
                        }

                        // Code size is added once per package and only for apps installed under /data
                        if (!countedPackages.contains(info.packageName)) {
                            // countedPackages is local to this call, so the once-only rule applies
                            // within one user's list.
                            if (info.sourceDir.startsWith("/data")) {
                                dataBytes += stats.getAppBytes();
                            }

                            countedPackages.add(info.packageName);
                        }

                        // Together with the quota swap, this removes cache entirely. Example: data
                        // 100 with cache 40 and quota 30 becomes 90, and minus 30 gives 60; with
                        // cache 20 and quota 30 it stays 100, and minus 20 gives 80.
                        totalBytes += dataBytes;
                        totalBytes -= Math.min(cacheBytes, cacheQuota);
                    } catch (PackageManager.NameNotFoundException | IOException e) {
                        Log.w("StorageStatsUtil", "App unexpectedly not found", e);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getAppSize: failed", e);
        }

        return totalBytes;
    }

    /**
     * Collects a fresh StorageDetails, derives user 0's breakdown and records it. It does nothing
     * unless the UUID is set and isReady holds, and any exception in the steps is logged and ends
     * the run without an event.
     */
    public void reportStorageDetails() {
        if (this.volumeUuid != null && this.isReady()) {
            int userId;
            StorageDetails storageDetails = new StorageDetails();

            try {
                storageDetails.totalBytes = this.statsManager.getTotalBytes(this.volumeUuid);
                storageDetails.availableBytes = this.statsManager.getFreeBytes(this.volumeUuid);
                long totalSpace = ((File) ReflectionUtils.invokeDeclaredMethod(this.volumeObject, "getPath", null)).getTotalSpace();
                // System size is the gap between the stats total and the filesystem size of the
                // volume's path.
                storageDetails.systemBytes = storageDetails.totalBytes - totalSpace;

                ExternalStorageStats externalStats;
                Iterator iterator;
                UserHandle userHandle;
                long appBytes;
                // First pass: external storage stats per user. An IOException from one user's
                // query is not caught per user, so it ends the whole run.
                if (this.emulatedVolume != null && this.volumeMounted) {
                    iterator = this.users.iterator();

                    while (iterator.hasNext()) {
                        Object user = iterator.next();

                        userId = (int) ReflectionUtils.getFieldValue(user, "id");
                        userHandle = (UserHandle) ReflectionUtils.invokeStaticDeclaredMethod(UserHandle.class, "of", new Class[]{Integer.TYPE}, userId);
                        HashMap<String, Long> mediums = new HashMap<>();
                        // The map is stored before it is filled, so the puts below land in the
                        // stored object.
                        storageDetails.mediaSizes.put(userId, mediums);
                        externalStats = this.statsManager.queryExternalStatsForUser(this.volumeUuid, userHandle);
                        accumulate(storageDetails.userTotalBytes, userId, externalStats.getTotalBytes());
                        mediums.put(Environment.DIRECTORY_MUSIC, externalStats.getAudioBytes());
                        mediums.put(Environment.DIRECTORY_MOVIES, externalStats.getVideoBytes());
                        mediums.put(Environment.DIRECTORY_PICTURES, externalStats.getImageBytes());
                        // External bytes that are not audio, video or image are credited to
                        // userOtherBytes; adjustExactStorage later overwrites this for the calling
                        // user.
                        appBytes = externalStats.getTotalBytes() - externalStats.getAudioBytes() - externalStats.getVideoBytes() - externalStats.getImageBytes();
                        accumulate(storageDetails.userOtherBytes, userId, appBytes);
                    }
                }

                // Second pass: internal stats per user, added onto the totals from the first pass;
                // a user whose query fails is skipped.
                if (this.primaryVolume && this.volumeMounted) {
                    iterator = this.users.iterator();

                    while (iterator.hasNext()) {
                        Object user = iterator.next();

                        userId = (int) ReflectionUtils.getFieldValue(user, "id");
                        userHandle = (UserHandle) ReflectionUtils.invokeStaticDeclaredMethod(UserHandle.class, "of", new Class[]{Integer.TYPE}, userId);

                        StorageStats userStats;
                        try {
                            userStats = this.statsManager.queryStatsForUser(this.volumeUuid, userHandle);
                        } catch (IOException e) {
                            Log.w("StorageStatsUtil", e);
                            continue;
                        }

                        int currentUser = (int) ReflectionUtils.invokeStaticDeclaredMethod(UserHandle.class, "myUserId", null);
                        // App code bytes are added to the total only for the calling user, while
                        // data bytes are added for every user.
                        if (userId == currentUser) {
                            accumulate(storageDetails.userTotalBytes, userId, userStats.getAppBytes());
                        }

                        accumulate(storageDetails.userTotalBytes, userId, userStats.getDataBytes());
                        appBytes = this.getAppSize(userId);
                        accumulate(storageDetails.userAppBytes, userId, appBytes);
                        // Cache from every user is pooled into one value.
                        storageDetails.cacheBytes += userStats.getCacheBytes();
                    }
                }

                // This must follow both passes, since it reads the totals, app bytes, media sizes
                // and cache they fill.
                this.adjustExactStorage(storageDetails);

                // fillDetailsForUser is called for each user, but only user 0 produces a map.
                for (Object user : this.users) {
                    this.fillDetailsForUser(storageDetails, (int) ReflectionUtils.getFieldValue(user, "id"));
                }

                // The event carries the map that fillDetailsForUser built for user 0 in this run.
                Map map = this.userDetails.get(0);
                AlteRelStatHelper.recordCountEvent("storage", "storage_details", map);
            } catch (Exception e) {
                Log.e(TAG, "reportStorageDetails: report failed", e);
            }
        }
    }

    /**
     * Holder for one measurement run; per-user values are keyed by user id.
     */
    public static class StorageDetails {
        public long totalBytes;
        public long availableBytes;
        public long systemBytes;
        public long cacheBytes;
        public SparseLongArray userTotalBytes;
        public SparseLongArray userAppBytes;
        /**
         * Maps a user id to a HashMap from directory name to byte count.
         */
        public SparseArray mediaSizes;
        public SparseLongArray userOtherBytes;

        public StorageDetails() {
            this.userTotalBytes = new SparseLongArray();
            this.userAppBytes = new SparseLongArray();
            this.mediaSizes = new SparseArray();
            this.userOtherBytes = new SparseLongArray();
        }
    }
}
