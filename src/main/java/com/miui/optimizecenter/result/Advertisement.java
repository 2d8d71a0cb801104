/*
 * Builds an ad card model from a JSON object, chooses a layout for its numeric template, fills
 * that layout's view holder, and handles clicks on the card, its action button and its close
 * control. init copies the JSON fields into instance state. getLayoutId and bindView then read
 * that state, and bindView casts the view tag to a holder class picked by the same template value,
 * so the two switches must stay in step. Clicks try a deep link first. They fall back to launching
 * an installed app, a built-in download or a market page, and report the result to
 * CleanResultActivity and the analytics helpers. Template 10001 instead hands binding, clicks and
 * closing to InternationalCompat, using the opaque object field.
 */
package com.miui.optimizecenter.result;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alterel.sdk.R;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.ABTestHelper;
import com.miui.optimizecenter.analytics.AdAnalytics;
import com.miui.optimizecenter.analytics.AdScoreAnalytics;
import com.miui.optimizecenter.analytics.MiStatistics;
import com.miui.optimizecenter.analytics.StatisticsConstant;
import com.miui.optimizecenter.util.AndroidUtils;
import com.miui.optimizecenter.util.ImageUtil;
import com.miui.optimizecenter.util.IntentUtil;
import com.miui.optimizecenter.util.MiMarketIntentUtil;
import com.miui.optimizecenter.widget.AdButton;
import com.miui.optimizecenter.widget.AdImageView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Advertisement extends BaseModel {
    protected static final boolean DEBUG = false;
    protected static final String TAG = "Advertisement";

    public static final int TEMPLATE_3 = 3;
    public static final int TEMPLATE_4 = 4;
    public static final int TEMPLATE_5 = 5;
    public static final int TEMPLATE_8 = 8;
    public static final int TEMPLATE_20 = 20;
    public static final int TEMPLATE_21 = 21;
    public static final int TEMPLATE_25 = 25;
    public static final int TEMPLATE_30 = 30;
    public static final int TEMPLATE_31 = 31;
    public static final int TEMPLATE_40 = 40;
    public static final int TEMPLATE_70 = 70;
    public static final int TEMPLATE_71 = 71;
    public static final int TEMPLATE_1005 = 1005;

    public static final int TEMPLATE_10001 = 10001;//广告模板

    /**
     * Caps how many entries of the JSON imgUrls array init copies; multiImgUrls is allocated with
     * this size, so indexes 0 to 2 are always valid to read.
     */
    private static final int MAX_IMG_SIZE = 3;
    private int template;
    private String title;
    private String summary;
    private String icon;
    private String button; // 下载按钮文字
    private String buttonOpen; // 打开按钮文字
    private String actionUrl;
    private String deepLink;
    private String landingPageUrl;
    private String cta;

    private static final long serialVersionUID = -5073331818713360183L;

    private String source;
    /**
     * Slots that init does not fill stay null. Templates 30, 31 and 40 read all three slots, so an
     * ad with fewer images passes null for the missing ones to ImageUtil.diplay.
     */
    protected String[] multiImgUrls = new String[MAX_IMG_SIZE];

    private String donwloadCountStr;// 格式化后的下载量文字
    private long allDownloadNum;// 下载量，-1 表示未知
    private String ex;
    private int appRatingScore;// 评分，-1 表示无

    private int id;
    private String packageName;
    private String triggerId;
    //实验ID
    private String testId;

    //曝光监控url
    private String[] viewMonitorUrls;
    // 点击监控url
    private String[] clickMonitorUrls;
    /**
     * Opaque handle used only by template 10001 and passed to InternationalCompat for bind,
     * unbind, click and close. It is transient, so Java serialization leaves it out and it is null
     * after deserializing.
     */
    private transient Object object;


    // 动态按钮颜色，-1 表示使用默认颜色
    private int buttonNormalColor = Color.WHITE;
    /**
     * White is the marker for no custom colour in both fields. setDonwloadButtonText compares
     * against Color.WHITE and swaps in a resource colour, so a server colour that parses to pure
     * white is shown as the default colour.
     */
    private int buttonOpenColor = Color.WHITE;

    private boolean autoOpen; // 是否点击后自动打开 默认关闭
    private int autoOpenMode = AUTO_OPEN_MODE_TOAST; // 自动打开模式 默认Toast
    public static final int AUTO_OPEN_MODE_TOAST = 0; // Toast, 惯有模式
    public static final int AUTO_OPEN_MODE_OPEN = 1; // 打开
    public static final int AUTO_OPEN_MODE_DIALOG = 2; // 对话框

    private static final int OPENTYPE_MINI_CARD = 1;
    /**
     * Read from extra.openType; a value of OPENTYPE_MINI_CARD lets a whole-card click open the
     * market mini card when the device supports it.
     */
    private int openType;

    public static final int JUMP_TYPE_WEBVIEW = 0; //跳转到APP内webview
    public static final int JUMP_TYPE_BROSWER = 1; //跳转到APP外browser
    /**
     * Read by init and exposed through getTargetType; no method shown here branches on it.
     */
    private int targetType;

    public Advertisement() {
    }

    public Advertisement(JSONObject json) {
        init(json);
    }

    public String getCta() {
        return cta;
    }

    public void setCta(String cta) {
        this.cta = cta;
    }

    public String getSummary() {
        return summary;
    }

    public String getIconUri() {
        return icon;
    }

    public void setSummary(String s) {
        summary = s;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public void setLandingPageUrl(String landingPageUrl) {
        this.landingPageUrl = landingPageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String s) {
        title = s;
    }

    public int getTemplate() {
        return template;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public String[] getMultiImgUrls() {
        return multiImgUrls;
    }

    public void setMultiImgUrls(String[] multiImgUrls) {
        this.multiImgUrls = multiImgUrls;
    }

    public long getAllDownloadNum() {
        return allDownloadNum;
    }

    public void setAllDownloadNum(long allDownloadNum) {
        this.allDownloadNum = allDownloadNum;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDonwloadCountStr() {
        return donwloadCountStr;
    }

    public void setDonwloadCountStr(String donwloadCountStr) {
        this.donwloadCountStr = donwloadCountStr;
    }

    public String getTriggerId() {
        return triggerId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getEx() {
        return ex;
    }

    public void setEx(String ex) {
        this.ex = ex;
    }

    /**
     * position is inherited from BaseModel and set outside this class; closeAd and the click
     * statistics report it.
     */
    public int getPosition() {
        return position;
    }

    public String getTestId() {
        return this.testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public int getTargetType() {
        return targetType;
    }

    public String[] getViewMonitorUrls() {
        return viewMonitorUrls;
    }

    public void setViewMonitorUrls(String[] viewMonitorUrls) {
        this.viewMonitorUrls = viewMonitorUrls;
    }

    public int getAutoOpenMode() {
        return autoOpenMode;
    }

    public String[] getClickMonitorUrls() {
        return clickMonitorUrls;
    }

    public void setClickMonitorUrls(String[] clickMonitorUrls) {
        this.clickMonitorUrls = clickMonitorUrls;
    }

    public boolean isAutoOpen() {
        return autoOpen;
    }

    /**
     * Returns null for any template value outside the listed cases, including TEMPLATE_70 and a
     * JSON object with no template (optInt gives 0), so callers must null-check. Every accepted
     * template is built by InternationalCompat.createAdvertisement, not by the JSON constructor
     * here.
     */
    public static Advertisement create(long id, JSONObject json) {
        Advertisement ad = null;
        final int template = json.optInt("template");
        switch (template) {
            case TEMPLATE_3:
            case TEMPLATE_4:
            case TEMPLATE_5:
            case TEMPLATE_8:
            case TEMPLATE_20:
            case TEMPLATE_21:
            case TEMPLATE_25:
            case TEMPLATE_30:
            case TEMPLATE_31:
            case TEMPLATE_40:
            case TEMPLATE_71:
            case TEMPLATE_10001:
            case TEMPLATE_1005:
                ad = InternationalCompat.createAdvertisement(id, json);
                break;
        }
        return ad;
    }

    /**
     * Safe to call on a fresh instance only in the sense that missing keys fall back to optX
     * defaults: empty strings for text, 0 for id, template and targetType, and -1 for the download
     * count and rating. When called again, fields under extra, the image slots and the monitor
     * arrays keep their old values if the new JSON lacks them.
     */
    public void init(JSONObject json) {
        id = json.optInt("id");
        title = json.optString("title");
        summary = json.optString("summary");
        source = json.optString("source");
        landingPageUrl = json.optString("landingPageUrl");
        template = json.optInt("template");
        // -1 is the unknown marker that bindDownloadCount and the rating check in bindView test
        // for; a real count of 0 stays visible.
        allDownloadNum = json.optLong("allDownloadNum", -1);
        appRatingScore = json.optInt("appRatingScore", -1);
        triggerId = json.optString("triggerId", "empty");
        // Formatting runs even when the count is -1. Templates 5/21/1005, 8/25, 20, 30 and 31 hide
        // the label for -1.
        donwloadCountStr = formatDownloadCount(allDownloadNum);
        // Only template 1005 gets a leading separator. For example, a count formatted as "5
        // people" becomes "| 5 people" before any view reads it.
        if (template == TEMPLATE_1005) {
            donwloadCountStr = "| ".concat(donwloadCountStr);
        }

        icon = json.optString("iconUrl");
        actionUrl = json.optString("actionUrl");
        deepLink = json.optString("deeplink");
        packageName = json.optString("packageName");
        ex = json.optString("ex");

        // All button text, colour and auto-open settings come only from extra; without it button
        // and buttonOpen stay null and the colours stay white.
        JSONObject extra = json.optJSONObject("extra");
        if (extra != null) {
            button = extra.optString("button");
            String buttonColor = extra.optString("buttonColor");
            if (!TextUtils.isEmpty(buttonColor)) {
                try {
                    // Color.parseColor throws on strings it cannot parse, such as a colour name it
                    // does not know. The catch keeps the white default in that case, so a bad
                    // colour never aborts the rest of init.
                    buttonNormalColor = Color.parseColor(buttonColor);
                } catch (Exception ignored) {
                }
            }
            String buttonOpenColor = extra.optString("buttonOpenColor");
            if (!TextUtils.isEmpty(buttonOpenColor)) {
                try {
                    this.buttonOpenColor = Color.parseColor(buttonOpenColor);
                } catch (Exception ignored) {
                }
            }
            buttonOpen = extra.optString("buttonOpen");
            autoOpen = extra.optBoolean("autoOpen");
            // The Toast mode is the fallback both here and in the field initializer, so a missing
            // extra and a missing key behave the same.
            autoOpenMode = extra.optInt("autoOpenMode", AUTO_OPEN_MODE_TOAST);
            openType = extra.optInt("openType");
        }

        JSONArray imgUrls = json.optJSONArray("imgUrls");
        if (imgUrls != null) {
            // Copies min(3, length) entries. For example, 5 URLs fill all three slots and drop the
            // last two, while 1 URL fills slot 0 and leaves slots 1 and 2 as they were.
            final int length = imgUrls.length();
            // 最多三张
            for (int i = 0; (i < MAX_IMG_SIZE) && (i < length); i++) {
                multiImgUrls[i] = imgUrls.optString(i);
            }
        }

        targetType = json.optInt("targetType");
        // A new array is made only for a non-empty list, so an absent or empty list leaves
        // viewMonitorUrls null (or its earlier value) rather than a zero-length array.
        JSONArray exposureObject = json.optJSONArray("viewMonitorUrls");
        if (exposureObject != null && exposureObject.length() > 0) {
            viewMonitorUrls = new String[exposureObject.length()];
            for (int i = 0; i < exposureObject.length(); i++) {
                viewMonitorUrls[i] = exposureObject.optString(i);
            }
        }

        // Same rule as the view monitors: clickMonitorUrls stays null unless the JSON list has at
        // least one entry.
        JSONArray clickObject = json.optJSONArray("clickMonitorUrls");
        if (clickObject != null && clickObject.length() > 0) {
            clickMonitorUrls = new String[clickObject.length()];
            for (int i = 0; i < clickObject.length(); i++) {
                clickMonitorUrls[i] = clickObject.optString(i);
            }
        }
    }

    /**
     * Unknown templates, including TEMPLATE_70, get the empty item layout. Templates 5 and 21
     * share one layout, and 8 and 25 share another, which is why bindView treats each pair in one
     * case.
     */
    @Override
    public int getLayoutId() {
        int id = R.layout.op_result_item_template_empty;
        switch (template) {
            case TEMPLATE_3:
                id = R.layout.op_result_ad_template_3;
                break;
            case TEMPLATE_4:
                id = R.layout.op_result_ad_template_4;
                break;
            case TEMPLATE_5:
                id = R.layout.op_result_ad_template_5_21;
                break;
            case TEMPLATE_1005:
                id = R.layout.op_result_ad_template_1005;
                break;
            case TEMPLATE_8:
                id = R.layout.op_result_ad_template_8_25;
                break;
            case TEMPLATE_20:
                id = R.layout.op_result_ad_template_20;
                break;
            case TEMPLATE_21:
                id = R.layout.op_result_ad_template_5_21;
                break;
            case TEMPLATE_25:
                id = R.layout.op_result_ad_template_8_25;
                break;
            case TEMPLATE_30:
                id = R.layout.op_result_ad_template_30;
                break;
            case TEMPLATE_31:
                id = R.layout.op_result_ad_template_31;
                break;
            case TEMPLATE_40:
                id = R.layout.op_result_ad_template_40;
                break;
            case TEMPLATE_71:
                id = R.layout.op_result_ad_template_71;
                break;
            case TEMPLATE_10001:
                id = R.layout.op_result_ad_template_10001;
                break;
        }
        return id;
    }

    /**
     * Runs after the base class binding and relies on the view tag already holding the holder type
     * that matches this template's layout. A mismatch fails with ClassCastException, as does a
     * card image or icon that is not an AdImageView, since each branch passes one to
     * startAdCountdown.
     */
    @Override
    public void bindView(int position, View view, Context context, CleanResultActivity.DataAdapter adapter) {
        super.bindView(position, view, context, adapter);
        switch (template) {
            case TEMPLATE_3: {
                // Template 3 shows source under the title and one large image; the image view
                // drives the ad countdown.
                final CleanResultActivity.ViewHolder7 holder = (CleanResultActivity.ViewHolder7) view.getTag();
                holder.summary.setText(source);
                holder.title.setText(title);
                ImageUtil.diplay(multiImgUrls[0], holder.img, adapter.getBigDefaultDrawable());
                ((CleanResultActivity) context).startAdCountdown((AdImageView) holder.img, position, this);
            }
            break;
            case TEMPLATE_4: {
                final CleanResultActivity.ViewHolder22 holder = (CleanResultActivity.ViewHolder22) view.getTag();
                holder.summary.setText(source);
                holder.title.setText(title);
                ImageUtil.diplay(multiImgUrls[0], holder.icon, adapter.getSmallDefaultDrawable());
                ((CleanResultActivity) context).startAdCountdown((AdImageView) holder.icon, position, this);
            }
            break;
            case TEMPLATE_5:
            case TEMPLATE_21:
            case TEMPLATE_1005: {
                final CleanResultActivity.ViewHolder6 holder = (CleanResultActivity.ViewHolder6) view.getTag();
                holder.summary.setText(summary);
                holder.title.setText(source);
                // Templates 21 and 1005 share this branch with 5. Template 21 puts image 0 in the
                // big view and the separate icon URL in the small icon. Templates 5 and 1005 hide
                // the big view and use image 0 as the icon.
                if (template == TEMPLATE_21) {// 模板21同时展示大图和图标
                    ImageUtil.diplay(multiImgUrls[0], holder.big, adapter.getBigDefaultDrawable());
                    ImageUtil.diplay(icon, holder.icon, ImageUtil.OPTIONS_ROUND, R.drawable.icon_def);
                    holder.big.setVisibility(View.VISIBLE);
                } else {
                    holder.big.setVisibility(View.GONE);
                    ImageUtil.diplay(multiImgUrls[0], holder.icon, ImageUtil.OPTIONS_ROUND, R.drawable.icon_def);
                }
                if (holder.downloadCount != null) {
                    bindDownloadCount(holder.downloadCount);
                }

                // The rating bar shows the integer score as given, so 4 shows four stars, and the
                // bar is hidden only for the -1 marker.
                if (appRatingScore != -1) {
                    holder.scoreRatingBar.setVisibility(View.VISIBLE);
                    holder.scoreRatingBar.setRating(appRatingScore);
                } else {
                    holder.scoreRatingBar.setVisibility(View.GONE);
                }

                // Passing true makes setDonwloadButtonText also set the button background, because
                // templates 5, 21 and 1005 do not take the 8/25 colour path.
                setDonwloadButtonText(context, holder.button, true);

                // The label is read back after setDonwloadButtonText so the show events match what
                // the button really displays.
                String text = holder.button.getText().toString();
                if (holder.button instanceof AdButton) {
                    AdButton button = (AdButton) holder.button;
                    // AdButton remembers the last ad id it showed. Show events are recorded only
                    // when the id changes, so rebinding the same ad into a recycled view does not
                    // count another show.
                    if (button.getmAdId() != getId()) {
                        // 按钮曝光
                        ABTestHelper.recordABTestCountEvent(69, "alterel_ad_button_show");
                        if ("\u7acb\u5373\u4f53\u9a8c".equals(text)) {
                            ABTestHelper.recordABTestCountEvent(69, "alterel_experience_show");
                        } else if ("\u9a6c\u4e0a\u6253\u5f00".equals(text)) {
                            ABTestHelper.recordABTestCountEvent(69, "alterel_open_show");
                        }
                        button.setmAdId(getId());
                    }
                }

                ((CleanResultActivity) context).startAdCountdown((AdImageView) holder.icon, position, this);
                break;
            }
            case TEMPLATE_8:
            case TEMPLATE_25: {
                // Template 25 adds a big image above the icon, as template 21 does. Template 8
                // uses image 0 as its icon.
                final CleanResultActivity.ViewHolder33 holder33 = (CleanResultActivity.ViewHolder33) view.getTag();

                holder33.summary.setText(summary);
                holder33.title.setText(source);
                if (template == TEMPLATE_25) {
                    // 模板25同时展示大图和图标
                    ImageUtil.diplay(multiImgUrls[0], holder33.bigImage, adapter.getBigDefaultDrawable());
                    ImageUtil.diplay(icon, holder33.icon, ImageUtil.OPTIONS_ROUND, R.drawable.icon_def);
                    holder33.bigImage.setVisibility(View.VISIBLE);
                } else {
                    holder33.bigImage.setVisibility(View.GONE);
                    ImageUtil.diplay(multiImgUrls[0], holder33.icon, ImageUtil.OPTIONS_ROUND, R.drawable.icon_def);
                }

                if (holder33.downloadCount != null) {
                    bindDownloadCount(holder33.downloadCount);
                }

                if (appRatingScore != -1) {
                    holder33.scoreRatingBar.setVisibility(View.VISIBLE);
                    holder33.scoreRatingBar.setRating(appRatingScore);
                } else {
                    holder33.scoreRatingBar.setVisibility(View.GONE);
                }

                // This always evaluates to false here, since only 8 or 25 reach this case. Their
                // colours are set by the template check inside setDonwloadButtonText anyway.
                setDonwloadButtonText(context, holder33.button, !(template == TEMPLATE_8 || template == TEMPLATE_25));

                ((CleanResultActivity) context).startAdCountdown((AdImageView) holder33.icon, position, this);

                // Unlike templates 5/21/1005, there is no ad id check, so every bind of a template
                // 8 or 25 card records a button show and a label-specific show.
                String text1 = holder33.button.getText().toString();
                // 按钮曝光
                ABTestHelper.recordABTestCountEvent(69, "alterel_ad_button_show");

                if ("\u7acb\u5373\u4f53\u9a8c".equals(text1)) {
                    ABTestHelper.recordABTestCountEvent(69, "alterel_experience_show");
                } else if ("\u9a6c\u4e0a\u6253\u5f00".equals(text1)) {
                    ABTestHelper.recordABTestCountEvent(69, "alterel_open_show");
                }
                break;
            }
            case TEMPLATE_20: {
                final CleanResultActivity.ViewHolder1 holder1 = (CleanResultActivity.ViewHolder1) view.getTag();
                holder1.title.setText(summary);
                // Templates 20, 30 and 31 pass the formatted count to News.setVerticalLine even
                // when the count is -1, and also bind the separate downloadCount view, which is
                // hidden for -1.
                News.setVerticalLine(holder1.summary, source, donwloadCountStr);
                bindDownloadCount(holder1.downloadCount);
                ImageUtil.diplay(multiImgUrls[0], holder1.img, adapter.getBigDefaultDrawable());
                // false means only the text, the text colour and the enabled state follow the
                // install status; the background stays as the layout defines it.
                setDonwloadButtonText(context, holder1.button, false);

                ((CleanResultActivity) context).startAdCountdown((AdImageView) holder1.img, position, this);
            }
            break;
            case TEMPLATE_30: { // 小样式
                // Three small images from slots 0 to 2, with the first one used for the countdown.
                final CleanResultActivity.ViewHolder9 v = (CleanResultActivity.ViewHolder9) view.getTag();
                v.title.setText(summary);
                News.setVerticalLine(v.summary, source, donwloadCountStr);
                bindDownloadCount(v.downloadCount);
                ImageUtil.diplay(multiImgUrls[0], v.img1, adapter.getSmallDefaultDrawable());
                ImageUtil.diplay(multiImgUrls[1], v.img2, adapter.getSmallDefaultDrawable());
                ImageUtil.diplay(multiImgUrls[2], v.img3, adapter.getSmallDefaultDrawable());
                setDonwloadButtonText(context, v.button, false);

                ((CleanResultActivity) context).startAdCountdown((AdImageView) v.img1, position, this);
            }
            break;
            case TEMPLATE_31: {
                final CleanResultActivity.ViewHolder10 v = (CleanResultActivity.ViewHolder10) view.getTag();
                v.title.setText(summary);
                News.setVerticalLine(v.summary, source, donwloadCountStr);
                bindDownloadCount(v.downloadCount);
                ImageUtil.diplay(multiImgUrls[0], v.img1, adapter.getSmallDefaultDrawable());
                ImageUtil.diplay(multiImgUrls[1], v.img2, adapter.getSmallDefaultDrawable());
                ImageUtil.diplay(multiImgUrls[2], v.img3, adapter.getSmallDefaultDrawable());
                setDonwloadButtonText(context, v.button, false);

                ((CleanResultActivity) context).startAdCountdown((AdImageView) v.img1, position, this);
            }
            break;
            case TEMPLATE_40: {
                final CleanResultActivity.ViewHolder23 holder = (CleanResultActivity.ViewHolder23) view.getTag();
                // Template 40 passes an empty string instead of a download count, and hides the
                // time view with INVISIBLE so it keeps its space in the row.
                News.setVerticalLine(holder.summary, source, "");
                holder.title.setText(summary);
                holder.time.setVisibility(View.INVISIBLE);
                ImageUtil.diplay(multiImgUrls[0], holder.img1, adapter.getSmallDefaultDrawable());
                ImageUtil.diplay(multiImgUrls[1], holder.img2, adapter.getSmallDefaultDrawable());
                ImageUtil.diplay(multiImgUrls[2], holder.img3, adapter.getSmallDefaultDrawable());

                ((CleanResultActivity) context).startAdCountdown((AdImageView) holder.img1, position, this);

            }
            break;
            case TEMPLATE_71: {
                final CleanResultActivity.ViewHolder32 holder = (CleanResultActivity.ViewHolder32) view.getTag();
                // Template 71 binds only the title; its icon is still expected to be an
                // AdImageView for the countdown.
                holder.title.setText(title);

                ((CleanResultActivity) context).startAdCountdown((AdImageView) holder.icon, position, this);
            }
            break;
            case TEMPLATE_10001: {
                final CleanResultActivity.ViewHolder24 holder = (CleanResultActivity.ViewHolder24) view.getTag();

                // The holder's content view is unbound from the ad object before its text and
                // images are reset, and bound again at the end. The holder may be recycled from
                // another ad.
                InternationalCompat.unbind(holder.mainContent, object);

                holder.title.setText(title);
                // The button text comes from cta, not from the install-status logic used by the
                // other templates.
                holder.adBtn.setText(cta);
                // An empty summary hides both the summary and its divider line, so no divider is
                // left with nothing beside it.
                if (TextUtils.isEmpty(summary)) {
                    holder.summary.setVisibility(View.GONE);
                    holder.line.setVisibility(View.GONE);
                } else {
                    holder.summary.setText(summary);
                    holder.summary.setVisibility(View.VISIBLE);
                    holder.line.setVisibility(View.VISIBLE);
                }
                ImageUtil.diplay(multiImgUrls[0], holder.icon, ImageUtil.OPTIONS_ROUND,
                        R.drawable.icon_def);
                ImageUtil.diplay(multiImgUrls[1], holder.img, adapter.getBigDefaultDrawable());

                InternationalCompat.bindView(holder.mainContent, object);
                // Only the close control gets this listener here. Other clicks on this template go
                // through the object bound by InternationalCompat.bindView.
                holder.close.setOnClickListener(this);
            }
            break;
        }
    }

    /**
     * Sets the label and enabled state from the package's install and download status. The button
     * is disabled while a download or install is in progress and enabled when the app is installed
     * or no known status applies. The changeColor flag matters only for templates other than 8 and
     * 25.
     */
    private void setDonwloadButtonText(Context context, Button textView, boolean changeColor) {
        boolean isEnableDownload = true;
        boolean isinstall = false;
        LocalPackageManager localManager = LocalPackageManager.getInstance(context);
        // An installed package always wins over any cached download status. The label is
        // buttonOpen from extra, or the default open_app string when that is empty.
        if (localManager.isInstalled(packageName)) {
            // 打开app
            isEnableDownload = true;
            isinstall = true;
            if (TextUtils.isEmpty(buttonOpen)) {
                textView.setText(R.string.open_app);
            } else {
                textView.setText(buttonOpen);
            }
        } else {
            // 下载app
            int status = InstallCacheManager.getInstance(context).getStatus(packageName);
            // Statuses -1 and 1 show the downloading string, 10 shows connecting, 3 shows
            // installing, and 2 and 5 show a percentage. Every other status shows the server's
            // download text and keeps the button enabled.
            switch (status) {
                case -1:
                case 1:
                    isEnableDownload = false;
                    textView.setText(R.string.downloading);
                    break;
                case 10:
                    isEnableDownload = false;
                    textView.setText(R.string.connecting);
                    break;
                case 3:
                    isEnableDownload = false;
                    textView.setText(R.string.installing);
                    break;
                case 2:
                case 5:
                    isEnableDownload = false;
                    int progress = InstallCacheManager.getInstance(context).getProgress(packageName);
                    // A progress of -1 falls back to the plain downloading string. Otherwise the
                    // number is shown with a percent sign, so 42 becomes "42%".
                    if (progress != -1) {
                        textView.setText(progress + "%");
                    } else {
                        textView.setText(R.string.downloading);
                    }
                    break;
                default:
                    isEnableDownload = true;
                    textView.setText(button);
                    break;
            }
        }
        // Templates 8 and 25 change only the text colour. Installed uses buttonOpenColor, not
        // installed uses buttonNormalColor, and either falls back to the red or cyan resource when
        // it is still white. A disabled button uses the connect colour.
        if (template == TEMPLATE_8 || template == TEMPLATE_25) {
            if (isEnableDownload) {
                if (isinstall) {
                    if (buttonOpenColor != Color.WHITE) {
                        textView.setTextColor(buttonOpenColor);
                    } else {
                        textView.setTextColor(context.getResources().getColor(R.color.btn_color_red));
                    }
                } else {
                    if (buttonNormalColor != Color.WHITE) {
                        textView.setTextColor(buttonNormalColor);
                    } else {
                        textView.setTextColor(context.getResources().getColor(R.color.btn_color_cyan));
                    }
                }
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.ad_button_connect));
            }
        } else if (changeColor) {
            if (isinstall) {
                textView.setBackgroundResource(R.drawable.common_button_cyan);
            } else {
                textView.setBackgroundResource(R.drawable.common_button_blue2);
            }

            if (isEnableDownload) {
                textView.setTextColor(context.getResources().getColor(R.color.result_blue_button_text));
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.ad_button_connect));
            }
        }

        // Disabling here stops onClick from starting a second download or launch while one is in
        // progress.
        textView.setEnabled(isEnableDownload);
    }

    /**
     * Cast to CleanResultActivity, so this listener must only be attached to views whose context
     * is that activity.
     */
    @Override
    public void onClick(View v) {
        CleanResultActivity context = (CleanResultActivity) v.getContext();

        // For template 10001, every click except close goes to InternationalCompat.handleClick,
        // and none of the routing below runs.
        if (template == TEMPLATE_10001) {
            if (v.getId() == R.id.close) {
                showAdFeedBackDialog(v);
            } else {
                InternationalCompat.handleClick(object);
            }
        } else {
            boolean isSuccess = false;
            // The case labels compare resource ids. The button and close handling below depend on
            // the layouts using exactly R.id.button and R.id.close, and any other clicked view
            // counts as a click on the whole card.
            switch (v.getId()) {
                case R.id.close: {// 关闭按钮
                    showAdFeedBackDialog(v);
                    break;
                }
                case R.id.button: {
                    ABTestHelper.recordABTestCountEvent(69, "alterel_ad_button_clicked");

                    // The label is read at click time, so the click event matches whatever
                    // setDonwloadButtonText last displayed.
                    if (v instanceof TextView) {
                        TextView btn = (TextView) v;
                        String text = btn.getText().toString();
                        if ("\u7acb\u5373\u4f53\u9a8c".equals(text)) {
                            ABTestHelper.recordABTestCountEvent(69, "alterel_experience_click");
                        } else if ("\u9a6c\u4e0a\u6253\u5f00".equals(text)) {
                            ABTestHelper.recordABTestCountEvent(69, "alterel_open_click");
                        }
                    }

                    // A deep link is tried first and counts as success only if openUrl does not
                    // throw. On success, the CLICK event is recorded and every install and
                    // download step below is skipped.
                    if (!TextUtils.isEmpty(deepLink)) {
                        try {
                            IntentUtil.openUrl(context, deepLink);
                            isSuccess = true;
                            context.addAdvertisementEvent("CLICK", this);
                        } catch (Exception e) {
                            isSuccess = false;
                        }
                    }
                    if (!isSuccess) {
                        LocalPackageManager packageManager = LocalPackageManager.getInstance(context);
                        // Launching an installed app returns at once. This skips the network
                        // check, the download and the shared click statistics at the end of the
                        // method.
                        if (packageManager.isInstalled(packageName)) {
                            IntentUtil.launchApp(context, packageName);
                            MiStatistics.Result.recordOpenApp("item", getTestKey(), String.valueOf(id), packageName);
                            return;
                        }
                        // Without a network connection, a toast is shown and the method returns
                        // before any download event is recorded.
                        if (!AndroidUtils.isNetworkConnected(context)) {
                            AndroidUtils.showToastResId(context, R.string.toast_network_eror);
                            return;
                        }
                        // The download event is recorded before the migamecenter attempt, so it is
                        // counted whether the app store link or the built-in download is used.
                        MiStatistics.Result.recordAdEvent("r_ad_d", this);
                        // migamecenter: action URLs are opened directly instead of the built-in
                        // download. If opening throws, the built-in download below starts instead.
                        if (!TextUtils.isEmpty(actionUrl) && actionUrl.startsWith("migamecenter:")) {
                            try {
                                IntentUtil.openUrl(context, actionUrl);
                                context.addAdvertisementEvent("CLICK", this);
                                context.addAdvertisementEvent("APP_START_DOWNLOAD", this);
                                return;
                            } catch (Exception e) {
                            }
                        }

                        // The built-in download hands this ad to InstallCacheManager and caches it
                        // in AdAnalytics. It then records the click and download-start events and
                        // shows a toast that includes the title.
                        InstallCacheManager installCacheManager = InstallCacheManager.getInstance(context);
                        // 启动下载
                        installCacheManager.startDownLoadAd(context, this);
                        AdAnalytics.putCache(this);
                        context.addAdvertisementEvent("CLICK", this);
                        context.addAdvertisementEvent("APP_START_DOWNLOAD", this);
                        Toast.makeText(v.getContext(),
                                v.getContext().getResources().getString(R.string.start_downloading_app, title),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                // This return ends the button case for every path, so button clicks never reach
                // the shared common-click and score tracking below.
                return;
                default: {//点击整个广告条
                    ABTestHelper.recordABTestCountEvent(69, "alterel_ad_clicked");

                    isSuccess = false;
                    // A whole-card click uses the same deep-link-first rule as the button. Unlike
                    // the button, it never downloads or launches an app directly.
                    if (!TextUtils.isEmpty(deepLink)) {
                        try {
                            IntentUtil.openUrl(context, deepLink);
                            isSuccess = true;
                        } catch (Exception e) {
                            isSuccess = false;
                        }
                    }
                    if (!isSuccess) {
                        // With a package name, the order is: a migamecenter landing page is opened
                        // directly; otherwise the market mini card if openType asks for it and the
                        // device supports it; otherwise the market detail page. Each gets the ref
                        // from getRef.
                        if (!TextUtils.isEmpty(packageName)) {
                            try {
                                if (landingPageUrl != null && landingPageUrl.startsWith("migamecenter:")) {
                                    IntentUtil.openUrl(context, landingPageUrl);
                                } else if (openType == OPENTYPE_MINI_CARD && MiMarketIntentUtil.isSupportAppMiniCard(context)) {
                                    //打开应用市场卡片
                                    MiMarketIntentUtil.startAppMiniCard(context, packageName, getRef());
                                } else {
                                    MiMarketIntentUtil.startAppDetail(context, packageName, getRef(), true);
                                }
                            } catch (Exception e) {
                                // Errors from the market or URL calls are only logged, and the
                                // method goes on to record the click.
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // Without a package name, the landing page is opened. An empty or
                                // unusable URL is ignored through the catch.
                                IntentUtil.openUrl(context, landingPageUrl);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    // Recorded whether or not any target above opened, so the CLICK count reflects
                    // taps, not successful opens.
                    context.addAdvertisementEvent("CLICK", this);
                    break;
                }
            }
        }

        // Reached only by whole-card clicks, template 10001 non-close clicks, and close clicks,
        // which are filtered out here. Button clicks return earlier.
        if (v.getId() != R.id.close) {
            MiStatistics.Result.recordCommonClick(getTestKey(), "ad", position, String.valueOf(id));
            AdScoreAnalytics.track((CleanResultActivity) v.getContext(), "CLICK_AD");
        }
    }

    public void showAdFeedBackDialog(final View view) {
        // Opens the dislike window with this ad's ex value. The card is removed only when the
        // listener gets a positive pressed id, so a zero or negative id leaves the ad in place.
        DislikeManager.showDislikeWindow(view.getContext(), new DislikeManager.AdFeedBackListener() {
            @Override
            public void onFinished(int pressedId) {
                if (pressedId > 0) {
                    closeAd(view);
                }

            }
        }, view.getContext().getPackageName(), "alterel_cleanresultscore", getEx());
    }

    private void closeAd(final View view) {
        // The removal is posted to the view's message queue instead of run inside the dislike
        // callback, so the list changes after the current callback has returned.
        view.post(new Runnable() {
            @Override
            public void run() {
                ABTestHelper.recordABTestCountEvent(69, "alterel_dislike_click");

                CleanResultActivity context = (CleanResultActivity) view.getContext();
                // Removing the model takes this ad out of the activity's list before the dislike
                // statistics are sent.
                context.removeModel(Advertisement.this);

                Map<String, String> value = new HashMap<String, String>();
                value.put(StatisticsConstant.KEY_AD_ID, String.valueOf(id));
                value.put(StatisticsConstant.KEY_POSITION, String.valueOf(position));
                value.put(StatisticsConstant.KEY_TEMPLATE, String.valueOf(template));
                MiStatistics.Result.recordAdEvent("r_ad_dislike", Advertisement.this);
                // Template 10001 reports the close to InternationalCompat; every other template
                // records a CLOSE_AD score event instead.
                if (template == TEMPLATE_10001) {
                    InternationalCompat.handleClose(object);
                } else {
                    AdScoreAnalytics.track(context, "CLOSE_AD");
                }
            }
        });
    }

    /**
     * Returns the ref query parameter of landingPageUrl, or an empty string when the URL is empty
     * or has no ref. For example, a landing page whose query is ref=feed gives feed.
     */
    public String getRef() {
        String ref = "";
        if (!TextUtils.isEmpty(landingPageUrl)) {
            ref = Uri.parse(landingPageUrl).getQueryParameter("ref");
            if (ref == null) {
                ref = "";
            }
        }
        return ref;
    }

    // Shows the download count, or hides its label when the count is unknown (-1).
    private void bindDownloadCount(TextView downloadCount) {
        if (allDownloadNum != -1) {
            downloadCount.setText(donwloadCountStr);
            downloadCount.setVisibility(View.VISIBLE);
        } else {
            downloadCount.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the application resources and the default locale language, so the result follows the
     * device language at the time init runs, not at bind time.
     */
    public static String formatDownloadCount(long allDownloadNum) {
        Resources res = Application.getInstance().getResources();

        String language = Locale.getDefault().getLanguage();
        String downloadCountsTxt;
        // Only Chinese with a count of at least 10000 switches to the larger-unit plural, and
        // integer division drops the remainder. For example, 25000 becomes 2 and 9999 stays in the
        // plain plural.
        if (allDownloadNum >= 10000 && language.equals("zh")) {
            int _allDownloadNum = (int) (allDownloadNum / 10000);
            downloadCountsTxt = res.getQuantityString(R.plurals.people_million, _allDownloadNum, _allDownloadNum);
        } else {
            // The plain plural gets the count cast to int. An unknown count of -1 is still
            // formatted here, and bindDownloadCount decides whether it is shown.
            downloadCountsTxt = res.getQuantityString(R.plurals.people, (int) allDownloadNum, (int) allDownloadNum);
        }

        return downloadCountsTxt;
    }
}
