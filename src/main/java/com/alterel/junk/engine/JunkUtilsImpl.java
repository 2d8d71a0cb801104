/*
 * Supplies the junk engine with host-app services through IJunkUtils: the application context, CPU
 * count, storage root, current language, package list, native library loading, and the whitelist
 * and root-monitor objects held by TordaTiaManager. Most methods forward to one app helper.
 * Several return a fixed value (null, false, 0 or true) or only log, so callers of those get no
 * data from this class. getCurrentLanguage builds the code the engine uses for string lookups, and
 * getApkTargetFolderParamList reads scan folders from the local database through TordaTiaManager.
 * TordaTiaManager.getJunkUtils creates the instance lazily.
 */
package com.alterel.junk.engine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.alterel.common.CacheHelper;
import com.alterel.common.loader.LibraryLoader;
import com.alterel.system.CnVersionChecker;
import com.alterel.common.util.device.CpuUtils;
import com.alterel.system.DeviceInfo;
import com.alterel.collection.StringUtils;
import com.alterel.func.cache.PackageListSource;
import com.alterel.locale.LanguageInfo;
import com.alterel.prefs.AppPreferences;
import com.tordatia.cleancloud.IKResidualCloudQuery;
import com.tordatia.junk.intro.IJunkUtils;
import com.tordatia.junk.intro.IRootStateMonitor;
import com.tordatia.junk.intro.IWhiteInfoManager;
import com.tordatia.junk.intro.IWhiteList;
import com.ixvatra.security.AppEnvironment;
import com.ixvatra.security.MoSecurityApplication;
import com.ixvatra.security.update.UpdateConstants;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class JunkUtilsImpl implements IJunkUtils {

	@Override
	public Context getContext() {
		// The context comes from the application singleton, so it is not tied to any activity's
		// lifetime.
		return MoSecurityApplication.getInstance().getApplicationContext();
	}

	@Override
	public int getCpuNum() {
		return CpuUtils.getCpuNum();
	}

	@Override
	public File getExternalFilesRootDir() {
		return MoSecurityApplication.getInstance().getExternalFilesRootDir();
	}

	@Override
	public void cleanAllAppCacheSize() {
		// Only logs the call; no cache is cleared here.
		Log.d("TordaTiaImplManager", "cleanAllAppCacheSize");
	}

	@Override
	public String getLabelNameOut(final String pkg, final PackageInfo appInfo) {
		return null;
	}

	@Override
	public boolean isCNVersion() {
		return CnVersionChecker.isCnVersion();
	}

	/**
	 * Builds the current language as "language" or "language-country",
	 * both lower case, falling back to "en".
	 */
	@Override
	public String getCurrentLanguage() {
		LanguageInfo info = AppPreferences.getInstance(
				getContext()).resolveLocale(getContext());

		// Example: language "ZH" and country "TW" give "zh-tw"; language "en" with an empty
		// country gives "en", because the dash is added only when the country is non-empty.
		String language = info.getLanguage();
		String country = info.getCountry();

		if (language != null) {
			language = language.toLowerCase(Locale.ENGLISH);
		}

		if (country != null) {
			StringBuilder sb = new StringBuilder();

			if (TextUtils.isEmpty(language)) {
				language = "";
			}

			sb.append(language);

			if (!TextUtils.isEmpty(country)) {
				sb.append("-");
				sb.append(country.toLowerCase(Locale.ENGLISH));
			}

			language = sb.toString();
		}

		// An empty result, such as a null language with an empty country, falls back to "en".
		return TextUtils.isEmpty(language) ? "en"
				: language;
	}

	@Override
	public IWhiteList getWhiteListImpl() {
		return TordaTiaManager.getWhiteList();
	}

	@Override
	public void checkLanguage() {
		StringUtils.refreshLocaleFlag();
	}

	@Override
	public int getDataVersionInt() {
		return 0;
	}

	@Override
	public IWhiteInfoManager getWhiteInfoManagerImpl() {
		return TordaTiaManager.getWhiteInfoManager();
	}

	@Override
	public IKResidualCloudQuery.IPackageChecker getPackageCheckerImpl() {
		return null;
	}

	@Override
	public void ControlWait() {
		// Hands the engine's wait to UpdateConstants.waitUntilReady, so the calling thread is held
		// until that call returns.
		UpdateConstants.waitUntilReady();
	}

	@Override
	public boolean scanApkFile(
			final int type,
			final int level,
			final String fullpath,
			final int flag) {
		return false;
	}

	@Override
	public boolean isApkBackupFilter(final String apkName) {
		return false;
	}

	@Override
	public List getApkTargetFolderParamList() {
		// Rows come from the local path table read by TordaTiaManager; the list is empty when the
		// native library or the database cannot be opened.
		return TordaTiaManager.loadApkTargetFolders();
	}

	@Override
	public void recyclePics(final List array) {
	}

	@Override
	public Map getAllJunkAdv2StdSign() {
		return null;
	}

	@Override
	public String getLocalStringResourceOfDatabaseStringData(
			final String tableName,
			final String dataId,
			final String languageFallback,
			final int remainder,
			final String languageDefault) {
		return null;
	}

	@Override
	public String getLocalStringResourceOfDatabaseStringData(
			final String tableName,
			final String dataId,
			final int remainder,
			final String languageDefault) {
		// Unlike the overload above, which always returns null, this one answers from
		// CacheHelper.queryCache with the same table, id, remainder and default.
		return CacheHelper.queryCache(
				tableName,
				dataId,
				remainder,
				languageDefault);
	}

	@Override
	public IRootStateMonitor getRootStateMonitorImpl() {
		return TordaTiaManager.getRootStateMonitor();
	}

	@Override
	public List getPkgInfoList() {
		// Returns the package list held by the shared PackageListSource instance.
		return PackageListSource.getInstance().getPackageInfoList();
	}

	@Override
	public void nativeCrashedHandler() {
		Log.d("TordaTiaImplManager", "nativeCrashedHandler");
	}

	@Override
	public String getMiniDumpPath() {
		Log.d("TordaTiaImplManager",  "getMiniDumpPath");
		return null;
	}

	@Override
	public boolean isValidateData(
			final String signature,
			final String data) {
		Log.d("TordaTiaImplManager",  "getMiniDumpPath");
		return true;
	}

	/**
	 * Check for the permission without popup dialog.
	 * 
	 * @return false if permission is not effective
	 */
	@Override
	public boolean simpleCheckSelfPermission(final String permission) {
		if (!DeviceInfo.hasPermission(
				"android.permission.WRITE_EXTERNAL_STORAGE")) {
			return false;
		}

		return true;
	}

	@Override
	public boolean isAllowAccessNetwork() {
		// Network access is reported as allowed exactly when AppEnvironment's cloud filter is
		// enabled.
		return AppEnvironment.isCloudFilterEnabled();
	}

	@Override
	public String loadLibrary(final String libName) {
	    // Returns whatever string the LibraryLoader singleton gives back for the name.
	    return LibraryLoader.getInstance().loadLibrary(libName);
	}
}
