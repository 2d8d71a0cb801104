/*
 * Base for per-package rule updates. It gathers the installed packages, loads their stored
 * versions, posts them to the subclass's path, and stores the parsed rules in the subclass's table
 * under its type1. Subclasses supply only getPath, getRuleTableName and getType1. Each early exit
 * and the final store report exactly one IUpdateCallback code through onFinished.
 */
package com.galrator.v2.rule.task;

import android.text.TextUtils;

import com.galrator.rule.NetParams;
import com.galrator.rule.NetUtils;
import com.galrator.utils.Util;
import com.galrator.v2.rule.RuleManagerV2;
import com.galrator.v2.rule.dao.RuleDbOpenHelper;
import com.galrator.v2.rule.dao.Version;

import java.util.ArrayList;
import java.util.List;

public abstract class PkgTask extends SimpleTask {

    public PkgTask(UpdateDispatcher.InnerCallback callback) {
        super(callback);
    }

    protected abstract String getPath();

    @Override
    protected void update() {
        List<String> pkgList = Util.getInstalledPackageList();
        // A null or empty result is replaced with a new list, so the common entry below can still
        // be added.
        if (Util.isEmptyList(pkgList)) {
            pkgList = new ArrayList<>();
        }
        // Only type 2 adds the shared _cleaner_engine_common entry, so a junk update can proceed
        // even with no installed packages.
        if (getType1() == 2) {
            pkgList.add("_cleaner_engine_common");
        }
        // For other types, finding no installed packages ends the task with ERROR_OTHER.
        if (Util.isEmptyList(pkgList)) {
            onFinished(IUpdateCallback.ERROR_OTHER);
            return;
        }

        final int type1 = getType1();
        final RuleDbOpenHelper dbOpenHelper = RuleDbOpenHelper.getInstance();
        final List<Version> versions = dbOpenHelper.getVersions(pkgList, type1);
        if (Util.isEmptyList(versions)) {
            onFinished(IUpdateCallback.ERROR_OTHER);
            return;
        }
        // Local data is checked before the network, so a missing version list is reported as
        // ERROR_OTHER even when offline.
        if (!Util.isNetConnected()) {
            onFinished(IUpdateCallback.ERROR_NET);
            return;
        }
        final String host = RuleManagerV2.getHost();
        if (TextUtils.isEmpty(host)) {
            onFinished(IUpdateCallback.ERROR_OTHER);
            return;
        }

        // Per-package updates use POST, carrying the whole version list, while ApkUpdateTask uses
        // GET with a single version.
        JsonParser.PkgRuleResult result = JsonParser.parsePkgRule(NetUtils.postV2(host + getPath(),
                NetParams.getPkgRuleParams(versions)), type1);

        if (!result.isSuccessful()) {
            if (result.isUpToDate()) {
                onFinished(IUpdateCallback.UP_TO_DATE);
            } else {
                onFinished(IUpdateCallback.ERROR_OTHER);
            }
            return;
        }

        // Rules, versions and texts are stored under the subclass's table name, with the updated
        // package list passed along. A false return is reported as ERROR_OTHER.
        if (RuleDbOpenHelper.getInstance().updatePkgRules(getRuleTableName(), type1, result.updatedPkgList,
                result.ruleList, result.versionList, result.textList)) {
            onFinished(IUpdateCallback.SUCCESS);
        } else {
            onFinished(IUpdateCallback.ERROR_OTHER);
        }
    }
}
