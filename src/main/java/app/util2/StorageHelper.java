/*
 * Measures device storage: available bytes, an available percentage, a size tier, and a total and
 * free figure built from the mounted storage volumes. Volumes are listed through reflection on
 * StorageManager, and each mounted one is measured with StatFs. getStorageInfo sums them along one
 * of two paths chosen by isInternalAndExternalSame. Raw byte totals are snapped to standard
 * capacities by roundSize, and the result of getPrimaryStorageSize is cached once it is non-zero.
 * Reflection and StatFs failures mostly fall back to zero or empty results instead of throwing.
 */
package app.util2;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import com.miui.optimizecenter.Application;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import sysprop.SystemProperties2;

public abstract class StorageHelper {
    /**
     * Resolved once at class load. getPathStorageInfo compares paths to it by exact string
     * equality to choose its free-space source.
     */
    private static final String externalPath = Environment.getExternalStorageDirectory().getPath();
    /**
     * Capacities that roundSize multiplies by 1,000,000,000; findMatchingSize tries them smallest
     * first.
     */
    private static final long[] standardSizesGb = {16, 32, 64, 128, 256, 512, 1024, 2048};
    /**
     * Zero means not yet known. volatile lets the unsynchronized first check in getCachedTotalSize
     * see a value published by another thread.
     */
    private static volatile long cachedTotalSize = 0;
    /**
     * Build.DEVICE values for which isInternalAndExternalSame is false, unless the sdcard type
     * property is mixed.
     */
    private static List sameStorageDevices = new ArrayList();

    static {
        sameStorageDevices.add("mione");
        sameStorageDevices.add("mione_plus");
        sameStorageDevices.add("taurus");
        sameStorageDevices.add("taurus_td");
        sameStorageDevices.add("pisces");
        sameStorageDevices.add("HM2013022");
        sameStorageDevices.add("HM2013023");
    }

    public static long getAvailableSize() {
        long availSize;
        // The StorageManager method is tried only above API level 33. A zero result, or an
        // exception such as unboxing a null return, falls through to the StatFs reading of the
        // external storage path.
        if (Build.VERSION.SDK_INT > 33) {
            availSize = 0L;
            try {
                StorageManager storageManager = (StorageManager) Application.getInstance().getSystemService("storage");
                availSize = (Long) ReflectionUtils.invokeDeclaredMethodOfInstance(storageManager, Long.TYPE, "getAvailableStorageSize", null);
                Log.d("StorageHelper", "U Available size = " + availSize);
                if (availSize != 0) {
                    return availSize;
                }
            } catch (Exception e) {
                Log.e("StorageHelper", "get available space failed", e);
            }
        } else {
            availSize = 0L;
        }
        if (availSize == 0) {
            return getStatFsAvailableSize();
        }
        return availSize;
    }

    private static long getStatFsAvailableSize() {
        try {
            StatFs statFs = new StatFs(externalPath);
            // The long variants keep blocks times block size from overflowing int on large
            // volumes.
            long availSize = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
            Log.d("StorageHelper", "Available size = " + availSize);
            return availSize;
        } catch (Exception e) {
            Log.e("StorageHelper", "get available space failed", e);
            return 0L;
        }
    }

    public static long getCachedTotalSize() {
        // Double-checked locking: the second test inside the lock stops two threads from both
        // computing the value. A failed lookup yields 0, so failures are not cached and the next
        // call retries.
        if (cachedTotalSize == 0) {
            synchronized (StorageHelper.class) {
                if (cachedTotalSize == 0) {
                    cachedTotalSize = getPrimaryStorageSize();
                }
            }
        }
        return cachedTotalSize;
    }

    public static int getAvailablePercent(Context context) {
        long total = getPrimaryStorageSize();
        long availSize = getAvailableSize();
        // -1 means one of the readings failed or was zero, which also keeps the division below
        // away from a zero divisor.
        if (total <= 0 || availSize <= 0) {
            return -1;
        }
        BigDecimal totalSizeBD = new BigDecimal(total);
        // Scale 2 with rounding mode 4 (HALF_UP) gives a two-decimal ratio before it is scaled to
        // percent. For example, 30e9 available of 128e9 total gives 0.234375, which rounds to 0.23
        // and is returned as 23.
        return new BigDecimal(availSize).divide(totalSizeBD, 2, 4).multiply(new BigDecimal(100)).intValue();
    }

