/*
 * Adds up one package's cache size when the platform's size query calls back, and counts that
 * package toward the end of the scan. SysCacheScanTask creates one observer per queried package
 * and shares with it the semaphore, the pending counter and the cancel checker. Whatever path the
 * callback takes, its finally block releases one permit and takes one off pending. The call that
 * brings pending to zero asks the task to send the finish event.
 */
package com.alterel.cache2;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.SystemClock;

import com.drarivik.cleaner.bean.CacheItem;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

class CacheStatsObserver extends IPackageStatsObserver.Stub {
    final SysCacheScanTask task;
    final CacheItem cacheItem;
    final Semaphore semaphore;
    final AtomicInteger pending;
    final CancelChecker cancelChecker;

    CacheStatsObserver(SysCacheScanTask task, CacheItem cacheItem, Semaphore semaphore, AtomicInteger pending, CancelChecker cancelChecker) {
        this.task = task;
        this.cacheItem = cacheItem;
        this.semaphore = semaphore;
        this.pending = pending;
        this.cancelChecker = cancelChecker;
    }

    @Override
    public void onGetStatsCompleted(PackageStats stats, boolean succeeded)
    {
      ScanEventListener eventListener = this.task.listener;
      // Event 7 is MSG_STATS and is sent only while FLAG_SKIP_SIZE (0x10) is clear. With the
      // task's default flags of -1 every bit is set, so it is not sent.
      if ((eventListener != null) && ((0x10 & this.task.flags) == 0)) {
        eventListener.onEvent(7, 0, 0, stats);
      }
      try {
        long cacheSize = SysCacheScanTask.getCacheSize(stats);
        SysCacheScanTask.CacheSizeResult result = this.task.buildSizeResult(this.cacheItem.getPackageName(), stats);
        if (result == null) {
          return;
        }
        this.cacheItem.setSize(this.cacheItem.getSize() + result.size);
        // When external plus internal cache come to zero or less, no result event is sent, but the
        // finally block still counts the package as done.
        if (result.size + cacheSize <= 0L) {
          return;
        }
        if (this.task.cacheRecords != null) {
          SysCacheScanTask.CacheRecord record = (SysCacheScanTask.CacheRecord) this.task.cacheRecords.get(this.cacheItem.getPackageName());
          if (record != null) {
            this.cacheItem.setSrsId(record.srsId);
            this.cacheItem.setDescription(record.description);
            this.cacheItem.setAlertInfo(record.alertInfo);
            this.cacheItem.setType(record.type);
            this.cacheItem.updateState(3, -1);
            // A database record with a positive type marks the item and stops here, so the
            // internal cache is not added and no result event is sent.
            if (record.type > 0) {
              return;
            }
          }
        }

        this.cacheItem.setSize(this.cacheItem.getSize() + cacheSize);

        this.cacheItem.setScanType(1);
        this.cacheItem.setUseSystemCache(this.task.useSystemCache);

        // Callbacks for different packages can overlap, so the first-result time is set under the
        // task's monitor and only once.
        synchronized (this.task) {
          if (0L == this.task.firstResultTime) {
            this.task.firstResultTime = SystemClock.uptimeMillis();
          }
        }

        if (eventListener != null) {
          eventListener.onEvent(3, 0, 0, this.cacheItem);
        }
      } finally {
        if (eventListener != null) {
          eventListener.onEvent(5, 0, 0, null);
        }

        if (this.semaphore != null) {
          this.semaphore.release();
        }

        int remaining = this.pending.decrementAndGet();

        if ((eventListener != null) && (remaining <= 0))
          this.task.notifyFinished(eventListener, this.cancelChecker);
      }
    }
}
