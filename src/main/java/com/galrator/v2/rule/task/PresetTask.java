/*
 * Pulls four preset rule sets (cache, junk, apk, residual) from the rule host and parses each with
 * JsonParser. Only when all four parse successfully does it clear the rule database and write each
 * set back into it. All pulls finish before any write, so the database is either left untouched or
 * cleared and refilled. When any pull fails, nothing is written and the code of each failed pull
 * is logged.
 */
package com.galrator.v2.rule.task;

import android.text.TextUtils;

import com.galrator.rule.NetUtils;
import com.galrator.utils.EngineLog;
import com.galrator.v2.rule.RuleManagerV2;
import com.galrator.v2.rule.dao.RuleDbOpenHelper;

public class PresetTask implements Runnable {
    /**
     * Each path is joined to the host by plain string concatenation in run().
     */
    private static final String CACHE_RULE = "/gc/cache/v1.0/all";
    private static final String JUNK_RULE = "/gc/junk/v1.0/all";
    private static final String APK_RULE = "/gc/apk/v1.0/all";
    private static final String RESIDUAL_RULE = "/gc/uninstall/v1.0/all";

    @Override
    public void run() {
        EngineLog.d("PresetTask start");

        String host = RuleManagerV2.getHost();
        // With no host the task ends before any network call and leaves the database as it is.
        if (TextUtils.isEmpty(host)) {
            return;
        }

        // The second argument is the rule type (1 cache, 2 junk, the same bits the dispatcher
        // uses) and is passed again to updatePkgRules. A failed pull is logged and the next one
        // still runs.
        JsonParser.PkgRuleResult pResult = JsonParser.parsePkgRule(NetUtils.getV2(host + CACHE_RULE), 1);
        JsonParser.PkgRuleResult jResult = JsonParser.parsePkgRule(NetUtils.getV2(host + JUNK_RULE), 2);
        JsonParser.ApkRuleResult aResult = JsonParser.parseApkRule(NetUtils.getV2(host + APK_RULE));
        JsonParser.ResidualRuleResult rResult = JsonParser.parseResidualRule(NetUtils.getV2(host + RESIDUAL_RULE));

        // The clear runs only after every rule set has been pulled, so a failed pull leaves the
        // stored rules as they are.
        boolean allPulled = pResult.isSuccessful() && jResult.isSuccessful()
                && aResult.isSuccessful() && rResult.isSuccessful();
        boolean result = false;
        if (allPulled) {
            // The result of clear is only logged, and the writes below still go ahead if it
            // returns false.
            result = RuleDbOpenHelper.getInstance().clear();
            EngineLog.d("clear result=" + result);
        }

        if (allPulled) {
            // Each write reuses the same result variable, overwriting the previous value, and that
            // value is only logged.
            result = RuleDbOpenHelper.getInstance().updatePkgRules("cache_rules", 1,
                    pResult.updatedPkgList, pResult.ruleList, pResult.versionList, pResult.textList);
            EngineLog.d("write cache rule,result=" + result);
        } else if (!pResult.isSuccessful()) {
            EngineLog.d("pull cache rule error,code=" + pResult.sayCode());
        }

        if (allPulled) {
            result = RuleDbOpenHelper.getInstance().updatePkgRules("junk_rules", 2,
                    jResult.updatedPkgList, jResult.ruleList, jResult.versionList, jResult.textList);
            EngineLog.d("write junk rule,result=" + result);
        } else if (!jResult.isSuccessful()) {
            EngineLog.d("pull junk rule error,code=" + jResult.sayCode());
        }

        if (allPulled) {
            result = RuleDbOpenHelper.getInstance().updateApkRules(aResult.ruleList, aResult.version);
            EngineLog.d("write apk rule,result=" + result);
        } else if (!aResult.isSuccessful()) {
            EngineLog.d("pull apk rule error,code=" + aResult.sayCode());
        }

        if (allPulled) {
            result = RuleDbOpenHelper.getInstance().updateResidualRules(rResult.ruleList, rResult.version, rResult.textList);
            EngineLog.d("write residual rule,result=" + result);
        } else if (!rResult.isSuccessful()) {
            EngineLog.d("pull residual rule error,code=" + rResult.sayCode());
        }

        EngineLog.d("PresetTask end");
    }
}
