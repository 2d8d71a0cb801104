/*
 * Reports storage capacity and free space for mounted volumes, the data partition and the SD card,
 * and counts media files under a volume path. A single instance built by getInstance holds the
 * StorageManager. The static context is set together with that instance, and
 * getMountedStorageBySubPath and the MediaStore queries read it. Volume lookups go through
 * getMountVolumeList, which keeps only volumes in the "mounted" state, and a path is mapped to a
 * volume by string-prefix matching against that list. Tables keyed by Build.DEVICE choose the SD
 * card path and whether internal and external storage are counted separately.
 */
package com.miui.optimizecenter.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.miui.support.os.SystemPropertiesCompat;
import com.miui.support.os.storage.StorageManagerCompat;
import com.miui.support.os.storage.StorageVolumeCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.os.SystemProperties;

public class StorageHelper {
    public static final int COLUMN_PATH = 1;
    public static final int COLUMN_SIZE = 2;
    private static Context mContext;
    /**
     * Maps a Build.DEVICE value to the SD card mount path that getSdcardStorageVolume looks for;
     * devices not listed fall back to the path "SDCard".
     */
    private static final Map<String, String> HONGMI_VOLUME_PATH = new HashMap();
    private static StorageHelper sManager;
    private StorageManager mStorageManager;

    public enum FileCategory {
        Music,
        Video,
        Picture
    }

    public static class StorageInfo {
        public long free;
        public long total;
    }

    public class CategoryInfo {
        public long count;
        public long size;
    }

    static {
        HONGMI_VOLUME_PATH.put("HM2013022", "/storage/sdcard0");
        HONGMI_VOLUME_PATH.put("HM2013023", "/storage/sdcard0");
        HONGMI_VOLUME_PATH.put("armani", "/storage/sdcard1");
        HONGMI_VOLUME_PATH.put("HM2014011", "/storage/sdcard0");
        HONGMI_VOLUME_PATH.put("HM2014012", "/storage/sdcard0");
        HONGMI_VOLUME_PATH.put("lcsh92_wet_jb9", "/storage/sdcard0");
        HONGMI_VOLUME_PATH.put("lcsh92_wet_tdd", "/storage/sdcard0");
        HONGMI_VOLUME_PATH.put("HM2014501", "/storage/sdcard1");
        HONGMI_VOLUME_PATH.put("dior", "/storage/sdcard1");
    }

    private StorageHelper(Context context) {
        // "storage" is the Context.STORAGE_SERVICE name, and every volume query below goes through
        // this manager.
        mStorageManager = (StorageManager) context.getSystemService("storage");
    }
  // 创建 StorageHelper 的单例实例
    public static synchronized StorageHelper getInstance(Context context) {
        if (sManager == null) {
            // The application context is kept rather than the caller's, and later calls ignore
            // their argument, so the first context wins.
            sManager = new StorageHelper(context.getApplicationContext());
            mContext = context.getApplicationContext();
        }
        return sManager;
    }

    /**
     * 判断指定存储卷是否已挂载
     * storagePath 存储路径
     */
    public boolean isVolumeMounted(String storagePath) {
        // Only the exact state "mounted" counts, so a read-only or any other state gives false.
        return "mounted".equals(StorageManagerCompat.getVolumeState(mStorageManager, storagePath));
    }

    public StorageInfo getStorageInfoForVolume(StorageVolumeCompat volume) {
        StorageInfo info;
        // A null volume, a null path or an unmounted volume yields a StorageInfo with total and
        // free both 0, so callers never get null.
        if (volume == null || volume.getPath() == null) {
            info = new StorageInfo();
        } else {
            String volumePath = volume.getPath();
            if (isVolumeMounted(volumePath)) {
                info = getStorageInfoForPath(volumePath);
            } else {
                info = new StorageInfo();
            }
        }
        return info;
    }

