/*
 * Static helpers that build AdReportBean instances for specific report kinds and queue each one as
 * a ReportTask on TaskExecutor.
 */
package com.xiaomi.miglobaladsdk.report;

import android.text.TextUtils;

import com.xiaomi.miglobaladsdk.MiAdManager;
import com.xiaomi.utils.TaskExecutor;

/**
 * ad report
 *
 */
public class AdReportHelper {

    /**
     * A null bean is ignored. Any Throwable from creating or queuing the task is swallowed, so
     * reporting never throws to the caller.
     */
    public static void report(AdReportBean bean) {
        if (bean == null) {
            return;
        }
        try {
            TaskExecutor.execute(new ReportTask(MiAdManager.getContext(), bean), new Void[0]);
        } catch (Throwable e) {
        }
    }

    /**
     * A null or empty position sends nothing.
     */
    public static void reportPV(String position) {
        if (TextUtils.isEmpty(position)) {
            return;
        }
        AdReportBean bean = new AdReportBean.Builder().setAction("300").setPosition(position).build();
        report(bean);
    }

    /**
     * Both position and ext must be non-empty, otherwise nothing is reported.
     */
    public static void reportExtension(String position, String ext) {
        if (TextUtils.isEmpty(position) || TextUtils.isEmpty(ext)) {
            return;
        }
        AdReportBean bean = new AdReportBean.Builder()
                .setAction("500")
                .setPosition(position)
                .setExt(ext)
                .build();

        report(bean);
    }
}
