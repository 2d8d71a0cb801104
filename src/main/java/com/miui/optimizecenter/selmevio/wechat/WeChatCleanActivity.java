/*
 * Runs a scan-then-clean screen for one app's leftover files. onCreate starts an asynchronous scan
 * through CleanManager. The listener callbacks file each found model into the shared mData tree
 * under data type 0, 1, 2 or 4, and show running size totals in the header and the scanning view.
 * When the scan finishes or is cancelled, notifyScanFinished saves the tree, slides the scanning
 * view away and, a little later, animates in the result view. From the results, the user can clean
 * checked items, a whole group or one item through CleanUpTaskManager, open a file viewer or
 * export videos, and most steps record a statistics event.
 */
package com.miui.optimizecenter.selmevio.wechat;

import android.animation.ObjectAnimator;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.Toast;

import com.alterel.sdk.R;
import com.miui.optimizecenter.BaseActivity;
import com.miui.optimizecenter.ConfirmDialog;
import com.miui.optimizecenter.analytics.MiStatistics;
import com.miui.optimizecenter.common.MenuDialog;
import com.miui.optimizecenter.selmevio.wechat.models.WeChatDataModel;
import com.miui.optimizecenter.selmevio.wechat.models.WeChatGroupModel;
import com.miui.optimizecenter.selmevio.wechat.ui.WeChatCleanHeader;
import com.miui.optimizecenter.selmevio.wechat.ui.WeChatCleanScanningView;
import com.miui.optimizecenter.selmevio.wechat.ui.WeChatResultView;
import com.miui.optimizecenter.manager.BaseScanListener;
import com.miui.optimizecenter.manager.CleanManager;
import com.miui.optimizecenter.manager.ScanTask;
import com.miui.optimizecenter.manager.clean.CleanListener;
import com.miui.optimizecenter.manager.clean.CleanUpTaskManager;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import miui.app.ProgressDialog;

/**
 * Acts as the click listener for the back and export buttons, the stop button of the scanning view
 * and every action of the result view, so all user input lands in this class.
 */
