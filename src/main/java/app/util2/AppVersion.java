/*
 * Reads this app's version code and name from the PackageManager once and keeps them in a
 * process-wide singleton reached through get or Companion.getOrCreate. The first call builds the
 * instance, so the context passed then decides the stored values and later contexts are ignored. A
 * null context or a failed package lookup leaves versionCode at -1 and versionName empty.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppVersion {
    private int versionCode = -1;
    public int getVersionCode() {
        return versionCode;
    }
    private String versionName = "";
    private static AppVersion instance = null;
    public static final Companion Companion = new Companion();
    private AppVersion(Context context) {
        if (null != context) {
            PackageManager manager = context.getPackageManager();
            PackageInfo info;
            try {
                info = manager.getPackageInfo(context.getPackageName(), 0);
                this.versionCode = info.versionCode;
                // String.valueOf turns a null versionName into the text "null" rather than leaving
                // the field null.
                this.versionName = String.valueOf(info.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    public static final class Companion {

        private Companion() {
        }

        public AppVersion getInstance() {
            return AppVersion.instance;
        }

        public void setInstance(AppVersion appVersion) {
            AppVersion.instance = appVersion;

        }

        /**
         * Locks on the Companion object, so concurrent first calls through here create only one
         * instance.
         */
        public synchronized AppVersion getOrCreate(Context context) {
            if (getInstance() == null) {
                setInstance(new AppVersion(context));
            }
            return getInstance();

        }
    }
    public static synchronized AppVersion get(Context context) {
        return Companion.getOrCreate(context);
    }
}