    /**
     * 获取指定路径的存储信息，包括总大小和可用大小
     */
    public StorageInfo getStorageInfoForPath(String targetPath) {
        StorageInfo info = new StorageInfo();
        if (TextUtils.isEmpty(targetPath)) {
            info =  new StorageInfo();
        } else {
            StatFs statfs;
            try {
                statfs = new StatFs(targetPath);
            } catch (IllegalArgumentException e) {
//路径无效时会抛出异常
                return new StorageInfo();
            }
            // Sizes are block counts times block size, e.g. 1,000,000 blocks of 4096 bytes give a
            // total of 4,096,000,000 bytes.
            long nTotalBlocks = (long) statfs.getBlockCount();
            long nBlocSize = (long) statfs.getBlockSize();
            long nAvailaBlock = (long) statfs.getAvailableBlocks();
            info.total = nTotalBlocks * nBlocSize;
            info.free = nAvailaBlock * nBlocSize;
            //判断是否要处理阈值线问题
            File path = Environment.getDataDirectory();//返回用户数据文件夹
            if (new StatFs(path.getPath()).getBlockCount() == statfs.getBlockCount()) { //data分区总长度等于应用的返回值的总长度
                //获取当前的阈值，阈值表示最低剩余存储空间
                long memLowThreshold = SystemPropertiesCompat.getLong("sys.memory.threshold.low", 0);
                //可用空间是否需要减去阈值线空间的处理
                info.free -= memLowThreshold;
            }
        }
        return info;
    }

  //获得存储信息
    public StorageInfo getStorageInfo() {
        StorageInfo info = new StorageInfo();
        //获得存储卷列表
        StorageVolumeCompat[] storageVolumes = StorageManagerCompat.getVolumeList(mStorageManager);
        //获得每个存储卷的信息，计算出总大小和可用大小
        for (int i = 0; i < storageVolumes.length; i++) {
            // Each listed volume's path is mapped back to the first mounted volume whose path
            // prefixes it; an unmounted volume maps to null and adds 0 to both sums.
            String storagePath = storageVolumes[i].getPath();
            //传入存储路径
            StorageInfo volumeInfo = getStorageInfoForVolume(getMountedStorageBySubPath(mContext, storagePath));
            if (volumeInfo != null) {
                info.free += volumeInfo.free;
                info.total += volumeInfo.total;
            }
        }
        //设置大小
        if (!isInternalAndExternalStorageSame()) {
            // When the device keeps internal storage apart from external (see
            // isInternalAndExternalStorageSame), the data partition is added on top of the volume
            // totals.
            StorageInfo internalInfo = getStorageInfoForPath(Environment.getDataDirectory().getPath());
            info.total += internalInfo.total;
            info.free += internalInfo.free;
        }
        return info;
    }

  //获得卷列表
    public ArrayList<StorageVolumeCompat> getMountVolumeList() {
        StorageVolumeCompat[] totalVolumes = StorageManagerCompat.getVolumeList(mStorageManager);
        ArrayList<StorageVolumeCompat> mountVolumes = new ArrayList();
        // Framework order is kept, which matters because getMountedStorageBySubPath and
        // getExternalStorageVolume return the first match.
        for (StorageVolumeCompat volume : totalVolumes) {
            if (isVolumeMounted(volume.getPath())) {
                mountVolumes.add(volume);
            }
        }
        return mountVolumes;
    }

    /**
     * 获取指定存储路径的状态
     * removed: 卷不在系统
     */
    public String getVolumeState(String mountPoint) {
        String state = "removed";
        try {
            // If the manager rejects the mount point with IllegalArgumentException, the default
            // "removed" is returned instead of the exception.
            state = StorageManagerCompat.getVolumeState(mStorageManager, mountPoint);
        } catch (IllegalArgumentException e) {}
        return state;
    }

  //获得SDCard存储卷
    public StorageVolumeCompat getSdcardStorageVolume() {
        ArrayList<StorageVolumeCompat> mountedVolumeList = getMountVolumeList();
        // The mapped path is compared exactly against mounted volume paths; with no entry the
        // literal "SDCard" is used, so null comes back unless a mounted volume has exactly that
        // path.
        String sdcardVolumePath = (String) HONGMI_VOLUME_PATH.get(Build.DEVICE);
        if (sdcardVolumePath == null) {
            sdcardVolumePath = "SDCard";
        }
        if (!TextUtils.isEmpty(sdcardVolumePath)) {
            for (StorageVolumeCompat volume : mountedVolumeList) {
                if (TextUtils.equals(sdcardVolumePath, volume.getPath())) {
                    return volume;
                }
            }
        }
        return null;
    }

