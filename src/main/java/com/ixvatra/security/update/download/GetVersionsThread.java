/*
 * A background thread that fetches the versions file for NetReqManager. It makes sure an
 * IpListManager exists, deletes any old copy of the file, then downloads from the current
 * versionUrl with the request parameters appended, reporting progress to the NetReqManager
 * singleton. Message 10 is sent in the finally block, so it goes out whether or not an exception
 * occurs.
 */
package com.ixvatra.security.update.download;

import com.alterel.sysutil.AppEnvironment;
import com.ixvatra.security.update.control.UpdateController;

import java.io.File;

class GetVersionsThread extends Thread
{
	final NetReqManager owner;
	GetVersionsThread(NetReqManager mgr)
	{
		super();
		this.owner = mgr;
	}
	
	@Override
	public void run()
	{
		try
		{
			if (owner.ipManager == null)
			{
				owner.ipManager = new IpListManager();
			}
			Logger.getInstance().log("getversions, begin, url = " + NetReqManager.versionUrl + " path = " + NetReqManager.versionFilePath);
			HttpDownloader httpDownloader = new HttpDownloader();  
			File file = new File(NetReqManager.versionFilePath);
			file.delete();
			
			httpDownloader.start(NetReqManager.versionUrl + AppEnvironment.getRequestParams(), NetReqManager.versionFilePath, NetReqManager.instance, null);
		   
		}catch(Exception e)
		{
			e.printStackTrace();
		}finally 
		{
			UpdateController.notifyMessage(10);
		}
	}
	
}
