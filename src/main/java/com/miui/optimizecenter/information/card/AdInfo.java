/*
 * Turns one ad record from a JSON object into a list card: it picks a layout for the record's
 * template, fills the card's views, keeps the download button in step with install and download
 * state, and decides what a click opens. create() picks the class from "template", and the
 * constructor sets defaults before parse() copies the JSON fields. parse() hands the "extra"
 * object to parseExtra() and parseButtonColors(), which record in colorFlags which custom colors
 * are usable. Download state arrives through setDownloadStatus() and setDownloadProgress(), and
 * updateButton() reads it again whenever a "payload_download_update" rebind reaches a download
 * template. onClick() sorts clicks by view id into the open-or-install flow in handleClick(), the
 * dislike flow, or the permission and privacy pages.
 */
package com.miui.optimizecenter.information.card;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.cleaner.stats.StatReporter;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.AdAnalytics;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.analytics.GameStatManager;
import com.miui.optimizecenter.information.AdDeepLinkHelper;
import com.miui.optimizecenter.information.DislikeManager;
import com.miui.optimizecenter.information.InstallCacheManager;
import com.miui.optimizecenter.information.InstalledPackageWatcher;
import com.miui.optimizecenter.information.ui.NativeAdViewHolder;
import com.miui.optimizecenter.util.AndroidUtils;
import com.miui.optimizecenter.util.ImageLoaderHelper;
import com.miui.optimizecenter.util.IntentUtil;
import com.miui.optimizecenter.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.miui.optimizecenter.util.RoundRectDrawables;
import com.miui.securitycenter.ad.view.AdImageView;

import java.util.Locale;

