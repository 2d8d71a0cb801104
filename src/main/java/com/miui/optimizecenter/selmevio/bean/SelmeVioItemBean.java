/*
 * Row for one scan type, reported as type 2, whose icon, title and summary resource ids are
 * resolved once from the type while count, size and scan status change during a scan. Status
 * starts at 0, so a new item counts as scanning until scanFinish, and resetScanStatus returns it
 * to scanning. The static helpers accept any row and yield null or false for rows that are not
 * items.
 */
package com.miui.optimizecenter.selmevio.bean;

import row.DeepCleanRow;

import android.content.res.Resources;
import android.text.Spanned;
import android.text.SpannedString;

import androidx.annotation.Keep;

import com.miui.optimizecenter.selmevio.SelmeVioType;

import java.util.ArrayList;
import java.util.List;

import miui.os.Build;

import app.util2.TextHighlighter;

@Keep
public class SelmeVioItemBean extends DeepCleanRow {

    private final SelmeVioType mType;
    private final int mIcon;
    private final int mTitle;
    private final int mSummary;
    private int mCount;
    private long mSize;
    // 0 = scanning, 1 = scan finished
    private int status;
    /**
     * Starts at 0 and rises by one on every resetScanStatus call, even when the item is already
     * scanning.
     */
    private int mScanVersion;

    public SelmeVioItemBean(SelmeVioType type) {
        mType = type;
        mIcon = SelmeVioType.getIconRes(mType);
        mTitle = SelmeVioType.getNameRes(mType);
        mSummary = SelmeVioType.getTitleRes(mType);
    }

    public SelmeVioItemBean(SelmeVioType type, int count, long size) {
        this(type);
        mCount = count;
        mSize = size;
    }

    public static String getAction(DeepCleanRow item) {
        if (!(item instanceof SelmeVioItemBean)) {
            return null;
        }
        return SelmeVioType.getIntentAction(((SelmeVioItemBean) item).mType);
    }

    public static SelmeVioType getScanType(DeepCleanRow item) {
        if (!(item instanceof SelmeVioItemBean)) {
            return null;
        }
        return ((SelmeVioItemBean) item).mType;
    }

    /**
     * Builds one new item per type in list order, each with zero count and size and in scanning
     * status; a repeated type yields a repeated item.
     */
    public static List<SelmeVioItemBean> getSelmeVioList(List<SelmeVioType> selmeVioTypeList) {
        List<SelmeVioItemBean> selmeVioItemBeans = new ArrayList<>();
        for (SelmeVioType selmeVioType : selmeVioTypeList) {
            selmeVioItemBeans.add(new SelmeVioItemBean(selmeVioType));
        }
        return selmeVioItemBeans;
    }

    /**
     * WECHAT_CHAT never shows a size, IMAGE shows one only on global builds, and every other type
     * always does.
     */
    public boolean canShowSize() {
        if (mType == SelmeVioType.WECHAT_CHAT) {
            return false;
        }
        return Build.IS_GLOBAL_BUILD || mType != SelmeVioType.IMAGE;
    }

    public int getCount() {
        return mCount;
    }

    public int getIcon() {
        return mIcon;
    }

    public int getScanVersion() {
        return mScanVersion;
    }

    public SelmeVioType getScanType() {
        return mType;
    }

    public long getSize() {
        return mSize;
    }

    public int getSummary() {
        return mSummary;
    }

    public Spanned getSummaryContent(Resources res) {
        // Types whose summary is the plain selmevio_summary string get no summary text.
        if (com.miui.optimizecenter.R.string.selmevio_summary == mSummary) {
            return null;
        }
        // A DFC item that is still scanning shows the collecting text instead of a count.
        if (isScanning() && getScanType() == SelmeVioType.DFC) {
            return new SpannedString(res.getString(com.miui.optimizecenter.R.string.selmevio_collecting));
        }
        // mCount picks the plural form and fills its placeholder, so a count of 5 gives the plural
        // text for 5 with 5 inserted, shown in the summary highlight colour.
        return TextHighlighter.fromHtmlWithColor(res.getQuantityString(mSummary, mCount, mCount), res.getColor(com.miui.optimizecenter.R.color.selmevio_summary_highlight_text));
    }

    public int getTitle() {
        return mTitle;
    }

    @Override
    public int getType() {
        return 2;
    }

    public boolean isSameType(DeepCleanRow item) {
        if (!(item instanceof SelmeVioItemBean)) {
            return false;
        }
        return ((SelmeVioItemBean) item).mType == mType;
    }

    public boolean isScanFinished() {
        return status == 1;
    }

    public boolean isScanning() {
        return status == 0;
    }

    public void resetScanStatus() {
        status = 0;
        ++mScanVersion;
    }

    public void scanFinish() {
        status = 1;
    }

    /**
     * Leaves status and scan version unchanged; completion is marked separately with scanFinish.
     */
    public void setInfo(int count, long size) {
        mCount = count;
        mSize = size;
    }
}
