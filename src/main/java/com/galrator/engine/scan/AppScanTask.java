/*
 * Scans each rule in order by measuring the size of the rule's path with FileUtils. Any non-null
 * entity from scanSingleRules goes to the base class's junk callback.
 */
package com.galrator.engine.scan;

import android.util.Log;

import com.galrator.engine.IScanTaskCallBack;
import com.galrator.engine.JunkEntity;
import com.galrator.v2.rule.RuleEntity;

import java.util.ArrayList;
import java.util.List;

public class AppScanTask extends AbsScanTask{
    private static final String TAG = "AppScanTask";

    public AppScanTask(List<RuleEntity> rules, IScanTaskCallBack callback, int scanId) {
        super(rules, callback, scanId);
    }

    private JunkEntity scanSingleRules(RuleEntity rules) {
        if (rules == null) {
            return null;
        }

        String path = rules.getPath();
        long size = FileUtils.calculateSingleFileSize(path);
        // A null, empty, missing or unreadable path gives size 0, so that rule produces no entity.
        if (size <= 0) {
            return null;
        }

        List<String> paths = new ArrayList<String>();
        paths.add(path);
        return null;
    }

    @Override
    public void startScan() {
        Log.i(TAG, "startScan: " + mScanId);
        // The loop does not check isCanceled between rules, so a cancel is only seen by run after
        // every rule has been processed.
        for (RuleEntity rule : mRules) {
            JunkEntity junkEntity = scanSingleRules(rule);
            if (junkEntity != null) {
                notifyJunkFound(junkEntity);
            }
        }
    }
}
