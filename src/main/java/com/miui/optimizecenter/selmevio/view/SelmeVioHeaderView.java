/*
 * Header showing storage use as a SelmeVioChartView bar, a used percentage and a free/total text.
 * Callers store sizes through the three setters, then call refresh to push them into the chart and
 * text views. The child views are found in onFinishInflate, so refresh needs the header to have
 * been inflated from a layout. refreshTotalSizeView swaps the free/total row for a freshly
 * inflated one and fills it from the stored sizes.
 */
package com.miui.optimizecenter.selmevio.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miui.alterel.R;
import format.SizeFormatter;

public class SelmeVioHeaderView extends LinearLayout {
    private long total;
    private long free;
    private long rubbishSize;

    private SelmeVioChartView chartView;
    private TextView usedPercentView;
    private TextView percentSymbolView;
    private TextView summaryView;
    private TextView freeTotalSpaceView;
    private View sizeWrapper;
    private View totalLayout;

    public SelmeVioHeaderView(Context context) {
        this(context, null);
    }

    public SelmeVioHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelmeVioHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 刷新图表和存储信息
     */
    public void refresh() {
        Resources resources = getContext().getResources();

        chartView.setSizes(total, free, rubbishSize);

        // Integer percentage, truncated, with 0 for a zero total to avoid dividing by zero; total
        // 128, free 50 gives 7800/128 = 60.
        int usedPercent = (total == 0) ? 0 : ((int) ((total - free) * 100 / total));
        usedPercentView.setText(String.valueOf(usedPercent));

        freeTotalSpaceView.setText(resources.getString(R.string.dc_storage_info, SizeFormatter.format(getContext(), free), SizeFormatter.format(getContext(), total)));
        // Joins the number, the percent symbol and the summary into one phrase, so accessibility
        // reads the wrapper as a whole.
        String contentDescription = usedPercentView.getText().toString() + percentSymbolView.getText().toString() + summaryView.getText();
        sizeWrapper.setContentDescription(contentDescription);
    }

    /**
     * 重置总大小文字提示
     */
    public void refreshTotalSizeView() {
        Resources resources = getContext().getResources();
        removeView(totalLayout);
        // Inflating with a null root drops the row's own layout params. addView then appends the
        // row as the last child of this LinearLayout.
        totalLayout = LayoutInflater.from(getContext()).inflate(R.layout.deep_clean_head_total_size_view, null);
        addView(totalLayout);

        // Re-pointed at the new row so later refresh calls update the visible text view, not the
        // detached one.
        freeTotalSpaceView = totalLayout.findViewById(R.id.tv_dc_free_total_space);
        String storageInfo = resources.getString(R.string.dc_storage_info, SizeFormatter.format(getContext(), free), SizeFormatter.format(getContext(), total));
        freeTotalSpaceView.setText(storageInfo);
        String contentDescription = usedPercentView.getText().toString() + percentSymbolView.getText().toString() + summaryView.getText();
        sizeWrapper.setContentDescription(contentDescription);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        chartView = findViewById(R.id.dccv_dc_storage_chart);
        usedPercentView = findViewById(R.id.tv_dc_used_percent);
        freeTotalSpaceView = findViewById(R.id.tv_dc_free_total_space);
        sizeWrapper = findViewById(R.id.size_wrapper);
        summaryView = findViewById(R.id.summary);
        percentSymbolView = findViewById(R.id.percent_symbol);
        totalLayout = findViewById(R.id.total_layout);
        setEnabled(false);
    }

    /**
     * These setters only store values; nothing on screen changes until refresh or
     * refreshTotalSizeView runs.
     */
    public void setTotal(long total) {
        this.total = total;
    }

    public void setFree(long free) {
        this.free = free;
    }

    public void setRubbishSize(long rubbishSize) {
        this.rubbishSize = rubbishSize;
    }
}
