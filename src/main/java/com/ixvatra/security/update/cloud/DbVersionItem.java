/*
 * Reacts to two kinds of monitor events to drive a database update. A cloud version event carries
 * the downloaded key/value map; if its database version compares above the stored one, a
 * VersionCheckTask is started. When that check reports back as an update-task event with data, a
 * DataUpdateTask is filled from it and the controller is handed this item, which must then call
 * startUpdate to run it. The same task later reports back again and is released once it finishes
 * or fails.
 */
package com.ixvatra.security.update.cloud;

import com.ixvatra.security.MoSecurityApplication;
import com.ixvatra.security.monitor.MonitorManager;
import com.ixvatra.security.update.DataUpdateTask;
import com.ixvatra.security.update.UpdateConfig2;
import com.ixvatra.security.update.UpdateLogger;
import com.ixvatra.security.update.VersionCheckTask;
import com.ixvatra.security.update.VersionUtils;
import com.ixvatra.security.update.control.UpdateController;
import com.ixvatra.security.update.download.Logger;

import base.data.LocalizedEntryMap;

/**
 * 数据库更新项
 *
 */
public class DbVersionItem extends UpdateItemBase
{
	/**
	 * Holds the last check result that carried data; it stays null until such a check arrives.
	 */
	private VersionCheckTask updateTask;
	/**
	 * Created on the first check that returns data and reused afterwards, so it is null until
	 * then.
	 */
	private DataUpdateTask updateData;
	
	public VersionCheckTask getUpdateTask()
	{
		return updateTask;
	}

	@Override
	public int handleMessage(int code, Object msg, Object msgData) 
	{
		if(code == MonitorManager.TYPE_CLOUD_DATA_VERSION && msg != null && msg instanceof LocalizedEntryMap)
		{
			Logger.getInstance().log("ItemDbDataReqVersion + type = TYPE_CLOUD_DATA_VERSION_INDEX");
			// The value is cast to String; a missing or empty entry leaves nResult at -1.
			String version = (String)((LocalizedEntryMap)msg).get(CloudConfigKeys.UP_DATABASE);	
			int nResult = -1;
			String currentVersion = null;			
			if(version != null && version.length() > 0)
			{
				currentVersion = getCurrentVersion();
				Logger.getInstance().log("need update db from current = " + currentVersion + " to target version = " + version);
	
				// Only a positive result starts a check; any other value, including the -1 left
				// for a missing version, sends message 17 instead.
				nResult = VersionUtils.compareVersion(version, currentVersion);
			}
			

			if(nResult > 0)
			{				
				MoSecurityApplication.getInstance().getApplicationContext();
				Logger.getInstance().log(" nResult > 0 need update db from current = " + currentVersion + " to target version = " + version);
				
				UpdateController.notifyMessage(13);
				UpdateConfig2.getInstance().startTask(new VersionCheckTask(5));
			}
			else
			{
				UpdateController.notifyMessage(17);
			}
		}
		

		// This is an identity check: only events whose data is this item's own DataUpdateTask are
		// handled here, and all other update-task events fall through to the check branch.
		if(code == MonitorManager.TYPE_UPDATE_TASK && updateData == msgData)
		{
			// State 8 with no error is logged as a finished update; any non-zero error code
			// releases the task too.
			if(updateData.getState() == 8 && updateData.getErrorCode() == 0)
			{
				UpdateLogger.getInstance().log("---finished  db update----");
				updateData.release();
			}
			if(updateData.getErrorCode() != 0)
			{
				updateData.release();
			}
		}
		else if(code == MonitorManager.TYPE_UPDATE_TASK && ((Integer)msg).intValue() == 5 )
		{
			UpdateLogger.getInstance().log(" check finished ");
			VersionCheckTask result = (VersionCheckTask)msgData;
			// Returns 1 without touching updateData when the check has not reached state 2 or
			// ended with an error.
			if(result.getState() != 2)
			{
				UpdateLogger.getInstance().log(" != UpdateTask.STATE_CHECK_END  ");
				return 1;
			}					
			if(result.getErrorCode() != 0)
			{
				UpdateLogger.getInstance().log(" != UpdateTask.ERROR_SUCCESS error = " + result.getErrorCode());
				return 1;
			}					
			// A zero data size means there is nothing to download, and it is reported with the
			// same message as an up-to-date version.
			if(result.getResult().dataSize != 0)	
			{
				if(updateData == null)
				{
					UpdateLogger.getInstance().log(" mUpdateData == null, create updatedata ");
					updateData = new DataUpdateTask(); 
				}
				updateData.setData(result.getData(), result.getDataInfo());
				updateTask = result;				
				// The controller receives this item; its later call to startUpdate runs the
				// prepared task.
				UpdateController.notifyTask(this);
			}
			else
			{
				UpdateLogger.getInstance().log(" ItemDbDataReqVer result.dataSize == 0 ");
				UpdateController.notifyMessage(17);
			}
		}		
		return 0;
	}

	public void startUpdate()
	{
		UpdateLogger.getInstance().log(" itemDBDataReq  updatedata started ");		
		UpdateConfig2.getInstance().startTask(updateData);
	}
	public DbVersionItem() 
	{
		// The base constructor already listens for cloud version events; this adds update-task
		// events.
		MonitorManager.getInstance().addMonitor(MonitorManager.TYPE_UPDATE_TASK, this, 1342177279);
	}
	

	@Override
	public String getCurrentVersion() 
	{
		return UpdateConfig2.getInstance().getDbVersion();
	}

	/**
	 * The version is not stored; getCurrentVersion always reads it from UpdateConfig2.
	 */
	@Override
	public void setVersion(String version) 
	{

	}

}
