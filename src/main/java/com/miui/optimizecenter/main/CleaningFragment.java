/*
 * Shows the cleaning screen, then opens CleanResultActivity and finishes the host activity. The
 * arguments pick the mode: ACTION_START_CLEAN counts the cleaned size down to zero with halo and
 * bits effects, then plays the finish animation; any other action plays only the finish animation.
 * Every timed step is posted to one Handler, whose pending posts are cleared in onDestroyView. The
 * result launch waits until CleanResultActivity reports it is ready, or until its preload-finish
 * callback fires, and is deferred to onResume if the fragment is paused.
 */
package com.miui.optimizecenter.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.common.CompleteView;
import com.miui.optimizecenter.result.CleanResultActivity;

public class CleaningFragment extends Fragment {
    /**
     * Argument keys read in onCreate.
     */
    public static final String PARAMS_KEY_ACTION = "action";
    public static final String PARAMS_KEY_TOTAL_CLEAN_SIZE = "size";
    public static final int ACTION_START_CLEAN = 0;
    public static final int ACTION_CLEAN_FINISHED = 1;

    private static final int CLEANING_ANIM_TIME = 3000;
    private static final int FINISH_ANIM_TIME = 1000;
    private static final int MIN_CLEANING_ANIM_TIME = 2500;
    private static final int ANIM_TIME = 500;

    private Activity mActivity;
    private View root;

    /**
     * Set when the result delay elapses before CleanResultActivity is ready. The preload-finish
     * callback checks it to launch later.
     */
    private boolean pendingForCleanResult = false;
    /**
     * Defaults to the finished-only mode when there are no arguments.
     */
    private int mAction = 1;
    private long mTotalCleanSize = 0;
    private long mRemainedSize = 0;
    private FileSizeView mFileSizeView;
    private TextView mCleanSummary;
    private AnimatorSet mCleaningAnimatorSet;
    private Handler mHandler = new Handler();
    /**
     * Tracks pause state so the result launch can be deferred until onResume instead of starting
     * an activity while paused.
     */
    private boolean mIsOnPausing = false;
    private boolean mNeedStartCleanResultActivityOnResume = false;

