/*
 * Runs engine updates on the shared CleanTaskManager executor and passes each callback to the
 * caller's listener on the main thread. update wraps the caller's listener in
 * UpdateListenerWrapper, which posts every callback through a main-looper Handler, so the listener
 * never runs on whatever thread the engines report from.
 */
package com.miui.optimizecenter.manager.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.miui.optimizecenter.manager.CleanTaskManager;
import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.engine.EngineDesc;
import com.miui.optimizecenter.manager.update.UpdateTask.UpdateListener;

public class UpdateManager {
    /**
     * Created by the first getInstance call and kept for the process; only the application context
     * of that first caller is stored.
     */
    private static UpdateManager instance;
    
    private Context mContext;
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread created
     * this manager.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    
    private UpdateManager(Context context) {
        mContext = context.getApplicationContext();
    }
    
    public synchronized static UpdateManager getInstance(Context context) {
        if(instance == null) {
            instance = new UpdateManager(context);
        }
        
        return instance;
    }

    /**
     * Returns at once; the engines run when CleanTaskManager runs the task. A null listener is
     * allowed, and the wrapper then drops every callback.
     */
    public void update(UpdateListener listener, EngineDesc... args) {
        CleanTaskManager.getInstance().execute(new UpdateTask(mContext, args, new UpdateListenerWrapper(listener)));
    }

    private class UpdateListenerWrapper implements UpdateListener {

        private UpdateListener mWrappedListener;
        
        public UpdateListenerWrapper(UpdateListener wrappedListener) {
            mWrappedListener = wrappedListener;
        }
        
        @Override
        public void onEngineUpdateFinished(final AbsEngine absEngine, final int updateType, final int updateResults) {
            if(mWrappedListener != null) {
                mHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        mWrappedListener.onEngineUpdateFinished(absEngine, updateType, updateResults);
                    }
                });
            }
        }

        @Override
        public void onUpdateFinished() {
            if(mWrappedListener != null) {
                mHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        mWrappedListener.onUpdateFinished();
                    }
                });
            }
        }
    }
}
