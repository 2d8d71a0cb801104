/*
 * Keeps the clean manager's rule language in step with the device locale. configLanuange reads the
 * manager's current language and maps the locale to a supported code through getBsetLang. Only
 * when the two differ does it call changeLang, which blocks the calling thread until the manager
 * reports the switch finished.
 */
package com.miui.optimizecenter.manager.engine.tencent;

import android.content.Context;
import android.util.Log;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import pelmelix.fg.creator.ManagerCreatorF;
import pelmelix.fg.module.cleanV2.CleanManager;
import pelmelix.fg.module.cleanV2.IUpdateCallBack;

public class PELMELIXLanuangeConfig {
    public static final String TAG = "PELMELIXLanuangeConfig";

    private static final String LANG_ZH = "zh";
    private static final String LANG_EN = "en";
    private static final String LANG_HI = "hi";//印地语

    public static void configLanuange(Context context) {
        CleanManager tmCleanManager = ManagerCreatorF.getManager(CleanManager.class);
        if (tmCleanManager != null) {
            Log.i(TAG, "TencentEngine current lang :" + tmCleanManager.getCurrentLanguage());
            Locale locale = context.getResources().getConfiguration().locale;
            String bestLang = getBsetLang(context);
            Log.i(TAG, "TencentEngine best lang :" + bestLang);
            // Matching languages skip the switch, so no blocking rule reload happens.
            if (!tmCleanManager.getCurrentLanguage().equals(bestLang)) {
                changeLang(tmCleanManager, bestLang);
            }
        }
    }

    private static void changeLang(CleanManager cleanManager, String lang) {
        Log.i(TAG, "TencentEngine start change lang :" + lang);
        if (cleanManager != null) {
            // 等待规则语言切换完成
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            cleanManager.changeRuleLanguage(lang, new IUpdateCallBack() {
                @Override
                public void updateEnd(int i) {
                    // The result code is only logged, so any outcome releases the waiting caller.
                    countDownLatch.countDown();
                    Log.i(TAG, "TencentEngine : " + hashCode() + " change lang finished code" + i);
                }
            });
            try {
                // Waits with no timeout until updateEnd counts down.
                countDownLatch.await();
            } catch (InterruptedException e) {
            }
        }

    }


    /**
     * Only the language part of the locale is checked, so zh_TW gives "zh" and hi_IN gives "hi".
     * Any other language, such as "fr", or a null locale gives "en".
     */
    private static String getBsetLang(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale != null) {
            if (LANG_ZH.equals(locale.getLanguage())) {
                return LANG_ZH;
            }
            if (LANG_HI.equals(locale.getLanguage())) {
                return LANG_HI;
            }
        }
        return LANG_EN;
    }
}
