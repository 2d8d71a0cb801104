/*
 * Filters the installed-apps list as the search text changes. After each edit the trimmed query
 * goes to the activity's searchItems, the adapter takes the results and the UI is refreshed. The
 * sort spinner is hidden on every edit, and the tip view shows only while the query is non-empty.
 */
package com.miui.optimizecenter.selmevio.installedapp;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.model.CleanModel;

import java.util.List;

class SearchTextWatcher implements TextWatcher {
    final InstalledAppsActivity activity;

    SearchTextWatcher(InstalledAppsActivity activity) {
        this.activity = activity;
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
        String text = editable.toString().trim();
        List<CleanModel> results = this.activity.searchItems(text);
        this.activity.adapter.setItems(results);
        this.activity.refreshUi();
        this.activity.sortSpinner.setVisibility(View.GONE);
        // A query of only spaces trims to empty, so it hides the tip and records nothing.
        if (TextUtils.isEmpty(text)) {
            this.activity.tipView.setVisibility(View.GONE);
        } else {
            this.activity.tipView.setVisibility(View.VISIBLE);
            // An empty result is recorded only for a non-empty query.
            if (results.isEmpty()) {
                AlteRelStatHelper.InstalledApp.recordAction("search_empty_show");
            }
        }
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
