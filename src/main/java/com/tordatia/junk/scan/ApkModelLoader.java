/*
 * Parses one APK as a Callable task, announcing the file name through the owner's callback before
 * parsing, caching the parsed model by file, and counting the success in the shared scan context.
 */
package com.tordatia.junk.scan;

import com.tordatia.junk.bean.APKModel;
import com.tordatia.junk.bean.ApkInfo;

import java.util.concurrent.Callable;

class ApkModelLoader implements Callable {
   final ApkScanTask.ApkScanContext scanContext;
   final ApkInfo apkInfo;

   ApkModelLoader(ApkScanTask.ApkScanContext scanContext, ApkInfo apkInfo) {
      this.scanContext = scanContext;
      this.apkInfo = apkInfo;
   }

   /**
    * Any exception from the callback, parser or cache is swallowed, so parsedCounter only counts
    * APKs whose parse and caching both finished; the result is always null.
    */
   public Void a() {
      try {
         if(this.scanContext.owner.callback != null) {
            this.scanContext.owner.callback.callbackMessage(4, 0, 0, this.apkInfo.getFile().getName());
         }

         APKModel model = this.scanContext.apkParser.parse(this.apkInfo);
         if(this.scanContext.modelCache != null) {
            this.scanContext.modelCache.putOneApkModel(this.apkInfo.getFile(), model);
         }

         this.scanContext.parsedCounter.increment();
      } catch (Exception e) {
      }
      return null;
   }

   @Override
   public Object call() {
      return this.a();
   }
}
