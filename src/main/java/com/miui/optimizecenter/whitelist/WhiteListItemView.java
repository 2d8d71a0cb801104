/*
 * Row view for one whitelist entry: bind loads an icon by entry type, sets the title and syncs the
 * checkbox. A tap anywhere on the row toggles the checkbox. The checkbox listener writes the new
 * state into the item and sends event 2024 with the item type, so the handler can recompute the
 * group's state.
 */
package com.miui.optimizecenter.whitelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.alterel.R;
import com.miui.optimizecenter.common.EventHandler;
import com.miui.optimizecenter.util.FileIconHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import app.optimize.bitmap.FileCategory;
import com.miui.optimizecenter.util.ImageLoaderHelper;

public class WhiteListItemView extends LinearLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private WhiteListItem2 item;
    private EventHandler eventHandler;
    private ImageView iconView;
    private TextView titleView;
    private CheckBox checkBox;
    private DisplayImageOptions imageOptions;

    public WhiteListItemView(Context context) {
        this(context, null);
    }

    public WhiteListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Icons are cached in memory only, with a default icon shown both while loading and on
        // failure.
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(false);
        optionsBuilder.considerExifParams(true);
        optionsBuilder.showImageOnLoading(R.drawable.icon_def);
        optionsBuilder.showImageOnFail(R.drawable.icon_def);
        imageOptions = optionsBuilder.build();
    }

    public void bind(WhiteListItem2 content) {
        item = content;
        // APK and large-file entries get a file-type icon chosen from the path, ad and residual
        // entries a folder icon, and cache entries their package's icon; other types keep whatever
        // icon the view already had.
        switch (content.getType()) {
            case APK:
            case LARGE_FILE:
                ImageLoaderHelper.displayImage2(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(FileIconHelper.getFileIconDrawableId(item.getPath()))), iconView, imageOptions);
                break;

            case AD:
            case RESIDUAL:
                ImageLoaderHelper.displayImage2(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.file_icon_folder)), iconView, imageOptions);
                break;

            case CACHE:
                ImageLoaderHelper.displayImage2(FileCategory.PKG_ICON.buildUri(item.getPackageName()), iconView, imageOptions);
                break;
        }

        titleView.setText(content.getTitle());

        updateCheckState(content);
    }

    /**
     * Detaches the listener while setting the box, so syncing from the model does not fire
     * onCheckedChanged and send an extra 2024 event; it is reattached right after.
     */
    public void updateCheckState(WhiteListItem2 item) {
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isChecked());
        checkBox.setOnCheckedChangeListener(this);
    }

    /**
     * Needs bind and setEventHandler to have been called, since it writes to item and uses
     * eventHandler.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        item.setChecked(isChecked);
        eventHandler.sendEvent(2024, item.getType());
    }

    @Override
    public void onClick(View v) {
        // Goes through the checkbox, so the change reaches onCheckedChanged just as a direct tap
        // on the box does.
        checkBox.setChecked(!checkBox.isChecked());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = findViewById(com.miui.maml.R.id.icon);
        titleView = findViewById(com.miui.maml.R.id.title);
        checkBox = findViewById(com.miui.maml.R.id.checkbox);
        this.setOnClickListener(this);
    }

    public void setEventHandler(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }
}
