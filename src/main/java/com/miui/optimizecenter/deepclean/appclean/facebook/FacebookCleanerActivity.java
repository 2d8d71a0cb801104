/*
 * Runs a cleaning screen that scans for one target and shows the found sizes in a two-column grid
 * of group tiles under a size header. onCreate fetches the storage for app id 3002, builds the
 * list and adapter, starts the scan, and loads an ad only on international builds. ScanListener
 * callbacks move their UI work onto the main thread: per-category sizes update the matching
 * CleanGroup and the header total, and file-type results collect in fileTypeGroups until onScanEnd
 * saves them to storage. Scrolling the list fades the header through onPercentChange, and tapping
 * a group opens GroupDetailActivity with the scan task id. onResume re-reads group sizes from
 * storage.
 */
package com.miui.optimizecenter.deepclean.appclean.facebook;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;
import com.miui.optimizecenter.ads.AdLoadHelper;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.ConfirmDialogHelper;
import com.miui.optimizecenter.common.DebugConfig;
import com.miui.optimizecenter.common.IntentExtras;
import com.miui.optimizecenter.deepclean.appclean.detail.GroupDetailActivity;
import com.miui.optimizecenter.deepclean.appclean.view.AutoPasteGridLayoutManager;
import com.miui.optimizecenter.deepclean.appclean.view.AutoPasteRecyclerView;
import com.miui.optimizecenter.deepclean.data.core.CleanDataManager;
import com.miui.optimizecenter.deepclean.data.core.CleanDataStorage;
import com.miui.optimizecenter.deepclean.data.core.InternationalAdHelper;
import com.miui.optimizecenter.deepclean.data.model.CleanGroup;
import com.miui.optimizecenter.scan.model.CleanNode;
import com.miui.optimizecenter.scan.model.FileTypeScanResult;
import com.miui.optimizecenter.scan.engine.ScanCallback;
import com.miui.optimizecenter.scan.engine.ScanCallbackAdapter;
import com.miui.optimizecenter.scan.engine.ScanManager;
import com.miui.optimizecenter.scan.engine.ScanRequest;
import com.miui.optimizecenter.information.CleanListActivity;
import com.miui.optimizecenter.information.model.AdItem;
import com.miui.optimizecenter.information.model.DisposableAd;
import com.miui.optimizecenter.information.model.InfoItem;
import com.miui.optimizecenter.settings.AutoScanSetting;
import com.miui.optimizecenter.widget.HeaderFileSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FacebookCleanerActivity extends CleanListActivity implements AutoPasteRecyclerView.PercentChangeListener,
    FacebookAdapter.OnGroupClickListener, AdLoadHelper.AdLoadListener {

  private AutoPasteRecyclerView recyclerView;

  private HeaderFileSize fileSizeHeader;

  /**
   * The adapter is built on this same list in initView, so every insert or removal here must be
   * followed by the matching adapter notify call; ads are inserted into it and removed from it as
   * well as groups.
   */
  List<InfoItem> items = new ArrayList<>();

  /**
   * Main-looper handler, used to post header fades and the delayed removal in removeModel.
   */
  private Handler handler = new Handler(Looper.getMainLooper());

  private Interpolator interpolator = new DecelerateInterpolator();

  private ScanCallback scanCallback;

  /**
   * True from startScan until onScanEnd; while set, back press asks for confirmation instead of
   * finishing.
   */
  private boolean scanning;

  /**
   * Storage for app id 3002: it receives the scan results, supplies group sizes in
   * refreshItemSizes, and is released in onDestroy.
   */
  private CleanDataStorage cleanSession;

  private String statKey;

  private FacebookAdapter adapter;

  /**
   * Running total shown in the header; it moves by deltas during the scan and is reset to the
   * storage total in refreshItemSizes.
   */
  private long totalFileSize;

  private GridLayoutManager.SpanSizeLookup spanSizeLookup = new FacebookSpanSizeLookup(this);

  private InternationalAdHelper adHelper;

  private long scanStartTime;

  /**
   * Keyed by file type, so a later result for the same type replaces the earlier one.
   */
  private HashMap<Integer, FileTypeScanResult> fileTypeGroups = new HashMap<>();
  /**
   * Stays set after insertion so removeModel can recognise the ad and onDestroy can dispose of it.
   */
  private AdItem pendingAd;
  /**
   * Stays -1 until startScan returns the task id; the id is passed on to the detail screen.
   */
  int taskId = -1;

  /**
   * When no scan runs, the activity finishes at once; otherwise ExitConfirmClickListener decides
   * what the dialog's buttons do.
   */
  private void handleBackPressed() {
    if (!scanning) {
      finish();
      return;
    }
    Resources res = getResources();
    ConfirmDialogHelper.showConfirmDialog(this, res.getString(R.string.facebook_clean_exit_confirm_title), res.getString(R.string.facebook_clean_exit_confirm_msg), res.getString(R.string.facebook_clean_exit_confirm_cancel), res.getString(R.string.facebook_clean_exit_confirm_ok), new ExitConfirmClickListener(this));
  }

  /**
   * The ad goes in at its own position, which must be one of the adapter's allowed ad positions;
   * later items shift down by one.
   */
  private void insertAd() {
    if (isFinishing() || isDestroyed()) {
      return;
    }
    if (pendingAd == null) {
      return;
    }
    int pos = pendingAd.getPosition();
    if (!FacebookAdapter.adPositions.contains(pos)) {
      if (DebugConfig.DEBUG) Log.i("FacebookCleanerActivity", "showAd: Position invalid; Pos=" + pos);
      return;
    }
    if (items == null || adapter == null) {
      return;
    }
    items.add(pos, pendingAd);
    adapter.notifyItemInserted(pos);
    adHelper.onAdInserted();
  }

  private void initView() {
    recyclerView = (AutoPasteRecyclerView) findViewById(R.id.rv_item_container);
    recyclerView.setTopDraggable(true);
    items = FacebookAdapter.createItems();

    adapter = new FacebookAdapter(items);
    recyclerView.setAdapter(adapter);
    // Two columns, with spanSizeLookup deciding how many columns each item takes.
    GridLayoutManager manager = new AutoPasteGridLayoutManager(this, 2);
    manager.setSpanSizeLookup(spanSizeLookup);
    recyclerView.setLayoutManager(manager);
    float scanItem = getResources().getDimension(R.dimen.fb_main_scan_item_ps_pe_pb);
    recyclerView.a(new ItemSpacingDecoration((int) scanItem));
    recyclerView.setmPercentChangeListener(this);
    RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
    animator.a(400L);
    animator.b(400L);
    recyclerView.setItemAnimator(animator);
    adapter.setOnGroupClickListener(this);

    fileSizeHeader = (HeaderFileSize) findViewById(R.id.hfs_header);
    // The header starts at zero until the first size callback arrives.
    fileSizeHeader.setFileSize(0L);
  }

  private void startScan() {
    // Set before the scan is requested, so a back press in that window already asks for
    // confirmation.
    scanning = true;
    scanCallback = new ScanListener();
    ScanRequest request = new ScanRequest();
    request.addTarget(Integer.valueOf(65536), ScanRequest.ScanRange.SCAN_RANGE_ADVANCED);
    taskId = ScanManager.getInstance(this).startScan(request, scanCallback);
  }

  /**
   * The ad is stored first; the insertion runs through runOnUiThread because it changes the list
   * and the adapter.
   */
  @Override
  public void onAdLoaded(AdItem item) {
    this.pendingAd = item;
    FacebookCleanerActivity activity = this;
    runOnUiThread(() -> activity.insertAd());
  }

  @Override
  public void onBackPressed() {
    handleBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.op_activity_facebook_main);
    statKey = "facebook";
    // Fetched before initView and startScan, because refreshItemSizes and onScanEnd read it.
    cleanSession = CleanDataManager.getInstance().getStorage(3002);
    initView();
    startScan();
    if (isInternationalBuild()) {
      adHelper = new InternationalAdHelper(this, this);
      adHelper.loadAd();
    }

    String cube = IntentExtras.getStringExtra(getIntent(), "enter_homepage_way");
    HashMap<String, String> paramsMap = new HashMap<>();
    // A missing or empty entry way is recorded as "unknown".
    paramsMap.put("enter_way", TextUtils.isEmpty(cube) ? "unknown" : cube);
    AlteRelStatHelper.recordCountEvent(statKey, "enter_app_way", paramsMap);
    resetCleanTime();
  }

  /**
   * Only a pending ad that is a DisposableAd is destroyed here; other ad types are left alone.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (pendingAd != null && (pendingAd instanceof DisposableAd)) {
      DisposableAd ad = (DisposableAd)pendingAd;
      ad.destroy();
    }
    if (cleanSession != null) {
      cleanSession.release();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Group sizes are re-read from storage each time the screen returns, for example after
    // GroupDetailActivity closes.
    refreshItemSizes();
  }

  @Override
  public void removeModel(InfoItem model) {
    if (isDestroyed()) {
      return;
    }
    if (model == null) {
      return;
    }
    // This is cleared only when the removed model is the ad.
    if (model == pendingAd) {
      pendingAd = null;
    }
    // The index is looked up on the UI thread. The header is made fully opaque, because
    // updateHeaderAlpha(0) gives alpha 1. The item is removed 50 ms later, after another check
    // that the activity still exists.
    runOnUiThread(() -> {
      int index = items.indexOf(model);
      if (index < 0) {
        // already removed
        return;
      }
      recyclerView.i(0);
      updateHeaderAlpha(0f);
      handler.postDelayed(() -> {
        if (isDestroyed()) {
          return;
        }
        items.remove(model);
        adapter.notifyItemRemoved(index);
      }, 50L);
    });
  }

  /**
   * Maps scrolled fraction to header opacity through a decelerating curve. With the default
   * factor, 0.5 interpolates to 0.75 and gives alpha 0.25, while 0 gives alpha 1 and 1 gives alpha
   * 0.
   */
  private void updateHeaderAlpha(float percentage) {
    float delta = interpolator.getInterpolation(percentage);
    delta = (delta != 0) ? (1f - delta) : 1f;
    fileSizeHeader.setAlpha(delta);
  }

  private void resetCleanTime() {
    AutoScanSetting.getInstance(getApplicationContext()).setCleanTime(0L);
  }

  public void onScanEnd() {
    // Cleared before the destroyed check, so scanning ends even if the screen is already gone.
    scanning = false;
    if (isDestroyed()) {
      return;
    }
    if (cleanSession != null) {
      cleanSession.saveScanResults(fileTypeGroups);
    }
    if (!isDestroyed()) {
      runOnUiThread(() -> fileSizeHeader.finishScan());
    }
  }

  /**
   * Group sizes are recomputed only when the storage total differs from the cached total; for
   * example, cached 100 and stored 80 reloads each group and caches 80. The adapter is refreshed
   * either way.
   */
  public void refreshItemSizes() {
    long size = cleanSession.getTotalSize();
    if (totalFileSize != size) {
      for (int i = 0; i < items.size(); ++ i) {
        InfoItem item = items.get(i);
        if (item instanceof CleanGroup) {
          CleanGroup group = (CleanGroup) item;
          group.setSize(cleanSession.getGroupSize(group.getGroupId()));
        }
      }
      totalFileSize = size;
    }
    adapter.notifyDataSetChanged();
  }

  final void recordStartCleaning(String moduleName) {
    HashMap<String, String> param = new HashMap<>();
    param.put("module_click", moduleName);
    AlteRelStatHelper.recordCountEvent(statKey, "click_start_cleaning", param);
  }

  @Override
  public void onPercentChange(float percentage) {
    // Posted to the main handler because the header is a view.
    handler.post(() -> updateHeaderAlpha(percentage));
  }

  @Override
  public void onGroupClicked(CleanGroup models) {
    int mi = models.getGroupId();
    Intent intent = new Intent(this, GroupDetailActivity.class);
    intent.putExtra("group_title", models.getTitle());
    intent.putExtra("mi_group_id", mi);
    // Gives the detail screen the group id, title, scan task id and the same app id as the
    // storage.
    intent.putExtra("task_id", taskId);
    intent.putExtra("app_id", 3002);
    startActivity(intent);
  }

  public class ScanListener extends ScanCallbackAdapter {

    @Override
    public void onScan(int result, String resultMessage) {
      if (isDestroyed()) {
        return;
      }
      runOnUiThread(() -> fileSizeHeader.setScanPath(resultMessage));
    }

    @Override
    public void onScanCanceled() {
      onScanEnd();
      // Whole seconds by integer division, so scans shorter than one second give 0 and are not
      // recorded.
      long time = (System.currentTimeMillis() - scanStartTime) / 1000;
      if (time > 0) {
        AlteRelStatHelper.recordNumericPropertyEvent(statKey, "stop_scan_time", time);
      }
    }

    @Override
    public void onScanFinished() {
      onScanEnd();
      long time = (System.currentTimeMillis() - scanStartTime) / 1000;
      if (time > 0) {
        AlteRelStatHelper.recordNumericPropertyEvent(statKey, "finish_scan_time", time);
      }
      recordStartCleaning("finish_scan");
    }

    @Override
    public void onScanStarted() {
      scanStartTime = System.currentTimeMillis();
    }

    @Override
    public void onTargetScan(int scene, String name, CleanNode rootPath) {
      // Only non-empty FileTypeScanResult nodes are kept.
      if (rootPath == null || rootPath.getSize() <= 0 || !(rootPath instanceof FileTypeScanResult)) {
        return;
      }
      FileTypeScanResult fileTypeScanResult = (FileTypeScanResult)rootPath;
      fileTypeGroups.put(fileTypeScanResult.getFileType(), fileTypeScanResult);
    }

    /**
     * fileSize is the group's new absolute size, so the total moves by the difference; a group at
     * 300 reported at 500 adds 200, turning a total of 1000 into 1200. Groups are matched by id
     * against minorCategory, and categories with no matching tile are ignored.
     */
    @Override
    public void onTargetScanFileSize(int app, String category,
        long fileSize, int minorCategory, boolean finish) {
      runOnUiThread(() -> {
        if (isDestroyed()) {
          return;
        }
        CleanGroup group = null;
        for (InfoItem item : items) {
          if (!(item instanceof CleanGroup)) {
            continue;
          }
          CleanGroup candidate = (CleanGroup) item;
          if (candidate.getGroupId() == minorCategory) {
            group = candidate;
            break;
          }
        }
        if (group == null) {
          return;
        }
        long delta = fileSize - group.getSize();
        group.setSize(fileSize);
        totalFileSize += delta;
        adapter.notifyDataSetChanged();
        fileSizeHeader.setFileSize(totalFileSize);
      });
    }
  }
}
