/*
 * A bounded blocking queue of bitmaps, holding at most three, guarded by one reentrant lock with
 * two conditions. put waits while the queue is full and take waits while it is empty, while poll
 * never waits. close sets a flag and signals one waiter on each condition; after that, put drops
 * its bitmap and take returns null.
 */
package com.miui.optimizecenter.animation;

import android.graphics.Bitmap;

import java.util.LinkedList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BitmapQueue {
   /**
    * Upper bound on queued bitmaps; put blocks once size reaches it.
    */
   private int capacity = 3;
   private LinkedList<Bitmap> queue = new LinkedList<>();
   private Lock lock = new ReentrantLock();
   private Condition notFull;
   private Condition notEmpty;
   private boolean closed;

   public BitmapQueue() {
      this.notFull = this.lock.newCondition();
      this.notEmpty = this.lock.newCondition();
      this.closed = false;
   }

   public void put(Bitmap bitmap) {
      this.lock.lock();

      try {
         // A loop, not an if, because a woken thread must recheck: the queue may be full again or
         // closed by then. If the wait is interrupted, the exception is caught below and the
         // bitmap is not added.
         while(!this.closed && this.capacity == this.queue.size()) {
            this.notFull.await();
         }

         if (!this.closed) {
            this.queue.add(bitmap);
            this.notEmpty.signal();
         }
      } catch (InterruptedException e) {
         e.printStackTrace();
      } finally {
         this.lock.unlock();
      }

   }

   /**
    * Non-blocking: returns null when the queue is empty or closed, so callers must treat null as
    * "nothing available".
    */
   public Bitmap poll() {
      this.lock.lock();
      Bitmap bitmap = null;
      try {
         if (this.queue.size() != 0) {
            if (!this.closed) {
               bitmap = this.queue.removeFirst();
               // Frees a slot, waking one producer blocked in put.
               this.notFull.signal();
            }
            return bitmap;
         }
      } catch (Exception e) {
         e.printStackTrace();
         return bitmap;
      } finally {
         this.lock.unlock();
      }

      return null;
   }

   public void close() {
      this.closed = true;
      this.lock.lock();

      try {
         this.notFull.signal();
         this.notEmpty.signal();
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         this.lock.unlock();
      }

      this.queue.clear();
   }

   public Bitmap take() {
      this.lock.lock();

      Bitmap bitmap = null;
      try {
         // Waits until a bitmap arrives or close signals; a closed queue yields null even if
         // bitmaps remain.
         while(!this.closed && this.queue.size() == 0) {
            this.notEmpty.await();
         }

         if (this.closed) {
            return null;
         }

         bitmap = this.queue.removeFirst();
         this.notFull.signal();
      } catch (InterruptedException e) {
         e.printStackTrace();
      } finally {
         this.lock.unlock();
      }

      return bitmap;
   }
}
