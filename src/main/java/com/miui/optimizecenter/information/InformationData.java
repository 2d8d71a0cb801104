package com.miui.optimizecenter.information;

import android.text.TextUtils;

import app.model.ActivityItem;
import app.model.AppInformation;
import app.model.BaseModel;
import app.model.CardInfo;
import app.model.DfcFunctionEntry;
import app.model.FooterCard;
import app.model.LinkCard;
import app.model.NewsCard;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;

import java.util.ArrayList;
import java.util.List;

import model.SeparatorItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result page's layout as the layout server answers it: its cards in order (apps 001/0010,
 * functions 002, activities 003, news 004, separators 005, and card groups with their own rows),
 * the request mode to use next time and whether the first ("init") request went through.
 */
public class InformationData {
    private final List<BaseModel> items = new ArrayList<>();
    private String requestMode;
    private boolean init;
    private String layoutId;

    /** Null when the answer holds no cards; JSONException when it has no "data" array. */
    public static InformationData parse(JSONObject json, String category) throws JSONException {
        InformationData data = new InformationData();
        data.requestMode = json.optString("requestMode");
        data.init = json.optInt("status") == 1;
        data.layoutId = json.optString("layoutId");
        JSONArray rows = json.getJSONArray("data");
        if (rows.length() == 0) {
            return null;
        }
        data.addRows(rows, category, null, null);
        return data;
    }

    private void addRows(JSONArray rows, String category, String cardTitle, CardInfo card) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            String type = row.optString("type");
            JSONObject rowData = row.optJSONObject("data");
            if ("001".equals(type) || "0010".equals(type)) {
                AppInformation app = rowData == null ? null : AppInformation.create(rowData, category);
                if (app != null) {
                    // The answer names the app cards' layout; an unknown name keeps the default.
                    Application context = Application.getInstance();
                    app.setLayoutId(context.getResources().getIdentifier(layoutId, "layout", context.getPackageName()));
                }
                addModel(card, app);
            } else if ("002".equals(type)) {
                addModel(card, rowData == null ? null : DfcFunctionEntry.fromJson(rowData, category));
            } else if ("003".equals(type)) {
                addModel(card, rowData == null ? null : ActivityItem.create(rowData, category));
            } else if ("004".equals(type)) {
                if (rowData != null) {
                    NewsCard newsCard = new NewsCard(rowData, category);
                    newsCard.setFallbackUrl(TextUtils.isEmpty(cardTitle)
                            ? Application.getInstance().getString(R.string.information_description) : cardTitle);
                    addModel(card, newsCard);
                }
            } else if ("005".equals(type)) {
                // A separator never leads the list and never follows another one.
                if (!items.isEmpty() && !(items.get(items.size() - 1) instanceof SeparatorItem)) {
                    items.add(new SeparatorItem(category));
                }
            } else if ("card".equals(row.optString("rowType"))) {
                CardInfo current = new CardInfo(row, category);
                int template = current.getTemplate();
                if (!CardInfo.isSupportedTemplate(template)) {
                    continue;
                }
                if (current.isDisplayable()) {
                    FooterCard footerCard = current.toFooterCard();
                    if (footerCard != null) {
                        items.add(footerCard);
                    }
                }
                BaseModel cardModel = current.buildCard();
                if (cardModel != null) {
                    items.add(cardModel);
                }
                // These templates show their rows themselves.
                if (template != 5 && template != 1412) {
                    JSONArray list = row.optJSONArray("list");
                    if (list != null) {
                        addRows(list, category, row.optString("title"), current);
                    }
                }
                if (current.isLinkType()) {
                    LinkCard linkCard = current.toLinkCard();
                    if (linkCard != null) {
                        items.add(linkCard);
                    }
                }
            }
        }
    }

    /** A link card shows its first page of rows in the list and keeps every row itself. */
    private void addModel(CardInfo card, BaseModel model) {
        if (model == null) {
            return;
        }
        if (card != null && card.isLinkType()) {
            if (card.getItemCount() < card.getPerPage()) {
                items.add(model);
            }
            card.addItem(model);
        } else {
            items.add(model);
        }
        if (card != null && model instanceof NewsCard) {
            ((NewsCard) model).setSourceTag(card.getItemId());
        }
    }

    public List<BaseModel> getItems() {
        return items;
    }

    public String getRequestMode() {
        return requestMode;
    }

    public boolean isInit() {
        return init;
    }
}
