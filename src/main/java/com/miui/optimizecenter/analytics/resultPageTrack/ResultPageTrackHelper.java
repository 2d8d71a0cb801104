/*
 * Builds TrackBean records for the cleanup result page and sends them through
 * AbTestStatWrapper.recordCountEvent under category "rs", with event name "expose" or "click".
 * Every bean carries the AbTestHelper experiment id, data version "0.0.0", a fixed folder label
 * and a function label derived from its tip. The track methods send at once, while the add methods
 * queue beans in mDataList after a duplicate check against mRepeatList and a visibility check, and
 * trackAllData sends the queue. trackVisibleItemRecyclerView ties the queued path together for the
 * rows on screen, and both lists are static, shared by every caller.
 */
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

public class ResultPageTrackHelper {
    /**
     * Queue of beans accepted by add; emptied only by trackAllData after sending.
     */
    private static List<TrackBean<BaseModel>> mDataList = new ArrayList();
    /**
     * Titles of items already queued as exposes; cleared by resetRepeatList,
     * trackEnterResultPageExpose and trackVisibleItemRecyclerView when resetRepeat is true.
     */
    private static List<String> mRepeatList = new ArrayList();

    /**
     * The repeat check applies to every bean, but only exposes (isExpose true) record their dataId, so a
     * click whose title was already exposed is dropped too.
     */
    private static boolean add(TrackBean<BaseModel> trackBean, boolean isExpose) {
        // Besides the repeat check, the view must be more than half visible, as isAvailableView
        // measures.
        if (mRepeatList.contains(trackBean.getDataId()) || !isAvailableView(trackBean.getView())) {
            return false;
        }
        mDataList.add(trackBean);
        if (isExpose) {
            mRepeatList.add(trackBean.getDataId());
        }
        return true;
    }

    /**
     * A null tip sends nothing; cleanSize is turned into text by SizeUtil.formatKilobytes before
     * it is stored on the bean.
     */
    public static void track(String tip, String source, long cleanSize, boolean isExpose) {
        TrackBean trackBean = new TrackBean();
        if (tip == null) {
            return;
        }
        trackBean.setTip(tip).setExpId(String.valueOf(AbTestHelper.getInstance().getExpId())).setDataVer("0.0.0").setFolder("手机清理").setFunction(getFunctionByTip(tip)).setSource(source).setCleanSize(SizeUtil.formatKilobytes(cleanSize)).setTrackEventName(isExpose ? "expose" : "click");
        AbTestStatWrapper.recordCountEvent("rs", trackBean.getTrackEventName(), trackBean.getMapParams());
    }

    /**
     * Returns false when no type or tip is known for the model, such as a DfcFunctionEntry with an
     * unlisted function id or an invalid id 51, or when the private add rejects it. Otherwise the
     * bean is only queued and is sent by the next trackAllData.
     */
    public static boolean add(BaseModel baseModel, View view, int position, boolean isExpose) {
        String typeByBaseModel = getTypeByBaseModel(baseModel);
        String tipByBaseModel = getTipByBaseModel(baseModel, isExpose);
        if (typeByBaseModel == null || tipByBaseModel == null) {
            return false;
        }
        TrackBean<BaseModel> trackBean = new TrackBean<>();
        // The title is the data id, so two items with the same title are queued as one expose.
        trackBean.setTip(tipByBaseModel).setExpId(String.valueOf(AbTestHelper.getInstance().getExpId())).setDataVer("0.0.0").setFolder("手机清理").setFunction(getFunctionByTip(tipByBaseModel)).setView(view).setData(baseModel).setType(typeByBaseModel).setPos(position).setDataId(baseModel.getTitle()).setTrackEventName(isExpose ? "expose" : "click");
        return add(trackBean, isExpose);
    }

    public static void track(String tip, String source, boolean isExpose) {
        TrackBean trackBean = new TrackBean();
        if (tip == null) {
            return;
        }
        trackBean.setTip(tip).setExpId(String.valueOf(AbTestHelper.getInstance().getExpId())).setDataVer("0.0.0").setFolder("手机清理").setFunction(getFunctionByTip(tip)).setSource(source).setTrackEventName(isExpose ? "expose" : "click");
        AbTestStatWrapper.recordCountEvent("rs", trackBean.getTrackEventName(), trackBean.getMapParams());
    }

