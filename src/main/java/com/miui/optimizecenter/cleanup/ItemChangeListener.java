/*
 * Reacts to install-cache changes for a package. When state equals 1 and the activity exists, it
 * posts a DownloadStartToast to the UI thread. When any ad card in the owner's items matches the
 * package, it redraws the whole list once. Nothing happens while the adapter is null, and
 * packageName must not be null.
 */
package com.miui.optimizecenter.cleanup;

import com.miui.optimizecenter.information.InstallCacheManager;
import com.miui.optimizecenter.information.card.AdInfo;
import com.miui.optimizecenter.information.card.CardModel;

class ItemChangeListener implements InstallCacheManager.ChangeListener {
    final ResultFragment owner;

    ItemChangeListener(ResultFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(String packageName, int state, int progress) {
        if (owner.adapter != null) {
            if (owner.activity != null && state == 1) {
                DownloadStartToast toast = new DownloadStartToast(this, packageName);
                owner.activity.runOnUiThread(toast);
            }

            for (CardModel item : owner.items) {
                if (item instanceof AdInfo && packageName.equals(((AdInfo) item).getPackageName())) {
                    owner.adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
