// Stand-in for the A/B test SDK's configuration (com.xiaomi.abtest.ABTestConfig).
package com.xiaomi.abtest;

public class ABTestConfig {
    private final String mAppName;
    private final String mUserId;
    private final String mDeviceId;

    private ABTestConfig(Builder b) {
        mAppName = b.appName;
        mUserId = b.userId;
        mDeviceId = b.deviceId;
    }

    public String getAppName() {
        return mAppName;
    }

    public static class Builder {
        private String appName;
        private String userId;
        private String deviceId;

        public Builder setAppName(String name) {
            appName = name;
            return this;
        }

        public Builder setUserId(String id) {
            userId = id;
            return this;
        }

        public Builder setDeviceId(String id) {
            deviceId = id;
            return this;
        }

        public Builder setDisableLoadTimer(boolean disable) {
            return this;
        }

        public Builder setLoadConfigInterval(int seconds) {
            return this;
        }

        public ABTestConfig build() {
            return new ABTestConfig(this);
        }
    }
}
