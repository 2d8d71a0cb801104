package com.miui.optimizecenter.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.base.BaseFragment;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.MainActivity;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.analytics.resultPageTrack.ResultPageTrackHelper;
import com.miui.optimizecenter.information.AppChangeManager;
import com.miui.optimizecenter.information.AppInstallManager;
import com.miui.optimizecenter.information.ui.AdItemViewHolder;
import com.miui.optimizecenter.information.ui.ResultAdapter;
import com.miui.optimizecenter.main.guide.rules.AppUninstallGuideRule;
import com.miui.optimizecenter.main.guide.rules.SelmeVioGuideRule;
import com.miui.optimizecenter.main.guide.rules.QQGuideRule;
import com.miui.optimizecenter.main.guide.rules.SecureGuideRule;
import com.miui.optimizecenter.main.guide.rules.VirusGuideRule;
import com.miui.optimizecenter.main.guide.rules.WechatGuideRule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import miui.os.Build;

import miuix.springback.view.SpringBackLayout;

import app.model.AppInformation;
import app.model.BaseModel;
import model.CleanSizeItem;
import model.SeparatorItem;
import app.clean.NoOpAnimatorListener;
import app.clean.UninstallHelper;
import app.clean2.TaskExecutor;
import app.dfc.DfcFileUtils;
import app.ui.decor.OffsetItemDecoration;
import app.util2.AccessibilityUtils;
import app.util2.CommonUtils;
import app.util2.DeviceUtils;
import app.util2.PaddingDeviceUtils;
import app.util2.ScreenUtils;
import app.util2.StorageHelper;

import compat.CompatUtils;
import guide.GuideManager;
import com.miui.optimizecenter.main.widget.interpolator.EaseInOutQuartInterpolator;
import com.miui.optimizecenter.main.widget.interpolator.EaseOutQuartInterpolator;

import android.animation.AnimatorListenerAdapter;
import android.util.IntProperty;

