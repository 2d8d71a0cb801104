/*
 * Holds one news entry for the clean result list: it is built from a JSON object, picks a row
 * layout from its template number, fills the recycled row's view holder, and on click opens the
 * entry's url and records analytics events. The template field drives both getLayoutId and
 * bindView, so the layout returned and the holder type cast in bindView must stay paired: template
 * 2 uses ViewHolder4 and template 7 uses ViewHolder31. Any other template gets the empty layout,
 * and bindView does nothing beyond the base binding. detailTitle and cardId never come from JSON;
 * they are set only through their setters.
 */
package com.miui.optimizecenter.result;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.ABTestHelper;
import com.miui.optimizecenter.analytics.AdScoreAnalytics;
import com.miui.optimizecenter.analytics.MiStatistics;
import com.miui.optimizecenter.analytics.Statistics;
import com.miui.optimizecenter.analytics.StatisticsConstant;
import com.miui.optimizecenter.util.ImageUtil;
import com.miui.optimizecenter.util.IntentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class News extends BaseModel {

    /**
     * Caps how many image URLs are kept from the JSON array; the images array is sized by it, so
     * extra entries are dropped.
     */
    private static final int MAX_IMG_SIZE = 3;

    private static final long serialVersionUID = 955466696495153063L;

    private String title;
    private String url;
    private String summary;
    private String source;
    private long newsDate;
    /**
     * Read by both getLayoutId and bindView; only TEMPLATE_2 and TEMPLATE_7 have their own
     * layouts.
     */
    private int template;
    /**
     * Compared exactly against TIP_HOT and TIP_RECOMMED to choose a corner label.
     */
    private String cornerTip;
    private String newsId;
    private String detailTitle;

    public static final String TIP_RECOMMED = "recommend";
    public static final String TIP_HOT = "hot";

    private String views;
    /**
     * Sent with the common click event, which is used only when cardId is null.
     */
    private String dataId;

    /**
     * Holds up to MAX_IMG_SIZE URLs in JSON order; slots past the JSON array's length stay null.
     */
    private String[] images = new String[MAX_IMG_SIZE];
    
    /**
     * When non-null, a click is recorded as a card click instead of a common news click.
     */
    private String cardId;

    public static final int TEMPLATE_2 = 2;
    public static final int TEMPLATE_7 = 7;

    public News() {
        ;
    }

    /**
     * optString returns an empty string and optLong or optInt return 0 for missing keys, so a
     * sparse object still builds an entry; a missing template becomes 0 and maps to the empty
     * layout.
     */
    public News(JSONObject json) {
        this.newsId = json.optString("newsId");
        this.title = json.optString("title");
        this.url = json.optString("url");
        this.summary = json.optString("summary");
        this.source = json.optString("source");
        this.newsDate = json.optLong("newsDate");
        this.template = json.optInt("template");
        this.cornerTip = json.optString("cornerTip");
        this.views = json.optString("views");
        this.dataId = json.optString("dataId");

        // optJSONArray gives null when the key is absent or not an array, which leaves every image
        // slot null.
        JSONArray imgArray = json.optJSONArray("images");
        if (imgArray != null) {
            int size = imgArray.length();

            // 截取固定数量图片
            for (int i = 0; i < MAX_IMG_SIZE && i < size; ++i) {
                // Both bounds apply: an array of 5 fills indices 0 to 2, and an array of 1 fills
                // only images[0].
                images[i] = imgArray.optString(i);
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getNewsDate() {
        return newsDate;
    }

    public void setNewsDate(long newsDate) {
        this.newsDate = newsDate;
    }

    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public int getTemplate() {
        return template;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public String getCornerTip() {
        return cornerTip;
    }

    public void setCornerTip(String cornerTip) {
        this.cornerTip = cornerTip;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getDetailTitle() {
        return detailTitle;
    }

    public void setDetailTitle(String detailTitle) {
        this.detailTitle = detailTitle;
    }

    @Override
    public int getLayoutId() {
        // Fallback for any template other than 2 or 7, so every template value still yields a
        // layout.
        int layoutId = R.layout.op_result_item_template_empty;

        switch (template) {
            case TEMPLATE_2:
                layoutId = R.layout.op_result_news_template_2;
                break;
            case TEMPLATE_7:
                layoutId = R.layout.op_result_news_template_7;
                break;
        }
        return layoutId;
    }

    @Override
    public void bindView(int position, View v, Context context, CleanResultActivity.DataAdapter dataAdapter) {
        // The base binding runs first; the holder stored in the row's tag is then cast to the type
        // that the template's layout uses.
        super.bindView(position, v, context, dataAdapter);
        switch (template) {
            case TEMPLATE_2: {
                CleanResultActivity.ViewHolder4 holder4 = (CleanResultActivity.ViewHolder4) v.getTag();

                holder4.title.setText(this.title);

                // 左侧图片
                ImageUtil.diplay(this.images[0], holder4.icon, dataAdapter.getSmallDefaultDrawable());

                // Shows the view count as a localized plural string built by getNums.
                handViews(holder4.views);
                break;
            }
            case TEMPLATE_7: {
                CleanResultActivity.ViewHolder31 holder31 = (CleanResultActivity.ViewHolder31) v.getTag();

                holder31.title.setText(this.title);
                // Template 7 shows the first image with rounded options and icon_def as the
                // placeholder, and shows no view count.
                ImageUtil.diplay(this.images[0], holder31.icon, ImageUtil.OPTIONS_ROUND, R.drawable.icon_def);
                break;
            }
        }
    }

    void handViews(TextView view) {
        String nums = getNums(this.views);
        view.setText(nums);
    }

    /**
     * An empty, null or non-numeric string leaves the count at 0; for example "1200" yields 1200,
     * while "1.2k" prints a stack trace and yields 0. The same number picks the plural form and
     * fills the format argument.
     */
    private String getNums(String nums) {
        int num = 0;

        if (!TextUtils.isEmpty(nums)) {
            try {
                num = Integer.parseInt(nums);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Uses the application context, so a string can be built without the row's context.
        Context context = Application.getInstance();
        return context.getResources().getQuantityString(R.plurals.view_num, num, num);
    }

    /**
     * Shows the hot or recommended label when cornerTip equals one of the two constants, and hides
     * the view for any other value, including null.
     */
    private void setMarket(TextView view) {
        if (TIP_HOT.equals(cornerTip)) {
            view.setVisibility(View.VISIBLE);
            view.setText(R.string.hot);
        } else if (TIP_RECOMMED.equals(cornerTip)) {
            view.setVisibility(View.VISIBLE);
            view.setText(R.string.recommended);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        ABTestHelper.recordABTestCountEvent(69, "alterel_information_click");
        Context context = v.getContext();

        // The page title passed along is detailTitle, which stays null unless setDetailTitle was
        // called.
        IntentUtil.openWebPage(context, url, detailTitle);

        // 统计
        Map<String, String> params = new HashMap<String, String>();
        params.put(StatisticsConstant.KEY_NEWS_ID, newsId);
        // position is inherited from the base model.
        params.put(StatisticsConstant.KEY_POSITION, String.valueOf(position));
        Statistics.onEvent(context, StatisticsConstant.EVENT_NEWS_CLICK, params);
        
        // The news id and position event above is sent on every click; cardId only decides which
        // of the two MiStatistics events follows.
        if (cardId == null) {
            MiStatistics.Result.recordCommonClick(this.getTestKey(), "news", this.position, this.dataId);
        } else {
            MiStatistics.Result.recordCard(this.getTestKey(), "r_c_card", cardId);
        }

        AdScoreAnalytics.track(context, "CLICK_NEWS");
    }

    /**
     * Shows left with a vertical divider on its right when right is not blank; a null or blank
     * left hides the view instead. The divider gets explicit 2 by 30 pixel bounds because
     * setCompoundDrawables draws drawables at the bounds already set on them.
     */
    public static void setVerticalLine(TextView textView, String left, String right) {
        if (textView == null || left == null || "".equals(left.trim())) {
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
            return;
        }
        textView.setVisibility(View.VISIBLE);
        Drawable drawable = null;
        if (!"".equals(right.trim())) {
            drawable = Application.getInstance().getResources().getDrawable(R.drawable.ico_vertical_line);
            drawable.setBounds(0, 0, 2, 30);
        }
        textView.setText(left);
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}
