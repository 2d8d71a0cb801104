/*
 * Holds the built-in whitelist rules read from app resources, plus fixed category items and
 * path-to-source labels set up at class load. The constructor fills static lists and the
 * cacheAdRules map, so they are populated through getInstance, which constructs only while
 * instance is null. The list getters return these shared lists themselves, not copies.
 * isWhitelisted and getFromLabel both match paths by case-insensitive prefix against rules built
 * as the external storage root plus a relative path.
 */
package com.miui.optimizecenter.whitelist;

import android.content.Context;
import android.os.Environment;

import com.miui.alterel.R;
import com.miui.optimizecenter.common.MultiMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class WhiteListRules {
    private static WhiteListRules instance;

    /**
     * External storage root, fixed at class load and prefixed to every relative rule.
     */
    private static final String rootPath = Environment.getExternalStorageDirectory().getPath();
    /**
     * CACHE and AD prefix rules, stored lowercased; null until the first instance is built.
     */
    private static MultiMap<WhiteListType, String> cacheAdRules = null;
    private static final List<String> hidePaths = new ArrayList<String>();
    private static final List<String> fastHidePaths = new ArrayList<String>();
    private static final List<String> hidePackages = new ArrayList<String>();
    private static final List<String> installedHidePackages = new ArrayList<String>();
    private static final List<String> specificPackages = new ArrayList<String>();
    private static final List<String> resetPackages = new ArrayList<String>();

    /**
     * Two fixed entries, one AD and one CACHE, built once in the static block.
     */
    private static final MultiMap<WhiteListType, WhiteListItem2> categoryItems;
    /**
     * Maps lowercased folder prefixes to source labels for getFromLabel.
     */
    private static HashMap<String, Integer> fromLabels = new HashMap<String, Integer>();
    private static final String miuiPathPrefix;

    static {
        MultiMap.MultiMapBuilder<WhiteListType, WhiteListItem2> builder =
                new MultiMap.MultiMapBuilder<WhiteListType, WhiteListItem2>();
        builder.put(WhiteListType.AD, new WhiteListItem2(rootPath +
                "/mtklog", "", "", R.string.name_debuglog_dir, -1, true));
        builder.put(WhiteListType.CACHE, new WhiteListItem2(rootPath +
                "/MiMarket/files", ".mds", "com.xiaomi.market", R.string.hints_cache_msd_title, R.string.hints_cache_msd_desc, true));
        categoryItems = builder.build();

        fromLabels.put((rootPath + "/MiMarket/files").toLowerCase(), R.string.selmevio_list_item_from_app);
        fromLabels.put((rootPath + "/MIUI/Gallery").toLowerCase(), R.string.selmevio_list_item_from_gallery);
        fromLabels.put((rootPath + "/Download").toLowerCase(), R.string.selmevio_list_item_from_download);
        fromLabels.put((rootPath + "/MIUI/music").toLowerCase(), R.string.selmevio_list_item_from_music);
        miuiPathPrefix = rootPath + "/MIUI/";
    }

    private WhiteListRules(Context context) {
        loadCacheAdRules(context);
        loadHidePaths(context);
        loadInstalledHidePackages(context);
        loadSpecificPackages(context);
        loadResetPackages(context);
        loadHidePackages(context);
    }

    public static WhiteListRules getInstance(Context context) {
        if (instance == null) {
            instance = new WhiteListRules(context);
        }
        return instance;
    }

    /**
     * Each rule from R.array.white_list_cache and R.array.white_list_ad becomes rootPath plus the
     * rule, lowercased, under its type; the whole map is replaced on each call.
     */
    private void loadCacheAdRules(Context context) {
        MultiMap.MultiMapBuilder<WhiteListType, String> builder =
                new MultiMap.MultiMapBuilder<WhiteListType, String>();
        String[] rulesCache = context.getResources().getStringArray(R.array.white_list_cache);
        for (String rule : rulesCache) {
            builder.put(WhiteListType.CACHE, (rootPath + rule).toLowerCase());
        }
        String[] rulesAd = context.getResources().getStringArray(R.array.white_list_ad);
        for (String rule : rulesAd) {
            builder.put(WhiteListType.AD, (rootPath + rule).toLowerCase());
        }

        cacheAdRules = builder.build();
    }

    public List<String> getResetPackages() {
        return resetPackages;
    }

    public List<String> getSpecificPackages() {
        return specificPackages;
    }

    public List<String> getFastHidePaths() {
        return fastHidePaths;
    }

    public List<String> getHidePackages() {
        return hidePackages;
    }

    public List<String> getInstalledHidePackages() {
        return installedHidePackages;
    }

    public List<String> getHidePaths() {
        return hidePaths;
    }

    private void loadResetPackages(Context context) {
        String[] hideAppResetPkgs = context.getResources().getStringArray(R.array.hide_app_reset_packages);
        resetPackages.addAll(Arrays.asList(hideAppResetPkgs));
    }

    private void loadSpecificPackages(Context context) {
        String[] hideAppSpecificPkgs = context.getResources().getStringArray(R.array.hide_app_specific_packages);
        specificPackages.addAll(Arrays.asList(hideAppSpecificPkgs));
    }

    private void loadInstalledHidePackages(Context context) {
        String[] installedHidePkgs = context.getResources().getStringArray(R.array.hide_installed_packages);
        installedHidePackages.addAll(Arrays.asList(installedHidePkgs));
    }

    private void loadHidePackages(Context context) {
        String[] hidePackageResources = context.getResources().getStringArray(R.array.hide_packages);
        hidePackages.addAll(Arrays.asList(hidePackageResources));
    }

    /**
     * Hide paths keep their case, unlike the cache and ad rules, and are stored with the storage
     * root prefixed.
     */
    private void loadHidePaths(Context context) {
        String[] hidePathResources = context.getResources().getStringArray(R.array.hide_path);
        for (String rule : hidePathResources) {
            hidePaths.add(rootPath + rule);
        }
        String[] hidePathResourcesFast = context.getResources().getStringArray(R.array.fast_hide_path);
        for (String rule : hidePathResourcesFast) {
            fastHidePaths.add(rootPath + rule);
        }
    }

    /**
     * True when the lowercased path starts with any rule of the type, e.g. a rule /Foo yields
     * <root>/foo, which matches <root>/FOO/cache. Returns false for a null path or when no rule
     * set exists for the type.
     */
    public boolean isWhitelisted(WhiteListType type, String path) {
        Set<String> rules = cacheAdRules.get(type);
        if (rules == null || path == null) {
            return false;
        }

        path = path.toLowerCase();
        for (String rule : rules) {
            if (path.startsWith(rule)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns notWhitelist unless a PKG_NAME rule set exists and holds the lowercased package
     * name, in which case it returns false; pkgName must be non-null once such a set exists.
     */
    public boolean isPackageAllowed(String pkgName, boolean notWhitelist) {
        Set<String> rules = cacheAdRules.get(WhiteListType.PKG_NAME);
        if (rules == null) {
            return notWhitelist;
        }
        return !rules.contains(pkgName.toLowerCase()) && notWhitelist;
    }

    public static Set<WhiteListItem2> getCategoryItems(WhiteListType type) {
        return categoryItems.get(type);
    }

    /**
     * Returns the label of the first folder prefix the lowercased path starts with, else the MIUI
     * label for anything under <root>/MIUI/, else the sdcard label. E.g. <root>/Download/a.apk
     * gives the download label and <root>/MIUI/notes/x gives the MIUI label. Prefixes have no
     * trailing separator, so <root>/Downloads also matches. The path must not be null.
     */
    public static Integer getFromLabel(String path) {
        if (fromLabels == null) {
            return R.string.selmevio_list_item_from_sdcard;
        }

        path = path.toLowerCase();
        for (String key : fromLabels.keySet()) {
            if (path.startsWith(key)) {
                return fromLabels.get(key);
            }
        }

        if (path.startsWith(miuiPathPrefix.toLowerCase())) {
            return R.string.selmevio_list_item_from_miui;
        }

        return R.string.selmevio_list_item_from_sdcard;
    }
}
