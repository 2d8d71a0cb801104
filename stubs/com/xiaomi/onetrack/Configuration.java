// Stand-in for the OneTrack statistics SDK's configuration (com.xiaomi.onetrack.Configuration).
package com.xiaomi.onetrack;

public class Configuration {
    private final String mAppId;
    private final String mAdEventAppId;
    private final String mChannel;
    private final OneTrack.Mode mMode;

    private Configuration(Builder b) {
        mAppId = b.appId;
        mAdEventAppId = b.adEventAppId;
        mChannel = b.channel;
        mMode = b.mode;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAdEventAppId() {
        return mAdEventAppId;
    }

    public String getChannel() {
        return mChannel;
    }

    public OneTrack.Mode getMode() {
        return mMode;
    }

    public static class Builder {
        private String appId;
        private String adEventAppId;
        private String channel;
        private OneTrack.Mode mode = OneTrack.Mode.APP;

        public Builder setAppId(String id) {
            appId = id;
            return this;
        }

        public Builder setAdEventAppId(String id) {
            adEventAppId = id;
            return this;
        }

        public Builder setChannel(String c) {
            channel = c;
            return this;
        }

        public Builder setExceptionCatcherEnable(boolean enable) {
            return this;
        }

        public Builder setMode(OneTrack.Mode m) {
            mode = m;
            return this;
        }

        public Builder setAutoTrackActivityAction(boolean enable) {
            return this;
        }

        public Builder setUseCustomPrivacyPolicy(boolean custom) {
            return this;
        }

        public Builder setGAIDEnable(boolean enable) {
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
