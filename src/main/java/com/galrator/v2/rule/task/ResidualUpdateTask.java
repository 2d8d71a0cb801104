/*
 * Refreshes the residual rule table from the server. It reads the stored residual version,
 * requires a network connection and a non-empty host, fetches rules newer than that version and
 * writes them into the rule database. Each exit reports one code through onFinished: 1 when rules
 * were stored, 2 when the result is up to date, 4 with no network, and 8 for any other failure.
 */
package com.galrator.v2.rule.task;

import android.text.TextUtils;

import com.galrator.rule.NetParams;
import com.galrator.rule.NetUtils;
import com.galrator.utils.Util;
import com.galrator.v2.rule.RuleManagerV2;
import com.galrator.v2.rule.dao.RuleDbOpenHelper;
import com.galrator.v2.rule.dao.Version;

public class ResidualUpdateTask extends SimpleTask {

    private static final String PATH_RULE = "/gc/uninstall/v1.0";

    public ResidualUpdateTask(UpdateDispatcher.InnerCallback outCallback) {
        super(outCallback);
    }

    @Override
    protected void update() {
        Version version =
                RuleDbOpenHelper.getInstance().getVersion("_cleaner_engine_residual", getType1());
        if (version == null) {
            onFinished(8);
            return;
        }

        if (!Util.isNetConnected()) {
            onFinished(4);
            return;
        }

        String host = RuleManagerV2.getHost();
        if (TextUtils.isEmpty(host)) {
            onFinished(8);
            return;
        }

        // The stored version goes into the request parameters. A failed parse that is flagged up
        // to date reports 2 rather than an error.
        JsonParser.ResidualRuleResult result = JsonParser
                .parseResidualRule(NetUtils.getV2(host + PATH_RULE,
                        NetParams.getIdRuleParams(version)));
        if (!result.isSuccessful()) {
            if (result.isUpToDate()) {
                onFinished(2);
            } else {
                onFinished(8);
            }
            return;
        }
        if (RuleDbOpenHelper.getInstance().updateResidualRules(result.ruleList, result.version, result.textList)) {
            onFinished(1);
        } else {
            onFinished(8);
        }
    }

    @Override
    protected String getRuleTableName() {
        return "residual_rules";
    }

    @Override
    protected int getType1() {
        // Equals flag 8 in UpdateDispatcher, the bit that creates this task, and also keys the
        // version row read in update().
        return 8;
    }

}
