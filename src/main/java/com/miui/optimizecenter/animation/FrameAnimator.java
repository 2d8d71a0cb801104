/*
 * Plays drawable resources in an ImageView at a fixed frame duration. A FrameTicker reposts itself
 * on the main looper every frameDuration ms. Below API 23 it sets the resource id directly. From
 * API 23 a DecodeThread decodes frames ahead into bitmapQueue, and each tick posts a DecodeTask to
 * a "get frame" thread that takes one bitmap and posts a ShowFrameTask to the main thread. Bitmaps
 * replaced in the view travel through a "recycle bitmap" thread into recycleQueue, and the decoder
 * reuses their memory through inBitmap. The constructor calls start, so playback begins at once.
 */
package com.miui.optimizecenter.animation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.ImageView;

import com.miui.optimizecenter.Application;

import java.lang.ref.WeakReference;

public class FrameAnimator {
   private FrameAnimator.FrameListener listener;
   /**
    * Weak so the animator does not keep the view alive; ShowFrameTask reads this field directly.
    */
   WeakReference<ImageView> imageRef;
   private int frameDuration;
   private Handler mainHandler;
   private Handler frameHandler;
   private Handler recycleHandler;
   private int[] frameIds;
   /**
    * Advanced only by the ticker; from API 23 it drives listener callbacks, but which bitmap
    * appears is set by the decode thread's own order.
    */
   private int currentIndex = 0;
   private boolean loop;
   private int lastIndex;
   /**
    * Written by DecodeTask on the "get frame" thread and read by ShowFrameTask on the main thread.
    */
   Bitmap currentFrame;
   private Thread decodeThread;
   boolean stopped;
   private BitmapQueue bitmapQueue;
   private BitmapQueue recycleQueue;

   private boolean isAtLeastMarshmallow() {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
   }

   public FrameAnimator(ImageView view, int[] frameIds, int frameDuration, boolean loop) {
      this.imageRef = new WeakReference<>(view);
      this.frameIds = frameIds;
      this.frameDuration = frameDuration;
      // For 10 frames, the last index is 9.
      this.lastIndex = frameIds.length - 1;
      this.loop = loop;
      this.start();
   }

   /**
    * Creates the handler thread lazily on first use. It does nothing after stop, because stop
    * nulls bitmapQueue.
    */
   private void scheduleDecode() {
      if (!this.stopped && this.bitmapQueue != null) {
         if (this.frameHandler == null) {
            HandlerThread thread = new HandlerThread("get frame");
            thread.start();
            this.frameHandler = new Handler(thread.getLooper());
         }

         this.frameHandler.post(new FrameAnimator.DecodeTask());
      }

   }

   private void showCurrentFrame() {
      if (this.imageRef != null && this.frameIds != null && this.currentIndex >= 0 && this.currentIndex < this.frameIds.length) {
         ImageView view = this.imageRef.get();
         if (view == null) {
            return;
         }

         view.setImageResource(this.frameIds[this.currentIndex]);
      }

   }

   /**
    * Closing bitmapQueue first wakes a decoder blocked in put and a DecodeTask blocked in take
    * before their threads are interrupted or quit. recycleQueue stays open; only release closes
    * it.
    */
   public void stop() {
      this.stopped = true;
      this.clearHandler(this.mainHandler);
      this.clearHandler(this.frameHandler);
      this.clearHandler(this.recycleHandler);
      if (this.bitmapQueue != null) {
         this.bitmapQueue.close();
         this.bitmapQueue = null;
      }

      if (this.decodeThread != null) {
         this.decodeThread.interrupt();
      }

      if (this.frameHandler != null) {
         this.frameHandler.getLooper().quit();
         this.frameHandler = null;
      }

      if (this.recycleHandler != null) {
         this.recycleHandler.getLooper().quit();
         this.recycleHandler = null;
      }

   }

   private void clearHandler(Handler handler) {
      if (handler != null) {
         // A null token removes every pending runnable and message on the handler.
         handler.removeCallbacksAndMessages(null);
      }

   }

   /**
    * Does nothing when the view is gone. Each call replaces the decode thread and interrupts the
    * old one, so decoding restarts from frame 0.
    */
   public void start() {
      if (this.imageRef != null && this.imageRef.get() != null) {
         if (this.mainHandler == null) {
            this.mainHandler = new Handler(Looper.getMainLooper());
         }

         if (this.isAtLeastMarshmallow()) {
            if (this.bitmapQueue == null) {
               this.bitmapQueue = new BitmapQueue();
            }

            if (this.recycleQueue == null) {
               this.recycleQueue = new BitmapQueue();
            }

            if (this.decodeThread != null) {
               this.decodeThread.interrupt();
            }

            this.decodeThread = new FrameAnimator.DecodeThread();
            this.decodeThread.start();
         }

         // The first tick runs one frame duration after start, not immediately.
         this.mainHandler.postDelayed(new FrameAnimator.FrameTicker(), this.frameDuration);
      }

   }

   public int getDuration() {
      // Covers one pass: 20 frames at 50 ms give 1000 ms.
      return this.frameIds.length * this.frameDuration;
   }

   public void setListener(FrameAnimator.FrameListener listener) {
      this.listener = listener;
   }

