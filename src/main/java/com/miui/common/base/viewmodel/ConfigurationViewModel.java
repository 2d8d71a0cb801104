/*
 * Holds screen and title state for a UI and publishes configuration changes through LiveData. The
 * caller sets the title, floating style and large-title flags, then forwards each Configuration to
 * onConfigurationChanged. That method pushes a new value only when orientation, screen size or the
 * large-title flag changed since the last push, or when a screen-layout bit changed. The stored
 * large-title flag also drives the action bar helpers at the end.
 */
package com.miui.common.base.viewmodel;

import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.miui.alterel.R;
import com.miui.optimizecenter.ui.UiUtils;
import com.miui.optimizecenter.util.PaddingUtils;

import miuix.appcompat.app.ActionBar;

public class ConfigurationViewModel extends ViewModel
{
    private int orientation;
    private int screenWidth;
    private int screenHeight;
    private boolean titleVisible; // 标题是否显示
    private int floatingStyle; // 浮动窗口主题样式
    private boolean largeTitle;
    private boolean lastLargeTitle;
    private int layoutMode;
    /**
     * Observers see the Configuration object passed in, and it may later be changed in place by
     * updateFrom.
     */
    private MutableLiveData<Configuration> configuration = new MutableLiveData<>();
    
    public void onConfigurationChanged(Configuration n)
    {
        Configuration lastConfig = getConfiguration().getValue();
        // lastLargeTitle moves only on a push, so calling setLargeTitle(true) after a push made
        // while it was false forces the next configuration to be published even if nothing else
        // changed.
        if (lastConfig == null || orientation != n.orientation || lastLargeTitle != largeTitle
                    || screenWidth != n.screenWidthDp || screenHeight != n.screenHeightDp)
        {
            saveConfiguration(n);
        }
        else
        {
            // updateFrom copies the new values into the stored object and returns a mask of
            // changed fields. The stored LiveData value is updated without notifying observers.
            int diff = lastConfig.updateFrom(n);
            // Only this one bit of the change mask decides whether a push happens when size,
            // orientation and title are unchanged.
            boolean screenLayoutChanged = (diff & 0x400) != 0;
            Log.d("TAG", "screenLayoutChanged = " + screenLayoutChanged);
            if (screenLayoutChanged)
            {
                saveConfiguration(n);
            }
        }
    }
    
    public void setLayoutMode(int mode){
        layoutMode = mode;
    }
    
    public boolean isTitleVisible()
    {
        return titleVisible;
    }
    
    public LiveData<Configuration> getConfiguration()
    {
        return configuration;
    }
    
    public boolean isFloatingNoPadding()
    {
        // Compares against a style resource id, so setFloatingStyle must be given a resource id,
        // not another kind of flag.
        return floatingStyle == R.style.Theme_Preference_Settings_FloatingNoPadding;
    }
    
    public boolean isLargeTitle()
    {
        return largeTitle;
    }
    
    public boolean shouldUseCompactLayout()
    {
        // All three conditions must hold, so a large title or a non-fold device always yields
        // false.
        return isFloatingNoPadding() && !isLargeTitle() && PaddingUtils.isFoldDevice();
    }
    
    private void saveConfiguration(Configuration n)
    {
        orientation = n.orientation;
        screenWidth = n.screenWidthDp;
        screenHeight = n.screenHeightDp;
        // Recording the flag here is what lets the next onConfigurationChanged detect a later
        // title change.
        lastLargeTitle = largeTitle;
        configuration.setValue(n);
    }
    
    public void setTitleVisible(boolean isVisible)
    {
        this.titleVisible = isVisible;
    }
    
    public void setFloatingStyle(int floatingStyle)
    {
        this.floatingStyle = floatingStyle;
    }
    
    public void setLargeTitle(boolean largeTitle)
    {
        this.largeTitle = largeTitle;
    }
    
    /**
     * Only direct children are searched. The first matching ActionBar gets the flag and the search
     * stops. A non-ViewGroup or a tree without one is left unchanged.
     */
    public void updateLargeTitleVisibility(View v)
    {
        if (!(v instanceof ViewGroup)){
            return;
        }
        ViewGroup viewGroup = (ViewGroup) v;
        for (int j = 0; j < viewGroup.getChildCount(); j++)
        {
            View child = viewGroup.getChildAt(j);
            if (child instanceof com.miui.cleaner.widget.ActionBar)
            {
                ((com.miui.cleaner.widget.ActionBar) child).setLargeTitleVisible(isLargeTitle());
                return;
            }
        }
    }
    
    /**
     * A non-null actionBar takes priority and the view tree is not searched.
     */
    public void applyLargeTitleState(View root, ActionBar actionBar)
    {
        if (actionBar != null)
        {
            if (isLargeTitle())
            {
                // With an action bar, the large-title flag shows or hides the whole bar through
                // UiUtils.
                UiUtils.showActionBar(actionBar);
            }
            else
            {
                UiUtils.hideActionBar(actionBar);
            }
            return;
        }
        // 设置大标题是否显示
        if (!(root instanceof ViewGroup)){
            return;
        }
        ViewGroup viewGroup = (ViewGroup) root;
        for (int j = 0; j < viewGroup.getChildCount(); j++)
        {
            View child = viewGroup.getChildAt(j);
            if (child instanceof com.miui.cleaner.widget.ActionBar)
            {
                ((com.miui.cleaner.widget.ActionBar) child).setLargeTitleVisible(isLargeTitle());
                return;
            }
        }
    }
}
