/*
 * When an installed package changes, redraws the whole list once if any ad card in the owner's
 * items has that package name. Nothing happens while the adapter is null. packageName must not be
 * null, because equals is called on it.
 */
package com.miui.optimizecenter.cleanup;

import com.miui.optimizecenter.information.InstalledPackageWatcher;
import com.miui.optimizecenter.information.card.AdInfo;
import com.miui.optimizecenter.information.card.CardModel;

class DataChangeListener implements InstalledPackageWatcher.PackageChangeListener {
    final ResultFragment owner;

    DataChangeListener(ResultFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(String packageName) {
        if (owner.adapter != null) {
            for (CardModel item : owner.items) {
                if (item instanceof AdInfo && packageName.equals(((AdInfo) item).getPackageName())) {
                    owner.adapter.notifyDataSetChanged();
                    // Stopping at the first match keeps it to a single refresh even when several
                    // cards share the package.
                    break;
                }
            }
        }
    }
}
