/*
 * Parses one group object of a card page from JSON and decides how it is shown. The constructor
 * copies the group's text fields and turns each entry of its list into a ResultCard or GridCard.
 * createTitleCard, buildCard and createBottomCard then derive header, combined and footer cards
 * from that state, returning null when the template or counts do not qualify. The TitleCard it
 * creates holds this same cards list, so cards added later through addCard reach it too.
 */
package com.miui.optimizecenter.information.card;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardGroup {

    /**
     * Accepts only the template codes 1, 2, 5 and 1412.
     */
    public static boolean isSupportedTemplate(int template) {
        return template == 1 || template == 2 || template == 5 || template == 1412;
    }

    private String pageKey;

    private String title;
    private String summary;
    private String cornerTip;
	private String id;
	private boolean visible;
	private String category;
	private JSONArray modules;
    private int template = 1;
    private String rowType = "item";
    private int perPage = 1;
    private List<CardModel> cards = new ArrayList<>();

    public CardGroup(JSONObject obj, String pageKey) {
        this.pageKey = pageKey;
        title = obj.optString("title");
        summary = obj.optString("summary");
        cornerTip = obj.optString("cornerTip");
        // optInt and optString return 0 and an empty string for absent keys, so a group without
        // template, rowType or perpage ends with 0, "" and 0 rather than the field initializers.
        template = obj.optInt("template");
        rowType = obj.optString("rowType");
        perPage = obj.optInt("perpage");
		id = obj.optString("id");
		// A group counts as visible unless the JSON says false; isDisplayable consults this for
		// every template except 5.
		visible = obj.optBoolean("visible",true);
		category = obj.optString("category");
		modules = obj.optJSONArray("module");
        JSONArray apps = obj.optJSONArray("list");
        if (apps != null && apps.length() >= 0) {
            parseCards(apps);
        }
    }

	public String getId(){
		return id;
	}
    /**
     * Entries of type TYPE_ACTIVITY become ResultCards and TYPE_FUNCTION entries become GridCards.
     * Other types and null results from parse are dropped. An entry that is not an object is
     * logged and skipped without stopping the loop.
     */
    private void parseCards(JSONArray apps) {
        int lenth = apps.length();
        for (int i = 0; i < lenth; i++) {
            JSONObject obj;
            try {
                obj = apps.getJSONObject(i);
                String type = obj.optString("type");
                JSONObject dataObj = obj.optJSONObject("data");
                if (CardModel.TYPE_ACTIVITY.equals(type)) {
                    ResultCard card = ResultCard.parse(dataObj, pageKey);
                    if (cards != null && card != null) {
                        cards.add(card);
                    }
                } else if (CardModel.TYPE_FUNCTION.equals(type)) {
                    GridCard card = GridCard.parse(dataObj, pageKey);
                    if (cards != null && card != null) {
                        cards.add(card);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Merges the parsed cards into one container. Template 5 gathers the ResultCards under
     * template 1001 and needs at least three of them. Template 1412 gathers the GridCards with
     * layout type 52 and needs at least four. Example: a template 5 group with two activity
     * entries gets null, as does every other template.
     */
    public CardModel buildCard() {
        if (template == 5) {
            ResultCard hotNewsCardGroup = new ResultCard(pageKey);
            hotNewsCardGroup.setTemplate(1001);
            for (int i = 0; i < cards.size(); i++) {
                CardModel model = cards.get(i);
                if (model instanceof ResultCard) {
                    hotNewsCardGroup.addChild((ResultCard) model);
                }
            }
            if (hotNewsCardGroup.getChildCount() >= 3) {
                return hotNewsCardGroup;
            }
        } else if (template == 1412) {
            GridCard function = new GridCard(pageKey);
            function.setTemplate(1412);
            function.setLayoutType(52);
            for (int i = 0; i < cards.size(); i++) {
                CardModel model = cards.get(i);
                if (model instanceof GridCard) {
                    function.addChild((GridCard) model);
                }
            }
            if (function.getChildCount() >= 4) {
                return function;
            }
        }

        return null;
    }

    public String getCornerTip() {
        return cornerTip;
    }

    public List<CardModel> getCards() {
        return cards;
    }

	public JSONArray getModules(){
		return modules;
	}

    public int getPerPage() {
        return perPage;
    }

    public String getRowType() {
        return rowType;
    }

    public String getSummary() {
        return summary;
    }

    public int getTemplate() {
        return template;
    }

    public String getTitle() {
        return title;
    }

    public TitleCard createTitleCard() {
        if (!isDisplayable()) {
            return null;
        }
        return new TitleCard(this, pageKey);
    }

    /**
     * Template 5 groups show only with three or more cards, the same threshold buildCard applies;
     * others follow the visible flag.
     */
    public boolean isDisplayable() {
        if (template == 5) {
            return cards.size() >= 3;
        } else {
			return visible;
		}
    }

    public int getCardCount() {
        return cards.size();
    }

    public void addCard(CardModel card) {
        cards.add(card);
    }

    public boolean isPagedTemplate() {
        return template == 2;
    }

	public String getCategory(){
		return category;
	}

	/**
	 * A footer exists only for paged template 2 groups with exactly one module. Its stat tag is
	 * the group id, and a JSONException while reading the module yields null.
	 */
	public BottomCard createBottomCard() {
		if (!isPagedTemplate()) {
			return null;
		}

        try{
			if (modules != null && modules.length() == 1) {
				BottomCard bottom = new BottomCard(this, pageKey);                bottom.setStatTag(id);
				return bottom;
			}
		}catch(JSONException e){
			
		}
		return null;
	}
}
