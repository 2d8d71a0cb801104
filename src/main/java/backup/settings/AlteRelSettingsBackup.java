/*
 * Turns the cleaner's settings, two information-feed preferences and five whitelist categories
 * into one JSON object, and writes such an object back. buildBackupJson reads CleanSettings, the
 * default SharedPreferences and WhiteListManager, and nests the whitelists under a "whiteList"
 * object that holds the arrays "ad", "apk", "cache", "residual" and "largeFile". applyBackupJson
 * reads exactly these key names, so any key renamed in one method must be renamed in the other for
 * a round trip to work. Restoring adds whitelist entries to the existing lists; it does not
 * replace them.
 */
package backup.settings;

import app.clean.ProviderType;

import app.clean2.TaskExecutor;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.miui.optimizecenter.cleanoptions.AutoCleanInterval;
import com.miui.optimizecenter.cleanoptions.CacheSizeLimit;
import com.miui.optimizecenter.cleanoptions.CleanEngine;
import com.miui.optimizecenter.settings2.CleanSettings;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.whitelist.WhiteListManager;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AlteRelSettingsBackup {
   public static final AlteRelSettingsBackup instance = new AlteRelSettingsBackup();

   private AlteRelSettingsBackup() {
   }

   /**
    * If any put throws JSONException, this returns null rather than a partial object, and
    * AlteRelBackup then adds nothing to the backup package.
    */
   public static final JSONObject buildBackupJson(Context context) {
      JSONObject json = new JSONObject();

      try {
         CleanSettings instance = CleanSettings.getInstance(context);
         context.getResources();
         ProviderType.getDefault().getCode();
         // Each choice is stored in its plain numeric form (the engine id, the interval in days,
         // the size limit in bytes), so applyBackupJson can map it back with fromId, fromDays and
         // fromBytes.
         json.put("scanEngine", instance.getScanEngine().getId());
         json.put("cleanAlert", instance.isCleanAlertSwitchOn());
         json.put("cleanAlertTime", instance.getCleanupTimeInterval().getDays());
         json.put("cleanAlertSize", instance.getTimedAutoScanNotifySize().getBytes());
         json.put("scanMemory", instance.isScanMemory());
         json.put("cloudScan", instance.isCloudScanEnabled());
         json.put("autoUpdate", instance.isCleanupDbAutoUpdate());
         SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
         // Both feed flags are kept in the default SharedPreferences, not in CleanSettings. Their
         // keys come from string resources, and applyBackupJson looks them up through the same
         // resource ids.
         json.put("loadNews", pref.getBoolean(context.getString(R.string.preference_key_information_setting_close), true));
         json.put("loadNewsWlanOnly", pref.getBoolean(context.getResources().getString(R.string.preference_key_information_setting_wlan), false));
         JSONObject whiteListJson = new JSONObject();
         WhiteListManager whiteListManager = WhiteListManager.Companion.getInstance(context);
         JSONArray adArray = new JSONArray();
         Iterator iterator = whiteListManager.getAdWhiteList().iterator();

         JSONObject itemJson;
         // Each ad entry becomes an object holding its name and directory path; the restore loop
         // reads these same two keys.
         while(iterator.hasNext()) {
            WhiteListManager.AdEntry item = (WhiteListManager.AdEntry)iterator.next();
            itemJson = new JSONObject();
            itemJson.put("name", item.name);
            itemJson.put("path", item.dirPath);
            adArray.put(itemJson);
         }

         whiteListJson.put("ad", adArray);
         JSONArray apkArray = new JSONArray();
         iterator = whiteListManager.getApkWhiteList().iterator();

         while(iterator.hasNext()) {
            WhiteListManager.ApkEntry item = (WhiteListManager.ApkEntry)iterator.next();
            itemJson = new JSONObject();
            // APK entries store appName under "name", so every category keeps the same name/path
            // shape.
            itemJson.put("name", item.appName);
            itemJson.put("path", item.dirPath);
            apkArray.put(itemJson);
         }

         whiteListJson.put("apk", apkArray);
         JSONArray cacheArray = new JSONArray();
         // When the cache list is null, an empty "cache" array is still written rather than
         // leaving the key out, so the restore loop just sees zero entries. The residual and
         // large-file lists below are handled the same way.
         if (whiteListManager.getCacheWhiteList() != null) {
            iterator = whiteListManager.getCacheWhiteList().iterator();

            while(iterator.hasNext()) {
               WhiteListManager.CacheEntry item = (WhiteListManager.CacheEntry)iterator.next();
               itemJson = new JSONObject();
               itemJson.put("name", item.pkgName);
               itemJson.put("path", item.dirPath);
               // Cache entries carry three extra fields, because addCacheWhiteList needs
               // cacheType, alertInfo and desc when the entry is restored.
               itemJson.put("cacheType", item.cacheType);
               itemJson.put("alertInfo", item.getAlertInfo());
               itemJson.put("desc", item.getDesc());
               cacheArray.put(itemJson);
            }
         }

         whiteListJson.put("cache", cacheArray);
         JSONArray residualArray = new JSONArray();
         if (whiteListManager.getResidualWhiteList() != null) {
            iterator = whiteListManager.getResidualWhiteList().iterator();

            while(iterator.hasNext()) {
               WhiteListManager.ResidualEntry item = (WhiteListManager.ResidualEntry)iterator.next();
               itemJson = new JSONObject();
               itemJson.put("name", item.descName);
               itemJson.put("path", item.dirPath);
               itemJson.put("alertInfo", item.getAlertInfo());
               residualArray.put(itemJson);
            }
         }

         whiteListJson.put("residual", residualArray);
         JSONArray largeFileArray = new JSONArray();
         if (whiteListManager.getLargeFileWhiteList() != null) {
            // The large-file whitelist holds bare path strings. Each one is wrapped in an object
            // with only "path", so the restore side can read every category through optJSONObject.
            Iterator pathIterator = whiteListManager.getLargeFileWhiteList().iterator();

            while(pathIterator.hasNext()) {
               String fileName = (String)pathIterator.next();
               itemJson = new JSONObject();
               itemJson.put("path", fileName);
               largeFileArray.put(itemJson);
            }
         }

         whiteListJson.put("largeFile", largeFileArray);
         json.put("whiteList", whiteListJson);
         return json;
      } catch (JSONException e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * A null json does nothing. Integer and long fields are applied only when present: optInt and
    * optLong return the sentinel -1 when the key is missing or not numeric, and that case is
    * skipped. Boolean fields fall back to the current value, so a missing key simply writes back
    * the value already set. Example: {"cleanAlertTime": 7} sets the interval to
    * AutoCleanInterval.fromDays(7), writes cleanAlert and scanMemory back unchanged, and leaves
    * the engine and size limit alone.
    */
   public static final void applyBackupJson(Context context, JSONObject json) {
      if (json != null) {
         CleanSettings instance = CleanSettings.getInstance(context);
         CleanSettings.Editor editor = instance.edit();
         int scanEngineCode = json.optInt("scanEngine", -1);
         if (scanEngineCode != -1) {
            editor.setScanEngine(CleanEngine.fromId(scanEngineCode));
         }

         boolean enabled = json.optBoolean("cleanAlert", instance.isCleanAlertSwitchOn());
         editor.setCleanAlertSwitch(enabled);
         int cleanAlertDays = json.optInt("cleanAlertTime", -1);
         if (cleanAlertDays != -1) {
            AutoCleanInterval cleanInterval = AutoCleanInterval.fromDays(cleanAlertDays);
            editor.setCleanupTimeInterval(cleanInterval, false);
         }

         long cleanAlertSize = json.optLong("cleanAlertSize", -1);
         if (cleanAlertSize != -1) {
            CacheSizeLimit cacheSizeLimit = CacheSizeLimit.fromBytes(cleanAlertSize);
            editor.setTimedAutoScanNotifySize(cacheSizeLimit);
         }

         enabled = json.optBoolean("scanMemory", instance.isScanMemory());
         editor.setScanMemory(enabled);
         enabled = json.optBoolean("cloudScan", instance.isCloudScanEnabled());
         // Cloud scan and database auto-update are set directly on the CleanSettings instance
         // rather than queued on the editor that saveAsync writes.
         instance.setCloudScanEnabled(enabled);
         enabled = json.optBoolean("autoUpdate", instance.isCleanupDbAutoUpdate());
         instance.setCleanupDbAutoUpdate(enabled);
         SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
         // When a feed key is missing, its fallback is the value now stored in preferences, so
         // that flag keeps its current value.
         boolean loadNews = json.optBoolean("loadNews", pref.getBoolean(context.getString(R.string.preference_key_information_setting_close), true));
         boolean loadNewsWlanOnly = json.optBoolean("loadNewsWlanOnly", pref.getBoolean(context.getString(R.string.preference_key_information_setting_wlan), true));
         // Both flags share one editor, so the single commit below writes them together.
         SharedPreferences.Editor prefEditor = pref.edit();
         prefEditor.putBoolean(context.getString(R.string.preference_key_information_setting_close), loadNews);
         prefEditor.putBoolean(context.getString(R.string.preference_key_information_setting_wlan), loadNewsWlanOnly);
         // the preferences are committed on a background thread
         TaskExecutor.getInstance().execute(() -> commitEditor(prefEditor));
         // This runs after every editor setter above, so the save includes all of the restored
         // scan, alert and memory settings.
         editor.saveAsync();
         WhiteListManager whiteListManager = WhiteListManager.Companion.getInstance(context);
         // If "whiteList" is missing or is not an object, whitelist restore is skipped; the
         // settings above have already been queued for saving.
         JSONObject whiteListJson = json.optJSONObject("whiteList");
         if (whiteListJson != null) {
            // Entries are merged in: an item is added only when isInWhiteList does not already
            // report its path. Array items that are missing or are not objects are skipped, and a
            // missing field becomes an empty string through optString.
            JSONArray array = whiteListJson.optJSONArray("ad");
            int index;
            JSONObject item;
            String name;
            String path;
            int count;
            if (array != null) {
               index = 0;

               for(count = array.length(); index < count; ++index) {
                  item = array.optJSONObject(index);
                  if (item != null) {
                     name = item.optString("name");
                     path = item.optString("path");
                     // The check takes only the path, not the category, and the same check applies
                     // to every category below.
                     if (!whiteListManager.isInWhiteList(path)) {
                        whiteListManager.addAdWhiteList(name, path);
                     }
                  }
               }
            }

            array = whiteListJson.optJSONArray("apk");
            if (array != null) {
               index = 0;

               for(count = array.length(); index < count; ++index) {
                  item = array.optJSONObject(index);
                  if (item != null) {
                     name = item.optString("name");
                     path = item.optString("path");
                     if (!whiteListManager.isInWhiteList(path)) {
                        // addApkWhiteList takes the path first and the name second, the reverse
                        // order of addAdWhiteList.
                        whiteListManager.addApkWhiteList(path, name);
                     }
                  }
               }
            }

            array = whiteListJson.optJSONArray("cache");
            if (array != null) {
               index = 0;

               for(count = array.length(); index < count; ++index) {
                  item = array.optJSONObject(index);
                  if (item != null) {
                     name = item.optString("name");
                     path = item.optString("path");
                     String cacheType = item.optString("cacheType");
                     String alertInfo = item.optString("alertInfo");
                     String desc = item.optString("desc");
                     if (!whiteListManager.isInWhiteList(path)) {
                        // The cache type comes first, followed by the path, the name and the two
                        // text fields saved by buildBackupJson.
                        whiteListManager.addCacheWhiteList(cacheType, path, name, alertInfo, desc);
                     }
                  }
               }
            }

            array = whiteListJson.optJSONArray("residual");
            if (array != null) {
               index = 0;

               for(count = array.length(); index < count; ++index) {
                  item = array.optJSONObject(index);
                  if (item != null) {
                     name = item.optString("name");
                     path = item.optString("path");
                     String alertInfo = item.optString("alertInfo");
                     if (!whiteListManager.isInWhiteList(path)) {
                        whiteListManager.addResidualWhiteList(name, path, alertInfo);
                     }
                  }
               }
            }

            array = whiteListJson.optJSONArray("largeFile");
            if (array != null) {
               index = 0;

               for(count = array.length(); index < count; ++index) {
                  item = array.optJSONObject(index);
                  if (item != null) {
                     // Large-file entries carry only a path, the same one-key shape that
                     // buildBackupJson writes.
                     path = item.optString("path");
                     if (!whiteListManager.isInWhiteList(path)) {
                        whiteListManager.addLargeFileWhiteList(path);
                     }
                  }
               }
            }

         }
      }
   }

   /**
    * Called only from the TaskExecutor task in applyBackupJson, so the synchronous commit runs on
    * that executor's thread.
    */
   private static final void commitEditor(SharedPreferences.Editor editor) {
      editor.commit();
   }
}
