/*
 * Loads the whitelist off the main thread and turns it into display groups for WhiteListActivity.
 * The constructor puts the screen into its loading state and empties whiteList, and doInBackground
 * fetches the application-wide WhiteListManager. onPostExecute runs only if the activity is still
 * alive: it stores the manager in scanResult, builds one group per non-empty entry type and posts
 * message 2020 so the activity rebuilds its rows.
 */
package com.miui.optimizecenter.whitelist;

import com.miui.optimizecenter.selmevio.appdata.StateButton.CheckState;

import android.os.AsyncTask;
import android.widget.Toast;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


public final class WhiteListLoadTask extends AsyncTask {
   /**
    * Weak so that a finished activity can be collected while the task runs; showResult then gets
    * null and does nothing.
    */
   private final WeakReference activityRef;
   /**
    * True for a reload after removal, where a confirmation toast follows the result.
    */
   private final boolean showToast;

   /**
    * Adds one group per non-empty source list, in the order cache, ad, APK, residual, large file,
    * though the map's comparator, not this order, decides iteration. Each group starts unchecked,
    * and its title is a formatted string taking the entry count, so 4 cached entries give a title
    * built from 4. An empty source adds no group at all.
    */
   private final void fillWhiteList(WhiteListActivity activity) {
      List cacheList = activity.scanResult.getCacheWhiteList();
      WhiteListItem group;
      String title;
      Iterator iterator;
      if (!cacheList.isEmpty()) {
         title = activity.getString(2131821962, cacheList.size());
         group = new WhiteListItem();
         group.setChecked(false);
         group.setStateListener(CheckState.UNCHECK);
         group.setTitle(title);
         group.setType(WhiteListType.CACHE);
         iterator = cacheList.iterator();

         while(iterator.hasNext()) {
            WhiteListManager.CacheEntry entry = (WhiteListManager.CacheEntry)iterator.next();
            // The first lookup for a new group finds nothing, so its list is created and stored on
            // the first entry and reused for the rest; each type below repeats this pattern.
            List groupItems = (List)activity.whiteList.get(group);
            if (groupItems == null) {
               groupItems = new ArrayList();
               activity.whiteList.put(group, groupItems);
            }

            groupItems.add(WhiteListItem2.factory.fromCache(entry));
         }
      }

      List adList = activity.scanResult.getAdWhiteList();
      if (!adList.isEmpty()) {
         title = activity.getString(2131821960, adList.size());
         group = new WhiteListItem();
         group.setChecked(false);
         group.setStateListener(CheckState.UNCHECK);
         group.setTitle(title);
         group.setType(WhiteListType.AD);
         iterator = adList.iterator();

         while(iterator.hasNext()) {
            WhiteListManager.AdEntry entry = (WhiteListManager.AdEntry)iterator.next();
            List groupItems = (List)activity.whiteList.get(group);
            if (groupItems == null) {
               groupItems = new ArrayList();
               activity.whiteList.put(group, groupItems);
            }

            groupItems.add(WhiteListItem2.factory.fromAd(entry));
         }
      }

      List apkList = activity.scanResult.getApkWhiteList();
      if (!apkList.isEmpty()) {
         title = activity.getString(2131821961, apkList.size());
         group = new WhiteListItem();
         group.setChecked(false);
         group.setStateListener(CheckState.UNCHECK);
         group.setTitle(title);
         group.setType(WhiteListType.APK);
         iterator = apkList.iterator();

         while(iterator.hasNext()) {
            WhiteListManager.ApkEntry entry = (WhiteListManager.ApkEntry)iterator.next();
            List groupItems = (List)activity.whiteList.get(group);
            if (groupItems == null) {
               groupItems = new ArrayList();
               activity.whiteList.put(group, groupItems);
            }

            groupItems.add(WhiteListItem2.factory.fromApk(entry));
         }
      }

      List residualList = activity.scanResult.getResidualWhiteList();
      if (!residualList.isEmpty()) {
         title = activity.getString(2131821964, residualList.size());
         group = new WhiteListItem();
         group.setChecked(false);
         group.setStateListener(CheckState.UNCHECK);
         group.setTitle(title);
         group.setType(WhiteListType.RESIDUAL);
         iterator = residualList.iterator();

         while(iterator.hasNext()) {
            WhiteListManager.ResidualEntry entry = (WhiteListManager.ResidualEntry)iterator.next();
            List groupItems = (List)activity.whiteList.get(group);
            if (groupItems == null) {
               groupItems = new ArrayList();
               activity.whiteList.put(group, groupItems);
            }

            groupItems.add(WhiteListItem2.factory.fromResidual(entry));
         }
      }

      List largeFileList = activity.scanResult.getLargeFileWhiteList();
      if (!largeFileList.isEmpty()) {
         title = activity.getString(2131821963, largeFileList.size());
         group = new WhiteListItem();
         group.setChecked(false);
         group.setStateListener(CheckState.UNCHECK);
         group.setTitle(title);
         group.setType(WhiteListType.LARGE_FILE);
         iterator = largeFileList.iterator();

         while(iterator.hasNext()) {
            // Large-file entries are plain path strings rather than entry objects.
            String path = (String)iterator.next();
            List groupItems = (List)activity.whiteList.get(group);
            if (groupItems == null) {
               groupItems = new ArrayList();
               activity.whiteList.put(group, groupItems);
            }

            groupItems.add(WhiteListItem2.factory.fromLargeFile(path));
         }
      }
   }

   /**
    * Runs on the caller's thread before execution, so the loading state, the disabled button and
    * the empty map take effect at once; handler code that reads whiteList in the meantime sees no
    * groups.
    */
   public WhiteListLoadTask(WhiteListActivity activity, boolean showToast) {
      super();
      this.showToast = showToast;
      this.activityRef = new WeakReference(activity);
      activity.whiteListView.setLoading(true);
      activity.whiteListView.setCleanupButtonEnabled(false);
      activity.whiteList.clear();
   }

   /**
    * Called from doInBackground, so the manager lookup happens off the main thread.
    */
   protected WhiteListManager loadScanResult(Void... params) {
      WhiteListManager.Companion companion = WhiteListManager.Companion;
      Application application = Application.getInstance();
      return companion.getInstance(application);
   }

   protected void showResult(WhiteListManager manager) {
      WhiteListActivity activity = (WhiteListActivity)this.activityRef.get();
      // A finishing or destroyed activity is left untouched, its loading state included.
      if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
         activity.scanResult = manager;
         this.fillWhiteList(activity);
         activity.whiteListView.setLoading(false);
         activity.eventHandler.sendEvent(2020, Boolean.TRUE);
         if (this.showToast) {
            Toast.makeText(activity, 2131821843, 0).show();
         }

         // Because fillWhiteList adds only non-empty groups, this loop returns on the first group
         // whenever whiteList has any key, so the event is recorded exactly when no group exists.
         Iterator iterator = activity.whiteList.values().iterator();
         while(iterator.hasNext()) {
            List list = (List)iterator.next();
            if (!list.isEmpty()) {
               return;
            }
         }

         // Only reported when every whitelist group is empty
         AlteRelStatHelper.recordNumericPropertyEvent("main", "toggle_white_list", 0L);
      }
   }

   @Override
   public Object doInBackground(Object[] params) {
      return loadScanResult();
   }

   @Override
   public void onPostExecute(Object result) {
      showResult((WhiteListManager) result);
   }
}
