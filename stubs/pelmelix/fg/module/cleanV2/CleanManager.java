// Stand-in for the clean SDK's (pelmelix, not served) clean manager. It scans the storage itself:
// the cache and data folders of installed apps under Android/data, the folders there of apps that
// are gone, log and temporary files, and the folders of one app for the app-specific scan (for
// WhatsApp and Facebook: their media, by type).
package pelmelix.fg.module.cleanV2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import pelmelix.common.PELMELIXContext;

public class CleanManager {
    private final List<String> mSdcardRoots = new ArrayList<>();
    private volatile boolean mCanceled;
    private String mLanguage = "en";

    /**
     * The primary storage (as it is now) first, then the roots added.
     */
    public synchronized List<String> getSdcardRoots() {
        List<String> roots = new ArrayList<>();
        roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        for (String root : mSdcardRoots) {
            if (!roots.contains(root)) {
                roots.add(root);
            }
        }
        return roots;
    }

    public synchronized void appendCustomSdcardRoots(String root) {
        if (!mSdcardRoots.contains(root)) {
            mSdcardRoots.add(root);
        }
    }

    public String getCurrentLanguage() {
        return mLanguage;
    }

    public void changeRuleLanguage(String lang, IUpdateCallBack callBack) {
        mLanguage = lang;
        if (callBack != null) {
            callBack.updateEnd(0);
        }
    }

    /**
     * The stand-in's rules are built in, so they are always current.
     */
    public void updateRule(IUpdateCallBack callBack, long timeout) {
        new Thread(() -> {
            if (callBack != null) {
                callBack.updateEnd(0);
            }
        }, "CleanManager-update").start();
    }

    public void cancelScan(int type) {
        mCanceled = true;
    }

    public void onDestroy() {
        mCanceled = true;
    }

    /**
     * Scans app caches, leftovers of removed apps and system junk; packages or paths in skip are
     * left out.
     */
    public boolean easyScan(IScanTaskCallBack callBack, Set<String> skip) {
        return start(callBack, holder -> {
            for (String root : getSdcardRoots()) {
                File[] packages = new File(root, "Android/data").listFiles();
                if (packages != null) {
                    for (File dir : packages) {
                        if (mCanceled) {
                            return;
                        }
                        if (!dir.isDirectory() || isSkipped(dir, skip)) {
                            continue;
                        }
                        callBack.onDirectoryChange(dir.getAbsolutePath(), 0);
                        String pkg = dir.getName();
                        String appName = getAppName(pkg);
                        RubbishEntity entity;
                        if (appName != null) {
                            File cache = new File(dir, "cache");
                            if (isSkipped(cache, skip)) {
                                continue;
                            }
                            entity = new RubbishEntity(RubbishEntity.TYPE_INSTALLED, pkg, appName, "Cache", true);
                            entity.addFile(cache.getAbsolutePath(), sizeOf(cache));
                        } else {
                            entity = new RubbishEntity(RubbishEntity.TYPE_UNINSTALLED, pkg, pkg, "Leftover files", true);
                            entity.addFile(dir.getAbsolutePath(), sizeOf(dir));
                        }
                        found(callBack, holder, entity);
                    }
                }
                RubbishEntity system = new RubbishEntity(RubbishEntity.TYPE_SYSTEM, "", "", "Log and temporary files", true);
                collectLogs(new File(root), 0, system, skip);
                found(callBack, holder, system);
            }
        });
    }

    /**
     * Scans the data folders (Android/data/&lt;package&gt;/files) of installed apps.
     */
    public boolean scanDisk(IScanTaskCallBack callBack, Set<String> skip) {
        return start(callBack, holder -> {
            for (String root : getSdcardRoots()) {
                File[] packages = new File(root, "Android/data").listFiles();
                if (packages == null) {
                    continue;
                }
                for (File dir : packages) {
                    if (mCanceled) {
                        return;
                    }
                    String appName = getAppName(dir.getName());
                    if (appName == null || isSkipped(dir, skip)) {
                        continue;
                    }
                    callBack.onDirectoryChange(dir.getAbsolutePath(), 0);
                    File files = new File(dir, "files");
                    RubbishEntity entity = new RubbishEntity(RubbishEntity.TYPE_INSTALLED, dir.getName(), appName, "App data", false);
                    entity.addFile(files.getAbsolutePath(), sizeOf(files));
                    found(callBack, holder, entity);
                }
            }
        });
    }

