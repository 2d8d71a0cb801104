/*
 * Base class for scan engines. Subclasses implement startScan, cancelScan and update, and report
 * back through the two listener interfaces. createEngine builds the class named in an EngineDesc
 * by reflection, using either a (Context, EngineScanListener) or a (Context) constructor. Each
 * engine class therefore needs a public constructor matching the overload the caller uses. The
 * constructor keeps only the application context, which getContext hands to subclasses.
 */
package com.miui.optimizecenter.manager.engine;

import android.content.Context;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import scan.ScanOptions;

public abstract class AbsEngine {
    public static final int ERROR_CODE_NETWORK_ERROR = -500;
    public static final int ERROR_CODE_UNKNOW = -1;
    public static final int UPDATE_TYPE_NO_UPDATE = 3;
    public static final int UPDATE_TYPE_SUCCESS = 0;
    public static final int UPDATE_TYPE_UPDATE_FAILED = 2;
    protected Context mContext;

    /**
     * Returns null when the descriptor has no class. Any reflection failure, such as a missing
     * public constructor or a constructor that throws, is printed and rethrown as an unchecked
     * RuntimeException that includes the descriptor.
     */
    public static AbsEngine createEngine(EngineDesc desc, Context context, EngineScanListener listener) {
        if (desc.engineClass != null) {
            try {
                return (AbsEngine) desc.engineClass.getConstructor(new Class[]{Context.class, EngineScanListener.class}).newInstance(new Object[]{context, listener});
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException("引擎创建异常 " + desc + " ### " + e.fillInStackTrace());
            }
        } else {
            return null;
        }
    }

    /**
     * Same as the listener overload, but it looks up a constructor taking only Context.
     */
    public static AbsEngine createEngine(EngineDesc desc, Context context) {
        if (desc.engineClass != null) {
            try {
                return (AbsEngine) desc.engineClass.getConstructor(new Class[]{Context.class}).newInstance(new Object[]{context});
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException("引擎创建异常 " + desc + " ### " + e.fillInStackTrace());
            }
        } else {
            return null;
        }
    }

    public AbsEngine(Context context) {
        // Holding the application context rather than the caller's avoids keeping an Activity
        // alive for as long as the engine lives.
        mContext = context.getApplicationContext();
    }

    public abstract void cancelScan();

    protected Context getContext() {
        return mContext;
    }

    public abstract void startScan(ScanOptions scanRequest);

    public abstract void update(EngineUpdateListener engineUpdateListener);

    /**
     * Each callback receives the reporting engine first, so a single listener can tell several
     * engines apart.
     */
    public interface EngineScanListener {
        void onProgress(AbsEngine absEngine, int current, int total);

        void onScan(AbsEngine absEngine, int type, String path);

        void onScanCanceled(AbsEngine absEngine);

        void onScanFinished(AbsEngine absEngine);

        void onScanStarted(AbsEngine absEngine);

        void onTargetScan(AbsEngine absEngine, int type, String path, BaseAppUselessModel baseAppUselessModel);

        void onTargetScanFileSize(AbsEngine absEngine, int type, String path, long fileSize, int fileCount, boolean finished);

        void onTypeScanFinished(AbsEngine absEngine, int type);

        void onTypeScanStarted(AbsEngine absEngine, int type);
    }

    public interface EngineUpdateListener {
        void onUpdateFinished(AbsEngine absEngine, int updateType, int errorCode);
    }
}
