/*
 * Obtains the advertising ID from Play services on a background thread and records why each
 * attempt succeeded or failed. fetchAdInfo checks the thread, the context, and the
 * com.android.vending and com.google.android.gms packages. It then binds the identifier service,
 * waits for its binder through AdIdConnection and reads the ID and limit flag through AdIdService.
 * saveDiag writes each outcome to the "tms" PrefStore as a code, message, time and cost, and
 * getAdId reads that code back to decide whether to retry. A separate cached ID is stored and read
 * under Keys.cachedAdIdKey, gated by FeatureChecker.
 */
package pelmelix.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import pelmelix.common.PELMELIXContext;

public abstract class GaidHelper {
    /**
     * Delays before the first and second retries in getAdId, so at most two retries run, with 13 s
     * of sleeping in total on top of the fetches themselves.
     */
    private static final long[] RETRY_DELAYS_MS = {3000L, 10000L};

    /**
     * These are the codes fetchAdInfo stores for a bind failure (6), a binder timeout (7), an
     * empty ID (9), and an all-zero ID with no limit flag and no permission gap (17).
     */
    private static boolean isRetryableCode(int code) {
        return 17 == code || 7 == code || 6 == code || 9 == code;
    }

    /**
     * Blocks up to 10 s waiting for the service, so it refuses to run on the main looper. Every
     * exit stores a diagnostic code through saveDiag, with cost measured in elapsed realtime from
     * entry. Only code 0 and the all-zero codes 15 to 17 return an AdIdInfo; every other path
     * returns null.
     */
    public static AdIdInfo fetchAdInfo() {
        long cost = SystemClock.elapsedRealtime();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            saveDiag(4, "", 0L);
            return null;
        }
        Context context = PELMELIXContext.getApplicaionContext();
        if (context == null) {
            saveDiag(3, "", 0L);
            return null;
        }
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo("com.android.vending", 0);
        } catch (Throwable t3) {
            saveDiag(5, t3.getClass().getSimpleName(), SystemClock.elapsedRealtime() - cost);
            return null;
        }
        // Only state 1 continues: 0 means the lookup failed, 3 is logged as notInstalledForUser
        // and 2 as disabled.
        int pkgState = getPackageState(pm, "com.google.android.gms");
        if (pkgState == 0) {
            saveDiag(12, "NameNotFound", SystemClock.elapsedRealtime() - cost);
            return null;
        }
        if (3 == pkgState) {
            saveDiag(13, "notInstalledForUser", SystemClock.elapsedRealtime() - cost);
            return null;
        }
        if (2 == pkgState) {
            saveDiag(13, "disabled", SystemClock.elapsedRealtime() - cost);
            return null;
        }
        AdIdConnection conn = new AdIdConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        try {
            // A missing service is stored as code 14; if resolveService itself throws, the check
            // is skipped and binding is still tried.
            if (pm.resolveService(intent, 0) == null) {
                saveDiag(14, "gms=" + getPackageVersion(pm, "com.google.android.gms"), SystemClock.elapsedRealtime() - cost);
                return null;
            }
        } catch (Throwable th) {
        }
        boolean bound;
        try {
            bound = context.bindService(intent, conn, 1);
        } catch (Throwable t2) {
            saveDiag(6, t2.getClass().getSimpleName(), SystemClock.elapsedRealtime() - cost);
            return null;
        }
        // Nothing was bound, so there is nothing to unbind on this path.
        if (!bound) {
            saveDiag(6, "bindService=false gms=" + getPackageVersion(pm, "com.google.android.gms"), SystemClock.elapsedRealtime() - cost);
            return null;
        }
        try {
            // Every path from here on, including the timeout, calls unbindService so the binding
            // is released, and ignores errors from the unbind.
            IBinder adBinder = conn.awaitBinder(10000L);
            if (adBinder == null) {
                saveDiag(7, "10000ms", SystemClock.elapsedRealtime() - cost);
                try {
                    context.unbindService(conn);
                    return null;
                } catch (Throwable th2) {
                    return null;
                }
            }
            AdIdService svc = new AdIdService(adBinder);
            String id = svc.getId();
            boolean limited = svc.isAdIdLimited(true);
            long cost2 = SystemClock.elapsedRealtime() - cost;
            if (TextUtils.isEmpty(id)) {
                saveDiag(9, "gms=" + getPackageVersion(pm, "com.google.android.gms"), cost2);
                try {
                    context.unbindService(conn);
                    return null;
                } catch (Throwable th3) {
                    return null;
                }
            }
            // An all-zero ID is still returned, with resolveDiagCode choosing the stored code;
            // getAdId treats it as invalid.
            if ("00000000-0000-0000-0000-000000000000".equals(id)) {
                saveDiag(resolveDiagCode(context, limited), buildDiagMessage(context, pm, limited), cost2);
            } else {
                saveDiag(0, "limit=" + (limited ? 1 : 0), cost2);
            }
            AdIdInfo adIdInfo = new AdIdInfo(id, limited);
            try {
                context.unbindService(conn);
                return adIdInfo;
            } catch (Throwable th4) {
                return adIdInfo;
            }
        } catch (Throwable t) {
            try {
                saveDiag(8, t.getClass().getSimpleName(), SystemClock.elapsedRealtime() - cost);
            } finally {
                try {
                    context.unbindService(conn);
                } catch (Throwable th5) {
                }
            }
            return null;
        }
    }

    /**
     * Returns -1 when no code has been stored or the store cannot be read.
     */
    public static int getDiagCode() {
        try {
            return new PrefStore("tms").getInt("GaidDiagCode", -1);
        } catch (Throwable th) {
            return -1;
        }
    }

    /**
     * Used only for all-zero IDs; example output: "limit=0 targetSdk=33 adIdPerm=1 gms=-".
     */
    private static String buildDiagMessage(Context context, PackageManager pm, boolean limited) {
        return "limit=" + (limited ? 1 : 0) + " targetSdk=" + getTargetSdk(context) + " adIdPerm=" + (hasAdIdPermission(context) ? 1 : 0) + " gms=" + getPackageVersion(pm, "com.google.android.gms");
    }

    /**
     * Returns "-" when the package is missing, has no version name, or the lookup throws, so
     * diagnostic strings never contain null.
     */
    private static String getPackageVersion(PackageManager pm, String packageName) {
        String versionName;
        boolean empty;
        try {
            versionName = pm.getPackageInfo(packageName, 0).versionName;
            empty = TextUtils.isEmpty(versionName);
        } catch (Throwable th) {
            return "-";
        }
        if (empty) {
            return "-";
        }
        return versionName;
    }

    /**
     * Writes only a valid ID, only when FeatureChecker allows it, and only when it differs from
     * the cached one. A duplicate causes no write and no SdkCore refresh, and refresh failures are
     * ignored.
     */
    public static void saveCachedAdId(String id) {
        if (isValidId(id) && FeatureChecker.isEnabled() && !TextUtils.equals(getCachedAdId(), id)) {
            new PrefStore("tms").putString(new String(Keys.cachedAdIdKey), id, true);
            try {
                SdkCore.getInstance().refresh();
            } catch (Throwable th) {
            }
        }
    }

    public static final class AdIdInfo {
        public final String id;
        public final boolean limitAdTracking;

        AdIdInfo(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }
    }

    private static final class AdIdConnection implements ServiceConnection {
        /**
         * Capacity 1: holds the single binder handed from onServiceConnected to the thread waiting
         * in awaitBinder.
         */
        private final LinkedBlockingQueue binderQueue;
        /**
         * Marks that awaitBinder has been called, not that the service is bound.
         */
        boolean bound;

        private AdIdConnection() {
            this.binderQueue = new LinkedBlockingQueue(1);
            this.bound = false;
        }

        /**
         * Single use: a second call throws IllegalStateException. Returns null if no binder
         * arrives within timeoutMs.
         */
        public IBinder awaitBinder(long timeoutMs) throws InterruptedException {
            if (this.bound) {
                throw new IllegalStateException();
            }
            this.bound = true;
            return (IBinder) this.binderQueue.poll(timeoutMs, TimeUnit.MILLISECONDS);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                this.binderQueue.put(binder);
            } catch (InterruptedException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Talks to the identifier service through raw Binder transactions. Each call writes the
     * interface token, transacts, and rethrows any remote exception via readException before
     * reading the reply.
     */
    private static final class AdIdService implements IInterface {
        private final IBinder remote;

        public AdIdService(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return this.remote;
        }

        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.remote.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        public boolean isAdIdLimited(boolean preference) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The flag is sent as an int, and any nonzero reply int reads as true.
                data.writeInt(preference ? 1 : 0);
                this.remote.transact(2, data, reply, 0);
                reply.readException();
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    /**
     * Scans this app's requestedPermissions; returns false when the list is null or the lookup
     * throws.
     */
    private static boolean hasAdIdPermission(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 4096);
            if (info.requestedPermissions != null) {
                for (String p : info.requestedPermissions) {
                    if ("com.google.android.gms.permission.AD_ID".equals(p)) {
                        return true;
                    }
                }
            }
        } catch (Throwable th) {
        }
        return false;
    }

    /**
     * Example: targetSdk 33 without the permission gives 15 whatever limited is; targetSdk 30 with
     * limited true gives 16; otherwise 17.
     */
    private static int resolveDiagCode(Context context, boolean limited) {
        if (getTargetSdk(context) >= 33 && !hasAdIdPermission(context)) {
            return 15;
        }
        if (limited) {
            return 16;
        }
        return 17;
    }

    /**
     * Returns a valid ID, the last fetched ID (possibly all-zero), or null. Retries happen only
     * while the stored diagnostic code is retryable, and the loop condition reads the code that
     * the latest fetchAdInfo just saved.
     */
    public static String getAdId() {
        AdIdInfo info = fetchAdInfo();
        if (info != null && isValidId(info.id)) {
            return info.id;
        }
        if (!isRetryableCode(getDiagCode())) {
            // A non-retryable result returns the all-zero ID as is, or null when nothing was
            // fetched.
            return info == null ? null : info.id;
        }
        int attempt = 0;
        do {
            if (attempt >= RETRY_DELAYS_MS.length) {
                break;
            }
            try {
                Thread.sleep(RETRY_DELAYS_MS[attempt]);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers can see it, and gives up with null.
                Thread.currentThread().interrupt();
                return null;
            }
            attempt++;
            Logger2.logRaw("GAD", "gaid retry " + attempt + "/" + RETRY_DELAYS_MS.length);
            info = fetchAdInfo();
            if (info != null && isValidId(info.id)) {
                // Overwrites the diagnostic with code 0 and the retry number, e.g. "retry=2
                // limit=0" after the 10 s retry succeeds.
                saveDiag(0, "retry=" + attempt + " limit=" + (info.limitAdTracking ? 1 : 0), 0L);
                return info.id;
            }
        } while (isRetryableCode(getDiagCode()));
        return info == null ? null : info.id;
    }

    /**
     * Example: a 36-character ID keeps only its first and last four characters around "****"; IDs
     * of 8 characters or fewer are fully hidden.
     */
    private static String maskId(String id) {
        if (TextUtils.isEmpty(id)) {
            return "<empty>";
        }
        if ("00000000-0000-0000-0000-000000000000".equals(id)) {
            return "<all-zero>";
        }
        if (id.length() <= 8) {
            return "****";
        }
        return id.substring(0, 4) + "****" + id.substring(id.length() - 4);
    }

    /**
     * Returns 0 on failure, which keeps resolveDiagCode from choosing 15.
     */
    private static int getTargetSdk(Context context) {
        try {
            return context.getApplicationInfo().targetSdkVersion;
        } catch (Throwable th) {
            return 0;
        }
    }

    /**
     * Returns 0 for a null manager, an empty name, null info or a failed lookup, and 3 when bit
     * 8388608 of info.flags is clear. It returns 2 when the enabled setting is 2, 3 or 4 or
     * info.enabled is false, and 1 otherwise.
     */
    public static int getPackageState(PackageManager pm, String packageName) {
        int appState2 = 0;
        if (pm != null && !TextUtils.isEmpty(packageName)) {
            ApplicationInfo info;
            try {
                info = pm.getApplicationInfo(packageName, 0);
                if (info == null) {
                    return 0;
                }
            } catch (Throwable th) {
                return appState2;
            }
            if ((info.flags & 8388608) == 0) {
                return 3;
            }
            appState2 = 2;
            // If reading the enabled setting throws, the result falls back to info.enabled.
            try {
                int appState = pm.getApplicationEnabledSetting(packageName);
                if (2 == appState || 3 == appState || 4 == appState) {
                    return 2;
                }
            } catch (Throwable th2) {
            }
            if (info.enabled) {
                appState2 = 1;
            }
        }
        return appState2;
    }

    public static boolean isValidId(String s) {
        return (TextUtils.isEmpty(s) || "00000000-0000-0000-0000-000000000000".equals(s)) ? false : true;
    }

    /**
     * Storage failures are swallowed, but the log line is still written, showing the cached ID
     * masked by maskId.
     */
    private static void saveDiag(int code, String message, long costMs) {
        try {
            PrefStore p = new PrefStore("tms");
            p.putInt("GaidDiagCode", code, true);
            p.putString("GaidDiagMsg", message == null ? "" : message, true);
            p.putLong("GaidDiagTime", System.currentTimeMillis(), true);
            p.putLong("GaidDiagCost", costMs, true);
        } catch (Throwable th) {
        }
        Logger2.logRaw("GAD", "gaid diag code=" + code + " detail=" + message + " cost=" + costMs + "ms cached=" + maskId(loadCachedAdId()));
    }

    /**
     * Returns an empty string when the feature is off, without reading storage.
     */
    public static String getCachedAdId() {
        if (!FeatureChecker.isEnabled()) {
            return "";
        }
        return new PrefStore("tms").getString(new String(Keys.cachedAdIdKey), "");
    }

    /**
     * Reads the cached ID without the FeatureChecker gate, for logging only, and returns an empty
     * string on any error.
     */
    private static String loadCachedAdId() {
        try {
            return new PrefStore("tms").getString(new String(Keys.cachedAdIdKey), "");
        } catch (Throwable th) {
            return "";
        }
    }

    public static void reportServiceMissing() {
        saveDiag(11, "", 0L);
    }

    public static void reportSkipped() {
        saveDiag(2, "", 0L);
    }
}
