/*
 * Models one news entry in the card list, parsed from a JSON object, and controls how it is laid
 * out, bound and opened. The template number from the JSON picks both the layout in getLayoutId
 * and the binding in bindView. Only templates 2 and 7 bind content; any other value falls back to
 * the empty layout. A click tries the deeplink first, falls back to the web URL, and then logs
 * click statistics. View counts become a rounded, pluralised label.
 */
package com.miui.optimizecenter.information.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.analytics.Statistics;
import com.miui.optimizecenter.analytics.StatisticsConstant;
import com.miui.optimizecenter.information.ui.NativeAdViewHolder;
import com.miui.optimizecenter.util.ImageLoaderHelper;
import com.miui.optimizecenter.util.IntentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsCardItem extends CardModel{
    private String title;
    private String url;
    private String summary;
    private String source;
    private String cornerTip;
    private int template;
    private String newsId;
    /**
     * Holds at most three image URLs. Extra entries in the JSON array are dropped, and missing
     * slots stay null.
     */
    private String[] images = new String[3];
    private String views;
    private String deeplink;
    private String referrer;
    private String cardId;


    public NewsCardItem(JSONObject jsonObject, String tag) {
        super(tag);
        // optString returns an empty string for a missing key, so these string fields are not null
        // after construction.
        newsId = jsonObject.optString("newsId");
        title = jsonObject.optString("title");
        url = jsonObject.optString("url");

        summary = jsonObject.optString("summary");
        source = jsonObject.optString("source");

        // A missing template gives 0, which maps to the empty layout.
        template = jsonObject.optInt("template");
        cornerTip = jsonObject.optString("cornerTip");
        views = jsonObject.optString("views");
        dataId = jsonObject.optString("dataId");
        deeplink = jsonObject.optString("deeplink");
        JSONArray jsonArray = jsonObject.optJSONArray("images");
        if (jsonArray != null) {
            final int length = jsonArray.length();
            for (int i = 0; i < length && i < images.length; i++) {
                images[i] = jsonArray.optString(i);
            }
        }

    }


    /**
     * Turns the raw view count string into a plural label. For example, "12345" shows as 12345,
     * "345678" shows as 300000+, and "2500000" shows as 1000000+. An empty or unparseable count
     * shows as 0.
     */
    private String formatViewCount(String count) {

        // parse
        int views = 0;
        if (!TextUtils.isEmpty(count)) {
            try {
                // A non-numeric value, or one outside int range, leaves views at 0.
                views = Integer.parseInt(count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // generate str
        Context context = Application.getInstance();
        if (views < 100000) {
            // The plural form is chosen from the exact count, even in the branches below where the
            // shown number is rounded.
            return context.getResources().getQuantityString(R.plurals.view_num, views, String.valueOf(views));
        } else if (views < 1000000) {
            // Integer division truncates to a whole hundred thousand: 345678 / 100000 = 3, and 3 *
            // 100000 = 300000.
            return context.getResources().getQuantityString(R.plurals.view_num, views, String.valueOf(views/100000*100000) + "+");
        } else {
            // bigger than 1E6
            return context.getResources().getQuantityString(R.plurals.view_num, views, String.valueOf(1000000) + "+");
        }
    }


    /**
     * A non-null card id makes onClick record a card click as well.
     */
    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    /**
     * Passed to openWebPage only when the deeplink path is not taken.
     */
    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    @Override
    public void bindView(int pos, View convertView, Context context) {
        super.bindView(pos, convertView, context);
        // The view's tag must already be a NativeAdViewHolder, or this cast throws.
        NativeAdViewHolder holder = (NativeAdViewHolder) convertView.getTag();
        // Templates other than 2 and 7 bind nothing here but still record a show event below.
        switch (template) {
            case 2:
                holder.titleView.setText(title);
                // The small default drawable shows as a placeholder until the first image loads.
                ImageLoaderHelper.displayImage(images[0], holder.iconView,
                        getSmallDefaultDrawable(convertView.getResources()));
                setViewCountText(holder.downloadCountView);
                break;
            case 7:
                holder.titleView.setText(title);
                ImageLoaderHelper.displayImage(images[0], holder.iconView, ImageLoaderHelper.iconOptions, R.drawable.icon_def);
                break;
        }
        // 记录统计
        AlteRelStatHelper.Information.sRecordOnShow(getStatCategory(), getTestKey(), pos, dataId, "news");
    }

    @Override
    public int getLayoutId() {
        int layout;
        switch (template) {
            case 2:
                layout = R.layout.op_result_news_template_2;
                break;
            case 7:
                layout = R.layout.op_result_news_template_7;
                break;
            default:
                layout = R.layout.op_result_item_template_empty;
                break;
        }
        return layout;
    }



    @Override
    public void onClick(View anchor) {
        Context context = anchor.getContext();
        // openUrl is tried only when a deeplink exists. The web page opens when the deeplink is
        // empty or openUrl returns false.
        if (TextUtils.isEmpty(deeplink) || !openUrl(context, deeplink)) {
            IntentUtil.openWebPage(context, url, referrer);
        }
        Map<String, String> params = new HashMap<>();
        params.put(StatisticsConstant.KEY_NEWS_ID, newsId);
        params.put(StatisticsConstant.KEY_POSITION, String.valueOf(position));
        Statistics.onEvent(context, StatisticsConstant.EVENT_NEWS_CLICK, params);

        // with a card id, the card click is recorded as well
        if (cardId == null) {
            AlteRelStatHelper.Information.sRecordOnClick(getStatCategory(), getTestKey(), position, dataId, "news");
        } else {
            AlteRelStatHelper.Information.sRecordOnCardClick(getStatCategory(), getTestKey(), position, dataId);
            AlteRelStatHelper.Information.sRecordOnClick(getStatCategory(), getTestKey(), position, dataId, "news");
        }
    }

    /**
     * Uses the views string parsed from the JSON, formatted by formatViewCount.
     */
    void setViewCountText(TextView textView) {
        textView.setText(formatViewCount(views));
    }

    /**
     * Shows text with a thin vertical-line drawable on its right when source is non-blank, and
     * hides the view when text is null or blank. source must be non-null, because trim is called
     * on it whenever text is shown.
     */
    public static void setTextWithSeparator(final TextView textView,final String text,final String source) {
        if (textView != null && text != null && !"".equals(text.trim())) {
            textView.setVisibility(View.VISIBLE);

            Drawable drawable = null; //分隔符，空白显示
            if (!"".equals(source.trim())) {
                drawable = Application.getInstance().getResources().getDrawable(R.drawable.ico_vertical_line); //分隔符，非空白显示
                // setCompoundDrawables uses the drawable's own bounds, so they must be set here: 2
                // by 30 pixels.
                drawable.setBounds(0, 0, 2, 30);
            }

            textView.setText(text);
            textView.setCompoundDrawables(null, null, drawable, null);
        } else {
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        }
    }
}
