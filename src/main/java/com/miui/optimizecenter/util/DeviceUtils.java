/*
 * Reports device and window traits such as status and navigation bar presence, gesture settings,
 * tablet and low-memory status, identifiers and margins, much of it read by reflection on hidden
 * platform classes and settings. The navigation bar answer is cached in a static field after the
 * first successful lookup. checkNavigationBar ties the checks together: a background task combines
 * hasNavigationBar with three gesture settings and, back on the main thread, marks the activity's
 * navigation bar translucent when all four line up.
 */
package com.miui.optimizecenter.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.identifier.EmptyIdentifierProvider;
import com.miui.optimizecenter.identifier.IdentifierProvider;

import app.digest.Digests;
import shared.ui.res.dimen.ResourceDimens;
import app.sysprops.SystemPropertiesUtils;

import app.flags.FeatureFlags;
import app.format.SizeFormatter;

import java.lang.ref.WeakReference;

public class DeviceUtils
{
    /**
     * Null until hasNavigationBar succeeds once; it is never cleared, so later calls return that
     * first answer.
     */
    private static Boolean navigationBarCache;
    
    /**
     * Looks up the platform status bar height dimension by name; when it is not found, identifier
     * 0, the caller's default n is returned.
     */
    public static int getStatusBarHeight(final Context context, final int n) {
        final int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            return context.getResources().getDimensionPixelSize(identifier);
        }
        return n;
    }
    
    public static boolean hasNavigationBar(final Context context) {
        if (DeviceUtils.navigationBarCache != null) {
            return DeviceUtils.navigationBarCache;
        }
        // Reaches the window manager service through hidden classes by reflection; from Android Q
        // the query also takes the context's display id.
        try {
            final Object windowService = ReflectUtils.invokeStaticMethod(Class.forName("android.os.ServiceManager"), "getService", new Class[] { String.class }, new Object[] { "window" });
            final Object windowManager = ReflectUtils.invokeStaticMethod(Class.forName("android.view.IWindowManager$Stub"), "asInterface", new Class[] { IBinder.class }, new Object[] { windowService });
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                DeviceUtils.navigationBarCache = (boolean)ReflectUtils.invokeMethodTyped(windowManager, Boolean.TYPE, "hasNavigationBar", null);
            }
            else {
                final int displayId = (int)ReflectUtils.invokePublicMethod(context, "getDisplayId", null);
                DeviceUtils.navigationBarCache = (boolean)ReflectUtils.invokeMethodTyped(windowManager, Boolean.TYPE, "hasNavigationBar", new Class[] { Integer.TYPE }, displayId);
            }
            return DeviceUtils.navigationBarCache;
        }
        catch (Exception ex) {
            Log.e("DeviceUtils", "reflect error while get navigationbar", (Throwable)ex);
            // Failures are not cached and report true, so the next call tries the reflection
            // again.
            return true;
        }
    }
    
    /**
     * Returns true when the global setting is 0 or unset, since 0 is also the default.
     */
    public static boolean isGestureLineHidden(final Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "hide_gesture_line", 0) == 0;
    }
    
    /**
     * Reads a global boolean setting through a hidden settings class by reflection; any failure
     * gives false.
     */
    public static boolean isForceFsgNavBar(final Context context) {
        try {
            return (boolean)ReflectUtils.invokeStaticMethod(Class.forName("android.provider.MiuiSettings$Global"), "getBoolean", new Class[] { ContentResolver.class, String.class }, new Object[] { context.getContentResolver(), "force_fsg_nav_bar" });
        }
        catch (Exception ex) {
            return false;
        }
    }
    
    public static boolean isGestureVersionThree(final Context context) {
        try {
            return (boolean)ReflectUtils.invokeStaticMethod(Class.forName("android.provider.MiuiSettings$Global"), "getBoolean", new Class[] { ContentResolver.class, String.class }, new Object[] { context.getContentResolver(), "use_gesture_version_three" });
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
    
    public static boolean isTablet() {
        return miui.os.Build.IS_TABLET;
    }
    
    public static void checkNavigationBar(final Activity activity) {
        new NavigationBarCheckTask(activity).execute(new Void[0]);
    }
    
    /**
     * International builds take EmptyIdentifierProvider's identifier, or an empty string on
     * failure; other builds use the MD5 hex of getDeviceId2's value, falling back to
     * IdentifierProvider when that is empty, as it is when identifiers are restricted.
     */
    public static String getDeviceUniqueId(final Context context) {
        String deviceId = "";
        if (miui.os.Build.IS_INTERNATIONAL_BUILD) {
            try {
                final String identifier = EmptyIdentifierProvider.getIdentifier(context);
                if (!TextUtils.isEmpty((CharSequence)identifier)) {
                    deviceId = identifier;
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else {
            final String rawDeviceId = AndroidUtils.getDeviceId2(context);
            if (!TextUtils.isEmpty((CharSequence)rawDeviceId)) {
                deviceId = SizeFormatter.toHexString(Digests.digestText(rawDeviceId, "MD5"));
            }
            if (TextUtils.isEmpty((CharSequence)deviceId)) {
                deviceId = IdentifierProvider.getIdentifier(context);
            }
        }
        return deviceId;
    }
    
    /**
     * Also true when getTotalMemoryMb fails, since its 0 is under the 4096 MB limit.
     */
    public static boolean isLowMemoryDevice() {
        return FeatureFlags.getLowEndFlag() || AndroidUtils.getTotalMemoryMb() <= 4096;
    }
    
    public static String getDeviceName() {
        return SystemPropertiesUtils.getProperty("ro.product.device", "unknown");
    }
    
    /**
     * Asks for margin dimension 1 when either flag is set and 2 otherwise; a result of 0 falls
     * back to the device_common_margin_start resource.
     */
    public static int getCommonMarginStart(final Resources resources, final boolean b, final boolean b2) {
        final int marginDimension = ResourceDimens.getMarginDimension(Application.getInstance(), (b || b2) ? 1 : 2);
        if (marginDimension == 0) {
            return resources.getDimensionPixelSize(R.dimen.device_common_margin_start);
        }
        return marginDimension;
    }
    
    public static String getUserAgent() {
        String property;
        if ((property = System.getProperty("http.agent")) == null) {
            property = "";
        }
        return property;
    }
    
    /**
     * Runs the four navigation checks off the main thread, holding the activity weakly so it can
     * still be collected while the task runs.
     */
    private static class NavigationBarCheckTask extends AsyncTask<Void, Void, Boolean>
    {
        WeakReference<Activity> activityRef;
        
        public NavigationBarCheckTask(final Activity referent) {
            this.activityRef = new WeakReference<Activity>(referent);
        }
        
        @Override
        protected void onPostExecute(final Boolean b) {
            super.onPostExecute(b);
            final Activity activity = this.activityRef.get();
            if (!ActivityLaunchUtil.isActivityAlive(activity)) {
                return;
            }
            // Only an explicit false sets the flag, which needs a navigation bar, isForceFsgNavBar
            // and isGestureVersionThree both true, and the hide_gesture_line setting at 0.
            if (Boolean.FALSE.equals(b)) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
        
        @Override
        protected Boolean doInBackground(final Void... array) {
            final Activity activity = this.activityRef.get();
            // False also when the activity was already collected, leaving onPostExecute's liveness
            // check to skip that case; otherwise true as soon as one check fails, skipping the
            // rest.
            return activity != null && (!DeviceUtils.hasNavigationBar((Context)activity) || !DeviceUtils.isForceFsgNavBar((Context)activity) || !DeviceUtils.isGestureVersionThree((Context)activity) || !DeviceUtils.isGestureLineHidden((Context)activity));
        }
    }
}
