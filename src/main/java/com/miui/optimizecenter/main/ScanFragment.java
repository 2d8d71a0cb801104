/*
 * Runs a junk scan and shows its results on one screen. It builds a scan request from the enabled
 * categories and hands it to the scan task manager after a one-second delay. The nested listener
 * then feeds each engine callback into the header size display, the background colour level and
 * the grouped result model. When the scan finishes or is canceled, notifyScanFinished either jumps
 * straight to a finish screen when nothing was found, or slides the scanning view out and the
 * result list in. Result taps open a per-type menu, and the clean button gathers checked items and
 * swaps in a CleaningFragment. The shared mState field tracks the scanning, canceled, finished and
 * cleaned phases, starting at -1 before the engine reports a start.
 */
package com.miui.optimizecenter.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.alterel.sdk.R;
import com.miui.optimizecenter.ConfirmDialog;
import com.miui.optimizecenter.MainActivity;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.common.MenuDialog;
import com.miui.optimizecenter.common.PrivacyPolicyDialog;
import com.miui.optimizecenter.deepclean.SelmeVioActivity;
import com.miui.optimizecenter.deepclean.tencent.models.WeChatQQGroupModel;
import com.miui.optimizecenter.enums.EngineSettings;
import com.miui.optimizecenter.main.models.NormalScanBaseGroupModel;
import com.miui.optimizecenter.main.models.NormalScanDataManager;
import com.miui.optimizecenter.manager.BlackWhiteManager;
import com.miui.optimizecenter.manager.clean.CleanUpTaskManager;
import com.miui.optimizecenter.manager.models.AppCacheModel;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.scan.SScanTaskManager;
import com.miui.optimizecenter.manager.scan.ScanRequest;
import com.miui.optimizecenter.preferences.AlteRelSettings;
import com.miui.optimizecenter.util.IntentUtil;
import com.miui.optimizecenter.widget.HeaderFileSize;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import miui.os.Build;
import miui.text.ExtraTextUtils;

/**
 * Listens to result-list actions, the scanning view's stop button, the host's back key and its own
 * back and deep-clean buttons. The host must be a MainActivity, since onAttach casts it.
 */
public class ScanFragment extends Fragment implements ResultView.ActionListener, ScanningView.OnStopClickListener, MainActivity.OnBackPressedListener,View.OnClickListener {

	private static final String TAG = "ScanFragment";
	
	/**
	 * Extra key set to true in the intent handed to setResult when the user leaves through exit().
	 */
	private static final String RESULT_PARAM_IS_CANCELED = "isCleanCanceled";

	/**
	 * Both delays are measured from notifyScanFinished: the scanning view starts sliding out at
	 * 200 ms, and the result view is built at 450 ms. That is 200 + ANIM_TIME 250, so the hide
	 * slide has just ended when the results slide in.
	 */
	private static final int FINISH_DELAY_TIME = 200;
	
	private static final int SHOW_RESULT_DELAY_TIME = 450;
	
	// 背景颜色渐变动画时长
	private static final int BGCOLOR_ANIM_TIME = 600;
	
	/**
	 * Shared duration for the exit transition, the scanning and result slides, and the header
	 * text-size and padding animations.
	 */
	private static final int ANIM_TIME = 250;
	
	/**
	 * Menu ids passed to MenuDialog and switched on in showItemClickMenuDialog; each menu array
	 * pairs them with labels by position.
	 */
	public static final int MENU_ID_CLEAR = 0;
	public static final int MENU_ID_VIEW = 1;
	public static final int MENU_ID_INSTALL = 2;
	public static final int MENU_ID_ADD_TO_WHITE_LIST = 3;
	
	public View root;
	
	private ViewGroup mMainContentContainer;
	private ScanningView mScanningView;
	private ResultView resultView;
	private HeaderFileSize mHeaderFileSizeView;
	private TextView titleTextView;
	private TextView titleSizeTextView;
	
	private View mMainBackground;
	
	public Activity mActivity;
	
	/**
	 * Phase values for mState; -1 means the engine has not yet reported onScanStarted.
	 */
	public static final int STATE_SCANNING = 0;
	public static final int STATE_SCANNING_CANCEL = 1;
	public static final int STATE_SCANNING_FINISH = 2;
	public static final int STATE_CLEANED = 3;
	
	/**
	 * Written by listener callbacks, cancelScan and onCleanButtonClicked; read by back handling,
	 * the stop dialog and every statistics tag.
	 */
	private int mState = -1;
	
	// 扫描任务ID，用于取消扫描任务
	private int mScanId = -1;
	
	// 扫描监听器
	private MyScanListener mScanListener = new MyScanListener();
	
	/**
	 * Null until startScan runs; notifyScanFinished, showResult, addToWhiteList, clearModel and
	 * onCleanButtonClicked all dereference it.
	 */
	private NormalScanDataManager mModel;
	