    /**
     * clickType is stored as given; the model-based overloads instead derive it from isButton.
     */
    public static void track(String tip, String source, String clickType, boolean isExpose) {
        TrackBean trackBean = new TrackBean();
        if (tip == null) {
            return;
        }
        trackBean.setTip(tip).setExpId(String.valueOf(AbTestHelper.getInstance().getExpId())).setDataVer("0.0.0").setFolder("手机清理").setFunction(getFunctionByTip(tip)).setSource(source).setClickType(clickType).setTrackEventName(isExpose ? "expose" : "click");
        AbTestStatWrapper.recordCountEvent("rs", trackBean.getTrackEventName(), trackBean.getMapParams());
    }

    public static void track(String tip, boolean isExpose) {
        TrackBean trackBean = new TrackBean();
        if (tip == null) {
            return;
        }
        trackBean.setTip(tip).setExpId(String.valueOf(AbTestHelper.getInstance().getExpId())).setDataVer("0.0.0").setFolder("手机清理").setFunction(getFunctionByTip(tip)).setTrackEventName(isExpose ? "expose" : "click");
        AbTestStatWrapper.recordCountEvent("rs", trackBean.getTrackEventName(), trackBean.getMapParams());
    }

    public static void track(String tip, long cleanTimeMillis, boolean isExpose) {
        TrackBean trackBean = new TrackBean();
        if (tip == null) {
            return;
        }
        Application.getInstance().getResources();
        // Milliseconds become whole seconds by integer division, so 2500 ms is sent as "2" and 999
        // ms as "0".
        trackBean.setTip(tip).setExpId(String.valueOf(AbTestHelper.getInstance().getExpId())).setDataVer("0.0.0").setFolder("手机清理").setFunction(getFunctionByTip(tip)).setCleanTime(String.valueOf((int) (cleanTimeMillis / 1000))).setTrackEventName(isExpose ? "expose" : "click");
        AbTestStatWrapper.recordCountEvent("rs", trackBean.getTrackEventName(), trackBean.getMapParams());
    }

    /**
     * Each size goes through SizeUtil.formatKilobytes in the order of the setters; isExpose picks expose
     * or click.
     */
    public static void track(String tip, boolean isExpose, long cleanSize, long suggestCleanSize, long notSuggestCleanSize, long unloadCleanSize, long suggestUnloadCleanSize, long notSuggestUnloadCleanSize, long resetCleanSize, long suggestResetCleanSize, long notSuggestResetCleanSize, long appDataCleanSize, long suggestAppDataCleanSize, long notSuggestAppDataCleanSize) {
        TrackBean trackBean = new TrackBean();
        if (tip == null) {
            return;
        }
        trackBean.setTip(tip).setExpId(String.valueOf(AbTestHelper.getInstance().getExpId())).setDataVer("0.0.0").setFolder("手机清理").setFunction(getFunctionByTip(tip)).setCleanSize(SizeUtil.formatKilobytes(cleanSize)).setSuggestCleanSize(SizeUtil.formatKilobytes(suggestCleanSize)).setNotSuggestCleanSize(SizeUtil.formatKilobytes(notSuggestCleanSize)).setUnloadCleanSize(SizeUtil.formatKilobytes(unloadCleanSize)).setSuggestUnloadCleanSize(SizeUtil.formatKilobytes(suggestUnloadCleanSize)).setNotSuggestUnloadCleanSize(SizeUtil.formatKilobytes(notSuggestUnloadCleanSize)).setResetCleanSize(SizeUtil.formatKilobytes(resetCleanSize)).setSuggestResetCleanSize(SizeUtil.formatKilobytes(suggestResetCleanSize)).setNotSuggestResetCleanSize(SizeUtil.formatKilobytes(notSuggestResetCleanSize)).setAppDataCleanSize(SizeUtil.formatKilobytes(appDataCleanSize)).setSuggestAppDataCleanSize(SizeUtil.formatKilobytes(suggestAppDataCleanSize)).setNotSuggestAppDataCleanSize(SizeUtil.formatKilobytes(notSuggestAppDataCleanSize)).setTrackEventName(isExpose ? "expose" : "click");
        AbTestStatWrapper.recordCountEvent("rs", trackBean.getTrackEventName(), trackBean.getMapParams());
    }

