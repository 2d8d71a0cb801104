package app.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.information.FunctionRecommendUtils;
import com.miui.optimizecenter.information.ui.AdItemViewHolder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.util2.ImageDisplay;
import app.util2.SizeUtil;

/**
 * One function entry of the result list (a feature of the app or of the system that the entry
 * opens). Server rows of type "002" and the device's own recommendations become entries; template
 * 1412 gathers several entries into one grid entry.
 */
public class DfcFunctionEntry extends BaseModel implements Cloneable {
    private static final long serialVersionUID = 1412L;

    private int functionId;
    private int viewType;
    private int template = 3;
    private int style;
    private String summary;
    private String button;
    private String iconUrl;
    private String backgroundUrl;
    private String action;
    private long size;
    private String from;
    private long videoSize;
    private long musicSize;
    private long imageSize;
    private long otherSize;
    private List<DfcFunctionEntry> subItems;

    public DfcFunctionEntry(String category) {
        super(category);
    }

    /**
     * Null for a null row or a row without a positive "functionId".
     */
    public static DfcFunctionEntry fromJson(JSONObject json, String category) {
        if (json == null) {
            return null;
        }
        int functionId = json.optInt("functionId");
        if (functionId <= 0) {
            return null;
        }
        DfcFunctionEntry entry = new DfcFunctionEntry(category);
        entry.functionId = functionId;
        entry.title = json.optString("title");
        entry.summary = json.optString("summary");
        entry.button = json.optString("button");
        entry.iconUrl = json.optString("icon");
        entry.backgroundUrl = json.optString("background");
        entry.action = json.optString("url");
        entry.template = json.optInt("template", 3);
        return entry;
    }

    public static DfcFunctionEntry create(JSONObject json, String category) {
        return fromJson(json, category);
    }

    /**
     * Builds the device's recommendation lists ahead of the result page, so that page does not
     * wait for them.
     */
    public static void preload(Context context) {
        FunctionRecommendUtils.preload(context);
    }

    public int getFunctionId() {
        return functionId;
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }

    /** The kind of entry: its function id. */
    public int getType() {
        return functionId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public int getTemplate() {
        return template;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void addSubItem(DfcFunctionEntry item) {
        if (subItems == null) {
            subItems = new ArrayList<>();
        }
        subItems.add(item);
    }

    public int getSubItemCount() {
        return subItems == null ? 0 : subItems.size();
    }

    public List<DfcFunctionEntry> getSubItems() {
        return subItems;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public void setMusicSize(long musicSize) {
        this.musicSize = musicSize;
    }

    public void setImageSize(long imageSize) {
        this.imageSize = imageSize;
    }

    public void setOtherSize(long otherSize) {
        this.otherSize = otherSize;
    }

    public long getMediaSize() {
        return videoSize + musicSize + imageSize + otherSize;
    }

    /**
     * An entry is valid while the function it opens is offered on this device.
     */
    public boolean isValid() {
        return FunctionRecommendUtils.isFunctionAvailable(functionId);
    }

    @Override
    public DfcFunctionEntry clone() {
        try {
            DfcFunctionEntry copy = (DfcFunctionEntry) super.clone();
            if (subItems != null) {
                copy.subItems = new ArrayList<>(subItems);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public int getViewType() {
        // View type 7 is a title row (the "More tools" menu title).
        return viewType == 7 ? R.layout.layout_new_card_withtitle : R.layout.layout_function_item;
    }

    @Override
    public String getSubtitle() {
        return summary;
    }

    @Override
    public void bind(int position, View view, Context context) {
        super.bind(position, view, context);
        AdItemViewHolder holder = (AdItemViewHolder) view.getTag();
        if (holder.titleView != null) {
            holder.titleView.setText(title);
        }
        if (holder.descView != null) {
            // A size found for the entry (duplicate files, media of the cleaned app) is shown
            // instead of the fixed summary.
            long shownSize = size > 0 ? size : getMediaSize();
            holder.descView.setText(shownSize > 0 ? SizeUtil.formatSizeWithUnit(shownSize) : summary);
        }
        if (holder.actionButton != null) {
            holder.actionButton.setText(button);
            holder.actionButton.setOnClickListener(this);
        }
        if (holder.iconView != null && !TextUtils.isEmpty(iconUrl)) {
            ImageDisplay.display(iconUrl, holder.iconView, ImageDisplay.processedOptions);
        }
        AlteRelStatHelper.Information.sRecordOnShow(getUrl(), getCategory(), position, String.valueOf(functionId), "function");
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        // Entries without a link only record the click.
        if (!TextUtils.isEmpty(action)) {
            openUri(context, action);
        }
        AlteRelStatHelper.Information.sRecordOnClick(getUrl(), getCategory(), position, String.valueOf(functionId), "function");
    }
}