   public void release() {
      this.stop();
      this.listener = null;
      this.imageRef = null;
      this.frameIds = null;
      if (this.recycleQueue != null) {
         this.recycleQueue.close();
         this.recycleQueue = null;
      }

   }

   /**
    * Called on the main thread by ShowFrameTask. It hands the bitmap to another thread because put
    * blocks while recycleQueue already holds three.
    */
   void recycleBitmap(Bitmap bitmap) {
      if (this.recycleHandler == null) {
         HandlerThread thread = new HandlerThread("recycle bitmap");
         thread.start();
         this.recycleHandler = new Handler(thread.getLooper());
      }

      this.recycleHandler.post(new FrameAnimator.RecycleTask(bitmap));
   }

   private class RecycleTask implements Runnable {
      private Bitmap bitmap;

      RecycleTask(Bitmap bitmap) {
         this.bitmap = bitmap;
      }

      public void run() {
         // After release, recycleQueue is null and the bitmap is dropped.
         if (this.bitmap != null && FrameAnimator.this.recycleQueue != null) {
            FrameAnimator.this.recycleQueue.put(this.bitmap);
         }

      }
   }

   class DecodeTask implements Runnable {
      final FrameAnimator frameAnimator;

      private DecodeTask() {
         this.frameAnimator = FrameAnimator.this;
      }

      public void run() {
         try {
            // Blocks this handler thread until the decoder supplies a frame, or returns null once
            // the queue is closed.
            FrameAnimator.this.currentFrame = FrameAnimator.this.bitmapQueue.take();
            if (FrameAnimator.this.currentFrame != null) {
               // Skips posting to the main thread if stop ran while take was waiting.
               if (FrameAnimator.this.stopped) {
                  return;
               }

               FrameAnimator.this.mainHandler.post(new ShowFrameTask(this));
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   private class FrameTicker implements Runnable {
      private FrameTicker() {
      }

      public void run() {
         // Because a looping pass resets the index to 0, onStart fires again at the start of every
         // pass, after onRepeat.
         if (FrameAnimator.this.currentIndex == 0 && FrameAnimator.this.listener != null) {
            FrameAnimator.this.listener.onStart();
         }

         if (FrameAnimator.this.mainHandler != null) {
            // Reposting first keeps the cadence steady whatever the work below costs.
            FrameAnimator.this.mainHandler.postDelayed(this, FrameAnimator.this.frameDuration);
         }

         if (FrameAnimator.this.isAtLeastMarshmallow()) {
            FrameAnimator.this.scheduleDecode();
         } else {
            FrameAnimator.this.showCurrentFrame();
         }

         // With 3 frames, ticks show indices 0, 1 and 2, then the index wraps to 0 or the run
         // ends. When loop is off and no listener is set, the repost above stays queued and ticks
         // continue at the last index.
         if (FrameAnimator.this.currentIndex == FrameAnimator.this.lastIndex) {
            if (FrameAnimator.this.loop) {
               if (FrameAnimator.this.listener != null) {
                  FrameAnimator.this.listener.onRepeat();
               }

               FrameAnimator.this.currentIndex = 0;
            } else if (FrameAnimator.this.listener != null) {
               FrameAnimator.this.listener.onStop();
               FrameAnimator.this.clearHandler(FrameAnimator.this.mainHandler);
            }
         } else {
            ++FrameAnimator.this.currentIndex;
         }

      }
   }

   /**
    * Decodes frames in order, blocking in put while three are ahead, which throttles decoding to
    * playback speed.
    */
   private class DecodeThread extends Thread {
      private DecodeThread() {
      }

      public void run() {
         try {
            Resources resources = Application.getInstance().getApplicationContext().getResources();
            int length = FrameAnimator.this.frameIds.length;
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = null;

            for(int i = 0; i < length && !FrameAnimator.this.stopped; ++i) {
               // An interrupt from stop or start ends this thread through the outer catch.
               if (this.isInterrupted()) {
                  throw new InterruptedException();
               }

               // reuse a recycled bitmap's memory when one is available
               options.inMutable = true;
               // Reuses a displaced frame's memory; poll returns null when none is recycled, and
               // the decoder then allocates a new bitmap.
               options.inBitmap = FrameAnimator.this.recycleQueue.poll();

               try {
                  bitmap = BitmapFactory.decodeResource(resources, FrameAnimator.this.frameIds[i], options);
               } catch (Exception e) {
                  e.printStackTrace();
               }

               if (bitmap == null) {
                  // Retries with fresh memory when decoding into the reused bitmap produced no
                  // result.
                  options.inBitmap = null;
                  bitmap = BitmapFactory.decodeResource(resources, FrameAnimator.this.frameIds[i], options);
               }

               FrameAnimator.this.bitmapQueue.put(bitmap);
               if (FrameAnimator.this.loop && i == length - 1) {
                  // The loop's ++i turns -1 into 0, so a looping animation decodes from the first
                  // frame again.
                  i = -1;
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   /**
    * Callbacks run on the main thread from the ticker.
    */
   public interface FrameListener {
      void onStart();

      void onRepeat();

      void onStop();
   }

   /**
    * Empty implementation for callers that need a listener but no callbacks.
    */
   public static class NoOpFrameListener implements FrameAnimator.FrameListener {
      public void onStart() {
      }

      public void onRepeat() {
      }

      public void onStop() {
      }
   }
}
