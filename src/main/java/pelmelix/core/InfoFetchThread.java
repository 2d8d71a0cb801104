/*
 * Worker thread that fills a caller-owned map with device identifiers from a Logger and then wakes
 * one thread waiting on a shared lock. The caller passes in the cancel flag, the map and the lock,
 * so all three are shared with it.
 */
package pelmelix.core;

import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class InfoFetchThread extends Thread {
    public final AtomicBoolean cancelled;
    public final HashMap params;
    public final Logger infoProvider;
    public final Object lock;

    public InfoFetchThread(ConfigTask task, AtomicBoolean cancelled, HashMap params, Logger infoProvider, long timeout, Object lock) {
        this.cancelled = cancelled;
        this.params = params;
        this.infoProvider = infoProvider;
        this.lock = lock;
    }

    @Override
    public void run() {
        super.run();
        // If cancelled before running, the thread writes nothing and never notifies, so any waiter
        // gets no wake-up from it.
        if (!cancelled.get()) {
            try {
                HashMap map = params;
                String mac = infoProvider.getMac();
                if (mac == null) {
                    mac = "";
                }
                // Keys "274", "276" and "275" hold MAC, IMSI and device id, with null values
                // stored as "". If a call throws, the keys after it are left unset.
                map.put("274", mac);
                HashMap map2 = params;
                String imsi = infoProvider.getImsi();
                if (imsi == null) {
                    imsi = "";
                }
                map2.put("276", imsi);
                HashMap map3 = params;
                String deviceId = infoProvider.getDeviceId();
                if (deviceId == null) {
                    deviceId = "";
                }
                map3.put("275", deviceId);
            } catch (Throwable t) {
                Log.w("Turing", "invoke info impl exception");
            }
            // Notify must be called while holding the lock's monitor, or it throws
            // IllegalMonitorStateException.
            synchronized (lock) {
                lock.notify();
            }
        }
    }
}