public class ResultFragment extends BaseFragment implements InformationDataLoader.ItemsCallback,
        MainActivity.BackPressListener {

    /**
     * Builds a float ObjectAnimator that drives the named property of view, so the name must match
     * a float setter such as "alpha" or "translationY"; duration, start delay and interpolator are
     * set, but the animator is returned unstarted.
     */
    public static ObjectAnimator createAnimator(View view, String propertyName, Interpolator interpolator, float startValue, float endValue, long startDelay, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, propertyName, startValue, endValue);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.setInterpolator(interpolator);
        return animator;
    }

    /**
     * Host activity, assigned by casting the context in onAttach, so the fragment can only be
     * attached to a MainActivity; most lifecycle methods and listeners read it.
     */
    private MainActivity activity;
    private View bottomView;
    private ImageView iconView;
    private TextView titleView;
    /**
     * Result list; it gets its LinearLayoutManager in onInflateView, and several methods cast
     * getLayoutManager() to LinearLayoutManager on that basis.
     */
    private RecyclerView listView;
    private SpringBackLayout springBackLayout;
    private View rootView;
    /**
     * Side hint image; it is made visible only by playSideAnimation and hidden on the first
     * scroll-state change or when the list already shows its end.
     */
    private ImageView sideImage;
    private ResultAdapter adapter;
    /**
     * Header card holding icon and title; its height ends at 0, either through the collapse
     * animation or directly in onViewCreated when animation is off.
     */
    private View cardView;

    /**
     * Top inset applied by the previous onContentInsetChanged call; 0 means none has been applied
     * yet, which suppresses the scroll correction on the first call.
     */
    private int lastInset = 0;
    /**
     * Backing list handed to ResultAdapter in onViewCreated; every change here is followed by
     * notifyDataSetChanged, and the list is saved in onSaveInstanceState under "save_data".
     */
    private ArrayList<BaseModel> items = new ArrayList<>();

    /**
     * Collapse animation built by runHideAnimation; any running one is cancelled before a new one
     * is built, and again in onDestroy.
     */
    private AnimatorSet scrollAnimatorSet;
    /**
     * Side-hint sequence from playSideAnimation; the first scroll-state change or onDestroy
     * cancels it.
     */
    private AnimatorSet enterAnimatorSet;

    /**
     * Starting translationY of the card in the enter animation, computed once in initCardOffset;
     * applyCardTranslation moves the card from this value to 0.
     */
    private int cardOffset;
    /**
     * Icon and title animators from playIconAnimation plus the card and title fades from
     * playEnterAnimation; cancelAnimators cancels and nulls all six.
     */
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    private ObjectAnimator alphaAnimator;
    private ObjectAnimator titleAlphaAnimator;
    private ObjectAnimator cardAlphaAnimator;
    private ObjectAnimator titleFadeInAnimator;

    // 配置与状态标志
    private boolean showAnimation = true;
    /**
     * Read from "is_clean_anim"; true selects playEnterAnimation, false selects playIconAnimation.
     * It is forced to false when restoring from saved state.
     */
    private boolean cleanAnimation = true;
    /**
     * scanFinished, scanTime and cleanSize come from the arguments "scan_status", "scan_time" and
     * "clean_size" and are passed to ResultExportTask; updateStorageInfo also writes cleanSize
     * back into the storage item.
     */
    private boolean scanFinished = false;
    private long scanTime;
    private long cleanSize;
    /**
     * Set by any onScrolled call, whatever dx and dy are; read in onFragmentResume and reported in
     * onDestroy.
     */
    private boolean scrolled;
    private GuideManager guideManager;
    /**
     * Becomes true on the first scroll-state change, so the side image is hidden and its hint
     * cancelled only once.
     */
    private boolean scrolling;

    private OffsetItemDecoration itemDecoration;

    /**
     * Registered with AppChangeManager in onCreate and removed in onDestroy. It refreshes the
     * whole list only when the changed package matches an AppInformation in items, stopping at the
     * first match, and does nothing before the adapter exists.
     */
    private AppChangeManager.AppChangedListener storageListener = new AppChangeManager.AppChangedListener() {
        @Override
        public void onChanged(String packageName) {
            if (adapter == null) return;

            // 检查 items 中是否存在该应用
            for (BaseModel item : items) {
                if (item instanceof AppInformation) {
                    String itemPackageName = ((AppInformation) item).getPackageName();
                    if (packageName.equals(itemPackageName)) {
                        // 存在时刷新列表
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    };
    private AppInstallManager.InstallChangedListener appUpdateListener = new AppInstallManager.InstallChangedListener() {
        @Override
        public void onChanged(String packageName, int state, int errorCode) {
            if (adapter == null) return;

            // Only state 1 shows the toast. The lookup and the toast run on the UI thread through
            // runOnUiThread, and the toast is skipped when the manager has no information for the
            // package. The list check below runs for every state.
            if (activity != null && state == 1) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppInstallManager manager = AppInstallManager.getInstance(activity);
                        AppInformation information = manager.getAppInformation(packageName);

                        if (information == null) {
                            return;
                        }

                        Resources resources = activity.getResources();
                        CommonUtils.showToastText(activity, resources.getString(R.string.toast_result_resized_success, information.getSubtitle()));
                    }
                });
            }

            // 检查 items 中是否存在更新的应用
            for (BaseModel item : items) {
                if (item instanceof AppInformation) {
                    String itemPackageName = ((AppInformation) item).getPackageName();
                    if (packageName.equals(itemPackageName)) {
                        // 当应用安装状态发生变化时，刷新列表
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    };
    /**
     * Runs once per registration because it removes itself first. The side hint plays only while
     * the last visible position is below itemCount - 2; with 10 items that means 7 or less. Otherwise the image is
     * hidden.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if(listView.getViewTreeObserver() != null) {
                listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            if (adapter != null
                    && ((LinearLayoutManager) listView.getLayoutManager()).findLastVisibleItemPosition() < adapter.getItemCount() - 2) {
                playSideAnimation();
            }else{
                sideImage.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Non-null only while input is blocked: attachScrollListeners sets them and
     * detachScrollListeners clears them, so they also record whether blocking is active.
     */
    private View.OnTouchListener touchListener;
    private RecyclerView.OnItemTouchListener scrollListener;
    /**
     * Main-thread handler used for the delayed collapse; onDestroy removes all its callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Pending collapse posted by startEntryAnimation; it is kept so a new entry animation can
     * remove the old one before posting its own.
     */
    private Runnable hideRunnable;

    /**
     * Item click handler given to the adapter. It reports the card click with the item's subtitle,
     * the constant 3 and the item's position, then lets the item handle the click; positions with
     * no item are ignored.
     */
    private AdItemViewHolder.ItemClickListener clickListener = new AdItemViewHolder.ItemClickListener() {
        @Override
        public void onItemClick(int position, View view) {
            BaseModel item = adapter.getItem(position);
            if (item == null) {
                return;
            }
            AlteRelStatHelper.HomePage.clickResultCard(item.getSubtitle(), 3, item.getPosition());
            item.onClick(view);
        }
    };

    /**
     * Blocks user input during the entry animation. The item touch listener returns true from
     * onInterceptTouchEvent, so the RecyclerView hands each touch to the empty onTouchEvent, and
     * the SpringBackLayout listener consumes every event. Each listener is added only when none is
     * stored, so repeated calls don't stack them.
     */
    private void attachScrollListeners() {
        if (listView != null && scrollListener == null) {
            RecyclerView.OnItemTouchListener listener = new RecyclerView.OnItemTouchListener() {
                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                }

                @Override
                public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                }

                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    return true;
                }
            };
            this.scrollListener = listener;
            this.listView.addOnItemTouchListener(listener);
        }

        if (springBackLayout != null && touchListener == null) {
            View.OnTouchListener listener = (v, event) -> true;
            this.touchListener = listener;
            this.springBackLayout.setOnTouchListener(listener);
        }
    }

    /**
     * Replaces the list contents; it runs on the UI thread from onItemsLoaded. newItems must not
     * be null, and the adapter must already exist, which holds because onViewCreated creates it
     * before requesting the list.
     */
    private void updateItems(List newItems) {
        items.clear();
        items.addAll(newItems);
        notifyItemsChanged();
        adapter.notifyDataSetChanged();
    }

    /**
     * Pushes the bottom view down by the card's laid-out height, so the collapse can slide it back
     * to 0 as the card shrinks; for example, a 320-pixel card gives translationY 320. It is posted
     * from onViewCreated so that layout has run, and a height of 0 leaves the translation
     * unchanged.
     */
    private void adjustCardPosition() {
        if (cardView == null || bottomView == null) return;
        int cardHeight = cardView.getHeight();
        if (cardHeight > 0) {
            bottomView.setTranslationY(cardHeight);
        }
    }

    private void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Refreshes a CleanSizeItem with current storage figures; any other model, or null, returns
     * false. The item's sizes are compared with StorageHelper's free and total, and only when they
     * differ are both stored and then the fragment's cleanSize re-applied, in that order. A true
     * result tells callers that a redraw is needed.
     */
    private boolean updateStorageInfo(BaseModel item) {
        CleanSizeItem targetItem = item instanceof CleanSizeItem ? (CleanSizeItem) item : null;
        if (targetItem == null) {
            return false;
        }

        // 获取新的存储信息
        StorageHelper.StorageInfo newInfo = StorageHelper.getStorageInfo(activity);
        // The log divides by 1024³ with integer division, so a free value of 5,368,709,120 logs as
        // 5 and any value under 1,073,741,824 logs as 0.
        Log.d("ResultFragment", "New StorageInfo - free: " + newInfo.free + " (" + (newInfo.free / (1024 * 1024 * 1024)) + "GB), total: " + newInfo.total + " (" + (newInfo.total / (1024 * 1024 * 1024)) + "GB)");
        boolean availableChanged = targetItem.getAvailableSize() != newInfo.free;
        boolean totalChanged = targetItem.getTotalSize() != newInfo.total;
        Log.d("ResultFragment", "availableChanged: " + availableChanged + ", totalChanged: " + totalChanged);

        // 使用 boolean 标志确保只有在存储信息真正发生变化时才执行更新
        if (availableChanged || totalChanged) {
            Log.d("ResultFragment", "Storage changed, updating CleanSize with cleanSize: " + cleanSize);
            // 重要：先更新存储信息
            targetItem.setStorageInfo(newInfo.free, newInfo.total);
            // 然后更新 cleanSize（保持原有的 cleanSize）
            targetItem.setCleanSize(cleanSize);
            Log.d("ResultFragment", "Updated CleanSize - available: " + targetItem.getAvailableSize() + ", total: " + targetItem.getTotalSize());
            return true;
        }

        return false;
    }

    /**
     * Sets left and right padding to extra + base and keeps top and bottom; for example, extra 16
     * and base 24 give 40 on each side.
     */
    private void applyPadding(int extra, int base) {
        int newPadding = extra + base;
        rootView.setPadding(newPadding, rootView.getPaddingTop(), newPadding, rootView.getPaddingBottom());
    }

    /**
     * Re-checks storage for the first adapter item on a TaskExecutor thread; a missing or empty
     * adapter skips the work. Because onResume calls it, figures that changed while the page was
     * hidden are picked up.
     */
    private void refreshFirstItem() {
        if (adapter == null || adapter.getItemCount() <= 0) {
            return;
        }
        BaseModel item = adapter.getItem(0);
        TaskExecutor.getInstance().execute(() -> refreshStorageItem(item));
    }

    /**
     * Storage is read on the worker thread; only a real change posts a notify back to the UI
     * thread, and nothing is posted when activity is null.
     */
    private void refreshStorageItem(BaseModel item) {
        boolean changed = updateStorageInfo(item); // 在子线程计算存储信息
        if (changed && activity != null) {
            activity.runOnUiThread(() -> {
                notifyAdapterChanged(); // 在主线程刷新列表
            });
        }
    }

    /**
     * Undoes attachScrollListeners. The fields are cleared even when nothing was attached, so a
     * later attach adds fresh listeners.
     */
    private void detachScrollListeners() {
        if (this.listView != null && this.scrollListener != null) {
            this.listView.removeOnItemTouchListener(this.scrollListener);
        }

        this.scrollListener = null;

        if (this.springBackLayout != null && this.touchListener != null) {
            this.springBackLayout.setOnTouchListener(null);
        }

        this.touchListener = null;
    }

    /**
     * Posts to the list's message queue, so the offset is read after the current callback returns
     * rather than mid-change.
     */
    private void postScrollToTop() {
        if (listView == null) return;
        listView.post(this::scrollToTop);
    }

    /**
     * Scrolls back by exactly the current vertical offset, for example scrollBy(0, -480) for an
     * offset of 480. stopScroll first ends any fling so it can't carry the list away again; an
     * offset of 0 means the list is at the top and nothing is done.
     */
    private void scrollToTop() {
        // 停止滚动并回到顶部
        if (listView != null) {
            int pastPixelsDetached = listView.computeVerticalScrollOffset();
            if (pastPixelsDetached > 0) {
                listView.stopScroll();
                listView.scrollBy(0, -pastPixelsDetached);
            }
        }
    }

    /**
     * Collapses the card after the entry delay. It re-enables input and replaces any running
     * collapse, then for 400 ms animates the bottom view's translation to 0, the icon scale to 0,
     * the card alpha to 0 and the card height from its current height to 0. It is skipped when the
     * activity is null or destroyed.
     */
    private void runHideAnimation(IntProperty<View> cardHeightProperty) {
        // skip or interrupt
        if (activity != null && !activity.isDestroyed()) {
            activity.setSilentBack(false);
            detachScrollListeners();
            if (scrollAnimatorSet != null) {
                scrollAnimatorSet.cancel();
            }
            // WRAP_CONTENT lets the card size to its content again before the height animator
            // starts; that animator's start value is the card's current laid-out height, read
            // right after.
            ViewGroup.LayoutParams lp = cardView.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            cardView.setLayoutParams(lp);
            scrollAnimatorSet = new AnimatorSet();
            ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(bottomView, "translationY", bottomView.getTranslationY(), 0);
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(iconView, "scaleX", 1f, 0);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(iconView, "scaleY", 1f, 0);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(cardView, "alpha", 1f, 0);
            ObjectAnimator heightAnimator = ObjectAnimator.ofInt(cardView, cardHeightProperty, cardView.getHeight(), 0);
            scrollAnimatorSet.playTogether(translateAnimator, scaleXAnimator, scaleYAnimator, alphaAnimator, heightAnimator);
            scrollAnimatorSet.setDuration(400);
            scrollAnimatorSet.setInterpolator(new EaseInOutQuartInterpolator());
            // When the collapse ends more rows are on screen, so the visible items are reported
            // once more.
            scrollAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ResultPageTrackHelper.trackVisibleItemRecyclerView(listView, adapter, false);
                }
            });


            scrollAnimatorSet.start();
        }
    }

    /**
     * Clean-transition entry. It sets the start pose (icon at scale 1.435, card shifted down by
     * cardOffset, title hidden), then jumps to MainAnimator's current fade and slide values when
     * those animators exist, so a transition already under way is not restarted. The weak listener
     * makes card and icon follow later progress, while the card fade and a delayed title fade
     * start from scratch.
     */
    private void playEnterAnimation() {
        iconView.setScaleY(1.435f);
        iconView.setScaleX(1.435f);
        cardView.setTranslationY(cardOffset);
        cardView.setAlpha(1);
        titleView.setAlpha(0.0f);

        ValueAnimator fadeAnimator = MainAnimator.fadeAnimator;
        if (fadeAnimator != null) {
            Object values = fadeAnimator.getAnimatedValue();
            if (values instanceof Float) {
                float value = (float) values;
                if (value > 0) {
                    applyIconScale(value);
                }
            }
        }

        ValueAnimator slideAnimator = MainAnimator.slideAnimator;
        if (slideAnimator != null) {
            Object values = slideAnimator.getAnimatedValue();
            if (values instanceof Float) {
                applyCardTranslation((float) values);
            }
        }

        // The listener holds the fragment weakly, so MainAnimator's registrations don't keep a
        // destroyed fragment alive; callbacks that arrive after collection do nothing.
        WeakResultListener listener = new WeakResultListener(this);
        MainAnimator.addFadeListener(listener);
        MainAnimator.addSlideListener(listener);
        if (cardAlphaAnimator != null) {
            cardAlphaAnimator.cancel();
        }
        if (titleFadeInAnimator != null) {
            titleFadeInAnimator.cancel();
        }
        cardAlphaAnimator = ObjectAnimator.ofFloat(cardView, "alpha", 0f, 1f);
        cardAlphaAnimator.setInterpolator(new EaseOutQuartInterpolator());
        cardAlphaAnimator.setDuration(400);
        cardAlphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ResultPageTrackHelper.trackVisibleItemRecyclerView(listView, adapter, false);
            }
        });

        // Title fade in animation
        titleFadeInAnimator = ObjectAnimator.ofFloat(titleView, "alpha", 0f, 1f);
        // Runs from 300 ms to 600 ms, while the card fade runs from 0 to 400 ms.
        titleFadeInAnimator.setInterpolator(new AccelerateInterpolator(1.2f));
        titleFadeInAnimator.setStartDelay(300);
        titleFadeInAnimator.setDuration(300);

        cardAlphaAnimator.start();
        titleFadeInAnimator.start();
    }

    /**
     * Maps fade progress to icon scale: above 0.7 the scale is value × 1.435, otherwise 1.0. For
     * example 0.8 gives 1.148, 1.0 gives 1.435 and 0.5 gives 1.0; just above 0.7 the scale is
     * about 1.0045, so the switch barely jumps.
     */
    private void applyIconScale(float value) {
        float scale = value > 0.7 ? value * 1.435f : 1.0f;
        iconView.setScaleX(scale);
        iconView.setScaleY(scale);
    }


    @Override
    protected void configChange(Configuration newConfig) {
        // On a configuration change the silent-back flag is cleared and the list is scrolled back
        // to the top once the posted step runs.
        super.configChange(newConfig);
        activity.setSilentBack(false);
        postScrollToTop();
    }

    /**
     * Linear move from cardOffset to 0 with integer truncation. With cardOffset 200, progress 0.25
     * gives 200 + (int)(-50.0) = 150, and progress 1 gives 0.
     */
    private void applyCardTranslation(float progress) {
        int start = cardOffset;
        int end = 0;
        int offset = start + (int) (progress * (end - start));
        cardView.setTranslationY(offset);
    }

    /**
     * Passes the current items to DfcFileUtils under "trash_clean" and redraws when the adapter
     * exists; the null check lets onCreate call it before onViewCreated when restoring.
     */
    private void notifyItemsChanged() {
        DfcFileUtils.updateDfcItem("trash_clean", items, getActivity());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes model and, when it sits between two separators, also the separator above it, so two
     * separators don't end up adjacent. Example: in [A, Sep, X, Sep, B], removing X drops index 1
     * first, giving [A, X, Sep, B], then X, giving [A, Sep, B]. First or last items and absent
     * models skip the separator check; an absent model leaves the list unchanged, but the adapter
     * still refreshes.
     */
    public void removeItem(BaseModel model) {
        int pos = items.indexOf(model);
        if (pos > 0 && pos < items.size() - 1) {
            int topPos = pos - 1;
            int bottomPos = pos + 1;
            if (topPos >= 0 && bottomPos < items.size()) {
                BaseModel prev = (BaseModel) items.get(topPos);
                BaseModel next = (BaseModel) items.get(bottomPos);
                if (prev instanceof SeparatorItem && next instanceof SeparatorItem) {
                    items.remove(topPos);
                }
            }
        }

        items.remove(model);
        refreshAdapter();
    }

    /**
     * Acts only when model is neither first nor last in items. It removes the first occurrence of
     * each object in removeList, then inserts addNewList in order at pos + 1, pos + 2 and so on,
     * where pos is model's index found before the removals; for example, model at 3 with two new
     * items puts them at 4 and 5. The adapter is refreshed in every case.
     */
    public void replaceItems(BaseModel model, List removeList, List addNewList) {
        int pos = items.indexOf(model);
        if (pos > 0 && pos < items.size() - 1) {
            Iterator iterator = removeList.iterator();
            while (iterator.hasNext()) {
                BaseModel oldItem = (BaseModel) iterator.next();
                items.remove(oldItem);
            }

            iterator = addNewList.iterator();

            while (iterator.hasNext()) {
                BaseModel newItem = (BaseModel) iterator.next();
                pos++;
                items.add(pos, newItem);
            }
        }
        refreshAdapter();
    }

    /**
     * Reports result-page figures off the UI thread: the scan status, the scan time divided by
     * 1000, storage used as a whole percentage, and cleanSize divided by 1,000,000. onViewCreated
     * builds it from the argument values.
     */
    static class ResultExportTask implements Runnable {
        private final boolean scanStatus;
        private final long scanTime;
        private final long cleanSize;

        public ResultExportTask(boolean status, long scan, long clean) {
            this.scanStatus = status;
            this.scanTime = scan;
            this.cleanSize = clean;
        }

        @Override
        public void run() {
            long scan = this.scanTime / 1000L;
            StorageHelper.StorageInfo info = StorageHelper.getStorageInfo(Application.getInstance());
            long utilization = 0;
            // A zero total would divide by zero, so nothing is reported. Example: total
            // 128,000,000,000 and free 32,000,000,000 give 100 × 96,000,000,000 / 128,000,000,000
            // = 75. Multiplying before dividing keeps whole-percent precision, and any fraction is
            // truncated.
            if (info.total != 0) {
                utilization = (100L * (info.total - info.free)) / info.total;
            } else {
                return;
            }

            AlteRelStatHelper.HomePage.exportResultPage(this.scanStatus, (int) utilization, scan, this.cleanSize / 1000000L);
        }
    }

    /**
     * Bridges MainAnimator's slide and fade callbacks to the fragment through a WeakReference;
     * each callback looks the fragment up and does nothing once it has been collected.
     */
    private static class WeakResultListener implements MainAnimator.SlideListener, MainAnimator.FadeListener {
        private WeakReference ownerRef;

        public WeakResultListener(ResultFragment resultPage) {
            this.ownerRef = new WeakReference(resultPage);
        }

        @Override
        public void onSlideChanged(float value) {
            if (this.ownerRef != null) {
                ResultFragment page = (ResultFragment) this.ownerRef.get();
                if (page != null) {
                    page.applyCardTranslation(value);
                }
            }
        }

        @Override
        public void onFadeChanged(float value) {
            if (this.ownerRef != null) {
                ResultFragment page = (ResultFragment) this.ownerRef.get();
                if (page != null) {
                    page.applyIconScale(value);
                }
            }
        }
    }

    /**
     * Needs activity, so it runs from onAttach after activity is assigned. The dimension depends
     * on fold support, screen size and CompatUtils.isMiui12().
     */
    private void initCardOffset() {
        Resources res = this.activity.getResources();
        if (PaddingDeviceUtils.isFoldEnabled()) {
            this.cardOffset = res.getDimensionPixelSize(R.dimen.result_view_fold_card_translation);
        } else {
            // Small screens get the big-card translation whatever CompatUtils.isMiui12() returns;
            // only larger screens differ, taking the fold translation when it is true and the
            // small-card translation otherwise.
            boolean isSmallScreen = ScreenUtils.isSmallScreen(this.activity);
            if (CompatUtils.isMiui12()) {
                this.cardOffset = isSmallScreen ? res.getDimensionPixelSize(R.dimen.result_view_big_card_translation) : res.getDimensionPixelSize(R.dimen.result_view_fold_card_translation);
            } else {
                this.cardOffset = isSmallScreen ? res.getDimensionPixelSize(R.dimen.result_view_big_card_translation) : res.getDimensionPixelSize(R.dimen.result_view_small_card_translation);
            }

        }
    }

    /**
     * Cancels and nulls each icon, title and card animator field. The null checks let it run
     * repeatedly, and playIconAnimation calls it before building new animators.
     */
    private void cancelAnimators() {
        if (scaleXAnimator != null) {
            scaleXAnimator.cancel();
            scaleXAnimator = null;
        }
        if (scaleYAnimator != null) {
            scaleYAnimator.cancel();
            scaleYAnimator = null;
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
        if (titleAlphaAnimator != null) {
            titleAlphaAnimator.cancel();
            titleAlphaAnimator = null;
        }
        if (cardAlphaAnimator != null) {
            cardAlphaAnimator.cancel();
            cardAlphaAnimator = null;
        }
        if (titleFadeInAnimator != null) {
            titleFadeInAnimator.cancel();
            titleFadeInAnimator = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast throws ClassCastException for any other host. activity must be set before
        // initCardOffset, which reads its resources.
        activity = (MainActivity) context;
        activity.setBackPressListener(this);
        // Init Guide Manager
        guideManager = new GuideManager(activity);
        guideManager.addGuideRule(SelmeVioGuideRule.class);
        guideManager.addGuideRule(SecureGuideRule.class);
        guideManager.addGuideRule(VirusGuideRule.class);
        guideManager.addGuideRule(WechatGuideRule.class);
        guideManager.addGuideRule(QQGuideRule.class);
        guideManager.addGuideRule(AppUninstallGuideRule.class);

        initCardOffset();
    }

    /**
     * Always consumes the back press. In silent-back mode the activity finishes at once; otherwise
     * the uninstall check may take over, then a matching guide is shown instead of leaving, and
     * the activity finishes only when no guide matches.
     */
    @Override
    public boolean onBackPressed() {
        if (activity != null && activity.isSilentBack()) {
            activity.finish();
            return true;
        }

        if (UninstallHelper.launchUninstallCheck(getActivity())) {
            return true;
        }

        GuideManager.GuideRules guideDialog = guideManager.getMatchingRule();
        if (guideDialog != null) {
            guideDialog.show();
        } else {
            activity.finish();
        }
        return true;
    }

    /**
     * Keeps the list's top padding and the card's top margin equal to the top inset. When the
     * inset changes after one was already applied and the list is scrolled away from its top, the
     * list scrolls by the difference so the visible rows stay put; for example, an inset going
     * from 100 to 140 scrolls by 40. When DeviceUtils.isLhasaDevice() is true the list returns to
     * the top instead.
     */
    @Override
    public void onContentInsetChanged(Rect insets) {
        super.onContentInsetChanged(insets);

        if (listView != null) {
            listView.setPadding(listView.getPaddingLeft(), insets.top, listView.getPaddingRight(), listView.getPaddingBottom());
            int diff = insets.top - lastInset;

            // 顶部内边距变化且列表可滚动时，保持列表内容的位置
            if (diff != 0 && lastInset != 0 && listView.canScrollVertically(-1)) {
                if (DeviceUtils.isLhasaDevice()) {
                    postScrollToTop();
                } else {
                    listView.scrollBy(0, diff);
                }
            }
            lastInset = insets.top;
        }

        if (cardView != null && cardView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams cardViewLayoutParams = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
            // The params are re-applied only when the margin actually differs, so an unchanged
            // inset triggers no new layout.
            if (cardViewLayoutParams.topMargin != insets.top) {
                cardViewLayoutParams.topMargin = insets.top;
                cardView.setLayoutParams(cardViewLayoutParams);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.AppTheme_WithActionBar_Result);

        // activity is already set because onAttach runs before onCreate, so the listeners are
        // registered against it here.
        AppChangeManager.getInstance(activity).addListener(storageListener);
        AppInstallManager.getInstance(activity).registerListener(appUpdateListener);

        // showAnimation is the inverse of "no_anim". Without arguments the field defaults stay:
        // animation on, clean animation on, scan not finished and zero sizes.
        Bundle arguments = getArguments();
        if (arguments != null) {
            scanTime = arguments.getLong("scan_time", 0L);
            scanFinished = arguments.getBoolean("scan_status", false);
            cleanSize = arguments.getLong("clean_size", 0L);
            showAnimation = !arguments.getBoolean("no_anim", false);
            cleanAnimation = arguments.getBoolean("is_clean_anim", false);
        }
        // On recreation the saved list is reused only when InformationDataLoader.isLanguageMatch()
        // is true; otherwise it stays empty until onItemsLoaded. The clean transition is not
        // replayed, and when isLhasaDevice is true all entry animation is skipped.
        if (savedInstanceState != null) {
            // 恢复保存的列表数据
            ArrayList saveData = null;
            if (InformationDataLoader.isLanguageMatch()) {
                saveData = (ArrayList) savedInstanceState.getSerializable("save_data");
            }
            if (saveData != null) {
                items.addAll(saveData);
                notifyItemsChanged();
            }
            activity.setSilentBack(false);
            cleanAnimation = false;
            if (DeviceUtils.isLhasaDevice()) {
                showAnimation = false;
            }
        }
        scrolling = false;
        if (activity != null && savedInstanceState != null) {
            activity.setSilentBack(false);
        }
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Reports whether the list was scrolled and the last visible position together with the ad
        // switch preference, which defaults to true.
        if (items != null) {
            LinearLayoutManager lm = (LinearLayoutManager) listView.getLayoutManager();
            int lastVisiblePosition = lm.findLastVisibleItemPosition();

            Map<String, String> scrolledMap = new HashMap<>();
            scrolledMap.put("scrolled", String.valueOf(scrolled));
            AlteRelStatHelper.recordCountEvent("rs", "r_scrolled_n", scrolledMap);

            Map<String, String> lastItemMap = new HashMap<>();
            lastItemMap.put("position", String.valueOf(lastVisiblePosition));
            boolean advertState = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(activity.getString(R.string.ad_switch_key), true);
            lastItemMap.put("open", String.valueOf(advertState));
            AlteRelStatHelper.recordCountEvent("rs", "r_l_v_n", lastItemMap);
        }

        AppChangeManager.getInstance(activity).removeListener(storageListener);
        AppInstallManager.getInstance(activity).unregisterListener(appUpdateListener);

        if (enterAnimatorSet != null) {
            enterAnimatorSet.cancel();
            enterAnimatorSet = null;
        }

        if (scrollAnimatorSet != null) {
            scrollAnimatorSet.cancel();
            scrollAnimatorSet = null;
        }

        // Passing null removes every callback and message, including a pending hideRunnable, so
        // runHideAnimation does not run on a destroyed page.
        handler.removeCallbacksAndMessages(null);
        hideRunnable = null;
        cancelAnimators();

        if (activity != null && activity.getCleanupManager() != null) {
            // 页面就被销毁了的话，接下来不需要任何回调了
            activity.getCleanupManager().cancelTasks();
        }

        if (listView != null && listView.getViewTreeObserver() != null) {
            listView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listView != null) {
            unregisterCoordinateScrollView(springBackLayout);
        }

        detachScrollListeners();
    }

    @Override
    public void onFragmentResume(boolean firstResume) {
        // The exposure is tracked on every resume; visible rows are re-reported, with the flag
        // true, only once the list has scrolled.
        super.onFragmentResume(firstResume);
        ResultPageTrackHelper.trackEnterResultPageExpose();
        if (this.scrolled) {
            ResultPageTrackHelper.trackVisibleItemRecyclerView(listView, adapter, true);
        }
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Picks the low-end layout when DeviceUtils.isLowEndFlag() is true; both layouts must
        // provide every id looked up below.
        if (DeviceUtils.isLowEndFlag()) {
            this.rootView = inflater.inflate(R.layout.result_fragment_low_end, null, false);
        } else {
            this.rootView = inflater.inflate(R.layout.result_fragment, null, false);
        }
        cardView = rootView.findViewById(R.id.card_layout);
        iconView = rootView.findViewById(R.id.icon_view);
        titleView = rootView.findViewById(R.id.title_view);
        listView = rootView.findViewById(R.id.list_view);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        springBackLayout = rootView.findViewById(R.id.spring_back_layout);
        sideImage = rootView.findViewById(R.id.side_img);
        bottomView = rootView.findViewById(R.id.bottom_view);

        // International builds turn off the list's overscroll effect.
        if (Build.IS_INTERNATIONAL_BUILD) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        // The two padding values are inherited fields; updateExtraPagePadding applies later values
        // through the same method.
        applyPadding(miuixExtraHorizontalPadding, miuixBasePadding);

        return rootView;
    }

    @Override
    public void onResume() {
        // Each resume re-checks the first item's storage in the background and re-publishes the
        // list, so changes made while away appear.
        super.onResume();
        Log.i("ResultFragment", ": resume");

        refreshFirstItem();
        notifyItemsChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this back only when the language matches; the stored items must be
        // Serializable for the state to be written.
        outState.putSerializable("save_data", items);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) {
            adapter.resetExportedSet();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Wires the adapter to items, sets up the list and requests the data. It then either
        // starts the entry animation with input blocked or jumps straight to the collapsed end
        // state, and finally reports the result page off the UI thread.
        super.onViewCreated(view, savedInstanceState);

        adapter = new ResultAdapter(items);
        adapter.setShowFooter(true);
        adapter.setItemListener(clickListener);

        // With a view cache of 0, rows scrolled off screen go straight to the recycled pool and
        // are rebound when they return.
        listView.setItemViewCacheSize(0);
        listView.setAdapter(adapter);
        itemDecoration = new OffsetItemDecoration(0, getResources().getDimensionPixelSize(R.dimen.result_offset_item));
        listView.addItemDecoration(itemDecoration);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The first state change of any kind hides the side image and stops its hint; the
                // scrolling flag makes this a one-time step.
                if (!scrolling) {
                    sideImage.setVisibility(View.GONE);
                    if (enterAnimatorSet != null) {
                        enterAnimatorSet.cancel();
                        enterAnimatorSet.cancel();
                    }
                    scrolling = true;
                }
                // Rows are reported only when the list comes to rest, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 列表停止滚动时调用上报
                    ResultPageTrackHelper.trackVisibleItemRecyclerView(recyclerView, adapter, false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrolled = true;
            }
        });
        registerCoordinateScrollView(springBackLayout);

        // An inset that is already known is applied now, because an earlier onContentInsetChanged
        // call found listView still null.
        Rect insets = activity != null ? activity.getContentInset() : null;
        if (insets != null && insets.top > 0) {
            onContentInsetChanged(insets);
        }

        // This fragment is the ItemsCallback, so results arrive later in onItemsLoaded, after the
        // adapter above is in place.
        activity.getCleanupManager().requestList(this);
        rootView.bringToFront();

        if (showAnimation) {
            startEntryAnimation(cleanAnimation);
            // On low-end devices the bottom view is not pushed down by the card height before the
            // collapse.
            if (!DeviceUtils.isLowEndFlag()) {
                cardView.post(this::adjustCardPosition);
            }
            attachScrollListeners();
        } else {
            // Without animation the card height and the bottom view's translation go to 0 at once,
            // the same end state the collapse animation reaches.
            ViewGroup.LayoutParams cardParams = cardView.getLayoutParams();
            if (cardParams != null) {
                cardParams.height = 0;
                cardView.setLayoutParams(cardParams);
            }
            bottomView.setTranslationY(0);
        }

        View content = this.activity.getContentView();
        // After 100 ms a hover-enter accessibility event is sent from the activity's content view.
        content.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
        }, 100);

        TaskExecutor.getInstance().execute(new ResultExportTask(scanFinished, scanTime, cleanSize));
    }

    @Override
    public void onItemsLoaded(List newItems) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        if (newItems != null && newItems.size() > 0) {
            // 先更新首项的存储信息，再刷新列表
            updateStorageInfo((BaseModel) newItems.get(0));
        }
        activity.runOnUiThread(() -> updateItems(newItems));
    }

    @Override
    public void updateExtraPagePadding(int extra, int base) {
        applyPadding(extra, base);
        refreshAdapter();
    }

    // Animation functions
    private Animator createFadeAnimator(float start, float end, long delay) {
        return createAnimator(sideImage, "alpha", new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                return input < 0.7 ? 0f : (input - 0.7f) / (1f - 0.7f);
            }
        }, start, end, delay, 800);
    }

    private ObjectAnimator createTranslateAnimator(float start, float end, long delay) {
        return createAnimator(sideImage, "translationY", new EaseInOutQuartInterpolator(), start, end, delay, 800);
    }

    /**
     * Side hint in three sequential steps: a slide from +offset to −offset while fading out (800
     * ms), the same over 1000 ms, then a slide from +offset to −0.3 × offset at scale 0.7, fully
     * opaque, for 800 ms, 2600 ms in total. Any running hint is cancelled first, and nothing plays
     * when the activity is gone or finishing or the fragment is not added.
     */
    private void playSideAnimation() {
        if (enterAnimatorSet != null) {
            enterAnimatorSet.cancel();
        }
        enterAnimatorSet = new AnimatorSet();

        // skip or interrupt
        if (activity == null || activity.isDestroyed() || activity.isFinishing() || !isAdded()) {
            return;
        }

        int offset = (int) activity.getResources().getDimension(R.dimen.main_entry_translate);

        float alpha1 = 1f, alpha2 = 0f;
        ObjectAnimator trans = createTranslateAnimator(offset, -offset, 0);
        Animator alpha = createFadeAnimator(alpha1, alpha2, 0);

        ObjectAnimator trans2 = createTranslateAnimator(offset, -offset, 0);
        trans2.setDuration(1000);
        Animator fade2 = createFadeAnimator(alpha1, alpha2, 0);
        fade2.setDuration(1000);

        ObjectAnimator trans3 = createTranslateAnimator(offset, -offset * 0.3f, 0);

        Animator fade3 = createFadeAnimator(1, 1, 0);
        // Steps one and two leave the image at −offset and faded out, so the start of step three
        // resets its position and shrinks it to 0.7 scale.
        trans3.addListener(new NoOpAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                sideImage.setTranslationY(offset);
                sideImage.setScaleX(0.7f);
                sideImage.setScaleY(0.7f);
            }
        });

        AnimatorSet playAnimation1 = new AnimatorSet();
        AnimatorSet playAnimation2 = new AnimatorSet();
        AnimatorSet playAnimation3 = new AnimatorSet();
        playAnimation1.playTogether(trans, alpha);
        playAnimation2.playTogether(trans2, fade2);
        playAnimation3.playTogether(trans3, fade3);

        enterAnimatorSet.playSequentially(playAnimation1, playAnimation2, playAnimation3);
        sideImage.setVisibility(View.VISIBLE);
        enterAnimatorSet.start();
    }

    /**
     * Used when the clean transition is not played. The icon scales from 0 to 1 between 300 and
     * 700 ms while its alpha rises over the first 400 ms, and the title fades in from 600 to 1000
     * ms. Old animators are cancelled first so they can't overwrite the new start values.
     */
    private void playIconAnimation() {
        cancelAnimators();
        iconView.setScaleY(0.0f);
        iconView.setScaleX(0.0f);
        // Initialize icon animators
        scaleXAnimator = ObjectAnimator.ofFloat(iconView, "scaleX", 0f, 1f);
        scaleXAnimator.setStartDelay(300);
        scaleXAnimator.setDuration(400);
        scaleXAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleXAnimator.start();

        scaleYAnimator = ObjectAnimator.ofFloat(iconView, "scaleY", 0f, 1f);
        scaleYAnimator.setDuration(400);
        scaleYAnimator.setStartDelay(300);
        scaleYAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleYAnimator.start();

        alphaAnimator = ObjectAnimator.ofFloat(iconView, "alpha", 0f, 1f);
        alphaAnimator.setDuration(400);
        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimator.start();

        titleAlphaAnimator = ObjectAnimator.ofFloat(titleView, "alpha", 0f, 1f);
        titleAlphaAnimator.setDuration(400);
        scaleXAnimator.setStartDelay(300);
        titleAlphaAnimator.setStartDelay(600);
        titleView.setAlpha(0.0f);
        titleAlphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        titleAlphaAnimator.start();
    }

    /**
     * Shared entry path. cleanAnimation picks the card animation, the list slides up from 1543
     * pixels down over 400 ms after a 200 ms delay, the card collapses after 1500 ms, and the side
     * hint is decided after the next layout pass.
     */
    private void startEntryAnimation(boolean cleanAnimation) {
        // Play card & icon animations
        if (cleanAnimation) {
            playEnterAnimation();
        } else {
            playIconAnimation();
        }
        // Play recycler view animations
        listView.setTranslationY(1543);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(listView, "translationY", 1543, 0);
        translationY.setDuration(400);
        translationY.setStartDelay(200);
        translationY.setInterpolator(new DecelerateInterpolator(2.0f));

        if (activity != null && AccessibilityUtils.isAccessibilityEnabled(activity)) {
            translationY.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listView != null) {
                        listView.getChildAt(0);
                    }
                }
            });
        }
        translationY.start();

        // Collapse card layout then
        IntProperty<View> heightProperty = new IntProperty<View>("height") {
            @Override
            public void setValue(View object, int value) {
                ViewGroup.LayoutParams lp = object.getLayoutParams();
                if (lp != null) {
                    lp.height = value;
                    object.setLayoutParams(lp);
                }
            }

            @Override
            public Integer get(View object) {
                ViewGroup.LayoutParams lp = object.getLayoutParams();
                return lp == null ? 0 : lp.height;
            }
        };
        // Removing any earlier pending collapse first keeps at most one queued.
        handler.removeCallbacks(hideRunnable);
        hideRunnable = () -> runHideAnimation(heightProperty);
        handler.postDelayed(hideRunnable, 1500);
        // The listener removes itself after its first layout pass, so each entry animation has to
        // add it again.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }
}
