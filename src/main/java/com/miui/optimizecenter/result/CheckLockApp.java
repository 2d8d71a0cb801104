/*
 * Chooses installed apps to suggest for app lock. getAllApps takes the installed packages from
 * AppCacheManager and drops system apps that are not in WHITE_LIST, as well as any package in
 * BAN_LOCK_LIST_HASH_SET. getUnlockApp first asks the platform lock helper, through reflection,
 * whether app lock is enabled. It returns an empty list unless that answer is an explicit false.
 * Otherwise it keeps the filtered packages that appear in SUGGEST_LOCK_APP, ordered by their
 * position in that list. The static collections are public and mutable, and the static initializer
 * fills them once.
 */
package com.miui.optimizecenter.result;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Pair;

import com.miui.optimizecenter.common.appcache.AppCacheManager;
import com.miui.optimizecenter.util.ReflectUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class CheckLockApp {
    public static final int MAX_SIZE = 4;
    /**
     * Packages never offered, whether they are system or user apps.
     */
    public static final HashSet<String> BAN_LOCK_LIST_HASH_SET = new HashSet<String>();
    /**
     * Order matters: a package's index here is its rank in the getUnlockApp result.
     * com.wumii.android.mimi is added twice, and indexOf returns its first position.
     */
    public static final ArrayList<String> SUGGEST_LOCK_APP = new ArrayList<String>();
    /**
     * System packages that stay eligible despite FLAG_SYSTEM.
     */
    public static final HashSet<String> WHITE_LIST;

    static {
        WHITE_LIST = new HashSet<String>();
        BAN_LOCK_LIST_HASH_SET.add("com.mfashiongallery.emag");
        BAN_LOCK_LIST_HASH_SET.add("com.miui.klo.bugreport");

        SUGGEST_LOCK_APP.add("com.tencent.mm");
        SUGGEST_LOCK_APP.add("com.tencent.mobileqq");
        SUGGEST_LOCK_APP.add("com.android.mms");
        SUGGEST_LOCK_APP.add("com.miui.gallery");
        SUGGEST_LOCK_APP.add("com.android.contacts");
        SUGGEST_LOCK_APP.add("com.eg.android.AlipayGphone");
        SUGGEST_LOCK_APP.add("com.android.fileexplorer");
        SUGGEST_LOCK_APP.add("com.taobao.taobao");
        SUGGEST_LOCK_APP.add("com.tmall.wireless");
        SUGGEST_LOCK_APP.add("com.jingdong.app.mall");
        SUGGEST_LOCK_APP.add("com.baidu.tieba");
        SUGGEST_LOCK_APP.add("com.miui.notes");
        SUGGEST_LOCK_APP.add("com.UCMobile");
        SUGGEST_LOCK_APP.add("com.android.browser");
        SUGGEST_LOCK_APP.add("com.sina.weibo");
        SUGGEST_LOCK_APP.add("com.xiaomi.channel");
        SUGGEST_LOCK_APP.add("com.baidu.netdisk");
        SUGGEST_LOCK_APP.add("com.qzone");
        SUGGEST_LOCK_APP.add("com.alibaba.mobileim");
        SUGGEST_LOCK_APP.add("com.immomo.momo");
        SUGGEST_LOCK_APP.add("com.xiaomi.account");
        SUGGEST_LOCK_APP.add("com.mipay.wallet");
        SUGGEST_LOCK_APP.add("com.xiaomi.pass");
        SUGGEST_LOCK_APP.add("com.android.email");
        SUGGEST_LOCK_APP.add("com.miui.backup");
        SUGGEST_LOCK_APP.add("com.wumii.android.mimi");

        SUGGEST_LOCK_APP.add("com.facebook.katana");
        SUGGEST_LOCK_APP.add("com.facebook.orca");
        SUGGEST_LOCK_APP.add("jp.naver.line.android");
        SUGGEST_LOCK_APP.add("com.whatsapp");
        SUGGEST_LOCK_APP.add("com.renren.mobile.android");
        SUGGEST_LOCK_APP.add("com.wumii.android.mimi");
        SUGGEST_LOCK_APP.add("cn.wps.moffice_eng");
        SUGGEST_LOCK_APP.add("com.qihoo.yunpan");

        WHITE_LIST.add("com.android.soundrecorder");
        WHITE_LIST.add("com.android.contacts");
        WHITE_LIST.add("com.android.browser");
        WHITE_LIST.add("com.android.stk");
        WHITE_LIST.add("com.android.mms");
        WHITE_LIST.add("com.android.thememanager");
        WHITE_LIST.add("com.android.deskclock");
        WHITE_LIST.add("com.android.gallery3d");
        WHITE_LIST.add("com.android.updater");
        WHITE_LIST.add("com.android.fileexplorer");
        WHITE_LIST.add("com.android.calendar");
        WHITE_LIST.add("com.android.vending");
        WHITE_LIST.add("com.android.apps.tag");
        WHITE_LIST.add("com.android.email");
        WHITE_LIST.add("com.android.providers.downloads.ui");
        WHITE_LIST.add("com.google.android.talk");
        WHITE_LIST.add("com.google.android.gm");
        WHITE_LIST.add("com.android.camera");
        WHITE_LIST.add("com.miui.camera");
        WHITE_LIST.add("com.miui.gallery");
        WHITE_LIST.add("com.miui.player");
        WHITE_LIST.add("com.miui.backup");
        WHITE_LIST.add("com.miui.notes");
        WHITE_LIST.add("com.xiaomi.market");
        WHITE_LIST.add("com.miui.antispam");
        WHITE_LIST.add("com.miui.video");
        WHITE_LIST.add("net.cactii.flash2");
        WHITE_LIST.add("com.xiaomi.gamecenter");
        WHITE_LIST.add("com.xiaomi.gamecenter.pad");
        WHITE_LIST.add("com.google.android.music");
        WHITE_LIST.add("com.google.android.youtube");
        WHITE_LIST.add("com.google.android.apps.plus");
        WHITE_LIST.add("com.facebook.orca");
        WHITE_LIST.add("com.android.chrome");
        WHITE_LIST.add("com.xiaomi.account");
        WHITE_LIST.add("com.xiaomi.payment");
        WHITE_LIST.add("com.mipay.wallet");
        WHITE_LIST.add("com.xiaomi.jr");
        WHITE_LIST.add("com.android.settings");
        WHITE_LIST.add("com.htc.album");
    }

    public static List<PackageInfo> getAllApps(Context context) {
        List<PackageInfo> rList = new ArrayList<PackageInfo>();
        List<PackageInfo> paklist = AppCacheManager.getInstance(context).getInstalledPackages();
        for (int i = 0; i < paklist.size(); i++) {
            PackageInfo pak = paklist.get(i);
            ApplicationInfo mApplicationInfo = pak.applicationInfo;
            // Any package with FLAG_SYSTEM set is skipped unless whitelisted. For example, a
            // system-flagged com.android.mms is kept, while a system package absent from
            // WHITE_LIST is dropped.
            if ((mApplicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0
                    && !WHITE_LIST.contains(mApplicationInfo.packageName)) {
                continue;
            }
            // The ban list is checked after the system filter, so it also removes whitelisted and
            // user-installed packages.
            if (BAN_LOCK_LIST_HASH_SET.contains(mApplicationInfo.packageName)) {
                continue;
            }
            rList.add(pak);
        }
        return rList;
    }

    public static List<String> getUnlockApp(Context context) {
        ArrayList<String> showApp = new ArrayList<String>();
        Object isEnable = null;
        // Builds the platform helper by class name with its Context constructor and calls
        // isACLockEnabled. Any failure, such as a missing class or method, is swallowed and leaves
        // isEnable null.
        try {
            Class<?> cChooserLockSettingsHelperWrapper = Class
                    .forName("miui.securitycenter.applicationlock.ChooserLockSettingsHelperWrapper");
            Constructor<?> c = cChooserLockSettingsHelperWrapper.getConstructor(Context.class);
            Object lockSettingsHelper = c.newInstance(context);
            isEnable = ReflectUtil.callObjectMethod(lockSettingsHelper, "isACLockEnabled", null);
        } catch (Exception e) {
        }
        // A null result means the check was unavailable, and true means lock is already on; both
        // return the empty list. Only false continues, and the cast assumes the call returned a
        // Boolean.
        if (isEnable == null || (Boolean)isEnable) {
            return showApp;
        }

        List<PackageInfo> appsArrayList = getAllApps(context);
        ArrayList<App> allApps = new ArrayList<App>();
        ArrayList<String> suggestApp = SUGGEST_LOCK_APP;
        ArrayList<Pair<App, Integer>> existApp = new ArrayList<Pair<App, Integer>>();
        for (PackageInfo pInfo : appsArrayList) {
            String pkname = pInfo.packageName;
            App app = new App(pkname, null, pkname);
            int indexOf = suggestApp.indexOf(pkname);
            if (indexOf != -1) {
                existApp.add(new Pair<App, Integer>(app, indexOf));
            }
            allApps.add(app);
        }
        // Sorts ascending by rank in SUGGEST_LOCK_APP. If both com.whatsapp and com.tencent.mm are
        // installed, com.tencent.mm comes first because its rank is 0.
        Collections.sort(existApp, new Comparator<Pair<App, Integer>>() {
            @Override
            public int compare(Pair<App, Integer> lhs, Pair<App, Integer> rhs) {
                return lhs.second.intValue() - rhs.second.intValue();
            }
        });

        // Only package names are returned, in rank order.
        for (int i = 0; i < existApp.size(); i++) {
            showApp.add(existApp.get(i).first.getpkname());
        }
        return showApp;
    }

}
