/*
 * Loads rules of one numeric type from a rule store and turns them into RuleEntity objects,
 * decoding their stored paths and attaching a description text for each type2. The store is chosen
 * on each call from RulePreference. The public getters differ only in the type number and in
 * whether the query is limited to installed packages. Path decoding goes through a lazily created
 * singleton that caches each decoded string.
 */
package com.galrator.v2.rule;

import android.text.TextUtils;
import android.util.Log;

import com.miui.optimizecenter.R;
import com.galrator.common.GalraTorContext;
import com.galrator.utils.Util;
import com.galrator.v2.rule.dao.IRuleReader;
import com.galrator.v2.rule.dao.Rule;
import com.galrator.v2.rule.dao.RuleDbBackUpHelper;
import com.galrator.v2.rule.dao.RuleDbOpenHelper;
import com.galrator.v2.rule.dao.RulePreference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RuleManagerV2 {
    private static final String TAG = "RuleManagerV2";

    /**
     * Read from resources when the class is initialised, so GalraTorContext must already hold a
     * context before any member of this class is first used.
     */
    private static final String SERVER_HOST = GalraTorContext.getContext().getString(R.string.mi_engine_server_host);
    private static final String SERVER_HOST_STAGING = GalraTorContext.getContext().getString(R.string.mi_engine_server_host_staging);

    private static volatile RuleManagerV2 sInstance;

    public static String decode(String encodedPath) {
        return getInstance().getDecodedPath(encodedPath);
    }

    private final ConcurrentHashMap<String, String> mCacheMap;

    private RuleManagerV2() {
        mCacheMap = new ConcurrentHashMap<>();
    }

    /**
     * 获取APK rules
     */
    public static List<RuleEntity> getApkRules() {
        // APK rules are queried without the installed-package filter, while the other getters pass
        // the installed list.
        return getRules(4, false);
    }

    /**
     * 获取cache rules
     */
    public static List<RuleEntity> getCacheRules() {
        return getRules(1, true);
    }

    /**
     * Server端
     */
    public static String getHost() {
        return GalraTorContext.isStaging() ? SERVER_HOST_STAGING : SERVER_HOST;
    }

    /**
     * Double-checked locking, where the volatile field makes the built instance visible to threads
     * that skip the lock.
     */
    public static RuleManagerV2 getInstance() {
        if (sInstance == null) {
            synchronized (RuleManagerV2.class) {
                if (sInstance == null) {
                    sInstance = new RuleManagerV2();
                }
            }
        }
        return sInstance;
    }

    public static List<RuleEntity> getJunkRules() {
        return getRules(2, true);
    }

    private static IRuleReader getReader() {
        // After the transfer flag is set, rules come from RuleDbOpenHelper; otherwise they come
        // from RuleDbBackUpHelper. The check runs on every getRules call.
        if (RulePreference.isTransferred()) {
            return RuleDbOpenHelper.getInstance();
        }
        return RuleDbBackUpHelper.getInstance();
    }

    public static List<RuleEntity> getResidualRules() {
        return getRules(8, true);
    }

    private static List<RuleEntity> getRules(int ruleType, boolean needFilter) {
        IRuleReader ruleReader = getReader();
        List<String> pkgList = null;
        if (needFilter) {
            pkgList = Util.getInstalledPackageList();
        }
        // A null or empty package list is replaced with a new ArrayList.
        if (Util.isEmptyList(pkgList)) {
            pkgList = new ArrayList<>();
        }

        // Type 2 queries also include the shared common package name, so rules stored under it are
        // read along with those of the listed packages.
        if (ruleType == 2) {
            pkgList.add("_cleaner_engine_common");
        }
        List<Rule> rules = ruleReader.getRules(ruleType, pkgList);
        if (Util.isEmptyList(rules)) {
            Log.d(TAG, "result is empty,type1=" + ruleType);
            return Collections.emptyList();
        }
        // Distinct type2 values are collected so all description texts are fetched in a single
        // getTexts call.
        Set<Integer> type2s = new HashSet<>();
        for (Rule rule : rules) {
            if (rule == null) {
                continue;
            }
            type2s.add(rule.getType2());
        }

        Map<Integer, String> textMap = ruleReader.getTexts(type2s);
        if (Util.isEmptyMap(textMap)) {
            Log.d(TAG, "textMap is empty,type1=" + ruleType);
        }

        List<RuleEntity> result = new ArrayList<>();
        for (Rule rule : rules) {
            if (rule == null) {
                continue;
            }
            RuleEntity entity = new RuleEntity();
            entity.setType1(ruleType);
            entity.setType2(rule.getType2());
            // A type2 with no text leaves the description null.
            entity.setDescription(textMap.get(rule.getType2()));
            entity.setRootPath(decode(rule.getEncryptedDir()));
            entity.setLevel(rule.getLevel());
            entity.setPackageName(rule.getPkg());
            entity.setRegStr(decode(rule.getPathD()));
            entity.setFileName(decode(rule.getPathF()));
            entity.setDirMatchMode(rule.getPathDType());
            entity.setFileNameMatchMode(rule.getPathFType());

            result.add(entity);
        }
        return result;
    }

    /**
     * Filled in Java (the engine's native library is not in the tree): the rule server's paths
     * are stored as it sends them, so they are handed back as they are.
     */
    public String decodePath(String encodedPath) {
        return encodedPath;
    }

    public String getDecodedPath(String encodedPath) {
        if (TextUtils.isEmpty(encodedPath)) {
            return encodedPath;
        }
        // Null or empty input is returned as is, and other input is cached per encoded string. Two
        // concurrent misses may both decode, but putIfAbsent keeps only the first stored value.
        String result = mCacheMap.get(encodedPath);
        if (result == null) {
            result = decodePath(encodedPath);
            mCacheMap.putIfAbsent(encodedPath, result);
        }
        return result;
    }

}
