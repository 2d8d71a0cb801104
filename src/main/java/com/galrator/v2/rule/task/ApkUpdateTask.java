/*
 * Updates the apk rule set, which is stored under the fixed key _cleaner_engine_apk with type 4.
 * It reads the stored version, checks the network and host, sends a GET with that version, and
 * stores the parsed rules with the new version. Each step ends the task through onFinished with
 * exactly one IUpdateCallback code.
 */
package com.galrator.v2.rule.task;

import android.text.TextUtils;

import com.galrator.rule.NetParams;
import com.galrator.rule.NetUtils;
import com.galrator.utils.Util;
import com.galrator.v2.rule.RuleManagerV2;
import com.galrator.v2.rule.dao.RuleDbOpenHelper;
import com.galrator.v2.rule.dao.Version;

public class ApkUpdateTask extends SimpleTask {

    private static final String PATH_RULE = "/gc/apk/v1.0";

    public ApkUpdateTask(UpdateDispatcher.InnerCallback callback) {
        super(callback);
    }

    @Override
    protected String getRuleTableName() {
        return "apk_rules";
    }

    @Override
    protected int getType1() {
        return 4;
    }

    @Override
    protected void update() {
        final int type1 = getType1();
        final RuleDbOpenHelper dbOpenHelper = RuleDbOpenHelper.getInstance();
        // The key and type match the Version that JsonParser.parseApkRule builds, so the row read
        // here is the one the update replaces.
        final Version version = dbOpenHelper.getVersion("_cleaner_engine_apk", type1);
        // Local lookup failure is reported as ERROR_OTHER before the network is checked.
        if (version == null) {
            onFinished(IUpdateCallback.ERROR_OTHER);
            return;
        }
        if (!Util.isNetConnected()) {
            onFinished(IUpdateCallback.ERROR_NET);
            return;
        }
        final String host = RuleManagerV2.getHost();
        if (TextUtils.isEmpty(host)) {
            onFinished(IUpdateCallback.ERROR_OTHER);
            return;
        }

        JsonParser.ApkRuleResult result = JsonParser.parseApkRule(NetUtils.getV2(host + PATH_RULE,
                NetParams.getIdRuleParams(version)));

        // JsonParser codes are mapped to IUpdateCallback codes through the predicates, because the
        // raw numbers differ between the two.
        if (!result.isSuccessful()) {
            if (result.isUpToDate()) {
                onFinished(IUpdateCallback.UP_TO_DATE);
            } else {
                onFinished(IUpdateCallback.ERROR_OTHER);
            }
            return;
        }

        // Rules and the new version go to the database together. A false return is reported as
        // ERROR_OTHER.
        if (RuleDbOpenHelper.getInstance().updateApkRules(result.ruleList, result.version)) {
            onFinished(IUpdateCallback.SUCCESS);
        } else {
            onFinished(IUpdateCallback.ERROR_OTHER);
        }
    }
}
