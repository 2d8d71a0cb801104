/*
 * Settings screen with four checkboxes, one for each content kind (cache, ad, apk, residual) used
 * by auto cleaning. onCreate inflates the preference XML, finds each checkbox by its string key,
 * seeds it from the matching Preferences getter and registers this activity as its change
 * listener. onPreferenceChange matches the key again and writes the new boolean through the
 * matching Preferences setter, so the stored flags and the checkboxes stay in step.
 */
package com.miui.optimizecenter.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.miui.alterel.R;
import com.miui.optimizecenter.BasePreferenceActivity;
import com.miui.optimizecenter.Preferences;

public class AutoCleanContentSettingsActivity extends BasePreferenceActivity
                                              implements Preference.OnPreferenceChangeListener {

    private CheckBoxPreference mCachePreference;
    private CheckBoxPreference mAdPreference;
    private CheckBoxPreference mApkPreference;
    private CheckBoxPreference mResidualPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The XML must be added before findPreference runs, or the lookups return null and the
        // setChecked calls below fail.
        addPreferencesFromResource(R.xml.op_settings_auto_clean_content);

        mCachePreference = (CheckBoxPreference) findPreference(getString(R.string.preference_key_auto_clean_content_cache));
        mCachePreference.setChecked(Preferences.getCleanContentCacheState(this));
        mCachePreference.setOnPreferenceChangeListener(this);

        mAdPreference = (CheckBoxPreference) findPreference(getString(R.string.preference_key_auto_clean_content_ad));
        mAdPreference.setChecked(Preferences.getCleanContentAdState(this));
        mAdPreference.setOnPreferenceChangeListener(this);

        mApkPreference = (CheckBoxPreference) findPreference(getString(R.string.preference_key_auto_clean_content_apk));
        mApkPreference.setChecked(Preferences.getCleanContentApkState(this));
        mApkPreference.setOnPreferenceChangeListener(this);

        mResidualPreference = (CheckBoxPreference) findPreference(getString(R.string.preference_key_auto_clean_content_residual));
        mResidualPreference.setChecked(Preferences.getCleanContentResidualState(this));
        mResidualPreference.setOnPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // CheckBoxPreference passes its proposed state as a Boolean, so this unboxing cast holds
        // for every checkbox registered here.
        boolean isChecked = (Boolean) newValue;
        // Keys are compared by string value against the same resources used to look the checkboxes
        // up in onCreate.
        if (preference.getKey().equals(getString(R.string.preference_key_auto_clean_content_cache))) {
            // 是否勾选了自动清理或提示克制内容中的缓存扫描内容开关
            Preferences.setCleanContentCacheState(this, isChecked);
            return true;
        } else if (preference.getKey().equals(getString(R.string.preference_key_auto_clean_content_ad))) {
            // 是否勾选了自动清理或提示克制内容中的广告扫描内容开关
            Preferences.setCleanContentAdState(this, isChecked);
            return true;
        } else if (preference.getKey().equals(getString(R.string.preference_key_auto_clean_content_apk))) {
            // 是否勾选了自动清理或提示克制内容中的安装包扫描内容开关
            Preferences.setCleanContentApkState(this, isChecked);
            return true;
        } else if (preference.getKey().equals(getString(R.string.preference_key_auto_clean_content_residual))) {
            // 是否勾选了自动清理或提示克制内容中的残余扫描内容开关
            Preferences.setCleanContentResidualState(this, isChecked);
            return true;
        } else {
            // Returning false rejects the change, so an unrecognized key leaves its checkbox
            // unchanged.
            return false;
        }
    }
}
