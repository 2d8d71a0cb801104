package com.xiaomi.miglobaladsdk;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.miglobaladsdk.adapter.AdapterRegistry;
import com.xiaomi.miglobaladsdk.config.ConfigRequest;
import com.xiaomi.miglobaladsdk.config2.ConfigLoader;
import com.xiaomi.utils.TaskExecutor;
import com.xiaomi.utils.core.startup.SdkBootstrap;

/**
 * This class is used to initial ad sdk.
 */
public abstract class MiAdManager {
    private static Context appContext;
    private static String appId;
    private static String channelId;
    private static boolean debugEnabled = false;

    /**
     * Interface to init ad sdk.
     *
     * @param context context
     * @param appId   appid
     */
    public static void applicationInit(Context context, String appId) {
        // Stores an empty string, not null, as the channel id.
        applicationInit(context, appId, "");
    }

    /**
     * Init ad sdk.
     *
     * @param context   context
     * @param appId     appid
     * @param channelId channel id
     */
    public static void applicationInit(Context context, String appId, String channelId) {
        // Checked before any field is assigned, so a rejected call leaves earlier values in place;
        // channelId is not checked and may be null.
        if (TextUtils.isEmpty(appId) || context == null) {
            throw new IllegalArgumentException("context or AppId cannot be null or empty");
        }

        // Fields are set before the steps below, so the getters already return this call's values
        // while those steps run.
        MiAdManager.appContext = context;
        MiAdManager.appId = appId;
        MiAdManager.channelId = channelId;

        SdkBootstrap.getInstance().start();
        initBlacklistConfig(context, appId);
        initAdModules(context);
    }

    public static Context getContext() {
        return appContext;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static void enableDebug() {
        // Nothing here clears this flag once it is set.
        debugEnabled = true;
    }

    public static boolean isDebug() {
        return debugEnabled;
    }

    private static void initBlacklistConfig(final Context context, final String appId) {
        // Both calls run in this order inside one task handed to TaskExecutor, so requestConfig
        // always follows init.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ConfigRequest.getInstance().init(context, appId);
                ConfigRequest.getInstance().requestConfig(false);
            }
        });
    }

    /**
     * Runs on the calling thread, unlike the blacklist config above.
     */
    private static void initAdModules(Context context) {
        ConfigLoader.getInstance().init(context);
        ConfigLoader.getInstance().refreshConfig();
    }

    /**
     * Set default config string of server policy.
     *
     * @param config default config string.
     * @param force  flag passed on with the config.
     * @throws Exception if the config cannot be applied.
     */
    public static void setDefaultConfig(String config, boolean force) throws Exception {
        ConfigRequest.getInstance().setDefaultConfig(config, force);
    }

    /**
     * Add a adapter at runtime.
     *
     * @param className        name of this adapter.
     * @param packageFullClass fully class name with the package path.
     */
    public static void addAdapterClass(String className, String packageFullClass) {
        AdapterRegistry.getInstance().registerAdapter(className, packageFullClass);
    }
}
