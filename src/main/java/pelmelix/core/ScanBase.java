/*
 * Runs a storage scan on a pool thread and fans it out to worker threads joined by a
 * CountDownLatch. startScan hands off to runScan, which binds the controller. With scanMode 1,
 * runScan queues root-plus-subpath items into resultQueue, deduplicated through scannedPaths, and
 * then runs two or three engine workers. Any other mode runs the base worker plus an optional
 * second worker. Each worker gets an engine from SdcardScannerFactory, calls an overridable hook,
 * and always releases the engine and counts down the latch. After a short pause the controller is
 * completed or finished, and cancel or reset stops every engine and clears the shared state.
 */
package pelmelix.core;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import pelmelix.common.tcc.SelmeVioEngine;
import pelmelix.common.tcc.SelmeVioSAFEngine;
import pelmelix.common.tcc.SdcardScannerFactory;

public abstract class ScanBase {
   /**
    * Keys are root plus sub-path. The set is synchronized because reset, which is public and
    * reachable through cancel from any thread, clears it while the scan thread adds to it.
    */
   protected final Set scannedPaths = Collections.synchronizedSet(new HashSet());
   /**
    * Filled by queueResults and scanAndroidData on the scan thread, and emptied by reset.
    */
   protected BlockingQueue resultQueue = new LinkedBlockingQueue();
   public final List androidDirs;
   public final Set mmPaths;
   protected final AtomicBoolean running;
   protected final AtomicBoolean finished;
   /**
    * Volatile so that a cancel from another thread is seen by the workers and by the per-child
    * loop in scanAndroidData.
    */
   volatile boolean cancelled;
   protected final List excludeList;
   /**
    * Each worker stores its engine in one of these slots so that reset can cancel it from another
    * thread. scanBaseMode shares slot 1 with scanAd1, and scanNormalPaths shares slot 2 with
    * scanAd2.
    */
   volatile SelmeVioEngine selmeVioEngine1;
   volatile SelmeVioSAFEngine selmeVioSafeEngine1;
   volatile SelmeVioEngine selmeVioEngine2;
   volatile SelmeVioSAFEngine selmeVioSafeEngine2;
   volatile SelmeVioEngine selmeVioEngine3;
   volatile SelmeVioSAFEngine selmeVioSafeEngine3;
   volatile ScanController callback;
   /**
    * A value of 1 selects the path-based scan in runScan; any other value runs scanAllModes.
    */
   private volatile int scanMode;
   protected volatile Set customPaths;
   protected volatile int progressPercent;
   volatile ScanConfig scanConfig;
   private volatile int flags;

   /**
    * Defaults are set first and overridden only by valid arguments. For example, progressPercent 0
    * or 100 leaves 5, and 40 is kept.
    */
   public ScanBase(ScanConfig config, ArrayList customPathsList, int scanMode, int progressPercent, int flags, List excludes) {
      this.androidDirs = new ArrayList(Arrays.asList(new String(PathConstants.scanDir1), new String(PathConstants.scanDir2), new String(PathConstants.scanDir3)));
      this.mmPaths = new HashSet(Arrays.asList(new String(PathConstants.mmDir)));
      this.running = new AtomicBoolean(false);
      this.finished = new AtomicBoolean(false);
      this.cancelled = false;
      this.scanMode = 0;
      this.customPaths = null;
      this.progressPercent = 5;
      this.flags = 1;
      this.scanConfig = config;
      // A null or empty list leaves customPaths null, so getScanPaths falls back to the
      // controller's paths.
      if (customPathsList != null && !customPathsList.isEmpty()) {
         this.customPaths = new HashSet(customPathsList);
      }

      if (progressPercent >= 1 && progressPercent <= 99) {
         this.progressPercent = progressPercent;
      }

      // Bit 0 is always forced on. For example, passing 4 gives 1 | (4 | 1) = 5.
      this.flags |= flags | 1;
      // A null exclude list becomes an empty list, so excludeList is never null.
      if (excludes == null) {
         excludes = Collections.emptyList();
      }

      this.excludeList = (List)excludes;
      this.scanMode = scanMode;
   }

   /**
    * Static bridge that lets ScanCallback run the private finishCallback when the controller
    * reports completion.
    */
   static void finishScan(ScanBase scanBase) {
      scanBase.finishCallback();
   }

   /**
    * This hook and the ones below do nothing by default and are meant for subclasses to override.
    * Callers ignore the boolean they return.
    */
   protected boolean acceptPaths(List paths) {
      return true;
   }

   protected boolean acceptMedia() {
      return true;
   }

   protected boolean acceptExternal(List paths) {
      return true;
   }

   protected boolean acceptSdcard(List paths) {
      return true;
   }

   protected abstract boolean doScan();

   protected boolean canScan() {
      return true;
   }

