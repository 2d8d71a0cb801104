// Stand-in for the analytics SDK tracker (com.xiaomi.analytics.Tracker): keeps the tracked actions
// in memory and logs them; sends nothing.
package com.xiaomi.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tracker {
    private final String mConfigKey;
    private final List<Action> mActions = Collections.synchronizedList(new ArrayList<>());

    Tracker(String configKey) {
        mConfigKey = configKey;
    }

    public void track(Action action) {
        mActions.add(action);
        Log.d("Tracker", mConfigKey + " " + action.getParams());
    }

    public List<Action> getActions() {
        synchronized (mActions) {
            return new ArrayList<>(mActions);
        }
    }
}
