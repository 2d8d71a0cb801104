/*
 * Shows the video-clean result screen: a size figure in a content panel above a RecyclerView of
 * cards served by VideoCleanAdapter. onAttach stores the host activity, and onInflateView finds
 * the views, writes the cleaned size from the arguments and calls setupContent, which wires the
 * list and schedules the entrance animation for the first layout pass. onStart fills the adapter
 * with cards from VideoCleanItemFactory each time the fragment starts. The entrance animation
 * slides the panel and cards up, then after a pause collapses the panel to zero height;
 * onDestroyView cancels that collapse.
 */
package com.miui.optimizecenter.videoclean;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.miui.common.base.BaseFragment;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.appcleaner.view.FileSizeView;

import com.miui.optimizecenter.interpolator.ElasticOutInterpolator;
import com.miui.optimizecenter.main.widget.interpolator.EaseInOutQuartInterpolator;
import com.miui.optimizecenter.videoclean.model.VideoCleanItemFactory;

import app.process.IntProperty;

import miuix.recyclerview.widget.RecyclerView;
import miuix.springback.view.SpringBackLayout;

public class VideoCleanFragment2 extends BaseFragment {
    private VideoCleanActivity activity;
    private AnimatorSet animatorSet;
    private VideoCleanAdapter adapter;
    private FrameLayout contentLayout;
    private VideoCleanSpacingDecoration decoration;
    private View rootView;
    private RecyclerView recyclerView;
    private SpringBackLayout springBackLayout;

    /**
     * Needs rootView, recyclerView and contentLayout already found, so it must run after the
     * findViewById calls in onInflateView.
     */
    private void setupContent() {
        activity.updateActionBarStyle(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        decoration = new VideoCleanSpacingDecoration(activity);
        recyclerView.addItemDecoration(decoration);
        adapter = new VideoCleanAdapter();
        recyclerView.setAdapter(adapter);
        // With clipping off, cards drawn in the top padding set by onContentInsetChanged stay
        // visible while scrolling under it.
        recyclerView.setClipToPadding(false);
        registerCoordinateScrollView(recyclerView);
        VideoCleanActivity videoCleanActivity = activity;
        if (videoCleanActivity != null) {
            Rect rect = videoCleanActivity.getContentInset();
            // Only a positive top inset is applied here; later changes arrive through
            // onContentInsetChanged.
            if (rect != null && rect.top > 0) {
                onContentInsetChanged(rect);
            }
        }
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the animation run once, on the first layout,
                // when rootView and the list children have real sizes.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                playEntranceAnimation();
            }
        });
        AlteRelStatHelper.VideoClean.recordAction("rs");
    }

    /**
     * Each child starts as far below its place as the list's bottom edge is from its top, and
     * starts 70 ms after the previous one. With three children the delays are 0, 70 and 140 ms,
     * delay ends at 210, and the panel collapse starts 1710 ms in.
     */
    private void playEntranceAnimation() {
        int delay = 0;
        getItemAnim(contentLayout, 0, (float) rootView.getHeight(), 0.0f).start();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View childAt = recyclerView.getChildAt(i);
            float start = (float) (recyclerView.getBottom() - childAt.getTop());
            childAt.setTranslationY(start);
            getItemAnim(childAt, delay, start, 0.0f).start();
            delay += 70;
        }
        // Animates the real layout height, so the panel shrinks and the list below moves up
        // instead of only the drawing moving.
        IntProperty heightProperty = new IntProperty("height") {
            @Override
            public void setValue(Object object, int value) {
                writeHeight((View) object, value);
            }

            public Integer readHeight(View view) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // A view without layout params reads as height 0.
                return Integer.valueOf(params == null ? 0 : params.height);
            }

            public void writeHeight(View view, int height) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params != null) {
                    params.height = height;
                    view.setLayoutParams(params);
                    // At height 0 the panel is set GONE so it takes no space; any other height
                    // shows it again.
                    if (height == 0) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public Object get(Object object) {
                return readHeight((View) object);
            }
        };
        animatorSet = new AnimatorSet();
        // Both run together from the current values: the spring layout's offset back to 0 and the
        // panel's height down to 0.
        animatorSet.playTogether(new Animator[]{ObjectAnimator.ofFloat(springBackLayout, "translationY", new float[]{springBackLayout.getTranslationY(), 0.0f}), ObjectAnimator.ofInt(contentLayout, heightProperty, new int[]{contentLayout.getHeight(), 0})});
        animatorSet.setDuration(400);
        animatorSet.setStartDelay((long) (delay + 1500));
        animatorSet.setInterpolator(new EaseInOutQuartInterpolator());
        animatorSet.start();
    }

    private Animator getItemAnim(View view, int delay, float start, float end) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", new float[]{start, end});
        animator.setInterpolator(new ElasticOutInterpolator(1.2f));
        animator.setStartDelay((long) delay);
        animator.setDuration(800);
        return animator;
    }

    @Override
    protected void configChange(Configuration newConfig) {
        super.configChange(newConfig);
        // The decoration is rebuilt from the activity so its spacing follows the new
        // configuration, then all rows are rebound.
        recyclerView.removeItemDecoration(decoration);
        decoration = new VideoCleanSpacingDecoration(activity);
        recyclerView.addItemDecoration(decoration);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a VideoCleanActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (VideoCleanActivity) context;
    }

    @Override
    public void onContentInsetChanged(Rect insets) {
        super.onContentInsetChanged(insets);
        if (insets != null) {
            if (contentLayout != null) {
                ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = insets.top;
                    contentLayout.setLayoutParams(layoutParams);
                }
            }
            if (recyclerView != null) {
                recyclerView.setPadding(recyclerView.getPaddingLeft(), insets.top, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
            }
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setThemeRes(2131886327);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            unregisterCoordinateScrollView(recyclerView);
        }
        // Cancelling keeps the delayed collapse from writing layout params to views that are gone.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(2131558461, container, false);
        contentLayout = rootView.findViewById(R.id.content_layout);
        springBackLayout = rootView.findViewById(R.id.spring_back_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        ((FileSizeView) rootView.findViewById(R.id.video_size)).setFileSize(getArguments().getLong("key_clean_size", 0));
        setupContent();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the cards are rebuilt and the list rebound whenever the fragment
        // returns.
        adapter.setItems(VideoCleanItemFactory.createItems());
    }
}
