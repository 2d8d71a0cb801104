/*
 * Keeps the last clean time for each key and stores the whole map as one JSON string in private
 * shared preferences. The constructor loads and prunes stored entries, addHistory merges in new
 * times, and save writes everything back, so callers create, add, then save.
 */
package com.miui.optimizecenter.clean.cleanup;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CleanHistory {
    private HashMap<String, Long> lastCleanTimes = new HashMap<String, Long>();
    private Context context;

    public CleanHistory(Context context) {
        this.context = context;
        SharedPreferences prefs = this.context.getSharedPreferences("system_cache_clean_history", Context.MODE_PRIVATE);
        String data = prefs.getString("data", "");
        long current = System.currentTimeMillis();
        try {
            JSONObject json = new JSONObject(data);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                long lastTime = json.optLong(key, 0);
                // Entries stamped now or later are skipped, and the next check keeps only entries
                // under a day old. With a day of 86,400,000 ms, an entry 1 hour old is kept and
                // one 25 hours old is dropped, so it also leaves storage at the next save.
                if (lastTime >= current) {
                    continue;
                }
                if (current - lastTime < DateUtils.DAY_IN_MILLIS) {
                    lastCleanTimes.put(key, lastTime);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long getLastCleanTime(String key) {
        Long time = lastCleanTimes.get(key);
        // Keys that were never stored or were pruned read as 0.
        return time == null ? 0 : time;
    }

    public CleanHistory addHistory(Map<String, Long> map) {
        // A key that is already present is overwritten by the new time.
        lastCleanTimes.putAll(map);
        return this;
    }

    public void save() {
        JSONObject json = new JSONObject(lastCleanTimes);
        String data = json.toString();
        context.getSharedPreferences("system_cache_clean_history", Context.MODE_PRIVATE)
                .edit()
                .putString("data", data)
                .commit();
    }

    public static CleanHistory create(Context context) {
        return new CleanHistory(context);
    }
}
