/*
 * Creates one engine per EngineDesc, starts its update, and counts per-engine completions so it
 * can report a single overall finish. Each engine reports back through MyEngineUpdateListener,
 * which forwards the per-engine result and then bumps an atomic counter. The call that brings the
 * counter to the array length also fires onUpdateFinished. run only delegates to startUpdate, so
 * the task can be handed to an executor.
 */
package com.miui.optimizecenter.manager.update;

import android.content.Context;

import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.engine.AbsEngine.EngineUpdateListener;
import com.miui.optimizecenter.manager.engine.EngineDesc;

import java.util.concurrent.atomic.AtomicInteger;

public class UpdateTask implements Runnable {
    
    private Context mContext;
    /**
     * Atomic so that completions arriving on more than one thread each get a distinct count, and
     * only one of them can equal mUpdateCount.
     */
    private AtomicInteger mFinishedEngineCount = new AtomicInteger();
    private int mUpdateCount;
    
    private EngineDesc[] mEngineDescs;
    private UpdateListener mListener;
    private EngineUpdateListener mEngineUpdateListener = new MyEngineUpdateListener();

    public UpdateTask(Context context, EngineDesc[] engineDescs, UpdateListener l) {
        mContext = context.getApplicationContext();
        mEngineDescs = engineDescs;
        mListener = l;
        
        // This is the completion target. With an empty array it is 0, and startUpdate then
        // reports the finish at once.
        mUpdateCount = engineDescs.length;
    }
    
    public void startUpdate() {
        if (mUpdateCount == 0 && mListener != null) {
            mListener.onUpdateFinished();
        }
        // startUpdate returns once every update call has returned; an engine's completion is known
        // only through mEngineUpdateListener.
        for(EngineDesc engineDesc : mEngineDescs) {
            AbsEngine engine = AbsEngine.createEngine(engineDesc, mContext);
            engine.update(mEngineUpdateListener);
        }
    }
    
    @Override
    public void run() {
        startUpdate();
    }
    
    private class MyEngineUpdateListener implements EngineUpdateListener {

        @Override
        public void onUpdateFinished(AbsEngine engine, int updateType, int updateResults) {
            if(mListener != null) {
                mListener.onEngineUpdateFinished(engine, updateType, updateResults);
                
                int finishedCount = mFinishedEngineCount.incrementAndGet();
                // Exact equality: with three engines the callbacks see counts 1, 2 and 3, and only
                // the third fires the overall finish. Nothing is counted when mListener is null.
                if(finishedCount == mUpdateCount) {
                    mListener.onUpdateFinished();
                }
            }
        }
        
    }
    
    public interface UpdateListener {
        public void onEngineUpdateFinished(AbsEngine engine, int updateType, int updateResults);
        
        /** 当所有{@link EngineUpdateListener#onUpdateFinished(AbsEngine, int, int)}回调都被调用之后，
         *  本回调被通知 */
        abstract public void onUpdateFinished();
    }

}
