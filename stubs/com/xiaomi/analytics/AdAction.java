// Stand-in for the analytics SDK's ad action (com.xiaomi.analytics.AdAction).
package com.xiaomi.analytics;

public class AdAction extends Action {
    AdAction(String name) {
        super(name);
    }

    @Override
    public AdAction addParam(String key, String value) {
        super.addParam(key, value);
        return this;
    }
}
