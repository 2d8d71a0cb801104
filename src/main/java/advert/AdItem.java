/*
 * Models one advertisement card parsed from a JSON object and bound into a list row. The
 * constructor runs parseFromJson, which also reads button labels and colors from the nested
 * "extra" object. bindView then fills an InformationViewHolder according to the template, and
 * onClick routes taps to analytics, deeplinks, landing pages, the dislike window or
 * InstallCacheManager. Download and install progress is kept in buttonStatus, progress and the
 * transient adStatus. setButtonStatus maps incoming codes onto adStatus and reports some of them
 * to InstallCacheManager, and bindButton reads all three to pick the button label and colors.
 */
package advert;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.common.base.ContextUnwrapper;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.AdAnalytics;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.analytics.GameStatManager;
import com.miui.optimizecenter.analytics.resultPageTrack.ResultPageTrackHelper;
import com.miui.optimizecenter.information.BaseRestartActivity;
import com.miui.optimizecenter.information.DislikeManager;
import com.miui.optimizecenter.information.GlobalAdvUtils;
import com.miui.optimizecenter.information.InstallCacheManager;
import com.miui.optimizecenter.information.AppChangeManager;
import com.miui.optimizecenter.information.ui.InformationViewHolder;
import com.miui.securitycenter.R;
import com.miui.securitycenter.ad.view.AdDownloadView;
import com.miui.securitycenter.ad.view.AdImageView;

import app.util.CommonUtils;
import app.util.DebugLog;
import app.util.DrawableFactory;
import app.util.ImageLoadUtils2;
import app.util.BrowserUtils;
import app.util.MarketIntentUtil;