    /**
     * Sends immediately and skips both the repeat list and the visibility check, unlike add with
     * the same arguments.
     */
    public static void track(BaseModel baseModel, View view, int position, boolean isExpose) {
        String typeByBaseModel = getTypeByBaseModel(baseModel);
        String tipByBaseModel = getTipByBaseModel(baseModel, isExpose);
        if (typeByBaseModel != null && tipByBaseModel != null) {
            TrackBean<BaseModel> trackBean = new TrackBean<>();
            trackBean.setTip(tipByBaseModel).setExpId(String.valueOf(AbTestHelper.getInstance().getExpId())).setDataVer("0.0.0").setFolder("手机清理").setFunction(getFunctionByTip(tipByBaseModel)).setView(view).setData(baseModel).setType(typeByBaseModel).setPos(position).setDataId(baseModel.getTitle()).setTrackEventName(isExpose ? "expose" : "click");
            AbTestStatWrapper.recordCountEvent("rs", trackBean.getTrackEventName(), trackBean.getMapParams());
        }
    }

    /**
     * isButton marks a button click; isExpose picks both the event name and the expose or click tip.
     */
    public static void track(BaseModel baseModel, View view, int position, boolean isButton, boolean isExpose) {
        String typeByBaseModel = getTypeByBaseModel(baseModel);
        String tipByBaseModel = getTipByBaseModel(baseModel, isExpose);
        if (typeByBaseModel != null && tipByBaseModel != null) {
            TrackBean<BaseModel> trackBean = new TrackBean<>();
            // The click type is one of two fixed labels, chosen by isButton.
            trackBean.setTip(tipByBaseModel).setExpId(String.valueOf(AbTestHelper.getInstance().getExpId())).setDataVer("0.0.0").setFolder("手机清理").setFunction(getFunctionByTip(tipByBaseModel)).setView(view).setData(baseModel).setType(typeByBaseModel).setPos(position).setClickType(isButton ? "按钮" : "非按钮").setDataId(baseModel.getTitle()).setTrackEventName(isExpose ? "expose" : "click");
            AbTestStatWrapper.recordCountEvent("rs", trackBean.getTrackEventName(), trackBean.getMapParams());
        }
    }

    /**
     * Ad cards of the information list (AdItem) are tracked like the result page's ads.
     */
    public static void track(AdItem adItem, View view, int position, boolean isButton, boolean isExpose) {
        // Uses the same expose and click tips and the same type label as an AppInformation model
        // in getTipByBaseModel and getTypeByBaseModel.
        String tipByAd = isExpose ? "767.15.10.1.19036" : "767.15.10.1.19037";
        TrackBean<AdItem> trackBean = new TrackBean<>();
        trackBean.setTip(tipByAd).setExpId(String.valueOf(AbTestHelper.getInstance().getExpId())).setDataVer("0.0.0").setFolder("手机清理").setFunction(getFunctionByTip(tipByAd)).setView(view).setData(adItem).setType("广告").setPos(position).setClickType(isButton ? "按钮" : "非按钮").setDataId(adItem.getTitle()).setTrackEventName(isExpose ? "expose" : "click");
        AbTestStatWrapper.recordCountEvent("rs", trackBean.getTrackEventName(), trackBean.getMapParams());
    }

    private ResultPageTrackHelper() {
    }

    /**
     * Sums getSize over the list, skipping null entries; a null or empty list gives 0.
     */
    public static long getCleanSize(List<? extends BaseAppUselessModel> list) {
        long totalSize = 0;
        if (list == null || list.isEmpty()) {
            return 0;
        }
        for (BaseAppUselessModel baseAppUselessModel : list) {
            if (baseAppUselessModel != null) {
                totalSize += baseAppUselessModel.getSize();
            }
        }
        return totalSize;
    }

    public static String getFunctionByTip(String tip) {
        // FUNCTION_CLEAN_MASTER is checked first, so a tip in both lists gets its label; a tip in
        // neither falls back to the same label used for the folder.
        return ResultPageTrackConstants.FUNCTION_CLEAN_MASTER.contains(tip) ? "垃圾清理" : ResultPageTrackConstants.FUNCTION_APP_SPECIFIC.contains(tip) ? "应用专清" : "手机清理";
    }

