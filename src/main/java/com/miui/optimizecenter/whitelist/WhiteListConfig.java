/*
 * Snapshot of the cleaner's whitelists taken from WhiteListStore: the constructor copies six lists
 * once, and each getter returns a new ArrayList, so callers can change the result without touching
 * the stored lists. getInstance is synchronized and builds the shared instance on the first call.
 * The Context passed on later calls is ignored, and store changes made after construction are not
 * seen.
 */
package com.miui.optimizecenter.whitelist;

import android.content.Context;

import com.miui.optimizecenter.settings2.WhiteListStore;

import java.util.ArrayList;
import java.util.List;

public class WhiteListConfig {

    /**
     * Shared instance created lazily by getInstance.
     */
    private static WhiteListConfig instance;

    //卸载apk的保留白名单
    private List<String> keepPackages = new ArrayList<String>();
    //绕过指定apk的扫描目录
    private List<String> keepPaths = new ArrayList<String>();
    //深度过滤的目录
    private List<String> hidePaths = new ArrayList<String>();
    //快速过滤目录
    private List<String> fastHidePaths = new ArrayList<String>();
    //深度清理时,扫描过滤包名的白名单
    private List<String> ignoredPackages = new ArrayList<String>();
    //深度清理时,重置数据不清理的包名的白名单
    private List<String> keepApps = new ArrayList<String>();

    /**
     * Each loader appends only to its own lists, so their order does not matter; construction
     * needs WhiteListStore to be readable through the given Context.
     */
    public WhiteListConfig(Context context) {
        loadKeepPackages(context);
        loadPaths(context);
        loadIgnoredPackages(context);
        loadKeepApps(context);
    }

    public static synchronized WhiteListConfig getInstance(Context context) {
        if (instance == null) {
            instance = new WhiteListConfig(context);
        }
        return instance;
    }

    private void loadKeepApps(Context context) {
        WhiteListStore whiteListStore = WhiteListStore.getInstance(context);
        keepApps.addAll(whiteListStore.getResetWhiteList());
    }

    private void loadIgnoredPackages(Context context) {
        WhiteListStore whiteListStore = WhiteListStore.getInstance(context);
        ignoredPackages.addAll(whiteListStore.getSpecificWhiteList());
    }

    /**
     * Fills three path lists from three store lists; keepPaths comes from getScanPkgWhiteList, not
     * from a path list.
     */
    private void loadPaths(Context context) {
        WhiteListStore whiteListStore = WhiteListStore.getInstance(context);
        keepPaths.addAll(whiteListStore.getScanPkgWhiteList());
        hidePaths.addAll(whiteListStore.getScanPathWhiteList());
        fastHidePaths.addAll(whiteListStore.getFastScanPathWhiteList());
    }

    private void loadKeepPackages(Context context) {
        WhiteListStore whiteListStore = WhiteListStore.getInstance(context);
        keepPackages.addAll(whiteListStore.getUninstallApkWhiteList());
    }

    /**
     * Returns a fresh copy on each call, so mutating it leaves the config unchanged; the other
     * getters follow the same pattern.
     */
    public List<String> getKeepPackages() {
        List<String> keep = new ArrayList<String>();
        keep.addAll(keepPackages);
        return keep;
    }

    public List<String> getIgnoredPackages() {
        List<String> igno = new ArrayList<String>();
        igno.addAll(ignoredPackages);
        return igno;
    }

    public List<String> getFastHidePaths() {
        List<String> hide = new ArrayList<String>();
        hide.addAll(fastHidePaths);
        return hide;
    }

    public List<String> getKeepPaths() {
        List<String> pkgs = new ArrayList<String>();
        pkgs.addAll(keepPaths);
        return pkgs;
    }

    public List<String> getKeepApps() {
        List<String> apps = new ArrayList<String>();
        apps.addAll(keepApps);
        return apps;
    }

    public List<String> getHidePaths() {
        List<String> hide = new ArrayList<String>();
        hide.addAll(hidePaths);
        return hide;
    }
}
