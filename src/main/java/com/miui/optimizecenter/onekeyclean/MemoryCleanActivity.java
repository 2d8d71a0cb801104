/*
 * Runs a one-tap memory clean shown as a dialog-like screen. onCreate takes a free-memory
 * snapshot, starts a clean task and an ad load, then plays an open animation and a delayed rocket
 * animation. A main-looper handler drives the timing: it animates the freed-memory count one
 * second after creation. When the rocket listener reports the shake end, the handler builds the
 * result view with either the loaded ad or a fallback feature card, then sets the finished title
 * mFinishTime later. Every started animator is kept in mPlayingSet so onDestroy can cancel it, and
 * recordFinishEvent logs one quit or stop event depending on whether the finished state was
 * reached.
 */
package com.miui.optimizecenter.onekeyclean;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.alterel.R;
import com.miui.optimizecenter.MainActivity;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.information.InfoBaseActivity;
import com.miui.optimizecenter.information.ui.AdCardHolder;
import com.miui.optimizecenter.onekeyclean.ui.RocketActions;
import com.miui.optimizecenter.onekeyclean.ui.SpeedRocketView;
import com.miui.optimizecenter.widget.RoundCornerFrameLayout;

import memoryclean.CleanConfigManager;
import memoryclean.MemoryCleanAdLoader;
import shortcut.NotificationHelper;
import shortcut.ShortcutManager;
import admodel.AdItem;
import admodel.AdModel;
import admodel.NativeAdModel;
import sysutils.MemoryInfo;
import sysutils.ShortcutHelper;
import interpolator.CubicBezierInterpolator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also handles clicks on the close and go buttons and listens for rocket actions; of the ad-item
 * callbacks, only removeModel does any work.
 */
public class MemoryCleanActivity extends InfoBaseActivity implements View.OnClickListener, RocketActions.RocketActionListener {

    /**
     * Message codes for mUiHandler: build the result view after the rocket shake, count the freed
     * size one second after creation, and switch to the finished title mFinishTime after the
     * result view.
     */
    private static final int MSG_RESULT_VIEW_ANIM = 1;
    private static final int MSG_MEMORY_SIZE_ANIM = 2;
    private static final int MSG_UPDATE_TITLE = 3;
    private static final String TAG = "MemoryCleanActivity";
    /**
     * Duration in ms of the open animation; the rocket start is posted with the same delay, so it
     * begins once the open animation's time has elapsed.
     */
    private static final int TIME_OPEN_DIALOG = 250;
    /**
     * Extra that the go button passes to MainActivity; its value also serves as the statistics
     * category in mCategory.
     */
    public static final String EXTRA_KEY_CHANNEL = "enter_homepage_way";
    public static final String EXTRA_VALUE_ENTER_WAY = "one_tap_clean";

    private ImageView mCloseView;
    private TextView mCleanedSizeView;
    private TextView mAvailableSizeView;
    private TextView mTitleView;
    private LinearLayout mSizePanel;
    private Handler mUiHandler;
    private FrameLayout mAdCardPanel;
    private SpeedRocketView mSpeedRocketView;
    private RoundCornerFrameLayout mContentViewGroup;
    /**
     * Read from CleanConfigManager in initData and handed to the rocket view in initView.
     */
    private int mRocketShakeTime;
    /**
     * Fixed to 300 ms in initData; it sets the length of the result animations and the delay
     * before the finished title.
     */
    private int mFinishTime;
    private int mSizeContainerTransY;
    private boolean isNeedToClean;
    private String mCategory;
    /**
     * Set only by onCleanFinished; recordFinishEvent uses it to choose between the quit and stop
     * events.
     */
    private boolean mIsCleanFinished;
    /**
     * Every animator started here is added so onDestroy can cancel any still running; nothing is
     * removed before then.
     */
    private ArrayList<Animator> mPlayingSet = new ArrayList<Animator>();
    /**
     * Free memory before the clean task starts; it is the baseline for the freed amount and for
     * the available-size text.
     */
    private int mPreFreeMemory;
    private AdModel mAdModel;
    private LayoutInflater mLayoutInflater;
    private View mAdCardView;
    private MemoryCleanAdLoader mMemoryCleanAdLoader;
    /**
     * Set by removeModel so onDestroy skips releasing the native ad.
     */
    private boolean isFeedBack = false;
    /**
     * Makes onRocketShakeEnd build the result view at most once.
     */
    private boolean isAnimated;
    /**
     * Makes recordFinishEvent log only once, even when both back press and onStop call it.
     */
    private boolean mFinishEventRecorded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 26 the orientation request is skipped; every other level locks the page to
        // portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.op_activity_one_key_clean);
        mUiHandler = new MemoryCleanHandler(Looper.getMainLooper(), this);
        initData();
        // Read before the clean task runs, so later free-memory reads minus this value give the
        // amount freed.
        mPreFreeMemory = MemoryInfo.getFreeMemory();
        // The task gets this activity and starts right away; the ad load begun in initData is
        // already in flight.
        OneKeyCleanTask oneKeyCleanTask = new OneKeyCleanTask(this);
        oneKeyCleanTask.execute();