public class WeChatCleanActivity extends BaseActivity implements View.OnClickListener,
WeChatCleanScanningView.OnStopClickListener,WeChatResultView.ActionListener {
    private static final String TAG = "WeChatClean";
    /**
     * Group ids are compared against the highest id in a model's group array: 1001 puts the model
     * in data type 1, 1002 in data type 2, and any other value falls to type 0 or 4.
     */
    public static final int GROUP_TYPE_CACHE = 1001;
    public static final int GROUP_TYPE_CHAT = 1002;
    /**
     * Menu ids are handed to MenuDialog in an int array beside the labels of a string array, and
     * the click listeners switch on the id, not on the position.
     */
    private static final int MENU_ID_CLEAR = 0;
    private static final int MENU_ID_ADD_TO_WHITE_LIST = 1;
    private static final int MENU_ID_VIEW = 2;
    private static final int ANIM_TIME = 250;
    /**
     * With ANIM_TIME at 250, the result view starts 400 ms after the scan ends and the scanning
     * view starts hiding at 200 ms, so the two slides overlap between 400 and 450 ms.
     */
    private static final int SHOW_RESULT_DELAY_TIME = ANIM_TIME + 150;
    private static final int FINISH_DELAY_TIME = ANIM_TIME - 50;
    public static final String KEY_ENTER_WAY = "enterWay";
    private ViewGroup mMainContentContainer;
    private WeChatResultView resultView;


    private WeChatCleanHeader mHeader;
    private WeChatCleanScanningView mScanningView;
    /**
     * Group tree filled during the scan, handed to the result view and changed in place by every
     * clean action and by onResume.
     */
    private WeChatDataModel mData;
    private MyScanListener scanListener;
    /**
     * Set at the end of showResult; onDestroy checks it together with mHasOpertion to log a plain
     * "back" exit from the result screen.
     */
    private boolean mIsShowResult = false;
    /**
     * Id returned by startScanAsync; onDestroy, the exit confirmation and the stop confirmation
     * all cancel the scan with it.
     */
    private int mScanId;

    /**
     * Running per-bucket estimates shown while scanning; notifyScanFinished overwrites the
     * displayed values with the real group sizes.
     */
    private long mNormalFileSize = 0;
    private long mCacheFileSize = 0;
    private long mChatFileSize = 0;

    /**
     * True from startScan until notifyScanFinished; toFinish asks for confirmation only while it
     * is true.
     */
    private boolean scanning = false;
    private Button mCopyVideoButton;
    private MyCleanListener mCleanListener;
    private static final String WE_CHAT_PACKAGE_NAME = "com.tencent.mm";
    /**
     * Sum of every estimate from onTargetScanFileSize; once results show, the header switches to
     * mData.getSize().
     */
    private long mTotalSize = 0;
    private long mScanStartTime;
    /**
     * Set by a clean, group clean, single clean or file view, so onDestroy can tell a plain back
     * exit from one after an action.
     */
    private boolean mHasOpertion = false;
    protected ProgressDialog mProgressDialog;
    public WeChatCleanActivity() {
        // Only the group clean in onGroupClicked passes this listener; the multi and single cleans
        // pass null.
        mCleanListener = new MyCleanListener();
    }
    /**
     * Shows at most one dialog at a time: a call while one is already held does nothing, and an
     * exception from show leaves the field null.
     */
    protected void showProgressDialog(int stringRes) {
        if (mProgressDialog == null) {
            try {
                mProgressDialog = ProgressDialog.show(this, null,
                        getResources().getString(stringRes), true, false);
            } catch (Exception e) {
            }
        }
    }
    /**
     * Clears the field after cancelling so the next showProgressDialog builds a new dialog.
     */
    protected void hideProgressDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.cancel();
                mProgressDialog = null;
            } catch (Exception e) {
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_activity_deep_clean_wechat);

        String enterWay = getIntent().getStringExtra(KEY_ENTER_WAY);
        HashMap<String, String> params = new HashMap<String, String>();
        // A missing or empty extra is recorded as "unknow" so the event always carries an
        // enter_way value.
        if (TextUtils.isEmpty(enterWay)) {
            enterWay = "unknow";
        }
        params.put("enter_way", enterWay);
        MiStatistics.Main.recordCountEvent("wechat",
                "wechat_enter_way", params);
        // Views are looked up before the scan starts because the listener callbacks write to
        // mHeader and mScanningView at once.
        initView();
        scanListener = new MyScanListener();
        // mData and scanListener must exist before startScan, since onTargetScan adds models to
        // mData.
        mData = WeChatDataManager.getInstance().
                createInitialWeChatDataModel(this);

        startScan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Models can turn invalid while another screen, such as the file viewer or video export,
        // is on top; they are dropped before the list is refreshed.
        checkAndRemoveInvalidModel();
        if (resultView != null) {
            resultView.notifyDataSetChanged();
        }
    }

    /**
     * Invalid children are gathered first and removed afterwards, so no group's child list is
     * changed while it is being iterated.
     */
    private void checkAndRemoveInvalidModel(){
        if (mData != null) {
            List<BaseAppUselessModel> invalidModels = new ArrayList<BaseAppUselessModel>();
            for (int i = 0; i < mData.getChildCount(); i++) {
                WeChatGroupModel weChatGroupModel =  mData.getChildAt(i);
                for (BaseAppUselessModel childModel : weChatGroupModel.getChilds()) {
                    if (childModel.isInvalid()) {
                        invalidModels.add(childModel);
                    }
                }
            }
            for (BaseAppUselessModel invalidModel : invalidModels) {
                invalidModel.removeFromParent();
            }
        }
    }
    private void initView() {
        mHeader = (WeChatCleanHeader) findViewById(R.id.header);
        mHeader.setFileSize(mTotalSize);
        mScanningView = (WeChatCleanScanningView) findViewById(R.id.scanning_layout);
        mMainContentContainer = (ViewGroup) findViewById(R.id.main_content_container);
        mCopyVideoButton = (Button) findViewById(R.id.copy_video);
        // The back arrow and the export button share onClick, which switches on the view id.
        mCopyVideoButton.setOnClickListener(this);
        mScanningView.setOnStopClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    /**
     * Requests a single scan type in the advanced range; the listener is wrapped in
     * TempScanListener, and the returned id is kept for cancelling.
     */
    private void startScan() {
        scanning = true;
        ScanTask.ScanRequest scanRequest = new ScanTask.ScanRequest();
        scanRequest.addScanType(8192, ScanTask.ScanRange.SCAN_RANGE_ADVANCED);
        mScanId = CleanManager.getInstance(this)
                .startScanAsync(new TempScanListener(scanListener), scanRequest, false);
        MiStatistics.Main.recordCountEvent("wechat",
                "wechat_start_scan");
        // Start time from which both scan-end callbacks compute the elapsed seconds they record.
        mScanStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scan is cancelled on every destroy, whether it is still running or already done.
        CleanManager.getInstance(this).cancelSacn(mScanId);
        // Logs "back" only when results were shown and no clean or view action ran; the slide-down
        // event below is logged independently of this.
        if (mIsShowResult && !mHasOpertion) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("module_click", "back");
            MiStatistics.Main.recordCountEvent("wechat",
                    "wechat_scan_result_action", params);
        }
        if (resultView != null && resultView.isHasSlideDown()) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("module_click", "slide_down");
            MiStatistics.Main.recordCountEvent("wechat",
                    "wechat_scan_result_action", params);
        }
    }

    /**
     * Used only to post the delayed hide of the scanning view; handleMessage adds nothing to the
     * default.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    private void hideScanningView() {
        // Slides the scanning view down by the container's current height over 250 ms, speeding
        // up, which moves it out of the container.
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(mScanningView, "translationY", 0, mMainContentContainer.getHeight());
        animator.setDuration(ANIM_TIME);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    private void showResult() {
        // Inflated with no parent, so the MATCH_PARENT sizes given to addView decide its layout;
        // removeAllViews first drops whatever the container held during scanning.
        resultView = (WeChatResultView) LayoutInflater.from(this)
        .inflate(R.layout.op_wechat_clean_result_layout, null);
        mMainContentContainer.removeAllViews();
        mMainContentContainer.addView(resultView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Empty groups are collected here and removed after the loop, because removing inside the
        // index loop would shift getChildAt and skip groups.
        List<BaseAppUselessModel> toBeRemovedModels = new LinkedList<BaseAppUselessModel>();
        for (int i = 0; i < mData.getChildCount(); i++) {
            WeChatGroupModel weChatGroupModel =  mData.getChildAt(i);
            // 如果空、则删除
            if (weChatGroupModel.isEmpty()) {
                toBeRemovedModels.add(weChatGroupModel);
            } else {
                HashMap<String, String> params = new HashMap<String, String>();
                // Data type 0 is logged as trash_file, 1 as wechat_cache, 2 as chat_file and 4 as
                // other; any other type still records the event, with an empty map.
                switch (weChatGroupModel.getDataType()) {
                    case 0:
                        params.put("type_show", "trash_file");
                        break;
                    case 1:
                        params.put("type_show", "wechat_cache");
                        break;
                    case 2:
                        params.put("type_show", "chat_file");
                        break;
                    case 4:
                        params.put("type_show", "other");
                        break;
                    default:
                        break;
                }
                MiStatistics.Main.recordCountEvent("wechat",
                        "wechat_types_action", params);
            }
        }

        for (BaseAppUselessModel child : toBeRemovedModels) {
            child.removeFromParent();
        }

        // Empty groups are already gone, so the result view only receives groups with children.
        resultView.setData(mData);
        resultView.setActionListener(this);
        mHeader.hideScanPath();
        // The header now shows the size of what remains in the tree rather than the scan-time
        // estimate.
        mHeader.setFileSize(mData.getSize());
        // The result view starts one container height below and slides up to 0, slowing down; with
        // a height of 1200 it runs from 1200 to 0 over 250 ms.
        int height = mMainContentContainer.getHeight();
        resultView.setTranslationY(height);
        ObjectAnimator animator = ObjectAnimator.ofFloat(resultView,"translationY",
                height, 0);
        animator.setDuration(ANIM_TIME);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();

        Resources res = getResources();
        // ObjectAnimator finds setNumberTextSize, setNumberPaddingTop and setUnitPaddingTop on the
        // header by name; all three run from the scanning dimensions to the finish dimensions with
        // the same 250 ms timing as the slide.
        animator = ObjectAnimator.ofInt(mHeader, "NumberTextSize", res
                .getDimensionPixelSize(R.dimen.we_chat_scanning_text_size),
                res.getDimensionPixelSize(R.dimen.we_chat_finish_text_size));
        animator.setDuration(ANIM_TIME);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();

        animator = ObjectAnimator.ofInt(mHeader, "NumberPaddingTop", res
                .getDimensionPixelSize(R.dimen.we_chat_scanning_number_padding),
                res.getDimensionPixelSize(R.dimen.we_chat_finish_number_padding));
        animator.setDuration(ANIM_TIME);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();

        animator = ObjectAnimator.ofInt(mHeader, "UnitPaddingTop", res
                .getDimensionPixelSize(R.dimen.we_chat_scanning_unit_padding),
                res.getDimensionPixelSize(R.dimen.we_chat_finish_unit_padding));
        animator.setDuration(ANIM_TIME);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();

        // The export button is shown only after results appear, and only if some model has file
        // type 5.
        if (haseCopyableVideoFile()) {
            mCopyVideoButton.setVisibility(View.VISIBLE);

        }
        mIsShowResult = true;
    }

    /**
     * Returns true at the first child of any group with file type 5; groups whose child list is
     * null are skipped, and a null mData gives false.
     */
    private boolean haseCopyableVideoFile() {
        if (mData != null) {
            for (int i = 0; i < mData.getChildCount(); i++) {
                WeChatGroupModel weChatGroupModel =  mData.getChildAt(i);
                if (weChatGroupModel.getChilds() != null) {
                    for (BaseAppUselessModel absUselessModel : weChatGroupModel.getChilds()) {
                        // 5 为视频文件类型
                        if (absUselessModel.getFileType() == 5) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // System back takes the same path as the back arrow, so a running scan asks for
        // confirmation here too.
        toFinish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            toFinish();
            break;
        case R.id.copy_video:
            // Opens the video export screen and logs it as export_video; mHasOpertion is not set
            // here.
            Intent intent = new Intent(this, WeChatCleanCopyVideoActivity.class);
            this.startActivity(intent);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("module_click", "export_video");
            MiStatistics.Main.recordCountEvent("wechat",
                    "wechat_scan_result_action", params);
            break;
        default:
            break;
        }
    }

    /**
     * Once scanning is false the screen closes at once; while it is true a dialog asks first, and
     * only confirming cancels the scan and finishes.
     */
    private void toFinish() {
        if (!scanning) {
            finish();
        } else {
            Resources res = getResources();
            ConfirmDialog.showConfirmDialog(getFragmentManager(),
                    res.getString(R.string.wechat_clean_exit_confirm),
                    res.getString(R.string.wechat_clean_exit_confirm_msg),
                    res.getString(R.string.cancel), res.getString(R.string.ok),
                    new ConfirmDialog.ConfirmDialogInterface() {
                        @Override
                        public void onConfirm(DialogFragment dialog) {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("action_scaning", "back");
                            MiStatistics.Main.recordCountEvent("wechat",
                                    "wechat_scaning_acthion", params);
                            // getBaseContext is used because inside the anonymous class this
                            // refers to the dialog callback.
                            CleanManager.getInstance(getBaseContext()).cancelSacn(mScanId);
                            finish();
                        }

                        @Override
                        public void onCancel(DialogFragment dialog) {
                        }
                    });
        }
        // Runs on every call in both branches, right after the dialog is shown and before the user
        // answers it.
        WeChatDataManager.release();
    }

    /**
     * Confirming only cancels the scan and records the action; the screen stays open, and
     * onScanCanceled, when the scan manager calls it, runs the same finish path as a completed
     * scan.
     */
    @Override
    public void onStopClicked(View v) {
        Resources res = getResources();
        ConfirmDialog.showConfirmDialog(getFragmentManager(),
                res.getString(R.string.wechat_clean_stop_confirm),
                res.getString(R.string.wechat_clean_stop_confirm_msg),
                res.getString(R.string.cancel), res.getString(R.string.ok),
                new ConfirmDialog.ConfirmDialogInterface() {
                    @Override
                    public void onConfirm(DialogFragment dialog) {
                        CleanManager.getInstance(getBaseContext()).cancelSacn(mScanId);
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("action_scaning", "stop_scan");
                        MiStatistics.Main.recordCountEvent("wechat",
                                "wechat_scaning_acthion", params);
                    }

                    @Override
                    public void onCancel(DialogFragment dialog) {
                    }
                });
    }

    /**
     * Used for whole-group cleans, whose models stay in the tree until cleaning reports them; each
     * cleaned model is then removed and the dialog hidden.
     */
    private class MyCleanListener extends CleanListener {

        @Override
        public void onCleanFinished(List<BaseAppUselessModel> cleanedModels) {
            for (BaseAppUselessModel model : cleanedModels) {
                model.removeFromParent();
            }
            hideProgressDialog();
            // The refresh goes through runOnUiThread so it runs on the UI thread whichever thread
            // delivers the callback.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    resultView.notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public void onCleanButtonClicked(View v) {
        Resources res = getResources();
        ConfirmDialog.showConfirmDialog(getFragmentManager(),
                res.getString(R.string.delete_confirm),
                res.getString(R.string.delete_confirm_msg),
                res.getString(R.string.cancel), res.getString(R.string.ok),
                new ConfirmDialog.ConfirmDialogInterface() {

                    @Override
                    public void onConfirm(DialogFragment dialog) {
                        List<BaseAppUselessModel> toBeDeleteModel = new ArrayList<BaseAppUselessModel>();
                        if (mData != null) {
                            for (int i = 0; i < mData.getChildCount(); i++) {
                                WeChatGroupModel weChatGroupModel =  mData.getChildAt(i);
                                // A group gets one type_clean event when it has any selection,
                                // before its checked children are gathered.
                                if (weChatGroupModel.getSelectCount() > 0) {
                                    statCleanAction(weChatGroupModel);
                                }
                                for (BaseAppUselessModel absUselessModel : weChatGroupModel.getChilds()) {
                                    if (absUselessModel.isChecked()) {
                                        toBeDeleteModel.add(absUselessModel);
                                    }
                                }
                            }
                        }

                        // Removal waits until all groups were scanned so no child list changes
                        // under its own loop.
                        for (BaseAppUselessModel absUselessModel : toBeDeleteModel) {
                            absUselessModel.removeFromParent();
                        }
                        if (resultView != null) {
                            resultView.notifyDataSetChanged();
                        }
                        mHasOpertion = true;
                        Toast.makeText(WeChatCleanActivity.this,
                                R.string.wechat_add_to_cleanlist, Toast.LENGTH_SHORT).show();
                        // The toast says the items were queued; no listener is passed, so nothing
                        // here reacts when cleaning ends.
                        CleanUpTaskManager.getInstance(WeChatCleanActivity.this).startClean(toBeDeleteModel,
                                null);

                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("module_click", "multi_clean");
                        MiStatistics.Main.recordCountEvent("wechat",
                                "wechat_scan_result_action", params);
                    }

                    @Override
                    public void onCancel(DialogFragment dialog) {
                    }
                });


    }

    @Override
    public void onGroupClicked(View v, final WeChatGroupModel weChatGroupModel) {
        if (!weChatGroupModel.isShowDetail()) {
            MenuDialog.showMenuDialog(
                    getFragmentManager(),
                    weChatGroupModel.getCleanTips(),
                    getResources().getStringArray(R.array.wechat_menu_delete),
                    new int[] {MENU_ID_CLEAR},
                    new MenuDialog.OnMenuClickListener() {
                        @Override
                        public void onMenuClicked(int which, int menuId) {
                            if (menuId == MENU_ID_CLEAR) {
                                mHasOpertion = true;
                                CleanUpTaskManager.getInstance(WeChatCleanActivity.this).startClean(weChatGroupModel,
                                        mCleanListener);
                                statCleanAction(weChatGroupModel);
                            }
                        }
                    });
        }
    }

    @Override
    public void onChildItemClicked(View v, final BaseAppUselessModel model) {
        if (model.getPath() != null) {
            if (model.getSize() <= 1) {
                model.toogle();
                if (resultView != null) {
                    resultView.notifyDataSetChanged();
                }
            } else {
                ViewFile(model);
            }
        } else {
            showItemClickMenu(model);
        }
    }

    /**
     * Long-press always opens the menu, whatever the child's path or size.
     */
    @Override
    public void onChildItemLongClicked(View v, BaseAppUselessModel model) {
        showItemClickMenu(model);
    }

    /**
     * The menu pairs the array's labels with the ids for clear and view; the clear branch queues
     * the clean with no listener, removes the model at once and refreshes the list.
     */
    private void showItemClickMenu(final BaseAppUselessModel model) {
        MenuDialog
                .showMenuDialog(
                        getFragmentManager(),
                        model.getName(),
                        getResources().getStringArray(R.array.wechat_menu_delete_whitelist_view),
                        new int[] { MENU_ID_CLEAR, MENU_ID_VIEW },
                        new MenuDialog.OnMenuClickListener() {
                            @Override
                            public void onMenuClicked(int which, int menuId) {
                                switch (menuId) {
                                case MENU_ID_CLEAR:
                                    mHasOpertion = true;
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    params.put("module_click", "single_clean");
                                    MiStatistics.Main.recordCountEvent("wechat",
                                            "wechat_scan_result_action", params);
                                    CleanUpTaskManager.getInstance(WeChatCleanActivity.this).startClean(model,
                                            null);
                                    model.removeFromParent();
                                    if (resultView != null) {
                                        resultView.notifyDataSetChanged();
                                    }
                                    statCleanAction(model);
                                    break;
                                case MENU_ID_VIEW:
                                    WeChatCleanActivity.this.ViewFile(model);
                                    break;
                                default:
                                    break;
                                }
                            }
                        });
    }

    /**
     * Finds the group to report: the model itself if it is a group, else its parent if that is a
     * group; with neither, nothing is recorded.
     */
    private void statCleanAction(BaseAppUselessModel model) {
        WeChatGroupModel groupModel = null;
        if (model instanceof WeChatGroupModel) {
            groupModel = (WeChatGroupModel) model;
        } else if (model.getParent() != null
                && model.getParent() instanceof WeChatGroupModel) {
            groupModel = (WeChatGroupModel) model.getParent();
        }
        if (groupModel != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            // Uses the same type-to-label mapping as showResult, but under the type_clean key.
            switch (groupModel.getDataType()) {
                case 0:
                    params.put("type_clean","trash_file");
                    break;
                case 1:
                    params.put("type_clean", "wechat_cache");
                    break;
                case 2:
                    params.put("type_clean", "chat_file");
                    break;
                case 4:
                    params.put("type_clean", "other");
                    break;
                default:
                    break;
            }
            MiStatistics.Main.recordCountEvent("wechat",
                    "wechat_types_action", params);
        }
    }

    /**
     * Works out the group type the viewer should use with the same rule as onTargetScan: groupIds
     * {1001, 1002} give best id 1002 and type 2, while null ids give -1 and then type 0 if the
     * model is advised for deletion, else 4.
     */
    private void ViewFile(BaseAppUselessModel model) {
        if (model.getPath() != null) {
            int modelType;
            int bestGroupId = getBestGroupId(model.getGroupIds());
            switch (bestGroupId) {
                case GROUP_TYPE_CACHE:
                    modelType = 1;
                    break;
                case GROUP_TYPE_CHAT:
                    modelType = 2;
                    break;
                default:
                    if (model.isAdviseDel()) {
                        modelType = 0;
                    } else {
                        modelType = 4;
                    }
                    break;
            }
            Intent intent = new Intent(this, WeChatCleanFileViewActivity.class);
            // The viewer gets the model id and its type, not the model itself.
            intent.putExtra("modelId", model.getId());
            intent.putExtra("modelType", modelType);
            this.startActivity(intent);
            mHasOpertion = true;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("module_click", "detail_enger");
            MiStatistics.Main.recordCountEvent("wechat",
                    "wechat_scan_result_action", params);
        } else {
            Toast.makeText(this, R.string.location_not_found,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the scan callbacks and updates mData, the size fields and the scan views; the scan
     * ends through either onScanFinished or onScanCanceled, both of which call notifyScanFinished.
     */
    private class MyScanListener extends BaseScanListener {

        /**
         * Time of the last header path update, used to throttle onScan.
         */
        private long lastUpdateScanPathTime = 0;
        @Override
        public void onScanStarted() {
            super.onScanStarted();
            Log.i(TAG, "onScanStarted");
        }

        @Override
        public void onTargetScanFileSize(int scanType, String rule, long size,
                int[] groupInfo) {
            super.onTargetScanFileSize(scanType, rule, size, groupInfo);
            mTotalSize += size;
            mHeader.setFileSize(mTotalSize);
            // 按最精确的分组累加预估大小
            int bestGroupId = getBestGroupId(groupInfo);
            switch (bestGroupId) {
                case GROUP_TYPE_CACHE:
                    mCacheFileSize += size;
                    mScanningView.setFileSize(1, mCacheFileSize);
                    break;
                case GROUP_TYPE_CHAT:
                    mChatFileSize += size;
                    mScanningView.setFileSize(2, mChatFileSize);
                    break;
                default:
                    mNormalFileSize += size;
                    mScanningView.setFileSize(0, mNormalFileSize);
                    break;
            }
        }
        @Override
        public void onTargetScan(int cleanType, String rule, BaseAppUselessModel model) {
            // 如果扫描到应该要进行展示
            this.onScan(cleanType, rule);
            if (model.getSize() != 0) {
                int bestGroupId = getBestGroupId(model.getGroupIds());
                switch (bestGroupId) {
                    case GROUP_TYPE_CACHE:
                        mData.addChild(1, model);
                        break;
                    case GROUP_TYPE_CHAT:
                        mData.addChild(2, model);
                        break;
                    default:
                        // 建议删除的归入普通组
                        if (model.isAdviseDel()) {
                            mData.addChild(0, model);
                        } else {
                            // 其余归入其他组
                            mData.addChild(4, model);
                        }
                        break;
                }
            }
        }

        /**
         * Elapsed seconds are rounded down, so 2500 ms records 2 and a scan under one second
         * records nothing.
         */
        @Override
        public void onScanFinished() {
            super.onScanFinished();
            notifyScanFinished();
            long sancTime = (System.currentTimeMillis() - mScanStartTime) / 1000;
            if (sancTime > 0) {
                MiStatistics.Main.recordNumericPropertyEvent("wechat",
                        "wechat_scan_time_stop", sancTime);
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("action_scaning", "finish_scan");
            MiStatistics.Main.recordCountEvent("wechat",
                    "wechat_scaning_acthion", params);
        }

        @Override
        public void onScanCanceled() {
            super.onScanCanceled();
            notifyScanFinished();
            long sancTime = (System.currentTimeMillis() - mScanStartTime) / 1000;
            if (sancTime > 0) {
                MiStatistics.Main.recordNumericPropertyEvent("wechat",
                        "wechat_scan_time_finish", sancTime);
            }
        }

        @Override
        public void onScan(int cleanType, String path) {
            super.onScan(cleanType, path);
            // 限制扫描路径的刷新频率
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastUpdateScanPathTime > 16) {
                mHeader.setScanPath(path);
                lastUpdateScanPathTime = currentTimeMillis;
            }
        }
    }
    /**
     * Returns the largest id, or -1 for null or empty input; {3, 1001} gives 1001, and a lone -5
     * still gives -1.
     */
    private int getBestGroupId(int[] groupIds) {
        int bestGroupId = -1;
        if (groupIds != null) {
            for (int groupId : groupIds) {
                if (bestGroupId < groupId) {
                    bestGroupId = groupId;
                }
            }
        }
        return bestGroupId;
    }

    private void notifyScanFinished() {
        // Swaps the scan-time estimates for the real group sizes: slot 0 shows types 0 and 4
        // together, and a missing group counts as 0.
        WeChatGroupModel normalModel = mData.findDataOfType(0);
        WeChatGroupModel otherModel = mData.findDataOfType(4);
        mScanningView.setFileSize(0, (normalModel == null ? 0 : normalModel
                .getSize())
                + (otherModel == null ? 0 : otherModel.getSize()));

        WeChatGroupModel cacheModel = mData.findDataOfType(1);
        mScanningView.setFileSize(1, cacheModel == null ? 0 : cacheModel
                .getSize());

        WeChatGroupModel chatModel = mData.findDataOfType(2);
        mScanningView.setFileSize(2, chatModel == null ? 0 : chatModel.getSize());

        mScanningView.notifyScanningFinished();
        // The tree is saved before showResult drops empty groups, so the saved data still has
        // them.
        WeChatDataManager.getInstance().saveData(mData);
        // The hide and the result both run later on the main thread, at 200 ms and 400 ms, while
        // scanning is cleared right away, so back closes without a prompt during the transition.
        mHandler.postDelayed(new Runnable(){
            @Override
            public void run() {
                hideScanningView();
            }
        }, FINISH_DELAY_TIME);// 稍微延迟一下

        mHeader.postDelayed(new Runnable() {

            @Override
            public void run() {
                showResult();
            }
        }, SHOW_RESULT_DELAY_TIME);
        scanning = false;
    }
}
