/*
 * Buffers analytics events in a shared static list and uploads them in batches. onEvent appends
 * each event under a lock and restarts a 20-second timer on the main thread, so a burst of events
 * is sent together once calls go quiet. When the timer fires, syncEvent drains the list on a
 * background thread, turns it into one JSON array and posts it with a salt, retrying once after a
 * minute.
 */
package com.miui.optimizecenter.analytics;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.miui.optimizecenter.config.ServerUrls;
import com.miui.optimizecenter.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import miui.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

public class Statistics {
    private static final String TAG = "Statistics";

    public static final boolean DEBUG = false;
    private static final int WHAT_SYNC = 1;

    public static final String URL = ServerUrls.getDataUrl();

    private static final String SALT = "YOUR_SIGN_SALT";
    /**
     * Written by caller threads and drained by the upload task, so it is only read or changed
     * while holding mLock.
     */
    private static ArrayList<Event> sCacheEvents = new ArrayList<Event>();
    private static Object mLock = new Object(); // 锁同步缓存区域。
    /**
     * Bound to the main looper, so the delayed sync always fires on the main thread whichever
     * thread called onEvent.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SYNC:
                    syncEvent();
                    break;
            }
        }
    };

    public static void onEvent(final Context context, String eventName, Map<String, String> values) {
        // On international builds events are dropped before caching, so nothing is ever uploaded.
        if (Build.IS_INTERNATIONAL_BUILD) {
            return;
        }

        Event event = new Event();
        event.event = eventName;
        event.values = values;
        event.time = System.currentTimeMillis();
        synchronized (mLock) {
            sCacheEvents.add(event);
        }
        // Removing the pending message first makes each new event push the upload back; events at
        // 0s and 15s are both sent at 35s.
        sHandler.removeMessages(WHAT_SYNC);
        sHandler.sendEmptyMessageDelayed(WHAT_SYNC, 20 * 1000);
    }

    private static void syncEvent() {
        new AsyncTask<Void, Void, Void>() {
            private ArrayList<Event> mEvents;

            @Override
            protected Void doInBackground(Void... voids) {
                synchronized (mLock) {
                    // Copying and clearing in one locked step hands this batch to the task; later
                    // events wait for the next sync.
                    mEvents = new ArrayList<Event>(sCacheEvents);
                    sCacheEvents.clear();
                }
                // The copy is never null; it is empty when an earlier task already drained the
                // list.
                if (mEvents == null || mEvents.size() == 0) {
                    return null;
                }
                try {
                    JSONArray array = new JSONArray();
                    for (Event event : mEvents) {
                        JSONObject json = new JSONObject();
                        json.put("id", event.event);
                        json.put("ts", event.time);
                        // A missing map becomes empty so "data" is always a JSON object.
                        if (event.values == null) {
                            event.values = new HashMap<>();
                        }
                        json.put("data", new JSONObject(event.values));
                        array.put(json);
                    }
                    String data = array.toString();
                    boolean retry = false;
                    // Made once per batch, so the retry sends the same id as the first attempt.
                    String tid = UUID.randomUUID().toString();
                    while (true) {
                        try {
                            Map<String, String> params = new HashMap<>();
                            params.put("data", data);
                            params.put("tid", tid);
                            params.put("ns", "sc");
                            String json = NetUtil.post(params, URL, SALT);
                            JSONObject result = new JSONObject(json);
                            // Only code 200 ends the loop; any other code or an exception falls
                            // through to the retry check.
                            if (result.optInt("code") == 200) {
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 失败后仅重试一次。
                        if (retry) {
                            break;
                        }
                        // The sleep blocks this pool thread for a minute; if the second attempt
                        // fails too, the batch is discarded, not put back in the cache.
                        retry = true;
                        Thread.sleep(60 * 1000);
                    }

                } catch (Exception e) {
                    // A JSON build error or an interrupted sleep also ends here, losing the batch.
                    e.printStackTrace();
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static class Event {
        private String event;
        private Map<String, String> values;
        private long time;
    }
}
