/*
 * Throttles background filter-list updates and lets callers wait for one in progress.
 * startUpdateIfDue starts a FilterUpdateThread at most once per half hour, and only while none is
 * running. When done, the thread clears updating and notifies lock, which ends a waitForUpdate
 * early.
 */
package com.alterel.filter;

import android.app.AlarmManager;
import android.content.Context;

import com.alterel.preferences.AppPreferences;
import com.ixvatra.security.MoSecurityApplication;

public class FilterUpdateGate {
    private static final long WAIT_TIMEOUT_MS = 5000;
    
    static volatile boolean updating = false;

    static byte[] lock = new byte[0];

    /**
     * Kept in memory; 0 means it has not yet been read from AppPreferences.
     */
    private static long lastCheckTime = 0;

    public static void initialize(Context context) {
    }

    public static synchronized void saveLastCheckTime() {
        AppPreferences.getInstance(MoSecurityApplication.getInstance().getApplicationContext()).setFilterLastUpdateTime(lastCheckTime);
    }

    public static synchronized void startUpdateIfDue() {
        long currTime = System.currentTimeMillis();
        if (!updating && currTime - getLastCheckTime() >= AlarmManager.INTERVAL_HALF_HOUR) {
            updating = true;
            // The time is saved before the thread starts, so even a failed fetch waits a full half
            // hour before the next try.
            lastCheckTime = currTime;
            saveLastCheckTime();
            Thread th = new FilterUpdateThread();
            th.start();
        }
    }

    public static void waitForUpdate() {
        if (updating) {
            synchronized (lock) {
                try {
                    // Returns after at most five seconds even if the update is still running.
                    lock.wait(WAIT_TIMEOUT_MS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static synchronized long getLastCheckTime() {
        if (lastCheckTime == 0) {
            lastCheckTime = AppPreferences.getInstance(MoSecurityApplication.getInstance().getApplicationContext()).getFilterLastUpdateTime();
        }
        return lastCheckTime;
    }

    public static int getAppVersionCode(Context context) {
        
        String versionName = AppPreferences.getInstance(context).getFilterListVersion(null);
        
        if (versionName == null) {
            return 0;
        }

        String[] versionParts = versionName.split("\\.");
        // Any version without exactly four dot-separated parts gives 0.
        if (versionParts == null || versionParts.length != 4) {
            return 0;
        }
        
        // Example: "5.8.2.1234" gives ((5*100+8)*100+2)*10000+1234 = 508021234; a non-numeric part
        // throws NumberFormatException from Integer.valueOf.
        int versionCode = ((((Integer.valueOf(versionParts[0]) % 100) * 100 + Integer
                .valueOf(versionParts[1]) % 100) * 100 + Integer
                .valueOf(versionParts[2]) % 100) * 10000 + Integer.valueOf(versionParts[3]) % 10000);
        return versionCode;
    }

}
