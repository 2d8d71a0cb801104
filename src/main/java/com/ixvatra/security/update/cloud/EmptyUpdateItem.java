/*
 * A placeholder update item that ignores every event, reports an empty current version and
 * discards any version it is given.
 */
package com.ixvatra.security.update.cloud;

/**
 *  空白资源项，不做任何事情
 *
 */
public class EmptyUpdateItem extends UpdateItemBase
{

	@Override
	public int handleMessage(int code, Object msg, Object msgData) 
	{
		return 0;
	}

	@Override
	public String getCurrentVersion() 
	{
		return "";
	}

	@Override
	public void setVersion(String version) 
	{
	

	}

}
