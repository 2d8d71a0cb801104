/*
 * Decides whether a scanned item should be suggested for deletion and records items the user wants
 * to keep, using the user whitelist and the whitelist rules. A single shared instance is built
 * from the application context through getInstance. The memory-scan setting is read once in the
 * constructor, so an instance that already exists does not see later changes to that setting.
 */
package com.miui.optimizecenter.manager;

import android.content.Context;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.LargeFileModel;
import com.miui.optimizecenter.manager.models.MemoryModel;
import clean.settings.AlteRelSettings;
import com.miui.optimizecenter.whitelist.WhiteListManager;
import com.miui.optimizecenter.whitelist.WhiteListRules;
import com.miui.optimizecenter.whitelist.WhiteListType;

public class BlackWhiteManager {

    private static BlackWhiteManager INST = null;
    private WhiteListManager mWhiteListManager;
    private WhiteListRules mWhiteListRules;
    private boolean mbMemorySwitch;

    /**
     * Synchronized so that concurrent first calls create only one instance. The singleton keeps
     * the application context rather than the caller's context.
     */
    public static synchronized BlackWhiteManager getInstance(Context context) {
        if (INST == null) {
            INST = new BlackWhiteManager(context.getApplicationContext());
        }
        return INST;
    }

    public BlackWhiteManager(Context context) {
        mWhiteListManager = WhiteListManager.getInstance(context);
        mWhiteListRules = WhiteListRules.getInstance(context);
        mbMemorySwitch = AlteRelSettings.getInstance(context).isMemoryScanEnabled();
    }

    /**
     * 判断该项是否在用户白名单当中
     */
    public boolean isWhiteKey(String key) {
        return this.mWhiteListManager.isInWhiteList(key);
    }

    /**
     * 判断该项是否为用户想要去除的项
     */
    public boolean isAdviseDel(int type, BaseAppUselessModel info) {
        // A memory item is advised for deletion only when the memory scan is on and none of its
        // lock-state entries 0, 1 and 2 is true. For scan types 2048 and 1, the rules decide from
        // the package name and the item's own flag. A type 8 item whose path is on the ad
        // whitelist is kept. Every other item falls back to its own flag.
        if (info instanceof MemoryModel) {
            if (!mbMemorySwitch) {
                return false;
            }
            MemoryModel memInfo = (MemoryModel) info;
            return (!memInfo.getLockState().get(1)
                    && !memInfo.getLockState().get(0) &&
                    !memInfo.getLockState().get(2));
        } else if (info.getScanType() == 2048 || info.getScanType() == 1) {
            return mWhiteListRules.isPackageAllowed(info.getPackageName(), info.isAdviseDel());
        }else if(info.getScanType() == 8 && mWhiteListRules.isWhitelisted(WhiteListType.AD, info.getPath())){
            return false;
        }
        return info.isAdviseDel();
    }

    public void insertModelToWhiteList(BaseAppUselessModel baseAppUselessModel) {
        // Each scan type is written to its category's whitelist with the fields that list takes. A
        // type not covered by any case is not recorded.
        switch (baseAppUselessModel.getScanType()) {
            case 1:
            case 4:
            case 1024:
            case 2048:
                mWhiteListManager.addCacheWhiteList(baseAppUselessModel.getName(), baseAppUselessModel.getPath(), baseAppUselessModel.getPackageName(), "", baseAppUselessModel.getDesc());
                break;
            case 2:
                mWhiteListManager.addResidualWhiteList(baseAppUselessModel.getName(), baseAppUselessModel.getPath(), baseAppUselessModel.getDesc());
                break;
            case 8:
                mWhiteListManager.addAdWhiteList(baseAppUselessModel.getName(), baseAppUselessModel.getPath());
                break;
            case 128:
            case 256:
            case 4096:
                mWhiteListManager.addLargeFileWhiteList(baseAppUselessModel.getPath());
                break;
            case 16:
                mWhiteListManager.addApkWhiteList(baseAppUselessModel.getPath(), baseAppUselessModel.getName());
                break;
        }
    }

    public void insertLargeModelToWhiteList(LargeFileModel largeFileModel) {
        mWhiteListManager.addLargeFileWhiteList(largeFileModel.getPath());
    }
}
