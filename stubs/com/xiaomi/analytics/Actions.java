// Stand-in for the analytics SDK's action factory (com.xiaomi.analytics.Actions).
package com.xiaomi.analytics;

public class Actions {
    public static AdAction newAdAction(String event) {
        return new AdAction(event);
    }
}
