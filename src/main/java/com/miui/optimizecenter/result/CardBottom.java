/*
 * Model for the footer row of a result card. It shows a title, and a tap opens the row's URL as a
 * web page with its category, then records a card statistic when a card id was set.
 */
package com.miui.optimizecenter.result;

import android.content.Context;
import android.view.View;

import com.alterel.sdk.R;
import com.miui.optimizecenter.analytics.MiStatistics;
import com.miui.optimizecenter.util.IntentUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardBottom extends BaseModel {
    private static final long serialVersionUID = 5589005619339458668L;
    public static final int TEMPLATE1 = 1;

    private String title;
    private String url;
    private String category;
    private String cardId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public CardBottom() {
    }

    /**
     * Title and url come from the first element of the "module" array and stay null when that
     * array is missing or empty. category comes from the top-level object, and optString returns
     * an empty string for an absent key.
     */
    public CardBottom(JSONObject jsonObject) throws JSONException {
        JSONArray moduleJS = jsonObject.optJSONArray("module");
        if (moduleJS != null && moduleJS.length() > 0) {
            JSONObject jsonB = moduleJS.getJSONObject(0);
            title = jsonB.optString("title");
            url = jsonB.optString("url");
        }
        category = jsonObject.optString("category");
    }

    @Override
    public int getLayoutId() {
        return R.layout.op_result_item_template_bottom;
    }

    @Override
    public void bindView(int position, View view, Context context, CleanResultActivity.DataAdapter adapter) {
        super.bindView(position, view, context, adapter);
        // The row view's tag must be a ViewHolderBottom, or the cast fails.
        CleanResultActivity.ViewHolderBottom holder = (CleanResultActivity.ViewHolderBottom)view.getTag();
        holder.title.setText(title);
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        IntentUtil.openWebPage(context, url, category);
        // cardId is set only through setCardId. Without it the click still opens the page but
        // records nothing.
        if (cardId != null) {
            MiStatistics.Result.recordCard(getTestKey(), "r_c_card_more", cardId);
        }
    }
}
