/*
 * A card that shows a title, a total size and a swappable content area, built from
 * op_similar_image_card inside the superclass. The content area holds either a view the caller
 * supplies or a loading layout, inflated on demand, for the scanning and empty states. dismiss
 * slides the card content off to the right once. When the slide ends it hides the content, then
 * notifies the caller and calls reset, which rebuilds the card so it can be shown and dismissed
 * again. The mLoadingView and mIsDismiss fields carry this state between calls and are cleared in
 * reset.
 */
package com.miui.optimizecenter.similarimage.card;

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

import com.miui.alterel.R;
import com.miui.optimizecenter.selmevio.s;

public class SimilarImageCardView extends s {
    public static final int EMPTY_SHOW_TIME = 1500;
    private ViewGroup mContentContainer;
    private TextView mSizeTextView;
    private TextView mTitleTextView;
    /**
     * Set when a dismiss animation starts and cleared only by reset, so repeated dismiss calls
     * during or after the slide do nothing.
     */
    private boolean mIsDismiss = false;
    /**
     * Loading layout shared by setScanning and setEmpty. It is nulled whenever the content area is
     * replaced, so the next of those calls inflates and adds a fresh one.
     */
    private ViewGroup mLoadingView;

    public SimilarImageCardView(Context context) {
        this(context, null);
    }

    public SimilarImageCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimilarImageCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates with attachToRoot false and adds the result itself, so the card layout becomes
     * child 0, which dismiss animates. reset calls this again after removing all views.
     */
    private void init() {
        View content = LayoutInflater.from(getContext()).inflate(R.layout.op_similar_image_card, this, false);
        if (content != null) {
            addView(content);
        }
        this.mTitleTextView = (TextView) findViewById(R.id.op_selmevio_card_title);
        this.mSizeTextView = (TextView) findViewById(R.id.op_selmevio_card_size);
        this.mContentContainer = (ViewGroup) findViewById(R.id.op_selmevio_card_content);
    }

    /**
     * Slides child 0 from 0 to the card width over 500 ms after the given delay. It acts only
     * while child 0 is visible and no dismiss is in progress.
     */
    public void dismiss(long delay, final OnDismissListener listener) {
            if (getChildAt(0).getVisibility() == View.VISIBLE && !this.mIsDismiss) {
                this.mIsDismiss = true;
                int width = getMeasuredWidth();
                // Before the first measure the width is 0 and the slide would not move, so the
                // screen width is used instead.
                if (width == 0) {
                    width = getResources().getDisplayMetrics().widthPixels;
                }
                ObjectAnimator animator = ObjectAnimator.ofFloat(getChildAt(0), "translationX", 0.0f, (float) width);
                animator.setDuration(500L);
                animator.setStartDelay(delay);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.addListener(new Animator.AnimatorListener() {
                    public void onAnimationCancel(Animator animation) {
                    }

                    public void onAnimationEnd(Animator animation) {
                        // The callback is installed before child 0 goes GONE, so it is already in
                        // place for the size change that follows. When that change finishes, it
                        // notifies the listener, removes itself and resets the card.
                        SimilarImageCardView.this.setSizeChangeListener(new a_2() {
                            public void onChangeFinished(View view, int width, int height) {
                                if (listener != null) {
                                    listener.onDismiss(SimilarImageCardView.this);
                                }
                                SimilarImageCardView.this.setSizeChangeListener(null);
                                SimilarImageCardView.this.reset();
                            }

                            public void onChangeStart(View view, int width, int height) {
                            }
                        });
                        SimilarImageCardView.this.getChildAt(0).setVisibility(View.GONE);
                    }

                    public void onAnimationRepeat(Animator animation) {
                    }

                    public void onAnimationStart(Animator animation) {
                    }
                });
                animator.start();
            }
    }

    public View getContentView() {
        return this.mContentContainer.getChildCount() > 0 ? this.mContentContainer.getChildAt(0) : null;
    }

    public boolean isDismiss() {
        return this.mIsDismiss;
    }

    /**
     * Replaces the translated and hidden content with a freshly inflated layout. It clears the
     * loading view and the dismiss flag so the card can be reused.
     */
    public void reset() {
        super.reset();
        removeAllViews();
        init();
        this.mLoadingView = null;
        this.mIsDismiss = false;
    }

    /**
     * The view is added with width -1 (MATCH_PARENT) and height -2 (WRAP_CONTENT). Dropping
     * mLoadingView means a later setScanning or setEmpty inflates a new loading layout.
     */
    public void setContentView(View view) {
        mContentContainer.removeAllViews();
        mLoadingView = null;
        mContentContainer.addView(view, -1, -2);
    }

    /**
     * Turns the loading layout into the empty state: progress hidden, empty icon shown, the given
     * message set. It then fades the layout in over 500 ms. It also re-enables the card.
     */
    public void setEmpty(int stringId) {
        setEnabled(true);
        if (this.mLoadingView == null) {
            this.mLoadingView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.op_selmevio_card_loading_layout, this, false);
            this.mContentContainer.removeAllViews();
            this.mContentContainer.addView(this.mLoadingView);
        }
        TextView loadingText = (TextView) this.mLoadingView.findViewById(R.id.selmevio_card_loading_info);
        this.mLoadingView.findViewById(R.id.selmevio_card_loading_progress).setVisibility(View.GONE);
        this.mLoadingView.findViewById(R.id.selmevio_card_loading_empty_icon).setVisibility(View.VISIBLE);
        loadingText.setText(stringId);
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        animation.setInterpolator(new DecelerateInterpolator());
        this.mLoadingView.startAnimation(animation);
    }

    public interface OnDismissListener {
        void onDismiss(SimilarImageCardView similarImageCardView);
    }

    /**
     * Same loading layout as setEmpty, but with the progress shown, the icon hidden and no fade.
     */
    public void setScanning() {
        if (this.mLoadingView == null) {
            this.mLoadingView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.op_selmevio_card_loading_layout, this, false);
            this.mContentContainer.removeAllViews();
            this.mContentContainer.addView(this.mLoadingView);
        }
        TextView loadingText = (TextView) this.mLoadingView.findViewById(R.id.selmevio_card_loading_info);
        this.mLoadingView.findViewById(R.id.selmevio_card_loading_progress).setVisibility(View.VISIBLE);
        this.mLoadingView.findViewById(R.id.selmevio_card_loading_empty_icon).setVisibility(View.GONE);
        loadingText.setText(R.string.scanning);
    }

    public void setTitle(int resid) {
        this.mTitleTextView.setText(resid);
    }

    public void setTitle(String title) {
        this.mTitleTextView.setText(title);
    }

    /**
     * A size of 0 or less hides the label with INVISIBLE, which keeps its space. The text is still
     * updated, so it is current when a positive size shows it again.
     */
    public void setTotalSize(long size) {
        if (size > 0) {
            this.mSizeTextView.setVisibility(View.VISIBLE);
        } else {
            this.mSizeTextView.setVisibility(View.INVISIBLE);
        }
        this.mSizeTextView.setText(d.t.a.a_2.a(getContext(), size));
    }
}