    /**
     * Only AppInformation and DfcFunctionEntry are handled; any other model is cast to
     * DfcFunctionEntry, so an ActivityItem or NewsCard passed here would throw ClassCastException
     * before the callers' null checks run.
     */
    private static String getTipByBaseModel(BaseModel baseModel, boolean isExpose) {
        if (baseModel instanceof AppInformation) {
            return isExpose ? "767.15.10.1.19036" : "767.15.10.1.19037";
        }
        DfcFunctionEntry functionEntry = (DfcFunctionEntry) baseModel;
        // Each known function id maps to one expose and one click tip; any other id returns null,
        // which makes callers drop the event.
        switch (functionEntry.getFunctionId()) {
            case 4:
                return isExpose ? "767.15.4.1.19016" : "767.15.4.1.19014";
            case 24:
                return isExpose ? "767.15.6.1.19025" : "767.15.6.1.19027";
            case 28:
                return isExpose ? "767.15.9.1.19034" : "767.15.9.1.19035";
            case 31:
                return isExpose ? "767.15.5.1.19018" : "767.15.5.1.19019";
            case 34:
                return isExpose ? "767.15.7.1.19029" : "767.15.7.1.19030";
            case 45:
                return isExpose ? "767.15.2.1.19006" : "767.15.2.1.19007";
            case 46:
                return isExpose ? "767.15.3.1.19009" : "767.15.3.1.19011";
            case 51:
                // Function 51 is tracked only while its entry reports valid.
                if (!functionEntry.isValid()) {
                    return null;
                }
                return isExpose ? "767.15.8.1.19032" : "767.15.8.1.19033";
            default:
                return null;
        }
    }

    /**
     * Maps each model class to its type label; any class not listed gives null, which callers
     * treat as untrackable.
     */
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
        // Visible when the on-screen height exceeds half the measured height: with 200 px
        // measured, 120 px visible passes (120 > 100) but exactly 100 px does not.
        return Math.abs(rect.top - rect.bottom) > view.getMeasuredHeight() / 2;
    }

    public static void resetRepeatList() {
        mRepeatList.clear();
    }

    public static void trackAllData() {
        // Sends beans in the order they were queued; mRepeatList is left as is, so already exposed
        // titles stay blocked afterwards.
        for (TrackBean<BaseModel> trackBean : mDataList) {
            AbTestStatWrapper.recordCountEvent("rs", trackBean.getTrackEventName(), trackBean.getMapParams());
        }
        mDataList.clear();
    }

    public static void trackEnterResultPageExpose() {
        // Clearing the repeat list here lets every item be exposed again on each entry to the
        // page; the page expose itself is sent at once, not queued.
        resetRepeatList();
        TrackBean trackBean = new TrackBean();
        trackBean.setTip("767.15.0.1.19003").setExpId(String.valueOf(AbTestHelper.getInstance().getExpId())).setDataVer("0.0.0").setFolder("手机清理").setFunction(getFunctionByTip("767.15.0.1.19003"));
        AbTestStatWrapper.recordCountEvent("rs", "expose", trackBean.getMapParams());
    }

    /**
     * Does nothing when the view, adapter or layout manager is null; the layout manager is cast to
     * LinearLayoutManager, so the RecyclerView must use one.
     */
    public static void trackVisibleItemRecyclerView(RecyclerView recyclerView, ResultAdapter informationAdapter, boolean resetRepeat) {
        LinearLayoutManager linearLayoutManager;
        if (!(recyclerView == null || informationAdapter == null || (linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager()) == null)) {
            if (resetRepeat) {
                // resetRepeat makes items exposed before count again.
                resetRepeatList();
            }
            // With no visible rows both calls return -1, so the loop runs once and the range check
            // skips it.
            int first = linearLayoutManager.findFirstVisibleItemPosition();
            int last = linearLayoutManager.findLastVisibleItemPosition();
            // Child index advances together with the adapter position in the visible range
            int childIndex = 0;
            for (int position = first; position <= last; position++) {
                if (position >= 0 && position < informationAdapter.getItemCount()) {
                    BaseModel item = informationAdapter.getItem(position);
                    if (item instanceof DfcFunctionEntry || item instanceof AppInformation) {
                        // The position sent is one-based: adapter position 0 is reported as 1.
                        // Only function entries and app items are queued; other row types are
                        // passed over.
                        add(item, recyclerView.getChildAt(childIndex), position + 1, true);
                    }
                }
                childIndex++;
            }
            // Flushes the whole queue, including beans added earlier through add by other callers.
            trackAllData();
        }
    }
}
