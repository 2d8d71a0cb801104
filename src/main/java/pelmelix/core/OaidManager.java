/*
 * Fetches the OAID from one of two bindable services and reports it through an OaidCallback.
 * requestOaid takes the coolpadService path when isFreemeCoolpadDevice holds, and the
 * creatorService path otherwise. Each path queries at once if its service is already connected;
 * otherwise it binds and starts a thread that polls the volatile service field every 100 ms for up
 * to 5000 ms. Service fields and bound flags are written by the ServiceConnection callbacks and
 * cleared by the unbind methods that release calls. The callback therefore runs either on the
 * caller's thread or on a polling thread.
 */
package pelmelix.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.android.creator.IdsSupplier;

import text.StringUtils;

public final class OaidManager {
    /**
     * The static entry points delegate to this single instance; the constructor is private.
     */
    public static final OaidManager INSTANCE = new OaidManager();
    /**
     * These fields are volatile because the connection callbacks write them while polling threads
     * read them.
     */
    private static volatile IdsSupplier creatorService;
    private static volatile boolean creatorBound = false;
    private static volatile CoolpadService coolpadService;
    private static volatile boolean coolpadBound = false;

    private static final ServiceConnection creatorConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            creatorService = IdsSupplier.Stub.asInterface(service);
            // The bound flag reflects whether asInterface returned a non-null proxy.
            creatorBound = creatorService != null;
        }

        public void onServiceDisconnected(ComponentName name) {
            creatorService = null;
            creatorBound = false;
        }
    };

    private static final ServiceConnection coolpadConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            coolpadService = CoolpadService.CoolpadServiceStub.asInterface(service);
            coolpadBound = coolpadService != null;
        }

        public void onServiceDisconnected(ComponentName name) {
            coolpadService = null;
            coolpadBound = false;
        }
    };

    public interface OaidCallback {
        void onOaidResult(String result);
        void onOaidError(String error);
    }

    public static void requestOaid(Context context, OaidCallback callback) {
        if (INSTANCE.isFreemeCoolpadDevice()) {
            INSTANCE.requestCoolpadOaid(context, callback);
        } else {
            INSTANCE.requestCreatorOaid(context, callback);
        }
    }

    public static void release(Context context) {
        INSTANCE.unbindCreatorService(context);
        INSTANCE.unbindCoolpadService(context);
    }

    private OaidManager() {}

    private final void requestCreatorOaid(Context context, OaidCallback callback) {
        // The field is read once into a local, so a disconnect that nulls it between the check and
        // the call cannot affect this request.
        IdsSupplier supplier = creatorService;
        if (creatorBound && supplier != null) {
            try {
                callback.onOaidResult(supplier.getOAID());
            } catch (Exception e) {
                callback.onOaidError("Failed to get Creator : " + e.getMessage());
            }
        } else if (!bindCreatorService(context)) {
            callback.onOaidError("Failed to bind CreatorService");
        } else {
            startCreatorWaitThread(callback);
        }
    }

    /**
     * Polls up to 50 times at 100 ms intervals. elapsed counts only sleep time, so time spent in
     * getOAID or in thread scheduling lengthens the real wait. An interrupt during sleep ends the
     * wait with an error.
     */
    private final void startCreatorWaitThread(OaidCallback callback) {
        new Thread(() -> {
            int elapsed = 0;

            while (elapsed < 5000) {
                IdsSupplier supplier = creatorService;
                if (creatorBound && supplier != null) {
                    try {
                        callback.onOaidResult(supplier.getOAID());
                    } catch (Exception e) {
                        callback.onOaidError("Failed to get Creator : " + e.getMessage());
                    }
                    return;
                }
                try {
                    Thread.sleep(100L);
                    elapsed += 100;
                } catch (InterruptedException e) {
                    callback.onOaidError("Interrupted while waiting for CreatorService");
                    return;
                }
            }
            callback.onOaidError("Timeout waiting for CreatorService connection");
        }).start();
    }

    private final boolean bindCreatorService(Context context) {
        // If the package is not installed, no bind is attempted and requestCreatorOaid reports a
        // bind failure.
        if (!isPackageInstalled(context, "com.android.creator")) return false;

        try {
            Intent intent = new Intent("android.service.action.msa");
            intent.setPackage("com.android.creator");
            intent.setComponent(new ComponentName("com.android.creator", "com.android.creator.CreatorService"));
            // true only means a connection was requested; the service itself arrives later through
            // creatorConnection.
            return context.bindService(intent, creatorConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            return false;
        }
    }

    private final void unbindCreatorService(Context context) {
        try {
            // Unbinds only once the connection callback has marked the service as bound;
            // exceptions from unbindService are ignored.
            if (creatorBound) {
                context.unbindService(creatorConnection);
                creatorBound = false;
                creatorService = null;
            }
        } catch (Exception ignored) {}
    }

    private final void requestCoolpadOaid(Context context, OaidCallback callback) {
        CoolpadService service = coolpadService;
        if (coolpadBound && service != null) {
            try {
                // The value for this app's package name is tried first, then the value for "0",
                // then the value for "oaid". A null result is still passed to onOaidResult. Both
                // fallback queries run even when the first succeeds, and each re-reads
                // coolpadService, which yields null if the service disconnected in between.
                String result = service.getValue(context.getPackageName());
                CoolpadService current = coolpadService;
                String zeroValue = current != null ? current.getValue("0") : null;
                current = coolpadService;
                String oaidValue = current != null ? current.getValue("oaid") : null;
                if (result == null) result = zeroValue != null ? zeroValue : oaidValue;
                callback.onOaidResult(result);
            } catch (Exception e) {
                callback.onOaidError("Failed to get Coolpad : " + e.getMessage());
            }
        } else if (!bindCoolpadService(context)) {
            callback.onOaidError("Failed to bind CoolpadService");
        } else {
            startCoolpadWaitThread(context, callback);
        }
    }

    /**
     * Same 50 × 100 ms polling as startCreatorWaitThread, using the three-key lookup from
     * requestCoolpadOaid.
     */
    private final void startCoolpadWaitThread(Context context, OaidCallback callback) {
        new Thread(() -> {
            int elapsed = 0;

            while (elapsed < 5000) {
                CoolpadService service = coolpadService;
                if (coolpadBound && service != null) {
                    try {
                        String result = service.getValue(context.getPackageName());
                        CoolpadService current = coolpadService;
                        String zeroValue = current != null ? current.getValue("0") : null;
                        current = coolpadService;
                        String oaidValue = current != null ? current.getValue("oaid") : null;
                        if (result == null) result = zeroValue != null ? zeroValue : oaidValue;
                        callback.onOaidResult(result);
                    } catch (Exception e) {
                        callback.onOaidError("Failed to get Coolpad : " + e.getMessage());
                    }
                    return;
                }
                try {
                    Thread.sleep(100L);
                    elapsed += 100;
                } catch (InterruptedException e) {
                    callback.onOaidError("Interrupted while waiting for CoolpadService");
                    return;
                }
            }
            callback.onOaidError("Timeout waiting for CoolpadService connection");
        }).start();
    }

    private final boolean bindCoolpadService(Context context) {
        if (!isPackageInstalled(context, "com.coolpad.deviceidsupport")) return false;

        try {
            ComponentName componentName = new ComponentName(
                    "com.coolpad.deviceidsupport",
                    "com.coolpad.deviceidsupport.DeviceIdService"
            );
            // The intent names an explicit component only, with no action, unlike the creator
            // bind.
            Intent serviceIntent = new Intent().setComponent(componentName);
            return context.bindService(serviceIntent, coolpadConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            return false;
        }
    }

    private final void unbindCoolpadService(Context context) {
        try {
            if (coolpadBound) {
                context.unbindService(coolpadConnection);
                coolpadBound = false;
                coolpadService = null;
            }
        } catch (Exception ignored) {}
    }

    /**
     * True when either of two build properties equals "FreemeOS" through
     * StringUtils.equalsIgnoreCase; a property that is missing or cannot be read comes back as
     * null and counts as no match.
     */
    public static final boolean isFreemeOs() {
        String freemeLabel = INSTANCE.getSystemProperty("ro.build.freeme.label");
        String freemeOsLabel = INSTANCE.getSystemProperty("ro.build.freemeos_label");

        return (freemeLabel != null && StringUtils.equalsIgnoreCase(freemeLabel, "FreemeOS", true)) ||
                (freemeOsLabel != null && StringUtils.equalsIgnoreCase(freemeOsLabel, "FreemeOS", true));
    }

    private final boolean isCoolpadDevice() {
        return StringUtils.equalsIgnoreCase(Build.MANUFACTURER, "Coolpad", true);
    }

    private final boolean isFreemeCoolpadDevice() {
        return isFreemeOs() && isCoolpadDevice();
    }

    /**
     * getPackageInfo throws when the package is not found, so any exception is treated as not
     * installed.
     */
    private final boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * SystemProperties is reached through reflection; because get is static, the receiver passed
     * to invoke is ignored. Any failure or non-String result gives null.
     */
    private final String getSystemProperty(String key) {
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            java.lang.reflect.Method getMethod = systemPropertiesClass.getMethod("get", String.class);
            Object result = getMethod.invoke(systemPropertiesClass, key);
            return result instanceof String ? (String) result : null;
        } catch (Exception e) {
            return null;
        }
    }
}
