/*
 * A title bar with a back button, a settings button, a small title and an optional large title
 * that collapses upward as content scrolls. After inflation it looks up its child views, wires
 * both buttons to one click handler and decides once whether the large title may ever be shown.
 * The owner forwards scroll positions to onScrollChanged, which uses maxOffsetY from the last size
 * change to move the large title and fade the small one. Hover events over the collapsing title
 * are intercepted so accessibility services announce it.
 */
package com.miui.common.base;

import layout.ScreenLayoutHelper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.ScreenUtils;

import clean.settings.AlteRelSettings;

import com.miui.optimizecenter.common.DialogHelper;

import miui.os.Build;

import miui.version.MiuiVersion;

import accessibility.AccessibilityUtils;

import views.ActionBarHelper;

public class ActionBar extends LinearLayout implements View.OnClickListener {
    private TextView collapsingTitleView;
    private View contentPaddingView;
    private boolean largeTitleDisabled;
    private View largeTitleView;
    private View settingsButton;
    private TextView titleView;
    private ActionBarEventListener actionBarEventListener;
    private View backButton;
    /**
     * Last scroll position accepted by onScrollChanged.
     */
    private int scrollOffsetY;
    /**
     * Distance the large title travels when fully collapsed; stays 0 until the first size change,
     * which keeps onScrollChanged inert.
     */
    private int maxOffsetY = 0;
    /**
     * Whether the large title is currently shown; it gates scroll handling and hover interception.
     */
    private boolean largeTitleVisibleInit = false;

    public interface ActionBarEventListener {
        void onBackClicked();

        void onSettingsClicked();
    }