   protected abstract void onScanDone();

   /**
    * Custom paths take priority. Otherwise the controller's list is copied. Either way the caller
    * gets a new, non-null list that it may change without touching the source.
    */
   protected List getScanPaths() {
      List paths = null;
      if (this.customPaths != null && !this.customPaths.isEmpty()) {
         return new ArrayList(this.customPaths);
      } else {
         if (this.callback != null) {
            paths = this.callback.getPaths();
         }

         if (paths == null) {
            paths = new ArrayList();
         } else {
            paths = new ArrayList(paths);
         }

         return paths;
      }
   }

   /**
    * The engine is stored in slot 1 before use so reset can cancel it. A missing engine reports -1
    * and any throwable reports -4. The finally block counts down even on failure, so latch.await
    * in scanAllEngines cannot hang on this worker.
    */
   private void scanAd1(List paths, CountDownLatch latch) {
      try {
         this.selmeVioEngine1 = SdcardScannerFactory.getSelmeVioEngine(this.callback);
         if (ScanSwitches.enabled) {
         }

         if (this.selmeVioEngine1 == null) {
            this.callback.reportError(-1);
         } else {
            // If a cancel arrived while the engine was being created, cancel runs again so the new
            // engine and the shared state are reset too. The hook is still called afterwards.
            if (this.cancelled) {
               this.cancel();
            }

            this.acceptPaths(paths);
         }
      } catch (Throwable e) {
         Logger2.info("ScanBase", e);
         this.callback.reportError(-4);
      } finally {
         this.releaseEngines(this.selmeVioEngine1, this.selmeVioSafeEngine1);
         latch.countDown();
      }
   }

   /**
    * Unlike scanAd1, a missing engine or a thrown error is only logged and no error code is
    * reported to the controller.
    */
   private void scanAd2(List paths, CountDownLatch latch) {
      try {
         this.selmeVioEngine2 = SdcardScannerFactory.getSelmeVioEngine(this.callback);
         if (ScanSwitches.enabled) {
         }

         if (this.selmeVioEngine2 != null) {
            if (this.cancelled) {
               this.cancel();
            }

            this.acceptSdcard(paths);
         }
      } catch (Throwable e) {
         Logger2.info("ScanBase", e);
      } finally {
         this.releaseEngines(this.selmeVioEngine2, this.selmeVioSafeEngine2);
         latch.countDown();
      }
   }

   private void scanAd3(List paths, CountDownLatch latch) {
      try {
         this.selmeVioEngine3 = SdcardScannerFactory.getSelmeVioEngine(this.callback);
         if (ScanSwitches.enabled) {
         }

         if (this.selmeVioEngine3 != null) {
            if (this.cancelled) {
               this.cancel();
            }

            this.acceptExternal(paths);
         }
      } catch (Throwable e) {
         Logger2.info("ScanBase", e);
      } finally {
         this.releaseEngines(this.selmeVioEngine3, this.selmeVioSafeEngine3);
         latch.countDown();
      }
   }

