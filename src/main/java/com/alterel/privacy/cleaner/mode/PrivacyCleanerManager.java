package com.alterel.privacy.cleaner.mode;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CallLog;

import com.alterel.privacy.cleaner.mode.AbstractCleaner.CLEANER_TYPE;
import com.alterel.sdk.IAppPrivacyCallback;
import com.alterel.sdk.IBrowserPrivacyCallback;
import com.alterel.sdk.ICallPrivacyCallback;
import com.alterel.sdk.IHistoryPrivacyCallback;
import com.alterel.sdk.IPrivacyDataCallback;
import com.alterel.sdk.ISMSPrivacyCallback;

/**
 * Privacy scan of the clean service: reads the messages (content://sms) and the call log through
 * their content providers and reports each item to the binder callback of the scan. The
 * browser, history and app-data kinds have no provider on this system and report no items.
 */
public class PrivacyCleanerManager {
    private static final Uri SMS_URI = Uri.parse("content://sms");

    private final Context mContext;
    private CLEANER_TYPE mType = CLEANER_TYPE.ALL;
    private IAppPrivacyCallback mAppCallback;
    private IBrowserPrivacyCallback mBrowserCallback;
    private ICallPrivacyCallback mCallCallback;
    private IHistoryPrivacyCallback mHistoryCallback;
    private IPrivacyDataCallback mDataCallback;
    private ISMSPrivacyCallback mSmsCallback;

    public PrivacyCleanerManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setCallback(IAppPrivacyCallback callback) {
        mAppCallback = callback;
    }

    public void setCallback(IBrowserPrivacyCallback callback) {
        mBrowserCallback = callback;
    }

    public void setCallback(ICallPrivacyCallback callback) {
        mCallCallback = callback;
    }

    public void setCallback(IHistoryPrivacyCallback callback) {
        mHistoryCallback = callback;
    }

    public void setCallback(IPrivacyDataCallback callback) {
        mDataCallback = callback;
    }

    public void setCallback(ISMSPrivacyCallback callback) {
        mSmsCallback = callback;
    }

    /**
     * The providers are looked up when the scan runs; nothing to prepare.
     */
    public void initFactory() {
    }

    public void setCleanerType(CLEANER_TYPE type) {
        mType = type;
    }

    public void startScan() throws RemoteException {
        switch (mType) {
            case SMS_CLEANER:
                scanSms();
                break;
            case CALLLOG_CLEANER:
                scanCallLog();
                break;
            case ALL:
                if (mDataCallback != null) {
                    mDataCallback.onStartScan(CLEANER_TYPE.ALL.ordinal());
                }
                scanSms();
                scanCallLog();
                if (mDataCallback != null) {
                    mDataCallback.onPrivacyDataScanFinish();
                }
                break;
            case BROWSER_CLEANER:
                if (mBrowserCallback != null) {
                    mBrowserCallback.onStartScan(0);
                    mBrowserCallback.onPrivacyDataScanFinish();
                }
                break;
            case HISTORY_CLEANER:
                if (mHistoryCallback != null) {
                    mHistoryCallback.onStartScan(0);
                    mHistoryCallback.onPrivacyDataScanFinish();
                }
                break;
            case APP_DATA_CLEANER:
                if (mAppCallback != null) {
                    mAppCallback.onStartScan(0);
                    mAppCallback.onPrivacyDataScanFinish();
                }
                break;
            default:
                break;
        }
    }

    private void scanSms() throws RemoteException {
        int type = CLEANER_TYPE.SMS_CLEANER.ordinal();
        try (Cursor cursor = mContext.getContentResolver().query(SMS_URI,
                new String[]{"_id", "thread_id", "address", "body", "date", "type"}, null, null, "date DESC")) {
            int count = cursor == null ? 0 : cursor.getCount();
            if (mSmsCallback != null) {
                mSmsCallback.onStartScan(count);
            }
            int index = 0;
            while (cursor != null && cursor.moveToNext()) {
                String address = cursor.getString(2);
                if (mSmsCallback != null) {
                    if (mSmsCallback.onScanItem(address, ++index)) {
                        break;
                    }
                    mSmsCallback.onFindPrivacyItem(type, cursor.getInt(0), address, cursor.getString(3),
                            cursor.getLong(4), address, cursor.getInt(5));
                }
                if (mDataCallback != null) {
                    mDataCallback.onFindSMSPrivacyItem(type, address, address, cursor.getInt(5),
                            cursor.getInt(1), cursor.getString(3), address);
                }
            }
            if (mSmsCallback != null) {
                mSmsCallback.onFindPrimePrivacyData(type, 0, count);
            }
        } catch (SecurityException ignored) {
        }
        if (mSmsCallback != null) {
            mSmsCallback.onPrivacyDataScanFinish();
        }
    }

    private void scanCallLog() throws RemoteException {
        int type = CLEANER_TYPE.CALLLOG_CLEANER.ordinal();
        try (Cursor cursor = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE},
                null, null, CallLog.Calls.DATE + " DESC")) {
            int count = cursor == null ? 0 : cursor.getCount();
            if (mCallCallback != null) {
                mCallCallback.onStartScan(count);
            }
            int index = 0;
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(0);
                String name = cursor.getString(1);
                if (mCallCallback != null) {
                    if (mCallCallback.onScanItem(number, ++index)) {
                        break;
                    }
                    mCallCallback.onFindPrivacyItem(type, number, name, cursor.getInt(2), null, null);
                }
                if (mDataCallback != null) {
                    mDataCallback.onFindCallPrivacyItem(type, name, number, cursor.getInt(2),
                            String.valueOf(cursor.getLong(3)), null);
                }
            }
            if (mCallCallback != null) {
                mCallCallback.onFindPrimePrivacyData(type, null, count);
            }
        } catch (SecurityException ignored) {
        }
        if (mCallCallback != null) {
            mCallCallback.onPrivacyDataScanFinish();
        }
    }
}
