/*
 * Schedules and runs the fetch of the cloud versions file, then hands its contents to the update
 * items. checkUpdateIfDue downloads only when the poll time stored in preferences is over 12 hours
 * old, and forceUpdate downloads after resetting the controller. Both go through startDownload,
 * which checks the network and launches GetVersionsThread. The downloader reports back through
 * onProgress: a successful end parses the file and fires the cloud version event with the data
 * map, while an unknown-host end retries at most once per ten minutes against a DNS-list address.
 */
package com.ixvatra.security.update.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alterel.preferences.AppPreferences;
import com.ixvatra.security.MoSecurityApplication;
import com.ixvatra.security.monitor.MonitorManager;
import com.ixvatra.security.update.UpdateConfig2;
import com.ixvatra.security.update.cloud.DbVersionItem;
import com.ixvatra.security.update.cloud.log.CloudLogger;
import com.ixvatra.security.update.control.UpdateController;
import com.ixvatra.security.util.DebugConfig;
import com.ixvatra.security.util.NetworkUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class NetReqManager implements Downloader.DownloadListener
{
	private static final String TAG = "NetReqManager";

	//12小时
	private static final long CHECK_INTERVAL = 1000 * 60 * 60 * 12;
	//下载失败时重试的时间 10分钟
	private static final long FAILURE_RETRY_INTERVAL = 1000 * 60 * 10;
	private static final long ONE_HOUR = 1000 * 60 * 60;
	private static final String VERSION_ACTION = "com.drarivik.alterel_get_versions";
	/**
	 * Package-visible so GetVersionsThread can create it when it is missing.
	 */
	IpListManager ipManager = null;

	private Context context;
	private ArrayList versionItems;

	/**
	 * The time of the last unknown-host retry, 0 until the first one.
	 */
	private long lastFailureTime = 0;

	private final String versionsPath = "/alterel/getversions.php";
	/**
	 * Switches between the default URL and an address-based URL; it goes back to the default after
	 * each parse attempt.
	 */
	static String versionUrl;
	static String versionFilePath;
	private final String defaultUrl = "http://up.update.example/alterel/getversions.php";
	
	/**
	 * GetVersionsThread passes this to the downloader as its listener.
	 */
	static NetReqManager instance = null;

	class VersionReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The preference check means a broadcast does nothing while database updates are
			// switched off; otherwise the 12-hour rule still applies.
			if (intent.getAction().equals(VERSION_ACTION))
			{
				if (AppPreferences.getInstance(context).isUpdateDatabaseEnabled())
				{
					checkUpdateIfDue();
					Logger.getInstance().log("---- onReceive ---- has been called, will check getversion new version-----");
				}
			}

		}
	}
	
	synchronized public static NetReqManager getInstance()
	{
		if (instance == null)
		{
			instance = new NetReqManager();
			// The IpListManager is attached only after construction finishes.
			instance.ipManager = new IpListManager();
		}
		return instance;
	}

	private NetReqManager()
	{

		context = MoSecurityApplication.getInstance()
				.getApplicationContext();
		versionItems = new ArrayList();
		versionUrl = defaultUrl;
		versionFilePath = UpdateConfig2.getInstance().getFilePath("versions_get");
		// This is the only registered item; creating it registers it for version and update-task
		// events.
		versionItems.add(new DbVersionItem());

	}

	private void resetVersionUrl()
	{
		versionUrl = defaultUrl;
	}

	private String chooseServerUrl()
	{
		if (ipManager.getDnsIps().size() <= 0)
		{
			return null;
		}
		// The server index is taken modulo the list size, so index 5 with 2 addresses picks entry
		// 1.
		int index = (int) DebugConfig.serverIndex;
		index = index % ipManager.getDnsIps().size();
		String result = (String) ipManager.getDnsIps().get(index);
		String serverUrl = "http://" + result + versionsPath;
		return serverUrl;

	}

	private void parseVersionFile()
	{

		File file = new File(versionFilePath);
		// A missing file is only logged; the read below then throws, the exception is caught, and
		// the URL is still reset.
		if (!file.isFile() || !file.exists())
		{
			Logger.getInstance().log("not exist " + versionFilePath);
		}
		BufferedReader is = null;
		try
		{
			Logger.getInstance().log("get version download Success");
			is = new BufferedReader(new FileReader(file));
			StringBuffer sb = new StringBuffer();
			String str;
			// readLine drops line breaks, so the lines are joined without separators before the
			// JSON is parsed.
			while ((str = is.readLine()) != null)
			{
				sb.append(str);
			}

			String tmpString = sb.toString();

			// Listeners are notified only when the JSON parsed.
			if (ipManager.parseJson(tmpString))
			{
				notifyMonitor();
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			try
			{
				if (is != null)
					is.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		resetVersionUrl();
	}

	private void notifyMonitor()
	{
		Logger.getInstance().log("NetReqManager triggerMonitor");

		UpdateController.notifyMessage(11);
		// The event carries the data map as msg and null as data, which is the form DbVersionItem
		// checks for.
		MonitorManager.getInstance().triggerMonitor(MonitorManager.TYPE_CLOUD_DATA_VERSION,
						ipManager.getDataMap(), null);
		UpdateController.notifyMessage(12);
	}

	private void startDownload()
	{

		// Without a network the poll time is not updated, so the next due check tries again.
		if (!NetworkUtil.isNetworkAvailable(context))
		{
			UpdateController.notifyCode(3);
			return;
		}
		AppPreferences.getInstance(context).setZipFileWifiTaskWaiting(
				Boolean.valueOf(false));
		// The poll time is recorded before the thread starts, so another due check within 12 hours
		// does nothing, even if this download fails.
		AppPreferences.getInstance(context).setPollGetVersionsApiTime(System.currentTimeMillis());

		Thread updateThread = new GetVersionsThread(this);
		updateThread.setName("getversions");
		updateThread.start();

	}

	public void checkUpdateIfDue()
	{
		long currentDate = System.currentTimeMillis();

		// With the last poll at time T, a check at T plus 11 hours does nothing, while one at T
		// plus 13 hours downloads.
		if ((AppPreferences.getInstance(context).getPollVersionsApiTime() + (CHECK_INTERVAL))
						< currentDate)
		{
			startDownload();
			
		} 
	}
	
	public void forceUpdate()
	{
			// This skips both the 12-hour interval and the preference check.
			UpdateController.reset();
			startDownload();
	}
	
	public String getCurrentIp()
	{
		if (ipManager.getDnsIps().size() <= 0)
		{
			return null;
		}
		int index = (int) DebugConfig.serverIndex;
		index = index % ipManager.getDnsIps().size();
		String ip = (String) ipManager.getDnsIps().get(index);
		CloudLogger.getInstance().log("get ip is :" + ip);
		return ip;
	}

	private void handleDownloadFailure(int nType, int nErrorCode, int lParam,
			Object pObj)
	{
		Logger.getInstance().log("download failure");
		if (nType != 3)
			return;
		// -1011: unknown host
		if (nErrorCode == -1011)
		{
			// A retry within ten minutes of the previous one is dropped, so a lasting unknown-host
			// error does not loop. The retry switches versionUrl to an address taken from the DNS
			// list.
			if (System.currentTimeMillis() - lastFailureTime > FAILURE_RETRY_INTERVAL)
			{
				lastFailureTime = System.currentTimeMillis();
				versionUrl = chooseServerUrl();
				startDownload();
				Logger.getInstance().log("download failure, because of unknow host");
			}
			
		}

	}

	@Override
	public void onProgress(int nType, int nErrorCode, int lParam, Object pObj)
	{
		try
		{
			// -1000: no error
			if (nErrorCode != -1000)
			{
				String errMsg = "";

				if (pObj != null && pObj instanceof String)
				{
					errMsg = (String) pObj;
				}

				Logger.getInstance().log(
						"error msg = " + errMsg + " nType = " + nType);

			}

			// Type 1 is begin, 2 is ignored, and 3 is the end, which either parses the file or
			// handles the failure.
			if (nType == 1)
			{
				Logger.getInstance().log("type begin download");

			} else if (nType == 2)
			{

			} else if (nType == 3)
			{
				Logger.getInstance().log("type end download");
				if (nErrorCode == -1000)
				{
					parseVersionFile();
				}
				else
				{
					handleDownloadFailure(nType, nErrorCode, lParam, pObj);
				}

			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	private void prepare()
	{
	}

	private void cleanup()
	{
	}

	public void init()
	{
	}

	public void release()
	{
	}

}
