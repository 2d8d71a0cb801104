/*
 * Runs on the main thread to show the frame a DecodeTask took. It then hands the previously shown
 * bitmap, kept in the view's tag, to the animator's recycle path.
 */
package com.miui.optimizecenter.animation;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ShowFrameTask implements Runnable {
   final FrameAnimator.DecodeTask decodeTask;

   ShowFrameTask(FrameAnimator.DecodeTask decodeTask) {
      this.decodeTask = decodeTask;
   }

   public void run() {
      // If the animator was released or the view was collected, setting stopped ends both the
      // decoding loop and further frame posts.
      if (this.decodeTask.frameAnimator.imageRef == null) {
         this.decodeTask.frameAnimator.stopped = true;
         return;
      }

      ImageView view = this.decodeTask.frameAnimator.imageRef.get();
      if (view == null) {
         this.decodeTask.frameAnimator.stopped = true;
         return;
      }

      view.setImageBitmap(this.decodeTask.frameAnimator.currentFrame);
      Object tag = view.getTag();
      // The tag holds the frame shown until now; it is recycled only after the view has switched
      // to the new bitmap.
      if (tag != null && tag instanceof Bitmap) {
         this.decodeTask.frameAnimator.recycleBitmap((Bitmap)tag);
      }

      view.setTag(this.decodeTask.frameAnimator.currentFrame);
   }
}
