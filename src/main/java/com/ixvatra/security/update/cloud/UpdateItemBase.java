/*
 * A base for update items, where each instance registers itself for cloud version events when it
 * is built, so subclasses receive handleMessage calls as soon as they exist.
 */
package com.ixvatra.security.update.cloud;

import com.ixvatra.security.monitor.MonitorManager;

/**
 *  升级项基类，监听云端版本数据事件
 *
 */
public abstract class UpdateItemBase implements MonitorManager.MonitorListener 
{
	protected String version = "";
	
	public UpdateItemBase()
	{
		MonitorManager.getInstance().addMonitor(MonitorManager.TYPE_CLOUD_DATA_VERSION, this, 1342177279);
	}
	
	abstract public String getCurrentVersion();
	abstract public void setVersion(String version);
}
