/*
 * Models one promotional result card built from a JSON object. parse checks the template and the
 * launch target, the private constructor copies the fields and colors, and bindView fills either a
 * NativeAdViewHolder or, for template 1001, a ThreeIconViewHolder from three child cards. Clicks
 * go through onClick, which either opens the dislike window or sends the card's or a child's url
 * to a web page, a browser or CardModel.openUrl. A positive dislike result comes back through
 * DislikeFinishListener, and removeCard posts a RemoveCardRunnable that drops the model from its
 * activity.
 */
package com.miui.optimizecenter.information.card;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.analytics.GuideEventManager;
import com.miui.optimizecenter.information.DislikeManager;
import com.miui.optimizecenter.information.ui.NativeAdViewHolder;
import com.miui.optimizecenter.information.ui.ThreeIconViewHolder;
import com.miui.optimizecenter.settings2.CleanSettings;
import com.miui.optimizecenter.util.ImageLoaderHelper;
import com.miui.optimizecenter.util.IntentUtil;
import com.miui.optimizecenter.util.LogUtils;
import com.miui.optimizecenter.util.RoundRectDrawables;
import com.miui.optimizecenter.util.SystemInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ResultCard extends CardModel {

    private String imageUrl;
    private String title;
    private String summary;
    private String url;
    private String buttonText;
    private List<ResultCard> children;

    private boolean showAdChoice;    //是否显示广告标识

    /**
     * Selects the layout and the binding path. The JSON constructor overwrites this default of 1
     * with optInt, which gives 0 for a missing field, and getLayoutId maps 0 to the template 1
     * layout.
     */
    private int template = 1;
    /**
     * When true, every bindView sends a "show" event built from the track fields below.
     */
    private boolean trackShowEvent;
    private String trackChannel;
    private String trackSid;
    private String trackAction;
    /**
     * Holds the serialized trackExtension object, and stays null when that field is absent or is
     * not an object.
     */
    private String trackExtension;  
    private String cornerTip;
    private boolean browserOpen;
    /**
     * Holds the custom button text color, which is used only when hasButtonColor is true, and that
     * is set only after buttonColor2 parses.
     */
    private int buttonColor = Color.WHITE;
    private boolean hasButtonColor = false;
    /**
     * Hold the normal and pressed button background colors, with -1 meaning unset. They are used
     * only while hasButtonGradient is true.
     */
    private int btnBgColorOpenN = -1;
    private int btnBgColorOpenP = -1;
    private boolean hasButtonGradient = false;

    // "#Intent...end" strings are parsed as intent URIs, anything else as a VIEW uri
    public static boolean launchUrl(Context context, String url) {
        if (!url.startsWith("#Intent") || !url.endsWith("end")) {
            try {
                return IntentUtil.isActivityAvailable(context, new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
            } catch (Exception e) {
                return false;
            }
        }
        try {
            return IntentUtil.isActivityAvailable(context, Intent.parseUri(url, 0));
        } catch (Exception e2) {
            return false;
        }
    }

    public ResultCard(String dataId) {
        super(dataId);
    }

    /**
     * Only parse calls this constructor, after it has checked the template, and parse then checks
     * the url.
     */
    private ResultCard(JSONObject root, String dataId) {
        super(dataId);
        imageUrl = root.optString("img");
        title = root.optString("title");
        summary = root.optString("summary");
        cornerTip = root.optString("cornerTip");
        url = root.optString("url");
        trackShowEvent = root.optBoolean("trackShowEvent");
        trackChannel = root.optString("trackEventChannel");
        trackSid = root.optString("trackSid");
        trackAction = root.optString("trackAction");
        JSONObject extensionObject = root.optJSONObject("trackExtension");
        if (extensionObject != null) {
            trackExtension = extensionObject.toString();
        }
        template = root.optInt("template");
        buttonText = root.optString("button");
        // Replaces the dataId handed to super with the JSON value, which is an empty string when
        // the key is absent.
        this.dataId = root.optString("dataId");
        // A missing browserOpen counts as true, so http links take the browser routes in
        // openContent unless the JSON sets false.
        browserOpen = root.optBoolean("browserOpen", true);
        // On international builds showAdChoice stays false whatever the JSON says, so bindView
        // hides the close control.
        if (!isInternationalBuild()) {
            showAdChoice = root.optBoolean("showAdChoice", false);
        }

        String colorHex = root.optString("buttonColor2");

        // An unparsable string makes Color.parseColor throw, and the catch leaves buttonColor
        // white and hasButtonColor false, so bindButton falls back to the resource color.
        if (!TextUtils.isEmpty(colorHex)) {
            try {
                buttonColor = Color.parseColor(colorHex);
                hasButtonColor = true;
            } catch (Exception ignore) {

            }
        }

        String normalColorHex = root.optString("btnBgColorOpenN2");
        String pressedColorHex = root.optString("btnBgColorOpenP2");

        // Both strings must be present. If the normal color parses but the pressed one throws,
        // btnBgColorOpenN keeps its new value, but hasButtonGradient stays false, so neither color
        // is used.
        if (!TextUtils.isEmpty(normalColorHex) && !TextUtils.isEmpty(pressedColorHex)) {
            try {
                btnBgColorOpenN = Color.parseColor(normalColorHex);
                btnBgColorOpenP = Color.parseColor(pressedColorHex);
                hasButtonGradient = true;
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * The view's tag must already hold the holder type that createViewHolder returns for this
     * template, or the casts below throw.
     */
    @Override
    public void bindView(int viewIndex, View view, Context context) {
        super.bindView(viewIndex, view, context);

        // This runs on every bind, so a view that is rebound several times reports several show
        // events.
        if (trackShowEvent) {
            GuideEventManager.getInstance().trackEvent(buildEventParams("show"));
        }

        if (template != 1001) {
            NativeAdViewHolder holder = (NativeAdViewHolder) view.getTag();
            holder.titleView.setText(title);
            // The close icon becomes INVISIBLE and keeps its space, while its container becomes
            // GONE and collapses.
            if (holder.closeView != null) {
                holder.closeView.setVisibility(showAdChoice ? View.VISIBLE : View.INVISIBLE);
            }
            if (holder.closeContainerView != null) {
                holder.closeContainerView.setVisibility(showAdChoice ? View.VISIBLE : View.GONE);
            }

            holder.descView.setText(summary);
            // Template 7 shares layout 3 with template 3 but hides the summary.
            holder.descView.setVisibility((template == 7) ? View.GONE : View.VISIBLE);

            // Templates 4 and 6 load the image as an icon with the icon_def fallback. All others
            // load it as a large image with the default from getBigDefaultDrawable.
            if (template == 4 || template == 6) {
                ImageLoaderHelper.displayImage(imageUrl, holder.image1View, ImageLoaderHelper.iconOptions, R.drawable.icon_def);
            } else {
                ImageLoaderHelper.displayImage2(imageUrl,
                        holder.image1View,
                        getBigDefaultDrawable(view.getResources()));
            }

            // Market links get an update-count badge from CleanSettings. For example, 5 shows "5"
            // on the oval background, 42 shows "42" on the wider badge, 150 shows "99+", and 0
            // hides the badge.
            if (url.startsWith("mimarket://")) {
                if (holder.superscriptView != null) {
                    Context appContext = Application.getInstance();
                    CleanSettings cleanSettings = CleanSettings.getInstance(appContext);
                    int updateAppCount = cleanSettings.getNeedUpdateAppCount();
                    if (updateAppCount > 0) {
                        holder.superscriptView.setVisibility(View.VISIBLE);

                        if (updateAppCount <= 99) {
                            holder.superscriptView.setNumber(updateAppCount);
                            if (updateAppCount < 10) {
                                holder.superscriptView.setBackgroundResource(R.drawable.shape_badge_oval_bg);
                            } else {
                                holder.superscriptView.setBackgroundResource(R.drawable.shape_badge_bg);
                            }
                        } else {
                            holder.superscriptView.setNumber("99+");
                            holder.superscriptView.setBackgroundResource(R.drawable.shape_badge_bg);
                        }
                    } else {
                        holder.superscriptView.setVisibility(View.GONE);
                    }
                }
            }

            bindButton(holder);
        } else {
            ThreeIconViewHolder holder = (ThreeIconViewHolder) view.getTag();

            // With fewer than three children the method returns here, so the show record at the
            // end is skipped for this bind.
            if (children.size() < 3) {
                return;
            }

            ResultCard child1 = children.get(0);
            holder.firstTitle.setText(child1.getTitle());
            // A child with an empty image url leaves its icon unchanged, and a missing icon view
            // is skipped.
            if (!child1.getImageUrl().isEmpty() && holder.firstIcon != null) {
                ImageLoaderHelper.displayImage(child1.getImageUrl(),
                        holder.firstIcon,
                        ImageLoaderHelper.iconOptions,
                        R.drawable.icon_def);
            }

            ResultCard child2 = children.get(1);
            holder.secondTitle.setText(child2.getTitle());
            if (!child2.getImageUrl().isEmpty() && holder.secondIcon != null) {
                ImageLoaderHelper.displayImage(child2.getImageUrl(),
                        holder.secondIcon,
                        ImageLoaderHelper.iconOptions,
                        R.drawable.icon_def);
            }

            ResultCard child3 = children.get(2);
            holder.thirdTitle.setText(child3.getTitle());
            if (!child3.getImageUrl().isEmpty() && holder.thirdIcon != null) {
                ImageLoaderHelper.displayImage(child3.getImageUrl(),
                        holder.thirdIcon,
                        ImageLoaderHelper.iconOptions,
                        R.drawable.icon_def);
            }
        }

        // Records the show with the bind index. Every path reaches this except a 1001 card with
        // fewer than three children.
        AlteRelStatHelper.Information.sRecordOnShow(getStatCategory(), getTestKey(), viewIndex, dataId, "activity");
    }

    public String getUrl() {
        return url;
    }

    @Override
    public NativeAdViewHolder createViewHolder(View view) {
        switch (getLayoutId()) {
            case R.layout.op_result_activity_template_1001:
                return new ThreeIconViewHolder(view);
            default:
                return super.createViewHolder(view);
        }
    }

    @Override
    public int getLayoutId() {
        switch (template) {
            case 2:
            case 5:
                return R.layout.op_result_activity_template_2;

            case 1001:
                return R.layout.op_result_activity_template_1001;
            case 3:
            case 7:
                return R.layout.op_result_activity_template_3;

            case 4:
            case 6:
                return R.layout.op_result_activity_template_4;

            case 1:
            default:
                return R.layout.op_result_activity_template_1;
        }
    }

    public String getTitle() {
        return title;
    }

    /**
     * Any view other than the close control opens content, including the three child items of
     * template 1001.
     */
    @Override
    public void onClick(View view) {
        //如果点击了关闭广告按钮
        if (view.getId() == R.id.close) {
            onDislikeClick(view);
        } else {
            openContent(view);
        }
    }

    private void onDislikeClick(View view) {
        // The listener keeps this card and the clicked view so that a positive result can later
        // remove the card.
        DislikeManager.showDislikeWindow(new DislikeFinishListener(this, view), null,
                view.getContext().getPackageName());
    }

    /**
     * Starts from the card's own url, dataId, title and browserOpen, and for template 1001 swaps
     * in the values of the child whose item was clicked.
     */
    private void openContent(View view) {
        String openUrl = url;
        String openDataId = dataId;
        String title = getTitle();
        boolean tempBrowserOpen = browserOpen;
        if (template == 1001) {
            // findViewById also matches the view itself, so this finds out which of the three
            // icon_content items received the click. If none matches, the card's own values stay.
            if (view.findViewById(R.id.icon_content1) != null) {
                ResultCard card = children.get(0);
                openUrl = card.getUrl();
                title = card.getTitle();
                openDataId = card.dataId;
                tempBrowserOpen = card.browserOpen;
            } else if (view.findViewById(R.id.icon_content2) != null) {
                ResultCard card = children.get(1);
                openUrl = card.getUrl();
                openDataId = card.dataId;
                title = card.getTitle();
                tempBrowserOpen = card.browserOpen;
            } else if (view.findViewById(R.id.icon_content3) != null) {
                ResultCard card = children.get(2);
                openUrl = card.getUrl();
                openDataId = card.dataId;
                title = card.getTitle();
                tempBrowserOpen = card.browserOpen;
            }
        }
        // An empty target returns before any click is recorded.
        if (TextUtils.isEmpty(openUrl)) {
            return;
        }
        Context context = view.getContext();
        try {
            if (!tempBrowserOpen && openUrl.startsWith("http")) {
                IntentUtil.openWebPage(context, openUrl, title);
            } else if (SystemInfo.isInternationalBuild() && openUrl.startsWith("http")) {
                IntentUtil.openUrl(context, openUrl);
            } else {
                CardModel.openUrl(context, openUrl);
            }
        } catch (Exception e) {
            // A failure to open is only printed, and the click is still recorded below with the
            // chosen child's dataId.
            e.printStackTrace();
        }
        AlteRelStatHelper.Information.sRecordOnClick(getStatCategory(), getTestKey(), position, openDataId, "activity");
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The list is created on first use, so children stays null for a card that never gets a child.
     */
    public void addChild(ResultCard resultCard) {
        if (children == null) {
            children = new ArrayList<ResultCard>();
        }
        children.add(resultCard);
    }

    /**
     * Bundles the tracking fields with the event name, such as "show" from bindView.
     */
    private GuideEventManager.Params buildEventParams(String event) {
        return new GuideEventManager.Params()
                .channel(trackChannel)
                .dataId(dataId)
                .action(trackAction)
                .sid(trackSid)
                .extension(trackExtension)
                .event(event);
    }

    /**
     * Sets the action button's text, text color and background. A null holder or button leaves
     * nothing to do.
     */
    private void bindButton(NativeAdViewHolder holder) {
        if (holder == null) {
            return;
        }

        Button actionButton = holder.actionButton;
        if (actionButton == null) {
            return;
        }

        Resources resources = actionButton.getContext().getResources();
        final float btnCornerSize = resources.getDimension(R.dimen.native_ad_template_button_corner_radius);
        actionButton.setText(buttonText);
        actionButton.setTextColor(hasButtonColor ? buttonColor : resources.getColor(R.color.activity_card_btn_text));
        // Template 1 without a gradient forces white text, overriding even a custom buttonColor.
        // With a gradient the chosen text color stays.
        boolean isRedTemplate = (template == 1);
        Drawable drawable;
        if (hasButtonGradient) {
            // Builds one rounded drawable from the normal and pressed colors, using the template's
            // corner radius dimension.
            drawable = RoundRectDrawables.createRoundRectDrawable(btnCornerSize, btnBgColorOpenN, btnBgColorOpenP);
        } else {
            if (isRedTemplate) {
                actionButton.setTextColor(Color.WHITE);
            }
            drawable = resources.getDrawable(
                    isRedTemplate ? R.drawable.shape_native_ad_btn_bg_red : R.drawable.result_btn_bg_blue_selector);
        }
        // A null drawable leaves the button's existing background in place.
        if (drawable != null) {
            actionButton.setBackground(drawable);
        }
    }

    /**
     * Returns null for any template outside 1 to 7, including 1001 and a missing field (0). It
     * also returns null when the url is empty or launchUrl rejects it.
     */
    public static ResultCard parse(JSONObject root, String dataId) {
        int template = root.optInt("template");
        switch (template) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7: {
                ResultCard item = new ResultCard(root, dataId);
                //跳转地址为必须项，跳转地址无效则该模版位丢弃
                if (TextUtils.isEmpty(item.url) || !launchUrl(Application.getInstance(), item.url)) {
                    return null;
                }

                return item;
            }
        }
        LogUtils.warn("BaseModel", "template = " + template + " is not support");
        return null;

    }

    /**
     * Gives 0 before the first addChild, because children is still null then.
     */
    public int getChildCount() {
        return children == null? 0 : children.size();
    }

    /**
     * Removal is deferred with view.post, so the activity drops the model after the dislike
     * callback returns rather than inside it.
     */
    void removeCard(View view) {
        view.post(new RemoveCardRunnable(this, view));
    }

    /**
     * Setting 1001 switches bindView and openContent to the child path, which needs at least three
     * children added.
     */
    public void setTemplate(int template) {
        this.template = template;
    }
}
