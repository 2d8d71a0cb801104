/*
 * Model for the header row of the clean result list. It shows storage use as a coloured ring, a
 * scan-finished message that depends on whether anything was cleaned, and an optional ad image.
 * setMemorySize and setCleanSize supply the figures that bindView reads, and the row view's tag
 * must be a ViewHolderHeader. A click on the ad image opens its landing page and logs the click to
 * the activity, statistics and ad scoring. A click on any other view wired to this model starts
 * SelmeVioActivity.
 */
package com.miui.optimizecenter.result;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.alterel.sdk.R;
import com.miui.optimizecenter.analytics.AdScoreAnalytics;
import com.miui.optimizecenter.analytics.MiStatistics;
import com.miui.optimizecenter.selmevio.SelmeVioActivity;
import com.miui.optimizecenter.util.ImageUtil;
import com.miui.optimizecenter.util.IntentUtil;
import com.miui.optimizecenter.widget.AdImageView;

import miui.text.ExtraTextUtils;

public class CleanSize extends Advertisement {
    private static final long serialVersionUID = 1L;
    private long cleanSize;
    private long available;
    private long total;

    public void setCleanSize(long cleanSize) {
        this.cleanSize = cleanSize;
    }

    /**
     * Byte counts. total should be non-zero before binding, because the usage percentage divides
     * by it.
     */
    public void setMemorySize(long available, long total) {
        this.available = available;
        this.total = total;
    }

    @Override
    public int getLayoutId() {
        return R.layout.op_result_item_template_header;
    }

    private void refreshFreeMemory(CleanResultActivity.ViewHolderHeader holder, Context context) {
        // Any exception while formatting or updating the ring is printed, and the header keeps
        // whatever it showed before.
        try {
            holder.summary.setText(context.getString(R.string.hints_storage_free_size,
                    ExtraTextUtils.formatFileSize(context, total),
                    ExtraTextUtils.formatFileSize(context, available)));
            Resources rs = context.getResources();
            int spaceUseCI;
            int spaceUseLevel;

            // Each level compares free space against the smaller of a byte cap and a share of
            // total. Example with total 64e9 and available 4e8: 1% is 6.4e8, so the first limit is
            // 1e8 and is not met. 5% is 3.2e9, so the second limit is 5e8, and 4e8 is below it,
            // giving level 2.
            if (available < Math.min(100000000, 0.01 * total)) {
                spaceUseLevel = 3;
            } else if (available < Math.min(500000000, 0.05 * total)) {
                spaceUseLevel = 2;
            } else if (available < Math.min(1000000000, 0.1 * total)) {
                spaceUseLevel = 1;
            } else {
                spaceUseLevel = 0;
            }

            // Level 0 keeps blue; levels 1 to 3 switch to orange, red and deep red.
            spaceUseCI = R.color.space_use_blue;
            switch (spaceUseLevel) {
            case 1:
                spaceUseCI = R.color.space_use_orange;
                break;
            case 2:
                spaceUseCI = R.color.space_use_red;
                break;
            case 3:
                spaceUseCI = R.color.space_use_deep_red;
                break;
            }
            // Long arithmetic truncates: with total 64e9 and available 4e8, the result is 63.6e9 *
            // 100 / 64e9 = 99. A total of 0 throws ArithmeticException, which the catch below
            // absorbs.
            int spaceUsePresent = (int)((total - available) * 100 / total);
            holder.roundProgressBar.setProgress(spaceUsePresent);
            holder.roundProgressBar.setMax(100);
            holder.roundProgressBar.setTextColor(rs.getColor(spaceUseCI));
            holder.roundProgressBar.setCricleProgressColor(rs.getColor(spaceUseCI));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Ad image tap: opens the landing URL, then records the click with the activity,
        // MiStatistics and AdScoreAnalytics.
        if (v.getId() == R.id.img) {
            CleanResultActivity context = (CleanResultActivity)v.getContext();
            String landingPageUrl = getLandingPageUrl();
            IntentUtil.openUrl(context, landingPageUrl);
            context.addAdvertisementEvent("CLICK", this);
            MiStatistics.Result.recordCommonClick(getTestKey(), "ad", position, String.valueOf(getId()));
            AdScoreAnalytics.track(context, "CLICK_AD");
        } else {
            // Any other clicked view opens SelmeVioActivity, and its context must be a
            // CleanResultActivity.
            CleanResultActivity context = (CleanResultActivity)v.getContext();
            context.startActivity(new Intent(context, SelmeVioActivity.class));
        }
    }

    @Override
    public void bindView(int position, View view, Context context, CleanResultActivity.DataAdapter adapter) {
        CleanResultActivity.ViewHolderHeader holoder = (CleanResultActivity.ViewHolderHeader)view.getTag();

        // 剩余空间
        refreshFreeMemory(holoder, context);

        // 清理信息
        String cleanText;
        // Any positive cleaned size selects the "has finished" text; zero or a negative value
        // selects the plain finished text.
        if (cleanSize > 0) {
            cleanText = context.getString(R.string.hints_scan_has_finish);
        } else {
            cleanText = context.getString(R.string.hints_scanfinish);
        }
        holoder.message.setText(cleanText);

        // 广告图片
        String uri = multiImgUrls[0];
        // Only the first ad image URL is used. When it is non-null, the image loads, the activity
        // starts the ad countdown for this row, and the image is shown; otherwise it is hidden.
        if (uri != null) {
            ImageUtil.diplay(uri, holoder.img);
            ((CleanResultActivity)context).startAdCountdown((AdImageView)holoder.img, position, this);
            holoder.img.setVisibility(View.VISIBLE);
        } else {
            holoder.img.setVisibility(View.GONE);
        }
    }
}
