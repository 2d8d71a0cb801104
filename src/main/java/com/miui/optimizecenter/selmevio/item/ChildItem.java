/*
 * Models one cleanable category row inside an expandable group. The constructor takes the icon,
 * title, summary, intent string and stat key from the ItemInfo returned by CleanType.getLabel.
 * bindChild pushes those values, plus the current sizes and count, into the ItemViewHolder stored
 * in the view tag. The checked flag also acts as the scanning state: while it is true the row
 * shows a progress bar and ignores clicks, and once it is false the row shows an arrow and a click
 * opens the category's screen.
 */
package com.miui.optimizecenter.selmevio.item;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.DrawableRes;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.selmevio.CleanType;
import com.miui.optimizecenter.selmevio.adapter.ItemViewHolder;
import com.miui.optimizecenter.selmevio.processor.DcMainProcessor;
import com.miui.optimizecenter.selmevio.tree.SelmeVioDataManager;
import com.miui.optimizecenter.util.IntentUtil;
import com.miui.optimizecenter.util.SpanUtils;

import common.text.format.SizeFormatter;

/**
 * 可展开组中的子项
 */

public class ChildItem extends BaseItem {
    private CleanType type;
    @DrawableRes
    private int iconRes;
    private String title;
    private long resultSize;
    private int summaryRes;
    /**
     * Starts true, so the row is treated as still scanning until a caller clears the flag.
     */
    private boolean checked = true;
    private String intent;
    private String statKey;

    /**
     * Used by getSize only for CleanType.APP_DATA; every other type reports the inherited total
     * size.
     */
    private long dataSize;
    private boolean showSize = false;

    public ChildItem(CleanType type, boolean checked) {
        this(type);
        this.checked = checked;
    }

    public void setShowSize(boolean show) {
        showSize = show;
    }

    public void setChecked(boolean isChecked) {
        checked = isChecked;
    }

    public void setResultSize(long size){
        this.resultSize = size;
    }

    public long getSize(){
        return type == CleanType.APP_DATA?dataSize:getTotalSize();
    }

    public CleanType getType() {
        return type;
    }

    public long getResultSize() {
        return resultSize;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void bindChild(View view, int groupPosition, int childPosition) {
        // A view with no ItemViewHolder in its tag is left untouched.
        if (view.getTag() == null)return;

        ItemViewHolder holder = (ItemViewHolder) view.getTag();
        Context context = view.getContext();
        Resources resources = context.getResources();
        // These two types never show a size text; every other type shows getTotalSize formatted by
        // SizeFormatter.
        if (type == CleanType.WECHAT_CHAT || type == CleanType.IMAGE) {
            holder.setViewVisibility(holder.size, View.GONE);
        } else {
            holder.setViewVisibility(holder.size, View.VISIBLE);
            holder.setSize(SizeFormatter.formatSize(context, getTotalSize()));
        }
        holder.setIconResource(iconRes);
        holder.setTitle(title);

        // adText is visible only after setShowSize(true) and only while getSize is positive, so a
        // size of zero hides it.
        if (showSize && getSize() > 0) {
            holder.setViewVisibility(holder.adText, View.VISIBLE);
        } else {
            holder.setViewVisibility(holder.adText, View.GONE);
        }

        // summaryRes is -1 when the ItemInfo defines no summary, and that case selects the shorter
        // single-line height.
        if (summaryRes != -1) {
            view.setMinimumHeight(resources.getDimensionPixelSize(R.dimen.dc_child_item_h));
            holder.setSummaryVisibility(View.VISIBLE);
            // WECHAT_CHAT's summary is a plain string resource. Every other summary is a plural
            // resource that receives the count both as the quantity and as the format argument;
            // for example, a count of 3 picks the form for 3 and inserts 3. The result is then
            // highlighted in the blur color.
            if (type == CleanType.WECHAT_CHAT) {
                holder.setSummary(new SpannableString(resources.getString(summaryRes)));
            } else {
                holder.setSummary(SpanUtils.highlightHtmlColor(
                        resources.getQuantityString(summaryRes, getCount(), getCount()),
                        resources.getColor(R.color.deep_clean_blur_color)));
            }

        } else {
            view.setMinimumHeight(resources.getDimensionPixelSize(R.dimen.dc_child_item_h_single));
            holder.setSummaryVisibility(View.GONE);
        }

        // The progress bar and the arrow are exclusive: checked shows the progress bar, unchecked
        // shows the arrow.
        holder.setScanning(checked);
        holder.setViewVisibility(holder.progressBar, checked?View.VISIBLE:View.GONE);
        holder.setViewVisibility(holder.arrow, checked?View.GONE:View.VISIBLE);

        // Both positions are overwritten on every bind, so the holder reflects the row it
        // currently shows.
        holder.groupIndex = groupPosition;
        holder.childIndex = childPosition;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public ChildItem(CleanType type){
        super(R.layout.dc_item_layout);

        ItemInfo info = type.getLabel();
        this.type = type;
        this.iconRes = info.getIconRes();
        // The title is stored as resolved text taken from the application resources, not as a
        // resource id.
        this.title = Application.getInstance().getResources().getString(info.getTitleRes());
        this.summaryRes = info.getSummaryRes();
        this.intent = info.getIntent();
        this.statKey = info.getStatKey();
        this.resultSize = 0;
    }

    @Override
    public void onItemClick(View view) {
        // A click does nothing when no intent string exists or while the row is still checked,
        // that is, scanning.
        if (TextUtils.isEmpty(intent) || checked) return;

        Intent intentObj = null;
        try {
            // WECHAT_CHAT holds a URI-form string that has to be parsed. IMAGE launches through
            // IntentUtil.startGalleryCleaner and leaves intentObj null. Every other type uses the
            // string as an action.
            if (type == CleanType.WECHAT_CHAT){
                intentObj = Intent.parseUri(intent, 0);
            } else if (type == CleanType.IMAGE) {
                IntentUtil.startGalleryCleaner(view.getContext());
            } else {
                intentObj = new Intent(intent);
                // The three app-related types also get an extra that names the entry page.
                if (type == CleanType.INSTALLED_APP || type == CleanType.APP_RESET || type == CleanType.APP_DATA) {
                    intentObj.putExtra("enter_homepage_way", "深度清理页");
                }
            }

            AlteRelStatHelper.SelmeVio.markFromSelmeVio(intentObj);
            // The activity is started only if something resolves the intent, but the scan
            // bookkeeping and the click stat below run either way.
            if (IntentUtil.isActivityAvailable(Application.getInstance(), intentObj)) {
                view.getContext().startActivity(intentObj);
            }

            DcMainProcessor.onTypeScanned(type);
            // For WECHAT and QQ, both the data manager's group size and this row's total size are
            // set to 0 after the launch.
            if (type == CleanType.WECHAT || type == CleanType.QQ) {
                SelmeVioDataManager.getInstance(Application.getInstance()).updateGroupSize(type, 0);
                setTotalSize(0);
            }
            AlteRelStatHelper.SelmeVio.recordModuleClick(statKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
