/*
 * A ConstraintLayout that shows a download ad card. After inflation it looks up its parts by ID,
 * and any of them may be absent from a given layout, so most setters and toggles skip a missing
 * view. Its own layout ID sets two flags, and these make setVersion and setDeveloper wrap their
 * text in format strings. A row of tag TextViews in a FlexboxLayout has its end drawables
 * refreshed after layout, both on inflation and on configuration change. The dsp label hides
 * itself whenever its text becomes empty.
 */
package com.miui.securitycenter.ad.view;

import resources.DrawableIds;
import resources.StringIds;
import resources.ViewIds;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.flexbox.FlexLine;
import com.google.android.flexbox.FlexboxLayout;

import java.util.HashSet;
import java.util.List;

public class AdDownloadView extends ConstraintLayout {
    /**
     * Every view field stays null until onFinishInflate fills it, and stays null after that when
     * the layout has no view with the matching ID.
     */
    private TextView btnView;
    private TextView cancelView;
    private TextView adXView;
    private TextView appNameView;
    private ImageView bigImageView;

    private TextView descView;
    private TextView developerView;
    private TextView dspView;
    private FlexboxLayout flexLayout;
    private ImageView iconView;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private TextView introduceView;
    private TextView permissionView;
    private TextView privacyView;
    private TextView titleView;
    private TextView versionView;
    private TextView versionFallbackView;

    /**
     * Set only by initTags, from this view's own ID; both stay false for any other ID.
     */
    private boolean hasVersionTag;
    private boolean hasDevelopTag;

    public AdDownloadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run after the view lookups in onFinishInflate, since each step here writes into views
     * found there and skips any that are still null.
     */
    private void initTags() {
        updateFlexDrawables();
        setPermissionText();
        setPrivacyText();
        setAdXText();
        // Six layout IDs turn on the version tag, and only the four full-tag ones also turn on the
        // developer tag. For example, versionTagLayoutSecond gives hasVersionTag true and
        // hasDevelopTag false, while an unlisted ID leaves both false.
        if (getId() == ViewIds.fullTagLayoutFirst || getId() == ViewIds.fullTagLayoutSecond || getId() == ViewIds.fullTagLayoutThird || getId() == ViewIds.fullTagLayoutFourth || getId() == ViewIds.versionTagLayoutFirst || getId() == ViewIds.versionTagLayoutSecond) {
            this.hasVersionTag = true;
            this.hasDevelopTag = getId() != ViewIds.versionTagLayoutFirst && getId() != ViewIds.versionTagLayoutSecond;
        }
        Log.d("TAG", "hasVersionTag = " + this.hasVersionTag + ",hasDevelopTag = " + this.hasDevelopTag);
    }

    public void setAdXText() {
        TextView textView = this.adXView;
        if (textView != null) {
            textView.setText(StringIds.adXLabel);
        }
    }

    public void hideCancelButton() {
        // The cancel view is used without a null check, so the layout must contain it; the button
        // text set by showCancelButton is not changed back here.
        this.cancelView.setVisibility(GONE);
    }

    /** Shows the big image and hides the row of small images; a view the layout lacks is skipped. */
    public void showBigImageLayout() {
        setImagesVisible(true);
    }

    /** Shows the row of small images and hides the big image. */
    public void showMultiImageLayout() {
        setImagesVisible(false);
    }

    private void setImagesVisible(boolean big) {
        if (bigImageView != null) {
            bigImageView.setVisibility(big ? VISIBLE : GONE);
        }
        // The three small images are handled alike, and each is skipped when the layout lacks it.
        for (ImageView img : new ImageView[]{img1, img2, img3}) {
            if (img != null) {
                img.setVisibility(big ? GONE : VISIBLE);
            }
        }
    }

    public void showCancelButton() {
        // Like hideCancelButton, this needs both the cancel view and the button view to exist in
        // the layout.
        this.cancelView.setVisibility(VISIBLE);
        this.btnView.setText(StringIds.buttonWithCancel);
    }
    public TextView getAdXView() {
        return this.adXView;
    }

    public TextView getAppNameView() {
        return this.appNameView;
    }

    public ImageView getBigImageView() {
        return this.bigImageView;
    }

    public TextView getBtnView() {
        return this.btnView;
    }

    public TextView getCancelView() {
        return this.cancelView;
    }

    public TextView getDescView() {
        return this.descView;
    }

    public TextView getDeveloperView() {
        return this.developerView;
    }

    public TextView getDspView() {
        return this.dspView;
    }

    public ImageView getIconView() {
        return this.iconView;
    }

    public ImageView getImg1() {
        return this.img1;
    }

    public ImageView getImg2() {
        return this.img2;
    }

    public ImageView getImg3() {
        return this.img3;
    }

    public TextView getIntroduceView() {
        return this.introduceView;
    }

    public TextView getPermissionView() {
        return this.permissionView;
    }
    public void setPermissionText(){
        TextView textView = this.permissionView;
        if (textView != null) {
            textView.setText(StringIds.permissionLabel);
        }
    }
    public TextView getPrivacyView() {
        return this.privacyView;
    }

    public void setPrivacyText(){
        TextView textView = this.privacyView;
        if (textView != null) {
            textView.setText(StringIds.privacyLabel);
        }
    }

