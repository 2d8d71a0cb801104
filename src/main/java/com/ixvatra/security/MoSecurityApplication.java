/*
 * Keeps one process-wide instance holding the Android context: the constructor stores it as the
 * static singleton, runs init, then hands a static glue object to CleanCloudConfig. init records
 * the phone locale and starts DataVersionProvider and StartupInitializer. The other methods read
 * from the stored context, and getHandler lazily builds a main-looper Handler. The nested glue
 * class answers the cloud module's questions by delegating to NetworkAccessUtil, FilterManager and
 * AppInfo, or by returning fixed values.
 */
package com.ixvatra.security;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alterel.cleancloud.CleanCloudConfig;
import com.alterel.cleancloud.CleanCloudGlueBase;
import com.alterel.filter.FilterManager;
import com.alterel.scan.NetworkAccessUtil;
import com.ixvatra.security.update.DataVersionProvider;
import com.ixvatra.security.core.startup.StartupInitializer;

import java.io.File;
import java.util.Locale;

public class MoSecurityApplication 
{
	private Context mContext;
	/**
	 * Stays null until init finds a non-null configuration, and GetPhoneLocale reads the live
	 * configuration while it is null.
	 */
	private Locale mPhoneLocale = null;
	private static MoSecurityApplication theApp;

	private Handler mHandler = null;

	public MoSecurityApplication(Context appContext){
		// Assigned before init runs, so getInstance already returns this object during init.
		theApp = this;
		this.mContext = appContext;
		init();
		// sKCMCleanCloudGlue is a static field built when the class loads, so it is non-null by
		// the time a constructor reaches this call.
		CleanCloudConfig.setGlue(sKCMCleanCloudGlue);
	}
	public static MoSecurityApplication getInstance(){
		return theApp;
	}

	public Locale GetPhoneLocale(){
		if (null == mPhoneLocale){
			return mContext.getResources().getConfiguration().locale;
		}

		return mPhoneLocale;
	}

	public Context getApplicationContext(){
		return mContext;
	}

	public ContentResolver getContentResolver() {
		return this.mContext.getContentResolver();
	}

	/**
	 * Returns null either when getExternalFilesDir yields null or when it throws one of the three
	 * exceptions caught below.
	 */
	public File getExternalFilesRootDir() {

		File file = null;

		try {

			file = this.mContext.getExternalFilesDir(null);

		} catch (final NullPointerException npe) {

		} catch (final SecurityException se) {

		} catch (final ArrayIndexOutOfBoundsException ae) {

		}

		return file;

	}

	/**
	 * Synchronized so that two first calls made at the same time still create a single Handler,
	 * and work posted to it runs on the main thread.
	 */
	public synchronized Handler getHandler() {
		if (this.mHandler == null) {
			Looper mainLooper = this.mContext.getMainLooper();
			this.mHandler = new Handler(mainLooper);
		}
		return this.mHandler;
	}

	public void init()
	{
		if(null != mContext.getResources() && null != mContext.getResources().getConfiguration())
		{
			mPhoneLocale = mContext.getResources().getConfiguration().locale;
		}
		// The context is attached before initialize is called on the same provider instance.
		DataVersionProvider.getInstance().attachContext(mContext);
		DataVersionProvider.getInstance().initialize();
		StartupInitializer.init();

	}

	// Supplies app-side settings and checks to the clean cloud module.
	public static class CleanCloudGlue extends CleanCloudGlueBase
	{
		@Override
		public boolean isNetworkAllowed(Context context)
		{
			return NetworkAccessUtil.isNetworkAccessEnabled(context);
		}

		@Override
		public boolean checkFile(String filePath, String md5)
		{
			return FilterManager.getInstance().checkFile(filePath, md5);
		}

		@Override
		public boolean isDlcAvailable() 
		{
			// Always false, whatever the device state; getUserCountry below likewise always
			// answers null and report discards its arguments.
			return false;
		}

		@Override
		public boolean isDebugEnabled()
		{
			return super.isDebugEnabled();
		}

		@Override
		public boolean isLogEnabled()
		{
			return super.isLogEnabled();
		}

		@Override
		public String getClientId()
		{
			return NetworkAccessUtil.getClientId();
		}

		@Override
		public String getUserCountry() 
		{
			return null;
		}

		@Override
		public void report(String string, String string2)
		{
			
		}
		@Override
		public String getVersion()
		{
			return AppInfo.getVersion();
		}

	}
	private static CleanCloudGlue sKCMCleanCloudGlue = new CleanCloudGlue();

}
