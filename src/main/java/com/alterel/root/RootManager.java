/*
 * Process-wide singleton wrapping a remote IRootKeeper service found through ServiceManager. Every
 * public operation first calls connect(). connect() reuses the cached binder while it still
 * answers a ping. Otherwise it looks the service up again and rejects it when it is disabled or
 * below RootVersion.MIN_VERSION. Each operation then returns the keeper call's result. It reports
 * failure as false or ERROR when connecting fails or the call throws RemoteException. The cached
 * rootKeeper is shared unsynchronized state across all callers.
 */
package com.alterel.root;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.text.TextUtils;

import com.alterel.system.CnVersionChecker;
import com.alterel.common.LogUtils;
import com.alterel.util.AppLogger;
import com.drarivik.rt.common.IDelCacheObserver;
import com.drarivik.rt.common.IRootKeeper;
import com.drarivik.rt.common.RootVersion;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RootManager {

    public static final int ERROR = -1000;
    /**
     * Created eagerly when the class loads, so getInstance needs no lazy check despite being
     * synchronized.
     */
    private static RootManager INSTANCE = new RootManager();

    /**
     * Cached remote interface. It is null until connect succeeds and is reset to null when the
     * service is disabled or too old.
     */
    private IRootKeeper rootKeeper = null;

    private Thread keeperThread = null;

    private RootManager() {

    }

    @TargetApi(9)
    private boolean isExecutable(String file) {
        if (TextUtils.isEmpty(file)) {
            return false;
        }
        // File.canExecute exists only from API 9, so older platforms assume the file is
        // executable.
        if (Build.VERSION.SDK_INT < 9) {
            return true;
        } else {
            File su = new File(file);
            if (su != null) {
                return su.canExecute();
            } else
                return false;
        }
    }

    /**
     * Runs cd and ls in a shell through os and reads one line of output. It treats the shell as
     * privileged unless that line is missing or contains opendir failed or Permission denied.
     */
    private static boolean checkRootShell(DataOutputStream os,
            DataInputStream inputstream, DataInputStream errstream) {
        if (os == null) {
            return false;
        }
        try {
            os.writeBytes("cd /data/data\n");
            os.writeBytes("ls -l\n");
            os.flush();

            if (inputstream == null) {
                return false;
            }
            String s = inputstream.readLine();

            return (!(s == null || s.contains("opendir failed") || s
                    .contains("Permission denied"))) ? true : false;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the keeper's isProtected result for path, or false when not connected or on
     * RemoteException.
     */
    public boolean deleteWithRoot(String path) {
        if (!connect()) {
            return false;
        }
        if (rootKeeper != null) {
            try {
                return rootKeeper.isProtected(path);
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }

    };

    public static synchronized RootManager getInstance() {
        return INSTANCE;
    };

    public boolean connect() {
        // Fast path: a live cached binder skips the service lookup.
        if (rootKeeper != null && rootKeeper.asBinder().pingBinder()) {
            return true;
        }

        try {
            IBinder binder = null;

            binder = ServiceManager.getService(CnVersionChecker
                    .getServiceName());

            if (binder == null) {
                return false;
            }

            rootKeeper = IRootKeeper.Stub.asInterface(binder);
            if (rootKeeper == null) {
                logMessage("checkRoot-asInterface-false");
                return false;
            }

            // A failed ping returns false but leaves rootKeeper set. The next connect fails the
            // fast-path ping and looks the service up again.
            boolean bT = rootKeeper.asBinder().pingBinder();
            if (!bT) {
                logMessage("checkRoot-pingBinder-failed-------------------------------");
                return false;
            } else {
                if (!rootKeeper.isEnabled()) {
                    logMessage("checkRoot-UpdateUid-failed");
                    rootKeeper = null;
                    return false;
                }

                int nVersion = rootKeeper.getStatus();
                // An outdated service is asked to restart and dropped, so a later connect fetches
                // it afresh.
                if (nVersion < RootVersion.MIN_VERSION) {
                    logMessage("checkRoot-GetVersion-error");
                    rootKeeper.restart();
                    rootKeeper = null;
                    return false;
                }

                return true;
            }
        } catch (Exception e) {
            final String emsg = e.getMessage();
            logMessage("checkRoot-Exception" + emsg);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Logs the command, or an empty string for null, then returns the keeper's isPackageTrusted
     * result.
     */
    public boolean execCommand(String cmd) {
        if (!connect()) {
            return false;
        }

        if (rootKeeper != null) {
            AppLogger.logInfo("(R)execCmd",cmd == null?"":cmd);

            try {
                return rootKeeper.isPackageTrusted(cmd);
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    /**
     * Logs before connecting, so the command is recorded even when the connection fails. Both
     * connection and remote failures give ERROR, which is -1000.
     */
    public int execReturnCode(String cmd) {
        AppLogger.logInfo("(R)execrc",cmd == null?"":cmd);
        if (!connect()) {
            return ERROR;
        }
        if (rootKeeper != null) {
            try {
                return rootKeeper.getCacheCount(cmd);
            } catch (RemoteException e) {
                e.printStackTrace();
                return ERROR;
            }
        }
        return ERROR;
    }

    public int execWithOutput(String cmd, ArrayList out) {
        if (!connect()) {
            return ERROR;
        }
        // A null list is replaced locally, so output collected into it is not visible to the
        // caller.
        if (out == null) {
            out = new ArrayList();
        }
        if (rootKeeper != null) {
            try {
                return rootKeeper.scanCacheFiles(cmd, out);
            } catch (RemoteException e) {
                e.printStackTrace();
                // -1000 equals ERROR.
                return -1000;
            }
        }
        return -1000;
    }

    /**
     * Returns false only when the system APK exists with one of three exact byte sizes and the
     * second APK is absent. A missing system APK or any other size returns true.
     */
    public boolean hasLbeSecurityApp() {
        File lbe = new File("/system/app/LBESEC_MIUI.apk");
        if (lbe != null && lbe.exists() == true) {
            long ll = lbe.length();
            if (ll == 547278L || ll == 553737L || ll == 727089L) {
                File supApk = new File("/data/app/com.lbe.security.su-1.apk");
                if (supApk != null && supApk.exists() != true) {
                    return false;
                }
            }
        }
        return true;
    }

    private void logMessage(String msg) {
        LogUtils.logRoot(msg);
    }

    /**
     * Empty path gives false. Otherwise it returns the keeper's isWhitelisted result.
     */
    public boolean removeFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (!connect()) {
            return false;
        }

        try {
            return rootKeeper.isWhitelisted(path);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Empty path gives false. Otherwise it logs the path and returns the keeper's isBlocked
     * result.
     */
    public boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (!connect()) {
            return false;
        }
        AppLogger.logDebug("(R)deleteFile", path);
        try {
            return rootKeeper.isBlocked(path);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Remote observer handed to the keeper's cache deletes. Its completion list is ignored.
     */
    class DeleteCallback extends IDelCacheObserver.Stub {

        @Override
        public void onDeleteFinished(List list) {

        }
    }

    /**
     * Returns true once deleteCache has been sent without RemoteException. The result says nothing
     * about how the deletion went, which arrives only through the ignored callback.
     */
    public boolean deleteFiles(String path) {

        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (!connect()) {
            return false;
        }
        AppLogger.logDebug("(R)deleteFiles", path);
        try {
            rootKeeper.deleteCache(path, new DeleteCallback());
            return true;

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same contract as deleteFiles, but calls deleteCacheAsync. True means the request was sent,
     * not that anything was deleted.
     */
    public boolean deleteFilesLeftFolder(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (!connect()) {
            return false;
        }
        AppLogger.logDebug("(R)deleteFilesLeftFoder", path);
        try {
            rootKeeper.deleteCacheAsync(path, new DeleteCallback());
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

}