  //获得内部存储列表信息
    public StorageInfo getDeviceInternalStorageInfor() {
        long availableSize = 0;
        long totalSize = 0;
        //获得Data分区路径
        ArrayList<File> pathList = new ArrayList();
        pathList.add(Environment.getDataDirectory());
        //判断SD卡类型是否为mixed
        if (!"mixed".equals(SystemProperties.get("ro.boot.sdcard.type", "mixed"))) {
          //检查sdcard存储是否可用
            String state = Environment.getExternalStorageState();
          //装载过或者只读
            if ("mounted".equals(state) || "mounted_ro".equals(state)) {
                pathList.add(Environment.getExternalStorageDirectory());
            }
        }
        for (File path : pathList) {
            // Sums use File.getTotalSpace and getUsableSpace rather than StatFs, and no low-memory
            // threshold is subtracted here.
            totalSize += path.getTotalSpace();
            availableSize += path.getUsableSpace();
        }
        //获得向上取整后的内存大小
        long totalInternalMemroy = getTotalInternalMemory(totalSize);
        StorageInfo si = new StorageInfo();
        si.free = availableSize;
        si.total = totalInternalMemroy;
        return si;
    }

    /**
     * Caches the rounded total for all instances; 0 means not yet computed.
     */
    private static long sTotalInternalMemory = 0;

  //真正计算内部存储的大小
    public static long getTotalInternalMemory(long totalSize) {
        // Once this holds a nonzero value, later calls return it and ignore totalSize.
        if (sTotalInternalMemory == 0) {
            sTotalInternalMemory = totalSize;
            long GB = 1000000000L;
            // At 8 decimal GB or more, rounds up to a power of two: 25 GB gives log2 25 ≈ 4.64,
            // ceil 5, so 32 GB, while exactly 8 GB stays 8 GB. Below that it truncates to whole GB
            // and adds one, so 5.3 GB becomes 6 GB.
            if (sTotalInternalMemory >= 8 * GB) {
                //不小于8GB时向上取整到2的幂
                sTotalInternalMemory = ((long) Math.pow(2.0d, (double) ((long) Math.ceil(Math.log(((double) sTotalInternalMemory) / GB) / Math.log(2.0d)))))*  GB;
            } else {
              //向上取整到整GB
                sTotalInternalMemory = ((sTotalInternalMemory / GB)+1)*  GB;
            }
        }
        return sTotalInternalMemory;
    }

    public long destVolumeBlockSize(String dest) {
        StorageVolumeCompat volume = getMountedStorageBySubPath(mContext, dest);
        // A path under no mounted volume gives 0, as destVolumeFreeSpace does.
        if (volume == null) {
            return 0;
        }
        // Block size is read at the volume's root, not at dest itself.
        StatFs stats = new StatFs(volume.getPath());
        return stats.getBlockSize();
    }

    public long destVolumeFreeSpace(String dest) {
        // An unmatched or unmounted dest reaches getStorageInfoForVolume as null and yields 0; on
        // the data partition the low-memory threshold is already taken off.
        return getStorageInfoForVolume(getMountedStorageBySubPath(mContext, dest)).free;
    }

    /**
     * Returns the first mounted volume, in framework order, whose path is a plain string prefix of
     * path, or null for an empty path or no match; calling getInstance also creates the singleton
     * if needed.
     */
    public static StorageVolumeCompat getMountedStorageBySubPath(Context context, String path) {
        //获得匹配的路径
        if (!TextUtils.isEmpty(path)) {
            ArrayList<StorageVolumeCompat> storageVolumes = getInstance(context).getMountVolumeList();
            for (StorageVolumeCompat volume : storageVolumes) {
                if (path.startsWith(volume.getPath())) {
                    return volume;
                }
            }
        }
        return null;
    }

