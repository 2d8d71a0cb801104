/*
 * Wraps an inflated layout that holds the installed-apps list, its empty view and an uninstall
 * button. It offers narrow setters so the host can fill the list and update the button. The
 * children are looked up in onFinishInflate, so the setters and performItemClick work only after
 * inflation, because the child fields are null before then. Presses on the uninstall button are
 * forwarded to the registered CleanButtonClickListener.
 */
package com.miui.optimizecenter.selmevio.installedapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alterel.sdk.R;

public class InstalledAppsActivityView extends LinearLayout implements View.OnClickListener {
    private ListView mApkListView;
    private CleanButtonClickListener mCleanButtonClicklistener;
    private Button mUninstallButton;

    public InstalledAppsActivityView(Context context) {
        this(context, null);
    }

    public InstalledAppsActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmCleanButtonClickListener(CleanButtonClickListener mCleanButtonClickListener) {
        this.mCleanButtonClicklistener = mCleanButtonClickListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mApkListView = (ListView) findViewById(R.id.installed_apps_list);
        // The ListView shows this empty view in place of the list whenever the adapter has no
        // items.
        mApkListView.setEmptyView(findViewById(R.id.empty_view));
        mUninstallButton = (Button) findViewById(R.id.uninstall);
        mUninstallButton.setOnClickListener(this);
    }

    public void setInstalledAppsListAdapter(InstalledAppsListAdapter adapter) {
        this.mApkListView.setAdapter(adapter);
    }

    public void performItemClick(View view, int position, int id) {
        mApkListView.performItemClick(view, position, id);
    }

    public void setUninstallButtonEnabled(boolean enabled) {
        mUninstallButton.setEnabled(enabled);
    }

    public void setUninstallButtonText(CharSequence text) {
        mUninstallButton.setText(text);
    }

    /**
     * Only the uninstall button registers this view as its click listener, so v is that button.
     * Clicks made while no listener is set are dropped.
     */
    @Override
    public void onClick(View v) {
        if (mCleanButtonClicklistener != null) {
            mCleanButtonClicklistener.onCleanButtonClicked(v);
        }
    }

    public interface CleanButtonClickListener {
        void onCleanButtonClicked(View button);
    }

}
