package com.miui.optimizecenter.information;

import com.miui.optimizecenter.information.card.AdInfo;
import com.miui.optimizecenter.information.card.BottomCard;
import com.miui.optimizecenter.information.card.CardGroup;
import com.miui.optimizecenter.information.card.CardModel;
import com.miui.optimizecenter.information.card.GridCard;
import com.miui.optimizecenter.information.card.LineCard;
import com.miui.optimizecenter.information.card.NewsCardItem;
import com.miui.optimizecenter.information.card.ResultCard;
import com.miui.optimizecenter.information.card.TitleCard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The result page's layout as the server sends it (or as InformationHelper builds it locally):
 * the ordered cards of its "data" array, with card groups flattened into title, member and bottom
 * cards.
 */
public class AdResponse {
    private String id;
    private String category;
    private String requestMode;
    private boolean initSuccess;
    private List<CardModel> models = new ArrayList<>();

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setModels(List<CardModel> models) {
        this.models = models;
    }

    public List<CardModel> getItems() {
        return models;
    }

    public List<CardModel> getCards() {
        return models;
    }

    public String getRequestMode() {
        return requestMode;
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    public boolean isSuccess() {
        return initSuccess;
    }

    public static AdResponse fromJson(JSONObject json, String statCategory) throws JSONException {
        return parse(json, statCategory);
    }

    /**
     * Returns null when the "data" array is empty; throws JSONException when it is missing. Each
     * entry is typed by "type" (001/0010 ad, 002 function, 003 activity, 004 news, 005 separator)
     * or is a card group ("rowType" card). Separators never lead and never repeat.
     */
    public static AdResponse parse(JSONObject json, String statCategory) throws JSONException {
        AdResponse response = new AdResponse();
        response.id = json.optString("dataVersion");
        response.category = json.optString("type");
        response.requestMode = json.optString("requestMode");
        response.initSuccess = json.optInt("status") == 1;
        JSONArray data = json.getJSONArray("data");
        if (data.length() == 0) {
            return null;
        }
        addItems(response.models, data, statCategory);
        return response;
    }

    private static void addItems(List<CardModel> models, JSONArray data, String statCategory) throws JSONException {
        for (int i = 0; i < data.length(); i++) {
            JSONObject entry = data.getJSONObject(i);
            String type = entry.optString("type");
            JSONObject item = entry.optJSONObject("data");
            if (CardModel.TYPE_ADVERTISEMENT.equals(type) || CardModel.TYPE_ADVERTISEMENT_TEST.equals(type)) {
                add(models, item == null ? null : AdInfo.create(item, statCategory));
            } else if (CardModel.TYPE_FUNCTION.equals(type)) {
                add(models, item == null ? null : GridCard.parse(item, statCategory));
            } else if (CardModel.TYPE_ACTIVITY.equals(type)) {
                add(models, item == null ? null : ResultCard.parse(item, statCategory));
            } else if (CardModel.TYPE_NEWS.equals(type)) {
                add(models, item == null ? null : new NewsCardItem(item, statCategory));
            } else if (CardModel.TYPE_LINE.equals(type)) {
                if (!models.isEmpty() && !(models.get(models.size() - 1) instanceof LineCard)) {
                    models.add(new LineCard(statCategory));
                }
            } else if ("card".equals(entry.optString("rowType"))
                    && CardGroup.isSupportedTemplate(entry.optInt("template"))) {
                addGroup(models, new CardGroup(entry, statCategory));
            }
        }
    }

    /**
     * Merged templates (5, 1412) become one card under the title; the others list their cards,
     * a paged group only as many as fit its page, followed by its bottom card.
     */
    private static void addGroup(List<CardModel> models, CardGroup group) {
        if (!group.isDisplayable()) {
            return;
        }
        add(models, group.createTitleCard());
        CardModel merged = group.buildCard();
        if (merged != null) {
            models.add(merged);
            return;
        }
        List<CardModel> cards = group.getCards();
        int count = group.isPagedTemplate() && group.getPerPage() > 0
                ? Math.min(group.getPerPage(), cards.size()) : cards.size();
        for (int i = 0; i < count; i++) {
            models.add(cards.get(i));
        }
        add(models, group.createBottomCard());
    }

    private static void add(List<CardModel> models, CardModel card) {
        if (card != null) {
            models.add(card);
        }
    }
}
