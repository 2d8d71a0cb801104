/*
 * Base that every card type extends. It holds the statistics category, test key, data id and the
 * adapter position last passed to bindView. It supplies default placeholder drawables, a default
 * view holder and an empty click handler for subclasses to override. Its static openUrl routes a
 * link string by form: an intent URI launches only when every resolving activity is exported, http
 * links go to a preferred browser package, and anything else goes to IntentUtil.
 */
package com.miui.optimizecenter.information.card;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.information.ui.NativeAdViewHolder;
import com.miui.optimizecenter.information.ui.UnsizedLayerDrawable;
import com.miui.optimizecenter.util.IntentUtil;
import com.miui.optimizecenter.util.PackageUtils;

import java.io.Serializable;
import java.util.List;

import miui.os.Build;

public abstract class CardModel implements View.OnClickListener, Serializable {
    private static final long serialVersionUID = -2190121338982417134L;
    public static final String TAG = "BaseModel";
    public static final String DP_PREFIX_MIGAMECENTER = "migamecenter:";
    public static final String PACKAGE_MI_BROWSER = "com.android.browser";
    public static final String GLOBAL_PACKAGE_MI_BROWSER = "com.mi.globalbrowser";
    /**
     * String codes for the "type" of list entries; CardGroup.parseCards matches TYPE_ACTIVITY and
     * TYPE_FUNCTION.
     */
    public static final String TYPE_ADVERTISEMENT_TEST = "0010";
    public static final String TYPE_ADVERTISEMENT = "001";
    public static final String TYPE_FUNCTION = "002";
    public static final String TYPE_ACTIVITY = "003";
    public static final String TYPE_NEWS = "004";
    public static final String TYPE_LINE = "005";
    public static final String TYPE_CRAD = "006";

    public static final String HTTP = "http";
    /**
     * openUrl treats a string as an intent URI only when it both starts with INTENT_START and ends
     * with INTENT_END.
     */
    public static final String INTENT_START = "#Intent";
    public static final String INTENT_END = "end";

    protected String dataId;
    /**
     * Stays -1 until a bindView overload that stores it runs; BottomCard, StorageCard and
     * TitleCard pass it to their statistics calls.
     */
    protected int position = -1;
    private boolean temporary = false;
    private String type;
    private String testKey = "default";
    private String statCategory;

    public CardModel(String statCategory) {
        this.statCategory = statCategory;
    }

    /**
     * Both default drawables wrap the resource drawable in a new UnsizedLayerDrawable on each
     * call.
     */
    public Drawable getSmallDefaultDrawable(Resources resources) {
        Drawable bg = resources.getDrawable(R.drawable.small_backgroud_def);
        return new UnsizedLayerDrawable(bg);
    }

    public Drawable getBigDefaultDrawable(Resources resources) {
        Drawable bg = resources.getDrawable(R.drawable.big_backgroud_def);
        return new UnsizedLayerDrawable(bg);
    }

    public abstract int getLayoutId();

    public String getDataId() {
        return dataId;
    }

    public void bindView(int position, View itemView, Context context) {
        this.position = position;
    }

    public NativeAdViewHolder createViewHolder(View itemView) {
        return new NativeAdViewHolder(itemView);
    }

    @Override
    public void onClick(View v) {

    }

    public boolean isTemporary() {
        return temporary;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getTestKey() {
        return testKey;
    }

    public void setTestKey(String testKey) {
        this.testKey = testKey;
    }

    public boolean isInternationalBuild() {
        return Build.IS_INTERNATIONAL_BUILD;
    }

    /**
     * Same as the three-argument form: only the position is stored and the extra string is
     * ignored.
     */
    public void bindView(int position, View itemView, Context context, String ContrlValue) {
        this.position = position;
    }

    /**
     * Returns true when an activity was started or a launch call returned without throwing.
     * Returns false for an empty url, an intent URI that fails to parse or resolve, or a thrown
     * exception.
     */
    public static boolean openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith(INTENT_START) && url.endsWith(INTENT_END)) {
            try {
                Intent intent = Intent.parseUri(url, 0);
                // Clearing the selector makes resolution and launch go by the parsed intent
                // itself. Removing the URI grant flags means starting it grants no read, write,
                // persistable or prefix access.
                intent.setSelector(null);
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                if (resolvesToExportedActivities(context, intent)
                        && IntentUtil.isActivityAvailable(context, intent)) {
                    context.startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                Log.e(TAG, "intent parseUri error : ", e);
            }
        } else if (url.startsWith(HTTP)) {
            try {
                String targetpkg = PACKAGE_MI_BROWSER;
                if (Build.IS_INTERNATIONAL_BUILD && PackageUtils.isPackageInstalled(Application.getInstance(), GLOBAL_PACKAGE_MI_BROWSER)) {
                    targetpkg = GLOBAL_PACKAGE_MI_BROWSER;
                }
                if (IntentUtil.canOpenUrlInPackage(context, url, targetpkg)) {
                    IntentUtil.openUrlWithPackage(context, url, targetpkg);
                } else {
                    IntentUtil.openUrl(context, url);
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            try {
                IntentUtil.openUrl(context, url);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * False when nothing resolves, or when any resolving activity lacks activityInfo or is not
     * exported; one non-exported match rejects the whole intent.
     */
    private static boolean resolvesToExportedActivities(Context context, Intent intent) {
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        if (infos == null || infos.isEmpty()) {
            return false;
        }
        for (ResolveInfo info : infos) {
            if (info.activityInfo == null || !info.activityInfo.exported) {
                return false;
            }
        }
        return true;
    }

    public String getStatCategory() {
        return statCategory;
    }
}
