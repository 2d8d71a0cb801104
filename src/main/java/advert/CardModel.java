/*
 * Base for list cards, each carrying a key, a tag, a position and a title. Subclasses supply the
 * layout id and usually override bindView, createHolder and onClick. The bindView here only
 * records the position, so overrides that call it first keep position current. The static openLink
 * picks a launch route from a URL's prefix and returns true once the launch call returns without
 * throwing.
 */
package advert;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.information.ui.InformationViewHolder;
import com.miui.optimizecenter.information.ui.UnsizedLayerDrawable;

import app.util.BrowserUtils;
import app.util.PackageUtils;

import java.io.Serializable;

import miui.os.Build;

public abstract class CardModel implements View.OnClickListener, Serializable {
    private static final long serialVersionUID = -2190121338982417134L;

    /**
     * Stays -1 until bindView runs; subclasses pass it to their click statistics.
     */
    protected int position = -1;
    protected String title;

    private String key;
    /**
     * Sent together with the key in subclasses' statistics calls; "default" unless setTag replaces
     * it.
     */
    private String tag = "default";
    private boolean expanded = false;

    public CardModel(String key) {
        this.key = key;
    }

    public void bindView(int index,View view,Context context){
        this.position = index;
    }

    public abstract int getLayoutId();

    public InformationViewHolder createHolder(View view){
        return new InformationViewHolder(view);
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public String getTag() {
        return tag;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getSummary() {
        return "";
    }

    public Drawable getLargeIconDrawable(Resources resources){
        return new UnsizedLayerDrawable(resources.getDrawable(2131230863));
    }

    public Drawable getIconDrawable(Resources resources){
        return new UnsizedLayerDrawable(resources.getDrawable(2131232089));
    }

    @Override
    public void onClick(View v) {
    }

    public boolean isInternationalBuild(){
        return Build.IS_INTERNATIONAL_BUILD;
    }

    /**
     * True only when the package manager resolves the intent to an activity whose exported flag is
     * set; a null result or missing activity info gives false.
     */
    private static boolean resolvesToExportedActivity(Context context, Intent intent) {
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info != null && info.activityInfo != null && info.activityInfo.exported;
    }

    public static boolean openLink(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("#Intent") && url.endsWith("end")) {
            try {
                Intent intent = Intent.parseUri(url, 0);
                // Clearing the selector makes resolution and launch use the parsed intent itself.
                // Masking out the grant flags means the intent passes on no URI read, write,
                // persistable or prefix grant.
                intent.setSelector(null);
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                // Both checks must pass. If either fails, nothing is started and the method
                // reaches the final false.
                if (BrowserUtils.canResolveActivity(context, intent) && resolvesToExportedActivity(context, intent)) {
                    context.startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                Log.e("BaseModel", "intent parseUri error : ", e);
            }
        } else if (url.startsWith("http")) {
            try {
                // Default browser package. On an international build it is replaced only when the
                // alternative browser package is installed.
                String packageName = "com.android.browser";
                if (Build.IS_INTERNATIONAL_BUILD && PackageUtils.isPackageInstalled(Application.getInstance(), "com.mi.globalbrowser")) {
                    packageName = "com.mi.globalbrowser";
                }
                // If the chosen package cannot open the URL, any app that handles it is used
                // instead. Both cases return true.
                if (BrowserUtils.canOpenBrowsableUri(context, url, packageName)) {
                    BrowserUtils.openUriInPackage(context, url, packageName);
                } else {
                    BrowserUtils.openUriAnyApp(context, url);
                }
                return true;
            } catch (Exception e) {
                // failure falls through to returning false
            }
        } else if (url.startsWith("hap")) {
            try {
                BrowserUtils.openUri(context, url);
                return true;
            } catch (Exception e) {
                Log.e("BaseModel", "open HAP: ", e);
                // Unlike the other routes, this one logs the failure before returning false.
                return false;
            }
        } else {
            // Any other scheme goes straight to whichever app can handle it.
            try {
                BrowserUtils.openUriAnyApp(context, url);
                return true;
            } catch (Exception e) {
                // failure falls through to returning false
            }
        }
        return false;
    }
}
