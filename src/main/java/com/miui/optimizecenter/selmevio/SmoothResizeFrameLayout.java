/*
 * A one-child container that reports its own height from mHeight instead of the child's, and moves
 * mHeight toward the child's measured height. onMeasure measures the child and, when that height
 * changes, calls resizeHeight, which either sets mHeight at once or runs an ObjectAnimator on the
 * "Height" property so setHeight requests a layout on each step. The container is its own animator
 * listener and forwards start and end to an optional SizeChangeListener.
 */
package com.miui.optimizecenter.selmevio;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

public class SmoothResizeFrameLayout extends ViewGroup implements Animator.AnimatorListener {

	public static final int ANIM_TIME = 500;
	private ObjectAnimator mResizeAnimator;
	/**
	 * -1 means no height measured yet; reset() returns to it so the next change counts as a first
	 * measure.
	 */
	private int mContentHeight = -1;
	private int mHeight = 0;
	private SizeChangeListener mSizeChangeListener;
	private boolean mIsAnimOnFirstMeasure = false;

	public interface SizeChangeListener {
		public void onChangeStart(View view, int width, int height);
		public void onChangeFinished(View view, int width, int height);
	}

	public SmoothResizeFrameLayout(Context context) {
		super(context);
	}

	public SmoothResizeFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmoothResizeFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSizeChangeListener(SizeChangeListener sizeChangeListener) {
		mSizeChangeListener = sizeChangeListener;
	}

	public void reset() {
		mContentHeight = -1;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() > 0) {
			final View child = getChildAt(0);
			final int width = r - l;
			final int height = b - t;
			// The child gets the container's current size, not its own measured size.
			child.layout(0, 0, width, height);
		}
	}

	public void setAnimOnFristMeasure(boolean anim) {
		mIsAnimOnFirstMeasure = anim;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuerWidth = 0;
		int measuerHeight = 0;

		if (getChildCount() > 0) {
			final View child = getChildAt(0);
			if (child.getVisibility() != View.GONE) {
				child.measure(widthMeasureSpec, heightMeasureSpec);
				measuerWidth = child.getMeasuredWidth();
				measuerHeight = child.getMeasuredHeight();
			}

			// Example: content 200 px and a child now at 350 px animate from 200 to 350 over 500
			// ms. On the first measure the change is instant unless setAnimOnFristMeasure(true),
			// in which case the animation starts at -1, reported as 0 below.
			if (mContentHeight != measuerHeight) {
				resizeHeight(mContentHeight, measuerHeight, mIsAnimOnFirstMeasure ||
						mContentHeight != -1, this);
			}

			mContentHeight = measuerHeight;
		}

		// Width follows the child, height comes from mHeight clamped at 0; a GONE child gives
		// width 0 and a target height of 0.
		setMeasuredDimension(measuerWidth, mHeight >= 0 ? mHeight : 0);
	}

	public void setHeight(int height) {
		mHeight = height;
		requestLayout();
	}

	public void resizeHeight(int from, int to, boolean anim, Animator.AnimatorListener animListener) {
		if (!anim) {
			mHeight = to;
		} else {
			if (mResizeAnimator != null) {
				mResizeAnimator.cancel();
			}
			// The "Height" property resolves to setHeight; any running animator is cancelled first
			// so two never drive mHeight at once.
			mResizeAnimator = ObjectAnimator.ofInt(this, "Height", from, to);
			mResizeAnimator.setDuration(ANIM_TIME);
			mResizeAnimator.setInterpolator(new DecelerateInterpolator());
			if (animListener != null) {
				mResizeAnimator.addListener(animListener);
			}
			mResizeAnimator.start();
		}
	}

	@Override
	public void onAnimationStart(Animator animation) {
		// The callback is posted to the view's message queue and reads the size when it runs.
		post(new Runnable() {
			@Override
			public void run() {
				if (mSizeChangeListener != null) {
					mSizeChangeListener.onChangeStart(SmoothResizeFrameLayout.this,
							SmoothResizeFrameLayout.this.getWidth(),
							SmoothResizeFrameLayout.this.getHeight());
				}
			}
		});
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		post(new Runnable() {
			@Override
			public void run() {
				if (mSizeChangeListener != null) {
					mSizeChangeListener.onChangeFinished(SmoothResizeFrameLayout.this,
							SmoothResizeFrameLayout.this.getWidth(),
							SmoothResizeFrameLayout.this.getHeight());
				}
			}
		});
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
