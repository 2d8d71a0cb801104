/*
 * Filters the installed packages listed by the app cache manager down to user-facing ones and
 * orders those named in a fixed priority list. getUserApps drops system apps unless systemPackages
 * allows them, and drops everything in excludedPackages. getSortedPackageNames first asks, through
 * reflection, whether the app lock feature is enabled. Only when that call succeeds and returns
 * false does it build a list, holding the priority-listed user apps in priority order. The three
 * collections are static and mutable, filled by the static initializers.
 */
package advert;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Pair;

import com.miui.optimizecenter.common.appcache.AppCacheManager;

import app.util.ReflectUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public abstract class PackageFilter {
    /**
     * Packages left out of getUserApps even when they pass the system check.
     */
    public final static HashSet excludedPackages = new HashSet();

    static {
        excludedPackages.add("com.mfashiongallery.emag");
        excludedPackages.add("com.miui.klo.bugreport");
    }

    /**
     * Order matters: a package's index here is its sort key in getSortedPackageNames. Packages not
     * listed are left out of that result.
     */
    public final static ArrayList priorityPackages = new ArrayList();

    /**
     * System apps named here are kept by getUserApps instead of skipped; membership has no effect
     * on non-system apps.
     */
    public final static HashSet systemPackages = new HashSet();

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

    static {
        systemPackages.add("com.android.soundrecorder");
        systemPackages.add("com.android.contacts");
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
        systemPackages.add("com.google.android.talk");
        systemPackages.add("com.google.android.gm");
        systemPackages.add("com.android.camera");
        systemPackages.add("com.miui.camera");
        systemPackages.add("com.miui.gallery");
        systemPackages.add("com.miui.player");
        systemPackages.add("com.miui.backup");

        systemPackages.add("com.miui.notes");

        systemPackages.add("com.xiaomi.market");
        systemPackages.add("com.miui.antispam");
        systemPackages.add("com.miui.video");
        systemPackages.add("net.cactii.flash2");
        systemPackages.add("com.xiaomi.gamecenter");
        systemPackages.add("com.xiaomi.gamecenter.pad");
        systemPackages.add("com.google.android.music");
        systemPackages.add("com.google.android.youtube");
        systemPackages.add("com.google.android.apps.plus");
        systemPackages.add("com.facebook.orca");
        systemPackages.add("com.android.chrome");
        systemPackages.add("com.xiaomi.account");
        systemPackages.add("com.xiaomi.payment");
        systemPackages.add("com.mipay.wallet");
        systemPackages.add("com.xiaomi.jr");
        systemPackages.add("com.android.settings");
        systemPackages.add("com.htc.album");
    }


    /**
     * Returns PackageInfo objects in the order the cache manager lists them, possibly none.
     * Example: a system app in systemPackages is kept, a system app not in it is skipped, and any
     * app in excludedPackages is skipped whether or not it is a system app.
     */
    public static List getUserApps(Context context) {
        List userApps = new ArrayList();

        AppCacheManager cacheMgr = AppCacheManager.getInstance(context);
        List packages = cacheMgr.getInstalledPackages();

        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = (PackageInfo) packages.get(i);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // The system test runs first, so an allowed system app still goes through the
            // exclusion check next.
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0
                    && !systemPackages.contains(appInfo.packageName)) {
                continue;
            }

            if (excludedPackages.contains(appInfo.packageName)) {
                continue;
            }
            userApps.add(packageInfo);
        }

        return userApps;
    }

    /**
     * The result holds package names, because each AppItem below is built with its package name as
     * the label.
     */
    public static List getSortedPackageNames(Context context) {
        Object isLockSettingsEnabled = null;
        try {
            // the app lock helper is only reachable through reflection
            Class helperWrapperClass = Class.forName("miui.securitycenter.applicationlock.ChooserLockSettingsHelperWrapper");
            Constructor helperWrapperConstructor = helperWrapperClass.getConstructor(new Class[]{Context.class});
            Object helperWrapperObj = helperWrapperConstructor.newInstance(context);

            // If any reflective step throws, the value stays null.
            isLockSettingsEnabled = ReflectUtils.invokeDeclaredMethodOnInstance(helperWrapperObj, "isACLockEnabled", null);
        } catch (Exception e) {
        }

        ArrayList displayedAppList = new ArrayList();
        // A null result, from a missing class or method or a failed call, is treated like an
        // enabled lock: both return an empty list.
        if (isLockSettingsEnabled == null
                || ((Boolean) isLockSettingsEnabled).booleanValue()) {
            return displayedAppList;
        }

        List userApps = getUserApps(context);
        ArrayList appList = new ArrayList();
        ArrayList<String> orderedAppPackages = PackageFilter.priorityPackages;
        ArrayList<Pair> exchagedAppList = new ArrayList();
        for (PackageInfo packageInfo : (List<PackageInfo>)userApps) {
            AppItem appItem = new AppItem(packageInfo.packageName, null, packageInfo.packageName);

            // Only packages found in the priority list get a pair with their list index; every
            // item also goes into appList.
            int orderIndex = orderedAppPackages.indexOf(packageInfo.packageName);
            if (orderIndex != -1) {
                exchagedAppList.add(new Pair(appItem, Integer.valueOf(orderIndex)));
            }
            appList.add(appItem);
        }
        // Sorts by ascending index; the subtraction cannot overflow since both values are
        // non-negative list indices. Example: installed apps at indices 7, 0 and 3 come out in the
        // order 0, 3, 7.
        Collections.sort(exchagedAppList, new Comparator<Pair>() {
            @Override
            public int compare(Pair o1, Pair o2) {
                return ((Integer)o1.second).intValue() - ((Integer)o2.second).intValue();
            }
        });
        for (int i = 0; i < exchagedAppList.size(); ++i) {
            displayedAppList.add(((AppItem)((Pair)exchagedAppList.get(i)).first).getLabel());
        }

        return displayedAppList;
    }
}
