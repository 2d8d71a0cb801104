package com.miui.optimizecenter.analytics.resultPageTrack;

import advert.AdItem;
import app.model.AppInformation;
import app.model.BaseModel;
import app.model.DfcFunctionEntry;
import app.model.ActivityItem;
import app.model.NewsCard;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.AbTestStatWrapper;
import com.miui.optimizecenter.information.ui.ResultAdapter;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.ArrayList;
import java.util.List;

import app.util2.SizeUtil;

/**
 * The track methods send at once; add only queues beans until trackAllData. Both lists are static,
 * so their state spans every result page in the process.
 */
public class ResultPageTrackHelper {
    private static List<TrackBean<BaseModel>> mDataList = new ArrayList();
    private static List<String> mRepeatList = new ArrayList();

    /**
     * The repeat check applies to every bean, but only exposes (z true) record their dataId, so a
     * click whose title was already exposed is dropped too.
     */
    private static boolean add(TrackBean<BaseModel> trackBean, boolean z) {
        if (mRepeatList.contains(trackBean.getDataId()) || !isAvailableView(trackBean.getView())) {
            return false;
        }
        mDataList.add(trackBean);
        if (z) {
            mRepeatList.add(trackBean.getDataId());
        }
        return true;
    }

    public static void track(String str, String str2, long j, boolean z) {
        TrackBean trackBean = new TrackBean();
        if (str == null) {
            return;
        }
        trackBean.setTip(str).setExpId(String.valueOf(AbTestHelper.getInstance().getExpId())).setDataVer("0.0.0").setFolder("手机清理").setFunction(getFunctionByTip(str)).setSource(str2).setCleanSize(SizeUtil.formatKilobytes(j)).setTrackEventName(z ? "expose" : "click");
        AbTestStatWrapper.recordCountEvent("rs", trackBean.getTrackEventName(), trackBean.getMapParams());
    }

    /**
     * Returns false when the model has no type or tip, its title was already exposed, or its view
     * is under half visible.
     */
    public static boolean add(BaseModel baseModel, View view, int i, boolean z) {
        String typeByBaseModel = getTypeByBaseModel(baseModel);
        String tipByBaseModel = getTipByBaseModel(baseModel, z);
        if (typeByBaseModel == null || tipByBaseModel == null) {
            return false;
        }
        TrackBean<BaseModel> trackBean = new TrackBean<>();
        trackBean.setTip(tipByBaseModel).setExpId(String.valueOf(AbTestHelper.getInstance().getExpId())).setDataVer("0.0.0").setFolder("手机清理").setFunction(getFunctionByTip(tipByBaseModel)).setView(view).setData(baseModel).setType(typeByBaseModel).setPos(i).setDataId(baseModel.getTitle()).setTrackEventName(z ? "expose" : "click");
        return add(trackBean, z);
    }

    public static void track(String str, String str2, boolean z) {
        TrackBean trackBean = new TrackBean();
        if (str == null) {
            return;
        }
        trackBean.setTip(str).setExpId(String.valueOf(AbTestHelper.getInstance().getExpId())).setDataVer("0.0.0").setFolder("手机清理").setFunction(getFunctionByTip(str)).setSource(str2).setTrackEventName(z ? "expose" : "click");
        AbTestStatWrapper.recordCountEvent("rs", trackBean.getTrackEventName(), trackBean.getMapParams());
    }

    public static void track(String str, String str2, String str3, boolean z) {
        TrackBean trackBean = new TrackBean();
        if (str == null) {
            return;
        }
        trackBean.setTip(str).setExpId(String.valueOf(AbTestHelper.getInstance().getExpId())).setDataVer("0.0.0").setFolder("手机清理").setFunction(getFunctionByTip(str)).setSource(str2).setClickType(str3).setTrackEventName(z ? "expose" : "click");
        AbTestStatWrapper.recordCountEvent("rs", trackBean.getTrackEventName(), trackBean.getMapParams());
    }

    public static void track(String str, boolean z) {
        TrackBean trackBean = new TrackBean();
        if (str == null) {
            return;
        }
        trackBean.setTip(str).setExpId(String.valueOf(AbTestHelper.getInstance().getExpId())).setDataVer("0.0.0").setFolder("手机清理").setFunction(getFunctionByTip(str)).setTrackEventName(z ? "expose" : "click");
        AbTestStatWrapper.recordCountEvent("rs", trackBean.getTrackEventName(), trackBean.getMapParams());
    }

    public static void track(String str, long j, boolean z) {
        TrackBean trackBean = new TrackBean();
        if (str == null) {
            return;
        }
        Application.getInstance().getResources();
        // Integer division truncates, so 2999 becomes "2".
        trackBean.setTip(str).setExpId(String.valueOf(AbTestHelper.getInstance().getExpId())).setDataVer("0.0.0").setFolder("手机清理").setFunction(getFunctionByTip(str)).setCleanTime(String.valueOf((int) (j / 1000))).setTrackEventName(z ? "expose" : "click");
        AbTestStatWrapper.recordCountEvent("rs", trackBean.getTrackEventName(), trackBean.getMapParams());
    }

