/*
 * Sends one ad report to the Analytics tracker. The constructor runs on the caller's thread: it
 * fills the device and app fields of the given bean, gets the Analytics instance and turns the
 * bean into a ReportAction of key/value parameters. doInBackground then logs the bean and passes
 * that action to the tracker.
 */
package com.xiaomi.miglobaladsdk.report;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.miglobaladsdk.MiAdManager;
import com.xiaomi.utils.Commons;
import com.xiaomi.utils.LogUtil;
import com.xiaomi.utils.advertising.id.SdkBootstrap;

public class ReportTask extends AsyncTask<Void, Void, Void> {
    private ReportAction action;
    private Analytics analytics;

    /**
     * Order matters here: ReportAction reads the bean's fields once when it is constructed, so
     * populateBean must run first or the device fields would be sent as null.
     */
    public ReportTask(Context context, AdReportBean bean) {
        populateBean(context, bean);

        analytics = Analytics.getInstance(context);

        this.action = new ReportAction(bean);
    }

    /**
     * Overwrites the bean passed in, so the caller's object is changed. The timestamp is taken
     * here, when the task is created, not when the background work runs.
     */
    private void populateBean(Context context, AdReportBean bean) {
        bean.appId = MiAdManager.getAppId();
        bean.channelId = MiAdManager.getChannelId();
        bean.androidId = Commons.getAndroidId();
        bean.gaid = SdkBootstrap.getInstance().getGaid();
        bean.sdkVersion = "1.0";
        bean.buildSdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        bean.clientVersion = String.valueOf(Commons.getAppVersionCode(context));
        bean.miuiVersion = Commons.getMiuiVersion();
        bean.buildType = Commons.getBuildType();
        bean.model = Commons.getModel();
        bean.region = Commons.getRegion();
        bean.mcc = Commons.getMCC(context);
        bean.mnc = Commons.getMNC(context);

        // Joins language and country with an underscore, for example "en" and "US" give "en_US".
        bean.language = String.format("%s_%s", Commons.getLanguage(context), Commons.getCountry(context));

        bean.timeMillis = String.valueOf(System.currentTimeMillis());

        bean.doNotTrack = String.valueOf(SdkBootstrap.getInstance().getDoNotTrack());
    }

    /**
     * Does nothing if either field is missing. Otherwise it logs the bean's toString and tracks
     * the action under the "miglobaladsdk_test" tracker.
     */
    protected Void doInBackground(final Void... params) {
        if (analytics == null || action == null) {
            return null;
        }

        LogUtil.log("AdReportTask", "report task bean:" + action.bean.toString());

        analytics.getTracker("miglobaladsdk_test").track(action);
        return null;
    }

    public class ReportAction extends Action {
        private AdReportBean bean;

        /**
         * The first eighteen parameters are always added, even when their value is null. The last
         * five are added only when set: event or adIndex above 0, or pkg, error or ext non-empty.
         * For example, a page-view bean with event 0 and no ext carries neither "ev" nor "ext".
         */
        public ReportAction(AdReportBean bean) {
            this.bean = bean;
            addParam("ac", bean.action);
            addParam("mid", bean.appId);
            addParam("pos", bean.position);
            addParam("cid", bean.channelId);
            addParam("x", bean.androidId);
            addParam("gid", bean.gaid);
            addParam("av", bean.buildSdkVersion);
            addParam("vs", bean.clientVersion);
            addParam("v", bean.miuiVersion);
            addParam("sv", bean.sdkVersion);
            addParam("t", bean.buildType);
            addParam("mcc", bean.mcc);
            addParam("mnc", bean.mnc);
            addParam("r", bean.region);
            addParam("mod", bean.model);
            addParam("l", bean.language);
            addParam("dnt", bean.doNotTrack);
            addParam("at", bean.timeMillis);

            if (bean.event > 0) {
                addParam("ev", bean.event);
            }
            if (!TextUtils.isEmpty(bean.pkg)) {
                addParam("pkg", bean.pkg);
            }
            if (!TextUtils.isEmpty(bean.error)) {
                addParam("er", bean.error);
            }
            if (bean.adIndex > 0) {
                addParam("in", bean.adIndex);
            }
            if (!TextUtils.isEmpty(bean.ext)) {
                addParam("ext", bean.ext);
            }
        }
    }
}
