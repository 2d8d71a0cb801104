/*
 * Keeps the time of the last clean for each key, stored as one JSON object in private shared
 * preferences. The constructor loads the stored map and drops stale entries, addHistory merges new
 * times, and save writes the whole map back, so later reads see only cleans from the past day.
 */
package cleanup;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CleanHistory {
    private Context context;
    /**
     * Maps each key to a clean time in epoch milliseconds; holds what survived loading plus
     * anything added since.
     */
    private HashMap<String, Long> history = new HashMap<String, Long>();

    public CleanHistory(Context context) {
        this.context = context;
        SharedPreferences preferences = context.getSharedPreferences("system_cache_clean_history", Context.MODE_PRIVATE);
        String content = preferences.getString("data", "");
        long currentTime = System.currentTimeMillis();
        try {
            JSONObject json = new JSONObject(content);
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                long value = json.optLong(key, 0);
                // Keep only entries from the last 24 hours
                if (value < currentTime && currentTime - value < DateUtils.DAY_IN_MILLIS) {
                    // A timestamp later than now is dropped as well; an entry stamped 25 hours ago
                    // fails the second test.
                    history.put(key, value);
                }
            }
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, so stored text that can't be parsed
            // leaves the history empty instead of failing.
            e.printStackTrace();
        }
    }

    public static CleanHistory create(Context context) {
        return new CleanHistory(context);
    }

    public CleanHistory addHistory(Map<String, Long> data) {
        // Existing keys are overwritten by the new times; returning this lets save be chained.
        history.putAll(data);
        return this;
    }

    public long getLastCleanTime(String key) {
        Long val = history.get(key);
        // Unknown or expired keys read as 0.
        return val == null ? 0 : val.longValue();
    }

    public void save() {
        JSONObject json = new JSONObject(history);
        SharedPreferences preferences = context.getSharedPreferences("system_cache_clean_history", Context.MODE_PRIVATE);
        // commit writes synchronously, and because only the filtered map is written, expired
        // entries are also removed from storage.
        preferences.edit().putString("data", json.toString()).commit();
    }
}
