/*
 * Orders installed-app entries for display. The entry whose package name is "pkg_system_cache"
 * goes ahead of every other entry. The rest sort by size, largest first. In LUNCH_TIME mode, apps
 * unused for more days come first and size only breaks ties.
 */
package com.miui.optimizecenter.selmevio;

import android.text.TextUtils;

import com.miui.optimizecenter.enums.InstalledAppsSortType;
import com.miui.optimizecenter.manager.uselessmodel.InstalledAppModel;
import com.miui.optimizecenter.util.DateTimeUtils;

import java.util.Comparator;

public class InstalledAppComparator implements Comparator<InstalledAppModel> {
	
	/**
	 * Both constructors set this field, and the no-argument constructor keeps APP_SIZE, the
	 * size-only ordering.
	 */
	public InstalledAppsSortType mSortType = InstalledAppsSortType.APP_SIZE;
	 
	public InstalledAppComparator()
	{
		mSortType = InstalledAppsSortType.APP_SIZE;
	}
	
	public InstalledAppComparator(InstalledAppsSortType sortType)
	{
		mSortType = sortType;
	}

	@Override
	public int compare(InstalledAppModel lhs, InstalledAppModel rhs) {
		 
		int result = -1;
		String lPkgName = lhs.getPackageName();
		String rPkgName = rhs.getPackageName();
		
		// system cache entry always sorts first
		if(TextUtils.equals(lPkgName, "pkg_system_cache") && !TextUtils.equals(rPkgName, "pkg_system_cache"))
		{
			result =  -1;
		}
		else if(!TextUtils.equals(lPkgName, "pkg_system_cache") && TextUtils.equals(rPkgName, "pkg_system_cache"))
		{
			result =  1;
		}
		else
		{ 
			// Reached when both entries, or neither, are the system cache entry. For example, an
			// app last used 30 days ago (interval 30) returns -1 against one used 2 days ago, so
			// the long-unused app is listed first. Equal intervals fall through to the size
			// comparison.
			if(mSortType == InstalledAppsSortType.LUNCH_TIME)
			{
				int linterval = DateTimeUtils.getFromNowDayInterval(lhs.getLastTimeUsed());
				int rinterval = DateTimeUtils.getFromNowDayInterval(rhs.getLastTimeUsed());
				if (linterval > rinterval) {
					return -1;
				}
				else if (linterval < rinterval) {
					return 1;
				}
			}
			
			long lTotalSize = lhs.getSize();
	        long rTotalSize = rhs.getSize();

	        // Descending order: sizes 500 and 200 give -1, so the 500 entry comes first. Equal
	        // sizes give 0.
	        result = (lTotalSize > rTotalSize) ? -1 : ((lTotalSize < rTotalSize) ? 1 : 0);
		}
		
        return result;
	}
 
}
