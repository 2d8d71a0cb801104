/*
 * Model for the header row of a result card, parsed from JSON. It also holds the card's item
 * models in the order addModel received them. bindView shows the title and an optional corner tip,
 * and shows a change button only for TEMPLATE2 cards with more items than fit on one page. Tapping
 * that button moves index forward one page, wrapping to the start. It then passes the old and new
 * slices to CleanResultActivity.resetHotNews so the list can swap them.
 */
package com.miui.optimizecenter.result;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alterel.sdk.R;
import com.miui.optimizecenter.analytics.MiStatistics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CardTitle extends BaseModel {
    private static final long serialVersionUID = 5589005619379458668L;

    public static final int TEMPLATE1 = 1;
    public static final int TEMPLATE2 = 2;
    public static final int TEMPLATE5 = 5;

    private int num;
    private String category;
    private int template = TEMPLATE1;
    private String rowType = "item";
    private int perpage = 1;
    private String title;
    private String summary;
    private String cornerTip;
    private String cardId;
    /**
     * Start of the page currently shown in models. It begins at 0.
     */
    private int index;
    private List<BaseModel> models = new ArrayList<BaseModel>();
    private boolean visible;

    public CardTitle() {
    }

    /**
     * optInt returns 0 for a missing template or perpage, which replaces the field defaults
     * TEMPLATE1 and 1. A missing rowType becomes an empty string. visible defaults to true when
     * absent.
     */
    public CardTitle(JSONObject jsonObject) {
        title = jsonObject.optString("title");
        summary = jsonObject.optString("summary");
        category = jsonObject.optString("category");
        cornerTip = jsonObject.optString("cornerTip");
        template = jsonObject.optInt("template");
        rowType = jsonObject.optString("rowType");
        perpage = jsonObject.optInt("perpage");
        cardId = jsonObject.optString("id");
        visible = jsonObject.optBoolean("visible", true);
    }

    /**
     * Template numbers this class renders; any other value returns false.
     */
    public static boolean isSupportCard(int template) {
        switch (template) {
        case TEMPLATE1:
        case TEMPLATE2:
        case TEMPLATE5:
            return true;
        default:
            return false;
        }
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getTemplate() {
        return template;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public int getPerpage() {
        return perpage;
    }

    public void setPerpage(int perpage) {
        this.perpage = perpage;
    }

    public String getRowType() {
        return rowType;
    }

    public void setRowType(String rowType) {
        this.rowType = rowType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCornerTip() {
        return cornerTip;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCornerTip(String cornerTip) {
        this.cornerTip = cornerTip;
    }

    public void addModel(BaseModel baseModel) {
        models.add(baseModel);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isSupportPage() {
        return template == TEMPLATE2;
    }

    public int getPageSize() {
        return perpage;
    }

    public int getTotalSize() {
        return models.size();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public int getLayoutId() {
        return R.layout.op_result_item_template_card_title_1;
    }

    @Override
    public void bindView(int position, View view, Context context, CleanResultActivity.DataAdapter adapter) {
        super.bindView(position, view, context, adapter);
        CleanResultActivity.ViewHolderCardTitle holder = (CleanResultActivity.ViewHolderCardTitle)view.getTag();
        holder.tvTitle.setText(title);

        if (TextUtils.isEmpty(cornerTip)) {
            holder.cornerTip.setVisibility(View.GONE);
        } else {
            holder.cornerTip.setText(cornerTip);
            holder.cornerTip.setVisibility(View.VISIBLE);
        }
        // The button appears only when more than one page exists. For example, 5 models with
        // perpage 2 show it, while 2 models with perpage 2 do not.
        if (template == TEMPLATE2 && models.size() > perpage) {
            holder.changeView.setVisibility(View.VISIBLE);
            holder.changeView.setOnClickListener(this);
        } else {
            holder.changeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only TEMPLATE2 cards page. The view's context must be a CleanResultActivity for the cast
        // before resetHotNews.
        if (template == TEMPLATE2) {
            List<BaseModel> olds = new ArrayList<BaseModel>();
            List<BaseModel> shows = new ArrayList<BaseModel>();
            // Worked example with 5 models and perpage 2: at index 4, olds is [4] because the last
            // page is short. index becomes 6, which is at least 5, so it wraps to 0 and shows is
            // [0, 1].
            for (int i = index; i < models.size() && i < index + perpage; i++) {
                olds.add(models.get(i));
            }
            index += perpage;
            if (index >= models.size()) {
                index = 0;
            }
            for (int i = index; i < models.size() && i < index + perpage; i++) {
                shows.add(models.get(i));
            }
            ((CleanResultActivity)v.getContext()).resetHotNews(this, olds, shows);
            MiStatistics.Result.recordCard(getTestKey(), "r_c_card_change", cardId);
        }
    }
}
