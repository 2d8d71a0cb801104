/*
 * Runs the junk scan-and-clean screen inside MainActivity. It starts a scan after privacy and
 * permission checks, shows live totals while the scan runs, then lets the user clean the checked
 * items with a timed count-down before handing over to a result fragment. Screen state (idle,
 * scanning, scanning finished, cleaning) and the item list live in the activity-scoped
 * CleanViewModel, whose LiveData drive the adapter and the clean button. That state also gates
 * back presses, item clicks and stopScanTask. ScanCallback reports reach the views through
 * uiHandler messages, with scannedSize as the shared running total, and the order is
 * startScanning, callbacks, finishScan, onScanDone, showScanResult, then a clean click and
 * showResultPage.
 */
package com.miui.optimizecenter.cleanup;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;
import com.miui.common.base.PadFragment;
import com.miui.common.base.decoration.PaddingItemDecoration;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.ConfirmDialog;
import com.miui.optimizecenter.MainActivity;
import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.appspecificclean.viewmodel.AppSpecificCleanViewModel;
import com.miui.optimizecenter.clean.CleanManager2;
import com.miui.optimizecenter.clean.cleanup.CleanUpManager;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.model.GroupModel;
import com.miui.optimizecenter.model.PackageModel;
import com.miui.optimizecenter.region.RegionUtil;
import com.miui.optimizecenter.scan2.ScanManager;
import com.miui.optimizecenter.scan2.ScanRequest;
import com.miui.optimizecenter.adapter.BaseViewHolder;
import com.miui.optimizecenter.adapter.CleanListAdapter;
import com.miui.optimizecenter.adapter.GroupViewHolder;
import com.miui.optimizecenter.cleanup.guide.sidekick.ScanHelper;
import com.miui.optimizecenter.cleanup.guide.sidekick.ScanPreferenceChecker;
import com.miui.optimizecenter.cleanup.guide.sidekick.SidekickDataManager;
import com.miui.optimizecenter.cleanup.guide.sidekick.SidekickInfo;
import com.miui.optimizecenter.scan.cache.ScanCategory;
import com.miui.optimizecenter.scan.cache.ShortcutItem;
import com.miui.optimizecenter.clean.viewmodel.CleanViewModel;
import com.miui.optimizecenter.common.AutoPasteRecyclerView;
import com.miui.optimizecenter.common.ListDialogHelper;
import com.miui.optimizecenter.information.InformationHelper;
import com.miui.optimizecenter.main.miui12.MainGarbageView;
import com.miui.optimizecenter.main.widget.HeaderFileSize;
import com.miui.optimizecenter.onekeyclean.shortcut.ShortcutHelper;
import com.miui.optimizecenter.power.TriggerTask;
import com.miui.optimizecenter.settings2.CleanSettings;
import com.miui.optimizecenter.shortcut.RecallHelper;
import com.miui.optimizecenter.ui.AnimationFacade;
import com.miui.optimizecenter.util.ActivityUtils;
import com.miui.optimizecenter.util.DeviceUtils;
import com.miui.optimizecenter.util.LogUtils;
import com.miui.optimizecenter.util.PaddingUtils;
import com.miui.optimizecenter.util.PrivacyUtils;
import com.miui.optimizecenter.util.ScreenUtils;
import com.miui.optimizecenter.util.SecurityCenterChecker;
import com.miui.optimizecenter.util.SystemInfo;
import com.miui.optimizecenter.util.UserIdUtil;

import app.icon.AppIconManager;
import util.format.size.SizeFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Serves as the activity's back handler, the click target of both bottom buttons, the sidekick
 * data sink, the list adapter's item listener and the recall callback, so all of these events
 * converge on the methods below.
 */
