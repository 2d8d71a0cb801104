/*
 * Collects scan start and end times and result sizes for two engines, keyed ENGINE_MI and
 * ENGINE_CM, in one shared instance from getInstance. The expected order is onScanStart per
 * engine, onEngineFinished per engine, then onAllEngineScanFinished. That last call logs and
 * reports one combined event only if a CM start marked the round valid, then clears everything.
 */
package com.miui.optimizecenter.analytics;

import android.util.SparseLongArray;

import com.miui.optimizecenter.Application;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

import formatting.SizeFormatter;

public class EngineStatUtils {
    public static final int ENGINE_MI = 1;
    public static final int ENGINE_CM = 2;

    private static final String TAG = "EngineStatUtils";
    private static EngineStatUtils sInstance;

    private SparseLongArray mStartScanTime;
    private SparseLongArray mEndScanTime;
    private SparseLongArray mEngineScanSize;
    private boolean isValid;

    private EngineStatUtils() {
        mStartScanTime = new SparseLongArray();
        mEndScanTime = new SparseLongArray();
        mEngineScanSize = new SparseLongArray();
    }

    public static synchronized EngineStatUtils getInstance() {
        if (sInstance == null) {
            sInstance = new EngineStatUtils();
        }
        return sInstance;
    }

    public void onAllEngineScanFinished() {
        // 统计无效时跳过
        if (!isValid) {
            return;
        }

        Application application = Application.getInstance();
        // SparseLongArray.get yields 0 for a missing key; a start at 1000 ms and an end at 4500 ms
        // gives 3500, logged as 3.5 seconds.
        long miTime = mEndScanTime.get(ENGINE_MI) - mStartScanTime.get(ENGINE_MI);
        long cmTime = mEndScanTime.get(ENGINE_CM) - mStartScanTime.get(ENGINE_CM);

        long miSize = mEngineScanSize.get(ENGINE_MI);
        long cmSize = mEngineScanSize.get(ENGINE_CM);

        Logger.log(TAG, "scan time: miTime=" + miTime / 1000.0 + "\tcmTime=" + cmTime / 1000.0);
        Logger.log(TAG, "scan size: miSize=" + SizeFormatter.format(application, miSize) + "\tcmSize=" + SizeFormatter.format(application, cmSize));
        JSONObject engineInfo = new JSONObject();
        try {
            // Sizes and times are packed as "mi:cm" strings in a single attribute value.
            engineInfo.put("size", miSize + ":" + cmSize);
            engineInfo.put("time", miTime + ":" + Math.abs(cmTime));
            // "c" whenever a CM size entry exists, which onScanStart(ENGINE_CM) or
            // onEngineFinished(ENGINE_CM) creates; otherwise "t".
            engineInfo.put("cur_engine", mEngineScanSize.indexOfKey(ENGINE_CM) >= 0 ? "c" : "t");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("scan_result", engineInfo.toString());
        // Sent even if a JSON put failed, carrying whichever fields were added before the failure.
        AlteRelStatHelper.recordCountEvent("mi_engine", "scan_status", attributes);

        // Clearing the validity flag means the next report needs a fresh onScanStart(ENGINE_CM).
        isValid = false;
        mStartScanTime.clear();
        mEngineScanSize.clear();
        mEndScanTime.clear();
    }

    public void onEngineFinished(int engineType, long size) {
        long time = System.currentTimeMillis();
        mEndScanTime.put(engineType, time);
        mEngineScanSize.put(engineType, size);
    }

    public void onScanStart(int engineType) {
        long time = System.currentTimeMillis();
        mStartScanTime.put(engineType, time);
        // Size starts at 0, so an engine that never calls onEngineFinished reports 0.
        mEngineScanSize.put(engineType, 0);
        // MI 引擎开始扫描时保持原状态
        if (engineType != ENGINE_MI) {
            // Any engine other than MI decides validity: CM makes the round valid, and every other
            // type makes it invalid.
            isValid = engineType == ENGINE_CM;
        }
    }
}