    /**
     * Scans the folders of one app: files in cache folders (suggested, group 1001) and the
     * other files grouped by file type (1 picture, 2 video, 3 voice: group 2002; 0 other files:
     * the download group 10).
     */
    public boolean scan4app(String pkg, IScanTaskCallBack callBack) {
        if (pkg.equals("com.whatsapp") || pkg.equals("com.facebook.katana")) {
            return start(callBack, holder -> scanMediaApp(pkg, callBack, holder));
        }
        return start(callBack, holder -> {
            RubbishEntity cache = new RubbishEntity(RubbishEntity.TYPE_INSTALLED, pkg, getAppName(pkg), "Cache", true);
            cache.setGroupIds(1001);
            RubbishEntity[] byType = new RubbishEntity[4];
            for (int type = 0; type < byType.length; type++) {
                byType[type] = new RubbishEntity(RubbishEntity.TYPE_INSTALLED, pkg, getAppName(pkg), "Files", false);
                byType[type].setFileType(type);
                byType[type].setGroupIds(type == 0 ? 10 : 2002);
            }
            for (String root : getSdcardRoots()) {
                for (String folder : new String[]{"Android/data/", "Android/media/"}) {
                    collectAppFiles(new File(root, folder + pkg), false, cache, byType, callBack);
                }
            }
            found(callBack, holder, cache);
            for (RubbishEntity entity : byType) {
                found(callBack, holder, entity);
            }
        });
    }

    /**
     * The media apps' files, one finding per type (its group): WhatsApp received and sent images
     * 11, 12 (3001), documents 101, 102 (3002), videos 3 (3003), audio 22 (3004), voice notes 21
     * (3005), wallpapers 13 (3006), animated GIFs 14 (3007); Facebook images 1 (3008), videos 3,
     * GIFs 14; the files of both apps' caches 999 (3009, suggested).
     */
    private void scanMediaApp(String pkg, IScanTaskCallBack callBack, RubbishHolder holder) {
        Map<Integer, RubbishEntity> byType = new TreeMap<>();
        for (String root : getSdcardRoots()) {
            for (String folder : new String[]{"Android/data/" + pkg, "Android/media/" + pkg, "WhatsApp"}) {
                if (folder.startsWith("Android") || pkg.equals("com.whatsapp")) {
                    collectMedia(new File(root, folder), pkg, 0, byType, callBack);
                }
            }
        }
        for (RubbishEntity entity : byType.values()) {
            found(callBack, holder, entity);
        }
    }

    private void collectMedia(File dir, String pkg, int dirType, Map<Integer, RubbishEntity> byType,
                              IScanTaskCallBack callBack) {
        File[] children = dir.listFiles();
        if (children == null || mCanceled) {
            return;
        }
        callBack.onDirectoryChange(dir.getAbsolutePath(), 0);
        for (File child : children) {
            String name = child.getName();
            int type = dirType;
            if (name.equalsIgnoreCase("cache") || name.equals(".Statuses")) {
                type = 999;
            } else if (child.isDirectory() && pkg.equals("com.whatsapp")) {
                type = name.equals("Sent") && (dirType == 11 || dirType == 101) ? dirType + 1
                        : name.equals("WhatsApp Images") ? 11 : name.equals("WhatsApp Video") ? 3
                        : name.equals("WhatsApp Audio") ? 22 : name.equals("WhatsApp Voice Notes") ? 21
                        : name.equals("WallPaper") ? 13 : name.equals("WhatsApp Animated Gifs") ? 14
                        : name.equals("WhatsApp Documents") ? 101 : dirType;
            } else if (!child.isDirectory() && type != 999 && pkg.equals("com.facebook.katana")) {
                int fileType = fileType(name);
                type = name.toLowerCase(Locale.ROOT).endsWith(".gif") ? 14 : fileType == 1 ? 1 : fileType == 2 ? 3 : 0;
            }
            if (child.isDirectory()) {
                collectMedia(child, pkg, type, byType, callBack);
            } else if (type != 0 && !name.equals(".nomedia")) {
                RubbishEntity entity = byType.get(type);
                if (entity == null) {
                    entity = new RubbishEntity(RubbishEntity.TYPE_INSTALLED, pkg, getAppName(pkg), type == 999 ? "Cache" : "Media", type == 999);
                    entity.setFileType(type);
                    entity.setGroupIds(type == 11 || type == 12 ? 3001 : type == 101 || type == 102 ? 3002
                            : type == 3 ? 3003 : type == 22 ? 3004 : type == 21 ? 3005 : type == 13 ? 3006
                            : type == 14 ? 3007 : type == 1 ? 3008 : 3009);
                    byType.put(type, entity);
                }
                entity.addFile(child.getAbsolutePath(), child.length());
            }
        }
    }

