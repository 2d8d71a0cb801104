/*
 * Gets the device's advertising identifier by picking one source from ROM checks, or from the
 * manufacturer name when those fail, and stores any non-empty result. Some sources read at once,
 * some run as thread-pool tasks, and some bind a service, read the id in the connection callback,
 * then unbind. Every path ends in saveOaid, directly or through onOaidResult, and saveOaid writes
 * only when the value differs from what getOaid returns. Errors are swallowed throughout, so a
 * failed lookup just leaves the stored value as it was.
 */
package pelmelix.core;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import pelmelix.common.PELMELIXContext;

public abstract class OaidProvider {
    /**
     * The SDK reports back on its own schedule; empty ids are dropped here and errors are ignored,
     * so failure stores nothing.
     */
    private static void fetchFromAsyncSdk(Context context) {
        OaidManager.requestOaid(context, new OaidManager.OaidCallback() {
            @Override
            public void onOaidResult(String oaid) {
                if (!TextUtils.isEmpty(oaid)) {
                    OaidProvider.onOaidResult(oaid);
                }
            }

            @Override
            public void onOaidError(String msg) {
            }
        });
    }

    private static void readGlobalOaid(Context context) {
        String oaid = null;
        try {
            // Any failure reading the global setting leaves oaid null, which sends control to the
            // fallback below.
            oaid = Settings.Global.getString(context.getContentResolver(), new String(OaidConstants.OAID_KEY));
        } catch (Throwable e) {
        }
        // an all-zero id means the value is unavailable, so fall back to the honor service
        if (TextUtils.isEmpty(oaid) || "00000000-0000-0000-0000-000000000000".equals(oaid)) {
            // That fallback waits on a latch for up to two seconds, so it runs as a pool task
            // rather than on the caller's thread.
            TaskExecutor.getThreadPool().addTask(() -> queryHonorOaid(context), "task");
        } else {
            saveOaid(oaid);
        }
    }

