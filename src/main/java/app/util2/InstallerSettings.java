/*
 * Reads and writes installer update settings through calls to one content provider. The
 * constructor keeps the application context and acquires the provider client once. Each accessor
 * then issues a named call on that client and reads one key from the returned Bundle. When the
 * client is absent, the Bundle is null or the call throws, the getters fall back to fixed defaults
 * and the setter does nothing.
 */
package app.util2;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.miui.optimizecenter.config.SecurityDebugConfig;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class InstallerSettings {
    public static final Companion Companion = new Companion(null);

    private final Context context;
    private ContentProviderClient providerClient;
    private boolean initialized;
    

    public InstallerSettings(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        // Keeping the application context avoids holding a shorter-lived context, such as an
        // Activity, for the lifetime of this object.
        this.context = context.getApplicationContext();
        initProvider();

    }

    private final void initProvider() {

        if (this.initialized == false) {
            Context context = this.context;
            if (context == null) {
                return;
            }

            // acquireContentProviderClient returns null when no provider serves this authority.
            // The null is stored, and every accessor then takes its default path.
            ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(Uri.parse("content://com.xiaomi.discover.preferences"));
            this.providerClient = client;
            // This is set even when the client is null, so a missing provider is not looked up
            // again by this instance.
            this.initialized = true;
            if (SecurityDebugConfig.debugEnabled == true) {
                Log.i("SystemInstallerSettings", "init: " + client);
            }

        }

    }

    public final int getAutoUpdate() {
        if (this.providerClient != null) {
		try {
		    ContentProviderClient contentProviderClient = this.providerClient;
		    Intrinsics.checkNotNull(contentProviderClient);
		    Bundle call = contentProviderClient.call("getAutoUpdate", null, null);
		    // A null Bundle makes checkNotNull throw, and the catch turns that into the -1
		    // default.
		    Intrinsics.checkNotNull(call);
		    return call.getInt("autoUpdate");
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    
	  }
        return -1;
    }

    public final boolean isMeteredUpdateConfirmNeeded() {

	if (this.providerClient != null) {
        try {
            ContentProviderClient contentProviderClient = this.providerClient;
            Intrinsics.checkNotNull(contentProviderClient);
            // A null Bundle throws at checkNotNull and ends in the false default, the same as a
            // missing client.
            Bundle call = contentProviderClient.call("isMeteredUpdateConfirmNeededByRegion", null, null);
            Intrinsics.checkNotNull(call);
            return call.getBoolean("isMeteredUpdateConfirmNeededByRegion");
        } catch (Exception e) {
            e.printStackTrace();
        }
      }
        return false;
    }

    public final boolean isMeteredUpdateAnswered() {
        if (providerClient != null) {
            try {
                ContentProviderClient contentProviderClient = providerClient;
                Intrinsics.checkNotNull(contentProviderClient);
                // The call name and the Bundle key differ. Here a null Bundle returns false
                // without throwing.
                Bundle call = contentProviderClient.call("isMeteredUpdateAnsweredV2", null, null);
                if (call != null) {
                    return call.getBoolean("isMeteredUpdateAnswered");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    public final void setAutoUpdate(int value) {

	if (this.providerClient != null) {
        try {
            ContentProviderClient contentProviderClient = this.providerClient;
            Intrinsics.checkNotNull(contentProviderClient);
            // The value travels as the string argument of the call, and the returned Bundle is
            // ignored.
            contentProviderClient.call("setAutoUpdate", String.valueOf(value), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
       }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