    public static String getStorageTier() {
        long total = getCachedTotalSize();
        // The thresholds are in decimal bytes: a 100,000,000,000-byte total falls between them and
        // yields 128. A zero total from a failed lookup reports the lowest tier.
        if (total <= 64_000_000_000L) {
            return "64_or_lower";
        }
        if (total >= 256_000_000_000L) {
            return "256_or_higher";
        }
        return "128";
    }

    public static StorageInfo getStorageInfo(Context context) {
        StorageInfo storageInfo = new StorageInfo();
        List storageVolumes = getStorageVolumes(context);
        // This is true for every device not listed in sameStorageDevices, and for a listed one
        // only when the sdcard type is mixed.
        boolean isInternalAndExternalSame = isInternalAndExternalSame();
        
        Log.d("StorageHelper", "=== StorageInfo Debug Start ===");
        Log.d("StorageHelper", "Device: " + Build.DEVICE + ", Model: " + Build.MODEL);
        Log.d("StorageHelper", "isInternalAndExternalStorageSame: " + isInternalAndExternalSame);
        Log.d("StorageHelper", "storageVolumes size: " + storageVolumes.size());
        
        // Log all volumes
        for (int i = 0; i < storageVolumes.size(); i++) {
            VolumeInfo volumeInfo = (VolumeInfo) storageVolumes.get(i);
            Log.d("StorageHelper", "Volume[" + i + "]: path=" + volumeInfo.getPath() + ", isPrimary=" + volumeInfo.isPrimary() + ", state=" + volumeInfo.getState() + ", description=" + volumeInfo.getDescription());
        }
        
        if (!isInternalAndExternalSame) {
            Log.d("StorageHelper", "--- Branch: Internal and External are DIFFERENT ---");
            File dataDirectory = Environment.getDataDirectory();
            // The /data block count is compared with each volume's count for logging only; it does
            // not change the sums.
            StatFs statFs = new StatFs(dataDirectory.getPath());
            long dataBlockCount = statFs.getBlockCount();
            long dataBlockSize = statFs.getBlockSize();
            Log.d("StorageHelper", "/data path: " + dataDirectory.getPath());
            Log.d("StorageHelper", "/data blockCount: " + dataBlockCount + ", blockSize: " + dataBlockSize);
            
            for (int i = 0; i < storageVolumes.size(); i++) {
                VolumeInfo volumeInfo = (VolumeInfo) storageVolumes.get(i);
                StorageInfo volumeStorageInfo = getVolumeStorageInfo(volumeInfo);
                if (volumeStorageInfo != null) {
                    Log.d("StorageHelper", "Volume[" + i + "] StorageInfo: total=" + volumeStorageInfo.total + " (" + (volumeStorageInfo.total / 1000000000L) + "GB), free=" + volumeStorageInfo.free + " (" + (volumeStorageInfo.free / 1000000000L) + "GB)");
                    
                    try {
                        StatFs volumeStatFs = new StatFs(volumeInfo.getPath());
                        long volumeBlockCount = volumeStatFs.getBlockCount();
                        boolean samePartition = volumeBlockCount == dataBlockCount;
                        Log.d("StorageHelper", "Volume[" + i + "] blockCount: " + volumeBlockCount + ", same partition as /data: " + samePartition);
                    } catch (Exception e) {
                        Log.e("StorageHelper", "Error checking partition for volume " + i, e);
                    }
                    
                    // Both arms add the same way, so in this branch every mounted volume's free
                    // and total are summed whatever its primary status.
                    if (volumeInfo.isPrimary()) {
                        // Primary volume - add its size
                        storageInfo.free += volumeStorageInfo.free;
                        storageInfo.total += volumeStorageInfo.total;
                        Log.d("StorageHelper", "Added PRIMARY volume - running total: " + storageInfo.total + " (" + (storageInfo.total / 1000000000L) + "GB)");
                    } else {
                        storageInfo.free += volumeStorageInfo.free;
                        storageInfo.total += volumeStorageInfo.total;
                        Log.d("StorageHelper", "Added NON-PRIMARY volume - running total: " + storageInfo.total + " (" + (storageInfo.total / 1000000000L) + "GB)");
                    }
                }
            }
            
            StorageInfo dataStorageInfo = getPathStorageInfo(Environment.getDataDirectory().getPath());
            Log.d("StorageHelper", "Internal (/data) StorageInfo: total=" + dataStorageInfo.total + " (" + (dataStorageInfo.total / 1000000000L) + "GB), free=" + dataStorageInfo.free + " (" + (dataStorageInfo.free / 1000000000L) + "GB)");
            Log.d("StorageHelper", "Before adding internal - info.total: " + storageInfo.total + " (" + (storageInfo.total / 1000000000L) + "GB)");
            // Always add internal storage size - it's the /data partition
            storageInfo.total += dataStorageInfo.total;
            storageInfo.free += dataStorageInfo.free;
            Log.d("StorageHelper", "After adding internal - info.total: " + storageInfo.total + " (" + (storageInfo.total / 1000000000L) + "GB)");
            long totalBeforeRound = storageInfo.total;
            storageInfo.total = roundSize(storageInfo.total);
            Log.d("StorageHelper", "After roundSize - info.total: " + storageInfo.total + " (" + (storageInfo.total / 1000000000L) + "GB), diff: " + (storageInfo.total - totalBeforeRound));
        } else {
            Log.d("StorageHelper", "--- Branch: Internal and External are SAME ---");
            long primaryBlockCount = -1;
            for (int i = 0; i < storageVolumes.size(); i++) {
                VolumeInfo volumeInfo = (VolumeInfo) storageVolumes.get(i);
                StorageInfo volumeStorageInfo = getVolumeStorageInfo(volumeInfo);
                if (volumeStorageInfo != null) {
                    Log.d("StorageHelper", "Volume[" + i + "] StorageInfo: total=" + volumeStorageInfo.total + " (" + (volumeStorageInfo.total / 1000000000L) + "GB), free=" + volumeStorageInfo.free + " (" + (volumeStorageInfo.free / 1000000000L) + "GB)");
                }
                // Primary volume: its total minus the scaled SizeUtil.getUfsSize amount is
                // rounded, and that amount is added back after the loop. For example, a 110e9
                // total with getUfsSize 8 gives 102e9, which matches no band and rounds up to
                // 128e9; the final step then makes it 136e9.
                if (volumeInfo.isPrimary()) {
                    storageInfo.free += volumeStorageInfo.free;
                    long euaSize = SizeUtil.getUfsSize() * 1000000000L;
                    long totalAfterEua = volumeStorageInfo.total - euaSize;
                    storageInfo.total += roundSize(totalAfterEua);
                    Log.d("StorageHelper", "Added PRIMARY volume: original=" + volumeStorageInfo.total + ", euaSize=" + euaSize + ", adjusted=" + totalAfterEua + ", after roundSize=" + roundSize(totalAfterEua) + ", running total: " + storageInfo.total);
                    try {
                        StatFs primaryStatFs = new StatFs(volumeInfo.getPath());
                        // Recorded so that later non-primary volumes on the same partition can be
                        // detected. It stays -1 if StatFs fails.
                        primaryBlockCount = primaryStatFs.getBlockCountLong();
                    } catch (Exception e2) {
                        Log.e("StorageHelper", "Error getting primary blockCount", e2);
                    }
                } else {
                    boolean skipDuplicate = false;
                    // Duplicates can be detected only after the primary has been seen, so a
                    // non-primary volume listed before the primary is always added. Equal block
                    // counts are taken to mean the same partition.
                    if (primaryBlockCount > 0) {
                        try {
                            StatFs currentStatFs = new StatFs(volumeInfo.getPath());
                            long currentBlockCount = currentStatFs.getBlockCountLong();
                            skipDuplicate = currentBlockCount == primaryBlockCount;
                        } catch (Exception e3) {
                            Log.e("StorageHelper", "Error checking duplicate volume", e3);
                        }
                    }
                    if (!skipDuplicate) {
                        storageInfo.free += volumeStorageInfo.free;
                        storageInfo.total += volumeStorageInfo.total;
                        Log.d("StorageHelper", "Added NON-PRIMARY volume - running total: " + storageInfo.total);
                    } else {
                        Log.d("StorageHelper", "Skipped NON-PRIMARY volume[" + i + "]: same partition as primary");
                    }
                }
            }
        }
        // This is added after both branches, so the final total is the rounded figure plus this
        // amount rather than a rounded value itself.
        long euaSizeBytes = SizeUtil.getUfsSize() * 1000000000L;
        Log.d("StorageHelper", "Adding EUA size: " + euaSizeBytes + " (" + SizeUtil.getUfsSize() + "GB)");
        storageInfo.total += euaSizeBytes;
        Log.d("StorageHelper", "=== Final Result ===");
        Log.d("StorageHelper", "Total: " + storageInfo.total + " bytes (" + (storageInfo.total / 1000000000L) + "GB)");
        Log.d("StorageHelper", "Free: " + storageInfo.free + " bytes (" + (storageInfo.free / 1000000000L) +"GB)");
        Log.d("StorageHelper", "=== StorageInfo Debug End ===");
        return storageInfo;
    }

