/*
 * Data holder for one ad report. The Builder sets only the caller-supplied fields (action,
 * position, pkg, event, error, adIndex, ext). The remaining public device and app fields stay null
 * until ReportTask.populateBean fills them in before the report is sent.
 */
package com.xiaomi.miglobaladsdk.report;

public class AdReportBean {
    /**
     * Report action code; AdReportHelper sets "300" for page views and "500" for extension
     * reports.
     */
    public String action;
    public String position;
    public String pkg;
    public String appId;
    public String channelId;
    public String androidId;
    public String mcc;
    public String mnc;
    public String clientVersion;
    public String sdkVersion;
    /**
     * Kept as text because ReportTask stores String.valueOf(System.currentTimeMillis()) here.
     */
    public String timeMillis;
    public String model;
    public String gaid;
    public String language;
    public String buildSdkVersion;
    public String doNotTrack;
    public String buildType;
    public String miuiVersion;
    public String region;
    /**
     * Defaults to 0 when the builder never sets it; ReportTask adds it to the report only when it
     * is greater than 0.
     */
    public int event;
    public String error;
    /**
     * As with event, 0 means unset, and only values above 0 are sent.
     */
    public int adIndex;
    public String ext;

    /**
     * Copies only the seven builder fields, so appId, androidId, mcc, region and the other device
     * fields are null on a freshly built bean.
     */
    private AdReportBean(Builder builder) {
        this.action = builder.action;
        this.position = builder.position;
        this.pkg = builder.pkg;
        this.event = builder.event;
        this.error = builder.error;
        this.adIndex = builder.adIndex;
        this.ext = builder.ext;
    }

    /**
     * Labels here do not always match field names: action prints as "ac", appId as "appid", mcc
     * and mnc in capitals and ext as "mExt", and the int fields are quoted like strings.
     * ReportTask writes this text to the log.
     */
    public String toString() {
        return "AdReportBean{" +
                "ac='" + action + '\'' +
                ", position='" + position + '\'' +
                ", pkg='" + pkg + '\'' +
                ", appid='" + appId + '\'' +
                ", channelId='" + channelId + '\'' +
                ", androidId='" + androidId + '\'' +
                ", MCC='" + mcc + '\'' +
                ", MNC='" + mnc + '\'' +
                ", clientVersion='" + clientVersion + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", timeMillis='" + timeMillis + '\'' +
                ", model='" + model + '\'' +
                ", gaid='" + gaid + '\'' +
                ", language='" + language + '\'' +
                ", buildSdkVersion='" + buildSdkVersion + '\'' +
                ", doNotTrack='" + doNotTrack + '\'' +
                ", buildType='" + buildType + '\'' +
                ", miuiVersion='" + miuiVersion + '\'' +
                ", region='" + region + '\'' +
                ", event='" + event + '\'' +
                ", error='" + error + '\'' +
                ", adIndex='" + adIndex + '\'' +
                ", mExt='" + ext + '\'' +
                '}';
    }

    /**
     * Each setter returns the same Builder so calls can be chained. Fields left unset keep their
     * Java defaults, null for strings and 0 for ints.
     */
    public static class Builder {
        private String action;
        private String position;
        private String pkg;
        private int event;
        private String error;
        private int adIndex;
        private String ext;

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setEvent(int event) {
            this.event = event;
            return this;
        }

        public Builder setError(String error) {
            this.error = error;
            return this;
        }

        public Builder setPosition(String position) {
            this.position = position;
            return this;
        }

        public Builder setPkg(String pkg) {
            this.pkg = pkg;
            return this;
        }

        public Builder setAdIndex(int adIndex) {
            this.adIndex = adIndex;
            return this;
        }

        public Builder setExt(String ext) {
            this.ext = ext;
            return this;
        }

        /**
         * Each call creates a new bean from the builder's current values, so one builder can
         * produce several beans.
         */
        public AdReportBean build() {
            return new AdReportBean(this);
        }
    }
}