    /**
     * Each size goes through SizeUtil.formatKilobytes in the order of the setters; z picks expose
     * or click.
     */
    public static void track(String str, boolean z, long j, long j2, long j3, long j4, long j5, long j6, long j7, long j8, long j9, long j10, long j11, long j12) {
        TrackBean trackBean = new TrackBean();
        if (str == null) {
            return;
        }
        trackBean.setTip(str).setExpId(String.valueOf(AbTestHelper.getInstance().getExpId())).setDataVer("0.0.0").setFolder("手机清理").setFunction(getFunctionByTip(str)).setCleanSize(SizeUtil.formatKilobytes(j)).setSuggestCleanSize(SizeUtil.formatKilobytes(j2)).setNotSuggestCleanSize(SizeUtil.formatKilobytes(j3)).setUnloadCleanSize(SizeUtil.formatKilobytes(j4)).setSuggestUnloadCleanSize(SizeUtil.formatKilobytes(j5)).setNotSuggestUnloadCleanSize(SizeUtil.formatKilobytes(j6)).setResetCleanSize(SizeUtil.formatKilobytes(j7)).setSuggestResetCleanSize(SizeUtil.formatKilobytes(j8)).setNotSuggestResetCleanSize(SizeUtil.formatKilobytes(j9)).setAppDataCleanSize(SizeUtil.formatKilobytes(j10)).setSuggestAppDataCleanSize(SizeUtil.formatKilobytes(j11)).setNotSuggestAppDataCleanSize(SizeUtil.formatKilobytes(j12)).setTrackEventName(z ? "expose" : "click");
        AbTestStatWrapper.recordCountEvent("rs", trackBean.getTrackEventName(), trackBean.getMapParams());
    }

    public static void track(BaseModel baseModel, View view, int i, boolean z) {
        String typeByBaseModel = getTypeByBaseModel(baseModel);
        String tipByBaseModel = getTipByBaseModel(baseModel, z);
        if (typeByBaseModel != null && tipByBaseModel != null) {
            TrackBean<BaseModel> trackBean = new TrackBean<>();
            trackBean.setTip(tipByBaseModel).setExpId(String.valueOf(AbTestHelper.getInstance().getExpId())).setDataVer("0.0.0").setFolder("手机清理").setFunction(getFunctionByTip(tipByBaseModel)).setView(view).setData(baseModel).setType(typeByBaseModel).setPos(i).setDataId(baseModel.getTitle()).setTrackEventName(z ? "expose" : "click");
            AbTestStatWrapper.recordCountEvent("rs", trackBean.getTrackEventName(), trackBean.getMapParams());
        }
    }

    /**
     * z marks a button click; z2 picks both the event name and the expose or click tip.
     */
    public static void track(BaseModel baseModel, View view, int i, boolean z, boolean z2) {
        String typeByBaseModel = getTypeByBaseModel(baseModel);
        String tipByBaseModel = getTipByBaseModel(baseModel, z2);
        if (typeByBaseModel != null && tipByBaseModel != null) {
            TrackBean<BaseModel> trackBean = new TrackBean<>();
            trackBean.setTip(tipByBaseModel).setExpId(String.valueOf(AbTestHelper.getInstance().getExpId())).setDataVer("0.0.0").setFolder("手机清理").setFunction(getFunctionByTip(tipByBaseModel)).setView(view).setData(baseModel).setType(typeByBaseModel).setPos(i).setClickType(z ? "按钮" : "非按钮").setDataId(baseModel.getTitle()).setTrackEventName(z2 ? "expose" : "click");
            AbTestStatWrapper.recordCountEvent("rs", trackBean.getTrackEventName(), trackBean.getMapParams());
        }
    }

    /**
     * Ad cards of the information list (AdItem) are tracked like the result page's ads.
     */
    public static void track(AdItem adItem, View view, int i, boolean z, boolean z2) {
        String tipByAd = z2 ? "767.15.10.1.19036" : "767.15.10.1.19037";
        TrackBean<AdItem> trackBean = new TrackBean<>();
        trackBean.setTip(tipByAd).setExpId(String.valueOf(AbTestHelper.getInstance().getExpId())).setDataVer("0.0.0").setFolder("手机清理").setFunction(getFunctionByTip(tipByAd)).setView(view).setData(adItem).setType("广告").setPos(i).setClickType(z ? "按钮" : "非按钮").setDataId(adItem.getTitle()).setTrackEventName(z2 ? "expose" : "click");
        AbTestStatWrapper.recordCountEvent("rs", trackBean.getTrackEventName(), trackBean.getMapParams());
    }

    private ResultPageTrackHelper() {
    }

    /**
     * Null entries are skipped; a null or empty list gives 0.
     */
    public static long getCleanSize(List<? extends BaseAppUselessModel> list) {
        long j = 0;
        if (list == null || list.isEmpty()) {
            return 0;
        }
        for (BaseAppUselessModel baseAppUselessModel : list) {
            if (baseAppUselessModel != null) {
                j += baseAppUselessModel.getSize();
            }
        }
        return j;
    }

