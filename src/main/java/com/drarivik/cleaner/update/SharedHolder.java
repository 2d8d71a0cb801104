/*
 * Reference-counted access to a DbUtils handle opened lazily on a path. acquire counts a user and
 * opens on demand; release uncounts and schedules a delayed close. forType maps the type constants
 * to the three singletons, and returns null for any other value.
 */
package com.drarivik.cleaner.update;

import android.os.Handler;
import android.os.Looper;

import com.alterel.util.DbUtils;

public class SharedHolder {
	
	public static final int TYPE_PRIMARY = 1;
	public static final int TYPE_SECONDARY = 2;
	public static final int TYPE_TERTIARY = 3;
	
	static final Object lock = new Object();
	/**
	 * Static, so one count covers all holders: while any holder is in use, ReleaseTask closes
	 * none.
	 */
	static int users = 0;   // while in lock
	
	private DbUtils resource;
	private String path = null;
	/**
	 * The main looper runs every scheduled close on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable releaseTask = new ReleaseTask(this);
	
	protected SharedHolder(String dbPath) {
		path = dbPath;
	}
	
	void releaseResource() {
		try {
			if(null != resource) {
				resource.close();
				resource = null;
			}
		} catch (Exception e) {
		}
	}
	
	public static SharedHolder forType(int type) {
		if(TYPE_PRIMARY == type) {
			return PrimaryHolder.getInstance();
		} else if(TYPE_SECONDARY == type) {
			return SecondaryHolder.getInstance();
		} else if(TYPE_TERTIARY == type) {
			return TertiaryHolder.getInstance();
		}
		return null;
	}
	
	public DbUtils acquire() {
		synchronized (lock) {
			users++;
			if(null == resource) {
				resource = openResource(path);
			}
			// If the open fails, the increment is undone and null is returned; the caller then
			// must not call release.
			if(null == resource) {
				users--;
			}
			return resource;
		}
	}
	
	private DbUtils openResource(String dbPath) {
		try {
			DbUtils handle = new DbUtils();
			int result = handle.open(dbPath);
			// Only a zero result from open is kept; any other result or exception yields null.
			if(0 == result) {
				resource = handle;
				return resource;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void release(DbUtils handle) {
		if(null == handle) {
			return;  // caller does NOT need release because of acquire failure
		}
		synchronized (lock) {
			users--;
		}
		// Removing before posting restarts the timer: releases at 0s and 5s close at 13s.
		handler.removeCallbacks(releaseTask);
		handler.postDelayed(releaseTask, 8000);
	}
}
