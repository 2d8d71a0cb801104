/*
 * Records in a private SharedPreferences file the preset rule version at which the copy step and
 * the transfer step last finished. The static helpers compare each stored value with
 * ConfigManager's preset version, and a step counts as done when its value is at least the preset.
 * Both values read 0 until first written, and writes use commit.
 */
package com.galrator.v2.rule.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.galrator.common.GalraTorContext;
import com.galrator.rule.ConfigManager;

public class RulePreference {

    private static final String SP_NAME = "engine_db_record";
    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile RulePreference sInstance;

    private static final String KEY_COPY_VERSION = "copy_version";
    private static final String KEY_TRANSFER_VERSION = "transfer_version";

    private final SharedPreferences mPreferences;

    private RulePreference() {
        mPreferences = GalraTorContext.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static RulePreference getInstance() {
        if (sInstance == null) {
            synchronized (RulePreference.class) {
                if (sInstance == null) {
                    sInstance = new RulePreference();
                }
            }
        }
        return sInstance;
    }

    /**
     * For example, a stored copy version of 3 with a preset of 4 gives false until setCopyFinished
     * stores 4.
     */
    public static boolean isCopyFinished() {
        return getInstance().getCopyVersion() >= ConfigManager.getInstance().getPresetVersion();
    }

    public static boolean isTransferred() {
        return getInstance().getTransferVersion() >= ConfigManager.getInstance().getPresetVersion();
    }

    public static void setCopyFinished() {
        getInstance().setCopyVersion(ConfigManager.getInstance().getPresetVersion());
    }

    /**
     * Called by RuleDbOpenHelper.transfer only after a successful copy, which makes
     * TransferTask.checkNeedTransfer return false from then on.
     */
    public static void setTransferred() {
        getInstance().setTransferVersion(ConfigManager.getInstance().getPresetVersion());
    }

    public int getCopyVersion() {
        return mPreferences.getInt(KEY_COPY_VERSION, 0);
    }

    public int getTransferVersion() {
        return mPreferences.getInt(KEY_TRANSFER_VERSION, 0);
    }

    /**
     * commit blocks until the value is written to storage, so the record outlasts the process even
     * if it ends right after the call.
     */
    @SuppressLint("ApplySharedPref")
    public void setCopyVersion(int version) {
        mPreferences.edit().putInt(KEY_COPY_VERSION, version).commit();
    }

    @SuppressLint("ApplySharedPref")
    public void setTransferVersion(int version) {
        mPreferences.edit().putInt(KEY_TRANSFER_VERSION, version).commit();
    }
}