    public boolean isSdcardVolumeMounted() {
        // Mounted here means getSdcardStorageVolume found a mounted volume at the device's mapped
        // path.
        return getSdcardStorageVolume() != null;
    }

//判断是sd卡上的
    public boolean isInSdcardVolume(String path) {
        StorageVolumeCompat sdcardVolume = getSdcardStorageVolume();
        // False when no SD card volume is mounted; otherwise a string-prefix test on the volume
        // path, so path must not be null when a card is mounted.
        return sdcardVolume != null ? path.startsWith(sdcardVolume.getPath()) : false;
    }

  //获得对应的分类信息对象
    public CategoryInfo getCategoryInfo(FileCategory fc, String volumePath) {
        CategoryInfo categoryInfo = new CategoryInfo();
        Cursor cursor = null;
        try {
            // One aggregate row is requested: column 0 holds the row count and column 1 the summed
            // _size.
            cursor = queryCategoryInfo(fc, volumePath, new String[]{"COUNT(*)", "SUM(_size)"});
            // With no cursor or no row, count and size stay 0, and the cursor is closed in finally
            // even if reading throws.
            if (!(cursor == null || !cursor.moveToFirst())) {
                categoryInfo.count = cursor.getLong(0);
                categoryInfo.size = cursor.getLong(1);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return categoryInfo;
    }
    //查询分类相关数量大小信息
    private Cursor queryCategoryInfo(FileCategory fc, String volumePath, String[] columes) {
        Uri uri = getContentUriByCategory(fc);
        // The pattern is volumePath followed by %, so it matches each file whose _data starts with
        // that path.
        String selection = "_data LIKE ? ";
        String[] selectionArgs = new String[]{volumePath + "%"};
        // Runs through the saved application context's ContentResolver and returns null when no
        // URI is mapped.
        return uri != null ? mContext.getContentResolver().query(uri, columes, selection, selectionArgs, null) : null;
    }
//获取分类的内容Uri
    private Uri getContentUriByCategory(FileCategory fc) {
        Uri uri = null;
        // All three categories query the MediaStore "external" volume, and the path filter in
        // queryCategoryInfo narrows the result.
        String volumeName = "external";
        switch (fc) {
            case Picture:
                uri = MediaStore.Images.Media.getContentUri(volumeName);
                break;
            case Music:
                uri = MediaStore.Audio.Media.getContentUri(volumeName);
                break;
            case Video:
                uri = MediaStore.Video.Media.getContentUri(volumeName);
                break;
        }
        return uri;
    }

    public static boolean isInternalAndExternalStorageSame() {
        // True unless Build.DEVICE is in DEVICES_LIST and the SD card type property is something
        // other than "mixed"; an unset property on a listed device counts as not the same.
        return !DEVICES_LIST.contains(Build.DEVICE) || "mixed".equals(SystemProperties.get("ro.boot.sdcard.type"));
    }

    /**
     * Devices whose storage is counted apart from the data partition, read by
     * isInternalAndExternalStorageSame.
     */
    private static List<String> DEVICES_LIST = new ArrayList();

    static {
        DEVICES_LIST.add("mione");
        DEVICES_LIST.add("mione_plus");
        DEVICES_LIST.add("taurus");
        DEVICES_LIST.add("taurus_td");
        DEVICES_LIST.add("pisces");
        DEVICES_LIST.add("HM2013022");
        DEVICES_LIST.add("HM2013023");
    }

    public StorageVolumeCompat getExternalStorageVolume() {
        List<StorageVolumeCompat> mountVolumes = getMountVolumeList();
        StorageVolumeCompat sdcardVolume = getSdcardStorageVolume();
        for (StorageVolumeCompat volume : mountVolumes) {
            // Picks the first mounted volume not under the SD card path; with no SD card mounted
            // this is simply the first mounted volume, and null comes back if none are mounted.
            if (sdcardVolume == null || !volume.getPath().startsWith(sdcardVolume.getPath())) {
                return volume;
            }
        }
        return null;
    }
}
