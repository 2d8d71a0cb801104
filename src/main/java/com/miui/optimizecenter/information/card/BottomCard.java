/*
 * Builds a footer card for a group from the group's first module. The constructor reads that
 * module's title and url plus the group's category. bindView shows the title. onClick opens the
 * url as a web page and records a click statistic when a stat tag has been set.
 */
package com.miui.optimizecenter.information.card;

import android.content.Context;
import android.view.View;

import com.miui.alterel.R;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.information.ui.NativeAdViewHolder;
import com.miui.optimizecenter.util.IntentUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BottomCard extends CardModel {
    private String title;
    private String url;
    private String category;
    private String statTag;

    public BottomCard(CardGroup group, String statCategory) throws JSONException {
        super(statCategory);
        // Only the first module is read; with a null or empty module array, title and url stay
        // null.
        JSONArray array = group.getModules();
        if (array != null && array.length() > 0) {
            JSONObject obj = array.getJSONObject(0);
            title = obj.optString("title");
            url = obj.optString("url");
        }
        category = group.getCategory();
    }

    @Override
    public void bindView(int position, View itemView, Context context) {
        super.bindView(position, itemView, context);
        NativeAdViewHolder holder = (NativeAdViewHolder) itemView.getTag();
        holder.titleView.setText(title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.op_result_item_template_bottom;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        IntentUtil.openWebPage(context, url, category);

        // CardGroup.createBottomCard sets the group id here. The tag's value is only tested for
        // null, never sent, so a card without it opens the page but records nothing.
        if (statTag != null) {
            AlteRelStatHelper.Information.sRecordOnCardClick(getStatCategory(), getTestKey(), position, "CardBottom");
        }
    }

    public void setStatTag(String statTag) {
        this.statTag = statTag;
    }
}