    private interface ScanBody {
        void scan(RubbishHolder holder);
    }

    /**
     * Scans asked for with a callback whose scan still runs join that scan: the callback hears one
     * start and one end, after all of them.
     */
    private final Map<IScanTaskCallBack, List<ScanBody>> mPending = new HashMap<>();
    private static final long JOIN_WAIT_MS = 500;

    private boolean start(IScanTaskCallBack callBack, ScanBody body) {
        if (callBack == null) {
            return false;
        }
        mCanceled = false;
        synchronized (mPending) {
            if (mPending.containsKey(callBack)) {
                mPending.get(callBack).add(body);
                mPending.notifyAll();
                return true;
            }
            mPending.put(callBack, new ArrayList<>(List.of(body)));
        }
        new Thread(() -> {
            RubbishHolder holder = new RubbishHolder();
            callBack.onScanStarted();
            while (true) {
                ScanBody next;
                synchronized (mPending) {
                    List<ScanBody> queue = mPending.get(callBack);
                    // a scan asked for right after this one ends (the app-data scanner's scanDisk
                    // after its easyScan) still joins it
                    long end = System.currentTimeMillis() + JOIN_WAIT_MS;
                    try {
                        for (long left = JOIN_WAIT_MS; queue.isEmpty() && left > 0; left = end - System.currentTimeMillis()) {
                            mPending.wait(left);
                        }
                    } catch (InterruptedException ignored) {
                    }
                    if (queue.isEmpty()) {
                        mPending.remove(callBack);
                        break;
                    }
                    next = queue.remove(0);
                }
                next.scan(holder);
            }
            if (mCanceled) {
                callBack.onScanCanceled(holder);
            } else {
                callBack.onScanFinished(holder);
            }
        }, "CleanManager-scan").start();
        return true;
    }

    private static void found(IScanTaskCallBack callBack, RubbishHolder holder, RubbishEntity entity) {
        if (entity.getRubbishKey().isEmpty() || entity.getSize() == 0) {
            return;
        }
        holder.add(entity);
        callBack.onRubbishFound(entity);
    }

    private void collectAppFiles(File dir, boolean inCache, RubbishEntity cache, RubbishEntity[] byType,
                                 IScanTaskCallBack callBack) {
        File[] children = dir.listFiles();
        if (children == null || mCanceled) {
            return;
        }
        callBack.onDirectoryChange(dir.getAbsolutePath(), 0);
        for (File child : children) {
            boolean childInCache = inCache || child.getName().equalsIgnoreCase("cache");
            if (child.isDirectory()) {
                collectAppFiles(child, childInCache, cache, byType, callBack);
            } else if (childInCache) {
                cache.addFile(child.getAbsolutePath(), child.length());
            } else {
                byType[fileType(child.getName())].addFile(child.getAbsolutePath(), child.length());
            }
        }
    }

    private void collectLogs(File dir, int depth, RubbishEntity entity, Set<String> skip) {
        File[] children = dir.listFiles();
        if (children == null || depth > 4 || mCanceled) {
            return;
        }
        for (File child : children) {
            if (isSkipped(child, skip)) {
                continue;
            }
            if (child.isDirectory()) {
                if (!(depth == 0 && child.getName().equals("Android"))) {
                    collectLogs(child, depth + 1, entity, skip);
                }
            } else {
                String name = child.getName().toLowerCase(Locale.ROOT);
                if (name.endsWith(".log") || name.endsWith(".tmp")) {
                    entity.addFile(child.getAbsolutePath(), child.length());
                }
            }
        }
    }

    private static int fileType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.matches(".*\\.(jpg|jpeg|png|gif|webp|bmp)")) {
            return 1;
        }
        if (lower.matches(".*\\.(mp4|3gp|mkv|mov|avi)")) {
            return 2;
        }
        if (lower.matches(".*\\.(amr|silk|opus|m4a|aac|mp3)")) {
            return 3;
        }
        return 0;
    }

    /**
     * Packages, or paths: absolute, or relative to a storage root (as the app sends its white list).
     */
    private boolean isSkipped(File file, Set<String> skip) {
        if (skip == null) {
            return false;
        }
        for (String item : skip) {
            if (item == null || item.isEmpty()) {
                continue;
            }
            if (file.getName().equals(item) || file.getAbsolutePath().startsWith(item)) {
                return true;
            }
            for (String root : getSdcardRoots()) {
                if (file.getAbsolutePath().startsWith(root + item)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * The label of an installed app, or null when the package is not installed.
     */
    private static String getAppName(String pkg) {
        Context context = PELMELIXContext.getApplicaionContext();
        if (context == null) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
