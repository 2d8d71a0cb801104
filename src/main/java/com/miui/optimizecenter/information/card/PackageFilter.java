/*
 * Chooses which installed packages are candidates and ranks them by a fixed priority list.
 * getFilteredInstalledPackages drops system apps not named in systemPackages and anything in
 * ignoredPackages. getSortedPriorityPackages calls isACLockEnabled on a reflectively built
 * ChooserLockSettingsHelperWrapper. Only when that returns false does it return the filtered
 * installed names found in priorityPackages, ordered by their position there. The three
 * collections are static, mutable, filled once in static initializers and shared by every caller.
 */
package com.miui.optimizecenter.information.card;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Pair;

import com.miui.optimizecenter.common.packages.PackageInfoCache;
import com.miui.optimizecenter.util.ReflectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class PackageFilter {

    /**
     * Packages removed by getFilteredInstalledPackages whether or not they are system apps.
     */
    public static final HashSet<String> ignoredPackages = new HashSet<String>();

    static {
        ignoredPackages.add("com.mfashiongallery.emag");
        ignoredPackages.add("com.miui.klo.bugreport");
    }

    /**
     * Order is rank: a lower index sorts earlier in getSortedPriorityPackages. indexOf finds the
     * first occurrence, so a name added twice keeps its earlier rank.
     */
    public static final ArrayList<String> priorityPackages = new ArrayList<String>();

    static {
        priorityPackages.add("com.tencent.mm");
        priorityPackages.add("com.tencent.mobileqq");
        priorityPackages.add("com.android.mms");
        priorityPackages.add("com.miui.gallery");
        priorityPackages.add("com.android.contacts");
        priorityPackages.add("com.eg.android.AlipayGphone");
        priorityPackages.add("com.android.fileexplorer");
        priorityPackages.add("com.taobao.taobao");
        priorityPackages.add("com.tmall.wireless");
        priorityPackages.add("com.jingdong.app.mall");
        priorityPackages.add("com.baidu.tieba");
        priorityPackages.add("com.miui.notes");
        priorityPackages.add("com.UCMobile");
        priorityPackages.add("com.android.browser");
        priorityPackages.add("com.mi.globalbrowser");
        priorityPackages.add("com.sina.weibo");
        priorityPackages.add("com.xiaomi.channel");
        priorityPackages.add("com.baidu.netdisk");
        priorityPackages.add("com.qzone");
        priorityPackages.add("com.alibaba.mobileim");
        priorityPackages.add("com.immomo.momo");
        priorityPackages.add("com.xiaomi.account");
        priorityPackages.add("com.mipay.wallet");
        priorityPackages.add("com.xiaomi.pass");
        priorityPackages.add("com.android.email");
        priorityPackages.add("com.miui.backup");
        priorityPackages.add("com.wumii.android.mimi");

        priorityPackages.add("com.facebook.katana");
        priorityPackages.add("com.facebook.orca");
        priorityPackages.add("jp.naver.line.android");
        priorityPackages.add("com.whatsapp");
        priorityPackages.add("com.renren.mobile.android");
        priorityPackages.add("com.wumii.android.mimi");

        priorityPackages.add("cn.wps.moffice_eng");
        priorityPackages.add("com.qihoo.yunpan");
    }

    /**
     * System apps listed here survive getFilteredInstalledPackages and unlisted system apps are
     * dropped; non-system apps need no entry.
     */
    public static final HashSet<String> systemPackages = new HashSet<String>();

    static {
        systemPackages.add("com.android.soundrecorder"); // 录音机
        systemPackages.add("com.android.contacts"); // 联系人
        systemPackages.add("com.android.browser");
        systemPackages.add("com.mi.globalbrowser");
        systemPackages.add("com.android.stk");
        systemPackages.add("com.android.mms");
        systemPackages.add("com.android.thememanager");
        systemPackages.add("com.android.deskclock");
        systemPackages.add("com.android.gallery3d");
        systemPackages.add("com.android.updater");
        systemPackages.add("com.android.fileexplorer");
        systemPackages.add("com.android.calendar");
        systemPackages.add("com.xiaomi.calendar");
        systemPackages.add("com.android.vending");
        systemPackages.add("com.android.apps.tag");
        systemPackages.add("com.android.email");
        systemPackages.add("com.android.providers.downloads.ui");
        systemPackages.add("com.google.android.talk"); // Hangouts
        systemPackages.add("com.google.android.gm"); // Gmail
        systemPackages.add("com.android.camera");
        systemPackages.add("com.miui.camera");
        systemPackages.add("com.miui.gallery");
        systemPackages.add("com.miui.player");
        systemPackages.add("com.miui.backup"); // My backup
        systemPackages.add("com.miui.notes"); // MIUI notes
        systemPackages.add("com.xiaomi.market"); // Mi store
        systemPackages.add("com.miui.antispam");
        systemPackages.add("com.miui.video");
        systemPackages.add("net.cactii.flash2");
        systemPackages.add("com.xiaomi.gamecenter"); // Game center
        systemPackages.add("com.xiaomi.gamecenter.pad"); // Game center pad
        systemPackages.add("com.google.android.music");
        systemPackages.add("com.google.android.youtube");
        systemPackages.add("com.google.android.apps.plus"); // G+
        systemPackages.add("com.facebook.orca");
        systemPackages.add("com.android.chrome");
        systemPackages.add("com.xiaomi.account");
        systemPackages.add("com.xiaomi.payment");
        systemPackages.add("com.mipay.wallet"); // Xiaomi wallet
        systemPackages.add("com.xiaomi.jr"); // Mi Cube
        systemPackages.add("com.android.settings");
        systemPackages.add("com.htc.album");
    }

    /**
     * Reads from PackageInfoCache and returns a new list in the cache's order.
     */
    public static List<PackageInfo> getFilteredInstalledPackages(Context context) {
        List<PackageInfo> filtered = new ArrayList<PackageInfo>();
        List<PackageInfo> packages = PackageInfoCache.getInstance(context).getInstalledPackages();
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo info = packages.get(i);
            ApplicationInfo appInfo = info.applicationInfo;
            // Example: a system app not in systemPackages has isSystemApp true and
            // isAllowedSystemApp false, so it is skipped. A user-installed app passes unless it is
            // in ignoredPackages.
            boolean isSystemApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
            boolean isAllowedSystemApp = systemPackages.contains(appInfo.packageName);
            if (!(isSystemApp && !isAllowedSystemApp) &&
                    (!ignoredPackages.contains(appInfo.packageName))) {
                filtered.add(info);
            }
        }
        return filtered;
    }

    public static List<String> getSortedPriorityPackages(Context context) {
        List<String> packageNames = new ArrayList<String>();
        Object result = null;
        try {
            // Any failure to load the class, find its public Context constructor, construct it or
            // invoke the method leaves result null.
            final Class<?> ChooserLockSettingsHelperWrapper = Class.forName("miui.securitycenter.applicationlock.ChooserLockSettingsHelperWrapper");
            final java.lang.reflect.Constructor constructor = ChooserLockSettingsHelperWrapper.getConstructor(new Class[]{Context.class});
            Object ChooserLockSettingsHelperWrapperInstance = constructor.newInstance(context);
            result = ReflectUtils.invokeDeclaredMethod(ChooserLockSettingsHelperWrapperInstance, "isACLockEnabled",
                    null, new Object[0]);
        } catch (Exception e) {
            // 获取ac锁失败
        }
        // An unknown lock state is treated like an enabled lock
        boolean isAcLockSet = result == null || (boolean) result;
        // With the lock on or its state unknown, the empty list is returned.
        if (!isAcLockSet) {
            List<PackageInfo> packages = getFilteredInstalledPackages(context);
            List<AppEntry> entries = new ArrayList<AppEntry>();
            List<String> priorities = priorityPackages;
            List<Pair<AppEntry, Integer>> priorityEntries = new ArrayList<Pair<AppEntry, Integer>>();

            // Only filtered packages whose name appears in priorityPackages get a pair in
            // priorityEntries, carrying that index.
            for (PackageInfo info : packages) {
                String packageName = info.packageName;
                AppEntry entry = new AppEntry(packageName, null, packageName);
                int priority = priorities.indexOf(packageName);
                if (priority != -1) {
                    priorityEntries.add(new Pair<AppEntry, Integer>(entry, priority));
                }
                entries.add(entry);
            }

            PositionComparator comparator = new PositionComparator();
            // Sorting by index restores the priority order, limited to what is installed. Example:
            // if only the names at indexes 5 and 1 are installed, the result holds the index 1
            // name, then the index 5 name.
            Collections.sort(priorityEntries, comparator);
            for (int j = 0; j < priorityEntries.size(); j++) {
                packageNames.add(priorityEntries.get(j).first.getPackageName());
            }
        }
        return packageNames;
    }
}