    /* (non-Javadoc)
     * @see android.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /* (non-Javadoc)
     * @see android.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            // A missing action key also selects the finished-only mode.
            mAction = data.getInt(PARAMS_KEY_ACTION, ACTION_CLEAN_FINISHED);
            mTotalCleanSize = data.getLong(PARAMS_KEY_TOTAL_CLEAN_SIZE, 0);
            mRemainedSize += mTotalCleanSize;
        }
    }

    /* (non-Javadoc)
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.op_main_cleaning_layout, container, false);
        // The root starts transparent; the enter animator from onCreateAnimator fades it in.
        root.setAlpha(0);
        mCleanSummary = (TextView) root.findViewById(R.id.clean_summay);
        mCleanSummary.setText(R.string.hints_scanfinish);
        mFileSizeView = (FileSizeView) root.findViewById(R.id.cleaning_layout);
        // Runs on the UI thread. It launches only if the delayed result step already found
        // CleanResultActivity not ready.
        CleanResultActivity.setPreloadFinish(new Runnable() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pendingForCleanResult) {
                            startCleanResultActivity();
                        }
                    }
                });

            }

        });
        if (mAction == ACTION_START_CLEAN) {
            mFileSizeView.setFileSize(mTotalCleanSize);
            // Picks the display unit from the size. Example: 3,200,000 is not below 5,000 but is
            // below 5,000,000, so the minimum unit is 1000.
            if (mTotalCleanSize < 5 * 1000) {
                mFileSizeView.setMinUnit(1);
            } else if (mTotalCleanSize < 5 * 1000 * 1000) {
                mFileSizeView.setMinUnit(1000);
            } else {
                mFileSizeView.setMinUnit(1000 * 1000);
            }
            // Timeline: the clean animation starts at 900 ms and its countdown runs from 1100 ms
            // to 3900 ms. The finish animation starts at 4100 ms and the result step at 5300 ms.
            startCleanAnimationDelay(900);
            startCleanFinishAnimationDelay(4100);
            startCleanResultActivity(5300);
        } else {
            ImageView iv = (ImageView) root.findViewById(R.id.cleaning_iv);
            ImageView iv1 = (ImageView) root.findViewById(R.id.cleaning_iv1);
            mFileSizeView.setVisibility(View.GONE);
            iv.setVisibility(View.GONE);
            iv1.setVisibility(View.GONE);
            // Finished-only mode hides the size and halo views, starts the finish animation at 500
            // ms and the result step at 2000 ms.
            startCleanFinishAnimationDelay(ANIM_TIME);
            startCleanResultActivity(2000);
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsOnPausing = false;
        // Completes a launch that was deferred while the fragment was paused.
        if (mNeedStartCleanResultActivityOnResume) {
            startCleanResultActivity();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsOnPausing = true;
    }

    @Override
    public void onDestroyView() {
        // Drops every pending delayed step so none runs against a destroyed view. The
        // preload-finish callback is registered separately and is not cleared here.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void startCleanAnimationDelay(long delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startCleanAnimation();
            }
        }, delay);
    }

    private void startCleanAnimation() {
        ImageView iv = (ImageView) root.findViewById(R.id.cleaning_iv);
        ImageView iv1 = (ImageView) root.findViewById(R.id.cleaning_iv1);
        BitsView bitsView = (BitsView) root.findViewById(R.id.BitsView);
        // Bits are spawned continuously until startCleanFinishAnimation stops them.
        bitsView.startAutoExec(80);
        mCleaningAnimatorSet = new AnimatorSet();
        // The halo alpha pulses between 1 and 0.5 forever, reversing every 800 ms. Because of this
        // the set never ends on its own and must be cancelled in startCleanFinishAnimation.
        ObjectAnimator mHaloAlphaAnimator = ObjectAnimator.ofFloat(iv, "alpha",
                new float[]{1f, 0.5f});
        mHaloAlphaAnimator.setDuration(800);
        mHaloAlphaAnimator.setInterpolator(new AccelerateInterpolator());
        mHaloAlphaAnimator.setRepeatCount(-1);
        mHaloAlphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // With a single value, each scale animator runs from the view's current scale to 1.1.
        ObjectAnimator mHaloAlphaAnimator1 = ObjectAnimator.ofFloat(iv,
                "scaleX", new float[]{1.1f});
        mHaloAlphaAnimator1.setDuration(3000);

        ObjectAnimator mHaloAlphaAnimator2 = ObjectAnimator.ofFloat(iv,
                "scaleY", new float[]{1.1f});
        mHaloAlphaAnimator2.setDuration(3000);

        ObjectAnimator mCircleAlphaAnimator = ObjectAnimator.ofFloat(iv1,
                "scaleX", new float[]{1.1f});
        mCircleAlphaAnimator.setDuration(3000);

        ObjectAnimator mCircleAlphaAnimator1 = ObjectAnimator.ofFloat(iv1,
                "scaleY", new float[]{1.1f});
        mCircleAlphaAnimator1.setDuration(3000);

        // ObjectAnimator drives the "FileSize" property through a setFileSize setter taking a
        // float, counting from the total down to 0.
        ObjectAnimator mCleanObjectAnimator = ObjectAnimator.ofFloat(mFileSizeView,
                "FileSize", new float[]{mTotalCleanSize, 0f});
        mCleanObjectAnimator.setStartDelay(200);
        mCleanObjectAnimator.setDuration(2800);

        mCleaningAnimatorSet.playTogether(mHaloAlphaAnimator,
                mHaloAlphaAnimator1, mHaloAlphaAnimator2, mCleanObjectAnimator,
                mCircleAlphaAnimator, mCircleAlphaAnimator1);
        mCleaningAnimatorSet.start();
    }

    private void startCleanFinishAnimationDelay(long delayTime) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startCleanFinishAnimation();
            }
        }, delayTime);
    }

    private void startCleanFinishAnimation() {
        CompleteView completeView = (CompleteView) root.findViewById(R.id.completeView1);
        ImageView iv2 = (ImageView) root.findViewById(R.id.cleaning_iv2);
        ImageView iv = (ImageView) root.findViewById(R.id.cleaning_iv);
        ImageView iv1 = (ImageView) root.findViewById(R.id.cleaning_iv1);
        BitsView bitsView = (BitsView) root.findViewById(R.id.BitsView);

        // Cancels the endless cleaning set. In finished-only mode it was never created and is
        // null.
        if (mCleaningAnimatorSet != null && mCleaningAnimatorSet.isRunning()) {
            mCleaningAnimatorSet.cancel();
            mCleaningAnimatorSet = null;
        }

        AnimatorSet mCleanFinishAnimatorSet = new AnimatorSet();

        // Stops spawning new bits; bits already in flight finish their paths at the stored alpha.
        bitsView.stopAutoExec();
        completeView.startExec(800);

        iv2.setVisibility(View.VISIBLE);
        iv2.setAlpha(0f);
        ObjectAnimator mCleanFinishAnimator = ObjectAnimator.ofFloat(iv2, "alpha", new float[]{
                0f, 1.0f
        });
        mCleanFinishAnimator.setDuration(800);
        mCleanFinishAnimator.setStartDelay(400);
        mCleanFinishAnimator.setInterpolator(new DecelerateInterpolator());

        mCleanSummary.setVisibility(View.VISIBLE);
        mCleanSummary.setAlpha(0f);
        ObjectAnimator mCleanSummaryAnimator = ObjectAnimator.ofFloat(mCleanSummary, "alpha",
                new float[]{
                        0f, 1.0f
                });
        mCleanSummaryAnimator.setDuration(300);
        mCleanSummaryAnimator.setStartDelay(300);
        mCleanSummaryAnimator.setInterpolator(new DecelerateInterpolator());
        // Only the cleaning mode has visible halos and a size view to fade out. The finished-only
        // mode hid them in onCreateView.
        if (mAction == ACTION_START_CLEAN) {
            ObjectAnimator mHaloAlphaAnimator = ObjectAnimator.ofFloat(iv, "alpha", new float[]{
                    1f, 0f
            });
            mHaloAlphaAnimator.setDuration(ANIM_TIME);

            ObjectAnimator mCircleAlphaAnimator = ObjectAnimator.ofFloat(iv1, "alpha",
                    new float[]{
                            1f, 0f
                    });
            mCircleAlphaAnimator.setDuration(ANIM_TIME);
            ObjectAnimator mCleaningLayoutAnimator = ObjectAnimator.ofFloat(mFileSizeView, "alpha",
                    new float[]{1.0f, 0f});
            mCleaningLayoutAnimator.setDuration(300);
            mCleaningLayoutAnimator.setInterpolator(new DecelerateInterpolator());

            mCleanFinishAnimatorSet.playTogether(mHaloAlphaAnimator, mCircleAlphaAnimator,
                    mCleanFinishAnimator, mCleanSummaryAnimator, mCleaningLayoutAnimator);
        } else {
            mCleanFinishAnimatorSet.playTogether(mCleanFinishAnimator, mCleanSummaryAnimator);
        }

        mCleanFinishAnimatorSet.start();
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // The target is null here; the fragment framework sets the fragment's view as the target,
        // fading in the root that starts at alpha 0.
        if (enter) {
            Animator animator = ObjectAnimator.ofFloat(null, "Alpha", new float[]{
                    0, 1.0f
            });
            animator.setDuration(500);
            animator.setStartDelay(400);
            animator.setInterpolator(new DecelerateInterpolator());
            return animator;
        }

        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    /**
     * After the delay, launches at once if CleanResultActivity is ready; otherwise it marks the
     * launch pending for the preload-finish callback.
     */
    public void startCleanResultActivity(long delayTime) {

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CleanResultActivity.isReady()) {
                    startCleanResultActivity();
                } else {
                    pendingForCleanResult = true;
                }
            }
        }, delayTime);
    }

    public void startCleanResultActivity() {
        // A detached fragment does nothing. A paused one records the launch so onResume can
        // complete it.
        if (!isDetached()) {
            if (!mIsOnPausing) {
                Intent intent = new Intent(mActivity, CleanResultActivity.class);
                intent.putExtra("clean_size", mTotalCleanSize);
                intent.putExtra("has_packages", false);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.push_up_in, android.R.anim.fade_out);
                // Finishes the host activity so this screen does not stay behind the result
                // screen.
                mActivity.finish();
                // Clears the deferred flag so a later onResume does not launch a second time.
                mNeedStartCleanResultActivityOnResume = false;
            } else {
                mNeedStartCleanResultActivityOnResume = true;
            }
        }

    }
}
