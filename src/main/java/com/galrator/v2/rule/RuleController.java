/*
 * Indexes cleaning rules from RuleManagerV2 by id and by root path; initRuleSet must run before
 * any lookup returns anything. Rules are loaded from the cache, junk, APK and residual lists, in
 * that order.
 */
package com.galrator.v2.rule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class RuleController {
    private static final String TAG = "RuleController";
    /**
     * Maps each root path to its rules in load order; getRootPathSet returns this map's live key
     * set, not a copy.
     */
    private HashMap<String, List<RuleEntity>> mRuleMap;
    /**
     * A later rule with an id already present replaces the earlier one here, while both stay in
     * mRuleMap.
     */
    private HashMap<Integer, RuleEntity> mIdMap;

    public RuleController() {
        mRuleMap = new HashMap<>();
        mIdMap = new HashMap<>();
    }

    public RuleEntity findRuleEntityById(int id) {
        return mIdMap.get(id);
    }

    public Set<String> getRootPathSet() {
        return mRuleMap.keySet();
    }

    /**
     * Returns null for a root path that has no rules.
     */
    public List<RuleEntity> getRulesByRootPath(String rootPath) {
        return mRuleMap.get(rootPath);
    }

    public void initRuleSet() {
        List<List<RuleEntity>> ruleLists = new ArrayList<>(4);
        //获取缓存清理规则
        ruleLists.add(RuleManagerV2.getCacheRules());
        //获取垃圾文件清理规则
        ruleLists.add(RuleManagerV2.getJunkRules());
        //获取安装包清理规则
        ruleLists.add(RuleManagerV2.getApkRules());
        //获取残留文件清理规则
        ruleLists.add(RuleManagerV2.getResidualRules());

        for (List<RuleEntity> rules : ruleLists) {
            for (RuleEntity rule : rules) {
                // Null entries inside a list are skipped.
                if (rule == null) {
                    continue;
                }
                mIdMap.put(rule.getID(), rule);

                // A list is created on the first use of each root path, so every key maps to a
                // non-empty list.
                List<RuleEntity> list = mRuleMap.get(rule.getRootPath());
                if (list == null) {
                    list = new ArrayList<>();
                    mRuleMap.put(rule.getRootPath(), list);
                }
                list.add(rule);
            }
        }
    }
}
