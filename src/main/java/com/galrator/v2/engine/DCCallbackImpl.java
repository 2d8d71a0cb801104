/*
 * Serves the scan engine's rule and path queries from a RuleController that is loaded in the
 * constructor, and forwards the engine's progress events to an optional IScanCallback. Found junk
 * files are grouped into one JunkEntity per rule id inside a JunkHolder. The finish, cancel and
 * error events hand that holder to the listener. With no listener, rule lookups and grouping still
 * run and only the notifications are skipped.
 */
package com.galrator.v2.engine;

import android.os.Environment;

import com.galrator.engine.JunkEntity;
import com.galrator.engine.JunkHolder;
import com.galrator.v2.rule.RuleController;
import com.galrator.v2.rule.RuleEntity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DCCallbackImpl implements IDCCallback {
    private static final String TAG = "DCCallbackImpl";
    private final IScanCallback mTargetScanCallback;
    private final JunkHolder mJunkHolder;
    private final RuleController mRuleSet;

    public DCCallbackImpl(IScanCallback scanCallback) {
        mTargetScanCallback = scanCallback;
        mJunkHolder = new JunkHolder();
        mRuleSet = new RuleController();
        // Rules are loaded here, before any engine query, so path and id lookups work from the
        // first callback.
        mRuleSet.initRuleSet();
    }

    @Override
    public String getDetailRule(String path) {
        // Each matching rule is written by addToString and followed by a semicolon. For example,
        // rule 3 (directory "tmp") and rule 4 (directory "log", regex) give "3:1tmp;4:1log:21;". A
        // path with no rules gives an empty string.
        List<RuleEntity> ruleEntities = mRuleSet.getRulesByRootPath(path);
        StringBuilder sb = new StringBuilder();
        if (ruleEntities == null) {
            return sb.toString();
        }
        for (RuleEntity ruleEntity : ruleEntities) {
            ruleEntity.addToString(sb);
            sb.append(";");
        }
        return sb.toString();
    }

    @Override
    public Set<String> getRootPathList() {
        return mRuleSet.getRootPathSet();
    }

    @Override
    public Set<String> getScanPathList() {
        Set<String> set = new HashSet<>();
        set.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        return set;
    }

    public void onCancel() {
        if (mTargetScanCallback != null) {
            mTargetScanCallback.onScanCanceled(mJunkHolder);
        }
    }

    @Override
    public void onDirectoryChange(String dir, int fileCount) {
        if (mTargetScanCallback != null) {
            mTargetScanCallback.onDirectoryChange(dir, fileCount);
        }
    }

    public void onError(int errCode) {
        if (mTargetScanCallback != null) {
            mTargetScanCallback.onScanError(errCode, mJunkHolder);
        }
    }

    @Override
    public void onFoundEmptyDir(String dir, long flags) {
    }

    @Override
    public void onFoundJunkFiles(String[] files, int ruleId, long len) {
        // Ids unknown to the rule set are dropped without creating an entry or notifying the
        // listener.
        RuleEntity rule = mRuleSet.findRuleEntityById(ruleId);
        if (rule == null) {
            return;
        }

        //find junk
        JunkEntity junkEntity = mJunkHolder.getJunkByRuleId(ruleId);
        // The first hit for a rule builds its entry from the rule's fields, and later hits reuse
        // it, so the holder keeps one entry per rule id.
        if (junkEntity == null) {
            junkEntity = new JunkEntity();

            junkEntity.setDesc(rule.getDescription());
            junkEntity.setFileLevel(rule.getLevel());
            junkEntity.setFileType(rule.getType2());
            junkEntity.setRubbishType(rule.getType1());
            junkEntity.setJunkId(ruleId);
            junkEntity.setPackageName(rule.getPackageName());

            mJunkHolder.putJunk(ruleId, junkEntity);
        }

        // The batch is added before the listener is called, so the entity passed on already
        // includes these files.
        junkEntity.addJunkPath(files, len);
        if (mTargetScanCallback != null) {
            mTargetScanCallback.onRubbishFound(junkEntity, files, len);
        }
    }

    public void onScanFinished() {
        if (mTargetScanCallback != null) {
            mTargetScanCallback.onScanFinished(mJunkHolder);
        }
    }

    public void onScanStart() {
        if (mTargetScanCallback != null) {
            mTargetScanCallback.onScanStarted();
        }
    }
}
