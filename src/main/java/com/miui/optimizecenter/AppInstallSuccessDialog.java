/*
 * Shows an install-success dialog for an app named in the launching intent and offers to open it.
 * onCreate and onNewIntent both copy the intent extras into fields and then rebuild the dialog, so
 * a new intent replaces the dialog already open. Opening the app records a statistics event with
 * the test key and id, launches the package and finishes.
 */
package com.miui.optimizecenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.analytics.MiStatistics;
import com.miui.optimizecenter.common.base.BaseActivity;
import com.miui.optimizecenter.util.IntentUtil;

/**
 * Activity that exists only to host a dialog. Any dismissal of the shown dialog, other than its
 * replacement by a newer one, finishes it.
 */
public class AppInstallSuccessDialog extends BaseActivity {
    /**
     * Extra keys; the reads below use the same literal strings.
     */
    public static final String INTENT_KEY_APPNAME = "appName";
    public static final String INTENT_KEY_ID = "id";
    public static final String INTENT_KEY_PACKAGENAME = "packageName";
    public static final String INTENT_KEY_TEST_KEY = "testKey";
    private String mAppName;
    private Dialog mDialog;
    /**
     * Set from the id extra, -1 when absent; sent as a string in the open-app statistic.
     */
    private int mId;
    private String mPackageName;
    private String mTestKey;

    /**
     * Runs when the activity is reused; the fields are overwritten before the dialog is rebuilt
     * from them.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.mPackageName = intent.getStringExtra("packageName");
        this.mAppName = intent.getStringExtra("appName");
        this.mTestKey = intent.getStringExtra("testKey");
        this.mId = intent.getIntExtra("id", -1);
        showInstallSuccessDialog();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        this.mPackageName = intent.getStringExtra("packageName");
        this.mAppName = intent.getStringExtra("appName");
        this.mTestKey = intent.getStringExtra("testKey");
        this.mId = intent.getIntExtra("id", -1);
        showInstallSuccessDialog();
    }

    public void showInstallSuccessDialog() {
        // Clearing the listener is what stops this replacement from finishing the activity; a
        // failing dismiss is ignored.
        if (this.mDialog != null) {
            this.mDialog.setOnDismissListener(null);
            try {
                this.mDialog.dismiss();
            } catch (Exception e) {
            }
        }
        // Without both names there is nothing to show, so the activity closes without a dialog.
        if (TextUtils.isEmpty(this.mPackageName) || TextUtils.isEmpty(this.mAppName)) {
            finish();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View main = View.inflate(this, R.layout.op_list_item_info_dialog, null);
        builder.setCustomTitle(main);
        ((TextView) main.findViewById(R.id.dialog_title)).setText(getString(R.string.ad_install_success_dialog_title, new Object[]{String.valueOf(this.mAppName)}));
        // Records the open with the current field values, launches the package, then finishes.
        builder.setPositiveButton(R.string.ad_install_success_dialog_lunch, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MiStatistics.Result.recordOpenApp("dialog", AppInstallSuccessDialog.this.mTestKey, String.valueOf(AppInstallSuccessDialog.this.mId), AppInstallSuccessDialog.this.mPackageName);
                IntentUtil.launchApp(AppInstallSuccessDialog.this, AppInstallSuccessDialog.this.mPackageName);
                AppInstallSuccessDialog.this.finish();
            }
        });
        // Cancel has no handler of its own; the dialog dismisses on the click, and the listener
        // below then finishes the activity.
        builder.setNegativeButton(R.string.cancel, null);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                AppInstallSuccessDialog.this.finish();
            }
        });
        this.mDialog = builder.create();
        // A failure to show is swallowed.
        try {
            this.mDialog.show();
        } catch (Exception e2) {
        }
    }
}
