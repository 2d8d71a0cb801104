package com.galrator.common;

import android.content.Context;

import com.galrator.rule.Config;
import com.galrator.rule.ConfigManager;
import com.galrator.v2.rule.task.IUpdateCallback;
import com.galrator.v2.rule.task.UpdateDispatcher;

/**
 * Process-wide state of the app-specific clean engine: the application context, the device-id
 * config, whether the engine may use the network, and whether it has been initialized.
 */
public class GalraTorContext {
    private static Context sContext;
    private static volatile boolean sAllowNet;
    private static volatile boolean sEngineInitialized;

    private GalraTorContext() {
    }

    public static void inject(Context context, Config config) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ConfigManager.getInstance().setConfig(config);
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setAllowNet(boolean allowNet) {
        sAllowNet = allowNet;
    }

    public static boolean isAllowNetWork() {
        return sAllowNet;
    }

    /**
     * The engine can run once a context has been injected.
     */
    public static synchronized boolean initEngine() {
        if (!sEngineInitialized && sContext != null) {
            sEngineInitialized = true;
        }
        return sEngineInitialized;
    }

    public static boolean isEngineInitialized() {
        return sEngineInitialized;
    }

    public static boolean isDebug() {
        return false;
    }

    public static boolean isStaging() {
        return false;
    }

    /**
     * Updates the rule database from the rule server: every rule type when all is set, else the
     * cache rules only.
     */
    public static void update(IUpdateCallback callback, boolean all) {
        UpdateDispatcher.execute(callback, all ? UpdateDispatcher.ALL : 1);
    }
}
