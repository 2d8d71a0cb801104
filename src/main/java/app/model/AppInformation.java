package app.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.miui.common.base.ContextUnwrapper;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.information.BaseActivity2;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.information.AppInstallManager;
import com.miui.optimizecenter.information.ui.AdItemViewHolder;
import com.miui.optimizecenter.information.ui.UnsizedLayerDrawable;
import com.miui.optimizecenter.result.LocalPackageManager;
import com.miui.optimizecenter.util.IntentUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An app advertised in the result list (server rows of type "001"/"0010"): its store data, the
 * images of its card and its install state, kept by AppInstallManager.
 */
public class AppInformation extends BaseModel {
    private static final long serialVersionUID = 1L;

    private long id;
    private String packageName;
    private String appName;
    private String summary;
    private String iconUrl;
    private String actionUrl;
    private String landingPageUrl;
    private String button;
    private String buttonOpen;
    private String deeplink;
    private String developer;
    private String dsp;
    private String version;
    private int template;
    private int layoutId;
    private String[] imageUrls = new String[3];

    public AppInformation(String category) {
        super(category);
    }

    /**
     * Null when the row names no package.
     */
    public static AppInformation create(JSONObject json, String category) {
        if (json == null) {
            return null;
        }
        AppInformation info = new AppInformation(category);
        info.id = json.optLong("id");
        info.title = json.optString("title");
        info.appName = json.optString("appName");
        info.summary = json.optString("summary");
        info.iconUrl = json.optString("iconUrl");
        info.actionUrl = json.optString("actionUrl");
        info.deeplink = json.optString("deeplink");
        info.landingPageUrl = json.optString("landingPageUrl");
        JSONObject extra = json.optJSONObject("extra");
        info.button = extra == null ? null : extra.optString("button");
        info.buttonOpen = extra == null ? null : extra.optString("buttonOpen");
        info.packageName = json.optString("packageName");
        info.developer = json.optString("appDeveloper");
        info.version = json.optString("appVersion");
        info.dsp = json.optString("dspName");
        info.template = json.optInt("template");
        JSONArray images = json.optJSONArray("imgUrls");
        if (images != null) {
            for (int i = 0; i < info.imageUrls.length && i < images.length(); i++) {
                info.imageUrls[i] = images.optString(i);
            }
        }
        if (TextUtils.isEmpty(info.packageName)) {
            return null;
        }
        AppInstallManager.getInstance(Application.getInstance()).cacheAppInformation(info);
        return info;
    }

    public long getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return TextUtils.isEmpty(appName) ? title : appName;
    }

    @Override
    public String getSubtitle() {
        return getAppName();
    }

    public String getSummary() {
        return summary;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getDsp() {
        return dsp;
    }

    public String getVersion() {
        return version;
    }

    public String[] getImageUrls() {
        return imageUrls;
    }

    /** Cards with one picture show it big; the others show up to three small ones. */
    public boolean isBigImageLayout() {
        return TextUtils.isEmpty(imageUrls[1]);
    }

    public Drawable getPlaceholder(Resources resources) {
        return new UnsizedLayerDrawable(resources.getDrawable(R.drawable.common_listitem_big));
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public int getViewType() {
        return layoutId != 0 ? layoutId : R.layout.layout_native_item_ad;
    }

    @Override
    public void bind(int position, View view, Context context) {
        super.bind(position, view, context);
        AdItemViewHolder holder = (AdItemViewHolder) view.getTag();
        if (holder.adView != null) {
            holder.bindAd(this);
        } else {
            if (holder.titleView != null) {
                holder.titleView.setText(getAppName());
            }
            if (holder.descView != null) {
                holder.descView.setText(summary);
            }
            // An installed app's button opens it: the server's open label, else the app's own.
            if (holder.actionButton != null) {
                holder.actionButton.setText(!LocalPackageManager.getInstance(context).isInstalled(packageName) ? button
                        : TextUtils.isEmpty(buttonOpen) ? context.getString(R.string.open_app) : buttonOpen);
            }
        }
        holder.setClickListeners(this, this);
        AlteRelStatHelper.Information.sRecordOnShow(getUrl(), getCategory(), position, String.valueOf(id), "ad");
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        if (view.getId() == R.id.btn_close) {
            // Closing takes the card off the list.
            Object activity = ContextUnwrapper.instance.unwrapContext(context, 0, 2);
            if (activity instanceof BaseActivity2) {
                ((BaseActivity2) activity).removeModel(this);
            }
            return;
        }
        // The deeplink opens the app's own page; otherwise an installed app opens, else the action
        // link (the store page), else the landing page.
        if (TextUtils.isEmpty(deeplink) || !openUri(context, deeplink)) {
            if (LocalPackageManager.getInstance(context).isInstalled(packageName)) {
                IntentUtil.launchApp(context, packageName);
            } else if (!openUri(context, actionUrl)) {
                openUri(context, landingPageUrl);
            }
        }
        AlteRelStatHelper.Information.sRecordOnClick(getUrl(), getCategory(), position, String.valueOf(id), "ad");
    }
}