    public TextView getTitleView() {
        return this.titleView;
    }

    public TextView getVersionView() {
        TextView textView = this.versionView;
        // Falls back to the alternate version view when the layout has no primary one. setVersion
        // goes through this, so it writes to whichever view exists and does nothing when neither
        // does.
        return textView == null ? this.versionFallbackView : textView;
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // A new configuration can change the width and so how the tags wrap into lines, which
        // moves the line ends.
        updateFlexDrawables();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All of these lookups must happen before initTags below, which reads several of these
        // fields.
        this.flexLayout = findViewById(ViewIds.tagFlexbox);
        this.iconView = findViewById(ViewIds.icon);
        this.titleView = findViewById(ViewIds.title);
        this.introduceView = findViewById(ViewIds.introduce);
        this.descView = findViewById(ViewIds.desc);
        this.dspView = findViewById(ViewIds.dsp);
        this.versionFallbackView = findViewById(ViewIds.versionAlt);
        this.versionView = findViewById(ViewIds.version);
        this.privacyView = findViewById(ViewIds.privacy);
        this.permissionView = findViewById(ViewIds.permission);
        this.developerView = findViewById(ViewIds.developer);
        this.btnView = findViewById(ViewIds.button);
        this.cancelView = findViewById(ViewIds.cancel);
        this.adXView = findViewById(ViewIds.adX);
        this.appNameView = findViewById(ViewIds.appName);
        this.bigImageView = findViewById(ViewIds.bigImage);
        this.img1 = findViewById(ViewIds.image1);
        this.img2 = findViewById(ViewIds.image2);
        this.img3 = findViewById(ViewIds.image3);
        initTags();
        TextView textView = this.dspView;
        if (textView != null) {
            // afterTextChanged also runs on setText, so setDsp with an empty string or null hides
            // the label and any non-empty text shows it again. Until text is first set, the label
            // keeps the visibility the layout gave it.
            textView.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    AdDownloadView.this.dspView.setVisibility(TextUtils.isEmpty(editable) ? GONE : VISIBLE);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }
    }

    /**
     * Fixed load-state codes that need no instance: ready is 0, start is 1, pause is 2.
     */
    public static int getStateLoadPause() {
        return 2;
    }

    public static int getStateLoadReady() {
        return 0;
    }

    public static int getStateLoadStart() {
        return 1;
    }

    // The last item of every flex line gets a different end drawable than the others.
    private void updateFlexDrawables() {
        FlexboxLayout flexboxLayout = this.flexLayout;
        if (flexboxLayout != null) {
            // Posting defers the work until the flexbox has been laid out, since getFlexLines only
            // reflects the current wrapping after a layout pass.
            flexboxLayout.post(() -> {
                FlexboxLayout layout = AdDownloadView.this.flexLayout;
                List<FlexLine> flexLines = layout.getFlexLines();
                // Before any layout the list can be null or empty, and then no drawable is
                // touched.
                if (flexLines != null && flexLines.size() != 0) {
                    HashSet hashSet = new HashSet();
                    int size = flexLines.size();
                    int itemCount = 0;
                    // A running total of items per line, minus one, gives the child index that
                    // ends each line: lines of 3 and 2 items put indices 2 and 4 in the set.
                    for (int line = 0; line < size; line++) {
                        itemCount += flexLines.get(line).getItemCount();
                        hashSet.add(Integer.valueOf(itemCount - 1));
                    }
                    int childCount = layout.getChildCount();
                    // Set entries are compared against plain child indices, and children that are
                    // not TextViews keep their drawables. Each TextView has its start, top and
                    // bottom drawables cleared as the end one is set.
                    for (int child = 0; child < childCount; child++) {
                        View childAt = layout.getChildAt(child);
                        if (childAt instanceof TextView) {
                            TextView textView = (TextView) childAt;
                            if (hashSet.contains(Integer.valueOf(child))) {
                                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.tagLineEnd, 0);
                            } else {
                                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.tagWithSeparator, 0);
                            }
                        }
                    }
                }
            });
        }
    }

    public void setDeveloper(String developer) {
        TextView textView = this.developerView;
        if (textView != null) {
            if (!this.hasDevelopTag) {
                textView.setText(developer);
                return;
            }
            // With the developer tag, the name goes in as the sole argument of the developerFormat
            // string; without it, the name is shown as given.
            textView.setText(String.format(getContext().getString(StringIds.developerFormat), new Object[]{developer}));
        }
    }

    public void setDsp(String dsp) {
        TextView textView = this.dspView;
        if (textView != null) {
            // The text watcher added in onFinishInflate hides the dsp view when this text is
            // empty.
            textView.setText(dsp);
        }
    }

    public void setSummary(String summary) {
        TextView textView = this.descView;
        if (textView != null) {
            textView.setText(summary);
        }
    }

    public void setTitle(String title) {
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setText(title);
        }
    }

    public void setVersion(String version) {
        if (getVersionView() != null) {
            if (!this.hasVersionTag) {
                getVersionView().setText(version);
            } else {
                // Same choice as in setDeveloper: versionFormat wraps the value only when
                // hasVersionTag is set.
                getVersionView().setText(String.format(getContext().getString(StringIds.versionFormat), new Object[]{version}));
            }
        }
    }
}
