/*
 * Forwards install-cache change events to the result fragment. When the status is 1 it posts a
 * toast runnable to the UI thread, and for any status it asks the result adapter to redraw the
 * first ad card in the selected list whose package matches.
 */
package com.miui.optimizecenter.appspecificclean.fragment;

import com.miui.optimizecenter.information.InstallCacheManager;
import com.miui.optimizecenter.information.card.AdInfo;
import com.miui.optimizecenter.information.card.CardModel;

class AppInfoChangeListener implements InstallCacheManager.OnChangeListener {
   final ResultFragment fragment;

   AppInfoChangeListener(ResultFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onChanged(String packageName, int downloadStatus, int progress) {
      // Events are ignored until the result adapter exists; attachActivity builds it through
      // initAdapter.
      if (this.fragment.resultAdapter != null) {
         if (this.fragment.getActivity() != null && downloadStatus == 1) {
            this.fragment.getActivity().runOnUiThread(new DownloadingToastRunnable(this, packageName));
         }

         for (CardModel model : this.fragment.infoListSelected) {
            if (model instanceof AdInfo) {
               final AdInfo info = (AdInfo)model;
               if (packageName.equals(info.getPackageName())) {
                  this.fragment.resultAdapter.notifyItemDownloadUpdate(info);
                  return;
               }
            }
         }

      }
   }
}
