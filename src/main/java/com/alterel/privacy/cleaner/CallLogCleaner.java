/*
 * Reads the device call log through the content resolver, groups its rows by phone number, and
 * deletes the call log rows of the groups the user has checked. scan goes through finishClean,
 * which resets the state and then runs queryCallLog. queryCallLog reads rows newest first, passes
 * each one to addItem and to the callback, fills in missing names, and rebuilds the visible list
 * from the current show type. Deletion runs on one background LoadThread started by startLoad and
 * reports through a progress listener. The cancelled flag can stop both the scan loop and the
 * delete loop, and each new scan or delete run resets it.
 */
package com.alterel.privacy.cleaner;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.text.TextUtils;

import com.alterel.common.AppLog;
import com.alterel.listener.TextTransformer;
import com.alterel.privacy.cleaner.mode.AbstractCleaner;
import com.alterel.privacy.scanitem.BasePrivacyInfo;
import com.alterel.privacy.scanitem.CallLogInfo;
import com.drarivik.cleaner.bean.CallLogItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallLogCleaner extends AbstractCleaner {

    Context context;

    /**
     * Groups keyed by the number string exactly as the provider returns it. addItem puts every
     * number it appends to allNumbers into this map, and the getters rely on that when they look
     * numbers up.
     */
    private Map<String, com.drarivik.cleaner.bean.CallLogGroup> itemsByNumber;

    /**
     * Numbers in the order they were first seen. Because the query sorts by date descending, this
     * puts the most recently called numbers first.
     */
    private List<String> allNumbers = null;

    /**
     * The part of allNumbers that matches showType, rebuilt only by setShowType. Index-based
     * getters such as getVisibleItem read from this list.
     */
    private List<String> visibleNumbers = null;

    /**
     * Non-null while a delete thread is running. It is read and written under lock, so at most one
     * LoadThread runs at a time.
     */
    private LoadThread loadThread = null;

    /**
     * Set by cancel or stop. queryCallLog checks it once per row and cleanCallLogs checks it once
     * per number.
     */
    private boolean cancelled = false;

    private Object lock = new Object();

    CALL_LOG_SHOW_TYPE showType = CALL_LOG_SHOW_TYPE.SHOW_TYPE_ALL;

    public CallLogCleaner(Context context) {
        super(CLEANER_TYPE.CALLLOG_CLEANER);
        this.context = context;
        itemsByNumber = new HashMap<>();
        allNumbers = new ArrayList<>();
        visibleNumbers = new ArrayList<>();
    }

    /**
     * Results come in HashMap key order, not in allNumbers order, so deletion order is not the
     * display order.
     */
    private List<String> getCheckedNumbers() {
        List<String> numbers = new ArrayList<>();
        for (String number : itemsByNumber.keySet()) {
            com.drarivik.cleaner.bean.CallLogGroup value = itemsByNumber.get(number);
            if (value.isChecked()) {
                numbers.add(number);
            }
        }
        return numbers;
    }

    public int getPendingSize() {
        return 0;
    }

    public int getCheckedCount() {
        return 0;
    }

    public int getCleanableSize() {
        return 0;
    }

    public int getCleanPriority() {
        return 1;
    }

    /**
     * Removes the first match from each list and the map entry. A number that is not present
     * changes nothing, but a null number throws on equals.
     */
    public void removeNumber(String number) {
        for (int i = 0; i < visibleNumbers.size(); i++) {
            if (number.equals(visibleNumbers.get(i))) {
                visibleNumbers.remove(i);
                break;
            }
        }

        for (int i = 0; i < allNumbers.size(); i++) {
            if (number.equals(allNumbers.get(i))) {
                allNumbers.remove(i);
                break;
            }
        }

        if (itemsByNumber.containsKey(number)) {
            itemsByNumber.remove(number);
        }

    }

    @Override
    public void finishClean() {
        cancelled = false;
        itemsByNumber.clear();
        allNumbers.clear();
        visibleNumbers.clear();
        if (callback != null) {
            callback.onStart(getType());
        }
        // On international builds no query runs; the callback gets one CallLogInfo with no count
        // set, followed at once by onFinish.
        if (miui.os.Build.IS_INTERNATIONAL_BUILD) {
            AppLog.log("GetCallLog-is not cn version,pass ");
            if (callback != null) {
                CallLogInfo info = new CallLogInfo(context);
                callback.onItemFound(getType(), info);
                callback.onFinish(getType());
            }
            return;
        }
        // The resolver built over this cleaner supplies names for groups whose rows carried no
        // cached name.
        queryCallLog(new CallLogNumberResolver(this));
    }

    @Override
    protected void startClean() {

    }

    @Override
    public void scan() {
        finishClean();
    }

    @Override
    public void clean() {
        startClean();
    }

    @Override
    public int getItemCount() {
        return allNumbers.size();
    }

    public CALL_LOG_SHOW_TYPE getShowType() {
        return showType;
    }

    /**
     * Adds up call counts, not groups. For example, two visible numbers with 3 and 5 calls give 8,
     * while getVisibleCount gives 2.
     */
    public int getVisibleSize() {
        int size = 0;
        for (int i = 0; i < visibleNumbers.size(); i++) {
            com.drarivik.cleaner.bean.CallLogGroup item = itemsByNumber.get(visibleNumbers.get(i));
            size += item.getCount();
        }
        return size;
    }

    public int getVisibleCount() {
        return visibleNumbers.size();
    }

    /**
     * Returns true when the visible list is empty.
     */
    public boolean isAllChecked() {
        for (int i = 0; i < visibleNumbers.size(); i++) {
            com.drarivik.cleaner.bean.CallLogGroup item = itemsByNumber.get(visibleNumbers.get(i));
            if (!(item.isChecked())) {
                return false;
            }
        }

        return true;
    }

    public void cancel() {
        cancelled = true;
    }

    private com.drarivik.cleaner.bean.CallLogGroup getItemByNumber(String number) {
        return itemsByNumber.get(number);
    }

    /**
     * Touches only visible groups. setAllChecked also changes groups hidden by the current filter,
     * and those still count for deletion.
     */
    public void setVisibleChecked(boolean check) {
        for (int i = 0; i < visibleNumbers.size(); i++) {
            com.drarivik.cleaner.bean.CallLogGroup item = itemsByNumber.get(visibleNumbers.get(i));
            item.setChecked(check);
        }
    }

    /**
     * The first row seen for a number fixes the group's date and call type. With date-descending
     * input, that is the latest call. Later rows only add to the group and fill in the name if it
     * is still empty.
     */
    private void addItem(CallLogItem item) {
        if (itemsByNumber.containsKey(item.getNumber())) {
            com.drarivik.cleaner.bean.CallLogGroup existingItem = itemsByNumber.get(item.getNumber());
            existingItem.addItem(item);
            if (existingItem.getName().equals("") && !item.getName().equals("")) {
                existingItem.setName(item.getName());
            }
        } else {
            com.drarivik.cleaner.bean.CallLogGroup newItem = new com.drarivik.cleaner.bean.CallLogGroup();
            newItem.addItem(item);
            newItem.setDate(item.getDate());
            newItem.setCallType(item.getCallType());
            newItem.setName(item.getName());
            newItem.setNumber(item.getNumber());
            itemsByNumber.put(item.getNumber(), newItem);
            allNumbers.add(item.getNumber());
        }

    }

    /**
     * First adds up the call counts of the checked groups for onStart, then deletes number by
     * number. The in-memory groups are left unchanged, so a rescan is needed to show the result.
     */
    private void cleanCallLogs(com.alterel.task.callback.CleanProgressListener progressListener) {
        List<String> numbers = getCheckedNumbers();
        int total = 0;
        for (String number : numbers) {
            com.drarivik.cleaner.bean.CallLogGroup item = getItemByNumber(number);
            if (item != null) {
                total += item.getCount();
            }
        }
        progressListener.onStart(total);
        for (String number : numbers) {

            // Returning here skips onFinish; LoadThread sends it instead when it sees the flag.
            if (cancelled) {
                return;
            }
            progressListener.onProgress(number, getItemByNumber(number).getCount());

            try {
                if (!TextUtils.isEmpty(number)) {
                    // Only the length of the number is logged.
                    AppLog.log("clean call log:" + Integer.toString(number.length()));
                }
                // Deletes every provider row whose number column equals this string exactly. A
                // failed delete is logged and the loop moves on to the next number.
                context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "number=?",
                        new String[]{
                                number
                        });
            } catch (Exception e) {
                AppLog.log(e.getLocalizedMessage());
                e.printStackTrace();
            }

        }
        progressListener.onFinish();
    }

    @Override
    public int getTotalSize() {
        // Skips empty numbers and numbers with no group, so they add nothing to the total.
        int size = 0;
        for (int i = 0; i < allNumbers.size(); i++) {
            String number = allNumbers.get(i);
            if (!TextUtils.isEmpty(number)) {
                com.drarivik.cleaner.bean.CallLogGroup item = itemsByNumber.get(number);
                if (item != null) {
                    size += item.getCount();
                }
            }

        }
        return size;
    }

    /**
     * Out-of-range indexes on either side return null instead of throwing.
     */
    public com.drarivik.cleaner.bean.CallLogGroup getVisibleItem(int index) {
        if (index >= visibleNumbers.size()) {
            return null;
        }

        if (index < 0) {
            return null;
        }

        return itemsByNumber.get(visibleNumbers.get(index));
    }

    /**
     * Returns false and rebuilds nothing when the type is unchanged. queryCallLog sets showType to
     * null first so that a rebuild always happens. CONTACTS keeps groups with a non-empty name;
     * UNKNOWN keeps groups whose name is the empty string.
     */
    public boolean setShowType(CALL_LOG_SHOW_TYPE type) {
        if (showType == type) {
            return false;
        }
        showType = type;
        visibleNumbers.clear();
        switch (type) {
            case SHOW_TYPE_ALL:
                visibleNumbers.addAll(allNumbers);
                break;
            case SHOW_TYPE_CONTACTS:
                for (int i = 0; i < allNumbers.size(); i++) {
                    if (!itemsByNumber.get(allNumbers.get(i)).getName().equals("")) {
                        visibleNumbers.add(allNumbers.get(i));
                    }
                }
                break;
            case SHOW_TYPE_UNKNOWN:
                for (int i = 0; i < allNumbers.size(); i++) {
                    if (itemsByNumber.get(allNumbers.get(i)).getName().equals("")) {
                        visibleNumbers.add(allNumbers.get(i));
                    }
                }
                break;
        }
        return true;
    }

    /**
     * The in-memory entry is removed even if the provider delete threw, so the list can drop a
     * number whose rows are still stored.
     */
    public void deleteNumber(String number) {
        try {
            if (!TextUtils.isEmpty(number)) {
                AppLog.log("clean group call log:" + Integer.toString(number.length()));
            }
            context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "number=?",
                    new String[]{
                            number
                    });
        } catch (Exception e) {
            AppLog.log(e.getLocalizedMessage());
            e.printStackTrace();
        }
        removeNumber(number);
    }

    public void setAllChecked(boolean check) {
        for (int i = 0; i < allNumbers.size(); i++) {
            com.drarivik.cleaner.bean.CallLogGroup item = itemsByNumber.get(allNumbers.get(i));
            item.setChecked(check);
        }
    }

    private class LoadThread extends Thread {

        com.alterel.task.callback.CleanProgressListener callback;

        public LoadThread(com.alterel.task.callback.CleanProgressListener callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // onFinish is sent here only when cleanCallLogs returned early on cancel. Clearing
            // loadThread under the lock lets the next startLoadThread begin a new run.
            cancelled = false;
            cleanCallLogs(callback);
            if (cancelled) {
                callback.onFinish();
            }
            synchronized (lock) {
                loadThread = null;
            }
        }

    }

    /**
     * The context argument is not used. If a delete thread is already running, the call does
     * nothing and this listener never receives events.
     */
    public void startLoad(Context context, com.alterel.task.callback.CleanProgressListener progressListener) {
        startLoadThread(progressListener);
    }

    private void startLoadThread(com.alterel.task.callback.CleanProgressListener progressListener) {
        synchronized (lock) {
            if (loadThread == null) {
                loadThread = new LoadThread(progressListener);
                loadThread.start();
            }
        }

    }

    /**
     * Needs context; callback may be null. It runs on the calling thread, and each row calls back
     * one at a time.
     */
    public void queryCallLog(TextTransformer contactNameResolver) {
        String strColumns[] = new String[]{
                CallLog.Calls._ID, CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER,
                CallLog.Calls.DATE, CallLog.Calls.TYPE
        };
        Uri uri = Uri.parse("content://call_log/calls");

        ContentResolver resolver = context.getContentResolver();
        Cursor mCursor = null;
        try {
            // On Samsung devices a non-empty "logtype" column means entries of logtype 300 are left out
            boolean isSamsung = false;
            if (Build.BRAND.toLowerCase().contains("samsung")) {
                Cursor samsungCursor = null;
                try {
                    // Probe query for the logtype column. If the provider does not know the
                    // column, the query throws, the catch logs it, and isSamsung stays false.
                    samsungCursor = resolver.query(uri, new String[]{
                            "logtype"
                    }, null, null, null);
                    if (samsungCursor != null) {
                        if (samsungCursor.getCount() > 0) {
                            isSamsung = true;
                        }
                    }
                    AppLog.log("GetCallLog-isSamsung-" + (isSamsung ? "true" : "false"));
                } catch (Exception t) {
                    AppLog.log("GetCallLog-error " + t.getMessage());
                } finally {
                    if (samsungCursor != null) {
                        try {
                            samsungCursor.close();
                        } catch (Exception dontcare) {
                            dontcare.printStackTrace();
                            AppLog.log("GetCallLog-error " + dontcare.getMessage());
                        } catch (Error err) {
                            err.printStackTrace();
                            AppLog.log("GetCallLog-error " + err.getMessage());
                        }
                    }
                }
            }

            String strSelection = null;
            // The filter applies only when the probe returned at least one row; otherwise every
            // row is read.
            if (Build.BRAND.toLowerCase().contains("samsung") && isSamsung) {
                strSelection = "logtype != 300";
            }

            // Newest first, which addItem depends on for each group's date and call type.
            mCursor = resolver.query(uri, strColumns, strSelection, null, "date desc");

            // With no rows, nothing is reported as found, but name resolution and onFinish still
            // run on whatever state is left.
            if (mCursor != null && mCursor.moveToFirst()) {
                int count = mCursor.getCount();
                AppLog.log("GetCallLog-query-count-" + Integer.toString(count));
                // A summary with the total row count is sent before any single row.
                CallLogInfo info = new CallLogInfo(context);
                info.setCount(count);

                if (callback != null) {
                    callback.onItemFound(getType(), info);

                }
                do {
                    CallLogItem item = new CallLogItem(
                            BasePrivacyInfo.INFO_TYPE.CALL_LOG_INFO);
                    item.setId(mCursor.getInt(0));
                    item.setName(mCursor.getString(1));
                    item.setNumber(mCursor.getString(2));
                    // The DATE column holds epoch milliseconds as text, formatted in the default
                    // time zone. The time pattern starts with a space, so date followed by time
                    // reads "yyyy-MM-dd HH:mm:ss".
                    Date date = new Date(Long.parseLong(mCursor.getString(3)));
                    SimpleDateFormat fdate = new SimpleDateFormat("yyyy-MM-dd");
                    item.setDate(fdate.format(date));
                    SimpleDateFormat ftime = new SimpleDateFormat(" HH:mm:ss");
                    item.setTime(ftime.format(date));
                    item.setCallType(mCursor.getInt(4));

                    // Checked after the item is built but before it is added, so the current row
                    // is dropped. Rows added so far are still filtered, and onFinish is still
                    // sent.
                    if (cancelled) {
                        break;
                    }
                    addItem(item);
                    if (callback != null) {
                        callback.onItemFound(getType(), item);
                    }
                } while (mCursor.moveToNext());
            }

            // Closes on the normal path; the finally block closes the cursor when an exception
            // skipped this.
            if (mCursor != null) {
                mCursor.close();
                mCursor = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLog.log("GetCallLog-error " + e.getMessage());
        } finally {
            if (mCursor != null) {
                try {
                    mCursor.close();
                } catch (Exception err) {
                    err.printStackTrace();
                } catch (Error err) {
                    err.printStackTrace();
                }
            }
        }

        // Only unnamed groups are passed to the resolver. A null result leaves the name empty, so
        // the group stays under SHOW_TYPE_UNKNOWN.
        for (int i = 0; i < allNumbers.size(); i++) {
            com.drarivik.cleaner.bean.CallLogGroup item = getItemByNumber(allNumbers.get(i));
            if (item.getName().equals("")) {
                String cName = contactNameResolver.transform(item.getNumber(), true);
                if (cName != null) {
                    item.setName(cName);
                }
            }
        }
        // Clearing showType keeps the equality check in setShowType from skipping the rebuild
        // after a fresh scan.
        CALL_LOG_SHOW_TYPE type = showType;
        showType = null;
        setShowType(type);
        if (callback != null) {
            callback.onFinish(getType());
        }
        AppLog.log("GetCallLog-completed");
    }

    /**
     * Same effect as cancel.
     */
    public void stop() {
        cancelled = true;
    }

    /**
     * The filters depend on each group's name after contact resolution: non-empty for CONTACTS,
     * empty for UNKNOWN.
     */
    public static enum CALL_LOG_SHOW_TYPE {
        SHOW_TYPE_ALL,
        SHOW_TYPE_CONTACTS,
        SHOW_TYPE_UNKNOWN
    }
}
