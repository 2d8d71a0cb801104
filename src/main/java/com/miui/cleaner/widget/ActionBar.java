/*
 * Custom action bar with a back button, a settings button and two copies of the title: a small
 * first title in the top panel and a large second title in its own container. Clicks on the two
 * buttons go to an ActionBarListener. While the large title is visible, the owner passes scroll
 * offsets to updateScrollOffset. That method slides the large title up and fades the small one in,
 * using a maximum scroll height measured in onSizeChanged. On devices that fail the MIUI version
 * or large-screen check, the large title is hidden and locked during inflation, and later
 * visibility requests are ignored.
 */
package com.miui.cleaner.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miui.alterel.R;
import com.miui.optimizecenter.MiuiVersion;
import com.miui.optimizecenter.ui.UiUtils;
import com.miui.optimizecenter.util.DeviceUtils;
import com.miui.optimizecenter.util.ScreenUtils;

public class ActionBar extends LinearLayout implements View.OnClickListener {
    
    public interface ActionBarListener {
        void onBackClicked();

        void onSettingsClicked();
    }

    /**
     * Set only during inflation by applyMiui11Layout; once true, setLargeTitleVisible returns
     * without doing anything.
     */
    private boolean largeTitleLocked;

    private ActionBarListener listener;

    private TextView firstTitleView;

    private View largeTitleContainer;
    
    /**
     * View height plus a dimension offset, set in onSizeChanged; while it is still zero,
     * updateScrollOffset does nothing.
     */
    private int maxScrollHeight = 0;
    
    private boolean largeTitleVisible = false;
    
    private TextView secondTitleView;

    private int scrollOffset;

    private View backView;
    private View settingsView;
    private View firstPanel;

    public ActionBar(Context context) {
        super(context);
    }

    public ActionBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Without the large-screen MIUI layout the large title is hidden for good
    private void applyMiui11Layout(){
        if (!MiuiVersion.isMiuiUiVersionAtLeast10()
                || !ScreenUtils.isLargeScreen(getContext())) {
            // The title is hidden before the lock is set, because setLargeTitleVisible returns
            // early once largeTitleLocked is true.
            setLargeTitleVisible(false);
            largeTitleLocked = true;
        } else {
            // Devices that pass both checks keep the large title and the panel's inflated padding.
            return;
        }
        
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.main_actionbar_miui11_ps_pe);
        firstPanel.setPaddingRelative(margin, firstPanel.getPaddingTop(), margin, firstPanel.getPaddingBottom());
    }
    

    private boolean isPointInside(View view, MotionEvent event){
        Rect tmpRect = new Rect();
        view.getGlobalVisibleRect(tmpRect);
        // Compares the event's X and Y against the view's visible rectangle in screen coordinates.
        return tmpRect.contains((int) event.getX(), (int) event.getY());
    }
    
    public void updateScrollOffset(int offset) {
        if (largeTitleVisible && maxScrollHeight != 0) {
            scrollOffset = offset;
            // The ratio times maxScrollHeight gives back the offset itself, truncated. For
            // example, maxScrollHeight 200 and offset 50 give percent 0.25, a translation of -50
            // and a first-title alpha of 0.25. The small title is fully opaque once the offset
            // reaches maxScrollHeight.
            float percent = ((float) scrollOffset) / ((float) maxScrollHeight);
            int margin = (int) (percent * maxScrollHeight);
            secondTitleView.setTranslationY(-margin);
            firstTitleView.setAlpha(percent * 1f);
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; clicks are dropped while no listener is set.
        switch (v.getId()){
            case R.id.iv_back:
                if(listener != null){
                    listener.onBackClicked();
                }
                break;
            case R.id.iv_settings:
                if(listener != null){
                    listener.onSettingsClicked();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backView = findViewById(R.id.iv_back);
        settingsView = findViewById(R.id.iv_settings);
        backView.setOnClickListener(this);
        settingsView.setOnClickListener(this);
        firstTitleView = findViewById(R.id.tv_first_title);
        secondTitleView = findViewById(R.id.tv_second_title);
        largeTitleContainer = findViewById(R.id.second_title_container);
        firstPanel = findViewById(R.id.rl_first_panel);
        // Starts transparent, then setLargeTitleVisible applies the current state; that state is
        // hidden by default, so the alpha becomes 1. The views must be looked up first because
        // that call uses them.
        firstTitleView.setAlpha(0);
        setLargeTitleVisible(largeTitleVisible);
        // Runs last so that a lock, if applied, overrides the state set just above.
        applyMiui11Layout();
    }
    
    @Override
    public boolean onHoverEvent(MotionEvent event) {
        secondTitleView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        return true;
    }
    
    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        // Hover over the large title is taken by this bar, so onHoverEvent reports the title as
        // focused to accessibility services.
        if (largeTitleVisible) {
            if (isPointInside(secondTitleView, event)) {
                return true;
            }
        }
        return super.onInterceptHoverEvent(event);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a height of 150 px and a dimension of 60 px give 210.
        maxScrollHeight = h + getContext().getResources().getDimensionPixelSize(R.dimen.main_actionbar_miui12_pt2);
    }

    public void setActionBarEventListener(ActionBarListener listener) {
        this.listener = listener;
    }

    public void setLargeTitleBackgroundColor(int color) {
        largeTitleContainer.setBackgroundColor(color);
    }

    public void setLargeTitleVisible(boolean visible){
        // Locked bars keep the hidden state set in applyMiui11Layout.
        if(largeTitleLocked){
            return;
        }
        
        largeTitleVisible = visible;

        // The container and the small title switch inversely, so exactly one of them shows the
        // title at a time.
        if (!largeTitleVisible) {
            largeTitleContainer.setVisibility(GONE);
            firstTitleView.setAlpha(1);
        } else {
            largeTitleContainer.setVisibility(VISIBLE);
            firstTitleView.setAlpha(0);
        }

    }

    public void setSettingsVisible(int visible) {
        UiUtils.setVisible(settingsView, visible);
    }

    public void setTitle(String title) {
        UiUtils.setText(firstTitleView, title);
        UiUtils.setText(secondTitleView, title);
    }
    
    public void applyStatusBarMargin(){
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // The top margin is set only when the parent supplied margin-capable params; otherwise
        // nothing changes.
        if(layoutParams instanceof MarginLayoutParams){
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
            int statusBarHeightDef = getResources().getDimensionPixelSize(R.dimen.main_scan_status_bar_h);

            // The resource dimension is passed as the fallback height.
            int statusBarHeight = DeviceUtils.getStatusBarHeight(getContext(), statusBarHeightDef);
            
            marginLayoutParams.topMargin = statusBarHeight;

            // Assigning the params again makes the view request a new layout with the new margin.
            setLayoutParams(marginLayoutParams);
        }
    }
    
    
    public void applyMiui12Padding(Resources res){
        firstPanel.setPaddingRelative(res.getDimensionPixelSize(R.dimen.main_actionbar_miui12_ps),
                0, 
                res.getDimensionPixelSize(R.dimen.main_actionbar_miui12_pe),
                9);
        largeTitleContainer.setPaddingRelative(res.getDimensionPixelSize(R.dimen.main_actionbar_miui12_ps_pe2),
                res.getDimensionPixelSize(R.dimen.main_actionbar_miui12_pt2), 0, 0);
    }
    
}
