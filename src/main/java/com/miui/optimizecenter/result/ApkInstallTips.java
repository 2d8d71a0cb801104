/*
 * A LinearLayout banner that shows an app icon and name with launch and close buttons, and passes
 * every click and animation event to one optional ActionListener. Child views are looked up in
 * onFinishInflate, so the banner must be inflated from a layout holding the app_icon, app_name,
 * lunch and close ids before setIcon, setTitle or any click is used. show adds the banner to a
 * parent and can slide it down from above. dismiss removes it from the parent that show
 * remembered, so dismiss depends on an earlier show with a non-null parent.
 */
package com.miui.optimizecenter.result;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ApkInstallTips extends LinearLayout implements View.OnClickListener {

    private ImageView mIcon;
    private TextView mTitle;
    private Button mLunchButton;
    private Button mCloseButton;
    private ViewGroup mParent;
    /**
     * Optional: every callback site checks it for null, so events are dropped silently while it is
     * unset.
     */
    private ActionListener mListener;

    /**
     * onAnimEnd is reported both when the slide-in finishes and when it is cancelled.
     */
    public interface ActionListener {
        void onAnimStart(ApkInstallTips tips);
        void onAnimEnd(ApkInstallTips tips);
        void onClicked(ApkInstallTips tips);
        void onLunchClicked(ApkInstallTips tips, View view);
        void onCloseClicked(ApkInstallTips tips, View view);
        void onDismiss(ApkInstallTips tips);
    }

    public ApkInstallTips(Context context) {
        super(context);
    }

    public ApkInstallTips(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ApkInstallTips(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListener(ActionListener listener) {
        mListener = listener;
    }

    /**
     * Wires both buttons and the banner itself to onClick. A layout without either button id makes
     * setOnClickListener fail here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIcon = findViewById(R.id.app_icon);
        mTitle = findViewById(R.id.app_name);
        mLunchButton = findViewById(R.id.lunch);
        mCloseButton = findViewById(R.id.close);
        mLunchButton.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);
        setOnClickListener(this);
    }

    public void setIcon(String icon) {
        // Loads the icon from the given URI through Universal Image Loader and rounds its corners
        // with the radius from the dimension resource.
        ImageLoader.getInstance().displayImage(icon, mIcon,
                new DisplayImageOptions.Builder().displayer(
                        new RoundedBitmapDisplayer(getResources().getDimensionPixelSize(
                                R.dimen.common_app_install_tips_icon_radius))).build());
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void onClick(View view) {
        // Only the two buttons and the banner register this listener, so the default branch is a
        // tap on the banner body.
        switch (view.getId()) {
        case R.id.lunch:
            if (null != mListener) {
                mListener.onLunchClicked(this, view);
            }
            break;
        case R.id.close:
            if (null != mListener) {
                mListener.onCloseClicked(this, view);
            }
            break;
        default:
            if (null != mListener) {
                mListener.onClicked(this);
            }
            break;
        }
    }

    public void show(ViewGroup parent, boolean animate) {
        // A null parent makes show do nothing, and mParent keeps any earlier value.
        if (parent != null) {
            mParent = parent;
            parent.addView(this);
            if (animate) {
                // Measures before layout so the height is known: width exactly the parent's,
                // height at most the parent's. For example, a measured height of 120 px animates
                // translationY from -120 to 0 over 200 ms, sliding the banner in from above.
                measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.AT_MOST));
                int height = getMeasuredHeight();
                ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY",-height, 0f);
                animator.setDuration(200L);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        if (null != mListener) {
                            mListener.onAnimStart(ApkInstallTips.this);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (null != mListener) {
                            mListener.onAnimEnd(ApkInstallTips.this);
                        }
                    }

                    // Cancel also reports onAnimEnd, so a listener sees one end for each start.
                    @Override
                    public void onAnimationCancel(Animator animator) {
                        if (null != mListener) {
                            mListener.onAnimEnd(ApkInstallTips.this);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                animator.start();
            }
        }
    }

    public void dismiss() {
        // Requires a prior show with a non-null parent; otherwise mParent is null here.
        mParent.removeView(this);
        if (null != mListener) {
            mListener.onDismiss(this);
        }
    }
}
