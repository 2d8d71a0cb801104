/*
 * Serves the list of installed packages from the PackageManager through one shared instance. The
 * constructor picks a strategy once: CachingPackageQuery unless
 * FeatureFlags.isPackageCacheDisabled() is true, else PackageQuery, which asks the PackageManager
 * on every call. The public methods just delegate to that strategy, and both strategies load
 * through the synchronized getInstalledPackages. With caching, startMonitoring subscribes to
 * package add and remove events and starts a thread that fills the cache, and onEvent then patches
 * the cached list.
 */
package com.alterel.func.cache;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alterel.sysutil.DeviceInfo2;
import com.ixvatra.security.FeatureFlags;
import com.ixvatra.security.MoSecurityApplication;
import com.ixvatra.security.monitor.MonitorManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InstalledPackages 
{
	/**
	 * Created during class initialisation, so MoSecurityApplication must already have an instance;
	 * the context field is read before the constructor body runs.
	 */
	private static InstalledPackages instance = new InstalledPackages();
	
	Context context = MoSecurityApplication.getInstance().getApplicationContext();
    PackageManager packageManager;
    
    private PackageQuery query = null;
    
    /**
     * Fills the cache off the caller's thread: through getInstance() it reaches the caching
     * strategy, whose first getAllPackages loads the list.
     */
    private class ReloadThread extends Thread
    {
		public void run()
		{
			InstalledPackages.getInstance().getAllPackages();
		}
    }

    /**
     * Holds one lazily loaded PackageInfo list; every read and event-driven edit synchronizes on
     * this object.
     */
    private class CachingPackageQuery extends PackageQuery implements MonitorManager.MonitorListener
    {
    	private int STATE_IDLE = 0;
    	private int STATE_MONITORING = 1;
    	private int STATE_LOADED = 2;
    	/**
    	 * IDLE becomes MONITORING in startMonitoring and LOADED when a getter loads the list, so
    	 * listeners are registered at most once, and not at all if a getter loaded first.
    	 */
    	private int state = STATE_IDLE;
    	
    	private List packages = null;

    	@Override
    	public List getAllPackages()
    	{
    		List ret = null;
    		synchronized(this)
    		{
    			if(packages == null)
    			{
    				// A failed load leaves packages null, so this call returns null and the next
    				// one retries.
    				packages = getInstalledPackages(0);
    				state = STATE_LOADED;
    			}
    			
    			if(packages != null)
    			{
    				// A copy, so callers cannot change the cache.
    				ret = new ArrayList();
    				ret.addAll(packages);
    			}
    			return ret;
    		}
    	}
    	
    	@Override
    	public List getUserPackages()
    	{
    		List ret = new ArrayList();
    		synchronized(this)
    		{
    			if(packages == null)
    			{
    				packages = getInstalledPackages(0);
    				state = STATE_LOADED;
    			}
    			
        		// Keeps entries that DeviceInfo2.isSystemApp accepts, the same test the base
        		// PackageQuery uses here.
        		for(Iterator i = packages.iterator(); i.hasNext();) 
        		{
                    PackageInfo packageInfo = (PackageInfo)i.next();
                    if(DeviceInfo2.isSystemApp(packageInfo.applicationInfo))
                    {
                    	ret.add(packageInfo);
                    }
        		}
    			return ret;
    		}
    	}
    	
    	@Override
    	public List getSystemPackages()
    	{
    		List ret = new ArrayList();
    		synchronized(this)
    		{
    			if(packages == null)
    			{
    				packages = getInstalledPackages(0);
    				state = STATE_LOADED;
    			}
    			
        		for(Iterator i = packages.iterator(); i.hasNext();)
        		{
                    PackageInfo packageInfo = (PackageInfo)i.next();
                    if(DeviceInfo2.isUserApp(packageInfo.applicationInfo))
                    {
                    	ret.add(packageInfo);
                    }
        		}
    			return ret;
    		}
    	}
    	
    	@Override
    	public void startMonitoring()
    	{
    		synchronized(this)
    		{
    			if((packages == null || packages.size() <= 0) && state == STATE_IDLE)
    			{
    		    	MonitorManager.getInstance().addListener(MonitorManager.TYPE_PACKAGE_ADDED, this, 1342177279);
    		    	MonitorManager.getInstance().addListener(MonitorManager.TYPE_PACKAGE_REMOVED, this, 1342177279);
    		    	state = STATE_MONITORING;
    		    	
    		    	// Until the thread finishes, a getter called meanwhile loads the list itself
    		    	// under the same lock, and the thread then finds it loaded.
    		    	new ReloadThread().start();
    			}
    		}
    	}
    	
    	@Override
    	public void onPackageRemoved(String packageName)
    	{
    		synchronized(this)
    		{
    			// Before the first load there is no list to edit; the later full load reads the
    			// current state anyway.
    			if(packageName != null && packages != null)
    			{
    				PackageInfo packageInfo = null;
    				for(Iterator it = packages.iterator(); it.hasNext();)
    				{
    					PackageInfo pi = (PackageInfo)it.next();
    					if(pi != null && packageName.equals(pi.packageName))
    					{
    						packageInfo = pi;
    						break;
    					}
    				}
    				if(packageInfo != null)
    				{
    					packages.remove(packageInfo);
    				}
    			}
    		}
    	}
    	
    	/**
    	 * Fetches fresh PackageInfo and merges it through updatePackage; an unknown name is logged
    	 * and skipped.
    	 */
    	private void reloadPackage(String packageName)
    	{
    		synchronized(this)
    		{
    			PackageInfo packageInfo = null;
    			if(packageName != null && packages != null)
    			{
    				try
    				{
    					packageInfo = packageManager.getPackageInfo(packageName, 0);
    				}
    				catch (PackageManager.NameNotFoundException exception)
    				{
    					exception.printStackTrace();
    				}
    				if(packageInfo != null)
    				{
    	                updatePackage(packageInfo);

    				}
    			}
    		}
    	}
    	
    	private void onPackageReplaced(String packageName)
    	{
    		// Removing by name drops the old version's entry before the fresh one is appended.
    		onPackageRemoved(packageName);
            reloadPackage(packageName);
    	}
    	
    	@Override
    	public int onEvent(int eventType, Object param1, Object param2)
		{
            if(eventType == MonitorManager.TYPE_PACKAGE_ADDED)
            {
                Intent intent = (Intent)param2;
                // The Intent data is a package: URI whose scheme-specific part is the package
                // name.
                String packageName = intent.getData().getSchemeSpecificPart();
                if(intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
                {
                    onPackageReplaced(packageName);
                } 
                else
                {
                	reloadPackage(packageName);
                }
            }
            else if(eventType == MonitorManager.TYPE_PACKAGE_REMOVED)
            {
                Intent intent2 = (Intent)param2;
                boolean replacing = intent2.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                String packageName = intent2.getData().getSchemeSpecificPart();
                // Removals flagged as replacing are skipped because the paired add, also flagged
                // as replacing, swaps the entry via onPackageReplaced.
                if(!replacing)
                {
                    onPackageRemoved(packageName);
                }
            }

            return 0;
		}
    	

        private void updatePackage(PackageInfo packageInfo)
        {
    		synchronized(this)
    		{
	            if(packages != null && packageInfo != null)
	            {
	            	// Remove then add, so an equal entry is not listed twice; the new info goes to
	            	// the end.
	            	packages.remove(packageInfo);
	            	packages.add(packageInfo);
                }
        	}
        }
    }

	/**
	 * Uncached strategy. CachingPackageQuery overrides every method here except
	 * getPackagesWithPermissions, so that listing is always fetched live with permission data.
	 */
	private class PackageQuery
	{
    	public List getAllPackages()
    	{
    		return getInstalledPackages(0);
    	}
    	
    	public List getUserPackages()
    	{
    		List packages = getInstalledPackages(0);
    		List ret = new ArrayList();
    		for(Iterator it = packages.iterator(); it.hasNext();)
    		{
    			PackageInfo packageInfo = (PackageInfo)it.next();
                if(DeviceInfo2.isSystemApp(packageInfo.applicationInfo))
                {
                	ret.add(packageInfo);
                }
    		}
    		return ret;
    	}
    	
    	public List getSystemPackages()
    	{
    		List packages = getInstalledPackages(0);
    		List ret = new ArrayList();
    		for(Iterator it = packages.iterator(); it.hasNext();)
    		{
    			PackageInfo packageInfo = (PackageInfo)it.next();
                if(DeviceInfo2.isUserApp(packageInfo.applicationInfo))
                {
                	ret.add(packageInfo);
                }
    		}
    		return ret;
    	}
    	
    	public List getPackagesWithPermissions()
    	{
    		// GET_PERMISSIONS fills requestedPermissions on each PackageInfo; only entries that
    		// DeviceInfo2.isUserApp accepts are kept.
    		List packages = getInstalledPackages(PackageManager.GET_PERMISSIONS);
    		List ret = new ArrayList();
    		for(Iterator it = packages.iterator(); it.hasNext();)
    		{
    			PackageInfo packageInfo = (PackageInfo)it.next();
                if(DeviceInfo2.isUserApp(packageInfo.applicationInfo))
                {
                	ret.add(packageInfo);
                }
    		}
    		return ret;
    	}

        public void startMonitoring()
        {
        	// do nothing
        }
        
        public void onPackageRemoved(String packageName)
        {
        	// do nothing
        }
	}
	
	public static InstalledPackages getInstance() 
	{
		return instance;
	}
	
	private InstalledPackages() 
	{
		packageManager = context.getPackageManager();
		
		if(!FeatureFlags.isPackageCacheDisabled())
		{
			query = new CachingPackageQuery();
		}
		else
		{
			query = new PackageQuery();
		}
	}
	
	public List getAllPackages()
	{
		return query.getAllPackages();
	}
	
	public List getUserPackages()
	{
		return query.getUserPackages();
	}
	
	public List getSystemPackages()
	{
		return query.getSystemPackages();
	}
	
	public List getPackagesWithPermissions()
	{
		return query.getPackagesWithPermissions();
	}

    public void startMonitoring()
    {
    	query.startMonitoring();
    }
    
    public void onPackageRemoved(String packageName)
    {
    	query.onPackageRemoved(packageName);
    }
    
    /**
     * Locked on this instance; the caching strategy calls it while holding its own lock, so nested
     * locks are taken cache first, then this instance.
     */
    public synchronized List getInstalledPackages(int param) 
    {
        List list = null;
        try 
        {
            list = packageManager.getInstalledPackages(param);
        } 
        catch(Exception exception)
        {
        	// Any failure is printed and becomes a null return, which callers must expect.
        	exception.printStackTrace();
        }
        
        return list;
    }
}
