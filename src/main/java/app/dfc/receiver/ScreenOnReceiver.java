/*
 * Broadcast receiver that cancels a running duplicate-file scan when the screen turns on or the
 * battery state calls for a stop. register subscribes to screen-on and battery-changed broadcasts
 * and takes a wake lock with a timeout; unregister undoes both and reports whether it did so. On a
 * stop condition, onReceive force-stops the scan, stops the duplicate-file fetch and unregisters.
 * The job-service identity is released to the native service only when that unregister actually
 * ran, so a second stop broadcast does not release it again.
 */
package app.dfc.receiver;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;


import battery.BatteryScanModel;

import com.miui.common.base.WakeLockHelper;
import com.miui.dfc.DFCManager;
import com.miui.dfc.DfcNativeServiceManager;

import miui.dfc.IDuplicateFileScanCallback;
import miui.dfc.Identity;

public final class ScreenOnReceiver extends BroadcastReceiver {
   public static final Companion companion = new ScreenOnReceiver.Companion(null);
   private IDuplicateFileScanCallback callback;
   /**
    * Guards against double registration and double release; it is volatile so a change is seen
    * across threads.
    */
   private volatile boolean registered;
   private final Lazy wakeLock;

   public ScreenOnReceiver(IDuplicateFileScanCallback callback) {
      Intrinsics.checkNotNullParameter(callback, "callback");
      this.callback = callback;
      // The wake lock is built on first use under synchronization; it may come back null, which
      // both register and unregister tolerate.
      this.wakeLock = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED,
            () -> WakeLockHelper.createWakeLockWithDefaults(WakeLockHelper.instance, null, null, 0, 7, null));
   }

   private final PowerManager.WakeLock getWakeLock() {
      return (PowerManager.WakeLock)this.wakeLock.getValue();
   }

   public final void register(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      Log.i("DFC_ScreenOnReceiver", "ScreenOnReceiver register");
      if (!this.registered) {
         IntentFilter filter = new IntentFilter();
         filter.addAction("android.intent.action.SCREEN_ON");
         // Battery-changed is a sticky broadcast, so the current battery state is delivered soon
         // after registering and may stop the scan at once.
         filter.addAction("android.intent.action.BATTERY_CHANGED");
         context.registerReceiver(this, filter);
         this.registered = true;
         PowerManager.WakeLock lock = this.getWakeLock();
         if (lock != null) {
            // 1,200,000 ms is 20 minutes, so a missed unregister cannot hold the lock
            // indefinitely.
            lock.acquire(1200000L);
         }

      }
   }

   /**
    * Synchronized so that only one of two racing stop broadcasts passes the registered check; true
    * tells the caller that this call did the unregistering.
    */
   public final synchronized boolean unregister(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      Log.i("DFC_ScreenOnReceiver", "ScreenOnReceiver unRegister");
      if (this.registered) {
         context.unregisterReceiver(this);
         this.registered = false;
         PowerManager.WakeLock lock = this.getWakeLock();
         if (lock != null) {
            lock.release();
         }

         return true;
      } else {
         return false;
      }
   }

   public void onReceive(Context context, Intent intent) {
      Intrinsics.checkNotNullParameter(context, "context");
      if (intent != null) {
         String action = intent.getAction();
         Log.i("DFC_ScreenOnReceiver", "onReceive: action = " + action);
         // the scan stops when the screen turns on or the battery state asks for it
         boolean shouldStop;
         if (Intrinsics.areEqual("android.intent.action.SCREEN_ON", action)) {
            shouldStop = true;
         } else if (Intrinsics.areEqual("android.intent.action.BATTERY_CHANGED", action)) {
            // For battery broadcasts, BatteryScanModel built from the intent decides whether to
            // stop.
            shouldStop = (new BatteryScanModel(intent)).isStopScan();
         } else {
            shouldStop = false;
         }

         if (shouldStop) {
            DFCManager.Companion dfcManager = DFCManager.Companion;
            // Both the scan and the fetch of its results are stopped before the receiver
            // unregisters.
            dfcManager.getInstance().forceStopScanDuplicateFiles();
            dfcManager.getInstance().stopGetDuplicateFiles();
            if (this.unregister(context)) {
               DfcNativeServiceManager.getInstance().releaseIdentity(Identity.JOB_SERVICE);
            }

         }
      }
   }

   /**
    * Empty holder; the marker constructor only forwards to the private one.
    */
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