	/**
	 * Running total of sizes reported during the scan; showResult replaces it with the model's own
	 * size.
	 */
	private long mTotalSize = 0;
	
	/**
	 * Last level applied to the background. It starts at LOW to match the cyan set in
	 * onCreateView, so the first level change animates from there.
	 */
	private GarbageSizeLevel mCurrentGarbageSizeLevel = GarbageSizeLevel.LOW;

	// Fragment是否已经退出
	private boolean isExit = false;
	
	@Override
	public void onAttach(Activity activity) {
		// mActivity is kept here because onCreateView and every dialog use it rather than
		// getActivity().
		super.onAttach(activity);
		// The cast requires a MainActivity host; registering lets the activity forward back
		// presses to onBackPressed below.
		mActivity = activity;
		((MainActivity)mActivity).setOnBackPressedListener(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.op_fragment_main_scan_layout, container, false);

		root.findViewById(R.id.back).setOnClickListener(this);
		root.findViewById(R.id.selmevio).setOnClickListener(this);

		mMainContentContainer = (ViewGroup) root.findViewById(R.id.main_content_container);
		mScanningView = (ScanningView) root.findViewById(R.id.scanning_layout);
		mScanningView.setOnStopClickListener(this);
		mHeaderFileSizeView = (HeaderFileSize) root.findViewById(R.id.header);
		titleTextView = (TextView) root.findViewById(R.id.activity_title);
		titleSizeTextView = (TextView) root.findViewById(R.id.activity_title_num);
		
		mMainBackground = root.findViewById(R.id.main_bg);

		TextView textViewSupport = (TextView)root.findViewById(R.id.textview_support);

		// The data-support caption depends on which scan engine the settings select.
		AlteRelSettings settings = AlteRelSettings.getInstance(mActivity);
		if(settings.getScanEngine()==EngineSettings.BY_CM) {
			textViewSupport.setText(R.string.optimizecenter_data_support_cm);
		} else {
			textViewSupport.setText(R.string.optimizecenter_data_support_tc);
		}

		// On a first run of a non-international build, the scan waits for the privacy dialog's OK.
		// Until then mModel stays null and no engine task exists.
		if(settings.isFirstUserAlteRel()&&!Build.IS_INTERNATIONAL_BUILD){
			PrivacyPolicyDialog.show(mActivity, new PrivacyPolicyDialog.OnOkClickListener() {
				@Override
				public void onOKClick() {
					startScan();
				}
			});
		} else {
			startScan();
		}
		
		// Cyan matches the LOW level held in mCurrentGarbageSizeLevel, and the header shows zero
		// until the first size callback.
		mMainBackground.setBackgroundColor(mActivity.getResources().getColor(R.color.main_bg_color_cyan));
		mHeaderFileSizeView.setFileSize(0);

		return root;
	}