    /**
     * FUNCTION_CLEAN_MASTER is checked first, so a tip in both sets maps to "垃圾清理"; a tip in
     * neither falls back to "手机清理".
     */
    public static String getFunctionByTip(String str) {
        return ResultPageTrackConstants.FUNCTION_CLEAN_MASTER.contains(str) ? "垃圾清理" : ResultPageTrackConstants.FUNCTION_APP_SPECIFIC.contains(str) ? "应用专清" : "手机清理";
    }

    /**
     * Any model that is not AppInformation is cast to DfcFunctionEntry, so callers must pass only
     * those two types. Unknown function ids give null, which callers treat as untracked.
     */
    private static String getTipByBaseModel(BaseModel baseModel, boolean z) {
        if (baseModel instanceof AppInformation) {
            return z ? "767.15.10.1.19036" : "767.15.10.1.19037";
        }
        DfcFunctionEntry functionEntry = (DfcFunctionEntry) baseModel;
        switch (functionEntry.getFunctionId()) {
            case 4:
                return z ? "767.15.4.1.19016" : "767.15.4.1.19014";
            case 24:
                return z ? "767.15.6.1.19025" : "767.15.6.1.19027";
            case 28:
                return z ? "767.15.9.1.19034" : "767.15.9.1.19035";
            case 31:
                return z ? "767.15.5.1.19018" : "767.15.5.1.19019";
            case 34:
                return z ? "767.15.7.1.19029" : "767.15.7.1.19030";
            case 45:
                return z ? "767.15.2.1.19006" : "767.15.2.1.19007";
            case 46:
                return z ? "767.15.3.1.19009" : "767.15.3.1.19011";
            case 51:
                // Function 51 is tracked only while its entry is valid.
                if (!functionEntry.isValid()) {
                    return null;
                }
                return z ? "767.15.8.1.19032" : "767.15.8.1.19033";
            default:
                return null;
        }
    }

    private static String getTypeByBaseModel(BaseModel baseModel) {
        if (baseModel instanceof DfcFunctionEntry) {
            return "功能";
        }
        if (baseModel instanceof AppInformation) {
            return "广告";
        }
        if (baseModel instanceof ActivityItem) {
            return "活动";
        }
        if (baseModel instanceof NewsCard) {
            return "资讯";
        }
        return null;
    }

    public static boolean isAvailableView(View view) {
        Rect rect = new Rect();
        if (view == null) {
            return false;
        }
        view.getGlobalVisibleRect(rect);
        // More than half the measured height must be on screen: with height 200, a visible rect
        // 101 tall passes and one 100 tall does not.
        return Math.abs(rect.top - rect.bottom) > view.getMeasuredHeight() / 2;
    }

    public static void resetRepeatList() {
        // Clearing lets titles already exposed be exposed again.
        mRepeatList.clear();
    }

    /**
     * Sends and empties the whole queue, including beans queued by earlier add calls that were
     * never flushed.
     */
    public static void trackAllData() {
        for (TrackBean<BaseModel> trackBean : mDataList) {
            AbTestStatWrapper.recordCountEvent("rs", trackBean.getTrackEventName(), trackBean.getMapParams());
        }
        mDataList.clear();
    }

    public static void trackEnterResultPageExpose() {
        // Each entry to the result page starts expose de-duplication afresh.
        resetRepeatList();
        TrackBean trackBean = new TrackBean();
        trackBean.setTip("767.15.0.1.19003").setExpId(String.valueOf(AbTestHelper.getInstance().getExpId())).setDataVer("0.0.0").setFolder("手机清理").setFunction(getFunctionByTip("767.15.0.1.19003"));
        AbTestStatWrapper.recordCountEvent("rs", "expose", trackBean.getMapParams());
    }

    public static void trackVisibleItemRecyclerView(RecyclerView recyclerView, ResultAdapter informationAdapter, boolean z) {
        LinearLayoutManager linearLayoutManager;
        // The RecyclerView must use a LinearLayoutManager; the cast throws for any other manager.
        if (!(recyclerView == null || informationAdapter == null || (linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager()) == null)) {
            if (z) {
                // z makes items exposed before count again.
                resetRepeatList();
            }
            int first = linearLayoutManager.findFirstVisibleItemPosition();
            // Both are NO_POSITION (-1) when nothing is laid out; the loop then runs once and the
            // bounds check skips it.
            int last = linearLayoutManager.findLastVisibleItemPosition();
            // Child index advances together with the adapter position in the visible range
            int i2 = 0;
            for (int i3 = first; i3 <= last; i3++) {
                if (i3 >= 0 && i3 < informationAdapter.getItemCount()) {
                    BaseModel item = informationAdapter.getItem(i3);
                    if (item instanceof DfcFunctionEntry || item instanceof AppInformation) {
                        // Positions are reported 1-based, so adapter position 0 is sent as 1. A
                        // null child fails isAvailableView and is not queued.
                        add(item, recyclerView.getChildAt(i2), i3 + 1, true);
                    }
                }
                i2++;
            }
            // Flushes everything queued above in one pass.
            trackAllData();
        }
    }
}
