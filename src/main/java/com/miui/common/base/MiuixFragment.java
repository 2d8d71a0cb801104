package com.miui.common.base;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import miuix.appcompat.app.AppCompatActivity;

/**
 * The fragment base of the app's pages: the extra horizontal padding of wide windows, the page
 * theme, and the scroll views that move the activity's action bar.
 */
public class MiuixFragment extends Fragment {
    private boolean extraHorizontalPaddingEnabled;
    private boolean extraPaddingApplyToContent;
    private int themeRes;

    public void setExtraHorizontalPaddingEnable(boolean enable) {
        extraHorizontalPaddingEnabled = enable;
    }

    public void setExtraPaddingApplyToContentEnable(boolean enable) {
        extraPaddingApplyToContent = enable;
    }

    /** The activity's extra padding when enabled; 0 otherwise. */
    public int getExtraHorizontalPadding() {
        FragmentActivity activity = getActivity();
        if (extraHorizontalPaddingEnabled && activity instanceof AppCompatActivity) {
            return ((AppCompatActivity) activity).getExtraHorizontalPadding();
        }
        return 0;
    }

    public void onExtraPaddingChanged(int extraPadding) {
    }

    public void setThemeRes(int resId) {
        themeRes = resId;
    }

    public int getThemeRes() {
        return themeRes;
    }

    public void registerCoordinateScrollView(View view) {
        FragmentActivity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).registerCoordinateScrollView(view);
        }
    }

    public void unregisterCoordinateScrollView(View view) {
        FragmentActivity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).unregisterCoordinateScrollView(view);
        }
    }
}
