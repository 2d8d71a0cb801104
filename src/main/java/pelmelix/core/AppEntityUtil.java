/*
 * Builds an AppInfo for either an APK file path or an installed package name. getAppInfo fetches
 * PackageInfo from PackageManager and passes it to toAppInfo, which fills a fresh AppInfo and
 * mirrors the values into the caller's ai. For archives, getAppInfoByLiteParser runs when that
 * result is null, has no package name, or (on request) has a name matching the package name. The
 * outcome then goes to AppInfoHelper.recordAppInfo. When ai is given, both it and the returned
 * object may be written, so the caller sees side effects.
 */
package pelmelix.core;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;

import pelmelix.common.PELMELIXContext;

public abstract class AppEntityUtil {
	public static final byte[] digestTag = new byte[] { 77, 68, 53 };

  /** 
	 * 获取应用信息
	 * @param isApk 为true时apkKey是apk文件路径，否则是包名
	 * @param ai 不为空时，获取到的信息会同步保存到ai
	 * @param loadIcon 是否加载图标
	 * @param needAccurateAppName 是否需要准确的应用名
	 * @return 应用信息，失败时可能为null
	 */
	public static AppInfo getAppInfo(boolean isApk, String apkKey, AppInfo ai, boolean loadIcon, boolean needAccurateAppName){
		Logger2.warn("AppEntityUtil", "getAppInfo isApk = " + isApk + ", apkKey = " + apkKey + ", loadIcon = " + loadIcon + ", needAccurateAppName = " + needAccurateAppName);
		// An empty or null key returns null here and nothing is recorded, although the call has
		// already been logged.
		if (TextUtils.isEmpty(apkKey)) {
			return null;
		}
		// These are declared outside the try so that recordAppInfo still receives whatever was
		// gathered before an exception.
		PackageManager packageManager = null;
		PackageInfo pkgInfo = null;
		AppInfo app = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = PELMELIXContext.getApplicaionContext().getPackageManager();
			if (isApk) {
				pkgInfo = packageManager.getPackageArchiveInfo(apkKey, 0);
					// 获取pkg安装路径后给applicationInfo.sourceDir赋值
				if (pkgInfo != null) {
					Logger2.warn("AppEntityUtil", "packageManager.getPackageArchiveInfo, pkgInfo.packageName = " + pkgInfo.packageName);
					if (pkgInfo.applicationInfo != null) {
						Logger2.warn("AppEntityUtil", "packageManager.getPackageArchiveInfo, pkgInfo.applicationInfo.name = " + pkgInfo.applicationInfo.name);
						applicationInfo = pkgInfo.applicationInfo;
						// Pointing sourceDir and publicSourceDir at the archive means toAppInfo
						// later reads the file size, timestamps and icon from this path.
						applicationInfo.sourceDir = apkKey;
						applicationInfo.publicSourceDir = apkKey;
					} else {
						Logger2.warn("AppEntityUtil", "packageManager.getPackageArchiveInfo, pkgInfo.applicationInfo is null");
					}
				} else {
					Logger2.warn("AppEntityUtil", "packageManager.getPackageArchiveInfo, pkgInfo is null");
				}
			} else {
				// An uninstalled package name makes getPackageInfo throw NameNotFoundException;
				// the catch below then leaves app null.
				pkgInfo = packageManager.getPackageInfo(apkKey, 0);
				if (pkgInfo != null) {
					applicationInfo = pkgInfo.applicationInfo;
				}
			}
			app = toAppInfo(packageManager, pkgInfo, isApk, ai, loadIcon);
		} catch (Throwable t) {
			Logger2.error("AppEntityUtil", t.getMessage());
		}
		// Only archives are reparsed; an installed package keeps whatever toAppInfo produced, even
		// null.
		if (isApk && shouldReparseName(app, needAccurateAppName)) {
			app = getAppInfoByLiteParser(apkKey, ai, app);
		}
		AppInfoHelper.recordAppInfo(isApk, apkKey, applicationInfo, app);
		return app;
	}

	/**
	 * Returns the incoming appInfo unchanged when the manifest parse fails or yields no package
	 * name, so the caller keeps its earlier result, possibly null.
	 */
	private static AppInfo getAppInfoByLiteParser(String apkPath, AppInfo ai, AppInfo appInfo) {
		long start = System.currentTimeMillis();
		try {
			ApkManifestParser.ApkLabel apkLabel = ApkManifestParser.parseApkInfo(apkPath);
			if (apkLabel == null || TextUtils.isEmpty(apkLabel.packageName)) {
				Logger2.warn("AppEntityUtil", "getAppInfoByLiteParser, lite parse got no packageName, cost = "
						+ (System.currentTimeMillis() - start) + "ms, path = " + apkPath);
				return appInfo;
			}

			// An existing object is reused and its package name wins over the parsed one; only an
			// empty one is filled in.
			AppInfo resolved = appInfo != null ? appInfo : new AppInfo();
			if (TextUtils.isEmpty(resolved.getPackageName())) {
				resolved.setPackageName(apkLabel.packageName);
			}
			resolved.set(16, Boolean.valueOf(false));
			resolved.setPath(apkPath);
			// AppInfoHelper chooses among the current name, the manifest label and the caller's
			// name; an empty choice leaves the name untouched.
			String appName = AppInfoHelper.resolveAppName(resolved.getPackageName(), resolved.getAppName(),
					apkLabel.label, ai != null ? ai.getAppName() : null);
			if (!TextUtils.isEmpty(appName)) {
				resolved.setAppName(appName);
			}
			// The package name is always copied to ai, but the name only when non-empty, so ai
			// keeps its own name otherwise.
			if (ai != null) {
				ai.setPackageName(resolved.getPackageName());
				if (!TextUtils.isEmpty(resolved.getAppName())) {
					ai.setAppName(resolved.getAppName());
				}
			}
			Logger2.warn("AppEntityUtil", "getAppInfoByLiteParser success, pkg = " + resolved.getPackageName()
					+ ", appName = " + resolved.getAppName() + ", cost = "
					+ (System.currentTimeMillis() - start) + "ms, path = " + apkPath);
			return resolved;
		} catch (Throwable t) {
			Logger2.error("AppEntityUtil", "getAppInfoByLiteParser failed, cost = "
					+ (System.currentTimeMillis() - start) + "ms, err = " + t.getMessage());
			return appInfo;
		}
	}

	/**
	 * Missing results always force a reparse; otherwise it happens only when an accurate name is
	 * requested and the helper judges name and package name the same.
	 */
	private static boolean shouldReparseName(AppInfo appInfo, boolean needAccurateAppName) {
		if (appInfo == null) {
			return true;
		}
		String packageName = appInfo.getPackageName();
		if (TextUtils.isEmpty(packageName)) {
			return true;
		}
		return needAccurateAppName && AppInfoHelper.isSameName(appInfo.getAppName(), packageName);
	}
	
	 /**
	  * Null pkgInfo gives null; otherwise a new AppInfo is always returned, partly filled if a
	  * later step throws.
	  */
	 private static AppInfo toAppInfo(PackageManager pm, PackageInfo pkgInfo, boolean isApk,AppInfo ai, boolean loadIcon) {
		if (pkgInfo == null) {
			return null;
		}
		AppInfo info = new AppInfo();
		try {
			if (pkgInfo.applicationInfo != null && !TextUtils.isEmpty(pkgInfo.applicationInfo.packageName)) {
				info.set(1, pkgInfo.applicationInfo.packageName);
			}
			String resolvedLabel = AppInfoHelper.getAppLabel(pm, pkgInfo.applicationInfo);
			String appName = AppInfoHelper.resolveAppNameFromLabel(
					pkgInfo.applicationInfo != null ? pkgInfo.applicationInfo.packageName : null,
					resolvedLabel,
					ai != null ? ai.getAppName() : null);
			if (!TextUtils.isEmpty(appName)) {
				info.set(3, appName);
			}
			// 获取图标信息
			if (loadIcon && pkgInfo.applicationInfo != null && pm != null) {
				try {
					info.setIcon(pkgInfo.applicationInfo.loadIcon(pm));
				} catch (Throwable t) {
					// A failed icon load is only logged, so the remaining fields are still filled.
					Logger2.error("AppEntityUtil", "toAppInfo, loadIcon failed: " + t);
				}
			}
			info.set(7, pkgInfo.versionName);
			info.set(8, pkgInfo.versionCode);
			if (pkgInfo.applicationInfo != null) {
				info.set(15, pkgInfo.applicationInfo.sourceDir);
			}
			// Archives keep uid -1; installed packages take the uid from ApplicationInfo.
			int uid = -1;
			if (isApk) {
				info.set(16, false);
				info.set(4, false);
				uid = -1;
			} else {
				if (pkgInfo.lastUpdateTime > 0) {
					info.setLastUpdateTime(pkgInfo.lastUpdateTime);
				}
				if (pkgInfo.firstInstallTime > 0) {
					info.setFirstInstallTime(pkgInfo.firstInstallTime);
				}
				info.set(16, true);
				boolean isSystemApp = (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
				uid = pkgInfo.applicationInfo.uid;
				info.set(4, isSystemApp);
			}
			info.set(2, uid);
			//appSize为0，就需要根据路径重新计算，还有appLastModified也需要重新计算
			if (ai != null && ai.getSize() != 0 && ai.getLastModified() != 0) {
				info.setSize(ai.getSize());
				info.setLastModified(ai.getLastModified());
			} else if (pkgInfo.applicationInfo != null
					&& !TextUtils.isEmpty(pkgInfo.applicationInfo.sourceDir)) {
				File file = new File(pkgInfo.applicationInfo.sourceDir);
				// A missing file leaves size and modification time at their defaults.
				if (file.exists()) {
					info.set(9, file.length());
					info.set(10, file.lastModified());
				}
			} 
			//将得到的值保存到ai
			if (ai != null) {
				ai.setAppName(info.getAppName());
				ai.setVersionName(info.getVersionName());
				ai.setIcon(info.getIcon());
				ai.setFirstInstallTime(info.getFirstInstallTime());
				ai.setLastUpdateTime(info.getLastUpdateTime());
				ai.setSize(info.getSize());
				ai.setLastModified(info.getLastModified());
				ai.setSourceDir(info.getSourceDir());
				ai.setUid(info.getUid());
				ai.setVersionCode(info.getVersionCode());
				ai.setPackageName(info.getPackageName());
				ai.setSystemApp(info.isSystemApp());
				ai.setEnabled(info.isEnabled());
			}	
		} catch (Throwable t) {
			Logger2.error("AppEntityUtil", t.getMessage());
		}
		return info;
	}
}
