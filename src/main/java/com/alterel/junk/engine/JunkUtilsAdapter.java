/*
 * Supplies the junk engine with host-side services through IJunkUtils. Some methods forward to app
 * singletons such as the application context, library loader, installed packages, network and
 * region checks, and update readiness. Others delegate to TordaTiaImplManager for white lists and
 * target-folder parameters. The rest return fixed values such as false, true, 0 or null, or do
 * nothing. TordaTiaImplManager.getJunkUtils creates the instance lazily and hands it to the engine
 * at init.
 */
package com.alterel.junk.engine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.alterel.common.TipLookup;
import com.alterel.core.lib.LibraryLoader;
import com.alterel.core.common.lang.NotificationDispatcher;
import com.alterel.core.common.device.CpuUtils;
import com.alterel.core.common.device.RegionChecker;
import com.alterel.func.cache.InstalledPackages;
import com.alterel.locale.LocaleConfig;
import com.alterel.preferences.AppPreferences;
import com.tordatia.cleancloud.IKResidualCloudQuery;
import com.tordatia.junk.intro.IJunkUtils;
import com.tordatia.junk.intro.IRootStateMonitor;
import com.tordatia.junk.intro.IWhiteInfoManager;
import com.tordatia.junk.intro.IWhiteList;
import com.ixvatra.security.MoSecurityApplication;
import com.ixvatra.security.SecurityConfig;
import com.ixvatra.security.update.UpdateConstants;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class JunkUtilsAdapter implements IJunkUtils
{	
	@Override
	public void ControlWait() {
		UpdateConstants.waitForReady();
	}

	@Override
	public boolean scanApkFile(int type, int content, String fullpath, int enableFile) {
		return false;
	}

	@Override
	public String loadLibrary(String name) {
		return LibraryLoader.getInstance().loadLibrary(name);
	}

	@Override
	public String getCurrentLanguage() {
		// Reads the language saved in the app preferences, not the device locale.
		final LocaleConfig locale = AppPreferences.getInstance(getContext()).getLanguageSettings(getContext());
		String lang = locale.getLanguage();
		String country = locale.getCountry();
		
		if (lang != null)
		{
			lang = lang.toLowerCase(Locale.ENGLISH);
		}
		if (country != null)
		{
			// A null language becomes an empty prefix, and the dash is added only for a non-empty
			// country: ("ZH","CN") gives "zh-cn", ("pt","") gives "pt", and (null,"BR") gives
			// "-br".
			lang = (TextUtils.isEmpty(lang) ? "" : lang) + (TextUtils.isEmpty(country) ? "" : ("-" + country.toLowerCase(Locale.ENGLISH)));
		}
		
		// Falls back to "en" only on a null or empty result, for example when both fields are null
		// or when a null language meets an empty country.
		return TextUtils.isEmpty(lang) ? "en" : lang;
	}

	@Override
	public void checkLanguage()
	{
		NotificationDispatcher.dispatch();
	}

	@Override
	public Context getContext() {
		return MoSecurityApplication.getInstance().getApplicationContext();
	}

	@Override
	public File getExternalFilesRootDir() {
		return MoSecurityApplication.getInstance().getExternalFilesRootDir();
	}

	@Override
	public IWhiteList getWhiteListImpl() {
		// Returns the manager's stored white list as it is; unlike getJunkUtils there is no lazy
		// creation, so the result may be null.
		return TordaTiaImplManager.getWhiteList();
	}

	@Override
	public IRootStateMonitor getRootStateMonitorImpl() {
		// TordaTiaImplManager.getRootStateMonitor returns null, so this always returns null.
		return TordaTiaImplManager.getRootStateMonitor();
	}

	@Override
	public int getDataVersionInt() {
		return 0;
	}

	@Override
	public List getApkTargetFolderParamList(){
		// Queries the local path database again on each call; an empty list comes back when no
		// database is acquired or the table has no rows.
		return TordaTiaImplManager.loadTargetFolderParams();
	}

	@Override
	public int getCpuNum() {
		return CpuUtils.getCpuCount();
	}

	@Override
	public String getLocalStringResourceOfDatabaseStringData(String scene,
			String skey, int showType, String defaultValue) {
		return TipLookup.getLocalString(scene, skey, showType, defaultValue);
	}
	
	@Override
    public String getLocalStringResourceOfDatabaseStringData(String scene, String key, String size, int targetLang, String defalult){
		return null;
	}

	@Override
	public boolean isValidateData(String key, String data) {
		return true;
	}

	@Override
	public boolean isCNVersion() {
		return RegionChecker.isCnVersion();
	}

	@Override
	public List getPkgInfoList() {
		// The raw List carries the PackageInfo entries from InstalledPackages.getAllPackages.
		List<PackageInfo> pids = InstalledPackages.getInstance().getAllPackages();
		return pids;
	}

	@Override
	public Map getAllJunkAdv2StdSign() {
		return null;
	}

	@Override
	public IKResidualCloudQuery.IPackageChecker getPackageCheckerImpl() {
		return null;
	}

	@Override
	public boolean simpleCheckSelfPermission(String permission) {
		return true;
	}

	@Override
	public boolean isAllowAccessNetwork() {
		return SecurityConfig.isNetworkAllowed();
	}

	@Override
	public IWhiteInfoManager getWhiteInfoManagerImpl() {
		return TordaTiaImplManager.getWhiteInfoManager();
	}

	@Override
	public String getLabelNameOut(String pkgName, PackageInfo pkgInfo) {
		return null;
	}

	@Override
	public String getMiniDumpPath() {
		return null;
	}

	@Override
	public void nativeCrashedHandler() {
	}

	@Override
	public void cleanAllAppCacheSize() {
	}

	@Override
	public void recyclePics(List cache_list) {
	}

	@Override
	public boolean isApkBackupFilter(String fullPath) {
		return false;
	}
}
