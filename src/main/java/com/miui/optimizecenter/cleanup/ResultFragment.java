/*
 * Shows the result screen after a scan or clean: a finish header with an icon and text that
 * animates in, and a RecyclerView of information cards below it. Cards come either from saved
 * state or from the activity's InformationLoader, and live in the items list handed to the
 * adapter; removeItem, replaceItems and the observers on the shared AppSpecificCleanViewModel edit
 * that list in place, each followed by a full adapter refresh. onAttach must run first to set the
 * activity, guide rules, start offset and view model; then onCreate reads the arguments and
 * restores items, onCreateView inflates, and onViewCreated wires the adapter and starts the
 * entrance animation. onDestroy reports stats, unregisters the listeners added in onCreate and
 * stops the animations and guides. A back press shows a widget guide or a matching guide rule
 * before it finishes the activity.
 */
package com.miui.optimizecenter.cleanup;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;
import com.miui.common.base.PadFragment;
import com.miui.optimizecenter.MainActivity;
import com.miui.optimizecenter.MiuiVersion;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.interpolator.CosineInterpolator;
import com.miui.optimizecenter.interpolator.SmoothStepInterpolator;
import com.miui.optimizecenter.appspecificclean.viewmodel.AppSpecificCleanViewModel;
import com.miui.optimizecenter.cleanup.guide.GuideManager;
import com.miui.optimizecenter.information.InstallCacheManager;
import com.miui.optimizecenter.information.InstalledPackageWatcher;
import com.miui.optimizecenter.information.card.CardModel;
import com.miui.optimizecenter.information.card.GridCard;
import com.miui.optimizecenter.information.card.LineCard;
import com.miui.optimizecenter.information.card.StorageCard;
import com.miui.optimizecenter.information.ui.InformationRecyclerAdapter;
import com.miui.optimizecenter.information.ui.NativeAdViewHolder;
import com.miui.optimizecenter.util.AccessibilityUtils;
import com.miui.optimizecenter.util.DeviceUtils;
import com.miui.optimizecenter.util.PaddingUtils;
import com.miui.optimizecenter.util.ScreenUtils;
import com.miui.optimizecenter.util.StorageUtils;
import com.miui.optimizecenter.util.SystemInfo;
import com.miui.optimizecenter.main.guide.rules.AppUninstallGuideRule;
import com.miui.optimizecenter.main.guide.rules.SelmeVioGuideRule;
import com.miui.optimizecenter.main.guide.rules.QQGuideRule;
import com.miui.optimizecenter.main.guide.rules.SecureGuideRule;
import com.miui.optimizecenter.main.guide.rules.VirusGuideRule;
import com.miui.optimizecenter.main.guide.rules.WechatGuideRule;
import com.miui.securitycenter.widgetguide.WidgetExitCallback;
import com.miui.securitycenter.widgetguide.WidgetGuide_Alias;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import miui.os.Build;
import app.cleaner.stats.StatReporter;