import miui.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdInfo extends CardModel {
    /**
     * Background colors for the download button, used only when the matching colorFlags bit is
     * set; without that bit the selector drawable is used.
     */
    private int bgColorOpenNormal;
    private int bgColorNormal;
    private int bgColorPressed;
    /**
     * Ad id from the JSON; parse() also stores it as the string dataId, and the stat calls pass it
     * as a string.
     */
    int id;
    /**
     * Chooses the layout, the binding branch, and whether a payload rebind refreshes the button
     * (only 5, 25, 31 and 80).
     */
    int template;
    private String title;
    private String appName;
    private String summary;
    private String source;
    private String landingPageUrl;
    private String appRef;
    private String appClientId;
    private String appSignature;
    private String nonce;
    private String appChannel;
    private String floatCardData;
    private String triggerId;
    /**
     * Always three slots. Slots with no matching "imgUrls" entry stay null, and template 40 passes
     * all three to the image loader.
     */
    protected String[] imageUrls;
    private String iconUrl;
    private String extraData;
    private String actionUrl;
    private String deeplink;
    private boolean useAppStore;
    private boolean local;
    private int openType;
    /**
     * Is -1 when the JSON has no "allDownloadNum"; bindDownloadCount() hides the count view for
     * that value.
     */
    private long allDownloadNum;
    private int appRatingScore;
    private long appSize;
    private String downloadCountText;
    private int targetType;
    private int sortOrder;
    /**
     * True when the JSON has the key "source4tail", whatever its value; it gates every
     * GameStatManager show and click event.
     */
    private boolean hasChannelTail;
    private String channel4Tail;
    private String traceKv;
    private String packageName;
    private String appDeveloper;
    private String appVersion;
    private String appPermission;
    private String appPrivacy;
    private String dspName;
    private String referrer;
    private String callerTag;
    private String appDownloadUrl;
    private boolean autoDownload;
    private boolean autoActive;
    /**
     * Neither field is set by the constructor, so both start at 0. A downloadStatus of 0 falls to
     * the default branch in updateButton() and shows an enabled download button.
     */
    private int downloadProgress;
    private int downloadStatus;
    // Bit set marking which custom button colors were parsed from the "extra" JSON
    protected int colorFlags;
    private String buttonText;
    private String buttonOpenText;
    /**
     * The constructor starts this at -1, but applyButtonTextColor() only uses it when bit 8 of
     * colorFlags is set.
     */
    protected int buttonColor;
    private int buttonOpenColor;
    private int bgColorDownloading;
    private int bgColorOpenPressed;
    private String[] viewMonitorUrls;
    private String[] clickMonitorUrls;

    /**
     * Starts at 1; setButtonMode() accepts only 2 or 3, so any other value keeps the current mode.
     */
    protected int buttonMode;
    /**
     * Ad slot given by InformationLoader, and the ad that the ad manager loaded for it.
     */
    private String adVersionCode;
    /**
     * isAdLoaded() is true once setAd() has stored a non-null object.
     */
    private Object adValue;
    private String globalAdId;

    /**
     * Image options shared by every instance: memory and disk caching, EXIF orientation, and an
     * AverageColorProcessor pass on each decoded image.
     */
    public static final DisplayImageOptions displayOptions;

    static {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.postProcessor(new AverageColorProcessor());
        builder.considerExifParams(true);
        displayOptions = builder.build();
    }

    /**
     * The defaults must be set before parse(): imageUrls has to exist before the "imgUrls" loop
     * writes into it, and useAppStore stays true when the JSON has no "extra" object.
     */
    public AdInfo(JSONObject json, String cat) {
        super(cat);
        this.imageUrls = new String[3];
        this.buttonColor = -1;
        this.buttonOpenColor = -1;
        this.useAppStore = true;
        this.local = false;
        this.colorFlags = 0;
        this.buttonMode = 1;
        this.sortOrder = -1;
        parse(json);
    }

    @Override
    public void bindView(int position, View view, Context context, String payload) {
        if (payload == null) {
            bindView(position, view, context);
            return;
        }

        NativeAdViewHolder holder = (NativeAdViewHolder) view.getTag();
        view.getResources();
        if ((template == 80 || template == 5 || template == 25 || template == 31) && payload.equals("payload_download_update")) {
            updateButton(context, holder.adView.getBtnView(), true);
        }
    }

    @Override
    public NativeAdViewHolder createViewHolder(View view) {
        return super.createViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        // Any template not listed gets the empty item layout. create() only builds AdInfo for the
        // listed values, but setTemplate() can change the value later.
        switch (template) {
            case 3: {
                return R.layout.op_result_ad_template_3;
            }
            case 4: {
                return R.layout.op_result_ad_template_4;
            }
            case 5: {
                return R.layout.layout_ad_download_template05;
            }
            case 25: {
                return R.layout.layout_ad_download_template25;
            }
            case 40: {
                return R.layout.op_result_ad_template_40;
            }
            case 31: {
                return R.layout.layout_ad_download_template31;
            }
            case 80: {
                return R.layout.op_result_ad_template_80;
            }

            default: {
                return R.layout.op_result_item_template_empty;
            }
        }
    }

    /**
     * Templates 10001, 30001, 30002, 40001 and 40002 become SimpleCard, and the seven listed ad
     * templates become AdInfo. Anything else, including 0 when the key is missing, is logged and
     * returns null, so callers must check the result.
     */
    public static AdInfo create(JSONObject json, String cat) {
        int template = json.optInt("template");
        switch (template) {
            case 10001:
            case 30001:
            case 30002:
            case 40001:
            case 40002:
                return new SimpleCard(json, cat);
            case 3:
            case 4:
            case 5:
            case 25:
            case 31:
            case 40:
            case 80: {
                return new AdInfo(json, cat);
            }

            default: {
                LogUtils.log("Advertisement", "template = " + template + " is not support");
            }
        }
        return null;
    }

    /**
     * A negative count gives "", so the -1 default for allDownloadNum yields an empty label. When
     * the language is "zh" and the count is at least 10000, it is shown in units of ten thousand:
     * 256000 becomes 25 with the people_million plural. Otherwise the raw count is used, so 9500
     * stays 9500 with the people plural.
     */
    public static String formatPeopleCount(long count) {
        Application context = Application.getInstance();
        Resources res = context.getResources();
        String language = Locale.getDefault().getLanguage();

        if (count < 0) {
            return "";
        }

        String text;
        if (count >= 10000 && language.equals("zh")) {
            int cnt = (int) (count / 10000);
            text = res.getQuantityString(R.plurals.people_million, cnt, cnt);
        }
        else {
            int cnt = (int) count;
            text = res.getQuantityString(R.plurals.people, cnt, cnt);
        }
        return text;
    }

    public String getAppClientId() {
        return appClientId;
    }

    public String getAppRef() {
        return appRef;
    }

    public String getAppSignature() {
        return appSignature;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String[] getClickMonitorUrls() {
        return clickMonitorUrls;
    }

    @Override
    public void bindView(int position, View view, Context context) {
        super.bindView(position, view, context);

        NativeAdViewHolder holder = (NativeAdViewHolder) view.getTag();
        Resources res = view.getResources();
        switch (template) {
            case 3:
            case 4: {
                holder.descView.setText(summary);
                holder.titleView.setText(source);

                // Templates 3 and 4 show only the first image, and the exposure tracker is posted
                // on that view with this card and its position.
                bindBigImage(holder.image1View, res);
                ((AdImageView) holder.image1View).postDelayedMessage(holder.exposureTracker, position, this);
                break;
            }

            case 5:
            case 25:
            case 31: {
                // Download templates bind through the holder and then draw the button from the
                // current install and download state.
                holder.bindAd(this);
                updateButton(context, holder.adView.getBtnView(), true);
                break;
            }

            case 40: {
                holder.descView.setText(summary);

                bindSmallImages(holder, res);
                holder.titleView.setText(source);
                bindDownloadCount(holder);

                // Replaces the plain source text set a few lines up with the source plus the
                // download-count text, joined with a separator.
                CardTextHelper.setTextWithSeparator(holder.titleView, source, downloadCountText);
                ((AdImageView) holder.image1View).postDelayedMessage(holder.exposureTracker, position, this);
                break;
            }

            case 80: {
                holder.bindBasicAd(this);
                updateButton(context, holder.adView.getBtnView(), true);
                break;
            }
        }

        if (hasChannelTail) {
            GameStatManager.getInstance().trackShowEvent(packageName, title, channel4Tail, traceKv);
        }

        AlteRelStatHelper.Information.sRecordOnAdShow(getStatCategory(), getTestKey(), position, String.valueOf(id), "ad", packageName);
    }

    public String getExtraData() {
        return extraData;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public String getFloatCardData() {
        return floatCardData;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getId() {
        return id;
    }

    public String[] getImageUrls() {
        return imageUrls;
    }

    public String getNonce() {
        return nonce;
    }

    public String getPackageName() {
        return packageName;
    }

    public void onBind(Object obj) {
    }

    @Override
    public void onClick(View view) {
        boolean isButton = false;
        // The button, close, permission and privacy ids have their own actions; any other id
        // counts as a whole-card click with isButton false. Only the button branch passes true as
        // the first flag to StatReporter.
        switch (view.getId()) {
            case R.id.button:
            case R.id.tv_btn:
                isButton = true;
                handleClick(view.getContext(), isButton);

                StatReporter.recordItemWithButton(this, view, position, true, false);
                break;

            case R.id.close:
            case R.id.tv_adx:
                showDislike(view);

                StatReporter.recordItemWithButton(this, view, position, false, false);
                break;

            case R.id.tv_permission:
                openUrl(view.getContext(), appPermission);

                StatReporter.recordItemWithButton(this, view, position, false, false);
                break;

            case R.id.tv_privacy:
                openUrl(view.getContext(), appPrivacy);

                StatReporter.recordItemWithButton(this, view, position, false, false);
                break;

            default:
                handleClick(view.getContext(), isButton);

                StatReporter.recordItemWithButton(this, view, position, false, false);
                break;

        }
    }


    public int getPosition() {
        return position;
    }

    public String getSourceName() {
        // Hides the source label when dspName starts, ignoring case, with the prefix in this
        // check; otherwise it returns the raw "source" text.
        if (!TextUtils.isEmpty(dspName) && dspName.toLowerCase().startsWith("xiaomi")) {
            return "";
        }
        return source;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public void setVersionCode(String versionCode) {
        this.adVersionCode = versionCode;
    }

    public boolean isAdLoaded() {
        return adValue != null;
    }

    public void setAd(Object ad) {
        this.adValue = ad;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setGlobalAdId(String globalAdId) {
        this.globalAdId = globalAdId;
    }

    public int getTemplate() {
        return template;
    }

    public String[] getViewMonitorUrls() {
        return viewMonitorUrls;
    }

    public boolean isAutoActive() {
        return autoActive;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isUseAppStore() {
        return useAppStore;
    }

    FeedbackRemoveListener feedbackListener;

    public interface FeedbackRemoveListener {
        void onFeedbackRemoveAd(AdInfo info);
    }

    public void setFeedbackRemoveListener(FeedbackRemoveListener listener) {
        this.feedbackListener = listener;
    }

    public void setDownloadStatus(int status) {
        this.downloadStatus = status;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public void setButtonMode(int mode) {
        // Values other than 2 or 3 are ignored.
        if (mode == 3 || mode == 2) {
            this.buttonMode = mode;
        }
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getAppDeveloper() {
        return appDeveloper;
    }

    /**
     * A null "extra" returns before any field is touched, so openType keeps its field default of 0
     * and not the 1 that a present but keyless object would give. The buttons then use the
     * resource labels and colors.
     */
    private void parseExtra(JSONObject json) {
        if (json == null) {
            return;
        }

        // Clears the bits before parsing again, so a repeated parse() keeps no color flags from an
        // earlier record.
        colorFlags = 0;
        buttonText = json.optString("button");
        buttonOpenText = json.optString("buttonOpen");
        openType = json.optInt("openType", 1);
        useAppStore = json.optBoolean("useAppStore", true);
        parseButtonColors(json);
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setDownloadProgress(int progress) {
        this.downloadProgress = progress;
    }

    public void setCallerTag(String tag) {
        this.callerTag = tag;
    }

    /**
     * colorFlags bits: 1 is the normal and pressed background pair, 2 the downloading background,
     * 4 the open background pair, 8 the button text color, and 16 (0x10) the open text color. A
     * bit is set only after Color.parseColor succeeds. A value it rejects leaves the bit clear and
     * the button keeps the resource color.
     */
    protected void parseButtonColors(JSONObject json) {
        if (json == null) {
            return;
        }

        String color = json.optString("buttonColor2");
        if (!TextUtils.isEmpty(color)) {
            try {
                buttonColor = Color.parseColor(color);
                colorFlags |= 8;
            }
            catch (Exception ex) {
            }
        }

        color = json.optString("buttonOpenColor2");
        if (!TextUtils.isEmpty(color)) {
            try {
                buttonOpenColor = Color.parseColor(color);
                colorFlags |= 0x10;
            }
            catch (Exception ex) {
            }
        }

        String color1 = json.optString("btnBgColorNormal2");
        String color2 = json.optString("btnBgColorPressed2");
        // For a pair, both strings must be non-empty and both must parse before bit 1 is set. If
        // only the first parses, bgColorNormal changes but the bit stays clear, so the new value
        // is not used.
        if (!TextUtils.isEmpty(color1) && !TextUtils.isEmpty(color2)) {
            try {
                bgColorNormal = Color.parseColor(color1);
                bgColorPressed = Color.parseColor(color2);
                colorFlags |= 1;
            }
            catch (Exception ex) {
            }
        }

        color1 = json.optString("btnBgColorDownloading2");
        if (!TextUtils.isEmpty(color1)) {
            try {
                bgColorDownloading = Color.parseColor(color1);
                colorFlags |= 2;
            }
            catch (Exception ex) {
            }
        }

        color1 = json.optString("btnBgColorOpenN2");
        color2 = json.optString("btnBgColorOpenP2");
        if (!TextUtils.isEmpty(color1) && !TextUtils.isEmpty(color2)) {
            try {
                bgColorOpenNormal = Color.parseColor(color1);
                bgColorOpenPressed = Color.parseColor(color2);
                colorFlags |= 4;
            }
            catch (Exception ex) {
            }
        }

    }

    /**
     * Missing string keys give "" through optString, so most text fields are empty strings rather
     * than null. The numeric fallbacks are -1 for allDownloadNum and appRatingScore, and "empty"
     * for triggerId.
     */
    public void parse(JSONObject json) {
        id = json.optInt("id");
        dataId = String.valueOf(id);
        local = json.optBoolean("local");

        title = json.optString("title");
        appName = json.optString("appName");
        summary = json.optString("summary");
        source = json.optString("source");
        landingPageUrl = json.optString("landingPageUrl");
        appRef = json.optString("appRef");
        appClientId = json.optString("appClientId");
        appSignature = json.optString("appSignature");
        nonce = json.optString("nonce");
        appChannel = json.optString("appChannel");
        floatCardData = json.optString("floatCardData");
        template = json.optInt("template");
        allDownloadNum = json.optLong("allDownloadNum", -1);
        appRatingScore = json.optInt("appRatingScore", -1);
        appSize = json.optLong("appSize");
        triggerId = json.optString("triggerId", "empty");

        // Has to follow the allDownloadNum line, because the label is built once here and is not
        // built again when the count changes.
        downloadCountText = formatPeopleCount(allDownloadNum);

        iconUrl = json.optString("iconUrl");
        actionUrl = json.optString("actionUrl");
        deeplink = json.optString("deeplink");

        hasChannelTail = json.has("source4tail");
        channel4Tail = json.optString("channel4Tail");
        traceKv = json.optString("traceKv");

        packageName = json.optString("packageName");
        appDeveloper = json.optString("appDeveloper");
        appVersion = json.optString("appVersion");

        appPermission = json.optString("appPermission");
        appPrivacy = json.optString("appPrivacy");

        dspName = json.optString("dspName");
        extraData = json.optString("ex");

        // Without a "parameters" object, autoDownload and autoActive stay false and appDownloadUrl
        // stays null.
        JSONObject ext = json.optJSONObject("parameters");
        if (ext != null) {
            autoDownload = ext.optBoolean("autoDownload");
            autoActive = ext.optBoolean("autoActive");
            appDownloadUrl = ext.optString("appDownloadUrl");
        }

        JSONObject extJson = json.optJSONObject("extra");
        parseExtra(extJson);

        JSONArray imgs = json.optJSONArray("imgUrls");
        if (imgs != null) {
            int length = imgs.length();
            // Copies at most three entries: five URLs keep the first three, and one URL leaves
            // slots 1 and 2 null.
            for (int i = 0;((i < 3) && (i < length)); i++) {
                imageUrls[i] = imgs.optString(i);
            }
        }

        targetType = json.optInt("targetType");
        JSONArray viewMonitorUrlArray = json.optJSONArray("viewMonitorUrls");
        // A missing or empty array leaves the field null, so callers see null rather than a
        // zero-length array.
        if (viewMonitorUrlArray != null && viewMonitorUrlArray.length() > 0) {
            viewMonitorUrls = new String[viewMonitorUrlArray.length()];
            for (int i = 0; i < viewMonitorUrlArray.length(); i++) {
                viewMonitorUrls[i] = viewMonitorUrlArray.optString(i);
            }
        }

        JSONArray clickMonitorUrlArray = json.optJSONArray("clickMonitorUrls");
        if (clickMonitorUrlArray != null && clickMonitorUrlArray.length() > 0) {
            clickMonitorUrls = new String[clickMonitorUrlArray.length()];
            for (int i = 0; i < clickMonitorUrlArray.length(); i++) {
                clickMonitorUrls[i] = clickMonitorUrlArray.optString(i);
            }
        }
    }

    /**
     * Removal after feedback runs through ViewRemovalCallback, which gets this card and the
     * clicked view.
     */
    public void showDislike(View view) {
        // Local ads use the in-app popup. Others go through the ad service's feedback window, which
        // receives the raw "ex" string.
        if (isLocal()) {
            showUnlikePopup(view);
        } else {
            DislikeManager.showDislikeWindow(new ViewRemovalCallback(this, view),
                    this.getExtraData(),
                    view.getContext().getPackageName());
        }
    }

    /**
     * The popup content is measured with an AT_MOST screen-width spec, so its width is known
     * before it is placed. It then opens to the left of the anchor in window coordinates. For
     * example, an anchor at x=900 with a 300 px popup gives x=600, and y is the anchor's top minus
     * result_popwindow_offset.
     */
    private void showUnlikePopup(View anchor) {
        LayoutInflater inflater = LayoutInflater.from(anchor.getContext());
        View root = inflater.inflate(R.layout.result_unlike_pop_window, null);

        Resources resources = anchor.getResources();
        int screenWidth = resources.getDisplayMetrics().widthPixels;

        final PopupWindow popupWindow = new PopupWindow(root, -2, -2);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.AT_MOST);

        root.measure(widthSpec, heightSpec);
        // A click anywhere on the popup goes to PopupDismissListener, which gets this card, the
        // popup and the anchor.
        root.setOnClickListener(new PopupDismissListener(this, popupWindow, anchor));

        int width = root.getMeasuredWidth();
        // Outside touches are enabled, and a background drawable is set along with them.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] loc = new int[2];
        anchor.getLocationInWindow(loc);
        int bottomPadOffset = resources.getDimensionPixelOffset(R.dimen.result_popwindow_offset);
        popupWindow.showAtLocation(anchor, 0, loc[0] - width, loc[1] - bottomPadOffset);
    }

    private void bindBigImage(ImageView imageView, Resources res) {
        Drawable defaultImage = getBigDefaultDrawable(res);

        // Only the first URL is used; getBigDefaultDrawable() supplies the default drawable passed
        // to the loader.
        ImageLoaderHelper.displayImage2(imageUrls[0], imageView, defaultImage);
    }

    private void bindSmallImages(NativeAdViewHolder holder, Resources res) {
        Drawable defaultImage = getSmallDefaultDrawable(res);

        ImageLoaderHelper.displayImage2(imageUrls[0], holder.image1View, defaultImage);
        ImageLoaderHelper.displayImage2(imageUrls[1], holder.image2View, defaultImage);
        // All three slots use the same small default drawable; a null slot is passed on as is.
        ImageLoaderHelper.displayImage2(imageUrls[2], holder.image3View, defaultImage);
    }

    private void bindDownloadCount(NativeAdViewHolder holder) {
        // The -1 sentinel from parse() hides the view. Any other value, including 0, shows
        // downloadCountText.
        if (allDownloadNum != -1) {
            holder.downloadCountView.setVisibility(View.VISIBLE);
            holder.downloadCountView.setText(downloadCountText);
        }
        else {
            holder.downloadCountView.setVisibility(View.GONE);
        }
    }

    /**
     * An installed package takes priority over any download state and shows an enabled open
     * button. If the package is not installed, status -1 shows the downloading text, disabled.
     * Statuses 2 or 5 show the progress, so 45 becomes "45%", or the downloading text when
     * progress is -1. Status 1 shows downloading, 3 installing and 10 connecting, all disabled.
     * Any other status shows the download label, enabled. The background, the text color and the
     * enabled flag follow in that order.
     */
    private void updateButton(Context context, TextView button, boolean hasBg) {
        CharSequence text = buttonText;
        boolean enabled = false;
        boolean downloading = false;

        boolean installed = InstalledPackageWatcher.getInstance(context).isInstalled(packageName);
        Resources res = context.getResources();
        if (installed) {
            if (TextUtils.isEmpty(buttonOpenText)) {
                text = context.getText(R.string.open_app);
            }
            else {
                text = buttonOpenText;
            }

            enabled = true;
        }
        else {
            if (downloadStatus != -1) {
                switch (downloadStatus) {
                    case 2:
                    case 5: {
                        if (downloadProgress != -1) {
                            text = downloadProgress + "%";
                        } else {
                            text = context.getText(R.string.downloading);
                        }
                        downloading = true;
                        break;
                    }
                    case 1: {
                        text = context.getText(R.string.downloading);
                        downloading = true;
                        break;
                    }
                    case 3: {
                        text = context.getText(R.string.installing);
                        downloading = true;
                        break;
                    }
                    case 10: {
                        text = context.getText(R.string.connecting);
                        downloading = true;
                        break;
                    }

                    default:
                        if (TextUtils.isEmpty(buttonText)) {
                            text = context.getText(R.string.download);
                        }
                        else {
                            text = buttonText;
                        }
                        enabled = true;
                        break;
                }
            }
            else {
                downloading = true;
                text = context.getText(R.string.downloading);
            }
        }
        button.setText(text);
        applyButtonBackground(button, context, installed, downloading);

        applyButtonTextColor(button, enabled, installed, res);
        button.setEnabled(enabled);
    }

    /**
     * A disabled button always uses the resource text color. An enabled button uses the open color
     * when installed and bit 0x10 is set, the button color when not installed and bit 8 is set,
     * and the resource color in every other case.
     */
    private void applyButtonTextColor(TextView button, boolean enabled, boolean installed, Resources res) {
        int textColor;
        textColor = res.getColor(R.color.ad_card_btn_txt);
        if (!enabled) {
            textColor = res.getColor(R.color.ad_card_btn_txt);
        }
        else {
            if (installed) {
                if ((colorFlags & 0x10) != 0) {
                    textColor = buttonOpenColor;
                }
                else {
                    textColor = res.getColor(R.color.ad_card_btn_txt);
                }
            }
            else {
                if ((colorFlags & 8) != 0) {
                    textColor = buttonColor;
                }
                else {
                    textColor = res.getColor(R.color.ad_card_btn_txt);
                }
            }
        }

        button.setTextColor(textColor);
    }

    /**
     * An installed app uses the open pair when bit 4 is set. Downloading uses bit 2, with the same
     * color for normal and pressed. Otherwise bit 1 gives the normal and pressed pair. When the
     * bit is clear, ad_btn_bg_selector is used, with corners from
     * native_ad_template_button_corner_radius.
     */
    private void applyButtonBackground(TextView button, Context context, boolean installed, boolean downloading) {
        Drawable drawable = null;
        Resources res = context.getResources();
        float radius = res.getDimension(R.dimen.native_ad_template_button_corner_radius);
        if (installed) {
            if ((colorFlags & 4) != 0) {
                drawable = RoundRectDrawables.createRoundRectDrawable(radius, bgColorOpenNormal, bgColorOpenPressed);
            }
            else {
                drawable = res.getDrawable(R.drawable.ad_btn_bg_selector);
            }
        }
        else {
            if (downloading) {
                if ((colorFlags & 2) != 0) {
                    drawable = RoundRectDrawables.createRoundRectDrawable(radius, bgColorDownloading,bgColorDownloading);
                }
                else {
                    drawable = res.getDrawable(R.drawable.ad_btn_bg_selector);
                }
            }
            else {
                if ((colorFlags & 1) != 0) {
                    drawable = RoundRectDrawables.createRoundRectDrawable(radius, bgColorNormal, bgColorPressed);
                }
                else {
                    drawable = res.getDrawable(R.drawable.ad_btn_bg_selector);
                }
            }
        }

        if (drawable != null) {
            button.setBackground(drawable);
        }
    }

    /**
     * Reporting always comes first: the remote analytics event or the local stat, then the click
     * stat, then the game click event when a channel tail is present. On international builds,
     * AdDeepLinkHelper then handles the whole open and this method returns.
     */
    protected void handleClick(Context context, boolean isButton) {
        if (!local) {
            AdAnalytics.track(context,
                    new AdAnalytics.AdvertisementEvent("CLICK", this));
        }
        else {
            AlteRelStatHelper.LocalAd.recordAdEvent(getStatCategory(), "CLICK", id);
        }

        AlteRelStatHelper.Information.sRecordOnAdClick(getStatCategory(), getTestKey(), position, String.valueOf(id), "ad", packageName);

        if (hasChannelTail) {
            if (isButton) {
                GameStatManager.getInstance().trackButtonClickEvent(packageName, title, channel4Tail, traceKv);
            } else {
                GameStatManager.getInstance().trackLayoutClickEvent(packageName, title, channel4Tail, traceKv);
            }
        }
        InstalledPackageWatcher installedPackageWatcher;
        boolean success;

        if (Build.IS_INTERNATIONAL_BUILD) {
            AdDeepLinkHelper.openAdLink(context, deeplink, landingPageUrl, packageName);
            return;
        }

        // The deeplink is tried first. If openUrl() reports success, the launch event is recorded
        // only when a package name is present, and nothing else runs.
        success = openUrl(context, deeplink);

        if (success) {
            if (!TextUtils.isEmpty(packageName)) {
                AdAnalytics.track(context, new AdAnalytics.AdvertisementEvent("APP_LAUNCH_SUCCESS_DEEPLINK", this));
            }
            return;
        }

        // With no package name there is nothing to launch or install, so the landing page is the
        // only fallback.
        if (TextUtils.isEmpty(packageName)) {
            openUrl(context, landingPageUrl);
            return;
        }

        installedPackageWatcher = InstalledPackageWatcher.getInstance(context);
        // An installed app is launched directly, whether the click came from the button or the
        // card.
        if (installedPackageWatcher.isInstalled(packageName)) {
            IntentUtil.launchApp(context, packageName);
            AlteRelStatHelper.Information.recordOpenApp(getStatCategory(), getTestKey(), String.valueOf(id), packageName);
        } else {
            if (isButton) {
                // With no network, a toast is shown and the method returns before any download
                // stat is recorded.
                if (!AndroidUtils.isNetworkConnected(context)) {
                    AndroidUtils.showToastResId(context, R.string.toast_network_eror);
                    return;
                }
                if (local) {
                    AlteRelStatHelper.LocalAd.recordAdEvent(getStatCategory(), "APP_START_DOWNLOAD", id);
                }

                AlteRelStatHelper.Information.recordAdDownLoad(getStatCategory(), getTestKey(), position, String.valueOf(id), packageName);

                // A "migamecenter:" action URL is opened directly. If that fails, the install
                // starts through InstallCacheManager instead; the float-card step is skipped.
                if (!TextUtils.isEmpty(actionUrl) && actionUrl.startsWith("migamecenter:")) {
                    try {
                        IntentUtil.openUrl(context, actionUrl);
                    } catch (Exception ex) {
                        Log.e("Advertisement", "onAdClick: actionUrl open failed", ex);
                        InstallCacheManager.getInstance(context).startInstall(this);
                    }

                    return;
                }

                // A float card value starting with "http" (https included) opens as a web page;
                // any other value, an empty one included, starts the install through
                // InstallCacheManager.
                String floatCardData = getFloatCardData();
                if (!TextUtils.isEmpty(floatCardData) && floatCardData.startsWith("http")) {
                    Log.i("Advertisement", "onAdClick: floatCardData by web browser");
                    openUrl(context, floatCardData);
                }
                else {
                    Log.i("Advertisement", "onAdClick: floatCardData by mi");
                    InstallCacheManager.getInstance(context).startInstall(this);
                }

            } else {
                // Card clicks on an app that is not installed need a landing page; an empty one is
                // logged and nothing opens.
                if (TextUtils.isEmpty(landingPageUrl)) {
                    Log.e("Advertisement", "onAdClick: landingPageUrl=null, invalid!!!");
                    return;
                }

                // A landing page with this scheme prefix is opened directly, and the method
                // returns after the attempt.
                if (landingPageUrl.startsWith("migamecenter:")) {
                    try {
                        IntentUtil.openUrl(context, landingPageUrl);
                    } catch (Exception ex) {
                    }

                    return;
                }

                if (landingPageUrl.startsWith("http")) {
                    Log.i("Advertisement", "onAdClick: landingPageUrl web");
                    openUrl(context, landingPageUrl);
                } else {
                    Log.i("Advertisement", "onAdClick: landingPageUrl mi");
                    // A non-http landing page is opened by its own handler (intent URIs included),
                    // then this ad is stored in the install cache.
                    openUrl(context, landingPageUrl);

                    InstallCacheManager.getInstance(context).putEntry(this);
                }
            }
        }
    }

    /**
     * Returns false for this class.
     */
    public boolean isCustomDetail() {
        return false;
    }

    /**
     * Posting to the view queues AdDislikeTask to run later on the UI thread that owns the view,
     * rather than during the current call.
     */
    protected void postDislikeTask(View view) {
        view.post(new AdDislikeTask(this, view));
    }
}
