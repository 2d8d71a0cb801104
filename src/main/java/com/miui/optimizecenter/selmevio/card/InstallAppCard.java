/*
 * Summarises installed apps. refresh shows an empty message, or the app layout with the combined
 * internal and external size of every app, a plural count text and a styled uninstall icon. No
 * per-app rows are listed. A click opens InstalledAppsActivity and records a statistics event.
 */
package com.miui.optimizecenter.selmevio.card;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.CleanDataManager;
import com.miui.optimizecenter.analytics.MiStatistics;
import com.miui.optimizecenter.selmevio.InstalledAppsActivity;
import com.miui.optimizecenter.manager.uselessmodel.InstalledAppModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import miui.content.res.IconCustomizer;

public class InstallAppCard extends AbsSelmeVioCard implements View.OnClickListener {
    public InstallAppCard(Context context) {
        super(context);
        mCardView.setTitle(R.string.activity_title_uninstall_apps);
        mCardView.setOnClickListener(this);
    }

    @Override
    public void setScanSize(long size) {
        mCardView.setTotalSize(size);
    }

    @Override
    public void refresh() {
        // The installed-app map is copied, so the size loop and the count read the same snapshot.
        Map<String, InstalledAppModel> appMap = new HashMap<>(CleanDataManager.getInstance(getContext()).getInstalledAppsMap());
        if (appMap.isEmpty()) {
            mCardView.setEmpty(R.string.selmevio_app_summary_empty);
        } else {
            View contentView = getContentView();
            // The app layout is reused only if the current content carries its root id; otherwise
            // it is inflated and set.
            if (contentView==null || contentView.getId() != R.id.op_selmevio_app) {
                contentView = LayoutInflater.from(mCardView.getContext()).inflate(R.layout.op_selmevio_app, mCardView, false);
                setContentView(contentView);
            }
            contentView.findViewById(R.id.intalled_btn).setOnClickListener(this);
            long app_size = 0;
            Set<String> apps = appMap.keySet();
            for (String pkgName : apps) {
                InstalledAppModel model=  appMap.get(pkgName);
                // Null models are skipped. Each app adds internal plus external size, so an app
                // with 40 and 10 adds 50.
                if(model!=null){
                    app_size+=model.getSizeStats().internalSize+model.getSizeStats().externalSize;
                }

            }
            mCardView.setTotalSize(app_size);
            TextView installDesc = (TextView) contentView.findViewById(R.id.installed_desc);
            // The count is the number of map keys, which includes any entry whose model was null
            // and left out of the size.
            installDesc.setText(getContext().getResources().getQuantityString(R.plurals.selmevio_install_info_desc1, appMap.size(), appMap.size()));
            ImageView icon = (ImageView) contentView.findViewById(R.id.install_info_icon);
            // The uninstall drawable goes through IconCustomizer.generateIconStyleDrawable before
            // it is shown.
            icon.setImageDrawable(IconCustomizer.generateIconStyleDrawable(getContext().getResources().getDrawable(R.drawable.icon_uninstall)));
        }
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The intent is built from the card's context and started from the clicked view's context.
        // The statistics event follows.
        Intent intent = new Intent(getContext(), InstalledAppsActivity.class);
        params.put("module_click", "app_uninstall");
        v.getContext().startActivity(intent);
        MiStatistics.Main.recordCountEvent("main", "selmevio_click", params);
    }
}
