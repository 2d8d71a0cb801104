/*
 * Shows the video-clean result screen: a header with the cleaned size taken from the fragment
 * arguments, and a list of follow-up cards filled by VideoCleanItemFactory on each start. After
 * the first layout, LayoutListener calls playEnterAnimation, which slides the header and the
 * visible rows up from below. It then collapses the header to zero height while sliding the
 * SpringBackLayout back into place. configChange replaces the item decoration so it is rebuilt for
 * the new configuration.
 */
package com.miui.optimizecenter.videoclean;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.miui.alterel.R;
import com.miui.common.base.PadFragment;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.appcleaner.view.FileSizeView;
import com.miui.optimizecenter.main.widget.interpolator.EaseInOutQuartInterpolator;
import com.miui.optimizecenter.interpolator.ElasticOutInterpolator;
import com.miui.optimizecenter.videoclean.model.VideoCleanItem;
import com.miui.optimizecenter.videoclean.model.VideoCleanItemFactory;

import java.util.List;

import miuix.recyclerview.widget.RecyclerView;
import miuix.springback.view.SpringBackLayout;

public class ResultFragment extends PadFragment {
    /**
     * Package-visible so LayoutListener can remove itself from this view's tree observer.
     */
    View rootView;

    private VideoCleanActivity activity;

    private FrameLayout header;
    private SpringBackLayout springBackLayout;
    private RecyclerView recyclerView;

    private ResultAdapter adapter;
    private VideoCleanItemDecoration itemDecoration;
    private AnimatorSet animatorSet;

    /**
     * Builds an 800 ms translationY animation from value to value2 with an elastic overshoot; i is
     * the start delay in milliseconds.
     */
    private Animator getItemAnim(View view, int i, float value, float value2) {
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, "translationY",
                value, value2);
        ofFloat.setInterpolator(new ElasticOutInterpolator(1.2F));
        ofFloat.setStartDelay((long) i);
        ofFloat.setDuration(800);
        return ofFloat;
    }

    private void initViews() {
        activity.setLargeTitleVisible2(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        itemDecoration = new VideoCleanItemDecoration(activity);
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new ResultAdapter();
        recyclerView.setAdapter(adapter);

        // The enter animation needs measured heights, so it waits for the first layout pass
        // instead of running here.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));

        AlteRelStatHelper.VideoClean.recordAction("rs");
    }

    final void playEnterAnimation() {
        // The header starts one root-height below its place and springs back with no delay.
        Animator animator = getItemAnim(this.header, 0, (float) rootView.getHeight(), 0);
        animator.start();

        // Despite its name, this is the stagger delay: rows start 70 ms apart, so with 5 children
        // the last one starts at 280 ms and the value ends at 350.
        int duration = 0;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);

            // Offsets each row by recyclerView.getBottom() minus its own top, so lower rows travel
            // a shorter distance.
            float translation = (float) (recyclerView.getBottom() - child.getTop());
            // Set right away so a row does not show in its final place while its start delay runs.
            child.setTranslationY(translation);
            // Only rows attached at this moment are animated; rows bound later get no offset.
            getItemAnim(child, duration, translation, 0).start();
            duration += 70;
        }

        HeightProperty headerHeightProperty = new HeightProperty(this, "height");

        animatorSet = new AnimatorSet();
        // HeightProperty sets the header GONE when its height reaches 0, so the list takes the
        // freed space.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(
                        this.springBackLayout, "translationY", new float[]{this.springBackLayout.getTranslationY(), 0}),
                ObjectAnimator.ofInt(this.header, headerHeightProperty, new int[]{this.header.getHeight(), 0}));
        animatorSet.setDuration(400);

        // The collapse waits for the final stagger value plus 1500 ms; with 5 rows that is 350 +
        // 1500 = 1850 ms.
        animatorSet.setStartDelay((long) (duration + 1500));
        animatorSet.setInterpolator(new EaseInOutQuartInterpolator());
        animatorSet.start();
    }

    @Override
    protected void configChange(Configuration configuration) {
        super.configChange(configuration);

        // 屏幕切换后，更新下item decoration样式
        recyclerView.removeItemDecoration(itemDecoration);
        itemDecoration = new VideoCleanItemDecoration(activity);
        recyclerView.addItemDecoration(itemDecoration);

        // Rebinds every row, which also records card_show again for each one.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a VideoCleanActivity; any other host throws
        // ClassCastException.
        activity = (VideoCleanActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_clean_result, container, false);

        header = rootView.findViewById(R.id.fl_video_clean_result_header);
        springBackLayout = rootView.findViewById(R.id.sbl_video_clean_result);
        recyclerView = rootView.findViewById(R.id.rv_video_clean_list_result);

        FileSizeView fileSizeView = rootView.findViewById(R.id.fsv_video_clean_result);
        // Needs arguments to be set; a missing key shows 0.
        fileSizeView.setFileSize(getArguments().getLong("key_clean_size", 0));

        // Must run after the views are found, since initViews uses recyclerView and rootView.
        initViews();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (animatorSet != null) {
            // Cancels the delayed collapse so it does not run after the views are torn down.
            animatorSet.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Items are rebuilt on every start, so coming back to the fragment refreshes the cards.
        List<VideoCleanItem> items = VideoCleanItemFactory.createItems();
        adapter.setItems(items);
    }
}
