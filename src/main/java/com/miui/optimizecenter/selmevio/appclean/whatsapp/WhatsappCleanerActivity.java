/*
 * Entry activity for WhatsApp cleaning. It owns the WAMainProcessor that does the work, hosts
 * ScanAndCleanFragment as the processor's view and hands the processor to fragments through
 * getProcessor. onCreate clears the related notification and notify flag, builds the processor,
 * attaches the fragment, preloads ads, records the entry channel and handles guide data. A back
 * press during a scan asks for confirmation first, and the processor is released on confirm and
 * when the activity is destroyed.
 */
package com.miui.optimizecenter.selmevio.appclean.whatsapp;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miui.alterel.R;
import com.miui.optimizecenter.ConfirmDialog;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.config.IntentParamReader;
import com.miui.optimizecenter.selmevio.appclean.whatsapp.ui.IWAView;
import com.miui.optimizecenter.information.BaseRestartActivity;
import advert.CardModel;
import com.miui.optimizecenter.settings2.CleanSettings;
import com.miui.optimizecenter.util.AndroidUtils;

public class WhatsappCleanerActivity extends BaseRestartActivity implements View.OnClickListener {

    private static final String TAG = "WhatsappCleanerActivity";

    /**
     * Intent extra naming the entry channel that onCreate reports; an empty or absent value is
     * reported as "unknow".
     */
    public static final String PARAM_KEY_ENTER_WAY = "enter_homepage_way";

    public static final String FRAGMENT_TAG_INFORMATION = "whatsapp_information_fragment";

    public static final String FRAGMENT_TAG_SCAN_CLEAN = "whatsapp_scan_clean_fragment";

    public static final String ACTION_APP_CLEAN_WHATSAPP = "miui.intent.action.GARBAGE_SELMEVIO_WHATSAPP";

    private WAMainProcessor mWAMainProcessor;

    @Override
    public void removeModel(CardModel ignore) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the processor when the activity goes away, whether or not a scan is still
        // running.
        if (mWAMainProcessor != null) {
            mWAMainProcessor.release();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp_main);
        initActionBar();
        AndroidUtils.cancelNotification(this, 5000);
        CleanSettings.getInstance(this).setWhatsappCleanNotify(false, 0);

        // Created before the fragment step because enterScanAndCleanFragment hands the fragment to
        // this processor with setView.
        mWAMainProcessor = new WAMainProcessor();

        enterScanAndCleanFragment(savedInstanceState);

        mWAMainProcessor.preloadAd(this);

        String enterHomePageChannel = IntentParamReader.getExtra(getIntent(), PARAM_KEY_ENTER_WAY);
        if (TextUtils.isEmpty(enterHomePageChannel)) {
            enterHomePageChannel = "unknow";
        }
        AlteRelStatHelper.WhatsApp.recordChannel(enterHomePageChannel);

        mWAMainProcessor.handleGuideData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void enterScanAndCleanFragment(Bundle savedInstanceState) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // On a fresh start, a new fragment is added under FRAGMENT_TAG_SCAN_CLEAN. After
        // recreation, the fragment manager has already restored it, so it is looked up by that tag
        // and wired to the new processor rather than added twice.
        if (savedInstanceState == null) {
            ScanAndCleanFragment scanFragment = new ScanAndCleanFragment();
            mWAMainProcessor.setView(scanFragment);
            transaction.add(R.id.main_content, scanFragment, FRAGMENT_TAG_SCAN_CLEAN);
            transaction.commit();
        } else {
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_SCAN_CLEAN);
            if (fragment != null && fragment instanceof ScanAndCleanFragment) {
                // If no restored fragment is found, the processor is left with no view.
                mWAMainProcessor.setView((IWAView) fragment);
            }
        }
    }

    private void initActionBar() {
        Button settingsView = new Button(this);
        settingsView.setContentDescription(getString(R.string.cd_settings));
        settingsView.setBackgroundResource(R.drawable.wa_appcleaner_settings);
        settingsView.setOnClickListener(v -> startActivity(new Intent(this, WhatsappSettingsActivity.class)));
        getAppCompatActionBar().a(settingsView);
    }

    public WAMainProcessor getProcessor() {
        return mWAMainProcessor;
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    private void handleBackPressed() {
        // During a running scan, back shows the exit dialog instead of leaving; with no processor
        // or no scan, back behaves normally.
        if (mWAMainProcessor != null && mWAMainProcessor.isScanning()) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showExitDialog() {
        Resources resources = getResources();
        // Cancel only reports the choice, and the scan keeps going. Confirm reports the choice,
        // releases the processor and closes the activity.
        ConfirmDialog.show(this,
                resources.getString(R.string.whatsapp_clean_exit_confirm_title),
                resources.getString(R.string.whatsapp_clean_exit_confirm_msg),
                resources.getString(R.string.whatsapp_clean_exit_confirm_cancel),
                resources.getString(R.string.whatsapp_clean_exit_confirm_ok),
                new ConfirmDialog.DialogCallback() {
                    @Override
                    public void onCancel(Dialog which) {
                        AlteRelStatHelper.WhatsApp.reportStopScanDialogStat("dialog_stop_scan_cancel");

                    }

                    @Override
                    public void onConfirm(Dialog which) {
                        AlteRelStatHelper.WhatsApp.reportStopScanDialogStat("dialog_stop_scan_confirm");
                        mWAMainProcessor.release();
                        finish();
                    }
                });
    }
}
