// Stand-in for the analytics SDK's action (com.xiaomi.analytics.Action): a named set of params.
package com.xiaomi.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class Action {
    private final String mName;
    private final Map<String, String> mParams = new LinkedHashMap<>();

    Action(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public Action addParam(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public Map<String, String> getParams() {
        return mParams;
    }
}
