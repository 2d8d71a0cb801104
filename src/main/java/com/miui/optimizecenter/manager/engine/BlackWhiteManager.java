/*
 * Decides, per scan type code, which whitelists to load, whether a path or model is whitelisted or
 * advised for deletion, and where to record a model the user keeps. Local lists come from
 * WhiteListManager; cache codes also consult a cloud list and the built-in InternalWhiteList.
 * Loading and lookup are separate: loadScanWhiteList or loadAllWhiteList triggers the loads, and
 * isWhiteKey only queries. The memory-scan preference is read once in the constructor, so later
 * changes to it don't reach isAdviseDel on this instance.
 */
package com.miui.optimizecenter.manager.engine;

import android.content.Context;

import com.miui.optimizecenter.Preferences;
import com.miui.optimizecenter.manager.uselessmodel.APKModel;
import com.miui.optimizecenter.manager.uselessmodel.AbsUselessModel;
import com.miui.optimizecenter.manager.uselessmodel.AppCacheModel;
import com.miui.optimizecenter.manager.uselessmodel.LargeFileModel;
import com.miui.optimizecenter.manager.uselessmodel.MemoryModel;
import com.miui.optimizecenter.manager.uselessmodel.ObsoleteModel;
import com.miui.optimizecenter.manager.uselessmodel.ResidualModel;
import com.miui.optimizecenter.manager.uselessmodel.VideoModel;
import com.miui.optimizecenter.whitelist.CloudWhiteListManager;
import com.miui.optimizecenter.whitelist.InternalWhiteList;
import com.miui.optimizecenter.whitelist.WhiteListManager;
import com.miui.optimizecenter.whitelist.WhiteListType;

import java.util.Set;

/**
 * 管理白名单信息，包括加载、查询和插入等操作，单一的实例
 */
public class BlackWhiteManager {
    private static BlackWhiteManager INST;
    private boolean mbMemorySwitch;
    private WhiteListManager mWhiteListManager;
    private CloudWhiteListManager mCloudManager;

    /**
     * Built on the first call from the application context; later calls ignore their context.
     */
    public static synchronized BlackWhiteManager getInstance(Context context) {
        if (INST == null) {
            INST = new BlackWhiteManager(context.getApplicationContext());
        }
        return INST;
    }

    public BlackWhiteManager(Context context) {
        mWhiteListManager = WhiteListManager.getInstance(context);
        mCloudManager = new CloudWhiteListManager(context);
        mbMemorySwitch = Preferences.isOptimizerMemoryScanEnable(context);
    }

    /**
     * Each code is tested separately, so a list loads at most once per call: {1, 2048} loads the
     * local cache list and the cloud list once each, and {128, 256} loads the large-file list
     * once.
     */
    public void loadScanWhiteList(Set<Integer> scanTypes) {
        if (scanTypes.contains(128) || scanTypes.contains(256)) {
            mWhiteListManager.loadLargeFileWhiteList();
        }
        if (scanTypes.contains(8)) {
            mWhiteListManager.loadAdWhiteList();
        }
        if (scanTypes.contains(16)) {
            mWhiteListManager.loadApkWhiteList();
        }
        if (scanTypes.contains(1) || scanTypes.contains(2048)) {
            mWhiteListManager.loadCacheWhiteList();
            mCloudManager.loadWhiteList();
        }
        if (scanTypes.contains(2)) {
            mWhiteListManager.loadResidualWhiteList();
        }
    }

    public void loadAllWhiteList() {
        mWhiteListManager.loadAllWhiteList();
        mCloudManager.loadWhiteList();
    }

    /**
     * 判断路径是否在白名单中
     */
    public boolean isWhiteKey(int scanType, String path) {
        // Codes 1 and 2048 share one rule: a path counts as whitelisted if the local, built-in or
        // cloud cache list holds it.
        if (1 == scanType || 2048 == scanType) {
            return mWhiteListManager.inCacheWhiteList(path)
                    || InternalWhiteList.inInternalCacheWhiteList(path)
                    || mCloudManager.inCacheWhiteList(path);
        } else if (8 == scanType) {
            return mWhiteListManager.inAdWhiteList(path);
        } else if (16 == scanType) {
            return mWhiteListManager.inApkWhiteList(path);
        } else if (2 == scanType) {
            return mWhiteListManager.inResidualWhiteList(path);
        } else if (128 == scanType || 256 == scanType || 4096 == scanType) {
            return mWhiteListManager.inLargeFileWhiteList(path)
                    || InternalWhiteList.inHidePath(path, WhiteListType.LARGE_FILE);
        } else if (512 == scanType) {
            return InternalWhiteList
                    .inHidePath(path, WhiteListType.PKG_NAME);
        } else if (4 == scanType) {
            // For code 4 the path argument is not used; the answer depends only on whether the
            // fixed key is in the cache whitelist.
            return mWhiteListManager.inCacheWhiteList("pkg_system_cache");
        }
        // Any code not listed above is never treated as whitelisted.
        return false;
    }

    /**
     * 判断可以删除不，扫描类型-垃圾对象
     */
    public boolean isAdviseDel(int scanType, AbsUselessModel model) {
        // Memory models are advised for deletion only when the memory-scan switch was on at
        // construction and none of lock-state entries 0, 1 and 2 is set.
        if (model instanceof MemoryModel) {
            if (!mbMemorySwitch) {
                return false;
            }
            MemoryModel mm = (MemoryModel) model;
            if (mm.getLockState().get(1) || mm.getLockState().get(0)
                    || mm.getLockState().get(2)) {
                return false;
            }
            return true;
        }
        if (model instanceof AppCacheModel) {
            // For app caches the built-in list decides, taking the model's own advice as input, so
            // its result replaces model.isAdviseDel here.
            return InternalWhiteList.inInternalWhitePkg(model.getPackageName(), model.isAdviseDel());
        }
        // Ad-type entries in the built-in list stop obsolete models from being advised; other
        // models fall through to their own flag.
        if (model instanceof ObsoleteModel
                && InternalWhiteList.inInternalWhiteList(WhiteListType.AD, model.getPath())) {
            return false;
        }
        return model.isAdviseDel();
    }

    public void insertModelToWhiteList(AbsUselessModel model) {
        // Each model class goes to its matching list; a model of any other class is not recorded.
        if (model instanceof AppCacheModel) {
            mWhiteListManager.insertCacheToWhiteList(model.getName(), model.getPath(),
                    model.getPackageName(), "", model.getDesc());
        } else if (model instanceof ObsoleteModel) {
            mWhiteListManager.insertAdToWhiteList(model.getName(), model.getPath());
        } else if (model instanceof APKModel) {
            mWhiteListManager.insertApkToWhiteList(model.getPath(), model.getName());
        } else if (model instanceof ResidualModel) {
            mWhiteListManager.insertResidualToWhiteList(model.getName(), model.getPath(),
                    model.getDesc());
        } else if (model instanceof LargeFileModel || model instanceof VideoModel) {
            mWhiteListManager.insertLargeFileToWhiteList(model.getPath());
        }
    }
}
