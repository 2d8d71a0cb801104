/*
 * Drives the search action mode of the installed-apps screen. Creating the mode sets inSearchMode,
 * passes the search view and installed container to the mode, attaches the activity's
 * searchWatcher and hides the sort spinner, button area and list from accessibility. Destroying it
 * undoes each of these steps, then puts the group's full child list back in the adapter and
 * refreshes the UI.
 */
package com.miui.optimizecenter.selmevio.installedapp;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.miui.optimizecenter.util.AccessibilityUtils;

import miuix.view.f_2;

class SearchActionModeCallback implements f_2.a_2 {
    final InstalledAppsActivity activity;

    SearchActionModeCallback(InstalledAppsActivity activity) {
        this.activity = activity;
    }

    @Override // miuix.view.f_2.a_2
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        return true;
    }

    @Override // miuix.view.f_2.a_2
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        activity.inSearchMode = true;
        f_2 searchMode = (f_2) actionMode;
        searchMode.b(activity.searchView);
        searchMode.a(activity.installedContainer);
        // This must be the activity's searchWatcher field, because onDestroyActionMode removes
        // that same instance.
        searchMode.a().addTextChangedListener(activity.searchWatcher);
        AccessibilityUtils.setImportantForAccessibility(false, activity.sortSpinner, activity.appsLayout.getBtnParent(), activity.appsLayout.getRecyclerView());
        return true;
    }

    @Override // miuix.view.f_2.a_2
    public void onDestroyActionMode(ActionMode actionMode) {
        activity.inSearchMode = false;
        ((f_2) actionMode).a().removeTextChangedListener(activity.searchWatcher);
        AccessibilityUtils.setImportantForAccessibility(true, activity.sortSpinner, activity.appsLayout.getBtnParent(), activity.appsLayout.getRecyclerView());
        // Replaces the filtered results the watcher set during search with every child of the
        // group.
        activity.adapter.setItems(activity.group.getChilds());
        activity.refreshUi();
        AccessibilityUtils.requestFocus(activity.searchView);
    }

    @Override // miuix.view.f_2.a_2
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return true;
    }
}
