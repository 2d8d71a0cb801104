package com.miui.common.base;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onInflateView(inflater, container, savedInstanceState);
    }

    /** The fragment's view; subclasses inflate it here. */
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    private boolean resumedOnce;

    @Override
    public void onResume() {
        super.onResume();
        boolean firstResume = !resumedOnce;
        resumedOnce = true;
        onFragmentResume(firstResume);
    }

    /** The fragment came to the front; firstResume is true the first time only. */
    public void onFragmentResume(boolean firstResume) {
    }

    /** The host's content inset (the room the action bar takes) changed. */
    public void onContentInsetChanged(Rect insets) {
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
