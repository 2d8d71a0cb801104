/*
 * Runs the one-tap clean screen. onCreate records free memory, starts the background clean, builds
 * the views and, one second later, animates the freed amount. When the rocket reports its ascent,
 * the result phase begins once. It shows a pending ad card if one can be inflated, otherwise a
 * finish card, and animates the header. After the header animation's duration it marks the clean
 * finished. Every animator is kept in a list so onDestroy can cancel it. Exit statistics are
 * recorded once, depending on whether the finished state was reached.
 */
package com.miui.optimizecenter.memoryclean;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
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
import com.miui.optimizecenter.interpolator.BezierInterpolator;
import com.miui.optimizecenter.information.BaseRestartActivity;
import com.miui.optimizecenter.information.card.AdInfo;
import com.miui.optimizecenter.information.card.CardModel;
import com.miui.optimizecenter.information.card.SimpleCard;
import com.miui.optimizecenter.information.ui.SimpleViewHolder;
import com.miui.optimizecenter.onetapclean.OneTapAdLoader;
import com.miui.optimizecenter.onetapclean.OneTapPrefs;
import com.miui.optimizecenter.onekeyclean.shortcut.ShortcutHelper;
import com.miui.optimizecenter.onekeyclean.shortcut.ShortcutStatusPrefs;
import com.miui.optimizecenter.onekeyclean.ui.RocketAnimator;
import com.miui.optimizecenter.onekeyclean.ui.SpeedRocketView;
import com.miui.optimizecenter.util.AndroidUtils;
import com.miui.optimizecenter.util.ActivityLaunchUtil;
import com.miui.optimizecenter.widget.RoundCornerFrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OneKeyCleanActivity extends BaseRestartActivity implements View.OnClickListener, RocketAnimator.RocketListener {
    /**
     * Message codes dispatched by OneKeyCleanHandler to loadCleanResult, animateCleanedMemory and
     * onCleanFinished.
     */
    private static final int MSG_LOAD_AD = 1;
    private static final int MSG_ANIMATE_CLEANED_SIZE = 2;
    private static final int MSG_LOAD_CARD_FINISHED = 3;
    /**
     * Delay after onCreate before the freed amount is measured and animated.
     */
    private static final long LAUNCH_MSG_DELAY = 1000L;
    /**
     * Start and end text sizes that animateHeaderChange shrinks the cleaned and available labels
     * between.
     */
    private static final float ONEKEY_TITLE_TEXTSIZE_START = 14.7f;
    private static final float ONEKEY_TITLE_TEXTSIZE_END = 12f;
    private static final float ONEKEY_AVAILABLE_TEXTSIZE_START = 12f;
    private static final float ONEKEY_AVAILABLE_TEXTSIZE_END = 10f;

    /**
     * Free memory in MB when the screen opened. animateCleanedMemory subtracts it from the current
     * free memory.
     */
    int initialMemory;
    RoundCornerFrameLayout contentPanel;
    private LinearLayout customPanel;
    private TextView cleanedSizeText;
    private TextView availableSizeText;
    SpeedRocketView rocketView;
    private AdInfo adInfo;
    private TextView titleText;
    private ImageView closeButton;
    View cardView;
    private FrameLayout adCardPanel;
    /**
     * Makes onAscendStart send MSG_LOAD_AD only on its first call.
     */
    private boolean adLoadStarted;
    private int animDuration;
    private LayoutInflater layoutInflater;
    private Handler handler;
    private OneTapAdLoader adLoader;
    private String statSource;
    /**
     * Set by onCleanFinished. recordExitEvent uses it to choose between the quit and stop events.
     */
    private boolean finished;
    private boolean shouldAnimateClean;
    /**
     * Vertical offset the custom panel starts from before it slides to 0.
     */
    private int panelOffsetY;
    private int rocketShakeTime;
    /**
     * Every animator started here is added so onDestroy can cancel it.
     */
    private ArrayList<Animator> animators = new ArrayList<>();

    /**
     * Holds the activity through a WeakReference, so a queued message does not keep it strongly
     * reachable. Messages that arrive after it is collected are dropped.
     */
    private static class OneKeyCleanHandler extends Handler {
        private WeakReference<OneKeyCleanActivity> activityRef;

        public OneKeyCleanHandler(Looper looper, OneKeyCleanActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }

            OneKeyCleanActivity activity = activityRef.get();
            switch (msg.what) {
                case MSG_LOAD_AD:
                    activity.loadCleanResult();
                    break;
                case MSG_ANIMATE_CLEANED_SIZE:
                    activity.animateCleanedMemory();
                    break;
                case MSG_LOAD_CARD_FINISHED:
                    activity.onCleanFinished();
                    break;
            }
        }
    }

    @Override
    public void notifyAdapterDataSetChanged() {
    }

    /**
     * Sets modelRemoved, so onDestroy does not refresh the ad card, and closes the screen.
     */
    public void removeModel(CardModel model) {
        modelRemoved = true;
        finish();
    }

    /**
     * Cards of the advert package are removed the same way.
     */
    public void removeModel(advert.CardModel model) {
        modelRemoved = true;
        finish();
    }

    public void resetHotNews(CardModel model, List originalHot, List newHot) {
    }

    /**
     * contentLayoutListener is registered on the content panel in initView. The other two are
     * registered on the card view in showAdCard and showFinishCard.
     */
    private ViewTreeObserver.OnGlobalLayoutListener adCardLayoutListener = new AdLayoutListener(this);
    private ViewTreeObserver.OnGlobalLayoutListener contentLayoutListener = new ReadyLayoutListener(this);
    private ViewTreeObserver.OnGlobalLayoutListener finishCardLayoutListener = new ContentLayoutListener(this);

    /**
     * While false, onDestroy refreshes a SimpleCard ad.
     */
    private boolean modelRemoved = false;
    /**
     * Guards recordExitEvent, which both onBackPressed and onStop call.
     */
    private boolean exitRecorded = false;

    /**
     * Reads the panel height before showing it and uses it as the rocket's start offset. For a 600
     * px panel, the rocket rises from 600 px to 0 while the panel scales and fades in over 250 ms.
     */
    final void animateContentPanelIn() {
        int animateOffset = contentPanel.getHeight();
        contentPanel.setVisibility(View.VISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator background1 = ObjectAnimator.ofFloat(contentPanel, "scaleX", 0, 1);
        ObjectAnimator background2 = ObjectAnimator.ofFloat(contentPanel, "scaleY", 0, 1);
        ObjectAnimator background3 = ObjectAnimator.ofFloat(contentPanel, "alpha", 0, 1);
        ObjectAnimator text = ObjectAnimator.ofFloat(titleText, "alpha", 0, 1);
        ObjectAnimator rocket = ObjectAnimator.ofFloat(rocketView, "translationY", animateOffset, 0);
        animatorSet.playTogether(background1, background2, background3, text, rocket);
        animatorSet.setDuration(250);
        TimeInterpolator timeInterpolator = new BezierInterpolator(0.4f, 0.f, 0.2f, 1f);
        animatorSet.setInterpolator(timeInterpolator);
        animatorSet.start();

        animators.add(animatorSet);
    }

    /**
     * Removes the panel padding, then slides the view up by its own height. The start translation
     * is set at once so the view waits at that offset during the 150 ms start delay.
     */
    final void animateAdPanelIn(View v) {
        adCardPanel.setPadding(0, 0, 0, 0);
        int animateOffset = v.getHeight();
        v.setTranslationY(animateOffset);
        ObjectAnimator loadPanlAnimatot = ObjectAnimator.ofFloat(v, "translationY", animateOffset, 0);
        loadPanlAnimatot.setDuration(150);
        TimeInterpolator loadPanelInterpolator = new BezierInterpolator(0.4f, 0.f, 0.2f, 1f);
        loadPanlAnimatot.setInterpolator(loadPanelInterpolator);
        loadPanlAnimatot.setStartDelay(150);
        loadPanlAnimatot.start();

        animators.add(loadPanlAnimatot);
    }

    /**
     * Returns true only when a loader exists, a pending ad is consumed and its layout inflates.
     * adInfo and cardView are set along the way.
     */
    public boolean tryInflateAd() {
        if (adLoader == null) {
            return false;
        }

        adInfo = adLoader.consumePendingAd();
        if (adInfo == null) {
            return false;
        }

        cardView = layoutInflater.inflate(adInfo.getLayoutId(), null);
        if (cardView == null) {
            return false;
        }
        return true;
    }

    /**
     * Same slide-up as animateAdPanelIn, without changing the panel padding.
     */
    void animateCardIn(View currentView) {
        float height = currentView.getHeight();
        currentView.setTranslationY(height);
        ObjectAnimator animator = ObjectAnimator.ofFloat(currentView, "translationY", height, 0);
        animator.setDuration(150);
        animator.setStartDelay(150);
        animator.setInterpolator(new BezierInterpolator(0.4f, 0.f, 0.2f, 1f));
        animator.start();
        animators.add(animator);
    }

    /**
     * Inflates first so the rocket is told whether an ad will show. MSG_LOAD_CARD_FINISHED is sent
     * after animDuration (300 ms), which matches the header animation started here.
     */
    public void loadCleanResult() {
        Resources res = getResources();
        boolean loadad = tryInflateAd();
        rocketView.setIsLoadAd(loadad);
        if (!loadad) {
            showFinishCard(res);
        } else {
            showAdCard();
        }

        handler.sendEmptyMessageDelayed(MSG_LOAD_CARD_FINISHED, animDuration);
        animateHeaderChange(loadad, res);
    }

    public void onCleanFinished() {
        finished = true;
        titleText.setText(R.string.onekeyclean_boosted_title);
        AlteRelStatHelper.recordCountEvent(statSource, "onetapclean_finished");
    }

    /**
     * The freed amount is current free memory minus the baseline, clamped at 0. With a baseline of
     * 1500 and 1820 free now, it is 320. The panel animates only if this strictly exceeds the
     * minimum in OneTapPrefs; otherwise the no-trash tip is shown.
     */
    public void animateCleanedMemory() {
        int cleanedSize = AndroidUtils.getFreeMemoryMb() - initialMemory;
        if (cleanedSize <= 0) {
            cleanedSize = 0;
        }

        OneTapPrefs prefs = OneTapPrefs.getInstance(this);
        shouldAnimateClean = cleanedSize > prefs.getMinCleanedSize();
        if (shouldAnimateClean) {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator createAnimatorObjectOffset = ObjectAnimator.ofFloat(customPanel, "translationY", panelOffsetY, 0);
            ObjectAnimator createAnimatorObjectOffsetAlpha = ObjectAnimator.ofFloat(customPanel, "alpha", 0, 1);
            animatorSet.playTogether(createAnimatorObjectOffset, createAnimatorObjectOffsetAlpha);
            animatorSet.setDuration(200);
            animatorSet.start();
            animators.add(animatorSet);

            // Counts from 0 to the freed size over the rocket's shake time plus 200 ms, after a
            // 100 ms delay. Updates go to HeightAnimatorListener.
            ValueAnimator cleanedHeightAnimator = ValueAnimator.ofInt(0, cleanedSize);
            cleanedHeightAnimator.setDuration(rocketView.getRocketShakeTime() + 200);
            cleanedHeightAnimator.addUpdateListener(new HeightAnimatorListener(this));
            cleanedHeightAnimator.setStartDelay(100);
            cleanedHeightAnimator.start();
            animators.add(cleanedHeightAnimator);
        } else {
            cleanedSizeText.setText(R.string.memory_clean_no_trash_tip);
        }
    }

    /**
     * The close button drops in while spinning and growing. Both labels shrink, and the two margin
     * properties move through setSizePanelMarginTop and setAvailableMarginTop. Those names must
     * keep matching the property strings.
     */
    private void animateHeaderChange(boolean loadad, Resources res) {
        closeButton.setVisibility(View.VISIBLE);

        int closeButtonY = (int) res.getDimension(R.dimen.onekey_clean_x_trans_y);
        int cleanedStart = (int) res.getDimension(R.dimen.onekey_clean_cleaned_margin_start);
        int cleanedEnd;
        // The cleaned label's final margin depends on whether the ad card or the finish card is
        // below it.
        if (loadad) {
            cleanedEnd = (int) res.getDimension(R.dimen.onekey_clean_cleaned_margin_ad_end);
        } else {
            cleanedEnd = (int) res.getDimension(R.dimen.onekey_clean_cleaned_margin_card_end);
        }

        int availableStart = (int) res.getDimension(R.dimen.onekey_clean_available_margin_top);
        int availableEnd = 0;
        // The float alpha is cast to int, so a fully shown panel gives 1 and a partly faded one
        // gives 0.
        int rocketAlpha = (int) customPanel.getAlpha();
        int rocketOffset = 0;

        // Snaps the custom panel to its resting position before the header animation begins.
        customPanel.setTranslationY(rocketOffset);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(closeButton, "translationY", closeButtonY, 0);
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(closeButton, "rotation", 0, 360);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(closeButton, "alpha", 0, 1);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(closeButton, "scaleX", 0, 1);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(closeButton, "scaleY", 0, 1);
        ObjectAnimator titleSizeAnimator = ObjectAnimator.ofFloat(cleanedSizeText, "textSize", ONEKEY_TITLE_TEXTSIZE_START, ONEKEY_TITLE_TEXTSIZE_END);
        ObjectAnimator availableSizeAnimator = ObjectAnimator.ofFloat(availableSizeText, "textSize", ONEKEY_AVAILABLE_TEXTSIZE_START, ONEKEY_AVAILABLE_TEXTSIZE_END);
        ObjectAnimator aLphaAnimator = ObjectAnimator.ofFloat(customPanel, "alpha", rocketAlpha, 1);
        ObjectAnimator sizePanelAnimator = ObjectAnimator.ofInt(this, "sizePanelMarginTop", cleanedStart, cleanedEnd);
        ObjectAnimator modePanelAnimator = ObjectAnimator.ofInt(this, "availableMarginTop", availableStart, availableEnd);
        animatorSet.playTogether(translationYAnimator, rotationAnimator, alphaAnimator, scaleXAnimator, scaleYAnimator, titleSizeAnimator, availableSizeAnimator, aLphaAnimator, sizePanelAnimator, modePanelAnimator);
        animatorSet.setDuration(animDuration);
        TimeInterpolator timeInterpolator = new BezierInterpolator(0.4f, 0.f, 0.2f, 1f);
        animatorSet.setInterpolator(timeInterpolator);
        animatorSet.start();

        animators.add(animatorSet);
    }

    /**
     * The ad load starts here, well before the rocket ascends, so an ad may be pending by the time
     * tryInflateAd runs.
     */
    private void initData() {
        shouldAnimateClean = false;
        panelOffsetY = (int) getResources().getDimension(R.dimen.onekey_clean_size_container_y);
        animDuration = 300;
        statSource = "one_tap_clean";
        finished = false;
        rocketShakeTime = OneTapPrefs.getInstance(this).getCleanTime();
        layoutInflater = getLayoutInflater();
        adLoader = new OneTapAdLoader(this, null);
        adLoader.loadAd();
    }

    /**
     * Needs rocketShakeTime from initData and initialMemory from onCreate, so it must run after
     * both. The labels start at the launch free memory and 0 cleaned.
     */
    private void initView() {
        titleText = findViewById(R.id.tv_title);
        cleanedSizeText = findViewById(R.id.tv_cleaned_size);
        availableSizeText = findViewById(R.id.tv_available_size);
        closeButton = findViewById(R.id.iv_close);
        rocketView = findViewById(R.id.speed_rocket_view);
        contentPanel = findViewById(R.id.content_panel);
        customPanel = findViewById(R.id.custom_panel);
        closeButton.setOnClickListener(this);
        contentPanel.getViewTreeObserver().addOnGlobalLayoutListener(contentLayoutListener);

        adCardPanel = findViewById(R.id.ad_card_panel);
        titleText.setText(R.string.onekeyclean_boosting_title);
        rocketView.setRocketShakeTime(rocketShakeTime);
        showAvailableSize(initialMemory);
        showCleanedSize(0);
    }

    /**
     * The orientation lock is skipped only on API level 26. initialMemory is read before
     * cleanInBackground, so the baseline comes before the clean runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.op_activity_one_key_clean);
        handler = new OneKeyCleanHandler(Looper.getMainLooper(), this);
        initData();
        initialMemory = AndroidUtils.getFreeMemoryMb();
        new MemoryCleanUtil(this).cleanInBackground();
        initView();
        handler.postDelayed(new ClearRunnable(this), 250);
        rocketView.setRocketActionListener(this);
        handler.sendEmptyMessageDelayed(MSG_ANIMATE_CLEANED_SIZE, LAUNCH_MSG_DELAY);
        customPanel.setTranslationY(panelOffsetY);
        customPanel.setAlpha(0);
        adLoadStarted = false;
        Intent intent = getIntent();
        HashMap<String, String> otherParams = new HashMap<>(1);
        // The shortcut status comes from the intent extra (-1 if its value is missing). Otherwise,
        // on a launcher referral, it comes from ShortcutStatusPrefs. In any other case the event
        // has no extra parameter.
        if (intent != null && intent.hasExtra("shortcut_status")) {
            otherParams.put("shortcut_status", String.valueOf(intent.getIntExtra("shortcut_status", -1)));
        } else if (ActivityLaunchUtil.isReferredBy(this, ActivityLaunchUtil.LAUNCHER_PACKAGES)) {
            ShortcutStatusPrefs prefs = ShortcutStatusPrefs.getInstance(this);
            otherParams.put("shortcut_status", String.valueOf(prefs.getAlteRelStatus()));
        }
        AlteRelStatHelper.recordCountEvent(statSource, "click_onetapclean", otherParams);
    }

    @Override
    public void onBackPressed() {
        recordExitEvent();
        super.onBackPressed();
    }

    /**
     * Drops all pending messages and posted Runnables, refreshes a SimpleCard ad unless a model
     * was removed, and cancels every tracked animator.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (!modelRemoved && adInfo != null && adInfo instanceof SimpleCard) {
            ((SimpleCard) adInfo).refresh();
        }
        for (Animator animator : animators) {
            if (animator != null) {
                animator.cancel();
            }
        }
        animators.clear();
        ShortcutHelper.updateStatusShortcut(this, -1);
    }

    /**
     * Records the exit, then posts FinishRunnable 50 ms later.
     */
    @Override
    protected void onStop() {
        super.onStop();
        recordExitEvent();
        handler.postDelayed(new FinishRunnable(this), 50);
    }

    /**
     * btn_go exists only on the finish card. iv_close is the header close button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go:
                launchMainActivity();
                AlteRelStatHelper.recordCountEvent(statSource, "onetapclean_result_go");
                finish();
                break;
            case R.id.iv_close:
                finish();
                break;
        }
    }

    /**
     * The loader is released because its ad has already been consumed. The holder is set as the
     * tag before bindView, and the card's top padding is zeroed.
     */
    private void showAdCard() {
        if (adLoader != null) {
            adLoader.release();
        }
        titleText.setVisibility(View.VISIBLE);
        SimpleViewHolder holder = new SimpleViewHolder(cardView);
        cardView.setTag(holder);
        adInfo.bindView(0, cardView, this);
        adCardPanel.addView(cardView);
        cardView.getViewTreeObserver().addOnGlobalLayoutListener(adCardLayoutListener);
        cardView.setPadding(cardView.getPaddingStart(), 0, cardView.getPaddingEnd(), cardView.getPaddingBottom());
        HashMap<String, String> params = new HashMap<>();
        params.put("module", "adcard");
        AlteRelStatHelper.recordCountEvent(statSource, "onetapclean_result_show", params);
    }

    /**
     * size is in MB. Values below 1024 are shown as MB. Larger values are shown as GB with no
     * decimals when whole, otherwise one decimal: 2048 gives "2", 1536 gives "1.5", and 1100 gives
     * "1.1".
     */
    public String formatSize(long size) {
        Resources res = getResources();
        if (size < 1024) {
            return res.getString(R.string.one_tap_clean_M, size);
        } else {
            float sgb = size / 1024f;
            return res.getString(R.string.one_tap_clean_GB, (int) (sgb) == sgb ? String.format("%.0f", sgb) : String.format("%.1f", sgb));
        }
    }

    void showAvailableSize(int availableSize) {
        String text = getString(R.string.onekeyclean_boost_available, formatSize(availableSize));
        availableSizeText.setText(text);
    }

    void showCleanedSize(int cleanedSize) {
        String text = getString(R.string.onekeyclean_boost_cleaned, formatSize(cleanedSize));
        cleanedSizeText.setText(text);
    }

    /**
     * The rocket can report more than one ascent; only the first starts the result phase.
     */
    @Override
    public void onAscendStart() {
        if (!adLoadStarted) {
            handler.sendEmptyMessage(MSG_LOAD_AD);
            adLoadStarted = true;
        }
    }

    /**
     * The "contentHeight" property that showFinishCard animates: the height of the content panel.
     */
    public void setContentHeight(int height) {
        android.view.ViewGroup.LayoutParams params = contentPanel.getLayoutParams();
        params.height = height;
        // Writing the changed params back is what makes the view lay out again at the new height.
        contentPanel.setLayoutParams(params);
    }

    /**
     * The "sizePanelMarginTop" property that animateHeaderChange animates: the cleaned text's top margin.
     */
    public void setSizePanelMarginTop(int margin) {
        android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams) cleanedSizeText.getLayoutParams();
        params.topMargin = margin;
        cleanedSizeText.setLayoutParams(params);
    }

    /**
     * The "availableMarginTop" property that animateHeaderChange animates: the available text's top margin.
     */
    public void setAvailableMarginTop(int margin) {
        android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams) availableSizeText.getLayoutParams();
        params.topMargin = margin;
        availableSizeText.setLayoutParams(params);
    }

    /**
     * Hides the title, inflates the finish card, wires its go button, and shrinks the content
     * panel from the dialog height to the small height over animDuration.
     */
    private void showFinishCard(Resources res) {
        titleText.setVisibility(View.GONE);
        cardView = layoutInflater.inflate(R.layout.onekey_clean_finish_card_layout, null);
        adCardPanel.addView(cardView);
        cardView.getViewTreeObserver().addOnGlobalLayoutListener(finishCardLayoutListener);
        Button goButton = cardView.findViewById(R.id.btn_go);
        goButton.setOnClickListener(this);
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(this, "contentHeight", (int) res.getDimension(R.dimen.onekey_clean_dialog_height),
                (int) res.getDimension(R.dimen.onekey_clean_dialog_height_small));
        objectAnimator.setDuration(animDuration);
        TimeInterpolator timeInterpolator = new BezierInterpolator(0.4f, 0.f, 0.2f, 1f);
        objectAnimator.setInterpolator(timeInterpolator);
        objectAnimator.start();
        animators.add(objectAnimator);
        HashMap<String, String> params = new HashMap<>();
        params.put("module", "featurecard");
        AlteRelStatHelper.recordCountEvent(statSource, "onetapclean_result_show", params);
    }

    /**
     * The extra tells MainActivity that it was entered from one-tap clean.
     */
    private void launchMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("enter_homepage_way", "one_tap_clean");
        startActivity(intent);
    }

    /**
     * Records only once. A finished clean gives the result_quit event, and an interrupted one
     * gives the stop event.
     */
    private void recordExitEvent() {
        if (exitRecorded) {
            return;
        }
        exitRecorded = true;
        if (finished) {
            AlteRelStatHelper.recordCountEvent(statSource, "onetapclean_result_quit");
        } else {
            AlteRelStatHelper.recordCountEvent(statSource, "onetapclean_stop");
        }
    }
}
