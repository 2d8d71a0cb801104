/*
 * Runs a scan of one messaging app's files and then lets the user review and delete what was
 * found; the app is chosen by the launch intent's action, WeChat for its action and QQ otherwise.
 * onCreate builds the views and starts a scan through SScanTaskManager. MyScanListener adds each
 * scanned model to the shared mData tree, in a slot chosen by getBestGroupId, and keeps running
 * per-slot totals for the scanning view. When the scan finishes or is canceled, notifyScanFinished
 * saves mData, slides the scanning view away and then shows a WeChatQQResultView bound to the same
 * tree. Clean actions from that view pass through confirm or menu dialogs to CleanUpTaskManager,
 * and MyCleanListener prunes the cleaned models and refreshes the header and list.
 */
package com.miui.optimizecenter.deepclean.tencent;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alterel.sdk.R;
import com.miui.optimizecenter.BaseActivity;
import com.miui.optimizecenter.ConfirmDialog;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.common.MenuDialog;
import com.miui.optimizecenter.deepclean.tencent.models.WeChatQQDataModel;
import com.miui.optimizecenter.deepclean.tencent.models.WeChatQQGroupModel;
import com.miui.optimizecenter.deepclean.tencent.ui.WeChatQQCleanScanningView;
import com.miui.optimizecenter.deepclean.tencent.ui.WeChatQQResultView;
import com.miui.optimizecenter.manager.clean.BaseCleanListener;
import com.miui.optimizecenter.manager.clean.CleanUpTaskManager;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.scan.BaseScanListener;
import com.miui.optimizecenter.manager.scan.SScanTaskManager;
import com.miui.optimizecenter.manager.scan.ScanListener;
import com.miui.optimizecenter.manager.scan.ScanRequest;
import com.miui.optimizecenter.preferences.AlteRelSettings;
import com.miui.optimizecenter.widget.HeaderFileSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import miui.app.ProgressDialog;

