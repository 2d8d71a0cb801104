/*
 * Builds the list of special-clean entries, each a CleanItem with title, summary, icon, intent
 * action, planned size and key. The video entry is always first, and on overseas builds the list
 * ends there. Otherwise an entry is appended for each of two further packages, but only when that
 * package is installed. The result therefore holds one to three items in fixed order.
 */
package app.cleanup.model;

import android.content.res.Resources;

import com.miui.optimizecenter.Application;

import clean.settings.AlteRelSettings;

import app.util.PackageUtils;
import app.util.BuildVariant;

import java.util.ArrayList;
import java.util.List;

public abstract class AppInfo {
   public static List getCleanItems() {
      ArrayList items = new ArrayList();
      Resources resources = Application.getInstance().getResources();
      AlteRelSettings settings = AlteRelSettings.getInstance(Application.getInstance());
      // Sizes are not scanned here: each entry takes the planned size stored in the settings
      // instance.
      CleanItem item = new CleanItem();
      item.setTitle(resources.getString(2131821888));
      item.setSummary(resources.getString(2131821887));
      item.setAction("miui.intent.action.GARBAGE_VIDEO_MANAGE");
      item.setSize(settings.getPlannedVideoItemSize());
      item.setIcon(resources.getDrawable(2131230907));
      item.setKey("video_manager");
      items.add(item);
      // Overseas builds get only the video entry, whatever is installed.
      if (BuildVariant.isOverseasBuild()) {
         return items;
      } else {
         if (PackageUtils.isPackageInstalled(Application.getInstance(), "com.tencent.mm")) {
            // A new CleanItem is needed because the previous one is already in the list, and
            // setting its fields again would overwrite that entry.
            item = new CleanItem();
            item.setTitle(resources.getString(2131821890));
            item.setSummary(resources.getString(2131821889));
            item.setAction("miui.intent.action.GARBAGE_SELMEVIO_WECHAT");
            item.setSize(settings.getPlannedWeChatItemSize());
            item.setIcon(resources.getDrawable(2131230908));
            item.setKey("wechat_clean");
            items.add(item);
         }

         if (PackageUtils.isPackageInstalled(Application.getInstance(), "com.tencent.mobileqq")) {
            item = new CleanItem();
            item.setTitle(resources.getString(2131821884));
            item.setSummary(resources.getString(2131821883));
            item.setAction("miui.intent.action.GARBAGE_SELMEVIO_QQ");
            item.setSize(settings.getPlannedQqItemSize());
            item.setIcon(resources.getDrawable(2131230906));
            item.setKey("qq_clean");
            items.add(item);
         }

         return items;
      }
   }
}