    public ActionBar(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Slides the large title up and fades in the small title as the content scrolls.
    public void onScrollChanged(int i) {
        // Ignore scrolling until the large title is shown and a layout pass has set the travel
        // distance.
        if (!this.largeTitleVisibleInit || this.maxOffsetY == 0) {
            return;
        }
        this.scrollOffsetY = i;
        // Progress is clamped to 0..1. With maxOffsetY 200 and i 50, f is 0.25, so the title moves
        // up 50 and the small title's alpha is 0.25; any i of 200 or more gives -200 and full
        // opacity, and a negative i leaves it in place.
        float f = (float) i / this.maxOffsetY;
        if (f < 0.0f) {
            f = 0.0f;
        } else if (f > 1.0f) {
            f = 1.0f;
        }
        this.collapsingTitleView.setTranslationY(-((int) (this.maxOffsetY * f)));
        this.titleView.setAlpha(f);
    }

    public int getMaxOffsetY() {
        return this.maxOffsetY;
    }

    public void setSettingsVisible(int i) {
        ActionBarHelper.setVisibility(this.settingsButton, i);
    }

    public View getmIvBack() {
        return this.backButton;
    }

    public void setTitle(String str) {
        ActionBarHelper.setText(this.titleView, str);
        ActionBarHelper.setText(this.collapsingTitleView, str);
    }

    public void applyPadding(Resources resources) {
        this.contentPaddingView.setPaddingRelative(resources.getDimensionPixelSize(2131168474), 0, resources.getDimensionPixelSize(2131168473), 9);
        this.largeTitleView.setPaddingRelative(resources.getDimensionPixelSize(2131168475), resources.getDimensionPixelSize(2131168476), 0, 0);
    }

    public void setLargeTitleBackgroundColor(int i) {
        this.largeTitleView.setBackgroundColor(i);
    }

    public void setLargeTitleVisible(boolean z) {
        // Once applyCompactLayout has disabled the large title, later calls cannot bring it back.
        if (this.largeTitleDisabled) {
            return;
        }
        this.largeTitleVisibleInit = z;
        if (!z) {
            // With the large title GONE, the small title must be fully opaque; when it is shown,
            // the small title starts hidden and fades in through onScrollChanged.
            this.largeTitleView.setVisibility(8);
            this.titleView.setAlpha(1.0f);
            return;
        }
        this.largeTitleView.setVisibility(0);
        this.titleView.setAlpha(0.0f);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View findViewById = findViewById(2131362288);
        this.backButton = findViewById;
        this.settingsButton = findViewById(2131362295);
        this.backButton.setOnClickListener(this);
        this.settingsButton.setOnClickListener(this);
        this.titleView = (TextView) findViewById(2131362704);
        this.collapsingTitleView = (TextView) findViewById(2131362713);
        if (ScreenLayoutHelper.getLevel() <= 1) {
            miuix.theme.c_2.a(this.collapsingTitleView);
        }
        this.largeTitleView = findViewById(2131362537);
        this.contentPaddingView = findViewById(2131362494);
        // The small title starts hidden before the stored visibility is applied.
        this.titleView.setAlpha(0.0f);
        setLargeTitleVisible(this.largeTitleVisibleInit);
        // Runs after contentPaddingView is found, because it adjusts that view's padding.
        applyCompactLayout();
        AlteRelSettings alteRelSettings = AlteRelSettings.getInstance(getContext());
        // The hover-enter event is skipped only when all four conditions hold: a domestic build,
        // DialogHelper enabled, first use and accessibility enabled.
        if (Build.IS_INTERNATIONAL_BUILD || !DialogHelper.isEnabled() || !alteRelSettings.isFirstUseAlteRel() || !AccessibilityUtils.isEnabled()) {
            // Posted with a delay, so the event is sent from a later pass of the message queue and
            // not during inflation.
            this.backButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActionBar.this.backButton.sendAccessibilityEvent(128);
                }
            }, 100L);
        }
    }

    @Override
    public void onClick(View view) {
        ActionBarEventListener actionBarEventListener;
        int id = view.getId();
        // Routes by view id; with no listener set, both buttons do nothing.
        if (id == 2131362288) {
            ActionBarEventListener actionBarEventListener2 = this.actionBarEventListener;
            if (actionBarEventListener2 != null) {
                actionBarEventListener2.onBackClicked();
            }
        } else if (id == 2131362295 && (actionBarEventListener = this.actionBarEventListener) != null) {
            actionBarEventListener.onSettingsClicked();
        }
    }

    private void applyCompactLayout() {
        // Unless the version is at least 10 and the screen is large, the large title is hidden for
        // good and the side paddings are made equal, keeping the top and bottom padding.
        if (!MiuiVersion.isAtLeast10() || !ScreenUtils.isLargeScreen(getContext())) {
            setLargeTitleVisible(false);
            this.largeTitleDisabled = true;
            int dimensionPixelSize = getContext().getResources().getDimensionPixelSize(2131168470);
            View view = this.contentPaddingView;
            view.setPaddingRelative(dimensionPixelSize, view.getPaddingTop(), dimensionPixelSize, this.contentPaddingView.getPaddingBottom());
        }
    }

    @Override
    public boolean onHoverEvent(MotionEvent motionEvent) {
        // Every hover on the bar is consumed and reported as a focus event on the collapsing
        // title.
        this.collapsingTitleView.sendAccessibilityEvent(8);
        return true;
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent motionEvent) {
        // Hover events are taken from children only while the large title is shown and the pointer
        // is over the collapsing title.
        if (!this.largeTitleVisibleInit || !isPointInView(this.collapsingTitleView, motionEvent)) {
            return super.onInterceptHoverEvent(motionEvent);
        }
        return true;
    }

    private boolean isPointInView(View view, MotionEvent motionEvent) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        int[] location = new int[2];
        getLocationInWindow(location);
        // Event coordinates are relative to this bar, so the bar's window position is added before
        // testing against the title's visible rectangle.
        return rect.contains(location[0] + (int) motionEvent.getX(), location[1] + (int) motionEvent.getY());
    }

    @Override
    protected void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        // i2 is the new height; adding the same dimension used as the large title's top padding
        // gives the full collapse distance.
        this.maxOffsetY = i2 + getContext().getResources().getDimensionPixelSize(2131168476);
    }

    public void setActionBarEventListener(ActionBarEventListener actionBarEventListener) {
        this.actionBarEventListener = actionBarEventListener;
    }
}
