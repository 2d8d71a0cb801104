/*
 * Runs posted Runnables in order on one background HandlerThread, which is started lazily and
 * named at construction. Each post method first calls ensureThread, which creates the thread and
 * its Handler under the object lock, checking the volatile handler for null both outside and
 * inside the lock. The handler is then read under the lock before posting. quit drops pending
 * work, stops the looper and clears both fields, so a later post or start builds a fresh thread.
 */
package com.tordatia.cleancloud.core.base;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundHandler{
	private volatile HandlerThread thread;
	private volatile Handler handler;
	private String threadName;

	public BackgroundHandler(String threadName){
        this.threadName = threadName;
	}

	public void start(){
		ensureThread();
	}

	public void quit() {
		if (thread != null) {
			synchronized (this) {
				if (thread != null) { // avoid concurrency and double quits by invoking quit()
                    handler.removeCallbacksAndMessages(null); // drop pending work before quitting
					thread.quit();
					handler = null;
					thread = null;
				}
			}
		}
	}

	public boolean post(Runnable task){
	    boolean result;
		ensureThread();
        Handler handler;
		synchronized (this) {
			handler = this.handler;
		}
		// The handler can be null here if quit ran on another thread after ensureThread; the task
		// is then not posted and false is returned.
		result = (handler == null) ? false:handler.post(task);
		return result;
	}

    public boolean postDelayed(Runnable task, long delayTime){
        boolean result;
        ensureThread();

        Handler handler;
        synchronized (this) {
            handler = this.handler;
        }
        result = (handler == null) ? false:handler.postDelayed(task, delayTime);
        return result;
    }

    public boolean postAtFront(Runnable task) {
        boolean result;
        ensureThread();

        Handler handler;
        synchronized (this) {
            handler = this.handler;
        }
        result = (handler == null) ? false:handler.postAtFrontOfQueue(task);
        return result;
    }

    public void removeCallbacks(Runnable task) {
        Handler handler;
        synchronized (this) {
            handler = this.handler;
        }
        if (handler != null)
            handler.removeCallbacks(task);
    }

	private void ensureThread(){
		if (handler == null) {
			synchronized (this) {// required only when handler is null
				if (handler == null) {// avoid double starting
					HandlerThread thread = new HandlerThread(threadName);
					thread.start();

					Handler handler = new Handler(thread.getLooper());

					// The thread is assigned before the handler, so any thread that sees a
					// non-null handler also sees the thread that owns its looper.
					this.thread = thread;
					this.handler = handler;
				}
			}
		}
	}

    /**
     * Read without the lock, so it returns null before the first start or post and after quit.
     */
    public Handler getHandler() {
        return handler;
    }
}
