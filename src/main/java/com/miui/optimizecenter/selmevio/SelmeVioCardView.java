/*
 * A deep-clean card with a title, a size label and a content container. init inflates
 * op_selmevio_card as this view's only child. The content container holds one view at a time:
 * either content set by the caller, or the loading layout. setScanning and setEmpty switch the
 * loading layout between its progress state and its empty-icon state. setEmpty then calls dismiss,
 * which waits EMPTY_SHOW_TIME, slides the card body off to the right and hides it.
 */
package com.miui.optimizecenter.selmevio;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.alterel.sdk.R;

import miui.text.ExtraTextUtils;

/**
 * 深度清理中的卡片View
 */
public class SelmeVioCardView extends SmoothResizeFrameLayout {

    public SelmeVioCardView(Context context) {
        this(context, null);
    }

    public SelmeVioCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelmeVioCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

        setDrawingCacheEnabled(false);
    }

    /**
     * The layout is inflated without attaching and then added, so its root becomes child 0, which
     * dismiss animates. The findViewById lookups come after addView so they can find the inflated
     * children.
     */
    private void init() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.op_selmevio_card, this, false);
        if (v != null) {
            addView(v);
        }
        mTitleTextView = (TextView) findViewById(R.id.op_selmevio_card_title);
        mSizeTextView = (TextView) findViewById(R.id.op_selmevio_card_size);

        mContentContainer= (ViewGroup) findViewById(R.id.op_selmevio_card_content);
    }

    /**
     * Returns the container's first child, or null when it is empty. setScanning and setEmpty use
     * this to test whether the loading layout is already present.
     */
    public View getContentView() {
        if (mContentContainer.getChildCount() > 0) {
            return mContentContainer.getChildAt(0);
        }
        return null;
    }

    /**
     * Clears the container first, so any loading layout is replaced by the caller's view.
     */
    public void setContentView(View v) {
        mContentContainer.removeAllViews();
        mContentContainer.addView(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * INVISIBLE keeps the label's space when the size is 0 or negative, and the formatted text is
     * still set.
     */
    public void setTotalSize(long size) {
        if (size > 0) {
            mSizeTextView.setVisibility(View.VISIBLE);
        }else {
            mSizeTextView.setVisibility(View.INVISIBLE);
        }
        mSizeTextView.setText(ExtraTextUtils.formatFileSize(getContext(), size));
    }
    
    /**
     * An already shown loading layout is reused. Anything else is replaced by a fresh inflate.
     * This relies on that layout's root having id op_selmevio_card_loading_layout.
     */
    public void setScanning(){
        View loadingView = getContentView();
        if (loadingView == null
                || loadingView.getId() != R.id.op_selmevio_card_loading_layout){
            loadingView = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                    R.layout.op_selmevio_card_loading_layout, this, false);
            mContentContainer.removeAllViews();
            mContentContainer.addView(loadingView);
        }
        TextView infoTextView = (TextView) loadingView.findViewById(R.id.selmevio_card_loading_info);
        loadingView.findViewById(R.id.selmevio_card_loading_progress).setVisibility(View.VISIBLE);
        loadingView.findViewById(R.id.selmevio_card_loading_empty_icon).setVisibility(View.GONE);
        infoTextView.setText(R.string.scanning);
    }

    public void setTitle(int titleResId){
        mTitleTextView.setText(titleResId);
    }

    public void setTitle(String title){
        mTitleTextView.setText(title);
    }

    /**
     * Uses the same reuse rule as setScanning, but hides the progress, shows the empty icon with
     * the given message and fades the layout in over 500 ms. It then starts the delayed slide-out.
     */
    public void setEmpty(int infoResId){
        View loadingView = getContentView();
        if (loadingView == null
                || loadingView.getId() != R.id.op_selmevio_card_loading_layout){
            loadingView = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                    R.layout.op_selmevio_card_loading_layout, this, false);
            mContentContainer.removeAllViews();
            mContentContainer.addView(loadingView);
        }
        TextView infoTextView = (TextView) loadingView.findViewById(R.id.selmevio_card_loading_info);
        loadingView.findViewById(R.id.selmevio_card_loading_progress).setVisibility(View.GONE);
        loadingView.findViewById(R.id.selmevio_card_loading_empty_icon).setVisibility(View.VISIBLE);
        infoTextView.setText(infoResId);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        loadingView.startAnimation(alphaAnimation);

        dismiss();
    }

    public void dismiss() {
        // Runs only while child 0 is visible. The end listener sets it to GONE, so a second call
        // after the slide finishes does nothing.
        if (getChildAt(0).getVisibility() == View.VISIBLE) {
            ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(getChildAt(0), "translationX", 0.0f,
                    getMeasuredWidth()==0?1080.0f:getMeasuredWidth());
            translateAnimator.setDuration(500);
            // The slide starts 1500 ms after the call and lasts 500 ms, so the card body is gone
            // about 2 seconds after setEmpty.
            translateAnimator.setStartDelay(EMPTY_SHOW_TIME);
            translateAnimator.setInterpolator(new DecelerateInterpolator());
            translateAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    getChildAt(0).setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            translateAnimator.start();
        }
    }

    private TextView mTitleTextView;
    private TextView mSizeTextView;
    private ViewGroup mContentContainer;

    /**
     * Delay in milliseconds before dismiss slides the card away. It leaves the empty message
     * readable in the meantime.
     */
    public static final int EMPTY_SHOW_TIME = 1500;
}