public class ScanAndCleanFragment extends PadFragment implements
    com.miui.optimizecenter.MainActivity.BackPressedListener, View.OnClickListener,
    SidekickDataManager.OnSidekickLoadedListener, CleanListAdapter.OnItemActionListener,
    com.miui.optimizecenter.shortcut.RecallHelper.RecallCallback {

  private static final String TAG = "ScanAndCleanFragment";
  private static final int ANIMATION_DURATION = 500;
  private static final String MEMORY_CLEAN_EXCLUDE = "memory_clean_exclude";
  /**
   * Message codes 1 to 3 are the only ones MainHandler acts on; any other code is ignored.
   */
  private static final int MSG_REFRESH_SIZE = 1;
  private static final int MSG_REFRESH_SCANPATH = 2;
  private static final int MSG_SCAN_TIMEOUT = 3;
  /**
   * Length in milliseconds of the clean count-down animation; the result page is posted 200 ms
   * after it, scaled by the system animator duration scale.
   */
  private static final int CLEAN_TOTAL_DURATION = 3000;
  /**
   * Lower bound on the share of the count-down a category uses, so small categories still visibly
   * count down instead of reaching zero in the first frames.
   */
  private static final float MIN_SCAN_ANIMATION_RATE = 0.3F;
  /**
   * Holds the stop-scan confirmation; it is dismissed before a new one is shown and when the view
   * is destroyed.
   */
  private ConfirmDialog loadingDialog;
  /**
   * Set when finishScan defers onScanDone, and cleared at the end of onScanDone.
   */
  Runnable pendingScanTask;

  private CleanListAdapter itemAdapter;
  MainActivity activity;
  AutoPasteRecyclerView itemsRecyclerView;
  Handler uiHandler;
  CleanViewModel scanViewModel;
  ScanHelper scanHelper;
  /**
   * Package names whose MEMORY category reports ScanCallback drops; built in onAttach from the
   * arguments and the small-window packages.
   */
  private Set<String> excludePackages;

  private View rootView;
  HeaderFileSize headerFileSize;
  private Button cleanButton;
  Button stopButton;
  private View headerRoot;
  MainGarbageView garbageView;

  /**
   * Set by stopScanTask. The delayed start in startScan checks it, and onBackPressed uses it to
   * label the back event as canceled or finished.
   */
  private boolean scanStopped = false;
  /**
   * Id returned by ScanManager.startScan; -1 means no scan has been started, so there is nothing
   * to cancel.
   */
  private int scanTaskId = -1;
  /**
   * Running total of scanned bytes added by ScanCallback.onCategoryFileSize; onScanDone subtracts
   * the memory size from it before posting the clean task.
   */
  private long scannedSize = 0;
  private AppSpecificCleanViewModel cleanViewModel;
  private View contentView;
  private int statusBarHeight, actionBarHeight;

  /**
   * Fraction from 0 to 1, written by the clean ObjectAnimator through setCleanAnimProgress.
   */
  private float cleanAnimProgress = 0;
  /**
   * Once true, finishScan does nothing, so scan callbacks that arrive during or after teardown
   * leave the views alone.
   */
  private boolean destroyed = false;
  private ScanCallback scanCallback = new ScanCallback();
  /**
   * A factor of 3 makes the header fade follow the sixth power of the remaining scroll; see
   * updateScrollAnimation.
   */
  private Interpolator progressInterpolator = new AccelerateInterpolator(3.0f);
  /**
   * Button cross-fade animators from showScanResult, cancelled and cleared before each new run and
   * in onDestroyView.
   */
  private final List<Animator> fadeAnimators = new ArrayList<>();
  /**
   * Count-down and header fade animators started by a clean click, cancelled the same way.
   */
  private final List<Animator> cleanAnimators = new ArrayList<>(2);
  private final Configuration currentConfig = new Configuration();

  /**
   * When false, large screens do not switch to the large title in onCreateView.
   */
  private boolean animateEnabled = true;
  /**
   * Guards checkAutoClean so the recall placeholder is added at most once, even though the check
   * runs again from onShortcutUnavailable.
   */
  private volatile boolean autoCleanTriggered;
  /**
   * Bytes of the checked items gathered on a clean click, passed to the result fragment as
   * clean_size.
   */
  private long cleanedSize = 0;
  private LinearLayoutManager layoutManager;
  /**
   * Attached to the list when cleaning starts.
   */
  private RecyclerView.k scrollListener = new CleaningScrollListener(this);

  /**
   * Applies only on fold devices. It re-reads the size-dependent dimensions for the new
   * configuration and resets header padding, button widths, item decoration and header height,
   * then recomputes the list's bottom padding.
   */
  @Override
  protected void configChange(Configuration newConfig) {
    super.configChange(newConfig);
    if (!PaddingUtils.isFoldDevice()) {
      return;
    }
    Resources res = activity.getResources();
    if (garbageView != null) {
      int videoTop = res.getDimensionPixelSize(R.dimen.main_video_top);
      // Header padding is reset only when the animated garbage view exists.
      headerRoot.setPadding(0, videoTop, 0, 0);
    }
    PaddingUtils.setWidthFromResource(stopButton, R.dimen.contract_btn_with);
    PaddingUtils.setWidthFromResource(cleanButton, R.dimen.contract_btn_with);
    activity.setLargeTitle(isOutWindow());
    itemsRecyclerView.h(0);
    itemsRecyclerView.addItemDecoration(
        new PaddingItemDecoration(
            getResources().getDimensionPixelSize(R.dimen.main_scan_item_me_ms)),
        0);
    int headerHeight =
        res.getDimensionPixelSize(R.dimen.scan_item_header_height);
    // The adapter takes its header progress from the value just stored in the ViewModel, so the
    // two stay in step.
    scanViewModel.setHeaderResId(headerHeight);
    itemAdapter.setHeaderProgress(scanViewModel.getHeaderResId());
    updateBottomPadding();
  }

  /**
   * Handles the privacy dialog opened by requestPrivacyGrant with request code 1. RESULT_OK (-1)
   * stores the consent and starts the scan; any other result finishes the activity, because the
   * scan needs that consent.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 1) {
      if (resultCode == -1) {
        PrivacyUtils.setSecurityCenterPrivacy(activity, true);
        Application.updateStatisticsSettings();
        checkPermissionAndScan();
      } else {
        activity.finish();
      }
    }
  }

  /**
   * Runs before the view exists, so the handler, bar heights and exclusion set are ready when
   * onCreateView and onViewCreated use them.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    currentConfig.setTo(getResources().getConfiguration());
    activity = (MainActivity) context;
    uiHandler = new MainHandler(this);
    Resources resource = getResources();
    actionBarHeight =
        resource.getDimensionPixelSize(R.dimen.main_scan_actionbar_h);
    statusBarHeight =
        resource.getDimensionPixelSize(R.dimen.main_scan_status_bar_h);
    int statusH = DeviceUtils.getStatusBarHeight(activity, statusBarHeight);
    // The larger of the resource value and the device's real status bar height is kept, so content
    // is never placed under the bar.
    statusBarHeight = Math.max(statusBarHeight, statusH);
    activity.setBackPressedListener(this);
    Bundle bundle = getArguments();
    setExcludePackages(bundle == null ? null : bundle.getString(MEMORY_CLEAN_EXCLUDE));
    // Activity-scoped, so the instance is shared with other fragments of the same activity; its
    // scan starts here only when the feature check passes.
    cleanViewModel = new ViewModelProvider(requireActivity()).get(AppSpecificCleanViewModel.class);
    if (InformationHelper.isSelmeVioSupported()) {
      cleanViewModel.startScan(getContext());
    }
  }

  /**
   * Always consumes the back press. While scanning, a cancelable sidekick helper is cancelled;
   * otherwise the user is asked to confirm leaving. In any other state the fragment exits with a
   * cancel result, first logging whether a finished scan had been stopped.
   */
  @Override
  public boolean onBackPressed() {
    if (scanViewModel.getState() == ScanState.STATE_SCANNING) {
      if (scanHelper == null || !isActivityAlive() || !scanHelper.isCancelable()) {
        showExitDialog();
      } else {
        scanHelper.cancel(activity);
      }
    } else {
      if (scanViewModel.getState() == ScanState.STATE_SCANNING_FINISH) {
        AlteRelStatHelper.Main.HomePageClick
            .recordBackEvent(scanStopped ? "scan_canceled" : "scan_finished");
      }
      exitWithCancel();
    }
    AlteRelStatHelper.Main.HomePageClick.recordClickEvent("back_click");
    return true;
  }

  /**
   * The clean button walks the result tree: categories, their children, and one more level of
   * items under PackageModel children. Checked leaves are queued for cleaning and summed into
   * cleanedSize, while unchecked package items are summed into restSize, returned as
   * unClearedCacheSize. For example, a package with a checked 10 MB item and an unchecked 5 MB
   * item adds 10 MB to cleanedSize and 5 MB to restSize. Shortcut categories are not cleaned; only
   * their checked state goes to RecallHelper.
   */
  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id != R.id.button_clean) {
      if (id == R.id.button_stop) {
        showStopScanDialog();
        AlteRelStatHelper.Main.HomePageClick.recordClickEvent("stop_click");
      }
    } else {
      List<CleanModel> selected = new LinkedList<>();
      int categoryCount = scanViewModel.result.getChildCount();
      long restSize = 0;
      for (int i = 0; i < categoryCount; i++) {
        GroupModel category =
            scanViewModel.result.getChildAt(i);
        if (category instanceof ShortcutItem) {
          RecallHelper.getInstance(activity)
              .onRecallChoice(category.isChecked());
        } else {
          if (category == null) {
            continue;
          }
          int childCount = category.getChildCount();
          for (int j = 0; j < childCount; j++) {
            CleanModel child = category.getChildAt(j);
            // Only package items are also queued in the app-specific ViewModel; other checked
            // children go only to the clean list.
            if (child instanceof PackageModel) {
              GroupModel group = (PackageModel) child;
              int itemCount = group.getChildCount();
              for (int k = 0; k < itemCount; k++) {
                CleanModel item = group.getChildAt(k);
                if (item.isChecked()) {
                  cleanedSize += item.getSize();
                  selected.add(item);
                  cleanViewModel.addPendingItem(item);
                } else {
                  restSize += item.getSize();
                }
              }
            } else if (child.isChecked()) {
              cleanedSize += child.getSize();
              selected.add(child);
            }
          }
        }
      }
      Intent result = new Intent();
      result.putExtra("unClearedCacheSize", restSize);
      // RESULT_OK (-1) is set before cleaning starts, so it stands even if the user leaves during
      // the animation.
      activity.setResult(-1, result);
      cleanButton.setEnabled(false);
      cleanButton.setText(R.string.hints_quick_cleanning);
      // From here the list-change observer stops recomputing bottom padding, and the scroll fade
      // keeps the header opaque.
      setScanState(ScanState.STATE_CLEANING);
      itemsRecyclerView.setIsBanTouch(true);
      if (itemsRecyclerView.canScrollVertically(-1)) {
        itemsRecyclerView.j(0);
      }
      itemsRecyclerView.a(scrollListener);
      garbageView.startClean();
      scanViewModel.clearExpand();
      // start clean animation
      cancelAnimators(cleanAnimators);
      // The earlier clean animators are cancelled just above, so two count-downs never write the
      // progress at once. The property name resolves to setCleanAnimProgress, which is why that
      // setter is public.
      ObjectAnimator cleanAnim =
          ObjectAnimator.ofFloat(this, "CleanAnimProgress", 0.0F, 1.0F);
      cleanAnim.setDuration(CLEAN_TOTAL_DURATION);
      cleanAnim.start();
      cleanAnimators.add(cleanAnim);
      // start fade out animation
      boolean notLargeScreen = !ScreenUtils.isLargeScreen(activity);
      ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(headerFileSize, "alpha", 1.0F, 0.0F);
      alphaAnim.setDuration(150L);
      alphaAnim.setInterpolator(new DecelerateInterpolator(1.5F));
      // The header fades out after 3200 ms on regular screens and 3100 ms on large ones, finishing
      // 150 ms later, near the end of the count-down.
      alphaAnim.setStartDelay(3500 - (notLargeScreen ? 300 : 400));
      alphaAnim.start();
      cleanAnimators.add(alphaAnim);
      float animatorScale = 1.0F;
      Activity act = activity;
      if (act != null) {
        // The developer animator duration scale also stretches the ObjectAnimators, so the result
        // page delay uses it too. Scale 1 gives 3200 ms, scale 0.5 gives 1600 ms, and scale 0
        // shows the page almost at once.
        animatorScale =
            Settings.Global.getFloat(act.getContentResolver(), "animator_duration_scale", 1.0F);
      }
      uiHandler.postDelayed(() -> showResultPage(true),
          (int) (animatorScale * (CLEAN_TOTAL_DURATION + 200)));
      garbageView.setProgress(3500, headerFileSize);
      // cleanMode, computed in onViewCreated, scales the action bar title progress reported by the
      // listener.
      AnimationHelper.addProgressListener(new ActivityProgressListener(activity, scanViewModel.cleanMode));
      // Cleaning is requested after the animations start. The ViewModel is then marked all
      // selected, which makes onStop report zero remaining garbage.
      CleanUpManager.getInstance(activity).cleanItems(selected, null);
      MainActivity.lastScanTime = SystemClock.uptimeMillis();
      scanViewModel.setAllSelected(true);
      scanViewModel.finishClean(scannedSize);
    }
  }

  /**
   * Inflates without a parent, looks up the views once and keeps them in fields; the content is
   * pushed down by the status bar plus action bar height from onAttach.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.op_fragment_main_scan_clean_layout, null);
    headerFileSize = (HeaderFileSize) rootView.findViewById(R.id.header);
    headerFileSize.setFileSize(0L);
    stopButton = (Button) rootView.findViewById(R.id.button_stop);
    headerRoot = rootView.findViewById(R.id.header_root);
    cleanButton = (Button) rootView.findViewById(R.id.button_clean);
    itemsRecyclerView = (AutoPasteRecyclerView) rootView.findViewById(R.id.items);
    contentView = rootView.findViewById(R.id.main_content);
    contentView.setPadding(0, statusBarHeight + actionBarHeight, 0, 0);
    garbageView = rootView.findViewById(R.id.mgv_main);
    stopButton.setOnClickListener(this);
    cleanButton.setOnClickListener(this);
    AnimationFacade.playFadeIn(stopButton);
    AnimationFacade.playFadeIn(cleanButton);
    // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
    itemsRecyclerView
        .setLayoutManager(new SafeLinearLayoutManager(this, getContext(), 1, false));
    layoutManager = (LinearLayoutManager) itemsRecyclerView.getLayoutManager();
    // Scroll progress of the list drives the header fade and the action bar title.
    itemsRecyclerView.setOnScrollPercentChangeListener(this::updateScrollAnimation);
    itemsRecyclerView.a(new ResultScrollListener(this));
    itemsRecyclerView.setAlignItemIndex(0);
    if (ScreenUtils.isLargeScreen(activity) && animateEnabled) {
      activity.setLargeTitle(true);
    }
    return rootView;
  }

  /**
   * destroyed is set first so callbacks racing with teardown are ignored. Pending handler work,
   * such as a delayed result page or onScanDone, is dropped last.
   */
  @Override
  public void onDestroy() {
    destroyed = true;
    stopScanTask();
    releaseResources();
    uiHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  /**
   * Cancelling the animators here keeps them from writing to views that are gone.
   */
  @Override
  public void onDestroyView() {
    cancelAnimators(fadeAnimators);
    cancelAnimators(cleanAnimators);
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
    if (garbageView != null) {
      garbageView.stopAnimation();
    }
    super.onDestroyView();
  }

  /**
   * Ignored while scanning. Otherwise opens the action menu for the item, and also expands or
   * collapses groups that have children.
   */
  @Override
  public void onItemClicked(int position) {
    if (scanViewModel.getState() == ScanState.STATE_SCANNING) {
      return;
    }
    CleanModel item = itemAdapter.getItemAt(position);
    showItemMenu(itemAdapter.getItemAt(position));
    if (item instanceof GroupModel && ((GroupModel) item).getChildCount() > 0) {
      scanViewModel.toggleExpand(position);
    }
  }

  @Override
  public void onPause() {
    if (garbageView != null) {
      garbageView.pause();
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    Log.i(TAG, ": resume");
    if (garbageView != null) {
      garbageView.resume();
    }
    super.onResume();
  }

  /**
   * After a scan has produced a result, the remaining garbage size is broadcast for the home
   * shortcut. It is zero once everything was selected for cleaning, and the full result size
   * otherwise.
   */
  @Override
  public void onStop() {
    super.onStop();
    if (SecurityCenterChecker.isSecurityCenterCompatible(activity)
        && scanViewModel.getState() != ScanState.STATE_IDLE
        && scanViewModel.getState() != ScanState.STATE_SCANNING) {
      long garbageSize =
          scanViewModel.isAllSelected() ? 0L : scanViewModel.result.getSize();
      ShortcutHelper.broadcastGarbageSize(activity, garbageSize);
    }
  }

  /**
   * Wires the ViewModel to the views, then starts the scan. The adapter is created after
   * checkAutoClean, which is why checkAutoClean tests itemAdapter for null. The ScanManager
   * request is posted with a one-second delay, so it runs after the adapter is set.
   */
  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    scanViewModel = new ViewModelProvider(requireActivity()).get(CleanViewModel.class);
    // List events carry a start index, count and items; an event that is neither insert nor remove
    // is treated as a content update.
    scanViewModel.getListLiveData().observe(getViewLifecycleOwner(), event -> {
      if (event.isInsert()) {
        itemAdapter
            .insertItems(event.getStartIndex(), event.getCount(), event.getItems());
      } else if (event.isRemove()) {
        itemAdapter
            .removeItems(event.getStartIndex(), event.getCount(), event.getItems());
      } else {
        itemAdapter.updateItems(event.getItems());
      }
      // During the clean animation the padding is left as it is so the list does not jump.
      if (scanViewModel.getState() == ScanState.STATE_CLEANING) {
        return;
      }
      updateBottomPadding();
    });
    scanViewModel.getChangedIndexLiveData().observe(getViewLifecycleOwner(), index -> {
      itemAdapter.notifyScanTypeChanged(index);
    });
    // The emitted value is applied as bottom padding in pixels; null gives 0.
    scanViewModel.getSelectedCount().observe(getViewLifecycleOwner(), count -> {
      itemsRecyclerView.setPadding(
          itemsRecyclerView.getPaddingStart(),
          itemsRecyclerView.getPaddingTop(),
          itemsRecyclerView.getPaddingRight(),
          count == null ? 0 : count);
    });
    scanViewModel.getStateLiveData().observe(getViewLifecycleOwner(), state -> {
      itemAdapter.setScanState(state);
    });
    scanViewModel.getCleanSizeLiveData().observe(getViewLifecycleOwner(), size -> {
      if (size == null) {
        return;
      }
      // The button shows the selected size and is disabled when that size is 0.
      cleanButton.setText(getString(R.string.mainbtn_text_quick_cleanup, SizeFormatter
          .formatSize(activity, size)));
      cleanButton.setEnabled(size != 0);
    });
    // Sum of two dimensions, used later as the scale for the action bar title progress while
    // cleaning.
    scanViewModel.cleanMode =
        getResources().getDimensionPixelSize(R.dimen.main_scan_ball_trans_y) + getResources()
            .getDimensionPixelSize(
                R.dimen.dp_px_20);
    setupHeaderPadding();
    scanViewModel.initCategories(CleanSettings.getInstance(activity).isScanMemory());
    checkAutoClean();
    // International builds with privacy support need consent first; the scan then starts from
    // onActivityResult.
    if (miui.os.Build.IS_INTERNATIONAL_BUILD
        && PrivacyUtils.getPrivacySupported()
        && !PrivacyUtils.isSecurityCenterPrivacyEnabled(activity)) {
      requestPrivacyGrant();
    } else {
      checkPermissionAndScan();
    }
    itemAdapter = new CleanListAdapter();
    itemAdapter.setListener(this);
    itemsRecyclerView.setAdapter(itemAdapter);
    setScanState(ScanState.STATE_IDLE);
    itemsRecyclerView.j(0);
    itemsRecyclerView.addItemDecoration(
        new PaddingItemDecoration(
            getResources().getDimensionPixelSize(R.dimen.main_scan_item_me_ms)), 0);
    AlteRelStatHelper.Main.recordPageShow("main");
  }

  private void alignFirstItem(RecyclerView recyclerView) {
    if (layoutManager.G() != 0) {
      return;
    }
    View itemView = recyclerView.getChildAt(0);
    if (itemView.getTop() + itemView.getHeight() <= 0) {
      return;
    }
    long delay = recyclerView.getItemAnimator() == null ? 120 : recyclerView.getItemAnimator().c();
    recyclerView.postDelayed(() -> recyclerView.i(0, itemView.getTop()), delay);
  }

  /**
   * Runs on the main thread from MSG_REFRESH_SIZE, once per scanned size report.
   */
  public void refreshSizeUI() {
    if (headerFileSize != null) {
      headerFileSize.setFileSize(scannedSize);
    }
    updateHeaderText();
  }

  /**
   * The header's summary text and content description are joined into one title, stored in the
   * ViewModel and shown in the adapter header.
   */
  private void updateHeaderText() {
    scanViewModel.setTitle(
        headerFileSize.getSummaryText().toString()
            + headerFileSize.getContentDescription().toString());
    itemAdapter.setHeaderDescription(scanViewModel.getTitle());
  }

  /**
   * Request code 1 ties the answer to onActivityResult.
   */
  private void requestPrivacyGrant() {
    Intent securityCenterPrivacy =
        new Intent("miui.intent.action.PRIVACY_AUTHORIZATION_DIALOG");
    securityCenterPrivacy.putExtra("key", "com.miui.securitycenter");
    startActivityForResult(securityCenterPrivacy, 1);
  }

  /**
   * On small non-tablet screens the header is shortened by the action bar height to line up with
   * the video. For example, a video top of 300 px and an action bar of 100 px give a top padding
   * of 200 px and a header 100 px shorter.
   */
  private void setupHeaderPadding() {
    Resources res = activity.getResources();
    int headerH = res.getDimensionPixelSize(R.dimen.scan_item_header_height);
    // 小屏模式下调整header height，以匹配视频高度
    if (ScreenUtils.isSmallScreen(activity) && !DeviceUtils.isTablet()) {
      int videoTop = res.getDimensionPixelSize(R.dimen.main_video_top);
      int actionBar = res.getDimensionPixelSize(R.dimen.main_actionbar_h_miui12);
      headerRoot.setPadding(0, videoTop - actionBar, 0, 0);
      headerH -= actionBar;
    }
    scanViewModel.setHeaderResId(headerH);
  }

  // 查看是否需要触发一键清理场景
  private void checkAutoClean() {
    if (!ActivityUtils.isActivityAlive(activity)) {
      return;
    }
    // Needs a live activity and a scan result. When RecallHelper wants a recall and its service is
    // bound, a placeholder item is added once and the shortcut item is reported as shown.
    if (scanViewModel.result != null && !autoCleanTriggered) {
      RecallHelper recallHelper = RecallHelper.getInstance(activity);
      if (recallHelper.shouldDoRecall() && recallHelper.isServiceBound()) {
        autoCleanTriggered = true;
        scanViewModel.addPlaceholder();
        if (ActivityUtils.isActivityAlive(activity) && itemAdapter != null) {
          updateBottomPadding();
        }
        recallHelper.onShortcutItemShow();
      }
    }
  }

  /**
   * Posted to the list so the calculation runs after layout, when the list's width and height are
   * known.
   */
  private void updateBottomPadding() {
    itemsRecyclerView.post(() -> scanViewModel.setBottomPadding(calculateBottomPadding()));
  }

  // Space left below the list items, so that the last items can still be scrolled up.
  private int calculateBottomPadding() {
    // Heights are cached per view type, so each type is measured off-screen only once, with the
    // list's exact width and unbounded height; view types -2 and -3 are not counted. The loop
    // stops as soon as the items fill the list. For example, a 1000 px list with three 200 px
    // items holds 400 px of items and gets 600 px of padding, while items reaching 1000 px give 0.
    // Any exception also gives 0.
    try {
      int listHeight = itemsRecyclerView.getMeasuredHeight();
      List<CleanModel> items = scanViewModel.getItems();
      if (items != null && items.size() != 0) {
        int totalHeight = 0;
        for (int i = 0; i < items.size(); i++) {
          int viewType = itemAdapter.getViewType(items.get(i), i);
          if (viewType != -2 && viewType != -3) {
            int itemHeight = itemAdapter.getCachedHeight(viewType);
            if (itemHeight == -1) {
              int widthSpec = View.MeasureSpec
                  .makeMeasureSpec(itemsRecyclerView.getWidth(), View.MeasureSpec.EXACTLY);
              int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
              BaseViewHolder holder = itemAdapter.createViewHolder(itemsRecyclerView, viewType);
              holder.bind(itemAdapter.getItemAt(i), scanViewModel.getState());
              holder.itemView.measure(widthSpec, heightSpec);
              itemHeight = holder.itemView.getMeasuredHeight();
              itemAdapter.setCachedHeight(viewType, itemHeight);
            }
            totalHeight += itemHeight;
            if (totalHeight >= listHeight) {
              return 0;
            }
          }
        }
        return listHeight - totalHeight;
      }
      return 0;
    } catch (Exception e) {
      e.printStackTrace();
      return 0;
    }
  }

  /**
   * Each category counts down over its own share of the clean progress, max(size / maxSize, 0.3).
   * With a largest selection of 100 MB, a 50 MB category ends at progress 0.5 and shows 25 MB left
   * at progress 0.25. A 20 MB category uses the 0.3 floor, so it shows 10 MB at 0.15 and reaches 0
   * at 0.3. The header shows the sum of what is left, and visible category rows show their own
   * remainder.
   */
  public void updateCleanAnimation() {
    long maxSize = getMaxSelectedSize();
    long remainSize = 0;
    for (int i = 0; i < scanViewModel.result.getChildCount(); i++) {
      float size = scanViewModel.result.getChildAt(i).getSelectSize();
      float maxProgress = Math.max(size / maxSize, MIN_SCAN_ANIMATION_RATE);
      float animProgress = (cleanAnimProgress > maxProgress) ? 1 : (cleanAnimProgress / maxProgress);
      remainSize += (long) (size * (1.0f - animProgress));
    }
    headerFileSize.setFileSize(remainSize);
    int count = itemsRecyclerView.getChildCount();
    for (int i2 = 0; i2 < count; i2++) {
      View child = itemsRecyclerView.getChildAt(i2);
      RecyclerView.ViewHolder holder = itemsRecyclerView.h(child);
      if (holder instanceof GroupViewHolder) {
        int position = holder.getAdapterPosition();
        CleanModel item = itemAdapter.getItemAt(position);
        if (item instanceof ScanCategory) {
          float size2 = ((ScanCategory) item).getSelectSize();
          float maxProgress2 = Math.max(size2 / maxSize, MIN_SCAN_ANIMATION_RATE);
          float animProgress2 = (cleanAnimProgress > maxProgress2) ? 1 : (cleanAnimProgress / maxProgress2);
          ((GroupViewHolder) holder).sizeView
              .setText(SizeFormatter.formatSizeSummary(activity, (long) (size2 * (1.0f - animProgress2))));
        } else {
          // Walking stops at the first group row whose item is not a ScanCategory; rows after it
          // keep their text.
          return;
        }
      }
    }
  }

  /**
   * Called by the clean ObjectAnimator on each frame, so each value redraws the count-down.
   */
  public void setCleanAnimProgress(float progress) {
    cleanAnimProgress = progress;
    updateCleanAnimation();
  }

  public void setAnimateEnabled(boolean enabled) {
    animateEnabled = enabled;
  }

  /**
   * Cross-fades from the list to a result fragment tagged result_fragment; a second call finds
   * that tag and returns. International builds with a ready ad get CleanBase and the others get
   * ResultFragment, both receiving cleanedSize and whether the clean animation ran. After
   * cleaning, RemoveFragmentTask is posted one second later. Otherwise this fragment's views are
   * hidden and a second transaction for it is committed right away.
   */
  public void showResultPage(boolean isCleanAnim) {
    FragmentManager fm = activity.getSupportFragmentManager();
    if (activity.isDestroyed() || fm == null) {
      return;
    }
    if (fm.findFragmentByTag("result_fragment") != null) {
      // duplicated calls,ignore this
      return;
    }
    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(contentView, "alpha", 1.0f, 0.0f);
    alphaAnim.setDuration(300L);
    alphaAnim.setStartDelay(300L);
    alphaAnim.setInterpolator(new AccelerateInterpolator(1.5F));
    alphaAnim.addListener(new FadeOutEndListener(this));
    alphaAnim.start();
    FragmentTransaction transaction = fm.beginTransaction();
    Fragment resultFragment;
    if (isInternationalBuild() && activity.isAdReady()) {
      resultFragment = new CleanBase();
    } else {
      resultFragment = new ResultFragment();
    }
    Bundle args = new Bundle();
    args.putLong("clean_size", cleanedSize);
    args.putBoolean("is_clean_anim", isCleanAnim);
    resultFragment.setArguments(args);
    transaction.a(R.id.result_content, resultFragment, "result_fragment");
    transaction.b();
    if (isCleanAnim) {
      uiHandler.postDelayed(new RemoveFragmentTask(this), 1000L);
    } else {
      itemsRecyclerView.setIsBanTouch(false);
      if (activity != null) {
        activity.setLargeTitle(false);
      }
      garbageView.setVisibility(View.GONE);
      headerFileSize.setVisibility(View.GONE);
      itemsRecyclerView.setVisibility(View.INVISIBLE);
      FragmentTransaction removeTransaction = fm.beginTransaction();
      removeTransaction.c(this);
      removeTransaction.b();
    }
  }

  /**
   * Both paths end in startScanning through the executor handler. On first use in a
   * non-international build, a view handler runs ahead of it in the chain, and the task also
   * refreshes the statistics settings. Nothing starts if the activity is already finishing.
   */
  private void checkPermissionAndScan() {
    AppIconManager iconManager = new AppIconManager(activity, UserIdUtil.getCurrentUserId());
    CleanSettings setting = CleanSettings.getInstance(activity);
    ExecutorRunnableHandler dispatcher = new ExecutorRunnableHandler(this, iconManager);
    if (setting.isFirstUseAlteRel() && RegionUtil.isNotInternationalBuild()) {
      if (activity.isFinishing()) {
        return;
      }
      ViewRunnableHandler viewDispatcher = new ViewRunnableHandler(this);
      viewDispatcher.setNext(dispatcher);
      viewDispatcher.dispatch(() -> {
        Application.updateStatisticsSettings();
        startScanning();
      });
    } else {
      dispatcher.dispatch(this::startScanning);
    }
  }

  /**
   * Only one stop dialog is kept at a time; StopScanConfirmListener handles the answer.
   */
  private void showStopScanDialog() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
    Resources res = activity.getResources();
    loadingDialog = ConfirmDialog.show(activity, res.getString(R.string.dialog_title_stop_scan),
        res.getString(R.string.dialog_msg_stop_scan),
        res.getString(R.string.cancel),
        res.getString(R.string.ok),
        new StopScanConfirmListener(this));
  }

  /**
   * Cross-fades the stop button out and the clean button in over 500 ms. It then switches the
   * header label to the total, completes the result, and refreshes the clean size and header.
   */
  private void showScanResult() {
    cancelAnimators(fadeAnimators);
    ObjectAnimator stopAnim = ObjectAnimator.ofFloat(stopButton, "alpha", 1.0F, 0.0F);
    stopAnim.setDuration(ANIMATION_DURATION);
    stopAnim.setInterpolator(new AccelerateDecelerateInterpolator());
    stopAnim.addListener(new StopButtonFadeListener(this));
    stopAnim.start();
    fadeAnimators.add(stopAnim);
    cleanButton.setVisibility(View.VISIBLE);
    cleanButton.setAlpha(0.0F);
    ObjectAnimator cleanAnim = ObjectAnimator.ofFloat(cleanButton, "alpha", 0.0F, 1.0F);
    cleanAnim.setDuration(ANIMATION_DURATION);
    cleanAnim.setInterpolator(new AccelerateDecelerateInterpolator());
    cleanAnim.start();
    fadeAnimators.add(cleanAnim);
    headerFileSize.setScanText(getString(R.string.main_total_garbage));
    scanViewModel.result.completeScan();
    scanViewModel.updateCleanSize();
    refreshUI();
  }

  final void stopScanTask() {
    // This does nothing unless the state is SCANNING or IDLE, so calls from onDestroy,
    // exitWithCancel or the timeout after a scan has finished are no-ops.
    ScanState state = scanViewModel.getStateLiveData().getValue();
    if (!ScanState.STATE_SCANNING.equals(state) && !ScanState.STATE_IDLE.equals(state)) {
      return;
    }
    if (scanTaskId != -1) {
      ScanManager.getInstance(activity).cancelScan(scanTaskId);
    }
    // Set even when no task id exists yet, so a start still pending from startScan is skipped.
    scanStopped = true;
  }

  /**
   * Skipped on international builds, where onDataLoaded and prepareAd ignore sidekick data.
   */
  private void releaseResources() {
    if (isInternationalBuild()) {
      return;
    }
    if (scanHelper != null) {
      scanHelper.release();
    }
    MainActivity act = activity;
    if (act != null && act.getSidekickLoader() != null) {
      activity.getSidekickLoader().destroy();
    }
  }

  /**
   * Runs only on non-international builds with sidekick enabled. The helper leaves scanning mode
   * and reloads its data, and the refresh is posted for later, where it rechecks that the activity
   * is alive and a helper is set.
   */
  private void prepareAd() {
    if (!isInternationalBuild() && isActivityAlive()
        && ScanPreferenceChecker.isSidekickEnabled(activity)) {
      if (scanHelper != null) {
        scanHelper.setScanning(false);
        scanHelper.loadData(activity.getApplicationContext());
      }
      uiHandler.post(() -> {
        if (isActivityAlive()) {
          ScanHelper helper = scanHelper;
          if (helper != null) {
            helper.refresh();
          }
        }
      });
    }
  }

  @Override
  public void onShortcutUnavailable() {
    // Posted to uiHandler so the check runs on the main thread, where uiHandler was created.
    uiHandler.post(this::checkAutoClean);
  }

  /**
   * Marks the fragment destroyed before cancelling, so a late finishScan is ignored. It then
   * returns RESULT_CANCELED with isCleanCanceled set and finishes the activity.
   */
  public void exitWithCancel() {
    destroyed = true;
    stopScanTask();
    Intent intent = new Intent();
    intent.putExtra("isCleanCanceled", true);
    activity.setResult(MainActivity.RESULT_CANCELED, intent);
    activity.finish();
  }

  /**
   * No dialog is shown if the activity is going away; ScanBackConfirmListener handles the answer.
   */
  private void showExitDialog() {
    if (!isActivityAlive()) {
      return;
    }
    Resources res = activity.getResources();
    ConfirmDialog.show(activity, res.getString(R.string.dialog_title_esc_alterel),
        res.getString(R.string.dialog_msg_esc_alterel),
        res.getString(R.string.cancel),
        res.getString(R.string.ok),
        new ScanBackConfirmListener(this));
  }

  /**
   * Largest selected size among the categories, used as the reference for the clean count-down; 0
   * when nothing is selected.
   */
  public long getMaxSelectedSize() {
    long maxSize = 0L;
    for (int i = 0; i < scanViewModel.result.getChildCount(); i++) {
      GroupModel g = scanViewModel.result.getChildAt(i);
      if (g.getSelectSize() > maxSize) {
        maxSize = g.getSelectSize();
      }
    }
    return maxSize;
  }

  /**
   * Merges the argument package and the small-window packages, dropping empty names; the set is
   * non-null after this.
   */
  private void setExcludePackages(String exclude) {
    excludePackages = new HashSet<>(8);
    if (!TextUtils.isEmpty(exclude)) {
      excludePackages.add(exclude);
    }
    String[] small = ScreenUtils.getSmallWindowPackages(activity);
    if (small != null && small.length > 0) {
      for (String packageName : small) {
        if (!TextUtils.isEmpty(packageName)) {
          excludePackages.add(packageName);
        }
      }
    }
  }

  /**
   * With nothing found, the screen goes straight to the result page without the clean animation,
   * and a canceled scan finishes at once. A finished scan waits for the garbage view: a value of
   * 800 from getGarbageSize posts onScanDone after 500 ms, while 300 or less runs it now.
   */
  public void finishScan(boolean isCanceled) {
    if (destroyed) {
      return;
    }
    if (scanViewModel.result.getSize() != 0L) {
      if (isCanceled) {
        onScanDone();
      } else {
        long delay = garbageView.getGarbageSize();
        if (delay > 300) {
          pendingScanTask = this::onScanDone;
          uiHandler.postDelayed(pendingScanTask, delay - 300);
        } else {
          onScanDone();
        }
      }
    } else {
      setScanState(ScanState.STATE_SCANNING_FINISH);
      MainActivity.lastScanTime = SystemClock.uptimeMillis();
      showResultPage(false);
    }
  }

  /**
   * The memory size is subtracted so the clean task gets the scanned total without memory. The
   * result view appears 300 ms later, and only if the fragment is still attached to an activity.
   */
  final void onScanDone() {
    setScanState(ScanState.STATE_SCANNING_FINISH);
    garbageView.finishScan();
    long mem = scannedSize - scanViewModel.getMemorySize();
    scanViewModel.postCleanTask(mem);
    prepareAd();
    uiHandler.postDelayed(() -> {
      if (getActivity() != null) {
        showScanResult();
      }
    }, 300);
    pendingScanTask = null;
  }

  /**
   * Cancels only animators that are started or running, then empties the list so it holds just the
   * next run.
   */
  private void cancelAnimators(List<Animator> animators) {
    if (animators == null || animators.isEmpty()) {
      return;
    }
    for (Animator animator : animators) {
      if (animator != null && (animator.isStarted() || animator.isRunning())) {
        animator.cancel();
      }
    }
    animators.clear();
  }

  /**
   * The header fades with the sixth power of the remaining scroll. At 50% scroll, alpha is 0.5^6 ≈
   * 0.016, so the header is almost gone halfway; while cleaning it stays opaque. The title value
   * is the header height times the scroll fraction, so 200 and 0.5 give 100.
   */
  public void updateScrollAnimation(float scrollPercent) {
    float alpha = 1.0f - scrollPercent;
    alpha = progressInterpolator.getInterpolation(alpha);
    if (scanViewModel.getState() != ScanState.STATE_CLEANING) {
      headerFileSize.setAlpha(alpha);
      garbageView.setAlpha(alpha);
    } else {
      headerFileSize.setAlpha(1.0f);
      garbageView.setAlpha(1.0f);
    }
    if (activity != null) {
      activity.setActionBarTitleRes((int) (scanViewModel.getHeaderResId() * scrollPercent));
    }
  }

  /**
   * The menu depends on the item's numeric scan type. Ids 0, 1 and 3 pair with the clear, view and
   * add-to-white-list entries, and ListDialogHelper gets both arrays with an
   * ActionDispatchListener bound to the item. Types not listed get no menu. The title is the
   * HTML-parsed description, or the name when the description is empty.
   */
  private void showItemMenu(CleanModel item) {
    if (item == null) {
      return;
    }
    String[] menuNames;
    int[] menuIds;
    Resources res = activity.getResources();
    int type = item.getScanType();
    // Types 1 and 2, like 8, 1024 and 131072 below, offer the white-list entry only when the item
    // supports it.
    if (type == 1 || type == 2) {
      if (item.isSupportWhiteList()) {
        menuNames = new String[] {
            res.getString(R.string.menu_clear), res.getString(R.string.menu_view),
            res.getString(R.string.menu_add_to_white_list)
        };
        menuIds = new int[] { 0, 1, 3 };
      } else {
        menuNames =
            new String[] { res.getString(R.string.menu_clear), res.getString(R.string.menu_view) };
        menuIds = new int[] { 0, 1 };
      }
    } else if (type == 4) {
      menuNames = new String[] {
          res.getString(R.string.menu_clear), res.getString(R.string.menu_add_to_white_list)
      };
      menuIds = new int[] { 0, 3 };
    } else if (type == 8 || type == 131072 || type == 1024) {
      if (item.isSupportWhiteList()) {
        menuNames = new String[] {
            res.getString(R.string.menu_clear), res.getString(R.string.menu_view),
            res.getString(R.string.menu_add_to_white_list)
        };
        menuIds = new int[] { 0, 1, 3 };
      } else {
        menuNames =
            new String[] { res.getString(R.string.menu_clear), res.getString(R.string.menu_view) };
        menuIds = new int[] { 0, 1 };
      }
    } else if (type == 64 || type == 1048576) {
      // Types 64, 1048576 and 32 offer clear only, while type 16 offers all three entries without
      // a support check.
      menuNames = new String[] { res.getString(R.string.menu_clear) };
      menuIds = new int[] { 0 };
    } else if (type == 32) {
      // memory
      menuNames = new String[] { res.getString(R.string.menu_clear) };
      menuIds = new int[] { 0 };
    } else if (type == 16) {
      menuNames = new String[] {
          res.getString(R.string.menu_clear), res.getString(R.string.menu_view),
          res.getString(R.string.menu_add_to_white_list)
      };
      menuIds = new int[] { 0, 1, 3 };
    } else {
      return;
    }
    ListDialogHelper.show(activity,
        Html.fromHtml(TextUtils.isEmpty(item.getDesc()) ? item.getName() : item.getDesc()),
        menuNames, menuIds, new ActionDispatchListener(this, item));
  }

  /**
   * The adapter updates its check state first, then the selected size is recomputed for the clean
   * button.
   */
  @Override
  public void onItemChecked(int position, boolean checked) {
    itemAdapter.setItemChecked(position, checked);
    scanViewModel.updateCleanSize();
  }

  /**
   * The header shows the total result size; the selected size is only logged.
   */
  private void refreshUI() {
    long selectSize = scanViewModel.result.getSelectSize();
    headerFileSize.setFileSize(scanViewModel.result.getSize());
    updateHeaderText();
    android.util.Log.i(TAG, "refreshUI: "
        + SizeFormatter.formatSize(activity, selectSize));
  }

  /**
   * Cleans one item chosen from the menu, drops it from the list and refreshes the totals. When
   * nothing is left, the scan time is stamped and the result page replaces the list without the
   * clean animation.
   */
  private void cleanItem(CleanModel item) {
    CleanUpManager.getInstance(activity).cleanItem(item, null);
    scanViewModel.removeItem(item);
    scanViewModel.updateCleanSize();
    refreshUI();
    if (scanViewModel.result.getSize() == 0L) {
      MainActivity.lastScanTime = SystemClock.uptimeMillis();
      showResultPage(false);
    }
  }

  /**
   * Goes through CleanManager2 instead of CleanUpManager and shows a toast. As in cleanItem, an
   * emptied result switches to the result page, but lastScanTime is not stamped here.
   */
  private void addToWhiteList(CleanModel item) {
    scanViewModel.removeItem(item);
    scanViewModel.updateCleanSize();
    refreshUI();
    CleanManager2.getInstance(activity).cleanItem(item);
    Toast.makeText(activity, R.string.toast_add_white_list_success, Toast.LENGTH_SHORT).show();
    if (scanViewModel.result.getSize() == 0L) {
      showResultPage(false);
    }
  }

  @Override
  public void onGroupClicked(int position) {
    if (scanViewModel.getState() == ScanState.STATE_SCANNING) {
      return;
    }
    scanViewModel.toggleExpand(position);
  }

  /**
   * Runs on the heavy executor when scanning starts. It triggers the power task if acceleration is
   * on, and reports storage details on API 26 and above.
   */
  static class PostScanRunnable implements Runnable {
    @Override
    public void run() {
      if (CleanSettings.getInstance(com.miui.optimizecenter.Application.getInstance())
          .isPowerAccelerationOn()) {
        TriggerTask.triggerIfNeeded();
      }
      if (Build.VERSION.SDK_INT > 25) {
        new StorageStatsUtil().reportStorageDetails();
      }
    }
  }

  /**
   * On API 32 and above a 60-second timeout is armed. Any earlier one is removed first so only one
   * is pending, and when it fires MainHandler calls stopScanTask.
   */
  private void startScanning() {
    startScan(scanViewModel.getCategories());
    TaskExecutor.getInstance().executeHeavy(new PostScanRunnable());
    garbageView.startScan();
    if (Build.VERSION.SDK_INT > 31) {
      uiHandler.removeMessages(MSG_SCAN_TIMEOUT);
      uiHandler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT, 60_000);
    }
  }

  /**
   * Acts only while idle or scanning. A new helper replaces any earlier one and is shown only if
   * it could bind to the root view.
   */
  private void startScanWithData(SidekickInfo info) {
    if ((scanViewModel.getState() == ScanState.STATE_SCANNING
        || scanViewModel.getState() == ScanState.STATE_IDLE) && info != null
        && isActivityAlive()) {
      scanHelper = new ScanHelper();
      if (scanHelper.bindView(rootView, info)) {
        scanHelper.show(activity);
      }
    }
  }

  /**
   * Sidekick data is dropped on international builds, with no live activity, when detached, or
   * once scanning is over; otherwise DeleteItemTask runs on the UI thread.
   */
  @Override
  public void onDataLoaded(SidekickInfo info) {
    LogUtils.log(TAG, "onDataLoaded: " + info);
    if (isInternationalBuild() || info == null || !isActivityAlive() || isDetached()) {
      return;
    }
    if (scanViewModel.getState() != ScanState.STATE_SCANNING
        && scanViewModel.getState() != ScanState.STATE_IDLE) {
      return;
    }
    activity.runOnUiThread(new DeleteItemTask(this, info));
  }

  private void setScanState(ScanState state) {
    scanViewModel.setState(state);
  }

  /**
   * Each scan type adds its engine ranges to one request, and AD adds its third range only on
   * non-international builds. The request starts one second later, only if stopScanTask has not
   * run meanwhile, and only then does the state become SCANNING.
   */
  private void startScan(ScanType... scanTypes) {
    ScanRequest request = new ScanRequest();
    for (int k = 0; k < scanTypes.length; k++) {
      ScanType type = scanTypes[k];
      switch (type) {
        case CACHE:
          request.addEngineRange(4, ScanRequest.ScanRange.SCAN_RANGE_ADVANCED);
          request.addEngineRange(1, ScanRequest.ScanRange.SCAN_RANGE_COMMON);
          request.addEngineRange(1024, ScanRequest.ScanRange.SCAN_RANGE_ADVANCED);
          break;
        case AD:
          request.addEngineRange(1048576, ScanRequest.ScanRange.SCAN_RANGE_ADVANCED);
          request.addEngineRange(8, ScanRequest.ScanRange.SCAN_RANGE_ADVANCED);
          if (!SystemInfo.isInternationalBuild()) {
            request.addEngineRange(131072, ScanRequest.ScanRange.SCAN_RANGE_ADVANCED);
          }
          break;
        case RESIDUAL:
          request.addEngineRange(2, ScanRequest.ScanRange.SCAN_RANGE_ADVANCED);
          break;
        case APK:
          request.addEngineRange(16, ScanRequest.ScanRange.SCAN_RANGE_ADVANCED);
          break;
        case MEMORY:
          request.addEngineRange(32, ScanRequest.ScanRange.SCAN_RANGE_ADVANCED);
          break;
        default:
          break;
      }
    }
    uiHandler.postDelayed(() -> {
      if (!scanStopped) {
        scanTaskId = ScanManager.getInstance(activity).startScan(request, scanCallback, false);
        setScanState(ScanState.STATE_SCANNING);
      }
    }, 1000);
  }

  /**
   * Empty paths leave the previous scan text in place.
   */
  public void showScanningPath(String path) {
    if (headerFileSize != null) {
      if (!TextUtils.isEmpty(path)) {
        String text = activity.getResources().getString(R.string.hints_selmevio_scanning,
            path);
        headerFileSize.setScanText(text);
        updateHeaderText();
      }
    }
  }

  /**
   * Holds the fragment weakly so queued messages do not keep it alive; once it is collected,
   * messages are dropped.
   */
  private static class MainHandler extends Handler {
    private WeakReference<ScanAndCleanFragment> fragmentRef;

    public MainHandler(ScanAndCleanFragment fragment) {
      this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
      if (this.fragmentRef == null) {
        return;
      }
      ScanAndCleanFragment fragment = this.fragmentRef.get();
      if (fragment == null) {
        return;
      }
      switch (msg.what) {
        case MSG_REFRESH_SIZE:
          fragment.refreshSizeUI();
          break;
        case MSG_REFRESH_SCANPATH:
          fragment.showScanningPath((String) msg.obj);
          break;
        case MSG_SCAN_TIMEOUT:
          fragment.stopScanTask();
          break;
      }
    }
  }

  /**
   * Times are measured from onScanStarted, so each phase time is the elapsed time when that
   * category finished, not its own duration. Size and item reports for excluded memory packages
   * are skipped.
   */
  private class ScanCallback extends ScanCallbackBase {
    private long apkTime = 0;
    private long cacheTime = 0;
    private long residualTime = 0;
    private long adTime = 0;
    private long memoryTime = 0;
    private long totalTime = 0;
    private long startTime = 0;

    private long cacheSize = 0;
    private long adSize = 0;
    private long residualSize = 0;
    private long apkSize = 0;

    private void recordPhaseTime(ScanType type) {
      switch (type) {
        case CACHE:
          cacheTime = System.currentTimeMillis() - startTime;
          break;
        case AD:
          adTime = System.currentTimeMillis() - startTime;
          break;
        case RESIDUAL:
          residualTime = System.currentTimeMillis() - startTime;
          break;
        case APK:
          apkTime = System.currentTimeMillis() - startTime;
          break;
        case MEMORY:
          memoryTime = System.currentTimeMillis() - startTime;
          break;
      }
    }

    @Override
    public void onCategoryFileSize(ScanType item, String name, long size, boolean isScan) {
      if (isMemoryExcluded(item, name)) {
        return;
      }
      // Only reports flagged as scanned add to the total, and each one sends a header refresh
      // message.
      if (isScan) {
        scannedSize += size;
        uiHandler.sendEmptyMessage(MSG_REFRESH_SIZE);
      }
    }

    @Override
    public void onScan(int scanType, String scannedPath) {
      super.onScan(scanType, scannedPath);
      // Paths are shown only while scanning, so late reports after the finish do not overwrite the
      // total label.
      if (scanViewModel.getState() == ScanState.STATE_SCANNING) {
        Message msg = uiHandler.obtainMessage();
        msg.what = MSG_REFRESH_SCANPATH;
        msg.obj = scannedPath;
        uiHandler.sendMessage(msg);
      }
    }

    @Override
    public void onScanCanceled() {
      finishScan(true);
    }

    /**
     * finishScan runs first; the statistics then use the phase times and the category sizes.
     */
    @Override public void onScanFinished() {
      finishScan(false);

      totalTime = System.currentTimeMillis() - startTime;
      AlteRelStatHelper.Main.Scan
          .recordScanTime(residualTime, adTime, cacheTime, memoryTime, apkTime, totalTime);
      recordScanSizes();
    }

    @Override public void onScanStarted() {
      startTime = System.currentTimeMillis();
    }

    @Override
    public void onCategoryItem(ScanType item, String name, CleanModel model) {
      if (isMemoryExcluded(item, name)) {
        return;
      }
      // Only items advised for deletion are handed to the result.
      if (model.isAdviseDel()) {
        scanViewModel.result.onItemAdvised(item, activity, model);
      }
    }

    @Override
    public void onCategoryFinished(ScanType item) {
      // Every finished category, including the last one, is updated and timed here.
      scanViewModel.updateCategory(item);
      recordPhaseTime(item);
    }

    /**
     * Reads the category sizes from the result after finishScan, for statistics only.
     */
    private void recordScanSizes() {
      cacheSize = scanViewModel.result.getCategorySize(ScanType.CACHE);
      adSize = scanViewModel.result.getCategorySize(ScanType.AD);
      apkSize = scanViewModel.result.getCategorySize(ScanType.APK);
      residualSize = scanViewModel.result.getCategorySize(ScanType.RESIDUAL);
      AlteRelStatHelper.Main.Scan.recordScanSize(residualSize, adSize, cacheSize, apkSize);
    }

    private boolean isMemoryExcluded(ScanType item, String name) {
      return item == ScanType.MEMORY && excludePackages != null
          && excludePackages.contains(name);
    }
  }

  /**
   * True only when the activity exists, is not destroyed and is not finishing.
   */
  final boolean isActivityAlive() {
    return activity != null && !activity.isDestroyed() && !activity.isFinishing();
  }

  /**
   * Maps clean progress to the action bar title value: fraction 0.5 with scale 300 gives 150. The
   * activity is held weakly, so updates stop once it is gone.
   */
  private static class ActivityProgressListener implements AnimationHelper.ProgressListener {
    private WeakReference<MainActivity> activityRef;
    private int scale;

    public ActivityProgressListener(MainActivity activity, int scale) {
      this.activityRef = new WeakReference<>(activity);
      this.scale = scale;
    }

    @Override
    public void onProgress(float fraction) {
      if (this.activityRef != null) {
        MainActivity activity = this.activityRef.get();
        if (activity != null) {
          activity.setActionBarTitleRes((int) (fraction * this.scale));
        }
      }
    }
  }
}
