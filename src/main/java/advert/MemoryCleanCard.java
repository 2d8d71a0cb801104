/*
 * Card that shows used memory against total, as text and as a progress bar, and offers cleaning
 * when the cleanable size exceeds a threshold. bindView fills a ProgressViewHolder and records a
 * show event on every bind. A click records a click event and opens SelmeVioActivity with a
 * channel extra.
 */
package advert;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.selmevio.SelmeVioActivity;
import com.miui.optimizecenter.information.ui.InformationViewHolder;
import com.miui.optimizecenter.information.ui.ProgressViewHolder;

import app.util.SizeUtil;

import format.SizeFormatter;

import java.util.Random;

/**
 * Shows used versus total memory and, when enough is cleanable, a button that opens
 * SelmeVioActivity. Call setMemory and setCleanableSize before binding; unset values are 0.
 */
public class MemoryCleanCard extends CardModel {
    private static final long serialVersionUID = 1L;
    private long freeMemory;
    private long totalMemory;
    private long cleanableSize;

    public MemoryCleanCard(String key) {
        super(key);
    }

    @Override
    public void bindView(int index, View view, Context context) {
        super.bindView(index, view, context);
        ProgressViewHolder holder = (ProgressViewHolder) view.getTag();
        bindMemory(holder, context);
        AlteRelStatHelper.Information.sRecordOnShow(getKey(), getTag(), index, "clean_size", "ad");
    }

    /**
     * Any exception while binding is logged and skips the remaining steps, so the progress bar can
     * keep a stale value.
     */
    private void bindMemory(ProgressViewHolder holder, Context context) {
        try {
            holder.sizeView.setText(context.getString(2131821643, SizeUtil.formatSize(totalMemory - freeMemory),
                    SizeUtil.formatSize(totalMemory)));
            long threshold = 3000000l;
            // At or below 3,000,000 the button is hidden and a fixed string is shown instead.
            if (cleanableSize > threshold) {
                String cleanableSizeText = context.getResources().getString(2131821642, SizeFormatter.formatSize(context, cleanableSize));
                holder.titleView3.setText(cleanableSizeText);
                holder.subtitleView.setVisibility(View.VISIBLE);
                // the button text and the divisor are picked at random
                long base = 4000000l;
                int resId = 2131689535;
                // Each bind flips a fair coin, so the same size can show different counts:
                // 10,000,000 gives 10,000,000 / 3,000,000 = 3 or 10,000,000 / 4,000,000 = 2,
                // truncated by integer division.
                if (new Random().nextInt(2) == 0) {
                    base = 3000000l;
                    resId = 2131689534;
                }
                int count = (int) (cleanableSize / base);
                Object[] formatArgs = {count};
                // The count both selects the plural form and fills its placeholder.
                holder.subtitleView.setText(context.getResources().getQuantityString(resId, count, formatArgs));
            } else {
                holder.subtitleView.setVisibility(View.GONE);
                holder.titleView3.setText(2131821201);
            }
            holder.progressBar.setMax(1000);
            // Progress is used memory in thousandths: total 8000 and free 2000 give 6000 / 8000 ×
            // 1000 = 750. Total 0 with free 0 yields NaN, which the int cast turns into 0.
            holder.progressBar.setProgress((int)((totalMemory - freeMemory)*1.0/totalMemory*1000));
        } catch (Exception e) {
            Log.e("BaseModel", "refreshFreeMemory: error" + e.toString());
        }
    }

    public long getFreeMemory() {
        return freeMemory;
    }

    public long getTotalMemory() {
        return totalMemory;
    }

    public void setMemory(long free, long total) {
        this.freeMemory = free;
        this.totalMemory = total;
    }
    
    public void setCleanableSize(long size) {
        this.cleanableSize = size;
    }

    @Override
    public int getLayoutId() {
        return 2131558743;
    }
    
    @Override
    public InformationViewHolder createHolder(View view){
        return new ProgressViewHolder(view);
    }
    
    @Override
    public void onClick(View v) {
        AlteRelStatHelper.Information.sRecordOnClick(getKey(), getTag(), position, "clean_size", "fuction");
        Context context = v.getContext();
        Intent intent = new Intent(context, SelmeVioActivity.class);
        // Tags the launch with the same channel name used in the show and click statistics.
        intent.putExtra("SelmeVioActivity.EXTRA_CHANNEL","clean_size");
        context.startActivity(intent);
    }
}
