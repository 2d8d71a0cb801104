/*
 * Collects static helpers that describe the running app and device: package name and version data
 * from the package manager, the data and backup directories from PathProvider, a channel id read
 * from external storage, update query parameters, CPU core detection and the cloud-filter switch.
 * getBackupDir builds on getDataDir. getChannelId keeps its result in the shared static channelId,
 * so later calls can skip the file. multiCore is computed once, during class initialization.
 */
package com.ixvatra.security;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.alterel.config.FeatureFlags;
import com.alterel.preferences.AppPreferences;
import com.ixvatra.security.update.DataVersionProvider;
import com.ixvatra.security.update.PathProvider;

import java.io.File;
import java.io.FileInputStream;

public class AppEnvironment
{

    /**
     * Builds a ComponentName from the context and its own class only to read its package back, so
     * the result is the package of the given context.
     */
    public static String getPackageName2(Context context)
    {
        ComponentName componentname = new ComponentName(context, context.getClass());
        return componentname.getPackageName();
    }

    public static String getAppPackageName()
    {
        Context context = MoSecurityApplication.getInstance().getApplicationContext();
        ComponentName componentname = new ComponentName(context, context.getClass());
        return componentname.getPackageName();
    }

    public static String getVersionNameWithCode(Context context)
    {
        android.content.pm.PackageInfo packageinfo;
        ComponentName componentname = new ComponentName(context, context.getClass());
        try
        {
            packageinfo = context.getPackageManager().getPackageInfo(componentname.getPackageName(), 0);
        }
        catch(Exception exception)
        {
            return null;
        }
        // Joins the name and the code as name(code); for example, versionName 5.5.1 with
        // versionCode 42 gives 5.5.1(42).
        return (new StringBuilder()).append(packageinfo.versionName).append("(").append(packageinfo.versionCode).append(")").toString();
    }

    public static String getVersionName(Context context)
    {
        PackageInfo packageinfo;
        ComponentName componentname = new ComponentName(context, context.getClass());
        try
        {
            packageinfo = context.getPackageManager().getPackageInfo(componentname.getPackageName(), 0);
        }
        catch(Exception exception)
        {
            return null;
        }
        return packageinfo.versionName;
    }

    public static int getVersionCode(Context context)
    {
        PackageInfo packageinfo;
        int i;
        ComponentName componentname = new ComponentName(context, context.getClass());
        try
        {
            packageinfo = context.getPackageManager().getPackageInfo(componentname.getPackageName(), 0);
        }
        catch(Exception exception)
        {
            return -1;
        }
        // A successful lookup returns the constant 5050500; only a failed lookup, caught above,
        // gives -1.
        i = (5050500);
        return i;
    }

    public static String getBackupDir()
    {
        // Appends backup/ straight onto the data path; getDataDir creates only the data directory,
        // not this subdirectory.
        return (new StringBuilder()).append(getDataDir()).append("backup/").toString();
    }

    public static String getDataDir()
    {
        String path;
        path = PathProvider.getInstance().getDataPath();
        // mkdirs reports failure by returning false, which is ignored here; the catch handles only
        // thrown exceptions, and the path is returned in either case.
        try
        {
            (new File((new StringBuilder()).append(path).append("/").toString())).mkdirs();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return path;
    }

    // Reads the channel id between '<' and '>' from alterel/channelx.txt and caches it.
    public static String getChannelId(Context context)
    {
        // Once a channel id has been parsed, it is returned without touching storage. channelId is
        // set only when both brackets are found, so a missing or malformed file makes each later
        // call read the file again.
        if(!channelId.equals(""))
            return channelId;
        String dirPath = (new StringBuilder()).append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/alterel/").toString();
        String filePath = (new StringBuilder()).append(dirPath).append("channelx.txt").toString();
        File file = new File(filePath);
        (new File(dirPath)).mkdirs();
        FileInputStream fileinputstream = null;
        try
        {
            fileinputstream = new FileInputStream(file);
            byte buffer[] = new byte[255];
            // Makes a single read of at most 255 bytes; anything beyond that is ignored, and bytes
            // that were not filled stay zero in the decoded string.
            fileinputstream.read(buffer);
            String content = new String(buffer);
            int start = content.indexOf("<");
            int end = content.indexOf(">");
            // For content x<abc>y, start is 1 and end is 5, which gives abc; if > comes before <,
            // substring throws and the empty catch leaves channelId unchanged.
            if (start != -1 && end != -1)
            {
                channelId = content.substring(start + 1, end);
            }
        }
        catch(Exception exception)
        {
        }
        finally
        {
            if(fileinputstream != null)
                try
                {
                    fileinputstream.close();
                }
                catch(Exception closeException) { }
        }
        return channelId;
    }

    /**
     * The query the engine's requests to the update server carry: the data version and the app.
     */
    public static String getUrlParams()
    {
        return "?ver=" + DataVersionProvider.getInstance().getDataVersion()
                + "&pkg=" + getAppPackageName();
    }

    public static boolean isMultiCore()
    {
        // A cpu1 directory under sysfs means the kernel lists at least a second core; if it is
        // absent, the device counts as single core.
        if(!(new File("/sys/devices/system/cpu/cpu1")).isDirectory())
            return false;
        return true;
    }

    public static boolean isCloudFilterEnabled()
    {
        // When the global flag bit is set, cloud filtering follows the user's EULA acceptance;
        // otherwise it is always on.
        if(FeatureFlags.isGlobalBit6Set())
        {
            return AppPreferences.getInstance(MoSecurityApplication.getInstance().getApplicationContext()).hasUserAllowedEula();
        }
        return true;
    }

    public static final String PROCESS_LIST_DB_NAME = "alterel_process_list.db";
    public static final String TABLE_PROCESS = "process";
    public static final String COLUMN_ROW_ID = "_id";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_FILE_PATH = "file_path";
    public static final String COLUMN_FLAG = "flag";
    public static final String ENCODING_UTF8 = "utf-8";
    public static final int CODE_263 = 263;
    public static final int CODE_264 = 264;
    public static final int CODE_265 = 265;
    public static final int CODE_272 = 272;
    public static final int CODE_273 = 273;
    public static final int CODE_274 = 274;
    public static final int CODE_275 = 275;
    public static final int VALUE_8 = 8;
    public static final int NO_VALUE = -1;
    public static final int BUILD_CODE = 50510478;
    public static final String VERSION_NAME = "5.5.1";
    public static final String CLEAR_FILTER_FILE_NAME = "clearprocess.filter";
    /**
     * Shared cache written by getChannelId; it is public and non-final, so other code can also
     * change it.
     */
    public static String channelId = "";
    public static boolean multiCore = isMultiCore();

}
