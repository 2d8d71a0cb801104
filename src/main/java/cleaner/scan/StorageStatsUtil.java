/*
 * Measures how the default internal volume is used, per user, and reports user 0's breakdown as an
 * analytics count event. The constructor resolves the hidden "private" volume, its emulated
 * counterpart, its mount state and the user list through ReflectUtils. reportStorageDetails runs
 * only when that volume is internal and mounted. It fills a StorageDetails from
 * StorageStatsManager queries and getAppSize; adjustExactStorage then derives the calling user's
 * unaccounted bytes, and recordUserDetails formats user 0's figures into cacheDetailsByUser before
 * the event is sent. Failures are logged and not thrown.
 */
package cleaner.scan;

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

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;

import app.util.ReflectUtils;
import format.SizeFormatter;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StorageStatsUtil {

    private Context context;
    /**
     * User objects from UserManager's hidden getUsers; each one's id is read from its "id" field
     * by reflection.
     */
    private List users;

    private StorageManager storageManager;
    private UserManager userManager;
    private StorageStatsManager storageStatsManager;
    /**
     * Maps a user id to the HashMap of formatted sizes and percentages sent as event parameters;
     * only user 0 is ever filled.
     */
    private SparseArray cacheDetailsByUser =
            new SparseArray();

    /**
     * Both flags must be true, with privateVolume non-null, before reportStorageDetails does
     * anything.
     */
    private boolean privateMounted;
    private boolean privateIsInternal;

    /**
     * Held as Object because their types are reached only through reflection.
     */
    private Object emulatedVolume;
    private Object privateVolume;

    /**
     * The volume that every StorageStatsManager query in this class measures.
     */
    private UUID storageUuid = StorageManager.UUID_DEFAULT;

    private String privateVolumeId;

    /**
     * The reflective steps run in order and each uses the one before, so a failure leaves every
     * later field at its default; any failure up to the mount check keeps isReady false.
     */
    public StorageStatsUtil() {
        privateVolumeId = "private";
        context = Application.getInstance().getApplicationContext();
        storageManager = (StorageManager) context.getSystemService("storage");
        userManager = (UserManager) context.getSystemService("user");
        storageStatsManager = (StorageStatsManager) context.getSystemService("storagestats");
        try {
            privateVolume = ReflectUtils.invokeMethod(storageManager, "findVolumeById", new Class[]{String.class}, privateVolumeId);
            emulatedVolume = ReflectUtils.invokeMethod(storageManager, "findEmulatedForPrivate", new Class[]{privateVolume.getClass()}, new Object[]{privateVolume});
            privateMounted = ((Boolean) ReflectUtils.invokeMethod(privateVolume, "isMountedReadable", null)).booleanValue();
            privateIsInternal = isPrivateVolume(privateVolume);
            users = (List) ReflectUtils.invokeMethod(userManager, "getUsers", null);
        } catch (Exception e) {
            Log.e("StorageStatsUtil", "StorageStatsUtil: find volume id failed", e);
        }
    }

    /**
     * Adds j to the value under key, where a missing key reads as 0; adding 5 twice to an empty
     * array leaves 10.
     */
    private static void addLong(SparseLongArray sparseLongArray, int key, long j) {
        sparseLongArray.put(key, sparseLongArray.get(key) + j);
    }

    /**
     * Writes the calling user's unaccounted bytes into otherBytesByUser, replacing the sum
     * reportStorageDetails built there. It starts from used space and subtracts that user's app
     * bytes, the cache of all users, that user's media entries and the totals of other users.
     */
    private void adjustExactStorage(StorageDetails sizes) {

        int userId;
        try {
            userId = (Integer) ReflectUtils.invokeStaticMethod(UserHandle.class, "myUserId", null);
        } catch (Exception e) {
            Log.e("StorageStatsUtil", "adjustExactStorage: getUserId failed", e);
            userId = -1;
        }
        // If the reflective user lookup fails, otherBytesByUser keeps its accumulated value.
        if (userId == -1) {
            return;
        }
        long j = sizes.totalBytes - sizes.freeBytes;
        SparseLongArray sparseLongArray = sizes.appBytesByUser;
        if (sparseLongArray != null) {
            j -= sparseLongArray.get(userId);
        }
        long j2 = j - sizes.cacheBytes;
        SparseArray sparseArray = sizes.mediaBytesByUser;
        if (sparseArray != null) {
            HashMap hashMap = (HashMap) sparseArray.get(userId);
            if (hashMap != null) {
                for (Long longValue : (Collection<Long>) hashMap.values()) {
                    j2 -= longValue.longValue();
                }
            }
        }
        SparseLongArray sparseLongArray2 = sizes.userTotalBytes;
        // Falls back to 0 when the reflective getCurrentUser call fails.
        int currentUser = 0;
        try {
            currentUser = (Integer) ReflectUtils.invokeStaticMethod(ActivityManager.class, "getCurrentUser", null);
        } catch (Exception unused) {
        }
        // Subtract the storage of every user except the current one and users 99 and 999
        for (int i = 0; i < sparseLongArray2.size(); i++) {
            if (!(sparseLongArray2.keyAt(i) == currentUser || sparseLongArray2.keyAt(i) == 99 || sparseLongArray2.keyAt(i) == 999)) {
                j2 -= sparseLongArray2.valueAt(i);
            }
        }
        // Example: total 128, free 28, app 30, cache 5, media 20 and another user's total 15 give
        // 100 - 30 - 5 - 20 - 15 = 30; a negative result is stored as 0.
        if (j2 < 0) {
            j2 = 0;
        }
        SparseLongArray sparseLongArray3 = sizes.otherBytesByUser;
        if (sparseLongArray3 != null) {
            sparseLongArray3.put(userId, j2);
        }
    }

    /**
     * Only user 0 produces output. Its "other" figure is used space minus downloads, system, user
     * 0's app bytes, image and audio media, cache and user 10's total. It is stored as a size and
     * as whole percentages of used and of total space.
     */
    private void recordUserDetails(StorageDetails sizes, int userId) {

        if (userId != 0) {
            return;
        }
        // Names missing from the user's media map add 0; reportStorageDetails fills only the
        // Music, Movies and Pictures entries.
        long sumMediaSize = sumMediaSize(sizes, userId, "DCIM", "Movies", "Pictures");
        long sumMediaSize2 = sumMediaSize(sizes, userId, "Alarms", "Music", "Notifications",
                "Podcasts", "Ringtones");
        long j6 = sumMediaSize2;
        long j7 = sizes.cacheBytes;
        long sumMediaSize3 = sumMediaSize(sizes, userId, "Download");
        long j = 0;
        // With userId fixed at 0 here, j is always user 10's total.
        if (userId == 0) {
            j = sizes.userTotalBytes.get(10);
        } else if (userId == 10) {
            j = sizes.userTotalBytes.get(0);
        }
        long j9 = sumMediaSize3 + sizes.systemBytes + sizes.appBytesByUser.get(userId) + sumMediaSize + j6 + j7 + j;
        long j10 = sizes.totalBytes - sizes.freeBytes;
        long j11 = j10 - j9;
        // divide keeps two decimals with rounding mode 4 (half-up), then scales to a percent: 12
        // of 80 gives 0.15, then 15. A zero denominator throws ArithmeticException, which
        // reportStorageDetails catches and logs.
        int intValue = BigDecimal.valueOf(j11).divide(BigDecimal.valueOf(sizes.totalBytes - sizes.freeBytes), 2, 4).multiply(BigDecimal.valueOf(100)).intValue();
        int intValue2 = BigDecimal.valueOf(j11).divide(BigDecimal.valueOf(sizes.totalBytes), 2, 4).multiply(BigDecimal.valueOf(100)).intValue();
        Context applicationContext = Application.getInstance().getApplicationContext();
        HashMap hashMap2 = new HashMap();
        hashMap2.put("TotalSize", SizeFormatter.formatSize(applicationContext, sizes.totalBytes));
        hashMap2.put("AvailableSize", SizeFormatter.formatSize(applicationContext, sizes.freeBytes));
        hashMap2.put("SystemSize", SizeFormatter.formatSize(applicationContext, sizes.systemBytes));
        hashMap2.put("ImageSize", SizeFormatter.formatSize(applicationContext, sumMediaSize));
        hashMap2.put("AudioSize", SizeFormatter.formatSize(applicationContext, sumMediaSize2));
        hashMap2.put("CacheSize", SizeFormatter.formatSize(applicationContext, j7));
        hashMap2.put("AppSize", SizeFormatter.formatSize(applicationContext, sizes.appBytesByUser.get(userId)));
        hashMap2.put("OtherSize", SizeFormatter.formatSize(applicationContext, j11));
        hashMap2.put("SecondSpace", SizeFormatter.formatSize(applicationContext, sizes.userTotalBytes.get(10)));
        hashMap2.put("Other_Used_percent", String.valueOf(intValue));
        hashMap2.put("Other_Total_percent", String.valueOf(intValue2));
        this.cacheDetailsByUser.put(userId, hashMap2);
    }

    /**
     * True when the volume's reflective getType returns 1; any reflection failure counts as false.
     */
    private boolean isPrivateVolume(Object volume) {

        boolean z = false;
        try {
            if (((Integer) ReflectUtils.invokeMethod(volume, "getType", null)).intValue() == 1) {
                z = true;
            }
            return z;
        } catch (Exception unused) {
            return false;
        }
    }

    private boolean isReady() {

        if (privateVolume == null || !privateIsInternal || !privateMounted) {
            return false;
        }
        return true;
    }

    /**
     * Sums the entries for the given names from the user's media map, skipping absent names; a
     * user with no map logs a warning and yields 0.
     */
    private static long sumMediaSize(StorageDetails sizes, int userId, String... directoryNames) {

        HashMap hashMap = (HashMap) sizes.mediaBytesByUser.get(userId);
        long j = 0;
        if (hashMap != null) {
            for (String str : directoryNames) {
                if (hashMap.containsKey(str)) {
                    j += ((Long) hashMap.get(str)).longValue();
                }
            }
        } else {
            Log.w("StorageStatsUtil", "MeasurementDetails mediaSize array does not have key for user " + userId);
        }
        return j;
    }

    /**
     * Sums, over each app installed for the user, its data bytes minus its cache, plus its APK
     * bytes when sourceDir starts with "/data". A failed per-app query is logged and skipped; any
     * other failure returns the total reached so far.
     */
    public long getAppSize(int userId) {

        long totalAppSize = 0;
        try {

            ArraySet arraySet = new ArraySet();

            List<ApplicationInfo> installedApplicationsAsUser = (List<ApplicationInfo>) ReflectUtils.invokeMethod(
                    Application.getInstance().getApplicationContext().getPackageManager(),
                    "getInstalledApplicationsAsUser",
                    new Class[]{Integer.TYPE, Integer.TYPE},
                    new Object[]{0, userId});
            UserHandle userHandle = (UserHandle) ReflectUtils.invokeStaticMethod(UserHandle.class,
                    "of", new Class[]{Integer.TYPE}, new Object[]{userId});
            if (installedApplicationsAsUser != null) {

                for (ApplicationInfo applicationInfo : installedApplicationsAsUser) {
                    try {
                        StorageStats queryStatsForPackage = storageStatsManager.queryStatsForPackage(storageUuid, applicationInfo.packageName, userHandle);
                        long dataBytes = queryStatsForPackage.getDataBytes();
                        long longValue = ((Long) ReflectUtils.invokeMethod(storageStatsManager,
                                "getCacheQuotaBytes", new Class[]{String.class, Integer.TYPE},
                                new Object[]{storageUuid.toString(), applicationInfo.uid}))
                                .longValue();
                        long cacheBytes = queryStatsForPackage.getCacheBytes();
                        // Cache is not counted in the app size
                        if (longValue < cacheBytes) {
                            dataBytes = (dataBytes + longValue) - cacheBytes;
                        }
                        // APK bytes are added once per package name within one call, since the set
                        // is rebuilt on each call.
                        if (!arraySet.contains(applicationInfo.packageName)) {
                            if (applicationInfo.sourceDir.startsWith("/data")) {
                                dataBytes += queryStatsForPackage.getAppBytes();
                            }
                            arraySet.add(applicationInfo.packageName);
                        }
                        // Example: data 100, cache 40, quota 30 becomes 100 + 30 - 40 = 90, then
                        // 90 - 30 = 60; with quota 50 it is 100 - 40 = 60, so both branches net
                        // data minus cache.
                        totalAppSize += dataBytes - Math.min(cacheBytes, longValue);
                    } catch (PackageManager.NameNotFoundException | IOException e) {
                        Log.w("StorageStatsUtil", "App unexpectedly not found", e);
                    }
                }
            }
            return totalAppSize;
        } catch (Exception e) {
            Log.e("StorageStatsUtil", "getAppSize: failed", e);
            return totalAppSize;
        }
    }

    /**
     * Returns at once unless the isReady checks pass. Both loops must run before
     * adjustExactStorage, which reads the sums they build, and recordUserDetails must follow it.
     */
    public void reportStorageDetails() {
        if (storageUuid == null) {
            return;
        }
        if (!isReady()) {
            return;
        }

        StorageDetails sizes = new StorageDetails();
        try {
            sizes.totalBytes = storageStatsManager.getTotalBytes(storageUuid);
            sizes.freeBytes = storageStatsManager.getFreeBytes(storageUuid);

            long totalSpace = ((File) ReflectUtils.invokeMethod(privateVolume, "getPath", null)).getTotalSpace();
            // System bytes are the reported volume total minus the total space of the volume's
            // mount path.
            sizes.systemBytes = sizes.totalBytes - totalSpace;
            if (emulatedVolume != null && privateMounted) {

                // For each user, the external total goes to userTotalBytes. Audio, video and image
                // bytes go into the media map under Music, Movies and Pictures, and the rest of
                // the external total goes to otherBytesByUser.
                for (Object obj2 : users) {
                    Object[] args = new Object[1];
                    args[0] = (Integer) ReflectUtils.getFieldValue(obj2, "id");
                    int userId = (int) args[0];
                    Class<?>[] clazzs = {int.class};
                    UserHandle of = (UserHandle) ReflectUtils.invokeStaticMethod(UserHandle.class, "of", clazzs, args);
                    HashMap hashMap = new HashMap();
                    sizes.mediaBytesByUser.put(userId, hashMap);
                    //获取某个存储的完整信息
                    ExternalStorageStats queryExternalStatsForUser = storageStatsManager.queryExternalStatsForUser(storageUuid, of);
                    addLong(sizes.userTotalBytes, userId, queryExternalStatsForUser.getTotalBytes());
                    hashMap.put(Environment.DIRECTORY_MUSIC, queryExternalStatsForUser.getAudioBytes());
                    hashMap.put(Environment.DIRECTORY_MOVIES, queryExternalStatsForUser.getVideoBytes());
                    hashMap.put(Environment.DIRECTORY_PICTURES, queryExternalStatsForUser.getImageBytes());
                    addLong(sizes.otherBytesByUser, userId, queryExternalStatsForUser.getTotalBytes() - queryExternalStatsForUser.getAudioBytes() - queryExternalStatsForUser.getVideoBytes() - queryExternalStatsForUser.getImageBytes());

                }
            }
            if (privateIsInternal && privateMounted) {
                for (Object obj : users) {
                    Object[] args = new Object[1];
                    args[0] = (Integer) ReflectUtils.getFieldValue(obj, "id");
                    int userId = (int) args[0];
                    Class<?>[] clazzs = {int.class};
                    UserHandle of = (UserHandle) ReflectUtils.invokeStaticMethod(UserHandle.class, "of", clazzs, args);
                    StorageStats queryStatsForUser = null;
                    try {
                        //获取用户内部存储的信息
                        queryStatsForUser = storageStatsManager.queryStatsForUser(storageUuid, of);
                    } catch (IOException e) {
                        Log.w("StorageStatsUtil", (Throwable) e);
                        // A user whose stats query fails is skipped entirely.
                        continue;
                    }
                    // APK bytes count only for the user this process runs as. Data bytes and app
                    // size count for every user, and cache is summed across all users into one
                    // value.
                    if (userId == (int) ReflectUtils.invokeStaticMethod(UserHandle.class, "myUserId", null)) {
                        addLong(sizes.userTotalBytes, userId, queryStatsForUser.getAppBytes());
                    }
                    addLong(sizes.userTotalBytes, userId, queryStatsForUser.getDataBytes());
                    addLong(sizes.appBytesByUser, userId, getAppSize(userId));
                    sizes.cacheBytes += queryStatsForUser.getCacheBytes();
                }
            }
            adjustExactStorage(sizes);

            for (Object obj2 : users) {
                recordUserDetails(sizes, (int) ReflectUtils.getFieldValue(obj2, "id"));
            }
            // Sends user 0's map from cacheDetailsByUser as the event parameters.
            AlteRelStatHelper.recordCountEvent("storage", "storage_details", (Map<String, String>)
                    cacheDetailsByUser.get(0));
        } catch (Exception e2) {
            Log.e("StorageStatsUtil", "reportStorageDetails: report failed", e2);
        }
    }

    /**
     * Mutable sums for one report. Sparse arrays are keyed by user id, and mediaBytesByUser holds
     * one HashMap of directory name to Long per user.
     */
    public static class StorageDetails {
        public long cacheBytes;
        public long freeBytes;
        public long systemBytes;
        public long totalBytes;
        public SparseArray mediaBytesByUser = new SparseArray();
        public SparseLongArray otherBytesByUser = new SparseLongArray();
        public SparseLongArray userTotalBytes = new SparseLongArray();
        public SparseLongArray appBytesByUser = new SparseLongArray();
    }
}