	@Override
	public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
		// Only the exit transition is customised: the view fades out while sliding down by its own
		// height over ANIM_TIME. Entry keeps the default.
		if(!enter){
			AnimatorSet animatorSet=new AnimatorSet();
			// A null target is passed; the framework fragment manager sets the fragment's view as
			// the target of the returned animator.
			ObjectAnimator titlebar=ObjectAnimator.ofFloat(null,"alpha",1,0);
			titlebar.setDuration(ANIM_TIME);
			titlebar.setInterpolator(new DecelerateInterpolator());
			ObjectAnimator translationY= ObjectAnimator.ofFloat(null,"TranslationY",0,root.getHeight());
			translationY.setDuration(ANIM_TIME);
			translationY.setInterpolator(new DecelerateInterpolator());
			animatorSet.playTogether(titlebar,translationY);
			return animatorSet;
		}
		return super.onCreateAnimator(transit, enter, nextAnim);
	}

	private void startScan() {
		// 如果开启了内存清理，则加入内存清理类型
		AlteRelSettings setting = AlteRelSettings.getInstance(mActivity);
		// The four base categories are always requested; memory is appended only when enabled in
		// settings.
		if (setting.isMemoryScanEnable()) {
			startScan(ScanType.CACHE, ScanType.AD, ScanType.APK, ScanType.RESIDUAL, ScanType.MEMORY);
		} else {
			startScan(ScanType.CACHE, ScanType.AD, ScanType.APK, ScanType.RESIDUAL);
		}
	}
	
	private void startScan(ScanType... handleItems) {
		
		// The scanning rows and the result model are built from the same category list, so both
		// reflect the same categories.
		mScanningView.addScanItem(handleItems);

		mModel = NormalScanDataManager.create(handleItems);

		// 将界面扫描项转换为扫描引擎的类型标志位
		final ScanRequest cleanRequest = new ScanRequest();
		// Each UI category maps to engine type flags with a scan range. CACHE contributes three
		// flags (4 and 1024 advanced, 1 common) and the others one each. The same flag numbers are
		// matched later in the menu and statistics switches.
		for (ScanType item : handleItems) {
			switch (item) {
			case CACHE:
				cleanRequest.addScanType(4, ScanRequest.ScanRange.SCAN_RANGE_ADVANCED);
				cleanRequest.addScanType(1, ScanRequest.ScanRange.SCAN_RANGE_COMMON);
				cleanRequest.addScanType(1024, ScanRequest.ScanRange.SCAN_RANGE_ADVANCED);
				break;
			case RESIDUAL:
				cleanRequest.addScanType(2, ScanRequest.ScanRange.SCAN_RANGE_ADVANCED);
				break;
			case AD:
				cleanRequest.addScanType(8, ScanRequest.ScanRange.SCAN_RANGE_ADVANCED);
				break;
			case MEMORY:
				cleanRequest.addScanType(32, ScanRequest.ScanRange.SCAN_RANGE_ADVANCED);
				break;
			case APK:
				cleanRequest.addScanType(16, ScanRequest.ScanRange.SCAN_RANGE_ADVANCED);
				break;
			default:
				break;
			}
		}
		
		
		// The engine starts one second later. If the user confirmed a stop in that window,
		// cancelScan has already set STATE_SCANNING_CANCEL, so the scan is skipped and mScanId
		// stays -1.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				if(mState == STATE_SCANNING_CANCEL){
					return;
				}
				
				// The returned id lets cancelScan stop this task.
				mScanId = SScanTaskManager.getInstance(mActivity).startScan(cleanRequest, mScanListener);
			}
		}, 1000);
		
	}
	
	/**
	 * Handler bound to the looper of the thread that constructs the fragment; every delayed UI
	 * step here is posted through it.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Receives engine callbacks: it updates the running size, the result model and the scanning
	 * rows, and times each category for statistics.
	 */
	private class MyScanListener extends AbsNormalScanListener {
		
		// 各类扫描耗时，用于统计
		private long mApkScanTime = 0;
		/**
		 * Each per-type time is taken from mStartScanTime, so it holds the elapsed time at which
		 * that category finished, not its own duration.
		 */
		private long mAppCacheScanTime = 0;
		private long mResidualScanTime = 0;
		private long mObsoleteScanTime = 0;
		private long mMemoryScanTime = 0;
		private long mScanTime = 0;
		private long mStartScanTime = 0;
		
		@Override
		public void onScanStarted() {

			// A cancel that came before the engine's start callback is kept, so a late
			// onScanStarted does not switch the state back to scanning.
			if(mState != STATE_SCANNING_CANCEL){
				mState = STATE_SCANNING;
			}
			
			mStartScanTime = System.currentTimeMillis();
		}
		
		@Override
		public void onTargetScanFileSize(ScanType type, String packageName, long size) {
			// Sizes are summed as they arrive and the level is recomputed each time;
			// setCurrentGarbageSizeLevel only animates when the level really changes.
			mTotalSize += size;
			
			mHeaderFileSizeView.setFileSize(mTotalSize);
			
			setCurrentGarbageSizeLevel(GarbageSizeLevel.getLevel(mTotalSize));
		}
				
		@Override
		public void onScan(int scanType, String path) {
			super.onScan(scanType, path);

			mHeaderFileSizeView.setScanPath(path);
		}

		@Override
		public void onTargetScan(ScanType type, String path, BaseAppUselessModel model) {
			// Found items go into the grouped model by category; the final size shown comes from
			// this model, not from mTotalSize.
			mModel.addChildByScanType(type, mActivity, model);
		}
				
		@Override
		public void onTypeScanFinished(ScanType type) {
			mScanningView.notifyTypeScanFinished(type);
			
			// 记录扫描耗时，用于统计
			switch (type) {
				case RESIDUAL:
					mResidualScanTime = System.currentTimeMillis() - mStartScanTime;
					break;
				case AD:
					mObsoleteScanTime = System.currentTimeMillis() - mStartScanTime;
					break;
				case CACHE:
					mAppCacheScanTime = System.currentTimeMillis() - mStartScanTime;
					break;
				case MEMORY:
					mMemoryScanTime = System.currentTimeMillis() - mStartScanTime;
					break;
				case APK:
					mApkScanTime = System.currentTimeMillis() - mStartScanTime;
					break;
			}
			
		}
		
		@Override
		public void onScanCanceled() {
			// Cancel and finish both go through notifyScanFinished, so a stopped scan still shows
			// what was found so far. Only a normal finish records timing statistics.
			notifyScanFinished();
		}
		
		@Override
		public void onScanFinished() {
			notifyScanFinished();
			
			// 打点统计扫描耗时
			mScanTime = System.currentTimeMillis() - mStartScanTime;
			// A category that never finished keeps 0 as its time when bucketed by getTimeArea.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uninstall_remained",
					AlteRelStatHelper.MAIN.ACTION.ScanTime.getTimeArea(mResidualScanTime));
			params.put("adv_file",
					AlteRelStatHelper.MAIN.ACTION.ScanTime.getTimeArea(mObsoleteScanTime));
			params.put("app_cache",
					AlteRelStatHelper.MAIN.ACTION.ScanTime.getTimeArea(mAppCacheScanTime));
			params.put("ram_used",
					AlteRelStatHelper.MAIN.ACTION.ScanTime.getTimeArea(mMemoryScanTime));
			params.put("apk", AlteRelStatHelper.MAIN.ACTION.ScanTime.getTimeArea(mApkScanTime));
			params.put("total", AlteRelStatHelper.MAIN.ACTION.ScanTime.getTimeArea(mScanTime));
			AlteRelStatHelper.recordCountEvent("main", "scan_time_area", params);
		}

	}
	
	/**
	 * Ignored once exit() or onDestroy has set isExit. Otherwise it moves to STATE_SCANNING_FINISH
	 * and picks the finish screen or the result list by model size.
	 */
	public void notifyScanFinished() {

		// 如果是退出，即取消状态，则不再处理扫描完成问题
		if (isExit) {
			return;
		}
		
		mState = STATE_SCANNING_FINISH;
		
		// 如果扫描结果为0，则直接提示干净
		if(mModel.getSize() == 0) {
			// Empty results skip the result list and replace this fragment with the finish screen
			// at once.
			showCleanFinishFragment();
		} else {
			// Different delays let the scanning view slide out before the result view slides in.
			// Both steps check getActivity() because the fragment may be detached while they wait.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(getActivity() != null)
						hideScanningView();
				}
			}, FINISH_DELAY_TIME);
			
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(getActivity() != null)
						showResult();
				}
			}, SHOW_RESULT_DELAY_TIME);
		}
		
		
	}
	
	/**
	 * Opens the containing folder for a file, or the path itself for a directory. A click
	 * statistic is recorded even when opening failed, since both exception paths are caught. Its
	 * tag comes from the type flag: 2, 8 and 16 get their own names, and any other flag counts as
	 * app cache.
	 */
	private void openModelWithFileExplor(BaseAppUselessModel model){
		try {
			File file = new File(model.getPath());
			if (file.isFile()) {
				file = file.getParentFile();
			}
			IntentUtil.openFileWithFileBrowser(mActivity, file.getAbsolutePath());
		} catch (FileNotFoundException e1) {
			Toast.makeText(mActivity, R.string.file_not_found, Toast.LENGTH_SHORT).show();
			e1.printStackTrace();
		} catch(Exception e){
			Toast.makeText(mActivity, R.string.open_file_error, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		
		HashMap<String, String> params = new HashMap<String, String>();
		switch(model.getScanType()){
		case 2:
			params.put("check_file", "residual");
			break;
		case 8:
			params.put("check_file", "obsolete");
			break;
		case 16:
			params.put("check_file", "apk");
			break;
		default:
			params.put("check_file", "app_cache");
		}
		params.put("type", String.valueOf(model.getScanType()));
		AlteRelStatHelper.recordCountEvent("main", "homepage_click", params);
	}
	
	/**
	 * Hands the path to the system with the APK MIME type; a missing file only shows a toast.
	 */
	private void installApkModel(BaseAppUselessModel apkModel) {
		try {
			IntentUtil.viewFile(mActivity, apkModel.getPath(), "application/vnd.android.package-archive");
		} catch (FileNotFoundException e) {
			Toast.makeText(mActivity, R.string.file_not_found, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Slides the scanning view down by the container height. The view is not removed here;
	 * showResult clears the container afterwards.
	 */
	private void hideScanningView() {
		
		ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(mScanningView, "translationY",0,mMainContentContainer.getHeight());
		hideAnimator.setDuration(ANIM_TIME);
		hideAnimator.setInterpolator(new AccelerateInterpolator());
		hideAnimator.start();
	}
	
	public void showResult() {
		
		// 以扫描结果的实际大小为准
		mTotalSize = mModel.getSize();

		mHeaderFileSizeView.setFileSize(mTotalSize);
		mHeaderFileSizeView.hideScanPath();
		resultView = (ResultView) LayoutInflater.from(mActivity).inflate(R.layout.op_main_clean_result_layout, null);
		// Clearing the container drops the scanning view before the result view is added at full
		// size.
		mMainContentContainer.removeAllViews();
		mMainContentContainer.addView(resultView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		List<BaseAppUselessModel> toBeRemovedModels = new ArrayList<BaseAppUselessModel>();
		
		// 如果扫描结果的某种类型没有扫描结果，则不显示在结果中
		int groupCount = mModel.getChildCount();
		// Example: with groups cache (3 items), AD (0) and APK (2), only AD is collected and
		// removed, leaving two groups to sort and show.
		for (int i = 0; i < groupCount; i++) {
			NormalScanBaseGroupModel item = mModel.getChildAt(i);
			if (item.getChildCount() == 0) {
				toBeRemovedModels.add(item);
			}
		}

		// 延迟删除操作，避免在遍历时修改集合
		for (BaseAppUselessModel item : toBeRemovedModels) {
			item.removeFromParent();
		}
		
		mModel.sort();
		
		resultView.setData(mModel);
		resultView.setActionListener(this);
		
		// 先置结果view到垂直方向最下面，然后动画向上
		resultView.setTranslationY(mMainContentContainer.getHeight());
		
		// The title size text is filled now but stays invisible until the list is scrolled; see
		// onListScrollPercentChange.
		titleSizeTextView.setText(getResources().getString(R.string.main_title_filesize,
				ExtraTextUtils.formatFileSize(mActivity, mTotalSize)));
		
		ObjectAnimator showAnimator = ObjectAnimator.ofFloat(resultView, "translationY",mMainContentContainer.getHeight(),0);
		showAnimator.setDuration(ANIM_TIME);
		showAnimator.setInterpolator(new DecelerateInterpolator());
		showAnimator.start();

		Resources res = getResources();
		
		// These three animations run alongside the result slide. They shrink the number text and
		// move the number and unit paddings from their scanning values to their finished values,
		// through setters on HeaderFileSize named by the property strings.
		ObjectAnimator finishSizeTextSizeAnim = ObjectAnimator.ofInt(mHeaderFileSizeView, "NumberTextSize", res.getDimensionPixelSize(R.dimen.op_main_scanning_text_size),res.getDimensionPixelSize(R.dimen.op_main_finish_text_size));
		finishSizeTextSizeAnim.setDuration(ANIM_TIME);
		finishSizeTextSizeAnim.setInterpolator(new DecelerateInterpolator());
		finishSizeTextSizeAnim.start();

		ObjectAnimator finishSizePaddingTopAnim = ObjectAnimator.ofInt(mHeaderFileSizeView, "NumberPaddingTop", res.getDimensionPixelSize(R.dimen.op_main_scanning_number_padding),res.getDimensionPixelSize(R.dimen.op_main_finish_number_padding));
		finishSizePaddingTopAnim.setDuration(ANIM_TIME);
		finishSizePaddingTopAnim.setInterpolator(new DecelerateInterpolator());
		finishSizePaddingTopAnim.start();

		ObjectAnimator finishSizeUnitTopAnim = ObjectAnimator.ofInt(mHeaderFileSizeView, "UnitPaddingTop", res.getDimensionPixelSize(R.dimen.op_main_scanning_unit_padding),res.getDimensionPixelSize(R.dimen.op_main_finish_unit_padding));
		finishSizeUnitTopAnim.setDuration(ANIM_TIME);
		finishSizeUnitTopAnim.setInterpolator(new DecelerateInterpolator());
		finishSizeUnitTopAnim.start();
	}
	
	/**
	 * 退出确认弹窗
	 */
	private void showExitConfirmDialog() {
		final Resources res = mActivity.getResources();
		// Only confirm acts: it exits with a canceled result and logs a back press made during
		// scanning.
		ConfirmDialog.showConfirmDialog(mActivity, res.getString(R.string.dialog_title_esc_alterel), res.getString(R.string.dialog_msg_esc_alterel), res.getString(R.string.cancel), res.getString(R.string.ok), new ConfirmDialog.ConfirmDialogInterface() {
			@Override
			public void onConfirm(Dialog dialog) {
				exit();
				
				// 打点，用于统计
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("back_action", "scanning");
				AlteRelStatHelper.recordCountEvent("main", "homepage_click", params);
				
			}
			@Override
			public void onCancel(Dialog dialog) {
				
			}
		});
	}
	
	/**
	 * 取消扫描确认弹窗
	 */
	private void showCancleScanConfirmDialog() {

		final Resources res = mActivity.getResources();
		// Confirming logs the stop and then cancels. With mState still -1, no start was reported,
		// so the finish screen is shown here directly.
		ConfirmDialog.showConfirmDialog(mActivity, res.getString(R.string.dialog_title_stop_scan), res.getString(R.string.dialog_msg_stop_scan), res.getString(R.string.cancel), res.getString(R.string.ok), new ConfirmDialog.ConfirmDialogInterface() {
			@Override
			public void onConfirm(Dialog dialog) {
				
				// 打点，用于统计
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("stop_scan","scanning");
				AlteRelStatHelper.recordCountEvent("main", "homepage_click", params);

				// 扫描尚未开始时直接进入完成界面
				if(mState == -1) {
					showCleanFinishFragment();
				}
				
				// Setting STATE_SCANNING_CANCEL also stops the pending delayed start in startScan
				// from launching the engine.
				cancelScan();
			}
			@Override
			public void onCancel(Dialog dialog) {
				
			}
		});
	}
	
	private void showItemClickMenuDialog(final BaseAppUselessModel model) {

		final Resources res = mActivity.getResources();

		String[] menus;
		int[] menuIds;

		// 根据扫描类型不同，显示不同的菜单弹窗
		switch(model.getScanType()) {
		case 4:
		case 64:
			menus = new String[] {res.getString(R.string.menu_clear)};
			menuIds = new int[] {MENU_ID_CLEAR};
			break;
		case 1:
		case 2:
		case 8:
		case 1024:
			if (model.isSupportWhiteList()) {
				menus = new String[] { res.getString(R.string.menu_clear), res.getString(R.string.menu_view), res.getString(R.string.menu_add_to_white_list)};
				menuIds = new int[] {MENU_ID_CLEAR, MENU_ID_VIEW, MENU_ID_ADD_TO_WHITE_LIST};
			} else {
				menus = new String[] { res.getString(R.string.menu_clear), res.getString(R.string.menu_view)};
				menuIds = new int[] {MENU_ID_CLEAR, MENU_ID_VIEW};
			}
			break;
		case 32:
			menus = new String[] {res.getString(R.string.menu_clear)};
			menuIds = new int[] {MENU_ID_CLEAR};
			break;
		case 16:
			menus = new String[] {res.getString(R.string.menu_clear), res.getString(R.string.menu_view), res.getString(R.string.menu_install), res.getString(R.string.menu_add_to_white_list)};
			menuIds = new int[] {MENU_ID_CLEAR, MENU_ID_VIEW, MENU_ID_INSTALL, MENU_ID_ADD_TO_WHITE_LIST};
			break;
		default:
			return;
		}

		// The dialog title prefers the description and falls back to the name, rendered as HTML.
		MenuDialog.showMenuDialog(mActivity,
				Html.fromHtml(TextUtils.isEmpty(model.getDesc()) ? model.getName() : model.getDesc()), menus,
				menuIds, new MenuDialog.OnMenuClickListener() {
					@Override
					public void onMenuClicked(int which, int menuId) {
						// Dispatch is by menu id, not position, so the menu arrays above can
						// differ in length.
						switch (menuId) {
						case MENU_ID_CLEAR:
							clearModel(model);
							break;
						case MENU_ID_VIEW:
							openModelWithFileExplor(model);
							break;
						case MENU_ID_INSTALL:
							installApkModel(model);
							break;
						case MENU_ID_ADD_TO_WHITE_LIST:
							addToWhiteList(model);
							break;
						}
					}
				});
	}

	// 将model添加到白名单
	private void addToWhiteList(final BaseAppUselessModel model) {

		// The item is detached and the list refreshed before it is stored in the whitelist, so it
		// disappears at once.
		model.removeFromParent();
		resultView.notifyDataSetChanged();

		BlackWhiteManager.getInstance(mActivity).insertModelToWhiteList(model);

		// 打点记录添加白名单事件
		HashMap<String, String> params = new HashMap<String, String>();
		switch(model.getScanType()){
		case 2:
			params.put("white_list", "residual");
			break;
		case 8:
			params.put("white_list", "obsolete");
			break;
		case 16:
			params.put("white_list", "apk");
			break;
		default:
			params.put("white_list", "app_cache");
		}
		// A numeric toggle event is recorded alongside the tagged click event.
		AlteRelStatHelper.recordNumericPropertyEvent("main", "toggle_white_list", 1);
		params.put("type", String.valueOf(model.getScanType()));
		AlteRelStatHelper.recordCountEvent("main", "homepage_click", params);
		
		Toast.makeText(mActivity, R.string.toast_add_white_list_success, Toast.LENGTH_SHORT).show();
			
		// 判断是否已经全部清空，如果是，则提示完成界面
		if(mModel.getSize() == 0) {
			// Whitelisting the last remaining item brings the model size to 0 and ends on the
			// finish screen.
			showCleanFinishFragment();
		}
	}
	
	// 清除某项扫描类型的对应数据
	private void clearModel(final BaseAppUselessModel model) {
	
		// The clean starts for this one model; it is then detached and the list refreshed so it
		// disappears. The last cleared item leads to the finish screen below.
		CleanUpTaskManager.getInstance(mActivity).startClean(model, null);
		
		model.removeFromParent();
		resultView.notifyDataSetChanged();

		// 打点统计
		HashMap<String, String> params = new HashMap<String, String>();
		switch(model.getScanType()){
		case 2:
			params.put("single_clean", "residual");
			break;
		case 8:
			params.put("single_clean", "obsolete");
			break;
		case 16:
			params.put("single_clean", "apk");
			break;
		default:
			params.put("single_clean", "app_cache");
		}
		params.put("type", String.valueOf(model.getScanType()));
		AlteRelStatHelper.recordCountEvent("main", "homepage_click", params);
		
		// 判断是否已经全部清空，如果是，则提示完成界面
		if(mModel.getSize() == 0) {
			showCleanFinishFragment();
		}
	}

	/**
	 * Animates the background only when the level changes. Example: LOW to NORMAL picks cyan to
	 * orange. If the background is a ColorDrawable, its current colour replaces the start colour,
	 * so a change made mid-animation continues from the shown colour.
	 */
	private void setCurrentGarbageSizeLevel(GarbageSizeLevel levelSize) {
		if (mCurrentGarbageSizeLevel != levelSize) {
			mCurrentGarbageSizeLevel = levelSize;

			Resources res = mActivity.getResources();

			int fromColor = 0;
			int toColor = 0;

			switch (mCurrentGarbageSizeLevel) {
			case LOW:
				fromColor = res.getColor(R.color.main_bg_color_cyan);
				toColor = fromColor;
				break;
			case NORMAL:
				fromColor = res.getColor(R.color.main_bg_color_cyan);
				toColor = res.getColor(R.color.main_bg_color_orange);
				break;
			case HIGH:
				fromColor = res.getColor(R.color.main_bg_color_orange);
				toColor = res.getColor(R.color.main_bg_color_red);
				break;
			}

			Drawable background = mMainBackground.getBackground();
			if (background instanceof ColorDrawable) {
				ColorDrawable bgColorDrawab = (ColorDrawable) mMainBackground.getBackground();
				fromColor = bgColorDrawab.getColor();
			}

			ObjectAnimator bgAnimator = ObjectAnimator.ofInt(mMainBackground, "BackgroundColor", fromColor, toColor);
			bgAnimator.setEvaluator(ArgbEvaluator.getInstance());
			bgAnimator.setDuration(BGCOLOR_ANIM_TIME);
			bgAnimator.setInterpolator(new DecelerateInterpolator());
			bgAnimator.start();
		}
	}

	/**
	 * Cancels the engine task only if one was started. The state becomes canceled either way,
	 * which also blocks a still-pending delayed start.
	 */
	private void cancelScan() {

		if (mScanId != -1) {
			SScanTaskManager.getInstance(mActivity).cancelScan(mScanId);
		}
		mState = STATE_SCANNING_CANCEL;
	}
	
	/**
	 * Sets isExit first so late finish callbacks are ignored, then finishes the activity with
	 * RESULT_CANCELED and the canceled flag.
	 */
	public void exit() {
		isExit = true;
		cancelScan();
		
		final Intent data = new Intent();
		data.putExtra(RESULT_PARAM_IS_CANCELED, true);
		mActivity.setResult(Activity.RESULT_CANCELED, data);
		mActivity.finish();
	}
	
	/**
	 * Replaces the root with a CleaningFragment given action 1 and no size, unlike
	 * onCleanButtonClicked, which passes action 0 and the checked size. A failed commit closes the
	 * activity.
	 */
	private void showCleanFinishFragment() {
		FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction();
		CleaningFragment cleaningFragment = new CleaningFragment();
		
		Bundle data = new Bundle();
		data.putInt("action", 1);
		cleaningFragment.setArguments(data);
		
		ft.replace(R.id.root, cleaningFragment);
		try {
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			Log.e(TAG, "commit cleaning fragment failed", e);
			mActivity.finish();
		}
	}

	@Override
	public void onCleanButtonClicked(View v) {
		// Walks each group's children and expands an AppCacheModel one level further, so only its
		// checked sub-items are cleaned; its unchecked flag-1 sub-items add to cacheSize. Other
		// children count only when checked. Example: a checked 10 MB sub-item and an unchecked
		// flag-1 4 MB one give totalSize 10 MB and cacheSize 4 MB.
		int groupCount = mModel.getChildCount();
		
		// 待清理文件总大小
		long totalSize = 0;
		
		// 未勾选的应用缓存大小，回传给调用方
		long cacheSize = 0;
		
		// 记录需要清理的项
		List<BaseAppUselessModel> toBeCleanedModels = new LinkedList<BaseAppUselessModel>();
		
		for (int i = 0; i < groupCount; i++) {
			NormalScanBaseGroupModel group = mModel.getChildAt(i);
			
			if(group == null){
				continue;
			}
			
			int groupChildCount = group.getChildCount();
			for (int j = 0; j < groupChildCount; j++) {
				
				BaseAppUselessModel child = group.getChildAt(j);
				
				if(child instanceof AppCacheModel) {
					
					// 特殊处理 AppCache, 因为应用缓存需要特殊处理，仅清理勾选的缓存，其他保留
					AppCacheModel childCacheModel = (AppCacheModel) child;
					int childCount = childCacheModel.getChildCount();

					for (int k = 0; k < childCount; k++) {

						BaseAppUselessModel subChild = childCacheModel.getChildAt(k);
						if (subChild.isChecked()) {
							
							// 处理勾选大小，如果应用缓存有勾选，则需要计算勾选的大小总和
							totalSize += subChild.getSize();
							
							toBeCleanedModels.add(subChild);
						} else {
							if (subChild.getScanType() == 1) {
								cacheSize += subChild.getSize();
							}
						}
					}
				} else if (child.isChecked()) {
					totalSize += child.getSize();
					toBeCleanedModels.add(child);
				}
			}
		}
	
		// commitAllowingStateLoss permits the switch after state was saved. A failed commit is
		// only logged here, and the result and clean below still go ahead.
		FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction();
		CleaningFragment cleaningFragment = new CleaningFragment();
		
		Bundle data = new Bundle();
		data.putLong("size", totalSize);
		data.putInt("action", 0);
		cleaningFragment.setArguments(data);
		
		ft.replace(R.id.root, cleaningFragment);
		
		try {
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			Log.e(TAG, "commit cleaning fragment failed", e);
		}
		
		final Intent intentDtat = new Intent();
		intentDtat.putExtra("unClearedCacheSize", cacheSize);
		
		// The unchecked cache size returns to the caller with RESULT_OK.
		mActivity.setResult(Activity.RESULT_OK, intentDtat);

		// 打点统计，用于记录在扫描取消或扫描完成后点击清理的情况
		HashMap<String, String> params = new HashMap<String, String>();
		if(mState == STATE_SCANNING_CANCEL){
			params.put("action_clean", "scan_canceled");
		}else{
			params.put("action_clean", "scan_finished");
		}
		AlteRelStatHelper.recordCountEvent("main", "homepage_click", params);
		
		// 开始执行清理任务
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The collected list is handed to the clean manager 800 ms after the fragment
				// switch was requested.
				CleanUpTaskManager.getInstance(mActivity).startClean(toBeCleanedModels, null);
			}
		}, 800);
		
		// Stores the clean moment on the uptime clock in a static field of MainActivity.
		MainActivity.sLastCleanTime = SystemClock.uptimeMillis();
		
		// STATE_CLEANED matches none of the back or deep-clean tags, so later events from those
		// paths carry no state entry.
		mState = STATE_CLEANED;
	}
	
	@Override
	public void onGroupClicked(View v, WeChatQQGroupModel weChatGroupModel) {
		
	}
	
	@Override
	public void onChildItemClicked(View v, BaseAppUselessModel model) {
		// Null models are ignored.
		if(model != null) {
			showItemClickMenuDialog(model);
		}
	}
	
	@Override
	public void onChildItemLongClicked(View v, BaseAppUselessModel model) {
		
	}
	
	@Override
	public void onListScrollPercentChange(float percent) {
		
		// Example: at percent 0 the header and title are opaque; at 0.4 their alpha reaches 0, and
		// the header hides below that. The size title goes from alpha -4 at 0 to 0 at 0.4 and 1 at
		// 0.5, so it fades in as the header fades out.
		float alpha = 1f - percent * 2.5f;
		mHeaderFileSizeView.setAlpha(alpha);
		if(alpha < 0) {
			mHeaderFileSizeView.setVisibility(View.INVISIBLE);
		} else {
			mHeaderFileSizeView.setVisibility(View.VISIBLE);
		}
		titleTextView.setAlpha(alpha);
		titleSizeTextView.setAlpha(10f * percent - 4);
	}

	@Override
	public void onStopClicked(View v) {
		showCancleScanConfirmDialog();
	}

	@Override
	public boolean onBackPressed() {

		// Only an active scan asks for confirmation. Every other state exits at once and logs the
		// state as back_action, with none for -1 or STATE_CLEANED. Returns true in every case.
		if (mState == STATE_SCANNING) {
			showExitConfirmDialog();
		} else {
			exit();

			// 打点，用于统计
			HashMap<String, String> params = new HashMap<String, String>();
			if(mState == STATE_SCANNING_FINISH){
				params.put("back_action", "scan_finished");
			}else if(mState == STATE_SCANNING_CANCEL){
				params.put("back_action", "scan_canceled");
			}
			AlteRelStatHelper.recordCountEvent("main", "homepage_click", params);
		}
		return true;
	}
	
	@Override
	public void onDestroy() {
		// Same flag and cancel as exit(), so a running scan stops and late finish callbacks are
		// dropped when the fragment is destroyed.
		isExit = true;
		cancelScan();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// The on-screen back button reuses the back-key logic.
		case R.id.back:
			onBackPressed();
			break;
		// Opens the deep-clean activity without stopping the scan, and logs the phase it was
		// opened from.
		case R.id.selmevio:
			startActivity(new Intent(mActivity,SelmeVioActivity.class).
					putExtra(":miui:starting_window_label",""));
			// 打点，用于统计
			HashMap<String, String> params = new HashMap<String, String>();
			if(mState == STATE_SCANNING){
				params.put("enter_deep_clean","scanning");
			}else if(mState == STATE_SCANNING_CANCEL){
				params.put("enter_deep_clean","scan_canceled");
			}else if(mState == STATE_SCANNING_FINISH){
				params.put("enter_deep_clean","scan_finished");
			}
			AlteRelStatHelper.recordCountEvent("main", "homepage_click", params);
			break;
		}
	}
}
