/*
 * Serves rule and text reads from a read-only backup database unpacked from a zip in the app
 * assets. Until RulePreference records a finished copy, each read first streams the zip entry with
 * the database name to a temp file, syncs it and renames it over the database file, then marks the
 * copy done and starts a TransferTask. Reads go through run, which opens one shared handle counted
 * by mCount and closes it when the last caller releases it. A successful transfer reported to
 * mListener schedules UpdateDispatcher through TaskManager.uiDelay after 3000 ms.
 */
package com.galrator.v2.rule.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galrator.common.GalraTorContext;
import com.galrator.utils.EngineLog;
import com.galrator.utils.IOUtils;
import com.galrator.utils.TaskManager;
import com.galrator.v2.rule.task.UpdateDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class RuleDbBackUpHelper implements IRuleReader {
    private static final String TAG = "RuleDbBackUpHelper";
    private static final String RULE_DB_ZIP = "mi_junk_bak.zip";
    private static final String RULE_BAK_DB_TEMP = "mi_junk_bak.temp";
    private static final String RULE_BAK_DB_NAME = "mi_junk_bak.db";
    /**
     * Double-checked lazy singleton; volatile so another thread never sees a half-built instance.
     */
    private volatile static RuleDbBackUpHelper sInstance;
    /**
     * Serialises the asset copy so only one thread unpacks the file; the handle and its count are
     * guarded separately by the monitor on this.
     */
    private final Object mCopyLock = new Object();
    private final TransferTask.TransferListener mListener = success -> {
        if (success) {
            TaskManager.uiDelay(() -> UpdateDispatcher.execute(null), 3000L);
        }
    };
    private volatile SQLiteDatabase mDatabase;
    /**
     * Number of callers currently holding mDatabase; read and written only inside
     * synchronized(this).
     */
    private int mCount;

    private RuleDbBackUpHelper() {
        TransferTask.execute(mListener);
    }

    public static RuleDbBackUpHelper getInstance() {
        if (sInstance == null) {
            synchronized (RuleDbBackUpHelper.class) {
                if (sInstance == null) {
                    sInstance = new RuleDbBackUpHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * The copy flag is checked before and after taking mCopyLock, so the common case takes no lock
     * and two racing callers copy only once. A failed copy leaves the flag unset, so the next read
     * tries again.
     */
    private void checkAndCopy(TransferTask.TransferListener listener) {
        if (RulePreference.isCopyFinished()) {
            return;
        }
        synchronized (mCopyLock) {
            if (RulePreference.isCopyFinished()) {
                return;
            }
            EngineLog.d("checkAndCopy,start copy");
            long mStartTime = System.currentTimeMillis();
            boolean ok = copyFromAssets();
            long mEndTime = System.currentTimeMillis();
            EngineLog.d("checkAndCopy,end copy,result=" + ok + ",time:" + (mEndTime - mStartTime) + "ms");
            if (ok) {
                RulePreference.setCopyFinished();
                TransferTask.execute(listener);
            }
        }
    }

    /**
     * The handle is closed only when the last holder releases it: two overlapping run calls raise
     * mCount to 2, and the first close leaves it open at 1.
     */
    private void closeDatabase() {
        synchronized (this) {
            --this.mCount;
            if (this.mCount == 0 && this.mDatabase != null) {
                if (this.mDatabase.isOpen()) {
                    this.mDatabase.close();
                }
                this.mDatabase = null;
            }
        }
    }

    /**
     * Data goes to a temp file first and replaces the database file only after it has been synced,
     * so a half-written copy never sits at the database path. Returns the rename result; any
     * exception is logged and gives false.
     */
    private boolean copyFromAssets() {
        FileOutputStream fos = null;
        ZipInputStream zis = null;
        try {
            Context context = GalraTorContext.getContext();
            File tempFile = context.getDatabasePath(RULE_BAK_DB_TEMP);
            fos = new FileOutputStream(tempFile);
            zis = new ZipInputStream(context.getAssets().open(RULE_DB_ZIP));
            ZipEntry entry = zis.getNextEntry();
            // Directories and entries with other names are skipped; the loop stops after the first
            // entry named RULE_BAK_DB_NAME has been copied in full, or when the zip has no more
            // entries.
            while (entry != null) {
                if (entry.isDirectory()) {
                    zis.closeEntry();
                    entry = zis.getNextEntry();
                } else if (RULE_BAK_DB_NAME.equals(entry.getName())) {
                    byte[] buf = new byte[4096];
                    int len = 0;
                    while ((len = zis.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    break;
                } else {
                    zis.closeEntry();
                    entry = zis.getNextEntry();
                }
            }
            // Forces the written bytes to storage before the rename makes them the live database.
            fos.getFD().sync();
            File file = getDatabaseFile();
            if (file.exists()) {
                file.delete();
            }
            return tempFile.renameTo(getDatabaseFile());
        } catch (Exception e) {
            Log.e(TAG, "copyFromAssets error:" + e.getMessage());
        } finally {
            IOUtils.closeQuietly(fos);
            IOUtils.closeQuietly(zis);
        }
        return false;
    }

    /**
     * A new read-only handle is opened when nobody holds one or the current one is missing or
     * closed; each call must be matched by one closeDatabase.
     */
    private SQLiteDatabase openDatabase() {
        synchronized (this) {
            if (this.mCount == 0 || this.mDatabase == null || !this.mDatabase.isOpen()) {
                this.mDatabase = SQLiteDatabase.openDatabase(getDatabaseFile().getPath(), null, SQLiteDatabase.OPEN_READONLY);
            }
            ++this.mCount;
            return mDatabase;
        }
    }

    /**
     * Exceptions from the action are logged and defaultV returned; closeDatabase in finally runs
     * on both paths, keeping mCount balanced. If openDatabase itself throws, the exception leaves
     * run and mCount is unchanged, because the count is raised only after a successful open.
     */
    private <V> V run(Result<V> action, V defaultV) {
        checkAndCopy(mListener);
        SQLiteDatabase db = openDatabase();
        try {
            return action.get(db);
        } catch (Exception e) {
            Log.e(TAG, "run error:" + e.getMessage());
        } finally {
            closeDatabase();
        }
        Log.e(TAG, "run default:" + defaultV);
        return defaultV;
    }

    /**
     * Reports false at once when a transfer is already recorded. Otherwise it ensures the copy
     * with the same double check as checkAndCopy and starts a transfer with the caller's listener;
     * a failed copy falls through to report false.
     */
    public void checkNeedTransfer(TransferTask.TransferListener listener) {
        if (RulePreference.isTransferred()) {
            TransferTask.onTransfer(listener, false);
            return;
        } else if (RulePreference.isCopyFinished()) {
            TransferTask.execute(listener);
            return;
        }
        synchronized (mCopyLock) {
            if (RulePreference.isCopyFinished()) {
                TransferTask.execute(listener);
                return;
            }
            EngineLog.d("checkNeedTransfer,start copy");
            long mStartTime = System.currentTimeMillis();
            boolean ok = copyFromAssets();
            long mEndTime = System.currentTimeMillis();
            EngineLog.d("checkNeedTransfer,end copy,result=" + ok + ",time:" + (mEndTime - mStartTime) + "ms");
            if (ok) {
                RulePreference.setCopyFinished();
                TransferTask.execute(listener);
                return;
            }
        }
        TransferTask.onTransfer(listener, false);
    }

    public File getDatabaseFile() {
        return GalraTorContext.getContext().getDatabasePath(RULE_BAK_DB_NAME);
    }

    @Override
    public List<Rule> getRules(int type1, List<String> pkgList) {
        return run(db -> RuleDbOpHelper.getRules(db, type1, pkgList), Collections.emptyList());
    }

    @Override
    public Map<Integer, String> getTexts(Set<Integer> type2List) {
        return run(db -> RuleDbOpHelper.getTexts(db, type2List), Collections.emptyMap());
    }

    /**
     * One database action that run executes with the shared handle; exceptions it throws become
     * run's default value.
     */
    interface Result<V> {
        V get(SQLiteDatabase db);
    }
}