    public static StorageInfo getPathStorageInfo(String path) {
        StorageInfo storageInfo = new StorageInfo();
        // A null or empty path, and a path StatFs rejects with IllegalArgumentException, both
        // yield a zeroed StorageInfo.
        if (TextUtils.isEmpty(path)) {
            return new StorageInfo();
        }
        StatFs statFs;
        try {
            statFs = new StatFs(path);
        } catch (IllegalArgumentException e) {
            return new StorageInfo();
        }
        // Assigning to long before multiplying keeps the product in long arithmetic.
        long blockCountLong = statFs.getBlockCount();
        long blockSizeBytes = statFs.getBlockSize();
        storageInfo.total = blockCountLong * blockSizeBytes;
        if (externalPath.equals(path)) {
            // For the external storage path, free comes from getAvailableSize, which may use the
            // StorageManager figure instead of StatFs.
            storageInfo.free = getAvailableSize();
        } else {
            storageInfo.free = statFs.getAvailableBlocks() * blockSizeBytes;
        }
        File dataDirectory = Environment.getDataDirectory();
        StatFs dataStatFs = new StatFs(dataDirectory.getPath());
        // A block count equal to that of /data is treated as the same partition. The low-memory
        // threshold property (default 0) is then subtracted from free, so free can fall below the
        // raw StatFs value.
        if (dataStatFs.getBlockCount() == statFs.getBlockCount()) {
            storageInfo.free -= SystemProperties2.INSTANCE.getLong("sys.memory.threshold.low", 0L);
        }
        return storageInfo;
    }

