/*
 * Abstract base for list items that carry a URL, a title, a category and an adapter position, and
 * that also act as click listeners and are serializable. Subclasses must supply the view type and
 * may override click handling, binding, icons and subtitle. The static openUri picks a launch
 * route by the string's form: serialized intents are parsed, cleaned and started only when
 * allowed, http links go to a preferred browser package, hap links and anything else go to helper
 * openers.
 */
package app.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.information.ui.AdItemViewHolder;
import com.miui.optimizecenter.information.ui.UnsizedLayerDrawable;

import java.io.Serializable;

import miui.os.Build;

import app.util2.PackageUtils;
import app.util2.IntentUtils;

public abstract class BaseModel implements View.OnClickListener, Serializable {
    private static final long serialVersionUID = -2190121338982417134L;
    /**
     * Stays -1 until bind is first called; getPosition reports whatever bind last stored.
     */
    protected int position = -1;
    private boolean selected = false;
    private String url;
    protected String title;
    /**
     * Reads "default" until setCategory replaces it.
     */
    private String category = "default";

    public BaseModel(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Returns true only when a launch route ran without throwing; null or empty input returns
     * false at once, and exceptions in the http and fallback branches are dropped silently.
     */
    public static boolean openUri(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        Intent intent;
        boolean opened = false;
        if (uri.startsWith("#Intent") && uri.endsWith("end")) {
            try {
                intent = Intent.parseUri(uri, 0);
                // Clearing the selector and every URI-grant flag stops a parsed intent from
                // redirecting elsewhere or passing this app's URI permissions on to the target.
                intent.setSelector(null);
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                // An intent aimed at a private activity of this app, or one nothing can handle, is
                // not started and leaves opened false.
                if (!targetsPrivateActivity(context, intent) && IntentUtils.isIntentResolvable(context, intent)) {
                    context.startActivity(intent);
                    opened = true;
                }
            } catch (Exception e) {
                Log.e("BaseModel", "intent parseUri error : ", e);
            }
        } else {
            // Default browser package, replaced below on international builds when the alternative
            // is installed.
            String browserPackage = "com.android.browser";
            if (uri.startsWith("http")) {
                try {
                    // Prefer the global browser on international builds when it is installed
                    if (Build.IS_INTERNATIONAL_BUILD && PackageUtils.isPackageInstalled(Application.getInstance(), "com.mi.globalbrowser")) {
                        browserPackage = "com.mi.globalbrowser";
                    }
                    // When the chosen package cannot handle the URL, the generic opener is used
                    // instead.
                    if (IntentUtils.canOpenUrlInPackage(context, uri, browserPackage)) {
                        IntentUtils.openUrlInPackage(context, uri, browserPackage);
                    } else {
                        IntentUtils.openUrl(context, uri);
                    }
                    opened = true;
                } catch (Exception e2) {
                    // failure is reported through the return value
                }
            } else if (uri.startsWith("hap")) {
                try {
                    IntentUtils.openHapLink(context, uri);
                    opened = true;
                } catch (Exception e3) {
                    Log.e("BaseModel", "open HAP: ", e3);
                }
            } else {
                try {
                    IntentUtils.openUrl(context, uri);
                    opened = true;
                } catch (Exception e4) {
                    // failure is reported through the return value
                }
            }
        }
        return opened;
    }

    /**
     * True only when the intent resolves to an activity inside this app's own package that is not
     * exported; an unresolved intent counts as not private.
     */
    private static boolean targetsPrivateActivity(Context context, Intent intent) {
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null) {
            return false;
        }
        ActivityInfo activityInfo = info.activityInfo;
        return context.getPackageName().equals(activityInfo.packageName) && !activityInfo.exported;
    }


    public boolean isInternational() {
        return Build.IS_INTERNATIONAL_BUILD;
    }

    /**
     * Whether the ad-choice label is kept off whatever the server says. Nothing turns it off in
     * this app, so the server's flag decides.
     */
    public boolean isAdChoiceDisabled() {
        return false;
    }

    public AdItemViewHolder createHolder(View view) {
        return new AdItemViewHolder(view);
    }

    /**
     * Records only the position; subclasses override this to fill the view and should keep storing
     * the position.
     */
    public void bind(int position, View view, Context context) {
        this.position = position;
    }

    public Drawable getSelectedIcon(Resources resources) {
        // Wraps the resource drawable in UnsizedLayerDrawable before returning it.
        return new UnsizedLayerDrawable(resources.getDrawable(2131232126));
    }

    public Drawable getDefaultIcon(Resources resources) {
        return new UnsizedLayerDrawable(resources.getDrawable(2131230866));
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return "";
    }

    public int getPosition() {
        return position;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getUrl() {
        return url;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Each subclass returns the type the adapter uses to pick its layout.
     */
    public abstract int getViewType();

    public String getCategory() {
        return category;
    }
}