        initView();
        // The rocket starts TIME_OPEN_DIALOG ms later; mSpeedRocketView exists by then because
        // initView runs first.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSpeedRocketView.startRocket();
            }
        }, TIME_OPEN_DIALOG);

        mSpeedRocketView.setRocketActionListener(this);
        // The freed-size count is scheduled independently of the rocket listener, one second after
        // creation.
        mUiHandler.sendEmptyMessageDelayed(MSG_MEMORY_SIZE_ANIM, 1000);
        // The size panel starts shifted down and invisible; startMemorySizeAnim or the result
        // animation brings it back.
        mSizePanel.setTranslationY(mSizeContainerTransY);
        mSizePanel.setAlpha(0);
        isAnimated = false;

        //埋点
        Intent intent = getIntent();
        HashMap<String, String> paramMap = new HashMap<>(1);
        // shortcut_status comes from the launching intent when present. Otherwise it is read from
        // ShortcutManager only when the shortcut feature is enabled, and if not, the event goes
        // out with an empty map.
        if (intent != null && intent.hasExtra("shortcut_status")) {
            int status = intent.getIntExtra("shortcut_status", -1);
            paramMap.put("shortcut_status", String.valueOf(status));
        } else if (ShortcutHelper.isEnabled(this, ShortcutHelper.FEATURE)) {
            paramMap.put("shortcut_status", String.valueOf(ShortcutManager.getInstance(this).getShortcutStatus()));
        }
        AlteRelStatHelper.recordCountEvent(mCategory, "click_onetapclean", paramMap);
    }

    @Override
    public void removeModel(AdItem adItem) {
        // Flags that the ad left through feedback before finishing, so onDestroy does not release
        // it.
        isFeedBack = true;
        finish();
    }

    @Override
    public void resetHotNews(AdItem adItem, List<AdItem> itemList, List<AdItem> oldItemList) {}

    @Override
    public void notifyAdapterDataSetChanged() {}

    /**
     * Holds the activity weakly so queued messages do not keep it alive; a message that arrives
     * after the activity has been collected is dropped.
     */
    private static class MemoryCleanHandler extends Handler {

        private WeakReference<MemoryCleanActivity> activityRef;

        public MemoryCleanHandler(Looper looper, MemoryCleanActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            MemoryCleanActivity activity = activityRef.get();
            switch (msg.what) {
                case MSG_RESULT_VIEW_ANIM:
                    activity.handleFinishCleaning();
                    break;
                case MSG_MEMORY_SIZE_ANIM:
                    activity.startMemorySizeAnim();
                    break;
                case MSG_UPDATE_TITLE:
                    activity.onCleanFinished();
                default:
                    break;
            }
        }
    }

    /**
     * processing memory animation and show ad.
     */
    public void handleFinishCleaning() {
        Resources resources = getResources();
        // True only when the loader gave a model and its layout inflated; mAdCardView is already
        // inflated when showAd runs.
        boolean isShowAd = initAdDataAndView();

        mSpeedRocketView.setIsLoadAd(isShowAd);
        if (!isShowAd) {
            showRecommendCard(resources);
        } else {
            showAd();
        }
        // The finished title appears when the result animations, which also last mFinishTime, end.
        mUiHandler.sendEmptyMessageDelayed(MSG_UPDATE_TITLE, mFinishTime);
        handleOtherViewAnim(isShowAd, resources);
    }

    private void showAd() {
        // The loader is told the ad is shown before the card is bound and added.
        if (mMemoryCleanAdLoader != null) {
            mMemoryCleanAdLoader.onAdShown();
        }
        mTitleView.setVisibility(View.VISIBLE);
        AdCardHolder adCardHolder = new AdCardHolder(mAdCardView);
        mAdCardView.setTag(adCardHolder);
        mAdModel.bindView(0, mAdCardView, this);
        mAdCardPanel.addView(mAdCardView);
        // Once the ad has a measured height, the listener resizes the content panel and slides the
        // ad in.
        mAdCardView.getViewTreeObserver().addOnGlobalLayoutListener(mAdViewGlobalLayoutListener);
        final int paddingRight = mAdCardView.getPaddingEnd();
        final int paddingLeft = mAdCardView.getPaddingStart();
        final int paddingBottom = mAdCardView.getPaddingBottom();
        // Drops the card's top padding and keeps its start, end and bottom padding.
        mAdCardView.setPadding(paddingLeft, 0, paddingRight, paddingBottom);
        HashMap<String, String> params = new HashMap<>();
        params.put("module", "adcard");
        AlteRelStatHelper.recordCountEvent(mCategory, "onetapclean_result_show", params);
    }

    private void handleOtherViewAnim(boolean isShowAd, Resources resources) {
        mCloseView.setVisibility(View.VISIBLE);
        // The close button drops from this offset while spinning, fading and scaling in.
        int rotationTransY = (int) resources.getDimension(R.dimen.onekey_clean_x_trans_y);
        int cleanedMarginTop = (int) resources.getDimension(R.dimen.onekey_clean_cleaned_margin_start);
        int cleanedMarginTopAfterViewAnim;
        // The cleaned-size panel's final top margin depends on whether an ad or the feature card
        // is shown.
        if (isShowAd) {
            cleanedMarginTopAfterViewAnim = (int) resources.getDimension(R.dimen.onekey_clean_cleaned_margin_ad_end);
        } else {
            cleanedMarginTopAfterViewAnim = (int) resources.getDimension(R.dimen.onekey_clean_cleaned_margin_card_end);
        }
        int availableMarginTop = (int) resources.getDimension(R.dimen.onekey_clean_available_margin_top);
        int alphaBegin = (int) mSizePanel.getAlpha();
        // The translation is reset so the animated top margin alone positions the panel.
        mSizePanel.setTranslationY(0);
        AnimatorSet animatorSet1 = new AnimatorSet();
        // ObjectAnimator resolves sizePanelMarginTop and availableMarginTop through the public
        // setters setSizePanelMarginTop and setAvailableMarginTop, so those methods must stay
        // public under these names.
        animatorSet1.playTogether(
                ObjectAnimator.ofFloat(mCloseView, "translationY", rotationTransY, 0),
                ObjectAnimator.ofFloat(mCloseView, "rotation", 0f, 360f),
                ObjectAnimator.ofFloat(mCloseView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(mCloseView, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(mCloseView, "scaleY", 0f, 1f),
                ObjectAnimator.ofFloat(mCleanedSizeView, "textSize", 14.7f, 12),
                ObjectAnimator.ofFloat(mAvailableSizeView, "textSize", 12, 10),
                ObjectAnimator.ofFloat(mSizePanel, "alpha", alphaBegin, 1f),
                ObjectAnimator.ofInt(this, "sizePanelMarginTop", cleanedMarginTop, cleanedMarginTopAfterViewAnim),
                ObjectAnimator.ofInt(this, "availableMarginTop", availableMarginTop, 0));
        animatorSet1.setDuration(mFinishTime);
        animatorSet1.setInterpolator(new CubicBezierInterpolator(0.4f, 0, 0.2f, 1));
        animatorSet1.start();
        mPlayingSet.add(animatorSet1);
    }

    public boolean initAdDataAndView() {
        if (mMemoryCleanAdLoader == null) {
            return false;
        }
        mAdModel = mMemoryCleanAdLoader.getAdModel();
        boolean result = false;
        if (mAdModel == null) {
            return result;
        }
        // Inflated without a parent; showAd adds it to mAdCardPanel later.
        mAdCardView = mLayoutInflater.inflate(mAdModel.getLayoutId(), null);
        if (mAdCardView != null) {
            result = true;
        }
        return result;
    }

    private void showRecommendCard(Resources resources) {
        mTitleView.setVisibility(View.GONE);
        mAdCardView = mLayoutInflater.inflate(R.layout.onekey_clean_finish_card_layout, null);
        mAdCardPanel.addView(mAdCardView);
        // Waits for a layout pass so the card has a real height before it slides in.
        mAdCardView.getViewTreeObserver().addOnGlobalLayoutListener(mCardGlobalLayoutListener);

        Button goButton = mAdCardView.findViewById(R.id.btn_go);
        // The go button leads to onClick's btn_go branch.
        goButton.setOnClickListener(this);
        // Shrinks the content panel from the full dialog height to the small height through
        // setContentHeight, over mFinishTime.
        ObjectAnimator contentHeightAnim = ObjectAnimator.ofInt(this, "contentHeight",
                (int) resources.getDimension(R.dimen.onekey_clean_dialog_height), (int)
                        resources.getDimension(R.dimen.onekey_clean_dialog_height_small));
        contentHeightAnim.setDuration(mFinishTime);
        contentHeightAnim.setInterpolator(new CubicBezierInterpolator(0.4f, 0, 0.2f, 1));
        contentHeightAnim.start();
        mPlayingSet.add(contentHeightAnim);
        HashMap<String, String> params = new HashMap<>();
        params.put("module", "featurecard");
        AlteRelStatHelper.recordCountEvent(mCategory, "onetapclean_result_show", params);
    }

    /**
     * when no ad, ad card view layout listener.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mCardGlobalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Without the content panel nothing is animated; otherwise the card slides in
                    // using the height from this layout pass.
                    if (mContentViewGroup == null) {
                        return;
                    }
                    if (mContentViewGroup.getViewTreeObserver() != null) {
                        mContentViewGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    startCardAnimation(mAdCardView);
                }
            };

    /**
     * when ad view layout listener
     */
    private ViewTreeObserver.OnGlobalLayoutListener mAdViewGlobalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on the first call, so the resize and slide run only once.
                    if (mAdCardView != null && mAdCardView.getViewTreeObserver() != null) {
                        mAdCardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    if (mAdCardView == null) {
                        return;
                    }
                    int adMarginTop = (int) getResources().getDimension(R.dimen.onekey_clean_ad_margin_top);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContentViewGroup.getLayoutParams();
                    // The panel height becomes the ad top margin plus the measured ad height; for
                    // example, 40 + 300 gives 340 px.
                    layoutParams.height = adMarginTop + mAdCardView.getHeight();
                    mContentViewGroup.setLayoutParams(layoutParams);
                    startAdAnimation(mAdCardView);
                }
            };

    /**
     * start ad card view animation
     * @param view ad card view.
     */
    private void startCardAnimation(View view) {
        // Clears the panel padding, puts the card one full height below its slot, and slides it up
        // over 150 ms after a 150 ms delay.
        mAdCardPanel.setPadding(0, 0, 0, 0);
        float cardViewTransYMax = view.getHeight();
        view.setTranslationY(cardViewTransYMax);
        ObjectAnimator adAnim = ObjectAnimator.ofFloat(view, "translationY", cardViewTransYMax, 0);
        adAnim.setDuration(150);
        adAnim.setInterpolator(new CubicBezierInterpolator(0.4f, 0, 0.2f, 1));
        adAnim.setStartDelay(150);
        adAnim.start();
        mPlayingSet.add(adAnim);
    }

    /**
     * Same slide-in as startCardAnimation, but it leaves the panel padding as it is.
     */
    private void startAdAnimation(View view) {
        float cardViewTransYMax = view.getHeight();
        view.setTranslationY(cardViewTransYMax);
        ObjectAnimator adViewAnim = ObjectAnimator.ofFloat(view, "translationY", cardViewTransYMax, 0);
        adViewAnim.setDuration(150);
        adViewAnim.setStartDelay(150);
        adViewAnim.setInterpolator(new CubicBezierInterpolator(0.4f, 0, 0.2f, 1));
        adViewAnim.start();
        mPlayingSet.add(adViewAnim);
    }

    private void setCleanedViewSize(int value) {
        // The value goes through formatMemory before being placed in the string resource.
        String cleanedString = getString(R.string.onekeyclean_boost_cleaned, formatMemory(value));
        mCleanedSizeView.setText(cleanedString);
    }

    private void setAvailableSize(int memory) {
        String availableSize = getString(R.string.onekeyclean_boost_available, formatMemory(memory));
        mAvailableSizeView.setText(availableSize);
    }

    /**
     * Requires initData and the mPreFreeMemory snapshot to have run: it seeds the texts with the
     * pre-clean free memory and zero cleaned.
     */
    private void initView() {
        mTitleView = findViewById(R.id.tv_title);
        mCleanedSizeView = findViewById(R.id.tv_cleaned_size);
        mAvailableSizeView = findViewById(R.id.tv_available_size);
        mCloseView = findViewById(R.id.iv_close);
        mSpeedRocketView = findViewById(R.id.speed_rocket_view);
        mContentViewGroup = findViewById(R.id.content_panel);
        mSizePanel = findViewById(R.id.custom_panel);
        mCloseView.setOnClickListener(this);
        // The open-dialog animation waits for the first layout, when the content panel height is
        // known.
        mContentViewGroup.getViewTreeObserver().addOnGlobalLayoutListener(mMainGlobalLayoutListener);
        mAdCardPanel = findViewById(R.id.ad_card_panel);
        mTitleView.setText(R.string.onekeyclean_boosting_title);
        // The shake time is handed over before the delayed startRocket runs.
        mSpeedRocketView.setRocketShakeTime(mRocketShakeTime);
        setAvailableSize(mPreFreeMemory);
        setCleanedViewSize(0);
    }

    /**
     * Must run before initView, which reads mRocketShakeTime and mLayoutInflater; it also starts
     * the ad load so the load can progress while the rocket plays.
     */
    private void initData() {
        isNeedToClean = false;
        mSizeContainerTransY = (int) (getResources().getDimension(R.dimen.onekey_clean_size_container_y));
        mFinishTime = 300;
        mCategory = EXTRA_VALUE_ENTER_WAY;
        mIsCleanFinished = false;
        mRocketShakeTime = CleanConfigManager.getInstance(this).getRocketShakeTime();
        mLayoutInflater = getLayoutInflater();
        // handleFinishCleaning later asks this loader for a model.
        mMemoryCleanAdLoader = new MemoryCleanAdLoader(this, null);
        mMemoryCleanAdLoader.loadAd();
    }

    public void startMemorySizeAnim() {
        // The freed amount is clamped at zero. For example, 1000 before and 1300 now gives 300;
        // with a threshold of 200 the panel slides in, cleaned counts 0 to 300 and available
        // counts 1000 to 1300.
        int value = MemoryInfo.getFreeMemory() - mPreFreeMemory;
        if (value <= 0) {
            value = 0;
        }
        // Strictly greater: a freed amount equal to the threshold shows only the no-trash tip.
        isNeedToClean = value > CleanConfigManager.getInstance(this).getCleanThreshold();
        if (isNeedToClean) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(mSizePanel, "translationY", mSizeContainerTransY, 0),
                    ObjectAnimator.ofFloat(mSizePanel, "alpha", 0f, 1f));
            animatorSet.setDuration(200);
            animatorSet.start();
            mPlayingSet.add(animatorSet);
            ValueAnimator anim = ValueAnimator.ofInt(0, value);
            // The count lasts 200 ms plus the rocket shake time and starts after a 100 ms delay.
            anim.setDuration(200 + mSpeedRocketView.getRocketShakeTime());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = ((int) animation.getAnimatedValue());
                    setCleanedViewSize(value);
                    setAvailableSize(mPreFreeMemory + value);
                }
            });
            anim.setStartDelay(100);
            anim.start();
            mPlayingSet.add(anim);
        } else {
            mCleanedSizeView.setText(R.string.memory_clean_no_trash_tip);
        }
    }

    /**
     * Called by ObjectAnimator for the sizePanelMarginTop property; the cast requires the panel's
     * parent to be a FrameLayout.
     */
    public void setSizePanelMarginTop(int top) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSizePanel.getLayoutParams();
        layoutParams.topMargin = top;
        mSizePanel.setLayoutParams(layoutParams);
    }

    /**
     * Target of the availableMarginTop property; the cast requires a LinearLayout parent.
     */
    public void setAvailableMarginTop(int top) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mAvailableSizeView.getLayoutParams();
        layoutParams.topMargin = top;
        mAvailableSizeView.setLayoutParams(layoutParams);
    }

    private ViewTreeObserver.OnGlobalLayoutListener mMainGlobalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mContentViewGroup != null) {
                        if (mContentViewGroup.getViewTreeObserver() != null) {
                            // Removed at once, so the open animation plays only for the first
                            // layout.
                            mContentViewGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        startOpenDialogAnim();
                    }
                }
            };

    /**
     * dialog open animation.
     */
    private void startOpenDialogAnim() {
        // The rocket view rises from one full panel height below while the panel scales and fades
        // in over TIME_OPEN_DIALOG.
        int height = mContentViewGroup.getHeight();
        mContentViewGroup.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(mContentViewGroup, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(mContentViewGroup, "scaleY", 0f, 1f),
                ObjectAnimator.ofFloat(mContentViewGroup, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(mTitleView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(mSpeedRocketView, "translationY", height, 0));
        animatorSet.setDuration(TIME_OPEN_DIALOG);
        animatorSet.setInterpolator(new CubicBezierInterpolator(0.4f, 0, 0.2f, 1));
        animatorSet.start();
        mPlayingSet.add(animatorSet);
    }

    /**
     * Target of the contentHeight property animated by showRecommendCard.
     */
    public void setContentHeight(int value) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContentViewGroup.getLayoutParams();
        layoutParams.height = value;
        mContentViewGroup.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.btn_go:
                // Opens MainActivity with the entry extra, records the go event, then closes this
                // page.
                goCleanerMainActivity();
                AlteRelStatHelper.recordCountEvent(mCategory, "onetapclean_result_go");
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * pass which way when jump to home page.
     */
    private void goCleanerMainActivity() {
        Intent main = new Intent(this, MainActivity.class);
        main.putExtra(EXTRA_KEY_CHANNEL, EXTRA_VALUE_ENTER_WAY);
        startActivity(main);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Records the quit or stop event first, then finishes the page 50 ms after it stops.
        recordFinishEvent();
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 50);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending rocket start, messages and finish post so none of them run after
        // destruction.
        mUiHandler.removeCallbacksAndMessages(null);
        // The native ad is released unless removeModel already marked it as removed through
        // feedback.
        if (!isFeedBack && mAdModel != null && mAdModel instanceof NativeAdModel) {
            ((NativeAdModel)mAdModel).releaseAd();
        }
        // Cancels every animator started on this page, whether or not it is still running.
        for (Animator animator : mPlayingSet) {
            if (animator != null) {
                animator.cancel();
            }
        }
        mPlayingSet.clear();
        NotificationHelper.update(this, -1);
    }

    @Override
    public void onBackPressed() {
        // Recorded before super finishes the page; the flag keeps the later onStop from logging
        // again.
        recordFinishEvent();
        super.onBackPressed();
    }

    /**
     * Records whether the page was left after or before cleaning finished.
     */
    private void recordFinishEvent() {
        if (mFinishEventRecorded) {
            return;
        }
        mFinishEventRecorded = true;
        // Finished means onCleanFinished ran; leaving before that counts as a stop.
        if (mIsCleanFinished) {
            AlteRelStatHelper.recordCountEvent(mCategory, "onetapclean_result_quit");
        } else {
            AlteRelStatHelper.recordCountEvent(mCategory, "onetapclean_stop");
        }
    }

    public void onCleanFinished() {
        mIsCleanFinished = true;
        mTitleView.setText(R.string.onekeyclean_boosted_title);
        AlteRelStatHelper.recordCountEvent(mCategory, "onetapclean_finished");
    }

    /**
     * Converse memory to short string.
     * @param bytes memory size in MB.
     * @return short string.
     */
    public String formatMemory(long bytes) {
        Resources res = getResources();
        // Values below 1024 use the M string unchanged. From 1024 up they are divided by 1024:
        // 2048 gives 2.0, which prints as "2", and 1536 gives 1.5, which prints as "1.5".
        if (bytes < 1024) { // M
            return res.getString(R.string.one_tap_clean_M, bytes);
        } else {
            float gb = bytes / 1024.0f;
            String fmt = (gb == (int) gb ? "%.0f" : "%.1f");
            return res.getString(R.string.one_tap_clean_GB, String.format(fmt, gb));
        }
    }

    @Override
    public void onRocketShakeEnd() {
        // The rocket view may report the shake end more than once; only the first report builds
        // the result view.
        if (!isAnimated) {
            mUiHandler.sendEmptyMessage(MSG_RESULT_VIEW_ANIM);
            isAnimated = true;
        }
    }
}