    /**
     * Empty input is ignored, and an id equal to the stored one causes no write and no flush.
     */
    private static void saveOaid(String oaid) {
        if (TextUtils.isEmpty(oaid)) {
            return;
        }
        if (!TextUtils.equals(getOaid(), oaid)) {
            PrefsStore store = new PrefsStore("tms");
            // The store name and key match those in getOaid, so later reads return this value.
            store.putString(new String(OaidConstants.OAID_KEY), oaid, true);
            try {
                // A failed flush is ignored; the value has already been put in the store.
                TaskExecutor.getScheduler().flush();
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Binds with flag 1, Context.BIND_AUTO_CREATE, so the service is created if needed; the id is
     * read once the connection is up, not when this method returns.
     */
    private static void bindOpenIdService(final Context context) {
        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
        intent.setPackage(new String(OaidConstants.OPENID_PACKAGE));
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    String oaid = IOpenDeviceIdentifier.Stub.asInterface(service).getIdentifier();
                    onOaidResult(oaid);
                } catch (Throwable e) {
                }
                try {
                    // The unbind sits in its own try, so the binding is released even when reading
                    // the id threw.
                    context.unbindService(this);
                } catch (Throwable e) {
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, 1);
    }

    /**
     * Calls a no-argument keyguard method by reflection; getDeclaredMethod finds only methods
     * declared on the runtime class itself, not inherited ones.
     */
    private static void readKeyguardOaid(Context context) {
        try {
            KeyguardManager keyguard = (KeyguardManager) context.getSystemService("keyguard");
            Method method = keyguard.getClass().getDeclaredMethod(new String(OaidConstants.OAID_METHOD));
            Object value = method.invoke(keyguard);
            if (value != null) {
                saveOaid(value.toString());
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Returns early when the SDK is unsupported, when ConfigManager2 reports abroad, or when no
     * application context exists; ROM checks come first, and the manufacturer name is used only
     * when none of them match.
     */
    public static void requestOaid() {
        try {
            if (!SdkSupport.isSupported()) {
                return;
            }
            if (ConfigManager2.isAbroad()) {
                return;
            }
            Context context = PELMELIXContext.getApplicaionContext();
            if (context == null) {
                return;
            }
            if (RomUtil.isMiui()) {
                queryXiaomiOaid(context);
            } else if (RomUtil.isLenovo() || RomUtil.isMotorola()) {
                // These two ROM checks share fetchOppoOaid with two of the manufacturer branches
                // below.
                fetchOppoOaid(context);
            } else if (RomUtil.isVivo()) {
                queryVivoOaid(context);
            } else if (!RomUtil.isMeizu()) {
                if (RomUtil.isOppo()) {
                    fetchOaidViaClient(context);
                } else if (RomUtil.isZte()) {
                    queryZteOaid(context);
                } else if (RomUtil.isSamsung()) {
                    querySamsungOaid(context);
                } else {
                    String manufacturer = DeviceInfo.getManufacturer();
                    // Manufacturer matching ignores case, so the same name written in upper or
                    // lower case takes the same branch.
                    if (manufacturer.equalsIgnoreCase("xiaomi")) {
                        queryXiaomiOaid(context);
                    } else if (manufacturer.equalsIgnoreCase("oppo")) {
                        fetchOppoOaid(context);
                    } else if (manufacturer.equalsIgnoreCase("vivo")) {
                        queryVivoOaid(context);
                    } else if (manufacturer.equalsIgnoreCase("OnePlus")) {
                        fetchOppoOaid(context);
                    } else if (manufacturer.equalsIgnoreCase("meizu")) {
                    } else {
                        if (manufacturer.equalsIgnoreCase("samsung")) {
                            querySamsungOaid(context);
                        } else if (manufacturer.equalsIgnoreCase(new String(OaidConstants.OPENID_BRAND))) {
                            bindOpenIdService(context);
                        } else if (manufacturer.equalsIgnoreCase(new String(OaidConstants.SETTINGS_BRAND))) {
                            readGlobalOaid(context);
                        } else if (manufacturer.equalsIgnoreCase("zte")) {
                            queryZteOaid(context);
                        } else if (OaidManager.isFreemeOs()) {
                            fetchFromAsyncSdk(context);
                        } else if (isKeyguardSupported(context)) {
                            readKeyguardOaid(context);
                        }
                    }
                }
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Returns an empty string when the SDK is unsupported or nothing is stored; saveOaid relies on
     * it to skip writes that change nothing.
     */
    public static String getOaid() {
        if (!SdkSupport.isSupported()) {
            return "";
        }
        PrefsStore store = new PrefsStore("tms");
        return store.getString(new String(OaidConstants.OAID_KEY), "");
    }

    /**
     * A null keyguard, a missing method or a null result, whose unboxing throws, all count as
     * unsupported.
     */
    private static boolean isKeyguardSupported(Context context) {
        try {
            KeyguardManager keyguard = (KeyguardManager) context.getSystemService("keyguard");
            if (keyguard == null) {
                return false;
            }
            Method method = keyguard.getClass().getDeclaredMethod(new String(OaidConstants.KEYGUARD_SUPPORT_METHOD));
            return ((Boolean) method.invoke(keyguard)).booleanValue();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Must run off the main thread: it binds a service and then blocks while waiting for the
     * connection's latch.
     */
    private static void queryHonorOaid(Context context) {
        String oaid = null;
        HonorOaidConnection connection = new HonorOaidConnection(context);
        try {
            Intent intent = new Intent();
            intent.setAction("com.hihonor.id.HnOaIdService");
            intent.setPackage("com.hihonor.id");
            context.bindService(intent, connection, 1);
            // If the wait times out, oaid takes whatever the connection holds, possibly null, and
            // that leads to the fallback below.
            connection.latch.await(2000, TimeUnit.MILLISECONDS);
            oaid = connection.oaid;
        } catch (Throwable th) {
        }
        // release runs after the try, so the connection is cleaned up whether or not binding or
        // waiting threw.
        connection.release();
        if (TextUtils.isEmpty(oaid) || "00000000-0000-0000-0000-000000000000".equals(oaid)) {
            // Unlike this method, the fallback does not wait; it stores the id later from its own
            // callback.
            bindOpenIdService(context);
        } else {
            saveOaid(oaid);
        }
    }

    /**
     * Shared by the callback-based sources; saveOaid filters out empty and unchanged ids.
     */
    static void onOaidResult(String oaid) {
        saveOaid(oaid);
    }

    /**
     * The request starts on a pool task tagged with the same key string as the other background
     * fetches.
     */
    private static void fetchOaidViaClient(Context context) {
        TaskExecutor.getThreadPool().addTask(new Runnable() {
                                                 @Override
                                                 public void run() {
                                                     try {
                                                         new OaidClient().request(context, new OaidClient.ResultListener() {
                                                             @Override
                                                             public void onResult(Object result, OaidClient client) {
                                                                 // The generic callback casts the result to String
                                                                 // and hands it to the overload below.
                                                                 onResult((String) result, client);
                                                             }

                                                             public void onResult(String oaid, OaidClient client) {
                                                                 try {
                                                                     // The overload takes the id from the client object,
                                                                     // not from its own oaid argument.
                                                                     onOaidResult(client.getOaid());
                                                                 } catch (Throwable th) {
                                                                 }
                                                             }
                                                         });
                                                     } catch (Throwable th) {
                                                     }
                                                 }
                                             }
                , new String(OaidConstants.OAID_KEY));
    }

    private static void fetchOppoOaid(final Context context) {
        TaskExecutor.getThreadPool().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    onOaidResult(OppoOaidReader.read(context));
                } catch (Throwable th) {
                    // Errors here print a stack trace, while the other background readers drop
                    // them silently.
                    th.printStackTrace();
                }
            }
        }, new String(OaidConstants.OAID_KEY));
    }

    /**
     * Binds an explicit package and class rather than an action, so it connects only where that
     * component exists; the read and unbind happen in the callback.
     */
    private static void querySamsungOaid(final Context context) {
        TMSLog.logInfo("O_D_M", (Object) "samsung oaid check");
        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    String oaid = SamsungOaidService.Stub.asInterface(service).getOAID();
                    onOaidResult(oaid);
                } catch (Throwable e) {
                }
                try {
                    context.unbindService(this);
                } catch (Throwable e) {
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, 1);
    }

    private static void queryVivoOaid(final Context context) {
        TaskExecutor.getThreadPool().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    onOaidResult(VivoOaidReader.read(context));
                } catch (Throwable th) {
                }
            }
        }, new String(OaidConstants.OAID_KEY));
    }

    private static void queryXiaomiOaid(Context context) {
        // Unlike most sources, this one reads on the caller's thread and stores the result at
        // once.
        saveOaid(XiaomiOaidReader.read(context));
    }

    private static void queryZteOaid(final Context context) {
        TaskExecutor.getThreadPool().addTask(new Runnable() {
                                                 @Override
                                                 public void run() {
                                                     Object instance = null;
                                                     try {
                                                         Constructor<?> ctor = Class.forName("android.app.ZteDeviceIdentifyManager").getDeclaredConstructor(new Class[]{Context.class});
                                                         ctor.setAccessible(true);
                                                         // If construction fails, instance stays null, and
                                                         // the lookup below then throws into its own catch.
                                                         instance = ctor.newInstance(new Object[]{context});
                                                     } catch (Exception e) {
                                                     }

                                                     if (TextUtils.isEmpty(null)) {
                                                         try {
                                                             Object oaid = instance.getClass().getMethod("getOAID", new Class[0]).invoke(instance, new Object[0]);
                                                             // A result that is not a String throws on the cast
                                                             // and is caught; only a non-empty id is stored.
                                                             if (!TextUtils.isEmpty((String) oaid)) {
                                                                 onOaidResult((String) oaid);
                                                                 return;
                                                             }
                                                             return;
                                                         } catch (Throwable th) {
                                                         }
                                                     }
                                                 }
                                             }
                , new String(OaidConstants.OAID_KEY));
    }
}
