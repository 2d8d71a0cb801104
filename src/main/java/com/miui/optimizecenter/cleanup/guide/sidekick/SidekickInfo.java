/*
 * Card model for the sidekick item: parse builds one from a JSON object, and bindView fills the
 * icon, title and button views of the sidekick layout. Icon, title and button text live in
 * GridCard, and this class adds the summary, show time, danger flag and an optional button color.
 */
package com.miui.optimizecenter.cleanup.guide.sidekick;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.alterel.R;
import com.miui.optimizecenter.information.card.GridCard;
import com.miui.optimizecenter.util.ImageLoaderHelper;
import com.miui.optimizecenter.util.LogUtils;

import org.json.JSONObject;

public class SidekickInfo extends GridCard {
    private int buttonColor;
    /**
     * This flag is needed because any int is a valid color: the -1 used as the unset value in
     * parse is opaque white (0xFFFFFFFF).
     */
    private boolean hasButtonColor;
    private boolean showInDanger;
    private int showTime;
    private String summary;

    public SidekickInfo(String type) {
        super(type);
    }

    public void bindView(View view) {
        ImageView icon = (ImageView) view.findViewById(R.id.sidekick_icon);
        TextView title = (TextView) view.findViewById(R.id.sidekick_title);
        TextView ok = (TextView) view.findViewById(R.id.sidekick_ok);
        title.setText(getTitle());
        ok.setText(getButtonText());
        // Without a color from the server, the button keeps the text color the layout gives it.
        if (this.hasButtonColor) {
            ok.setTextColor(this.buttonColor);
        }
        ImageLoaderHelper.displayImage(getIcon(), icon);
    }

    public void setShowInDanger(boolean showInDanger) {
        this.showInDanger = showInDanger;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
        this.hasButtonColor = true;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public int getShowTime() {
        return this.showTime;
    }

    public boolean isShowInDanger() {
        return this.showInDanger;
    }

    public String getSummary() {
        return this.summary;
    }

    public static SidekickInfo parse(JSONObject data) {
        if (data == null) {
            return null;
        }
        LogUtils.log("SidekickFunction", "data=" + data);
        SidekickInfo sidekickInfo = null;
        String icon = data.optString("icon");
        String title = data.optString("title");
        String summary = data.optString("summary");
        String buttonText = data.optString("button");
        String buttonColorStr = data.optString("buttonColor2");
        boolean showInDanger = data.optBoolean("showInDanger");
        // Defaults to 5 when the key is absent.
        int showTime = data.optInt("showTime", 5);
        boolean hasButtonColor = false;
        int buttonColor = -1;
        // For example, #FF0000 parses to 0xFFFF0000. An unparseable string makes parseColor throw,
        // which is logged and leaves the button without a custom color.
        if (!TextUtils.isEmpty(buttonColorStr)) {
            try {
                buttonColor = Color.parseColor(buttonColorStr);
                hasButtonColor = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Icon, title, summary and button text must all be non-empty, and a missing key reads as
        // empty, so lacking any one of them returns null. showInDanger, showTime and the color are
        // optional.
        if (!(TextUtils.isEmpty(icon) || TextUtils.isEmpty(title) || TextUtils.isEmpty(summary) || TextUtils.isEmpty(buttonText))) {
            sidekickInfo = new SidekickInfo("sidekick");
            sidekickInfo.setIcon(icon);
            sidekickInfo.setTitle(title);
            sidekickInfo.setSummary(summary);
            sidekickInfo.setButtonText(buttonText);
            sidekickInfo.setShowTime(showTime);
            sidekickInfo.setShowInDanger(showInDanger);
            if (hasButtonColor) {
                sidekickInfo.setButtonColor(buttonColor);
            }
        }
        return sidekickInfo;
    }
}
