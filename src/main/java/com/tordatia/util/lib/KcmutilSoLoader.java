/*
 * Loads the kcmutilex native library through JunkUtils.loadLibrary, at most once per process,
 * using double-checked locking. doLoad returns true once a load has succeeded. A failure leaves
 * mLoaded false, so the next call tries again.
 */
package com.tordatia.util.lib;

import android.util.Log;

import com.tordatia.junk.util.JunkUtils;

public class KcmutilSoLoader
{

    private static Object mMutex;
    /**
     * Volatile so that a thread seeing true after another thread's load can return without taking
     * the lock.
     */
    private static volatile boolean mLoaded = false;
    public static final String LIB_NAME = "kcmutilex";

    public static boolean doLoad()
    {
        if(!mLoaded)
        {
            synchronized(mMutex)
            {
                // Checked again under the lock because another thread may have finished loading
                // while this one was waiting.
                if(!mLoaded)
                {
                    boolean flag;
                    try
                    {
                        Log.i("KcmutilSoLoader", "+++++++++++++doLoad kcmutilex");
                        String path  = getSoPath();
                        Log.i("KcmutilSoLoader", "-------------end doLoad :" + path);
                        flag = true;
                    }
                    catch(Exception exception)
                    {
                        flag = false;
                        exception.printStackTrace();
                    }
                    catch(Error error)
                    {
                        flag = false;
                        error.printStackTrace();
                    }
                    mLoaded = flag;
                    return flag;
                } else
                {
                    return true;
                }
            }
        } else
        {
            return true;
        }
    }

    public static String getSoPath()
    {
        return JunkUtils.loadLibrary("kcmutilex");
    }

    static 
    {
        // Created in the static initializer so the lock exists before any doLoad call synchronizes
        // on it.
        mMutex = new Object();
    }
}
