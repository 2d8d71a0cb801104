package com.miui.optimizecenter.information.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.miui.alterel.R;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.information.ui.NativeAdViewHolder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.util2.ImageDisplay;

/**
 * A function card of the result list: a feature that the card opens, with title, summary, image
 * and button. Template 1412 gathers several function cards into one grid card.
 */
public class GridCard extends CardModel implements Cloneable {
    private static final long serialVersionUID = 1412L;

    private int functionId;
    private String title;
    private String summary;
    private String buttonText;
    private String imageUrl;
    private String url;
    private int actionType;
    private int templateType = 3;
    private int template;
    private int layoutType;
    private ArrayList<GridCard> children;

    public GridCard(String statCategory) {
        super(statCategory);
        setType(TYPE_FUNCTION);
    }

    /**
     * Null for a row without a positive "functionId".
     */
    public static GridCard parse(JSONObject root, String statCategory) {
        if (root == null) {
            return null;
        }
        int functionId = root.optInt("functionId");
        if (functionId <= 0) {
            return null;
        }
        GridCard card = new GridCard(statCategory);
        card.functionId = functionId;
        card.dataId = root.optString("dataId", String.valueOf(functionId));
        card.title = root.optString("title");
        card.summary = root.optString("summary");
        card.buttonText = root.optString("button");
        card.imageUrl = root.optString("img");
        card.url = root.optString("url");
        card.actionType = root.optInt("actionType", 2);
        card.templateType = root.optInt("template", 3);
        return card;
    }

    public int getFunctionId() {
        return functionId;
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
        this.dataId = String.valueOf(functionId);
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

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void addChild(GridCard card) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(card);
    }

    public int getChildCount() {
        return children == null ? 0 : children.size();
    }

    public List<GridCard> getChildren() {
        return children;
    }

    @Override
    public GridCard clone() {
        try {
            GridCard copy = (GridCard) super.clone();
            if (children != null) {
                copy.children = new ArrayList<>(children);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public int getLayoutId() {
        if (template == 1412) {
            return R.layout.op_result_function_template_1412;
        }
        switch (templateType) {
            case 1:
                return R.layout.op_result_function_template_1;
            case 2:
                return R.layout.op_result_function_template_2;
            case 5:
                return R.layout.op_result_function_template_5;
            case 3:
            default:
                return R.layout.op_result_function_template_3;
        }
    }

    @Override
    public void bindView(int position, View itemView, Context context) {
        super.bindView(position, itemView, context);
        NativeAdViewHolder holder = (NativeAdViewHolder) itemView.getTag();
        if (holder.titleView != null) {
            holder.titleView.setText(title);
        }
        if (holder.descView != null) {
            holder.descView.setText(summary);
        }
        if (holder.actionButton != null) {
            holder.actionButton.setText(buttonText);
            holder.actionButton.setOnClickListener(this);
        }
        if (holder.iconView != null && !TextUtils.isEmpty(imageUrl)) {
            ImageDisplay.display(imageUrl, holder.iconView, ImageDisplay.processedOptions);
        }
        AlteRelStatHelper.Information.sRecordOnShow(getStatCategory(), getTestKey(), position, dataId, "function");
    }

    @Override
    public void onClick(View view) {
        // Cards without a link (the device's own recommendations) only record the click.
        if (!TextUtils.isEmpty(url)) {
            openUrl(view.getContext(), url);
        }
        AlteRelStatHelper.Information.sRecordOnClick(getStatCategory(), getTestKey(), position, dataId, "function");
    }
}