   /**
    * Returns true only the first time a combined key is seen. For example, ("/storage/a",
    * "/Android/data/x") gives "/storage/a/Android/data/x", so a second call with the same parts
    * returns false. An empty combined key is rejected outright.
    */
   private boolean markUnique(String root, String subPath) {
      String key = root + subPath;
      if (TextUtils.isEmpty(key)) {
         return false;
      } else if (this.scannedPaths.add(key)) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Returns true at once, before any scanning happens. Results and errors reach the caller only
    * through the controller.
    */
   public boolean startScan(ScanController callback) {
      ScanSwitches.getThreadPool().execute(() -> {
         this.runScan(callback);
      }, "scan_base");
      return true;
   }

   /**
    * If the controller or its config is null, nothing runs and no callback fires. The listener is
    * registered before prepare so that completion is not missed.
    */
   private void runScan(ScanController callback) {
      try {
         this.callback = callback;
         if (this.callback != null && callback.getConfig() != null) {
            if (this.callback.isListening()) {
               this.callback.addListener(new ScanCallback(this));
            }

            this.callback.prepare();
            // When a subclass refuses the scan in mode 1, the method returns without finishing or
            // completing the controller.
            if (this.scanMode == 1 && !this.canScan()) {
               return;
            }

            List paths = this.getScanPaths();
            // The order matters: fixed directories are queued first, then each root's Android/data
            // children, and only then are the engines started on the same paths.
            if (this.scanMode == 1) {
               this.queueResults(paths);
               if (paths != null) {
                  Iterator iterator = paths.iterator();

                  while(iterator.hasNext()) {
                     String path = (String)iterator.next();
                     this.scanAndroidData(path);
                  }
               }

               this.scanAllEngines(paths);
            } else {
               this.scanAllModes();
            }

            Thread.sleep(300L);
            // A controller that is not listening is finished here directly. A listening one is
            // told to complete, and finishing is left to the ScanCallback registered above.
            if (this.callback != null && !this.callback.isListening()) {
               this.finishCallback();
            } else if (this.callback != null) {
               this.callback.complete();
            }
         }
      } catch (Throwable e) {
         Logger2.info("ScanBase", e);
         if (this.callback != null) {
            this.callback.reportError(-4);
         }
      }

   }

   /**
    * Starts exactly as many workers as the latch count, because any mismatch would leave
    * latch.await blocked forever.
    */
   private void scanAllEngines(List paths) {
      int count = 2;
      // a third engine runs when more than 50 GB of internal storage is in use
      if (getUsedBytes() > 50000000000L) {
         ++count;
      }

      CountDownLatch latch = new CountDownLatch(count);
      ThreadPool pool = ScanSwitches.getThreadPool();
      pool.execute(() -> {
         this.scanAd1(paths, latch);
      }, "scan_AD1");
      pool.execute(() -> {
         this.scanAd2(paths, latch);
      }, "scan_AD2");
      if (count == 3) {
         pool.execute(() -> {
            this.scanAd3(paths, latch);
         }, "scan_AD3");
      }

      try {
         latch.await();
      } catch (InterruptedException e) {
         // The interrupt flag is restored so the pool thread can still see it after returning
         // early.
         Thread.currentThread().interrupt();
      }

   }

   /**
    * First queues (root, mm dir) for each root, then every androidDirs entry for every root. For
    * example, 2 roots and 3 android dirs yield at most 2 + 6 = 8 items, with duplicates dropped by
    * markUnique.
    */
   private void queueResults(List paths) {
      if (paths != null && !paths.isEmpty()) {
         Iterator iterator = paths.iterator();

         String path;
         while(iterator.hasNext()) {
            path = (String)iterator.next();
            if (this.markUnique(path, new String(PathConstants.mmDir))) {
               this.resultQueue.add(new ScanPathItem(path, new String(PathConstants.mmDir)));
            }
         }

         iterator = this.androidDirs.iterator();

         while(iterator.hasNext()) {
            path = (String)iterator.next();
            Iterator rootIterator = paths.iterator();

            while(rootIterator.hasNext()) {
               String root = (String)rootIterator.next();
               if (this.markUnique(root, path)) {
                  this.resultQueue.add(new ScanPathItem(root, path));
               }
            }
         }
      }

   }

   /**
    * Queues each non-empty subdirectory of root/Android/data as a path relative to root. For
    * example, root "/storage/a" and child "/storage/a/Android/data/com.x" give sub-path
    * "/Android/data/com.x".
    */
   private void scanAndroidData(String root) {
      if (!TextUtils.isEmpty(root)) {
         File dataDir = new File(root + "/Android/data");
         if (!dataDir.exists()) {
            return;
         }

         // listFiles returns null for unreadable directories, and that case queues nothing.
         File[] children = dataDir.listFiles();
         if (children != null) {
            File[] files = children;
            int length = children.length;

            for(int index = 0; index < length; ++index) {
               File child = files[index];
               // Cancellation is checked once per child, so a large directory stops early.
               if (this.cancelled) {
                  return;
               }

               if (child.isDirectory() && child.listFiles() != null && child.listFiles().length > 0) {
                  String subPath = child.getAbsolutePath().substring(root.length());
                  if (this.markUnique(root, subPath)) {
                     this.resultQueue.add(new ScanPathItem(root, subPath));
                  }
               }
            }
         }
      }

   }

   /**
    * Runs with the slot 2 engine alongside scanBaseMode and calls the acceptMedia hook. Like
    * scanAd2, it only logs failures.
    */
   private void scanNormalPaths(CountDownLatch latch) {
      try {
         this.selmeVioEngine2 = SdcardScannerFactory.getSelmeVioEngine(this.callback);
         if (ScanSwitches.enabled) {
         }

         if (this.selmeVioEngine2 != null) {
            if (this.cancelled) {
               this.cancel();
            }

            this.acceptMedia();
         }
      } catch (Throwable e) {
         Logger2.info("ScanBase", e);
      } finally {
         this.releaseEngines(this.selmeVioEngine2, this.selmeVioSafeEngine2);
         latch.countDown();
      }
   }

   private void scanAllModes() {
      boolean scanMm = this.mmPaths != null && !this.mmPaths.isEmpty();
      // The latch count is 2 only when the second worker is actually started, which keeps await
      // from blocking.
      int count = scanMm ? 2 : 1;
      CountDownLatch latch = new CountDownLatch(count);
      ThreadPool pool = ScanSwitches.getThreadPool();
      pool.execute(() -> {
         this.scanBaseMode(latch);
      }, "scan_normal");
      if (scanMm) {
         pool.execute(() -> {
            this.scanNormalPaths(latch);
         }, "scan_mm");
      }

      try {
         latch.await();
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
      }

   }

   /**
    * Runs the subclass scan through doScan with the slot 1 engine. A missing engine reports -1,
    * and a throwable reports -4.
    */
   private void scanBaseMode(CountDownLatch latch) {
      try {
         this.selmeVioEngine1 = SdcardScannerFactory.getSelmeVioEngine(this.callback);
         if (ScanSwitches.enabled) {
         }

         if (this.selmeVioEngine1 == null) {
            if (this.callback != null) {
               this.callback.reportError(-1);
            }
         } else {
            if (this.cancelled) {
               this.cancel();
            }

            this.doScan();
         }
      } catch (Throwable e) {
         Logger2.info("ScanBase", e);
         this.callback.reportError(-4);
      } finally {
         this.releaseEngines(this.selmeVioEngine1, this.selmeVioSafeEngine1);
         latch.countDown();
      }
   }

   /**
    * Total size of the data partition, computed as block count times block size.
    */
   public static long getTotalBytes() {
      StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
      long blockSize = stat.getBlockSizeLong();
      long totalBlocks = stat.getBlockCountLong();
      return totalBlocks * blockSize;
   }

   public static long getAvailableBytes() {
      StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
      long blockSize = stat.getBlockSizeLong();
      long availableBlocks = stat.getAvailableBlocksLong();
      return availableBlocks * blockSize;
   }

   /**
    * Used bytes of the data partition, total minus available; for example, 64e9 total and 10e9
    * available give 54e9. Returns -1 when either figure is 0 or when StatFs throws.
    */
   public static long getUsedBytes() {
      try {
         long available = getAvailableBytes();
         if (available == 0L) {
            return -1L;
         }

         long total = getTotalBytes();
         if (total == 0L) {
            return -1L;
         }

         long used = total - available;
         return used;
      } catch (Throwable e) {
         Logger2.info("ScanBase", e);
         return -1L;
      }
   }

   /**
    * The flag is set before anything else so that the workers' loops stop. The controller is then
    * told, and the engines and shared state are reset.
    */
   public void cancel() {
      this.cancelled = true;
      if (this.callback != null) {
         this.callback.onCancelled();
      }

      this.reset();
   }

   /**
    * Every engine slot is null-checked because any worker may not have created its engine yet.
    * Clearing scannedPaths lets a later scan queue the same paths again.
    */
   public void reset() {
      if (this.selmeVioEngine1 != null) {
         this.selmeVioEngine1.cancel();
      }

      if (this.selmeVioSafeEngine1 != null) {
         this.selmeVioSafeEngine1.cancel();
      }

      if (this.selmeVioEngine2 != null) {
         this.selmeVioEngine2.cancel();
      }

      if (this.selmeVioSafeEngine2 != null) {
         this.selmeVioSafeEngine2.cancel();
      }

      if (this.selmeVioEngine3 != null) {
         this.selmeVioEngine3.cancel();
      }

      if (this.selmeVioSafeEngine3 != null) {
         this.selmeVioSafeEngine3.cancel();
      }

      if (this.resultQueue != null) {
         this.resultQueue.clear();
      }

      if (this.scannedPaths != null) {
         this.scannedPaths.clear();
      }

      if (this.running != null) {
         this.running.set(false);
      }

      if (this.finished != null) {
         this.finished.set(false);
      }

   }

   private void releaseEngines(SelmeVioEngine engine1, SelmeVioSAFEngine engine2) {
      if (engine1 != null) {
         engine1.release();
      }

      if (engine2 != null) {
         engine2.release();
      }

   }

   /**
    * Reports either cancellation or finish with the scan mode, then runs the subclass hook. The
    * controller is released last so onScanDone can still reach it.
    */
   private void finishCallback() {
      if (this.callback != null) {
         if (this.cancelled) {
            this.callback.onCancelled();
         } else {
            this.callback.finish(this.scanMode);
         }
      }

      this.onScanDone();
      this.releaseCallback();
   }

   /**
    * Clearing the field makes later callback paths, which all check for null, skip the released
    * controller.
    */
   private void releaseCallback() {
      if (this.callback != null) {
         this.callback.release();
         this.callback = null;
      }

   }

   /**
    * Registered only for listening controllers, and turns the controller's onFinish into
    * finishCallback.
    */
   class ScanCallback implements ScanController.Listener {
      final ScanBase scanBase;

      ScanCallback(ScanBase scanBase) {
         this.scanBase = scanBase;
      }

      @Override
      public void onFinish() {
         ScanBase.finishScan(this.scanBase);
      }
   }
}
