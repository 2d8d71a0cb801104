/*
 * Static helpers for an Activity and an Intent. Reflection reads the Activity's private referrer
 * field and calls an int flag method on an Intent, and two checks gate work on the activity being
 * neither finishing nor destroyed. Reflection failures are logged and swallowed, so callers get an
 * empty or false result rather than an exception.
 */
package app.util2;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

public abstract class ActivityUtils {

    public static final String[] launcherPackages = new String[] {
    		"com.miui.home", 
    		"com.mi.android.globallauncher"    		
    };
    
    public static void setMiuiFlags(Intent intent) {
    	
        Class intentClass = intent.getClass();
        try {
            // getMethod finds only public methods, inherited ones included; when none matches, the
            // exception is logged and the intent is left unchanged.
            Method addMiuiFlags = intentClass.getMethod("addMiuiFlags", int.class);
            addMiuiFlags.invoke(intent, 16);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.d("IVANDEBUG", "reflect addMiuiFlag error: " + e);
        }
        
    }
    
    public static String getReferrer(Activity activity) {
		String referrer = "";
		try	{
			
			// The private field is looked up as declared on Activity itself, so it is found
			// whatever subclass is passed. A failure keeps the empty-string default, but a null
			// field value comes back as null.
			referrer = (String) ReflectionUtils.getFieldValueFromClass(activity, Activity.class, "mReferrer");
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return referrer;
	}
    
    public static boolean isActivityAlive(Activity activity) {
    	
	        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
	   
    }
    
    public static boolean isReferrerIn(Activity activity, String... referrers) {
        if (referrers == null || referrers.length == 0) {
            return false;
        }
        ArrayList arrayList = new ArrayList(Arrays.asList(referrers));
        String referrer = null;
        try {
            referrer = (String) ReflectionUtils.getFieldValueFromClass(activity, Activity.class, "mReferrer");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing or empty referrer never matches, even if an empty string is among the
        // candidates.
        return !TextUtils.isEmpty(referrer) && arrayList.contains((referrer));
    }

    public static boolean runOnUiThreadIfAlive(Activity activity, Runnable runnable) {
        boolean alive = activity != null && !activity.isDestroyed() && !activity.isFinishing();
        if (alive) {
            // runOnUiThread runs the runnable at once when already on the UI thread and otherwise
            // posts it; the return value tells the caller whether it was handed over at all.
            activity.runOnUiThread(runnable);
        }
        return alive;
    }
 
}
