/*
 * Holds the views of the app-specific clean card: the title, summary, icon, three capacity/content
 * text pairs, a clean button and a scanning indicator. setScanning shows and animates or hides and
 * stops the indicator. setCleanLabel can switch the button text to the start-clean label.
 */
package com.miui.optimizecenter.information.ui;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.alterel.R;

public class AppCleanViewHolder extends NativeAdViewHolder {
    public View itemView;
    public TextView summary;
    public TextView capacity1Text;
    public TextView capacity2Text;
    public TextView capacity3Text;
    public TextView content1Text;
    public TextView content2Text;
    public TextView content3Text;
    public Button cleanButton;
    public ImageView icon;
    public ImageView scanAnimator;
    public TextView title;

    public AppCleanViewHolder(View view) {
        super(view);

        itemView = view.findViewById(R.id.app_specific_clean);

        // The icon and title ids come from the maml resources, while the other ids come from the
        // app's own resources.
        icon = view.findViewById(com.miui.maml.R.id.icon);
        title = view.findViewById(com.miui.maml.R.id.title);
        summary = view.findViewById(R.id.summary);

        capacity1Text = view.findViewById(R.id.item_capacity_1);
        capacity2Text = view.findViewById(R.id.item_capacity_2);
        capacity3Text = view.findViewById(R.id.item_capacity_3);

        content1Text = view.findViewById(R.id.item_content_1);
        content2Text = view.findViewById(R.id.item_content_2);
        content3Text = view.findViewById(R.id.item_content_3);

        cleanButton = view.findViewById(R.id.button_clean);
        scanAnimator = view.findViewById(R.id.scan_animator);
    }

    public void setScanning(boolean scanning) {
        // The indicator's drawable must implement Animatable, or this cast throws.
        Animatable animatable = (Animatable) scanAnimator.getDrawable();
        if (scanning) {
            scanAnimator.setVisibility(View.VISIBLE);
            animatable.start();
        } else {
            scanAnimator.setVisibility(View.GONE);
            animatable.stop();
        }
    }

    public void setCleanLabel(boolean totalClean) {
        // Passing false leaves the button's current text unchanged.
        if (totalClean) {
            cleanButton.setText(R.string.start_clean);
        }
    }
}
