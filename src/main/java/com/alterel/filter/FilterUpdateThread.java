/*
 * Runs one update for FilterUpdateGate: it reloads FilterManager's rules only when fetchFilterList
 * downloaded a list, then clears updating and wakes waitForUpdate callers. Exceptions are caught,
 * so failures still reach both steps.
 */
package com.alterel.filter;

import android.content.Context;

import com.ixvatra.security.MoSecurityApplication;

final class FilterUpdateThread extends Thread{
    @Override
    public void run() {
        
        Context context = MoSecurityApplication.getInstance().getApplicationContext();
        long t1 = System.currentTimeMillis(); 
        try {
            if (FilterListUpdater.fetchFilterList()) {
                FilterManager.getInstance().reload();
            }
        } catch (Exception e) {
            e.getMessage();
        }
        FilterUpdateGate.updating = false;
        
        synchronized (FilterUpdateGate.lock) {
            FilterUpdateGate.lock.notifyAll() ;
        }
    }
}