    public static StorageInfo getVolumeStorageInfo(VolumeInfo volumeInfo) {
        if (volumeInfo == null || volumeInfo.getPath() == null) {
            return new StorageInfo();
        }
        String path = volumeInfo.getPath();
        // Unmounted volumes, including those with a null state, contribute zero total and zero
        // free.
        if (!volumeInfo.isMounted()) {
            return new StorageInfo();
        }
        return getPathStorageInfo(path);
    }

    public static long getPrimaryStorageSize() {
        try {
            StorageManager storageManager = (StorageManager) Application.getInstance().getSystemService("storage");
            // Any failure, including a null return that fails unboxing, gives 0.
            // getAvailablePercent then reports -1, and getCachedTotalSize does not cache it.
            return ((Long) ReflectionUtils.invokeDeclaredMethod(storageManager, "getPrimaryStorageSize", null)).longValue();
        } catch (Exception e) {
            return 0L;
        }
    }

    public static boolean isInternalAndExternalSame() {
        return !sameStorageDevices.contains(Build.DEVICE) || "mixed".equals(miuix.core.util.SystemProperties.get("ro.boot.sdcard.type"));
    }

    public static List getStorageVolumes(Context context) {
        return queryStorageVolumes(context);
    }

    public static List queryStorageVolumes(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService("storage");
        ArrayList volumes = new ArrayList();
        try {
            // One exception anywhere in the loop ends it, and the volumes collected so far are
            // still returned.
            List storageVolumes = (List) ReflectionUtils.invokeDeclaredMethodOfInstance(storageManager, List.class, "getStorageVolumes", null);
            for (Object storageVolumeObj : storageVolumes) {
                File pathFile = (File) ReflectionUtils.invokeDeclaredMethodOfInstance(storageVolumeObj, File.class, "getPathFile", null);
                // Volumes without a path file are skipped.
                if (pathFile != null) {
                    String volumePath = pathFile.getPath();
                    File file = new File(volumePath);
                    String volumeState = (String) ReflectionUtils.invokeDeclaredMethodOfInstance(storageVolumeObj, String.class, "getState", null);
                    // getDescription takes a Context, so its parameter types are given explicitly
                    // for the lookup.
                    String volumeDescription = (String) ReflectionUtils.invokeDeclaredMethodOfInstance(storageVolumeObj, String.class, "getDescription", new Class[]{Context.class}, context);
                    VolumeInfo volumeInfo = new VolumeInfo(file.getPath(), volumeDescription, volumeState);
                    // The primary flag is set after construction because the constructor takes
                    // only path, description and state.
                    boolean isPrimary = (Boolean) ReflectionUtils.invokeDeclaredMethodOfInstance(storageVolumeObj, Boolean.TYPE, "isPrimary", null);
                    volumeInfo.setPrimary(isPrimary);
                    volumes.add(volumeInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        volumes.trimToSize();
        return volumes;
    }

    private static long findMatchingSize(long totalSize, long unitMultiplier) {
        // Each band spans plus or minus one twelfth of its size, and bands are tried smallest
        // first. For 118e9, the 64 band (about 58.7e9 to 69.3e9) fails and the 128 band (about
        // 117.3e9 to 138.7e9) matches, so 128e9 is returned.
        for (long standardSize : standardSizesGb) {
            long standardSizeBytes = standardSize * unitMultiplier;
            long difference = standardSizeBytes / 12;
            if (totalSize >= (standardSizeBytes - difference) && totalSize <= (standardSizeBytes + difference)) {
                return standardSizeBytes;
            }
        }
        return -1;
    }

    public static long roundSize(long totalSize) {
        long size = findMatchingSize(totalSize, 1000000000L);
        if (size > 0) {
            return size;
        }
        // This fallback handles totals outside every band. totalSize / 1e9 is integer division, so
        // 100e9 gives log2(100) ≈ 6.64, ceiling 7, and 128e9. Below 1e9 the quotient is 0 and the
        // power becomes 0, so a positive total goes to roundUpToUnit while 0 returns 0.
        double log = Math.log(totalSize / 1000000000L) / Math.log(2.0d);
        double log2 = Math.pow(2.0d, Math.ceil(log));
        long powerSize = ((long) log2) * 1000000000L;
        // The power of two can fall short after truncation: 4.5e9 truncates to 4 and yields 4e9,
        // which is below 4.5e9, so roundUpToUnit takes over.
        return powerSize < totalSize ? roundUpToUnit(totalSize) : powerSize;
    }

    public static long roundUpToUnit(long totalSize) {
        long unit = 1;
        long multiplier = 1;
        // Steps through 1, 2, 4 … 512 times the multiplier, then multiplies the multiplier by 1000
        // and restarts at 1. So 4.5e9 passes 512e6 and then 1e9, 2e9 and 4e9 before returning 8e9.
        // Any total of 1 or less returns 1 at once.
        while (true) {
            long roundedSize = multiplier * unit;
            if (roundedSize >= totalSize) {
                return roundedSize;
            }
            unit <<= 1;
            if (unit > 512) {
                multiplier *= 1000;
                unit = 1;
            }
        }
    }

    /**
     * Byte counts. A fresh instance is zero in both fields, and that is what the methods above
     * return on failure.
     */
    public static class StorageInfo {
        public long total;
        public long free;
    }

    public static class VolumeInfo {
        private String path;
        private String state;
        private String description;
        private boolean primary;

        public VolumeInfo(String path, String description, String state) {
            this.path = path;
            this.description = description;
            this.state = state;
        }

        /**
         * The getters return an empty string for null fields, while isMounted tests the raw state,
         * so a null state reads as unmounted.
         */
        public String getDescription() {
            return this.description == null ? "" : this.description;
        }

        public String getPath() {
            return this.path == null ? "" : this.path;
        }

        public String getState() {
            return this.state == null ? "" : this.state;
        }

        public boolean isMounted() {
            return "mounted".equals(this.state);
        }

        public boolean isPrimary() {
            return this.primary;
        }

        public void setPrimary(boolean primary) {
            this.primary = primary;
        }
    }
}
