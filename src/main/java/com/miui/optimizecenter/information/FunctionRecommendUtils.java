package com.miui.optimizecenter.information;

import android.content.Context;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.result.FunctionManager;

import java.util.ArrayList;

import app.model.DfcFunctionEntry;
import app.util2.ImageDisplay;

/**
 * The device's own function recommendations for the result list when no server list has been
 * loaded: a fixed recommendation list, and candidates that take the place of a recommendation
 * whose function is not offered here. The same functions as the old result page's defaults.
 */
public class FunctionRecommendUtils {
    private static volatile boolean sPreloaded;

    private FunctionRecommendUtils() {
    }

    private static DfcFunctionEntry entry(String category, int functionId, int title, int summary, int button, String icon, String action) {
        Context context = Application.getInstance();
        DfcFunctionEntry entry = new DfcFunctionEntry(category);
        entry.setFunctionId(functionId);
        entry.setTitle(context.getString(title));
        entry.setSummary(context.getString(summary));
        entry.setButton(context.getString(button));
        entry.setTemplate(3);
        entry.setIconUrl(icon);
        // The screen the entry opens, as an intent URI; none where no screen is known here.
        entry.setAction(action == null ? null : "#Intent;action=" + action + ";end");
        return entry;
    }

    /** In slot order. */
    public static ArrayList<DfcFunctionEntry> getRecommendList(String category) {
        ArrayList<DfcFunctionEntry> list = new ArrayList<>();
        list.add(entry(category, 4, R.string.activity_title_deep_clean, R.string.clear_bigfiles, R.string.clear_immediately, "assets://img/shenduqingli1130.png", "miui.intent.action.GARBAGE_SELMEVIO"));
        list.add(entry(category, 24, R.string.virus_scan, R.string.tips_of_virus_scan, R.string.go_to, "assets://img/bingdusaomiao.png", "miui.intent.action.ANTI_VIRUS"));
        list.add(entry(category, 15, R.string.buy_traffic_pack, R.string.tips_of_traffic_pack_threshold, R.string.buy_immediately, "assets://img/goumailiuliang.png", null));
        list.add(entry(category, 28, R.string.title_of_app_manage, R.string.tips_of_app_manage, R.string.go_to, "assets://img/xiezai.png", "miui.intent.action.GARBAGE_UNINSTALL_APPS"));
        return list;
    }

    /** Replacements for recommendations that are not available, used up in this order. */
    public static ArrayList<DfcFunctionEntry> getCandidateList(String category) {
        ArrayList<DfcFunctionEntry> list = new ArrayList<>();
        list.add(entry(category, 25, R.string.title_of_auto_launch_manage, R.string.tips_of_auto_launch_manage, R.string.go_to, "assets://img/ziqidongguanli.png", null));
        list.add(entry(category, 8, R.string.title_of_package_set, R.string.tips_of_package_set, R.string.goto_set, "assets://img/taocanshezhi.png", FunctionManager.ACTION_MONTH_PACKAGE_SETTING));
        list.add(entry(category, 9, R.string.title_of_operators_set, R.string.tips_of_operators_set, R.string.set_immediately, "assets://img/yunyingshangshezhi.png", null));
        return list;
    }

    /** Whether the function is offered on this device now (the same checks as the result cards). */
    public static boolean isFunctionAvailable(int functionId) {
        return InformationHelper.shouldShowCard(functionId);
    }

    /** Loads the recommendation icons into the image cache once, ahead of the result page. */
    public static void preload(Context context) {
        if (sPreloaded) {
            return;
        }
        sPreloaded = true;
        ArrayList<DfcFunctionEntry> all = getRecommendList("default");
        all.addAll(getCandidateList("default"));
        for (DfcFunctionEntry entry : all) {
            ImageDisplay.loadBitmap(entry.getIconUrl(), null, ImageDisplay.processedOptions);
        }
    }
}