import app.codes.CodeValueMap;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import miui.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdItem extends CardModel {
    private static final long serialVersionUID = -5073331818713360183L;
    private boolean autoDownload;
    private boolean autoActive;
    private String appDownloadUrl;
    /**
     * Stays -1 when the JSON has no "allDownloadNum"; bindDescription hides the summary view for
     * exactly that value.
     */
    private long allDownloadNum;
    private String trackingStrategy;
    private int id;
    private String title2;
    private String summary;
    private String deeplink;
    private String actionUrl;
    private String appName;
    private String triggerId;
    private String floatCardData;
    private String landingPageUrl;
    private String ex;
    private String iconUrl;
    private String packageName;
    private int template;
    private String source;
    private int appRatingScore;
    private String nonce;
    private String appChannel;
    private long appSize;
    private String trackTag;
    private String downloadNumText;
    private String button;
    private String appDeveloper;
    private String dspName;
    private String appRef;
    private String buttonOpen;
    private String appClientId;
    private String appSignature;
    private String appVersion;
    private String appPermission;
    private String appPrivacy;
    private String appIntroduction;
    private int openType;
    /**
     * Defaults to true and is only overwritten when the JSON has an "extra" object.
     */
    private boolean useAppStore = true;
    private int targetType;
    private String[] viewMonitorUrls;
    private String[] clickMonitorUrls;
    /**
     * Status code last passed to setButtonStatus, or 0 until then. bindButton maps -1, 1, 2, 3, 5
     * and 10 to download-phase labels and treats every other value as idle.
     */
    private int buttonStatus;
    /**
     * Download percentage shown for statuses 2 and 5; -1 makes bindButton show the plain download
     * label instead.
     */
    private int progress;
    /**
     * Transient, so it is lost when the item is serialized and restarts at 0. isDownloadFailed
     * reads -3 and isInstallFailed reads -2; bindButton and setButtonStatus can set -100, which
     * clears both.
     */
    private transient int adStatus;

    /**
     * Always three slots; parseFromJson fills at most the first three "imgUrls" entries and leaves
     * the rest null.
     */
    protected String[] imgUrlsArray = new String[3];

    // Bits mark which button colors were set by the "extra" config
    protected int colorFlags = 0;
    /**
     * Bit values in colorFlags: 1 normal and pressed background, 2 downloading background, 4
     * open-state background, 8 buttonColor text, 16 buttonOpenColor text. A clear bit makes the
     * styling methods use the default resource, so these color fields matter only while their bit
     * is set.
     */
    protected int buttonColor = Color.WHITE;
    private int buttonOpenColor = Color.WHITE;
    private int btnBgColorNormal;
    private int btnBgColorPressed;
    private int btnBgColorDownloading;
    private int btnBgColorOpenN;
    private int btnBgColorOpenP;

    private String channel4Tail;
    private String traceKv;
    /**
     * True whenever the key "source4tail" exists, whatever its value; it enables the
     * GameStatManager show and click tracking.
     */
    private boolean isSource4Tail;
    /**
     * Local ads report clicks through AlteRelStatHelper.LocalAd instead of AdAnalytics.
     */
    private boolean local = false;
    protected int mode = 1;
    private int index = -1;

    /**
     * Resets colorFlags first so the bits reflect only this object's colors. When "extra" is null
     * nothing changes: on a new item openType stays 0, so isOpenAfterInstall is false, and button
     * and buttonOpen stay null, which bindButton treats as empty and replaces with the default
     * strings.
     */
    private void applyExtraConfig(JSONObject extra) {
        if (extra == null) {
            return;
        }
        colorFlags = 0;
        button = extra.optString("button");
        buttonOpen = extra.optString("buttonOpen");
        openType = extra.optInt("openType", 1);
        useAppStore = extra.optBoolean("useAppStore", true);
        parseButtonColors(extra);
    }

    /**
     * Loads the first image URL into img1, handing over the drawable from getIconDrawable together
     * with the URL.
     */
    private void bindImageView(ImageView img1, Resources resources) {
        Drawable drawable = getIconDrawable(resources);
        ImageLoadUtils2.loadRoundedImage(imgUrlsArray[0], img1, drawable);
    }

    /**
     * Picks the background by state with priority installed, then downloading, then idle; each
     * state checks its own colorFlags bit and falls back to btn_blue_dark when that bit is clear.
     * Example: colorFlags 5 (bits 1 and 4) gives custom colors when installed or idle but the
     * default drawable while downloading.
     */
    private void applyButtonBackground(TextView downloadBtn, Context context, boolean installed, boolean downloading) {
        Resources resources = context.getResources();
        float radius = resources.getDimension(R.dimen.article_card_btn_raduis);
        Drawable drawable;
        if (installed) {
            if ((colorFlags & 4) == 0) {
                drawable = resources.getDrawable(R.drawable.btn_blue_dark);
            } else {
                drawable = DrawableFactory.createRoundRectDrawable((float) radius, this.btnBgColorOpenN, this.btnBgColorOpenP);
            }
        } else if (downloading) {
            if ((colorFlags & 2) == 0) {
                drawable = resources.getDrawable(R.drawable.btn_blue_dark);
            } else {
                // The same color is passed for both states, so the downloading button shows no
                // pressed change.
                drawable = DrawableFactory.createRoundRectDrawable((float) radius, this.btnBgColorDownloading, this.btnBgColorDownloading);
            }
        } else if ((colorFlags & 1) == 0) {
            drawable = resources.getDrawable(R.drawable.btn_blue_dark);
        } else {
            drawable = DrawableFactory.createRoundRectDrawable((float) radius, this.btnBgColorNormal, this.btnBgColorPressed);
        }

        // A null drawable leaves the view's current background in place.
        if (drawable != null) {
            downloadBtn.setBackground(drawable);
        }

    }

    /**
     * Defaults to white; the custom colors apply only when adAvailable is true, and bindButton
     * always passes true. Installed items use bit 16 and buttonOpenColor, all others bit 8 and
     * buttonColor.
     */
    private void applyButtonTextColor(TextView downloadBtn, boolean adAvailable, boolean installed, Resources resources) {
        int color = resources.getColor(R.color.white);
        int textColor = color;
        if (adAvailable) {
            if (installed) {
                textColor = (this.colorFlags & 16) == 0 ? resources.getColor(R.color.white) : this.buttonOpenColor;
            } else {
                textColor = (this.colorFlags & 8) == 0 ? resources.getColor(R.color.white) : this.buttonColor;
            }
        }
        downloadBtn.setTextColor(textColor);
    }

    /**
     * Installation is checked first and wins over any stored buttonStatus. The downloading flag
     * only selects the background; text color depends on installed alone. When isDownloadFailed is
     * true and the app is not installed, the switch is skipped, so the label keeps whatever text
     * the recycled view already had and the idle background is used.
     */
    private void bindButton(Context context, AdDownloadView adDownloadView) {
        boolean installed = AppChangeManager.getInstance(context).isInstalled(this.packageName);
        Resources resources = context.getResources();
        boolean downloading = false;
        if (installed) {
            adDownloadView.hideCancelButton();
            // Setting -100 here clears both failure checks once the app is found installed.
            this.adStatus = -100;
            if (TextUtils.isEmpty(this.buttonOpen)) {
                adDownloadView.getBtnView().setText(R.string.btn_info_open);
            } else {
                adDownloadView.getBtnView().setText(this.buttonOpen);
            }
        } else if (!this.isDownloadFailed()) {
            switch (this.buttonStatus) {
                case -1:
                case 1:
                    adDownloadView.getBtnView().setText(R.string.btn_info_download);
                    downloading = true;
                    break;
                case 2:
                case 5:
                    // Example: progress 42 shows "42%"; progress -1 falls back to the download
                    // label.
                    if (this.progress != -1) {
                        adDownloadView.getBtnView().setText(this.progress + "%");
                    } else {
                        adDownloadView.getBtnView().setText(R.string.btn_info_download);
                    }

                    downloading = true;
                    break;
                case 3:
                    adDownloadView.getBtnView().setText(R.string.btn_info_start_download);
                    downloading = true;
                    break;
                case 10:
                    adDownloadView.getBtnView().setText(R.string.btn_info_install);
                    downloading = true;
                    break;
                // Covers every other code, including 0 before any status arrives, -100 after
                // resetButtonState, and 6 or 7.
                default:
                    if (TextUtils.isEmpty(this.button)) {
                        adDownloadView.getBtnView().setText(R.string.btn_info_view);
                    } else {
                        adDownloadView.getBtnView().setText(this.button);
                    }
                    
                    // Same styling as at the end of the method, with downloading still false; the
                    // early return only skips the duplicate calls.
                    applyButtonBackground(adDownloadView.getBtnView(), context, installed, downloading);
                    applyButtonTextColor(adDownloadView.getBtnView(), true, installed, resources);
                    return;
            }
        }

        applyButtonBackground(adDownloadView.getBtnView(), context, installed, downloading);
        applyButtonTextColor(adDownloadView.getBtnView(), true, installed, resources);
    }

    /**
     * Only -1 hides the view; any other negative count shows the empty text formatDownloadCount
     * returns for it.
     */
    private void bindDescription(InformationViewHolder viewHolder) {
        if (allDownloadNum == -1L) {
            viewHolder.summaryView.setVisibility(View.GONE);
        } else {
            viewHolder.summaryView.setVisibility(View.VISIBLE);
            viewHolder.summaryView.setText(downloadNumText);
        }
    }

    /**
     * Fills all three gallery images, using the large icon drawable for each; null slots are
     * passed through as they are.
     */
    private void bindImages(InformationViewHolder viewHolder, Resources resources) {
        Drawable drawable = getLargeIconDrawable(resources);
        ImageLoadUtils2.loadRoundedImage(imgUrlsArray[0], viewHolder.img1, drawable);
        ImageLoadUtils2.loadRoundedImage(imgUrlsArray[1], viewHolder.img2, drawable);
        ImageLoadUtils2.loadRoundedImage(imgUrlsArray[2], viewHolder.img3, drawable);
    }

    /**
     * Reads resources from the Application, so no view context is needed. Negative counts give an
     * empty string. For the "zh" language, counts of 10000 or more are divided by 10000 and use
     * the ranking_download_count_w plural, so 123456 becomes 12; otherwise the full count is used,
     * so 123456 stays 123456.
     */
    public static String formatDownloadCount(long allDownloadNum) {
        Resources resources = Application.getInstance().getResources();
        String language = Locale.getDefault().getLanguage();
        if (allDownloadNum < 0L) {
            return "";
        } else {
            String downloadNum;
            if (allDownloadNum >= 10000L && language.equals("zh")) {
                downloadNum = resources.getQuantityString(R.plurals.ranking_download_count_w, (int) (allDownloadNum / 10000L), new Object[]{(int) (allDownloadNum / 10000L)});
            } else {
                downloadNum = resources.getQuantityString(R.plurals.ranking_download_count, (int) allDownloadNum, new Object[]{(int) allDownloadNum});
            }

            return downloadNum;
        }
    }

    /**
     * A missing "template" reads as 0. Templates known to CodeValueMap are accepted first, then 3,
     * 4 and 40; anything else is logged and yields null, so callers must drop null results.
     */
    public static AdItem create(JSONObject json, String tag) {
        int template = json.optInt("template");
        if (CodeValueMap.containsKey(template)) {
            return new AdItem(json, tag);
        } else {
            switch (template) {
                case 3:
                case 4:
                case 40:
                    return new AdItem(json, tag);
                default:
                    String message = "template = " + template + " is not support";
                    DebugLog.logInfo("Advertisement", message);
                    return null;
            }
        }
    }

    /**
     * Parsing runs after super(tag), so all fields are set before the item is returned.
     */
    public AdItem(JSONObject json, String tag) {
        super(tag);
        this.parseFromJson(json);
    }

    public String getEx() {
        return this.ex;
    }

    public String getAppChannel() {
        return this.appChannel;
    }

    public String getFloatCardData() {
        return this.floatCardData;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public int getId() {
        return this.id;
    }

    public String[] getImgUrls() {
        return this.imgUrlsArray;
    }

    /**
     * Returns the "nonce" value, not the field parsed from "triggerId".
     */
    public String getTriggerId() {
        return this.nonce;
    }

    public String getPackageName2() {
        return this.packageName;
    }

    /**
     * Returns an empty string when dspName starts with a fixed prefix, compared after lower-casing
     * in the default locale; otherwise returns the raw source.
     */
    public String getSource() {
        return !TextUtils.isEmpty(this.dspName) && this.dspName.toLowerCase().startsWith("xiaomi") ? "" : this.source;
    }

    public String getSummary2() {
        return this.summary;
    }

    public String getTrackingStrategy() {
        return this.trackingStrategy;
    }

    public String[] getViewMonitorUrls() {
        return this.viewMonitorUrls;
    }

    /**
     * Uses org.json opt getters, so missing string keys become "" and missing numbers 0 unless a
     * default is given. Fields read from "parameters" and "extra" and the optional arrays keep
     * their earlier values when those keys are absent, which matters if this is called again on an
     * existing item.
     */
    public void parseFromJson(JSONObject json) {
        this.id = json.optInt("id");
        // The card title is the numeric id as text; the JSON "title" goes to title2, which
        // getSummary returns.
        this.title = String.valueOf(this.id);
        this.local = json.optBoolean("local");
        this.title2 = json.optString("title");
        this.appName = json.optString("appName");
        this.summary = json.optString("summary");
        this.source = json.optString("source");
        this.landingPageUrl = json.optString("landingPageUrl");
        this.appRef = json.optString("appRef");
        this.appClientId = json.optString("appClientId");
        this.appSignature = json.optString("appSignature");
        this.nonce = json.optString("nonce");
        this.appChannel = json.optString("appChannel");
        this.floatCardData = json.optString("floatCardData");
        this.template = json.optInt("template");
        this.allDownloadNum = json.optLong("allDownloadNum", -1L);
        this.appRatingScore = json.optInt("appRatingScore", -1);
        this.appSize = json.optLong("appSize");
        this.triggerId = json.optString("triggerId", "empty");
        // Must run after allDownloadNum is read, since the text is derived from it.
        this.downloadNumText = formatDownloadCount(this.allDownloadNum);
        this.iconUrl = json.optString("iconUrl");
        this.actionUrl = json.optString("actionUrl");
        this.deeplink = json.optString("deeplink");
        this.isSource4Tail = json.has("source4tail");
        this.channel4Tail = json.optString("channel4Tail");
        this.traceKv = json.optString("traceKv");
        this.packageName = json.optString("packageName");
        this.appDeveloper = json.optString("appDeveloper");
        this.appVersion = json.optString("appVersion");
        this.appPermission = json.optString("appPermission");
        this.appPrivacy = json.optString("appPrivacy");
        this.appIntroduction = json.optString("appIntroduction");
        this.dspName = json.optString("dspName");
        this.ex = json.optString("ex");
        JSONObject params = json.optJSONObject("parameters");
        if (params != null) {
            this.autoDownload = params.optBoolean("autoDownload");
            this.autoActive = params.optBoolean("autoActive");
            this.appDownloadUrl = params.optString("appDownloadUrl");
            this.trackingStrategy = params.optString("trackingStrategy");
        }

        applyExtraConfig(json.optJSONObject("extra"));
        JSONArray imgUrlsArray = json.optJSONArray("imgUrls");
        if (imgUrlsArray != null) {
            int length = imgUrlsArray.length();

            // Example: five URLs fill all three slots and drop the last two; one URL fills slot 0
            // and leaves slots 1 and 2 as they were.
            for (int i = 0; i < 3 && i < length; i++) {
                this.imgUrlsArray[i] = imgUrlsArray.optString(i);
            }
        }

        this.targetType = json.optInt("targetType");
        JSONArray viewMonitorUrls = json.optJSONArray("viewMonitorUrls");

        // An absent or empty array leaves the field null rather than an empty array, so readers of
        // getViewMonitorUrls and getClickMonitorUrls must handle null.
        if (viewMonitorUrls != null && viewMonitorUrls.length() > 0) {
            this.viewMonitorUrls = new String[viewMonitorUrls.length()];
            for (int i = 0; i < viewMonitorUrls.length(); i++) {
                this.viewMonitorUrls[i] = viewMonitorUrls.optString(i);
            }
        }

        JSONArray clickMonitorUrls = json.optJSONArray("clickMonitorUrls");
        if (clickMonitorUrls != null && clickMonitorUrls.length() > 0) {
            this.clickMonitorUrls = new String[clickMonitorUrls.length()];
            for (int i = 0; i < clickMonitorUrls.length(); i++) {
                this.clickMonitorUrls[i] = clickMonitorUrls.optString(i);
            }
        }
    }

    /** Whether the app is opened once its install finishes ("openType" 1, the default). */
    public boolean isOpenAfterInstall() {
        return this.openType == 1;
    }

    public boolean isAutoActive() {
        return autoActive;
    }

    public boolean isDownloadFailed() {
        return adStatus == -3;
    }

    public boolean isInstallFailed() {
        return adStatus == -2;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isUseAppStore() {
        return useAppStore;
    }

    static int getAdId(AdItem ad) {
        return ad.id;
    }

    static AdListener resetLandingPage(AdItem ad) {
        return null;
    }

    static int getTemplate(AdItem ad) {
        return ad.template;
    }

    /**
     * Records the click first (AdAnalytics for remote ads, LocalAd stats for local ones), then
     * optional game tracking, then routes the tap. fromButton separates the download button from
     * the card body, and isOpenButton selects dropFinishedAd on the download path.
     */
    protected void onAdClick(Context context, boolean fromButton, boolean isOpenButton) {
        if (!this.local) {
            AdAnalytics.track(context, new AdAnalytics.AdvertisementEvent("CLICK", this));
        } else {
            AlteRelStatHelper.LocalAd.recordAdEvent(this.getKey(), "CLICK", this.id);
        }

        if (this.isSource4Tail) {
            if (fromButton) {
                GameStatManager.getInstance().trackButtonClickEvent(this.packageName, this.title2, this.channel4Tail, this.traceKv);
            } else {
                GameStatManager.getInstance().trackLayoutClickEvent(this.packageName, this.title2, this.channel4Tail, this.traceKv);
            }
        }

        // International builds hand all routing to GlobalAdvUtils and skip every step below.
        if (Build.IS_INTERNATIONAL_BUILD) {
            GlobalAdvUtils.openLandingPage(context, this.deeplink, this.landingPageUrl, this.packageName);
        } else {
            // The deeplink is tried first; openLink's result decides whether the package, install
            // and landing-page routes run at all.
            if (CardModel.openLink(context, this.deeplink)) {
                if (!TextUtils.isEmpty(this.packageName)) {
                    AdAnalytics.track(context, new AdAnalytics.AdvertisementEvent("APP_LAUNCH_SUCCESS_DEEPLINK", this));
                }
            } else if (TextUtils.isEmpty(this.packageName)) {
                CardModel.openLink(context, this.landingPageUrl);
            } else {
                AppChangeManager tracker = AppChangeManager.getInstance(context);
                if (tracker.isInstalled(this.packageName)) {
                    BrowserUtils.launchApp(context, this.packageName);
                    AlteRelStatHelper.Information.recordOpenApp(this.getKey(), this.getTag(), String.valueOf(this.id), this.packageName);
                } else if (fromButton) {
                    // Offline taps show a toast and record nothing further.
                    if (!CommonUtils.isNetworkConnected(context)) {
                        CommonUtils.showToastResource(context, R.string.info_cannot_connect_to_network);
                    } else {
                        if (this.local) {
                            AlteRelStatHelper.LocalAd.recordAdEvent(this.getKey(), "APP_START_DOWNLOAD", this.id);
                        }

                        AlteRelStatHelper.Information.recordAdDownLoad(this.getKey(), this.getTag(), this.position, String.valueOf(this.id), this.packageName);
                        // If opening a game-center URI fails, the error is logged and the ad is
                        // dispatched for download instead.
                        if (!TextUtils.isEmpty(this.actionUrl) && this.actionUrl.startsWith("migamecenter:")) {
                            try {
                                BrowserUtils.openUriAnyApp(context, this.actionUrl);
                            } catch (Exception e) {
                                Log.e("Advertisement", "onAdClick: actionUrl open failed", e);
                                InstallCacheManager.getManager(context).dispatchAd(this);
                            }
                        } else {
                            String floatCardData = this.getFloatCardData();
                            // An http floatCardData opens as a link instead of going through
                            // InstallCacheManager.
                            if (!TextUtils.isEmpty(floatCardData) && floatCardData.startsWith("http")) {
                                Log.i("Advertisement", "onAdClick: floatCardData by web browser");
                                CardModel.openLink(context, floatCardData);
                            } else {
                                Log.i("Advertisement", "onAdClick: floatCardData by mi");
                                InstallCacheManager mi = InstallCacheManager.getManager(context);
                                // Order matters: the open button wins over the failure states, and
                                // install failure is checked before download failure.
                                if (isOpenButton) {
                                    mi.dropFinishedAd(this);
                                } else if (this.isInstallFailed()) {
                                    mi.refreshAd(this);
                                } else if (this.isDownloadFailed()) {
                                    mi.refreshQueuedAd(this);
                                } else {
                                    mi.dispatchAd(this);
                                }
                            }
                        }
                    }
                } else if (TextUtils.isEmpty(this.landingPageUrl)) {
                    Log.e("Advertisement", "onAdClick: landingPageUrl=null, invalid!!!");
                } else if (this.landingPageUrl.startsWith("migamecenter:")) {
                    // Errors opening this URI are ignored, with no dispatchAd fallback as on the
                    // button path.
                    try {
                        BrowserUtils.openUriAnyApp(context, this.landingPageUrl);
                    } catch (Exception ignored) {

                    }
                } else if (this.landingPageUrl.startsWith("http")) {
                    Log.i("Advertisement", "onAdClick: landingPageUrl web");
                    CardModel.openLink(context, this.landingPageUrl);
                } else {
                    // Any other scheme opens through MarketIntentUtil and the ad is cached in
                    // InstallCacheManager.
                    Log.i("Advertisement", "onAdClick: landingPageUrl mi");
                    MarketIntentUtil.openLandingPage(context, this.landingPageUrl);
                    InstallCacheManager.getManager(context).cacheAd(this);
                }
            }
        }
    }

    /**
     * Each color is parsed on its own with Color.parseColor; an empty or unparsable value keeps
     * its bit clear and its field unchanged. Example: "#FF0000" for buttonColor2 sets buttonColor
     * and bit 8.
     */
    protected void parseButtonColors(JSONObject extra) {
        if (extra == null) {
            return;
        }

        String color = extra.optString("buttonColor2");
        if (!TextUtils.isEmpty(color)) {
            try {
                buttonColor = Color.parseColor(color);
                colorFlags |= 8;
            } catch (Exception ignored) { }
        }

        color = extra.optString("buttonOpenColor2");
        if (!TextUtils.isEmpty(color)) {
            try {
                buttonOpenColor = Color.parseColor(color);
                colorFlags |= 0x10;
            } catch (Exception ignored) { }
        }

        color = extra.optString("btnBgColorNormal2");
        String pressedColor = extra.optString("btnBgColorPressed2");
        // Background pairs need both values. If the first parses and the second throws, the first
        // field is already changed but bit 1 stays clear, so the default drawable is still used.
        if (!TextUtils.isEmpty(color) && !TextUtils.isEmpty(pressedColor)) {
            try {
                btnBgColorNormal = Color.parseColor(color);
                btnBgColorPressed = Color.parseColor(pressedColor);
                colorFlags |= 1;
            } catch (Exception ignored) { }
        }

        color = extra.optString("btnBgColorDownloading2");
        if (!TextUtils.isEmpty(color)) {
            try {
                btnBgColorDownloading = Color.parseColor(color);
                colorFlags |= 2;
            } catch (Exception ignored) { }
        }

        color = extra.optString("btnBgColorOpenN2");
        pressedColor = extra.optString("btnBgColorOpenP2");
        if (!TextUtils.isEmpty(color) && !TextUtils.isEmpty(pressedColor)) {
            try {
                btnBgColorOpenN = Color.parseColor(color);
                btnBgColorOpenP = Color.parseColor(pressedColor);
                colorFlags |= 4;
            } catch (Exception ignored) { }
        }

    }

    /**
     * Sends buttonStatus -100 to InstallCacheManager with the current progress and sets adStatus
     * -8. When reached from setButtonStatus, the caller's code replaces -100 right afterwards, but
     * the manager has already received -100.
     */
    public void resetButtonState() {
        this.adStatus = -8;
        this.buttonStatus = -100;
        InstallCacheManager.getManager(Application.getInstance()).updateStatusWithCode(this.packageName, this.buttonStatus, this.progress);
    }

    /**
     * Sets adStatus -3, which makes isDownloadFailed true. Called from setButtonStatus(6),
     * buttonStatus still holds the previous code here, so the update is sent unless that previous
     * code was already 6.
     */
    public void markInstalled() {
        this.adStatus = -3;
        if (this.buttonStatus != 6) {
            InstallCacheManager.getManager(Application.getInstance()).updateStatusWithCode(this.packageName, this.buttonStatus, this.progress);
        }

    }

    /**
     * The holder must be stored as the view's tag; any other tag makes the cast fail. Templates
     * known to CodeValueMap bind through the holder and bindButton; 3 and 4 show one image, 40
     * shows three plus the download count; other templates get only the base binding. Each call
     * records a show event, so rebinding a recycled row records it again.
     */
    @Override
    public void bindView(int position, View convertView, Context context) {
        super.bindView(position, convertView, context);
        InformationViewHolder viewHolder = (InformationViewHolder) convertView.getTag();
        Resources resources = convertView.getResources();
        if (CodeValueMap.containsKey(this.template)) {
            viewHolder.bindData(this);
            bindButton(context, viewHolder.adDownloadView);
        } else {
            switch (this.template) {
                case 3:
                case 4:
                    viewHolder.descView.setText(this.summary);
                    // The raw source is used here, not getSource, so the prefix check in getSource
                    // does not apply.
                    viewHolder.titleView.setText(this.source);
                    bindImageView(viewHolder.img1, resources);
                    ((AdImageView) viewHolder.img1).postDelayedMessage(viewHolder.adListener, position, this);
                    break;
                case 40:
                    viewHolder.descView.setText(this.summary);
                    bindImages(viewHolder, resources);
                    viewHolder.titleView.setText(this.source);
                    bindDescription(viewHolder);
                    NewsCard.bindTextWithIcon(viewHolder.titleView, this.source, this.downloadNumText);
                    ((AdImageView) viewHolder.img1).postDelayedMessage(viewHolder.adListener, position, this);
            }
        }

        if (this.isSource4Tail) {
            GameStatManager.getInstance().trackShowEvent(this.packageName, this.title2, this.channel4Tail, this.traceKv);
        }
        AlteRelStatHelper.Information.sRecordOnAdShow(this.getKey(), this.getTag(), position, String.valueOf(this.id), "ad", this.packageName);

    }

    /**
     * Sets adStatus -2, which makes isInstallFailed true, and reports buttonStatus 5. Reached from
     * setButtonStatus(7), the stored buttonStatus ends as 7 although 5 was sent.
     */
    public void markDownloadingIfNeeded() {
        this.adStatus = -2;
        this.buttonStatus =  5;
        InstallCacheManager.getManager(Application.getInstance()).updateStatusWithCode(this.packageName, this.buttonStatus, this.progress);
    }

    @Override
    public InformationViewHolder createHolder(View convertView) {
        return super.createHolder(convertView);
    }

    /**
     * Maps the code before storing it: -8 and -2 reset, 6 marks installed, 1 sets adStatus -2, 7
     * marks downloading, and 3, 4 and -3 set adStatus -100. Other codes such as 2, 5 and 10 leave
     * adStatus as it was. The incoming code is always stored last, replacing any buttonStatus the
     * helpers set.
     */
    public void setButtonStatus(int buttonStatus) {
        if (buttonStatus == -8 || buttonStatus == -2) {
            this.resetButtonState();
        } else if (buttonStatus == 6) {
            this.markInstalled();
        } else if (buttonStatus == 1) {
            this.adStatus = -2;
        } else if (buttonStatus == 7) {
            this.markDownloadingIfNeeded();
        } else if (buttonStatus == 3 || buttonStatus == 4 || buttonStatus == -3) {
            this.adStatus = -100;
        }

        this.buttonStatus = buttonStatus;
    }

    @Override
    public int getLayoutId() {
        // A value of -1 from CodeValueMap means no mapping, so the fixed templates are tried;
        // unknown ones fall back to info_ad_natural.
        int k = CodeValueMap.getValue(this.template);
        if (k != -1) {
            return k;
        } else {
            switch (this.template) {
                case 3:
                    return R.layout.info_ad_co;
                case 4:
                    return R.layout.info_ad_comb;
                case 40:
                    return R.layout.info_ad_gal;
                default:
                    return R.layout.info_ad_natural;
            }
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTrackTag(String tag) {
        this.trackTag = tag;
    }

    /**
     * The key from getKey becomes the callback's title, which DislikeCallback compares to pick the
     * statistics group; getEx travels with the request.
     */
    public void onDislikeClick(View view) {
        DislikeManager.showDislikeWindow(new DislikeCallback(this.getKey(), view, this), view.getContext().getPackageName(), this.getEx());
    }

    @Override
    public String getSummary() {
        return this.title2;
    }

    @Override
    public void onClick(View v) {
        // ad_delete_btn is handled exactly like the download button, not as a dislike.
        switch (v.getId()) {
            case R.id.ad_delete_btn:
            case R.id.ad_download_btn:
                onAdClick(v.getContext(), true, false);
                ResultPageTrackHelper.track(this, v, position, true, false);
                break;
            case R.id.ad_open_btn:
                onAdClick(v.getContext(), true, true);
                break;
            case R.id.title1:
            case R.id.click_close:
                onDislikeClick(v);
                break;
            // The dev view opens appIntroduction, not appDeveloper.
            case R.id.dev:
                CardModel.openLink(v.getContext(), this.appIntroduction);
                break;
            case R.id.permission:
                CardModel.openLink(v.getContext(), this.appPermission);
                ResultPageTrackHelper.track(this, v, position, false, false);
                break;
            case R.id.privacy:
                CardModel.openLink(v.getContext(), this.appPrivacy);
                ResultPageTrackHelper.track(this, v, position, false, false);
                break;
            // Any other view counts as a card-body tap with fromButton false.
            default:
                onAdClick(v.getContext(), false, false);
                ResultPageTrackHelper.track(this, v, position, false, false);
        }

    }

    /**
     * Runs from the view's message queue, so the model is removed after the current event
     * finishes. The item is removed only when the unwrapped context is a BaseRestartActivity; the
     * dislike event is recorded either way.
     */
    protected void postDislikeReaction(View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                AdItem.resetLandingPage(AdItem.this);
                if (view.getContext() != null) {
                    ContextUnwrapper cu = ContextUnwrapper.instance;
                    Context context = cu.unwrapContext(view.getContext(), 0, 2);
                    if (context instanceof BaseRestartActivity) {
                        BaseRestartActivity activity = (BaseRestartActivity) context;
                        activity.removeModel(AdItem.this);
                    }
                }

                Map<String, String> map = new HashMap();
                map.put("advId", String.valueOf(AdItem.getAdId(AdItem.this)));
                map.put("position", String.valueOf(AdItem.this.position));
                map.put("template", String.valueOf(AdItem.getTemplate(AdItem.this)));
                AlteRelStatHelper.Information.recordAdEvent("r_ad_dislike", AdItem.this);
            }
        });
    }

    public String getAppClientId() {
        return this.appClientId;
    }

    public String getAppDeveloper() {
        return this.appDeveloper;
    }

    public String getAppRef() {
        return this.appRef;
    }

    public String getAppSignature() {
        return this.appSignature;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public String[] getClickMonitorUrls() {
        return this.clickMonitorUrls;
    }

    /**
     * Holds the view and ad only weakly, so an open dislike window does not keep them alive; if
     * either is collected before onFinished, the reaction is skipped but statistics are still
     * recorded.
     */
    private static class DislikeCallback implements DislikeManager.DislikeCallback {

        String title;

        WeakReference<View> viewRef;

        WeakReference<AdItem> adRef;

        public DislikeCallback(String title, View view, AdItem ad) {
            this.title = title;
            this.viewRef = new WeakReference<>(view);
            this.adRef = new WeakReference<>(ad);
        }

        @Override
        public void onFinished(int result) {
            // The title is the ad's key; only three fixed keys record a statistics event, others
            // record none.
            if ("rs".equals(title)) {
                AlteRelStatHelper.HomePage.clickAdDiskLike(result);
            } else if ("wechat".equals(title)) {
                AlteRelStatHelper.WechatAndQQ.clickAdDiskLike(true, result);
            } else if ("qq_clean".equals(title)) {
                AlteRelStatHelper.WechatAndQQ.clickAdDiskLike(false, result);
            }

            // Only a positive result or -2 removes the card; other results end after the
            // statistics above.
            if (result > 0 || result == -2) {
                View view = viewRef.get();
                if (view == null) {
                    return;
                }

                AdItem ad = adRef.get();
                if (ad == null) {
                    return;
                }

                ad.postDislikeReaction(view);
            }

        }
    }

    public interface AdListener {

    }

}
