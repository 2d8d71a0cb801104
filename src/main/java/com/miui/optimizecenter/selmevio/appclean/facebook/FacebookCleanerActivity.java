/*
 * Runs a junk scan for one app's media and cache and shows the results as a two-column grid of
 * group cards under a size header. onCreate builds the list, starts the scan through ScanManager
 * and, when isInternationalBuild() is true, loads an ad. The inner ScanCallback feeds per-group
 * sizes into the shared items list and running total on the UI thread, and collects scanned models
 * by file type; these are handed to the cache object when the scan stops. The items list is shared
 * with the adapter and the span lookup, so changes made to it here are followed by an adapter
 * notification.
 */
package com.miui.optimizecenter.selmevio.appclean.facebook;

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
import com.miui.optimizecenter.ConfirmDialog;
import com.miui.optimizecenter.ads.BaseSingleAdLoader;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.config.IntentParamReader;
import com.miui.optimizecenter.config.SecurityDebugConfig;
import com.miui.optimizecenter.selmevio.appclean.detail.GroupDetailActivity;
import com.miui.optimizecenter.selmevio.appclean.view.AutoPasteGridLayoutManager;
import com.miui.optimizecenter.selmevio.appclean.view.AutoPasteRecyclerView;
import com.miui.optimizecenter.selmevio.ads.FacebookMainAdLoader;
import com.miui.optimizecenter.selmevio.ads.MediaCache;
import com.miui.optimizecenter.selmevio.ads.MediaCacheManager;
import com.miui.optimizecenter.selmevio.media.WhatsAppItem;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.JunkFileModel;
import com.miui.optimizecenter.scan2.ScanListener;
import com.miui.optimizecenter.scan2.ScanListenerAdapter;
import com.miui.optimizecenter.scan2.ScanManager;
import com.miui.optimizecenter.scan2.ScanRequest;
import com.miui.optimizecenter.information.BaseRestartActivity;
import com.miui.optimizecenter.information.card.AdInfo;
import com.miui.optimizecenter.information.card.CardModel;
import com.miui.optimizecenter.information.card.SimpleCard;
import com.miui.optimizecenter.settings2.CleanSettings;
import com.miui.optimizecenter.widget.HeaderFileSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FacebookCleanerActivity extends BaseRestartActivity implements AutoPasteRecyclerView.PercentChangeListener, FacebookMainAdapter.OnGroupClickListener, BaseSingleAdLoader.AdLoadedListener {
    /**
     * Id returned by ScanManager.startScan, or -1 before a scan starts; used to cancel the task
     * and sent to the detail screen as task_id.
     */
    int scanTaskId = -1;
    /**
     * Set in onScanStarted; scan durations are measured from it in whole seconds.
     */
    private long scanStartTime;
    /**
     * True from startScan until onScanStopped; decides whether back asks for confirmation and
     * whether onDestroy cancels the task.
     */
    private boolean isScanning;
    private ScanListener scanListener;
    /**
     * Cache object for app id 3002: it receives the collected models when a scan stops, supplies
     * group sizes to refreshItemSizes and is cleared in onDestroy.
     */
    private MediaCache cleaner;
    /**
     * Running sum of the group sizes shown in the header; grown by deltas in onTargetScanFileSize
     * and replaced by the cache total in refreshItemSizes.
     */
    private long totalFileSize;
    private String moduleName;
    /**
     * Scanned models keyed by file type, written by the scan callback and passed to the cache in
     * onScanStopped.
     */
    private HashMap<Integer, JunkFileModel> groupsByFileType = new HashMap<>();
    private AutoPasteRecyclerView recyclerView;
    private FacebookMainAdapter adapter;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Interpolator interpolator;
    private HeaderFileSize headerFileSize;
    /**
     * Backing list of the adapter; package-private so HeaderSpanSizeLookup can read it directly.
     */
    List<CardModel> items = new ArrayList<>();

    /**
     * Gives header and ad rows both grid columns; group cards take one.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new HeaderSpanSizeLookup(this);
    private FacebookMainAdLoader adLoader;

    /**
     * Ad waiting for insertion or already inserted; cleared when removeModel receives it.
     */
    private AdInfo pendingAd;


    public FacebookCleanerActivity() {
        interpolator = new DecelerateInterpolator();
    }

    /**
     * With no running scan the screen just closes; during a scan a confirm dialog is shown and
     * ExitDialogListener does the cancel and finish.
     */
    private void handleBackPressed() {
        if (!isScanning) {
            finish();
        } else {
            Resources resources = getResources();
            ConfirmDialog.show(this, resources.getString(R.string.facebook_clean_exit_confirm_title), resources.getString(R.string.facebook_clean_exit_confirm_msg), resources.getString(R.string.facebook_clean_exit_confirm_cancel),
                    resources.getString(R.string.facebook_clean_exit_confirm_ok), new ExitDialogListener(this));

        }
    }

    /**
     * Resets the stored garbage size for this module to zero each time the screen is created.
     */
    private void clearCleanRecord() {
        CleanSettings s = CleanSettings.getInstance(getApplicationContext());
        s.setGarbageFacebookSize(0L);
    }

    /**
     * Must run before startScan and the ad load, because scan callbacks and insertAd use the list,
     * adapter and header created here.
     */
    private void initView() {
        this.recyclerView = findViewById(R.id.rv_item_container);
        this.recyclerView.setTopDraggable(true);
        // The adapter receives this same list instance, so every insertion or removal on items
        // needs a matching adapter notification.
        this.items = FacebookMainAdapter.createDefaultItems();
        this.adapter = new FacebookMainAdapter(this.items);
        this.recyclerView.setAdapter(this.adapter);
        // Two columns; the span lookup widens the header and ad rows to full width.
        GridLayoutManager m = new AutoPasteGridLayoutManager(this, 2);
        m.setSpanSizeLookup(this.spanSizeLookup);
        this.recyclerView.setLayoutManager(m);

        // One spacing value, which the decoration splits into half on each side and a full gap
        // below.
        float dimension = getResources().getDimension(R.dimen.fb_main_scan_item_ps_pe_pb);
        ItemSpacingDecoration f = new ItemSpacingDecoration((int) dimension);
        this.recyclerView.addItemDecoration(f);
        // Scroll percent updates fade the header through onPercentChange.
        this.recyclerView.setmPercentChangeListener(this);
        RecyclerView.ItemAnimator a = new DefaultItemAnimator();
        a.setAddDuration(400L);
        a.setRemoveDuration(400L);
        this.recyclerView.setItemAnimator(a);
        this.adapter.setGroupClickListener(this);
        this.headerFileSize = this.findViewById(R.id.hfs_header);
        // The header starts at zero and scan results add to it.
        this.headerFileSize.setFileSize(0L);
    }

    /**
     * Runs on the UI thread and does nothing for a finishing or destroyed activity or when no ad
     * is pending. The ad's own position is checked against clickableViewTypes, which holds only 1,
     * so an ad is inserted only at position 1, right after the header.
     */
    private void insertAd() {
        if (!this.isFinishing() && !this.isDestroyed()) {
            AdInfo adInfo = this.pendingAd;
            if (adInfo != null) {
                int insertPos = adInfo.getPosition();
                if (!FacebookMainAdapter.clickableViewTypes.contains(insertPos)) {
                    if (SecurityDebugConfig.debugEnabled) {
                        Log.i("FacebookCleanerActivity", "showAd: Position invalid; Pos=" + insertPos);
                    }
                    return;
                }
                if ((this.items != null) && (this.adapter != null)) {
                    // Inserting shifts the later group cards down one slot; the loader is released
                    // once the ad is in the list.
                    this.items.add(insertPos, this.pendingAd);
                    this.adapter.notifyItemInserted(insertPos);
                    this.adLoader.release();
                }
            }
        }
    }

    /**
     * The flag is set before the request is sent, so a back press from here on already asks for
     * confirmation. The returned task id is kept for cancelling and for the detail screen.
     */
    private void startScan() {
        this.isScanning = true;
        scanListener = new ScanCallback();
        ScanRequest r = new ScanRequest();
        r.addEngineRange(65536, ScanRequest.ScanRange.SCAN_RANGE_ADVANCED);
        this.scanTaskId = ScanManager.getInstance(this).startScan(r, scanListener);
    }

    @Override
    public void onAdLoaded(AdInfo adInfo) {
        // Kept in pendingAd before insertion so insertAd, removeModel and onDestroy can see it;
        // the list change itself is posted to the UI thread.
        this.pendingAd = adInfo;
        this.runOnUiThread(() -> this.insertAd()); // 当广告完成的时候，才展示出来
    }

    @Override
    public void onBackPressed() {
        this.handleBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.op_activity_facebook_main);

        // Tags every analytics event recorded from this screen.
        this.moduleName = "facebook";
        this.cleaner = MediaCacheManager.getInstance().getCache(3002); // 加载facebook的缓存类.
        this.initView();
        // Runs after initView, because scan callbacks write into the list, adapter and header.
        this.startScan();

        if (isInternationalBuild()) {
            // 广告加载
            this.adLoader = new FacebookMainAdLoader(this, this);
            this.adLoader.loadAd();
        }

        String way =IntentParamReader.getExtra(getIntent(), "enter_homepage_way");
        HashMap<String, String> data = new HashMap<>();
        // A missing or empty entry way is recorded as unknown.
        data.put("enter_way", TextUtils.isEmpty(way) ? "unknown" : way);
        AlteRelStatHelper.recordCountEvent(this.moduleName, "enter_app_way", data);
        this.clearCleanRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A pending ad that is a SimpleCard gets refresh() called before the cache is cleared.
        AdInfo pendingAd = this.pendingAd;
        if (pendingAd != null && pendingAd instanceof SimpleCard) {
            ((SimpleCard) pendingAd).refresh();
        }

        if (this.cleaner != null) {
            this.cleaner.clear();
        }

        // A scan still running when the screen is destroyed is cancelled by its task id.
        if (this.isScanning) {
            ScanManager.getInstance(this).cancelTask(this.scanTaskId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Group sizes are re-read from the cache each time the screen resumes.
        this.refreshItemSizes();
    }

    @Override
    public void removeModel(advert.CardModel ignore) {
    }

    @Override
    public void removeModel(CardModel model) {
        // Returns early for a destroyed activity or a null model.
        if (this.isDestroyed() || model == null) {
            return;
        }
        // Forgetting the ad here keeps onDestroy from refreshing a card that has left the list.
        if (model == this.pendingAd) {
            this.pendingAd = null;
        }

        // The list is scrolled to the top and the header made fully visible before the row goes;
        // removal waits 50 ms and is skipped if the activity is destroyed by then. The position
        // found before the delay is the one passed to notifyItemRemoved.
        runOnUiThread(() -> {
            int position = items.indexOf(model);
            // A model not in the list, or already removed, is ignored.
            if (position < 0) {
                return;
            }

            this.recyclerView.scrollToPosition(0);
            this.updateHeaderAlpha(0.0F);

            this.mainHandler.postDelayed(()->{
                if (this.isDestroyed()) {
                    return;
                }
                items.remove(model);
                adapter.notifyItemRemoved(position);
            },50);
        });
    }

    /**
     * Maps scroll percent to header alpha through the decelerate curve, giving 1 minus
     * curve(value): 0 gives alpha 1 and 1 gives 0. Example: value 0.5 gives curve 1-(1-0.5)^2 =
     * 0.75, so alpha is 0.25.
     */
    private void updateHeaderAlpha(float value) {
        float al = interpolator.getInterpolation(value);
        if (al != 0.0F) {
            al = 1.0f - al;
        } else {
            al = 1.0f;
        }
        this.headerFileSize.setAlpha(al);
    }

    /**
     * Called from both the cancel and the finish callbacks. The scanning flag is cleared first,
     * even for a destroyed activity; then the collected models go to the cache and the header's
     * summary text is hidden on the UI thread.
     */
    public void onScanStopped() {
        this.isScanning = false;

        if (this.isDestroyed()) {
            return;
        }
        if (this.cleaner != null) {
            this.cleaner.setItems(this.groupsByFileType);
        }
        if (!this.isDestroyed()) {
            runOnUiThread(() -> this.headerFileSize.hideSummaryText());
        }
    }

    /**
     * When the cache total differs from the shown total, each group card's size is reloaded from
     * the cache by its group id and the total is replaced; the list is redrawn either way.
     * Example: shown 8000, cache 5000, so every card is refreshed and totalFileSize becomes 5000.
     */
    public void refreshItemSizes() {
        long total = this.cleaner.getTotalSize();
        if (this.totalFileSize != total) {
            int index = 0;
            while (index < this.items.size()) {
                CardModel item = this.items.get(index);
                if (item instanceof WhatsAppItem) {
                    WhatsAppItem data = (WhatsAppItem) item;
                    // getFileCount is the group id and setModifyTime stores the size, the same
                    // fields the scan callback updates.
                    data.setModifyTime(this.cleaner.getGroupSize(data.getFileCount()));
                }
                index++;
            }
            this.totalFileSize = total;
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Counts a start-cleaning click tagged with the given way; called from the exit dialog and on
     * scan finish.
     */
    final void recordCleanClick(String way) {
        HashMap<String, String> data = new HashMap<>();
        data.put("module_click", way);
        AlteRelStatHelper.recordCountEvent(this.moduleName, "click_start_cleaning", data);
    }

    @Override
    public void onPercentChange(float value) {
        // The header is changed on the main looper.
        this.mainHandler.post(() -> FacebookCleanerActivity.this.updateHeaderAlpha(value));
    }

    @Override
    public void onGroupClick(WhatsAppItem item) {
        // The detail screen gets the title from getSortRank, this group id, the scan task id and
        // app id 3002.
        int groupId = item.getFileCount(); // 提供一个数字,标识GroupDetailActivity将要展示的内容.
        Intent intent = new Intent(this, GroupDetailActivity.class);
        intent.putExtra("group_title", item.getSortRank());
        intent.putExtra("mi_group_id", groupId);
        intent.putExtra("task_id", this.scanTaskId);
        intent.putExtra("app_id", 3002);
        this.startActivity(intent);
    }

    /**
     * Scan events. Those that touch views or the item list are posted to the UI thread and check
     * isDestroyed; onTargetScan writes the type map on the calling thread.
     */
    public class ScanCallback extends ScanListenerAdapter {
        @Override
        public void onScan(int id, String filepath) {
            if (!FacebookCleanerActivity.this.isDestroyed()) {
                FacebookCleanerActivity.this.runOnUiThread(() -> FacebookCleanerActivity.this.headerFileSize.setScanPath(filepath));
            }
        }

        @Override
        public void onScanCanceled() {
            FacebookCleanerActivity.this.onScanStopped();
            // Whole seconds, so a scan shorter than one second gives 0 and is not recorded.
            long t = (System.currentTimeMillis() - FacebookCleanerActivity.this.scanStartTime) / 1000;
            if (t > 0) {
                AlteRelStatHelper.recordNumericPropertyEvent(FacebookCleanerActivity.this.moduleName, "stop_scan_time", t);
            }
        }

        @Override
        public void onScanFinished() {
            FacebookCleanerActivity.this.onScanStopped();
            long t = (System.currentTimeMillis() - FacebookCleanerActivity.this.scanStartTime) / 1000;
            if (t > 0) {
                AlteRelStatHelper.recordNumericPropertyEvent(FacebookCleanerActivity.this.moduleName, "finish_scan_time", t);
            }
            // A finished scan is also counted as a start-cleaning click with way finish_scan.
            FacebookCleanerActivity.this.recordCleanClick("finish_scan");
        }

        @Override
        public void onScanStarted() {
            FacebookCleanerActivity.this.scanStartTime = System.currentTimeMillis();
        }

        @Override
        public void onTargetScan(int scanId, String scanPath, BaseAppUselessModel item) {
            // Only positive-size JunkFileModel results are kept. A later model with the same file
            // type replaces the earlier one.
            if (item != null && item.getSize() > 0 && item instanceof JunkFileModel) {
                JunkFileModel model = (JunkFileModel) item;
                FacebookCleanerActivity.this.groupsByFileType.put(model.getFileType(), model);
            }
        }

        @Override
        public void onTargetScanFileSize(int taskId, String scanPath, long modifyTime, int miGroupId, boolean isClustered) {
            // The list and the total are read and changed on the UI thread only, where the ad is
            // inserted and rows are removed.
            FacebookCleanerActivity.this.runOnUiThread(() -> {
                if (FacebookCleanerActivity.this.isDestroyed()) {
                    return;
                }
                // Finds the first group card whose group id equals miGroupId; events for a group
                // not in the list are dropped.
                int index = 0;
                WhatsAppItem targetItem = null;
                while (index < FacebookCleanerActivity.this.items.size()) {
                    CardModel item = FacebookCleanerActivity.this.items.get(index);
                    if ((item instanceof WhatsAppItem)) {
                        WhatsAppItem data = (WhatsAppItem) item;
                        if (data.getFileCount() == miGroupId) {
                            targetItem = data;
                            break;
                        }
                    }
                    index = index + 1;
                }

                if (targetItem == null) {
                    return;
                }

                // The reported value replaces the card's size, and only the difference goes into
                // the total. Example: card at 300, event with 500, so the card becomes 500 and the
                // total grows by 200; a later event with 450 lowers it by 50.
                long modifyTime2 = modifyTime - targetItem.getModifyTime();
                targetItem.setModifyTime(modifyTime);
                FacebookCleanerActivity.this.totalFileSize += modifyTime2;
                FacebookCleanerActivity.this.adapter.notifyDataSetChanged();
                FacebookCleanerActivity.this.headerFileSize.setFileSize(FacebookCleanerActivity.this.totalFileSize);
            });
        }
    }
}
