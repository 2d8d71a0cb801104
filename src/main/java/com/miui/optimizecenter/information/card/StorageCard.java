/*
 * Callers set the sizes with setSizes and the free space estimate with setFreeSpace before the
 * card is bound. bindView then fills a StorageViewHolder made by createViewHolder and records a
 * show event. onClick records a click and starts the activity with a clean_size channel extra.
 */
package com.miui.optimizecenter.information.card;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.miui.alterel.R;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.selmevio.SelmeVioActivity;
import com.miui.optimizecenter.information.ui.NativeAdViewHolder;
import com.miui.optimizecenter.information.ui.StorageViewHolder;
import com.miui.optimizecenter.util.FileSizeUtils;

import format.SizeFormatter;

import java.util.Random;

/**
 * Shows storage use and an estimate of what the free space could hold. A click opens
 * SelmeVioActivity.
 */
public class StorageCard extends CardModel {

    /**
     * Compared against 3000000 and divided into picture or song counts. It is separate from
     * totalSize - usedSize, which feeds only the size text and the progress bar.
     */
    private long freeSpace;
    private long totalSize;
    private long usedSize;

    public StorageCard(String statCategory) {
        super(statCategory);
    }

    @Override
    public int getLayoutId() {
        return R.layout.op_result_item_template_storage;
    }

    /**
     * Skips the base bindView, so position keeps its previous value, -1 if never set, for both
     * statistics calls.
     */
    @Override
    public void bindView(int position, View itemView, Context context) {
        StorageViewHolder holder = (StorageViewHolder) itemView.getTag();
        bindStorageView(holder, context);
        AlteRelStatHelper.Information.sRecordOnShow(getStatCategory(), getTestKey(), position, "clean_size", "ad");
    }

    @Override
    public NativeAdViewHolder createViewHolder(View itemView) {
        return new StorageViewHolder(itemView);
    }

    @Override
    public void onClick(View v) {
        AlteRelStatHelper.Information.sRecordOnClick(getStatCategory(), getTestKey(), position, "clean_size", "fuction");
        Context context = v.getContext();
        Intent intent = new Intent(context, SelmeVioActivity.class);
        intent.putExtra("SelmeVioActivity.EXTRA_CHANNEL", "clean_size");
        context.startActivity(intent);

    }

    public void setFreeSpace(long freeSpace) {
        this.freeSpace = freeSpace;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getUsedSize() {
        return usedSize;
    }

    public void setSizes(long usedSize, long totalSize) {
        this.usedSize = usedSize;
        this.totalSize = totalSize;
    }

    /**
     * All binding steps sit in one try, so an exception from any view or format call is logged and
     * leaves the later views unset.
     */
    private void bindStorageView(StorageViewHolder holder, Context context) {
        try {
            holder.pbSizeText.setText(context.getString(R.string.rs_clean_size_storage_size,
                    FileSizeUtils.formatFileSize(totalSize - usedSize), FileSizeUtils.formatFileSize(totalSize)));

            // The hint shows only above 3000000. A new Random on each bind picks pictures (divisor
            // 3000000) or songs (divisor 4000000) with even odds, so rebinding can switch the
            // text. Example: freeSpace 12000000 gives 4 pictures or 3 songs; 3500000 gives 1
            // picture or 0 songs.
            if (freeSpace > 3000000) {
                holder.freeSizeText.setText(context.getResources().getString(R.string.rs_clean_size_free_space,
                        SizeFormatter.format(context, freeSpace)));

                holder.hintText.setVisibility(View.VISIBLE);
                Random random = new Random();
                long divisor;
                int id;
                if (random.nextInt(2) == 0) {
                    divisor = 3000000;
                    id = R.plurals.rs_clean_size_hint_image;
                } else {
                    divisor = 4000000;
                    id = R.plurals.rs_clean_size_hint_song;
                }
                int hint = (int) (freeSpace / divisor);
                holder.hintText.setText(context.getResources().getQuantityString(id, hint, hint));
            } else {
                holder.hintText.setVisibility(View.GONE);
                holder.freeSizeText.setText(R.string.hints_scanfinish);
            }
            holder.storageProgress.setMax(1000);
            // The bar shows the free share in thousandths: used 48 of total 64 gives 16 / 64 *
            // 1000 = 250. With totalSize and usedSize both 0 the division yields NaN, which casts
            // to 0.
            int progress = (int) ((totalSize - usedSize) * 1.0 / totalSize * 1000);
            holder.storageProgress.setProgress(progress);
        } catch (Exception e) {
            Log.e(TAG, "refreshFreeMemory: error" + e.toString());
        }
    }
}