public class ResultFragment extends PadFragment
        implements InformationLoader.LoadCallback,
        MainActivity.BackPressedListener,
        InformationLoader.InformationListener,
        WidgetExitCallback,
        CleanGuideHelper.CleanCallback {

    private static final String TAG = "ResultFragment";
    InformationRecyclerAdapter adapter;
    View cleanFinishLayout;
    MainActivity activity;
    /**
     * Gates the visible-item report in onFragmentResume and is sent as a stat in onDestroy.
     */
    boolean scrolled;
    RecyclerView recyclerView;
    AnimatorSet guideAnimatorSet;
    AnimatorSet finishAnimatorSet;
    boolean animationPending;
    /**
     * List of cards shown by the adapter; onSaveInstanceState saves it under "save_data" and
     * onCreate restores it, so it must stay a serializable ArrayList of CardModel.
     */
    ArrayList<CardModel> items = new ArrayList<>();
    ImageView finishIcon;
    View itemContainer;
    ImageView scrollDownArrow;
    private View rootView;
    /**
     * Start Y offset in pixels for the finish header, chosen per device in initTranslationOffset;
     * setTranslationProgress moves the header from this value toward 0.
     */
    private int translationOffset;
    /**
     * Amount freed, read from the "clean_size" argument (0 if absent); passed to the storage card
     * as its free space.
     */
    private long cleanSize;
    /**
     * Set false by a true "no_anim" argument; onViewCreated then collapses the header instead of
     * animating it.
     */
    private boolean shouldAnimate = true;
    /**
     * True picks startFinishAnimation, false picks startIconAnimation. It stays true only when
     * there are no arguments; with arguments it follows "is_clean_anim" (false if absent), and a
     * restore forces it false.
     */
    private boolean isCleanAnim = true;
    private TextView finishText;
    private InstalledPackageWatcher.PackageChangeListener informationListener = new PackageChangeHandler(this);
    private InstallCacheManager.ChangeListener statusListener = new StatusChangeHandler(this);
    private GuideManager guideManager;
    private WidgetGuide_Alias widgetGuide;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new LayoutCheckListener(this);
    private NativeAdViewHolder.OnItemClickListener itemClickListener = new ItemClickHandler(this);

    /**
     * Links the app-specific clean card to the shared view model. It finds the card's index,
     * removes the card at once when the view model is empty, and for a GridCard attaches five
     * observers bound to the view's lifecycle owner. It runs at the end of onViewCreated, when the
     * adapter already exists.
     */
    private void observeItemStates() {
        if (adapter != null &&
                adapter.getItemCount() > 0) {
            final int position = adapter.findAppSpecificCleanIndex();
            // -1 means no such card is in the list, so nothing is removed or observed.
            if (position == -1) return;
            final CardModel rawCard = adapter.getItem(position);
            // Nothing left to clean for this card, so it is dropped through removeItem, which also
            // trims a surrounding separator.
            if (viewModel.isEmpty()) {
                removeItem(rawCard);
                return;
            }
            if (rawCard instanceof GridCard) {
                final GridCard refreshed = (GridCard) rawCard;
                // Each size and scan observer gets the same GridCard and the index found above.
                viewModel.getInstalledSizeLive().a(getViewLifecycleOwner(), new InstalledSizeObserver(this, refreshed, position));
                viewModel.getResetSizeLive().a(getViewLifecycleOwner(), new ResetSizeObserver(this, refreshed, position));
                viewModel.getDataSizeLive().a(getViewLifecycleOwner(), new DataSizeObserver(this, refreshed, position));
                viewModel.getScanDone().a(getViewLifecycleOwner(), new ScanDoneObserver(this, refreshed, position));
                viewModel.getEmptyResult().a(getViewLifecycleOwner(), new EmptyResultObserver(this));
            }

        }
    }

    /**
     * Picks the header up from where the scan screen left it. The icon is set to 1.435 scale, the
     * header is shifted down by translationOffset and the text is hidden; then the state is synced
     * with AnimationHelper's running animators, and the header and text fade in.
     */
    private void startFinishAnimation() {
        final float startScale = 1.435f;
        finishIcon.setScaleY(startScale);
        finishIcon.setScaleX(startScale);
        final int startY = translationOffset;
        cleanFinishLayout.setTranslationY(startY);
        cleanFinishLayout.setAlpha(1f);
        finishText.setAlpha(0f);
        // continue from the progress of the running scan animations
        Object o = AnimationHelper.fadeAnimator != null ? AnimationHelper.fadeAnimator.getAnimatedValue() : null;
        // The scale is synced only for a positive value; 0 or no value keeps the 1.435 start
        // scale.
        if (o instanceof Float && ((float) o) > 0)
            setScaleProgress((float) o);
        o = AnimationHelper.slideAnimator != null ? AnimationHelper.slideAnimator.getAnimatedValue() : null;
        if (o instanceof Float)
            setTranslationProgress((float) o);
        // The listener holds this fragment weakly, so adding it to the static AnimationHelper does
        // not keep a destroyed fragment alive through that listener.
        WeakProgressListener listener = new WeakProgressListener(this);
        AnimationHelper.addFloatListener(listener);
        AnimationHelper.addProgressListener(listener);

        // The header fades in over 400 ms (500 - 100), and CollapseEndListener is told when it
        // ends.
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(cleanFinishLayout, "alpha", 0, 1f);
        fadeAnimator.setInterpolator(new CosineInterpolator());
        fadeAnimator.setDuration(500 - 100);
        fadeAnimator.addListener(new CollapseEndListener(this));
        // The text fades in from 300 ms to 600 ms, starting slowly and speeding up.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(finishText, "alpha", 0, 1f);
        alphaAnimator.setInterpolator(new AccelerateInterpolator(1.2f));
        alphaAnimator.setStartDelay(300);
        alphaAnimator.setDuration(300);
        fadeAnimator.start();
        alphaAnimator.start();
    }

    /**
     * Plays the scroll-hint arrow as three moves up from +distance in a row: two that fade out
     * (the second stretched from 800 ms to 1000 ms), then one that stops at -0.3 × distance and
     * stays opaque. Each call first cancels the previous run.
     */
    final void startArrowGuideAnimation() {

        if (guideAnimatorSet != null) {
            guideAnimatorSet.cancel();
        }
        // The new set is made before the alive check, so with a dead activity the field ends up
        // holding an empty set that is never started.
        guideAnimatorSet = new AnimatorSet();
        if (activity == null || activity.isDestroyed()
                || activity.isFinishing() || !isAdded()) {
            return;
        }
        // The dimension is cut to whole pixels, e.g. 24.6 becomes 24.
        final int distance = (int) activity.getResources().getDimension(R.dimen.result_fragment_arrow_guide_distance);
        long startFirstStart = 0;
        ObjectAnimator translationAnimator1 = createTranslationAnimator(distance, -distance, startFirstStart);
        Animator alphaAnimator1 = createAlphaAnimator(1f, 0, startFirstStart);

        ObjectAnimator translationAnimator2 = createTranslationAnimator(distance, -distance, startFirstStart);
        translationAnimator2.setDuration(1000);
        Animator alphaAnimator2 = createAlphaAnimator(1f, 0, startFirstStart);
        alphaAnimator2.setDuration(1000);

        // The last move is shorter: with distance 40 it goes from 40 to -12.
        ObjectAnimator translationAnimator5 = createTranslationAnimator(distance, -distance * 0.3f, startFirstStart);
        // Alpha 1 to 1 keeps the arrow fully visible during the last move.
        Animator alphaAnimato3 = createAlphaAnimator(1f, 1f, startFirstStart);

        translationAnimator5.addListener(new ShowAnimatorListener(this, distance));

        // two fading moves of the arrow, then one that stays visible
        AnimatorSet firstAnimatorSet = new AnimatorSet();
        AnimatorSet secondAnimatorSet = new AnimatorSet();
        AnimatorSet thirdAnimatorSet = new AnimatorSet();
        firstAnimatorSet.playTogether(translationAnimator1, alphaAnimator1);
        secondAnimatorSet.playTogether(translationAnimator2, alphaAnimator2);
        thirdAnimatorSet.playTogether(translationAnimator5, alphaAnimato3);
        guideAnimatorSet.playSequentially(firstAnimatorSet, secondAnimatorSet, thirdAnimatorSet);
        scrollDownArrow.setVisibility(View.VISIBLE);
        guideAnimatorSet.start();

    }

    /**
     * Other entrance: the icon grows from 0 to full size over 400 ms after a 300 ms delay while
     * fading in from the start, and the text fades in from 600 ms to 1000 ms.
     */
    private void startIconAnimation() {
        float beginScale = 0f;
        finishIcon.setScaleY(beginScale);
        finishIcon.setScaleX(beginScale);

        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(finishIcon, "scaleX", beginScale, 1f);
        scaleAnimator.setStartDelay(300);
        scaleAnimator.setDuration(400);
        scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimator.start();
        ObjectAnimator scaleAnimator1 = ObjectAnimator.ofFloat(finishIcon, "scaleY", beginScale, 1f);
        scaleAnimator1.setDuration(400);
        scaleAnimator1.setStartDelay(300);
        scaleAnimator1.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimator1.start();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(finishIcon, "alpha", 0f, 1f);
        alphaAnimator.setDuration(400);
        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimator.start();

        ObjectAnimator alphaAnimator1 = ObjectAnimator.ofFloat(finishText, "alpha", 0f, 1f);
        alphaAnimator1.setDuration(400);
        scaleAnimator.setStartDelay(300);
        alphaAnimator1.setStartDelay(300 + 300);
        // Text alpha is set to 0 before the delayed start, so the text stays hidden for the 600 ms
        // delay.
        finishText.setAlpha(0f);
        alphaAnimator1.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimator1.start();
    }

    /**
     * Undoes the listener setup of registerGuideCallback and submitItems: on international builds
     * with a live activity it calls clearListener on the InformationLoader, and a missing loader
     * is ignored.
     */
    private void dismissGuide() {
        if (SystemInfo.isInternationalBuild() && isActivityAlive(activity)) {
            InformationLoader loader = activity.getInformationLoader();
            if (loader == null) return;
            loader.clearListener();
        }
    }

    @Override
    protected void configChange(Configuration configuration) {
        // After a configuration change the list padding is read again from resources and the title
        // is kept small.
        super.configChange(configuration);
        PaddingUtils.setResourcePaddingAll(recyclerView, R.dimen.result_listview_padding);
        activity.setLargeTitle(false);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means the host must be a MainActivity, otherwise it throws ClassCastException.
        this.activity = (MainActivity) context;
        this.activity.setBackPressedListener(this);
        guideManager = new GuideManager(activity);
        guideManager.registerGuide(SelmeVioGuideRule.class);
        guideManager.registerGuide(SecureGuideRule.class);
        guideManager.registerGuide(VirusGuideRule.class);
        guideManager.registerGuide(WechatGuideRule.class);
        guideManager.registerGuide(QQGuideRule.class);
        guideManager.registerGuide(AppUninstallGuideRule.class);

        // Must come after activity is set, since it reads the activity's resources.
        initTranslationOffset();
        // The view model is scoped to the activity, so this fragment shares one instance with
        // other fragments of the same activity.
        viewModel = new ViewModelProvider(requireActivity()).get(AppSpecificCleanViewModel.class);
    }

    private AppSpecificCleanViewModel viewModel;

    /**
     * Always consumes the back press. It shows a widget guide if CleanGuideHelper shows one,
     * otherwise the guide rule that matches, and finishes the activity only when neither applies.
     */
    @Override
    public boolean onBackPressed() {
        if (CleanGuideHelper.tryShowGuide(widgetGuide, getActivity(), this)) {
            return true;
        }
        final GuideManager.Guide guide = guideManager.findMatchingGuide();
        if (guide != null) {
            guide.show();
        } else {
            activity.finish();
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both listeners use the activity set in onAttach and are removed in onDestroy.
        InstalledPackageWatcher.getInstance(activity).addListener(informationListener);
        InstallCacheManager.getInstance(activity).addListener(statusListener);
        Bundle args = getArguments();
        // Without arguments the defaults stay: animate, use the clean animation, size 0.
        if (args != null) {
            cleanSize = args.getLong("clean_size", 0L);
            shouldAnimate = !args.getBoolean("no_anim", false);
            isCleanAnim = args.getBoolean("is_clean_anim", false);
        }
        // The result is not used; on international builds with an unfinished loader this fragment
        // becomes the loader's listener.
        registerGuideCallback();
        // On a restore the items come back from state, the title is made small and the clean
        // animation is turned off, so the recreated screen uses the icon animation if it animates
        // at all.
        if (savedInstanceState != null) {
            ArrayList<CardModel> savedData = (ArrayList<CardModel>) savedInstanceState.getSerializable("save_data");
            if (savedData != null)
                items.addAll(savedData);
            InformationLoader.attachDetails(savedData);
            activity.setLargeTitle(false);
            isCleanAnim = false;
        }
        animationPending = false;
        if (activity != null && savedInstanceState != null) {
            activity.setLargeTitle(false);
        }
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    /**
     * Low-memory devices get the lite layout; both layouts must provide the six view ids looked up
     * below.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (DeviceUtils.isLowMemoryDevice()) {
            rootView = inflater.inflate(R.layout.op_fragment_main_v10_result_layout_lite, null, false);

        } else {
            rootView = inflater.inflate(R.layout.op_fragment_main_v10_result_layout, null, false);
        }
        cleanFinishLayout = rootView.findViewById(R.id.clean_finish_layout);
        finishIcon = rootView.findViewById(R.id.finish_icon);
        finishText = rootView.findViewById(R.id.clean_finish_text);
        recyclerView = rootView.findViewById(R.id.items);
        scrollDownArrow = rootView.findViewById(R.id.scroll_down_arrow);
        itemContainer = rootView.findViewById(R.id.item_container);
        if (Build.IS_INTERNATIONAL_BUILD) {
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);// avoid overScroll effect.
        }
        return rootView;
    }

    /**
     * Tears down what the earlier steps set up. It sends the scroll and position stats, removes
     * the listeners added in onCreate, cancels both animator sets, removes the layout listener
     * added in startEntranceAnimation and dismisses any guide still showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (items != null) {
            int position =
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).H();
            HashMap<String, String> params = new HashMap<>();
            params.put("scrolled", String.valueOf(scrolled));
            AlteRelStatHelper.recordCountEvent("rs", "r_scrolled_n", params);
            params = new HashMap<>();
            params.put("position", String.valueOf(position));
            Context context = activity;
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            String key = context
                    .getString(R.string.preference_key_information_setting_close);
            // Reports whether the information setting is on; it counts as true when it was never
            // set.
            params.put("open",
                    String.valueOf(sharedPreferences.getBoolean(key, true)));
            AlteRelStatHelper.recordCountEvent("rs", "r_l_v_n", params);
        }
        InstalledPackageWatcher.getInstance(activity).removeListener(informationListener);
        InstallCacheManager.getInstance(activity).removeListener(statusListener);
        if (guideAnimatorSet != null) {
            guideAnimatorSet.cancel();
            guideAnimatorSet = null;
        }
        if (finishAnimatorSet != null) {
            finishAnimatorSet.cancel();
            finishAnimatorSet = null;
        }
        if (recyclerView != null && recyclerView.getViewTreeObserver() != null) {
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(
                    layoutListener);
        }
        dismissGuide();
        if (widgetGuide != null && widgetGuide.isShowing()) {
            widgetGuide.dismiss();
        }
        widgetGuide = null;
    }

    @Override
    public void onFragmentResume(boolean firstResume) {
        super.onFragmentResume(firstResume);
        StatReporter.recordHomeExpose();
        // Visible items are reported again only after the user has scrolled the list.
        if (scrolled) {
            StatReporter.reportVisibleItems(recyclerView, adapter, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, ": resume");
        // The storage card is refreshed each time the screen comes back, so storage changes made
        // meanwhile show up.
        updateInfoCard();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate restores this list, so onViewCreated finds it non-empty and skips loading
        // again.
        outState.putSerializable("save_data", items);
    }

    /**
     * Runs after onCreate, so restored items are already in the list when the adapter is built
     * from it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new InformationRecyclerAdapter(items);
        adapter.setCardModel(true);
        adapter.setListener(itemClickListener);
        // With no item view cache, cards go straight to the recycled pool and are bound again when
        // scrolled back into view.
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setAdapter(adapter);
        recyclerView.a(new ScrollListener(this));
        // Loads only when nothing was restored; the cards arrive through onItemsLoaded.
        if (items.size() == 0) {
            activity.getInformationLoader().loadInformation(this);
        }
        rootView.bringToFront();
        if (shouldAnimate) {
            startEntranceAnimation(isCleanAnim);
        } else {
            // Without animation the header is collapsed to zero height and the list is placed at
            // rest at once.
            ViewGroup.LayoutParams layoutParams
                    = cleanFinishLayout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = 0;
                cleanFinishLayout.setLayoutParams(layoutParams);
            }
            itemContainer.setTranslationY(0);
        }
        AlteRelStatHelper.Main.recordPageShow("result");
        // Needs the adapter created above.
        observeItemStates();
    }


    /**
     * Picks the header's start offset. Fold devices use main_scan_ball_trans_y. Small screens use
     * the less1920 value. Other screens use main_scan_ball_trans_y when the MIUI 10 check passes
     * and the miui11_longer1920 value when it does not.
     */
    private void initTranslationOffset() {
        Resources resources = activity.getResources();
        int startY;
        if (PaddingUtils.isFoldDevice()) {
            startY = resources.getDimensionPixelSize(R.dimen.main_scan_ball_trans_y);
        } else if (MiuiVersion.isMiuiUiVersionAtLeast10()) {
            boolean mIsSmallScreen = ScreenUtils.isSmallScreen(activity);
            startY = mIsSmallScreen ? resources.getDimensionPixelSize(R.dimen.main_scan_ball_trans_y_less1920) :
                    resources.getDimensionPixelSize(R.dimen.main_scan_ball_trans_y);
        } else {
            boolean mIsSmallScreen = ScreenUtils.isSmallScreen(activity);
            startY = mIsSmallScreen ? resources.getDimensionPixelSize(R.dimen.main_scan_ball_trans_y_less1920)
                    : resources.getDimensionPixelSize(R.dimen.main_scan_ball_trans_y_miui11_longer1920);
        }
        translationOffset = startY;
    }

    /**
     * Only a StorageCard in first place is updated, and the adapter is told only when used or
     * total size differ from the current storage info, so a resume with no change causes no
     * redraw.
     */
    private void updateInfoCard() {
        if (adapter != null && adapter.getItemCount() > 0) {
            CardModel firstItem = adapter.getItem(0);
            if (firstItem instanceof StorageCard) {
                StorageUtils.StorageInfo info = StorageUtils.getStorageInfo(activity);
                StorageCard card = (StorageCard) firstItem;
                if (card.getUsedSize() != info.usedSize
                        || card.getTotalSize() != info.totalSize) {
                    card.setSizes(info.usedSize, info.totalSize);
                    card.setFreeSpace(cleanSize);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Returns true only when, on an international build, it made this fragment the listener of a
     * loader that has not finished.
     */
    private boolean registerGuideCallback() {
        if (SystemInfo.isInternationalBuild() && activity != null && !activity.isDestroyed()) {
            InformationLoader loader = activity.getInformationLoader();
            if (loader == null) return false;
            if (!loader.isFinished()) {
                loader.setListener(this);
                return true;
            }
        }
        return false;
    }

    /**
     * WidgetExitCallback hooks that only send tracking events; dismiss and action differ only in
     * the last value (click add vs click exit).
     */
    @Override
    public void onDismiss() {
        AlteRelStatHelper.WidgetGuide.trackQuiteEvent(getString(R.string.exit_guide_track_component_value_clean_master),
                getString(R.string.exit_guide_track_function_value_clean_master),
                getString(R.string.exit_guide_track_quite_value_click_add));
    }

    @Override
    public void onShow() {
        AlteRelStatHelper.WidgetGuide.trackClickEvent(getString(R.string.exit_guide_track_component_value_clean_master),
                getString(R.string.exit_guide_track_function_value_clean_master));
    }

    @Override
    public void onAction() {
        AlteRelStatHelper.WidgetGuide.trackQuiteEvent(getString(R.string.exit_guide_track_component_value_clean_master),
                getString(R.string.exit_guide_track_function_value_clean_master),
                getString(R.string.exit_guide_track_quite_value_click_exit));
    }

    public void notifyAdapterChanged() {
        // A null adapter, before onViewCreated, is skipped.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Runs the header animation chosen by the flag, then slides the list up from 1543 px below
     * over 400 ms after a 200 ms delay. After 1500 ms it posts an ExpandRunnable with a height
     * property, and it adds the layout listener that onDestroy removes.
     */
    private void startEntranceAnimation(boolean useCleanAnim) {
        if (useCleanAnim) {
            startFinishAnimation();
        } else {
            startIconAnimation();
        }

        // Set before the animator starts, so the list is not seen at rest during the 200 ms delay.
        recyclerView.setTranslationY(1543);
        final ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(recyclerView, "translationY", 1543, 0);
        translateAnimator.setDuration(500 - 100);
        translateAnimator.setStartDelay(200);
        translateAnimator.setInterpolator(new DecelerateInterpolator(2f));

        if (activity != null && AccessibilityUtils.isAccessibilityEnabled(activity)) {

            // With accessibility on, AccessibilityEndListener is told when the slide ends.
            translateAnimator.addListener(new AccessibilityEndListener(this));
        }
        translateAnimator.start();
        HeightProperty heightProperty = new HeightProperty(this, "height");
        // A Handler with no arguments binds to the current thread's looper, the main thread here.
        new Handler().postDelayed(new ExpandRunnable(this, heightProperty), 1500);
        this.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private boolean isActivityAlive(FragmentActivity host) {
        return host != null && !host.isFinishing() && !host.isDestroyed();
    }

    /**
     * Removes a card, and when it sits strictly inside the list between two LineCards, also the
     * separator above it, so two separators never end up next to each other. Example: [A, Line,
     * Card, Line, B] gives rawIndex 2, removes index 1 and then Card, leaving [A, Line, B]. A card
     * at index 0, at the end, or not found (-1) skips the separator check.
     */
    public void removeItem(CardModel card) {
        int rawIndex = items.indexOf(card);
        if (rawIndex > 0 && rawIndex < items.size() - 1) {
            int previous = rawIndex - 1;
            int next = rawIndex + 1;
            // drop the separator above when the card sits between two separators
            if (previous >= 0 && next < items.size()
                    && items.get(previous) instanceof LineCard && items.get(next) instanceof LineCard) {
                // Removing the earlier index first is fine, because the card itself is then
                // removed by object, not by index.
                items.remove(previous);
            }
        }
        items.remove(card);
        notifyAdapterChanged();
    }

    /**
     * Removes every card in residual, then inserts the alternative cards one after another just
     * after origin's index. That index is taken before the removals. Example: origin at 2 and
     * alternative [X, Y] puts X at 3 and Y at 4. An origin that is first, last or not found only
     * triggers the adapter refresh.
     */
    public void replaceItems(CardModel origin, List<CardModel> residual, List<CardModel> alternative) {
        int rawIndex = items.indexOf(origin);
        if (rawIndex > 0 && rawIndex < items.size() - 1) {
            for (CardModel model : residual) items.remove(model);
            for (CardModel model : alternative) {
                rawIndex++;
                items.add(rawIndex, model);
            }
        }
        notifyAdapterChanged();
    }

    /**
     * Moves linearly from translationOffset at progress 0 to 0 at progress 1: offset 300 at 0.5
     * gives 300 + (int)(0.5 × -300) = 150.
     */
    private void setTranslationProgress(float friction) {
        int startY = translationOffset;
        cleanFinishLayout.setTranslationY(startY + (int) (friction * (0 - startY)));
    }


    /**
     * 800 ms smooth-step move of the arrow between two Y values.
     */
    private ObjectAnimator createTranslationAnimator(float begin, float end, long startDelay) {
        return createAnimator(scrollDownArrow, "translationY",
                new SmoothStepInterpolator(),
                begin, end, startDelay, 800);
    }

    /**
     * Up to 0.7 the icon stays at scale 1.0; above that the scale is 1.435 × progress, e.g. 0.8
     * gives 1.148 and 1.0 gives 1.435, so the scale steps from 1.0 to about 1.0045 just past 0.7.
     */
    private void setScaleProgress(float progress) {
        float scale = progress <= 0.7 ? 1.0f : 1.435f * progress;
        finishIcon.setScaleX(scale);
        finishIcon.setScaleY(scale);
    }

    /**
     * 800 ms arrow fade driven by DelayedLinearInterpolator.
     */
    private Animator createAlphaAnimator(float begin, float end, long startDelay) {
        return createAnimator(scrollDownArrow, "alpha", new DelayedLinearInterpolator(this), begin, end, startDelay, 800);
    }

    /**
     * Shared factory; the animator comes back unstarted, so callers start it themselves or add it
     * to a set.
     */
    public static ObjectAnimator createAnimator(View view, String property, Interpolator interpolator, float begin, float end, long startDelay, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, begin, end);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.setInterpolator(interpolator);
        return animator;
    }

    /**
     * Replaces all cards with the loaded ones; the list is cleared and refilled in place, so it
     * stays the same object that was passed to the adapter and is saved in state. The adapter must
     * already exist.
     */
    @Override
    public void onItemsLoaded(List<CardModel> items) {
        this.items.clear();
        this.items.addAll(items);
        submitItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * On international builds with a live activity, adds details to the cards and makes this
     * fragment the loader's listener; a null loader skips both.
     */
    private void submitItems(List<CardModel> items) {
        if (SystemInfo.isInternationalBuild() && isActivityAlive(activity)) {
            InformationLoader loader = activity.getInformationLoader();
            if (loader == null) return;
            InformationLoader.attachDetails(items);
            loader.setListener(this);
        }
    }

    /**
     * Passes AnimationHelper's translation and scale progress on to the fragment through a weak
     * reference; once the fragment has been collected, both callbacks do nothing.
     */
    private static class WeakProgressListener implements AnimationHelper.CombinedListener {
        private WeakReference<ResultFragment> fragmentRef;

        public WeakProgressListener(ResultFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onTranslationProgress(float progress) {
            if (fragmentRef == null) return;
            ResultFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            fragment.setTranslationProgress(progress);
        }

        @Override
        public void onScaleProgress(float progress) {
            if (fragmentRef == null) return;
            ResultFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            fragment.setScaleProgress(progress);
        }
    }


}
