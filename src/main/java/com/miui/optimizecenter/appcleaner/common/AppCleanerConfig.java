/*
 * Holds the settings for one cleaner screen: resource ids for the exit dialog, title, color,
 * finish icon and result summary, plus a scan type, statistics category, intent action and an
 * int-to-int map. A nested Builder gathers values through chained calls, and build() hands them to
 * the constructor, which copies each field once. Public setters let a built config be changed
 * afterwards. Any int the builder never set stays 0 and any string stays null.
 */
package com.miui.optimizecenter.appcleaner.common;

import android.util.SparseIntArray;

public class AppCleanerConfig {
    /**
     * String resource id for the exit-confirm dialog message; like the other dialog fields, it is
     * 0 if never set.
     */
    private int dialogMsg;
    private int dialogTitle;
    private int dialogOk;
    private int dialogCancel;
    private int activityTitle;
    /**
     * Color resource id, filled by Builder.scanTextColor rather than by a builder method of the
     * same name.
     */
    private int mainColorResId;
    /**
     * Drawable resource id shown when the scan ends.
     */
    private int scanFinishStatusIcon;
    private String statCategory;
    /**
     * The factory uses 8192 and 16384 here, the same codes AppCleanBaseActivity maps to cleaner
     * types.
     */
    private int scanType;
    private int resultSummaryResId;
    /**
     * The constructor replaces this empty map with the builder's instance.
     */
    private SparseIntArray scanningItemRes = new SparseIntArray();
    private String action;

    public AppCleanerConfig(Builder builder) {
        this.dialogMsg = builder.dialogMsg;
        this.dialogTitle = builder.dialogTitle;
        this.dialogOk = builder.dialogOk;
        this.dialogCancel = builder.dialogCancel;
        this.activityTitle = builder.activityTitle;
        this.mainColorResId = builder.mainColorResId;
        this.scanFinishStatusIcon = builder.scanFinishStatusIcon;
        this.statCategory = builder.statCategory;
        this.scanType = builder.scanType;
        this.resultSummaryResId = builder.resultSummaryResId;
        // Shares the builder's map by reference, so later changes made through the builder are
        // also seen by this config.
        this.scanningItemRes = builder.scanningItemRes;
        this.action = builder.action;
    }

    public String getAction() {
        return action;
    }

    public int getActivityTitle() {
        return activityTitle;
    }

    public int getDialogCancel() {
        return dialogCancel;
    }

    public int getDialogMsg() {
        return dialogMsg;
    }

    public int getDialogOk() {
        return dialogOk;
    }

    public int getDialogTitle() {
        return dialogTitle;
    }

    public int getMainColorResId() {
        return mainColorResId;
    }

    public int getResultSummaryResId() {
        return resultSummaryResId;
    }

    public int getScanFinishStatusIcon() {
        return scanFinishStatusIcon;
    }

    public int getScanType() {
        return scanType;
    }

    /**
     * Returns the live map, so a caller's edits change this config.
     */
    public SparseIntArray getScanningItemRes() {
        return scanningItemRes;
    }

    public String getStatCategory() {
        return statCategory;
    }

    /**
     * Setters store values as given, without checks.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public void setActivityTitle(int activityTitle) {
        this.activityTitle = activityTitle;
    }

    public void setDialogCancel(int dialogCancel) {
        this.dialogCancel = dialogCancel;
    }

    public void setDialogMsg(int dialogMsg) {
        this.dialogMsg = dialogMsg;
    }

    public void setDialogOk(int dialogOk) {
        this.dialogOk = dialogOk;
    }

    public void setDialogTitle(int dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public void setMainColorResId(int mainColorResId) {
        this.mainColorResId = mainColorResId;
    }

    public void setResultSummaryResId(int resultSummaryResId) {
        this.resultSummaryResId = resultSummaryResId;
    }

    public void setScanFinishStatusIcon(int scanFinishStatusIcon) {
        this.scanFinishStatusIcon = scanFinishStatusIcon;
    }

    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    public void setScanningItemRes(SparseIntArray scanningItemRes) {
        this.scanningItemRes = scanningItemRes;
    }

    public void setStatCategory(String statCategory) {
        this.statCategory = statCategory;
    }

    /**
     * Fields that are never set keep their defaults: 0 for ints, null for action and statCategory,
     * and an empty map for scanningItemRes.
     */
    public static class Builder {
        private int dialogMsg;
        private int dialogTitle;
        private int dialogOk;
        private int dialogCancel;
        private int activityTitle;
        private int mainColorResId;
        private int scanFinishStatusIcon;
        private String statCategory;
        private int scanType;
        private int resultSummaryResId;
        private SparseIntArray scanningItemRes = new SparseIntArray();
        private String action;

        public Builder action(String action) {
            this.action = action;
            return this;
        }

        public Builder activityTitle(int activityTitle) {
            this.activityTitle = activityTitle;
            return this;
        }

        /**
         * May be called more than once; each config gets the current values, and every config
         * holds the builder's single map.
         */
        public AppCleanerConfig build() {
            return new AppCleanerConfig(this);
        }

        public Builder dialogCancel(int dialogCancel) {
            this.dialogCancel = dialogCancel;
            return this;
        }

        public Builder dialogMsg(int dialogMsg) {
            this.dialogMsg = dialogMsg;
            return this;
        }

        public Builder dialogOk(int dialogOk) {
            this.dialogOk = dialogOk;
            return this;
        }

        public Builder dialogTitle(int dialogTitle) {
            this.dialogTitle = dialogTitle;
            return this;
        }

        /**
         * Stores into resultSummaryResId, which is read back with getResultSummaryResId.
         */
        public Builder resultSummary(int resultSummary) {
            this.resultSummaryResId = resultSummary;
            return this;
        }

        public Builder scanFinishStatusIcon(int scanFinishStatusIcon) {
            this.scanFinishStatusIcon = scanFinishStatusIcon;
            return this;
        }

        /**
         * Sets mainColorResId, which is read back with getMainColorResId.
         */
        public Builder scanTextColor(int mainColorId) {
            this.mainColorResId = mainColorId;
            return this;
        }

        public Builder scanType(int scanType) {
            this.scanType = scanType;
            return this;
        }

        /**
         * Replaces the default empty map with the caller's instance; passing null leaves the
         * config holding null.
         */
        public Builder scanningItemRes(SparseIntArray res) {
            scanningItemRes = res;
            return this;
        }

        public Builder statCategory(String statCategory) {
            this.statCategory = statCategory;
            return this;
        }
    }
}