public class WeChatQQCleanActivity extends BaseActivity implements View.OnClickListener,
        WeChatQQCleanScanningView.OnStopClickListener, WeChatQQResultView.ActionListener {
    private static final String TAG = WeChatQQCleanActivity.class.getSimpleName();

    /**
     * Length in milliseconds of each slide and header animation at the end of a scan. The scanning
     * view starts hiding after FINISH_DELAY_TIME, 200 ms, and the result view appears after 250 +
     * 150 = 400 ms, so the two slides overlap by 50 ms.
     */
    private static final int ANIM_TIME = 250;
    private static final int SHOW_RESULT_DELAY_TIME = ANIM_TIME + 150;
    private static final int FINISH_DELAY_TIME = 200;

    /**
     * Menu ids passed to MenuDialog alongside a string array; the labels come from the array,
     * while onMenuClicked switches on these ids.
     */
    private static final int MENU_ID_CLEAR = 0;
    private static final int MENU_ID_VIEW = 2;

    /**
     * Only an exact match of ACTION_WECHAT_CLEAN gives the WeChat flavor; any other action, null
     * included, takes the QQ branch everywhere in this class.
     */
    public static final String ACTION_WECHAT_CLEAN = "miui.intent.action.GARBAGE_SELMEVIO_WECHAT";
    public static final String ACTION_QQ_CLEAN = "miui.intent.action.GARBAGE_SELMEVIO_QQ";

    /**
     * Intent extra naming how the screen was opened; it is only reported to analytics, and
     * "unknow" is sent when it is missing or empty.
     */
    public static final String KEY_ENTER_WAY = "enterWay";

    private String mAction;

    /**
     * Id returned by startScan, kept so that back, stop and onDestroy can cancel this same scan.
     */
    private int mScanId;

    private HeaderFileSize mHeader;
    private TextView mTitle;

    private WeChatQQCleanScanningView mScanningView;

    private Button mCopyVideoButton;

    private ScanListener scanListener;

    private ViewGroup mMainContentContainer;

    /**
     * Set at the end of showResult; if mHasOpertion is still false at destroy time, a "back"
     * result action is recorded.
     */
    private boolean mIsShowResult = false;
    private boolean mHasOpertion = false;
    private WeChatQQDataModel mData;

    /**
     * Running byte totals per scanning slot, fed by onTargetScanFileSize; notifyScanFinished later
     * replaces the displayed values with sizes taken from mData.
     */
    private long mNormalFileSize = 0;
    private long mCacheFileSize = 0;
    private long mChatFileSize = 0;
    private WeChatQQResultView resultView;

    /**
     * True from startScan until notifyScanFinished; while it is true, leaving the screen asks for
     * confirmation first.
     */
    private boolean scanning = false;

    private long mScanStartTime;

    /**
     * Group ids reported by the scanner. getBestGroupId keeps the largest id in a model's list, so
     * with these values a QQ id outranks a WeChat id, and a chat id outranks a cache id of the
     * same app.
     */
    public static final int GROUP_TYPE_CACHE = 1001;
    public static final int GROUP_TYPE_CHAT = 1002;

    public static final int GROUP_QQ_TYPE_CACHE = 2001;
    public static final int GROUP_QQ_TYPE_CHAT = 2002;

    /**
     * At most one progress dialog exists at a time; showProgressDialog does nothing while this
     * field is non-null.
     */
    protected ProgressDialog mProgressDialog;

    /**
     * Analytics for the entry point are recorded first. The views must exist before startScan,
     * because scan callbacks write to mHeader and mScanningView. scanListener is assigned before
     * startScan, which hands it to the scan manager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mAction = intent.getAction();

        setContentView(R.layout.op_activity_deep_clean_wechat);

        String enterWay = getIntent().getStringExtra(KEY_ENTER_WAY);
        HashMap<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(enterWay)) {
            enterWay = "unknow";
        }
        map.put("enter_way", enterWay);
        AlteRelStatHelper.recordCountEvent("wechat",
                "wechat_enter_way", map);
        initView();

        scanListener = new MyScanListener();
        startScan();

        // Resets the stored planned item count for the app being scanned, written asynchronously.
        if (ACTION_WECHAT_CLEAN.equals(mAction)) {
            AlteRelSettings.getInstance(this).edit().setPlannedScanWeChatItemSize(0).asyncCommit();
        } else {
            AlteRelSettings.getInstance(this).edit().setPlannedScanQQItemSize(0).asyncCommit();
        }
    }

    /**
     * Shows an indeterminate dialog that the user cannot cancel (last argument false). If creating
     * it throws, the exception is swallowed and mProgressDialog stays null, so a later call tries
     * again.
     */
    protected void showProgressDialog(int resId) {
        if (mProgressDialog == null) {
            try {
                mProgressDialog = ProgressDialog.show(
                        this,
                        null,
                        getResources().getString(resId), true,
                        false);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Clearing the field after cancel lets the next clean show a fresh dialog.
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

    /**
     * Runs on every return to the screen, such as after the file viewer or the video copy
     * activity, which may have made models invalid. resultView is null until results are shown, so
     * during a scan only the invalid-model pass runs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkAndRemoveInvalidModel();
        if (resultView != null) {
            resultView.notifyDataSetChanged();
            mCopyVideoButton.setVisibility(haseCopyableVideoFile() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Collects the invalid children of every group first and removes them afterwards, so
     * removeFromParent never changes a child list while that list is being iterated. Groups left
     * empty are kept, and a null mData means nothing happens.
     */
    private void checkAndRemoveInvalidModel() {
        if (mData != null){
            List<BaseAppUselessModel> invalidModels = new ArrayList<BaseAppUselessModel>();
            for (int i = 0; i < mData.getChildCount(); i++) {
                // Every direct child of mData is treated as a WeChatQQGroupModel; this cast, and
                // the ones in the other loops, depend on that.
                WeChatQQGroupModel weChatGroupModel = (WeChatQQGroupModel) mData.getChildAt(i);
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

    /**
     * Wires the header, the scanning view and the buttons, then themes them for the chosen app.
     * The numeric code passed to mScanningView.init here is the same one startScan gives to the
     * data model and the scan request, so the two must stay in step.
     */
    private void initView() {
        mHeader = (HeaderFileSize) findViewById(R.id.header);
        // mTotalSize is still 0 here, so the header starts at zero.
        mHeader.setFileSize(mTotalSize);

        mTitle = (TextView) findViewById(R.id.activity_title);
        mScanningView = (WeChatQQCleanScanningView) findViewById(R.id.scanning_layout);
        mMainContentContainer = (ViewGroup) findViewById(R.id.main_content_container);
        mCopyVideoButton = (Button) findViewById(R.id.copy_video);
        mCopyVideoButton.setOnClickListener(this);
        mScanningView.setOnStopClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        View root = findViewById(R.id.root);
        ImageView appIcon = (ImageView) findViewById(R.id.app_icon);
        if (ACTION_WECHAT_CLEAN.equals(mAction)) {
            mScanningView.init(8192);
            mTitle.setText(R.string.wechat_clean);
            setTitle(R.string.wechat_clean);
            root.setBackgroundColor(getResources().getColor(R.color.wechat_clean_bg));
            appIcon.setImageResource(R.drawable.icon_wechat_bg);
        } else {
            mScanningView.init(16384);
            mTitle.setText(R.string.qq_clean);
            setTitle(R.string.qq_clean);
            root.setBackgroundColor(getResources().getColor(R.color.qq_clean_bg));
            appIcon.setImageResource(R.drawable.icon_qq_bg);
        }
    }

    /**
     * mData is replaced with a fresh tree before the scan starts, because listener callbacks add
     * children to it as soon as results arrive. The request covers a single scan type at the
     * advanced range. mScanStartTime is taken after startScan returns and later gives the duration
     * in whole seconds.
     */
    private void startScan() {
        scanning = true;
        ScanRequest scanRequest = new ScanRequest();
        if (ACTION_WECHAT_CLEAN.equals(mAction)) {
            mData = WeChatQQDataManager.getInstance().createInitialWeChatDataModel(this,
                    8192);
            scanRequest.addScanType(8192,
                    ScanRequest.ScanRange.SCAN_RANGE_ADVANCED);
        } else {
            mData = WeChatQQDataManager.getInstance().createInitialWeChatDataModel(this,
                    16384);
            scanRequest.addScanType(16384,
                    ScanRequest.ScanRange.SCAN_RANGE_ADVANCED);
        }
        mScanId = SScanTaskManager.getInstance(this).startScan(scanRequest, scanListener);
        AlteRelStatHelper.recordCountEvent("wechat", "wechat_start_scan");
        mScanStartTime = System.currentTimeMillis();
    }

    /**
     * Cancels the scan by id on every destroy, whether or not it is still running. It then records
     * the back and slide-down result actions where each applies, so both may be recorded in the
     * same destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SScanTaskManager.getInstance(this).cancelScan(mScanId);
        if (mIsShowResult && !this.mHasOpertion) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("module_click", "back");
            AlteRelStatHelper.recordCountEvent("wechat",
                    "wechat_scan_result_action", map);
        }
        if (resultView != null && resultView.isHasSlideDown()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("module_click", "slide_down");
            AlteRelStatHelper.recordCountEvent("wechat",
                    "wechat_scan_result_action", map);
        }

    }

    /**
     * Receives scan results: onTargetScanFileSize feeds the live totals, and onTargetScan fills
     * mData. Both route through getBestGroupId in the same way, except that size slot 0 also
     * counts what onTargetScan files under data type 4.
     */
    private class MyScanListener extends BaseScanListener {
        @Override
        public void onTargetScanFileSize(int type, String path, long size, int[] groupIds) {
            // The header tracks all reported bytes whatever the slot; sizes of 300 then 200 show
            // as 500.
            mTotalSize += size;
            mHeader.setFileSize(mTotalSize);
            // Scanning view slots are 0 for anything that is neither cache nor chat, 1 for cache
            // and 2 for chat. A null or empty id list gives -1 and lands in slot 0.
            int groupId = getBestGroupId(groupIds);
            switch (groupId) {
                case GROUP_TYPE_CACHE:
                case GROUP_QQ_TYPE_CACHE:
                    mCacheFileSize += size;
                    mScanningView.setFileSize(1,
                            mCacheFileSize);
                    break;
                case GROUP_TYPE_CHAT:
                case GROUP_QQ_TYPE_CHAT:
                    mChatFileSize += size;
                    mScanningView.setFileSize(2,
                            mChatFileSize);
                    break;
                default:
                    mNormalFileSize += size;
                    mScanningView.setFileSize(0,
                            mNormalFileSize);
                    break;
            }
        }

        @Override
        public void onTargetScan(int scanType, String path, BaseAppUselessModel model) {
            // Forwarded so that the throttled path display also advances for models that are then
            // dropped.
            onScan(scanType, path);
            if (model.getSize() == 0) {
                // empty model, ignore it
                return;
            }
            // Children go into mData slots 0, 1, 2 or 4, the data types that showResult and
            // statCleanAction map to analytics labels. Models in the default case split between 0
            // and 4 by isAdviseDel.
            int groupId = getBestGroupId(model.getGroupIds());
            switch (groupId) {
                case GROUP_TYPE_CACHE:
                case GROUP_QQ_TYPE_CACHE:
                    mData.addChild(1, model);
                    break;
                case GROUP_TYPE_CHAT:
                case GROUP_QQ_TYPE_CHAT:
                    mData.addChild(2, model);
                    break;
                default:
                    if (model.isAdviseDel()) {
                        mData.addChild(0, model);
                    } else {
                        mData.addChild(4, model);
                    }
                    break;
            }
        }

        /**
         * Time of the last path shown; starting at 0 makes the first call always update.
         */
        private long lastUpdateScanPathTime = 0;

        @Override
        public void onScan(int scanType, String path) {
            long now = System.currentTimeMillis();
            // Allows at most one header path update per more than 100 ms. After a path is shown at
            // 1000 ms, calls at 1050 and 1100 are skipped and a call at 1101 is shown.
            if (now - lastUpdateScanPathTime > 100) {
                mHeader.setScanPath(path);
                lastUpdateScanPathTime = now;
            }
        }

        /**
         * Switches to results first, then records the duration in whole seconds. For example, 2500
         * ms becomes 2, and anything under 1000 ms gives 0 and is not recorded.
         */
        @Override
        public void onScanFinished() {
            notifyScanFinished();
            long scanTime = (System.currentTimeMillis() - mScanStartTime) / 1000;
            if (scanTime > 0) {
                AlteRelStatHelper.recordNumericPropertyEvent("wechat",
                        "wechat_scan_time_stop", scanTime);
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("action_scaning", "finish_scan");
            AlteRelStatHelper.recordCountEvent("wechat",
                    "wechat_scaning_acthion", map);
        }

        /**
         * A canceled scan goes through the same notifyScanFinished path, so the user still sees
         * the results gathered so far. Unlike onScanFinished, no scanning action event is recorded
         * here.
         */
        @Override
        public void onScanCanceled() {
            notifyScanFinished();
            long scanTime = (System.currentTimeMillis() - mScanStartTime) / 1000;
            if (scanTime > 0) {
                AlteRelStatHelper.recordNumericPropertyEvent("wechat",
                        "wechat_scan_time_finish", scanTime);
            }
        }
    };

    /**
     * Used only to post the delayed hide of the scanning view; handleMessage adds nothing to the
     * default behavior.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
        };
    };

    /**
     * Slides the scanning view down by the container's height so it leaves through the bottom
     * edge. The height is read when the animator is built, so layout must already have happened.
     */
    private void hideScanningView() {
        ObjectAnimator hideScanning = ObjectAnimator.ofFloat(mScanningView, "translationY", 0,
                mMainContentContainer.getHeight());
        hideScanning.setDuration(ANIM_TIME);
        hideScanning.setInterpolator(new AccelerateInterpolator());
        hideScanning.start();
    }

    /**
     * Inflates a new result view on each call and replaces the container contents with it. It then
     * drops empty groups, binds mData, and slides the view up from below while the header number
     * shrinks to its finished size. It is posted once per scan from notifyScanFinished.
     */
    private void showResult() {
        resultView = (WeChatQQResultView) LayoutInflater.from(this).inflate(
                R.layout.op_wechat_clean_result_layout, null);
        Button cleanBtn = (Button) resultView.findViewById(R.id.clean_button);
        ImageView emptyIcon = (ImageView) resultView.findViewById(R.id.empty_icon);
        if (ACTION_WECHAT_CLEAN.equals(mAction)) {
            cleanBtn.setBackgroundResource(R.drawable.wechat_clean_button_selector);
            emptyIcon.setImageResource(R.drawable.icon_wechat_done);
        } else {
            cleanBtn.setBackgroundResource(R.drawable.qq_clean_button_selector);
            emptyIcon.setImageResource(R.drawable.icon_qq_done);
        }

        mMainContentContainer.removeAllViews();
        mMainContentContainer.addView(resultView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Empty groups are gathered and removed after the loop so the index walk over mData is not
        // disturbed. Each non-empty group records one type_show event; a type outside 0, 1, 2 and
        // 4 records the event with an empty map.
        List<BaseAppUselessModel> toBeRemovedModels = new LinkedList<BaseAppUselessModel>();
        for (int i = 0; i < mData.getChildCount(); i++) {
            WeChatQQGroupModel weChatGroupModel = (WeChatQQGroupModel) mData.getChildAt(i);
            if (weChatGroupModel.isEmpty()) {
                toBeRemovedModels.add(weChatGroupModel);
            } else {
                HashMap<String, String> map = new HashMap<String, String>();
                switch (weChatGroupModel.getDataType()) {
                    case 0:
                        map.put("type_show", "trash_file");
                        break;
                    case 1:
                        map.put("type_show", "wechat_cache");
                        break;
                    case 2:
                        map.put("type_show", "chat_file");
                        break;

                    case 4:
                        map.put("type_show", "other");
                        break;

                    default:
                        break;
                }
                AlteRelStatHelper.recordCountEvent("wechat",
                        "wechat_types_action", map);
            }
        }
        for (BaseAppUselessModel child : toBeRemovedModels) {
            child.removeFromParent();
        }
        // Binding happens after pruning, so the list never shows empty groups. The header switches
        // from the running scan total to mData.getSize(), the size of what is actually listed.
        resultView.setData(mData);
        resultView.setActionListener(this);

        mHeader.hideScanPath();
        mHeader.setFileSize(mData.getSize());

        // Placing the view below the visible area before the animation starts keeps it from
        // showing at position 0 for a frame.
        resultView.setTranslationY(mMainContentContainer.getHeight());

        ObjectAnimator showResultAnim = ObjectAnimator.ofFloat(resultView, "translationY",
                mMainContentContainer.getHeight(), 0);
        showResultAnim.setDuration(ANIM_TIME);
        showResultAnim.setInterpolator(new DecelerateInterpolator());
        showResultAnim.start();

        Resources r = getResources();

        // ObjectAnimator finds setters by property name, so HeaderFileSize must expose int setters
        // setNumberTextSize, setNumberPaddingTop and setUnitPaddingTop. All three animators run
        // for ANIM_TIME alongside the slide.
        ObjectAnimator textSizeAnimator = ObjectAnimator.ofInt(mHeader, "NumberTextSize",
                r.getDimensionPixelSize(R.dimen.we_chat_scanning_text_size),
                r.getDimensionPixelSize(R.dimen.we_chat_finish_text_size));
        textSizeAnimator.setDuration(ANIM_TIME);
        textSizeAnimator.setInterpolator(new DecelerateInterpolator());
        textSizeAnimator.start();

        ObjectAnimator numberPaddingAnimator = ObjectAnimator.ofInt(mHeader, "NumberPaddingTop",
                r.getDimensionPixelSize(R.dimen.we_chat_scanning_number_padding),
                r.getDimensionPixelSize(R.dimen.we_chat_finish_number_padding));
        numberPaddingAnimator.setDuration(ANIM_TIME);
        numberPaddingAnimator.setInterpolator(new DecelerateInterpolator());
        numberPaddingAnimator.start();

        ObjectAnimator unitPaddingAnimator = ObjectAnimator.ofInt(mHeader, "UnitPaddingTop",
                r.getDimensionPixelSize(R.dimen.we_chat_scanning_unit_padding),
                r.getDimensionPixelSize(R.dimen.we_chat_finish_unit_padding));
        unitPaddingAnimator.setDuration(ANIM_TIME);
        unitPaddingAnimator.setInterpolator(new DecelerateInterpolator());
        unitPaddingAnimator.start();
        // The copy-video button appears only when some child qualifies in haseCopyableVideoFile;
        // onResume recomputes it after returning.
        mCopyVideoButton.setVisibility(haseCopyableVideoFile() ? View.VISIBLE : View.GONE);
        mIsShowResult = true;
    }

    /**
     * Stops at the first video child whose size is above 1. Groups with a null child list are
     * skipped, and a null mData gives false.
     */
    private boolean haseCopyableVideoFile() {
        if (mData != null) {
            for (int i = 0; i < mData.getChildCount(); i++) {
                WeChatQQGroupModel weChatGroupModel = (WeChatQQGroupModel) mData.getChildAt(i);
                if (weChatGroupModel.getChilds() != null) {
                    for (BaseAppUselessModel absUselessModel : weChatGroupModel.getChilds()) {
                        // file type 5 is video
                        if ((absUselessModel.getFileType() == 5 && (absUselessModel.getSize() > 1))) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * System back and the title-bar back button share toFinish, so both ask for confirmation while
     * a scan runs.
     */
    @Override
    public void onBackPressed() {
        toFinish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                toFinish();
                break;
            case R.id.copy_video:
                // The copy activity receives the same action, so it works on the same app's data.
                Intent intent = new Intent(this, WeChatQQCleanCopyVideoActivity.class);
                intent.setAction(mAction);
                startActivity(intent);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("module_click", "export_video");
                AlteRelStatHelper.recordCountEvent("wechat",
                        "wechat_scan_result_action", map);
                break;
            default:
                break;
        }
    }

    /**
     * Finishes at once when no scan is running. Otherwise it shows a confirm dialog whose OK
     * records the back action, cancels the scan and finishes, while its cancel keeps the scan
     * going.
     */
    private void toFinish() {
        if (!scanning) {
            finish();
        } else {
            Resources r = getResources();
            int msgId = 0;
            if (ACTION_WECHAT_CLEAN.equals(mAction)) {
                msgId = R.string.wechat_clean_exit_confirm_msg;
            } else {
                msgId = R.string.qq_clean_exit_confirm_msg;
            }
            ConfirmDialog.showConfirmDialog(this,
                    r.getString(R.string.wechat_clean_exit_confirm),
                    r.getString(msgId),
                    r.getString(R.string.cancel),
                    r.getString(R.string.ok), new ConfirmDialog.ConfirmDialogInterface() {

                        @Override
                        public void onConfirm(Dialog dialog) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("action_scaning", "back");
                            AlteRelStatHelper.recordCountEvent("wechat",
                                    "wechat_scaning_acthion", map);
                            SScanTaskManager.getInstance(getBaseContext()).cancelScan(mScanId);
                            finish();
                        }

                        @Override
                        public void onCancel(Dialog dialog) {

                        }
                    });
        }
        // Runs in both branches as soon as finish is requested or the dialog is shown, not from
        // the dialog callbacks.
        WeChatQQDataManager.release();
    }

    /**
     * Cancels the scan only after the user confirms. The activity stays open, and nothing in this
     * method changes the views.
     */
    @Override
    public void onStopClicked(View v) {
        Resources r = getResources();
        ConfirmDialog.showConfirmDialog(this,
                r.getString(R.string.wechat_clean_stop_confirm),
                r.getString(R.string.wechat_clean_stop_confirm_msg),
                r.getString(R.string.cancel),
                r.getString(R.string.ok), new ConfirmDialog.ConfirmDialogInterface() {

                    @Override
                    public void onConfirm(Dialog dialog) {
                        SScanTaskManager.getInstance(getBaseContext()).cancelScan(mScanId);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("action_scaning", "stop_scan");
                        AlteRelStatHelper.recordCountEvent("wechat",
                                "wechat_scaning_acthion", map);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {

                    }
                });
    }

    /**
     * On confirm, every checked child of every group is collected, and each group with a selection
     * records one clean-type event. The children are taken out of mData before cleaning starts, so
     * the list refreshes at once. The same list goes to CleanUpTaskManager, and MyCleanListener
     * later removes what was cleaned and resets the header size. With nothing checked, an empty
     * list is still passed and the progress dialog is still shown.
     */
    @Override
    public void onCleanButtonClicked(View v) {
        Resources r = getResources();
        ConfirmDialog.showConfirmDialog(this,
                r.getString(R.string.delete_confirm),
                r.getString(R.string.delete_confirm_msg),
                r.getString(R.string.cancel),
                r.getString(R.string.ok), new ConfirmDialog.ConfirmDialogInterface() {

                    @Override
                    public void onConfirm(Dialog dialog) {
                        List<BaseAppUselessModel> toBeDeleteModel = new ArrayList<BaseAppUselessModel>();
                        if (mData != null) {
                            for (int i = 0; i < mData.getChildCount(); i++) {
                                WeChatQQGroupModel weChatGroupModel = (WeChatQQGroupModel) mData
                                        .getChildAt(i);
                                // The stats are taken here, before removal, while the children
                                // still belong to this group.
                                if (weChatGroupModel.getSelectCount() > 0) {
                                    statCleanAction(weChatGroupModel);
                                }
                                for (BaseAppUselessModel absUselessModel : weChatGroupModel
                                        .getChilds()) {
                                    if (absUselessModel.isChecked()) {
                                        toBeDeleteModel.add(absUselessModel);
                                    }
                                }
                            }
                        }
                        for (BaseAppUselessModel absUselessModel : toBeDeleteModel) {
                            absUselessModel.removeFromParent();
                        }
                        if (resultView != null) {
                            resultView.notifyDataSetChanged();
                        }
                        mHasOpertion = true;
                        showProgressDialog(R.string.hints_quick_cleanning);
                        CleanUpTaskManager.getInstance(WeChatQQCleanActivity.this).startClean(
                                toBeDeleteModel,
                                mCleanListener);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("module_click", "multi_clean");
                        AlteRelStatHelper.recordCountEvent("wechat",
                                "wechat_scan_result_action", map);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {

                    }
                });
    }

    /**
     * Only groups not shown in detail offer a one-item menu that cleans the whole group. Unlike
     * the other clean paths, nothing is removed from mData up front, so the list changes only when
     * MyCleanListener removes the cleaned models.
     */
    @Override
    public void onGroupClicked(View v, final WeChatQQGroupModel weChatGroupModel) {
        if (!weChatGroupModel.isShowDetail()) {
            MenuDialog.showMenuDialog(this, weChatGroupModel.getCleanTips(),
                    getResources().getStringArray(R.array.wechat_menu_delete),
                    new int[] { MENU_ID_CLEAR }, new MenuDialog.OnMenuClickListener() {

                        @Override
                        public void onMenuClicked(int which, int menuId) {
                            switch (menuId) {
                                case MENU_ID_CLEAR:
                                    mHasOpertion = true;
                                    showProgressDialog(R.string.hints_quick_cleanning);
                                    CleanUpTaskManager.getInstance(WeChatQQCleanActivity.this)
                                            .startClean(weChatGroupModel, mCleanListener);
                                    statCleanAction(weChatGroupModel);
                                    break;
                            }
                        }
                    });
        }
    }

    /**
     * A child without a path opens the clean/view menu. A child with a path and a size of 1 or
     * less only toggles its check state, while a larger one opens the file viewer; for example,
     * size 1 toggles and size 2 opens ViewFile.
     */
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
     * A long press always opens the menu, whatever the path or size.
     */
    @Override
    public void onChildItemLongClicked(View v, BaseAppUselessModel model) {
        showItemClickMenu(model);
    }

    /**
     * The ids MENU_ID_CLEAR and MENU_ID_VIEW pair by position with the entries of the string
     * array. Clear starts cleaning the single model and removes it from mData right away, so the
     * list refreshes before the clean finishes.
     */
    private void showItemClickMenu(final BaseAppUselessModel model) {
        MenuDialog.showMenuDialog(this, model.getName(),
                getResources().getStringArray(R.array.wechat_menu_delete_whitelist_view),
                new int[] { MENU_ID_CLEAR, MENU_ID_VIEW }, new MenuDialog.OnMenuClickListener() {

                    @Override
                    public void onMenuClicked(int which, int menuId) {
                        switch (menuId) {
                            case MENU_ID_CLEAR:
                                mHasOpertion = true;
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("module_click", "single_clean");
                                AlteRelStatHelper.recordCountEvent("wechat",
                                        "wechat_scan_result_action", map);
                                showProgressDialog(R.string.hints_quick_cleanning);
                                CleanUpTaskManager.getInstance(WeChatQQCleanActivity.this).startClean(
                                        model,
                                        mCleanListener);
                                model.removeFromParent();
                                if (resultView != null) {
                                    resultView.notifyDataSetChanged();
                                }
                                statCleanAction(model);
                                break;
                            case MENU_ID_VIEW:
                                ViewFile(model);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Finds the group either as the model itself or as its direct parent; a model with neither
     * records nothing. Data types 0, 1, 2 and 4 get labels, and any other type records the event
     * with an empty map.
     */
    private void statCleanAction(BaseAppUselessModel model) {
        WeChatQQGroupModel groupModel = null;
        if (model instanceof WeChatQQGroupModel) {
            groupModel = (WeChatQQGroupModel) model;
        } else if (model.getParent() != null && model.getParent() instanceof WeChatQQGroupModel) {
            groupModel = (WeChatQQGroupModel) model.getParent();
        }

        if (groupModel != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            switch (groupModel.getDataType()) {
                case 0:
                    map.put("type_clean", "trash_file");
                    break;
                case 1:
                    map.put("type_clean", "wechat_cache");
                    break;
                case 2:
                    map.put("type_clean", "chat_file");
                    break;

                case 4:
                    map.put("type_clean", "other");
                    break;

                default:
                    break;
            }
            AlteRelStatHelper.recordCountEvent("wechat",
                    "wechat_types_action", map);
        }

    }

    /**
     * Recomputes, from the group ids and isAdviseDel, the same slot number that onTargetScan used
     * for this model, and passes it to the viewer with the model's id. A null path only shows a
     * toast and does not set mHasOpertion.
     */
    private void ViewFile(BaseAppUselessModel model) {
        if (model.getPath() != null) {
            int modelType = 0;
            switch (getBestGroupId(model.getGroupIds())) {
                case GROUP_TYPE_CACHE:
                case GROUP_QQ_TYPE_CACHE:
                    modelType = 1;
                    break;
                case GROUP_TYPE_CHAT:
                case GROUP_QQ_TYPE_CHAT:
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
            Intent it = new Intent(this, WeChatQQCleanFileViewActivity.class);
            it.setAction(mAction);
            it.putExtra("modelId", model.getId());
            it.putExtra("modelType", modelType);
            startActivity(it);
            mHasOpertion = true;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("module_click", "detail_enger");
            AlteRelStatHelper.recordCountEvent("wechat",
                    "wechat_scan_result_action", map);
        } else {
            Toast.makeText(this, R.string.location_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets the three scanning slots from mData, with a missing group counting as 0. Slot 0 shows
     * types 0 and 4 together, matching how onTargetScanFileSize summed them; type 0 at 300 bytes
     * and type 4 at 200 bytes give 500.
     */
    private void notifyScanFinished() {
        WeChatQQGroupModel normalModel = mData.findDataOfType(0);
        WeChatQQGroupModel otherModel = mData.findDataOfType(4);
        mScanningView.setFileSize(0,
                (normalModel == null ? 0 : normalModel.getSize()) +
                        (otherModel == null ? 0 : otherModel.getSize()));
        WeChatQQGroupModel cacheModel = mData
                .findDataOfType(1);
        mScanningView.setFileSize(1,
                cacheModel == null ? 0 : cacheModel.getSize());
        WeChatQQGroupModel chatModel = mData
                .findDataOfType(2);
        mScanningView.setFileSize(2,
                chatModel == null ? 0
                        : chatModel.getSize());

        mScanningView.notifyScanningFinished();
        WeChatQQDataManager.getInstance().saveData(mData);

        // Timing: the hide runs from 200 ms to 450 ms, and the result slides in from 400 ms to 650
        // ms.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                hideScanningView();
            }
        }, FINISH_DELAY_TIME);

        mHeader.postDelayed(new Runnable() {
            @Override
            public void run() {
                showResult();
            }
        }, SHOW_RESULT_DELAY_TIME);
        // Cleared at once, before the delayed result appears, so back presses from here on finish
        // without a confirm dialog.
        scanning = false;
    }

    /**
     * Returns the largest id in the array, or -1 for null or empty input. For example, {1001,
     * 1002} gives 1002, so a file in both the cache and chat groups counts as chat; {2001, 1002}
     * gives 2001.
     */
    private int getBestGroupId(int[] groupIds) {
        int maxId = -1;
        if (groupIds != null) {
            for (int groupId : groupIds) {
                if (maxId < groupId) {
                    maxId = groupId;
                }
            }
        }
        return maxId;
    }

    /**
     * Field initializers run before onCreate, so mTotalSize is 0 when initView reads it, and
     * mCleanListener exists before any clean starts.
     */
    private MyCleanListener mCleanListener = new MyCleanListener();
    private long mTotalSize = 0;

    /**
     * Posts its work with runOnUiThread so that the view updates run on the main thread. It
     * removes the cleaned models from mData, shows the remaining size in the header, dismisses the
     * progress dialog and refreshes the list. Cleans start only from result view callbacks, which
     * are set in showResult, so resultView is already set by then.
     */
    private class MyCleanListener extends BaseCleanListener {

        @Override
        public void onCleanFinished(final List<BaseAppUselessModel> cleanedModels) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    for (BaseAppUselessModel model : cleanedModels) {
                        model.removeFromParent();
                    }
                    mHeader.setFileSize(mData.getSize());
                    hideProgressDialog();
                    resultView.notifyDataSetChanged();
                }
            });

        }
    }

}
