/*
 * Shows the screen that follows a cleanup: a list of rows, such as a storage header, function
 * cards, news and ads, built from a DataModel. The static preloadData fills the shared static
 * mCache on a pool thread. It uses, in turn, the fallback model when networking is not allowed,
 * the JSON saved by the last good response, or FunctionManager's default, and then refreshes
 * mCache from a server post. onCreate either keeps rows restored from a saved state, copies mCache
 * through requestData, or registers mPreloaded and starts a preload. mPreloaded calls back into
 * requestData once a cache exists, so setPreloadFinish must be called before preloadData.
 * DataAdapter turns each BaseModel into a row view and sends clicks on tagged views back to that
 * model. Package and install listeners refresh ad rows, and the lifecycle methods report dwell
 * time and scroll depth under the model's test key.
 */
package com.miui.optimizecenter.result;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.alterel.sdk.R;
import com.miui.optimizecenter.common.base.BaseActivity;
import com.miui.optimizecenter.Preferences;
import com.miui.optimizecenter.analytics.ABTestHelper;
import com.miui.optimizecenter.analytics.AdAnalytics;
import com.miui.optimizecenter.analytics.AdScoreAnalytics;
import com.miui.optimizecenter.analytics.MiStatistics;
import com.miui.optimizecenter.common.StorageHelper;
import com.miui.optimizecenter.util.AndroidUtils;
import com.miui.optimizecenter.util.IntentUtil;
import com.miui.optimizecenter.widget.AdImageView;
import com.miui.optimizecenter.widget.RoundProgressBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import miui.os.Build;

import org.json.JSONObject;

/**
 * The activity is its own list item click listener, which hands each click to the row's model, and
 * its own scroll listener, which only notes whether the user scrolled past the first row.
 */
public class CleanResultActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    protected final static boolean DEBUG = false;
    protected final static String TAG = "CleanResultActivity";
    
    /**
     * Intent extra keys for callers. Of the extras declared here, onCreate reads EXTRA_CLEAN_SIZE
     * and EXTRA_HAS_PACKAGES.
     */
    public static final String EXTRA_CLEANED_APK = "apk";
    public static final String EXTRA_CLEANED_RESIDUAL = "residual";
    public static final String EXTRA_CLEANED_MEMORY = "memory";
    public static final String EXTRA_CLEANED_CACHE = "cache";
    public static final String EXTRA_CLEANED_AD = "ad";
    
    public static final String EXTRA_APK_COUNT = "apk_coun";
    
    public static final String EXTRA_AVAILABLE_SIZE = "availbal_size";
    public static final String EXTRA_TOTAL_SIZE = "total_size";
    public static final String EXTRA_CLEAN_SIZE = "clean_size";
    public static final String EXTRA_CLEANED_DATA = "cleaned_size";
    
    public static final String EXTRA_HAS_PACKAGES = "has_packages";
    
    /**
     * Preference flag in the SP_DATA_CONFIG file. It stays false until a parsed server response
     * reports init success. Until then, every request adds "init"="1" to its parameters.
     */
    private static final String KEY_INIT_SUCESS = "initSucess";
	/**
	 * Raw JSON text of the last server response that had at least one row. preloadData parses it
	 * on a later start before going to the network, and removes it when a response fails to parse
	 * into a model.
	 */
	private static final String LAYOUT_DATA = "layout_data";//本地缓存的服务器数据
	private static final String SP_DATA_CONFIG = "data_config";
	/**
	 * Bundle keys used by onSaveInstanceState and onCreate to carry the shown rows and their
	 * DataModel across activity recreation.
	 */
	private static final String EXTRA_SAVE_DATA = "save_data";
	private static final String EXTRA_SAVE_DATA_MODEL = "data_model";
    
    private ViewGroup mMainContainer;
    private ListView mListView;
    private DataAdapter mDataAdapter;
    /**
     * Freed size taken from the launching intent. refreshHeader writes it into the CleanSize
     * header row each time it runs.
     */
    private long mCleanSize = 0;
    /**
     * Backing list of the adapter. ArrayAdapter keeps the list it is given, so mDataAdapter.add,
     * addAll and clear change this very list, and direct edits here (resetHotNews, removeModel)
     * need a notifyDataSetChanged afterwards.
     */
    private ArrayList<BaseModel> mModels = new ArrayList<BaseModel>();//获取到要显示的数据集
    /**
     * Model whose rows are on screen. Its test key tags the timing and scroll statistics. While it
     * is null, onPause and onDestroy record nothing.
     */
    private DataModel mDataModel;
    /**
     * Tasks queued through addRestartTask. onRestart runs them in insertion order and then clears
     * the list, so each task runs at most once.
     */
    private ArrayList<Runnable> mRestartTasks = new ArrayList<Runnable>();
    /**
     * Uptime of the latest onResume. onPause uses it to measure the visible time, and onDestroy
     * uses it for the 3000 ms short-stay check.
     */
    private long mResumeTime;
    /**
     * Set once the first visible row index goes above 0, and never cleared, so it means "scrolled
     * at some point during this activity".
     */
    private boolean mScrolled;
    /**
     * True from onPreExecute to onPostExecute of requestData's network task, so a second
     * requestData call cannot start a parallel fetch.
     */
    private boolean mLoading;
    /**
     * Set when a fetched model has no rows. From then on requestData returns at once for the life
     * of this activity.
     */
    private boolean mNoData;
	/**
	 * Install tip now on screen, if any. showAppInstallTips dismisses it before showing a new one,
	 * and the tip's onDismiss callback sets it back to null.
	 */
	private ApkInstallTips currentTips;
	/**
	 * Static, so it outlives each activity instance and is shared with preloadData. It is written
	 * on a pool thread and read on the UI thread. It stays null until a preload picks a model,
	 * which is what isReady reports.
	 */
	private static DataModel mCache;

	/**
	 * Refreshes the list when an app changes, but only if some Advertisement row names that
	 * package. The loop stops at the first match, because one notifyDataSetChanged redraws every
	 * row.
	 */
	private LocalPackageManager.AppChangedListener mAppChangedListener = new LocalPackageManager.AppChangedListener() {
        @Override
        public void onChanged(String packageName) {
            if (mDataAdapter != null) {
                for (BaseModel model : mModels) {
                    if (model instanceof Advertisement) {
                        if (packageName.equals(((Advertisement)model).getPackageName())) {
                            mDataAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    };
    
    /**
     * Install progress callbacks are forwarded only after initViews has created the adapter.
     * onInstallChanged does the row lookup and the event recording.
     */
    private InstallCacheManager.InstallChangedListener mInstallListener = new InstallCacheManager.InstallChangedListener() {
        @Override
        public void onChanged(String packageName, int status, int progress) {
       
            if (mDataAdapter != null) {
                onInstallChanged(packageName, status, progress);
            }
        }
    };
    
	/**
	 * Held weakly because the callback (mPreloaded) is an inner object of an activity, and a
	 * strong static reference would keep that activity alive. If it has been collected,
	 * preloadData skips the call.
	 */
	private static WeakReference<Runnable> mSReadyCallback;

	/**
	 * preloadData runs this on its background thread. It hops to the UI thread because requestData
	 * changes the adapter and views.
	 */
	private final Runnable mPreloaded = new Runnable() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					requestData();
				}
			});
		}
	};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_activity_scan_result);
        customActionBar();
        // Rows and model from a previous instance are restored before initViews, so the new
        // adapter wraps the restored list, and the request logic below sees a non-empty mModels
        // and fetches nothing.
        if(savedInstanceState != null) {
        	// 数据恢复
        	ArrayList<BaseModel> models = (ArrayList<BaseModel>) savedInstanceState.getSerializable(EXTRA_SAVE_DATA);
        	if(null != models) {
        		mModels.addAll(models);
        	}
        	DataModel dataModel = (DataModel) savedInstanceState.getSerializable(EXTRA_SAVE_DATA_MODEL);
        	if(null != dataModel) {
        		mDataModel = dataModel;
        	}
        }
        initViews();
        
        Intent intent = getIntent();
        mCleanSize = intent.getLongExtra(EXTRA_CLEAN_SIZE, 0);
        // Settles the first temporary row in the preloaded cache. If the caller says packages
        // exist, the row becomes permanent. Otherwise it is removed from the cached list itself,
        // which requestData later copies. For example, [Header, Line, Temp, Line, X] without
        // packages becomes [Header, Line, X].
        if (mCache != null) {
            
            boolean hasPackages = intent.getBooleanExtra(EXTRA_HAS_PACKAGES, false);
            List<BaseModel> models = mCache.getModels();
            BaseModel removed = null;
            BaseModel tmp ;
            // The loop ends at the first temporary model. Models after it are not examined, and
            // non-temporary ones are skipped by the continue.
            for (Iterator<BaseModel> it = models.iterator(); it.hasNext();) {
                tmp = it.next();
                if (!tmp.isTemporary()) {
                    continue;
                }
            
                if (!hasPackages) {
                    removed = tmp;
                } else {
                    tmp.setTemporary(false);
                }
                
                break;
            }
            
            if (removed != null) {
                removeListModel(models, removed);
            }
        }
        
        AdScoreAnalytics.recordAdShowTime();
        ABTestHelper.recordABTestCountEvent(69, "alterel_result_show");
        // Three start-up paths. Restored rows means nothing is requested. No rows and no cache
        // registers mPreloaded and starts a preload, which calls back once a model exists. No rows
        // with a cache fills the list at once from mCache.
        if (mModels.size() == 0 && mCache == null) {
            // Nothing preloaded yet: load now and show the list once it is ready.
            setPreloadFinish(mPreloaded);
            preloadData(getApplicationContext());
        } else if (mModels.size() == 0) {
            requestData();
        }
        
        // Both listeners are registered with application-wide managers and are removed again in
        // onDestroy, so this activity stops receiving callbacks once destroyed.
        Context context = getApplicationContext();
        LocalPackageManager pkgManager = LocalPackageManager.getInstance(context);
        pkgManager.registerAppChangeListener(mAppChangedListener);
        InstallCacheManager cacheManager = InstallCacheManager.getInstance(context);
        cacheManager.registerInstallChangeListener(mInstallListener);
    }

	/**
	 * Replaces the action bar content with a single settings button, placed at the end and centred
	 * vertically. A tap fires an implicit intent for the garbage-cleanup settings action string.
	 */
	private void customActionBar() {
		ActionBar actionBar = getSupportActionBar();
		Button rightButton = new Button(this);
		rightButton.setBackgroundResource(R.drawable.icon_settings_dark);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity(new Intent(
						"com.miui.securitycenter.action.GARBAGE_CLEANUP_SETTINGS"));
			}
		});
		Resources res = getResources();
		actionBar.setBackgroundDrawable(res
				.getDrawable(R.drawable.main_bg_cyan));
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
				ActionBar.DISPLAY_SHOW_CUSTOM);
		ActionBar.LayoutParams alp = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.END | Gravity.CENTER_VERTICAL);
		actionBar.setCustomView(rightButton, alp);
	}
    
    /**
     * The adapter is built over mModels itself, not a copy, which is what lets the rest of the
     * class edit rows through either object.
     */
    private void initViews() {
        mMainContainer = findViewById(R.id.main_container);
        mListView = findViewById(R.id.list_view);
        getLayoutInflater();
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        mDataAdapter = new DataAdapter(this, mModels);
        mListView.setAdapter(mDataAdapter);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	// Only the row list and the model are saved. onCreate casts them back from the bundle, and
    	// a non-empty restored list stops any new request.
    	super.onSaveInstanceState(outState);
    	// save
    	outState.putSerializable(EXTRA_SAVE_DATA, mModels);
    	if(mDataModel != null) {
    		outState.putSerializable(EXTRA_SAVE_DATA_MODEL, mDataModel);
    	}
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The header is refreshed before the timestamp is taken, so storage numbers that changed
        // while the screen was away show up on return.
        refreshHeader();
        mResumeTime = SystemClock.uptimeMillis();
    }

    /**
     * Only row 0 can be the CleanSize header, so it alone gets the freed size and fresh storage
     * numbers, on a resume and when the rows arrive.
     */
    private void refreshHeader() {
        // notifyDataSetChanged runs even when the list is empty or row 0 is not a header, so other
        // rows also redraw on every resume and data arrival.
        if (mDataAdapter != null) {//重新resume后更新item数据
            if (mDataAdapter.getCount() > 0) {
                BaseModel baseModel = mDataAdapter.getItem(0);//只有第一个item是CleanSize类型，所以找到它刷新
                if (baseModel instanceof CleanSize) {//更新内存数据
                    StorageHelper.StorageInfo storage = StorageHelper.getInstance(this).getStorageInfo();
                    CleanSize cleanSize = (CleanSize) baseModel;
                    cleanSize.setMemorySize(storage.free, storage.total);
                    cleanSize.setCleanSize(mCleanSize);
                }
            }
            mDataAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    protected void onPause() {
        // Records how long the screen was visible since the last resume, under the current model's
        // test key. Nothing is recorded before a model has arrived.
        super.onPause();
        if (mDataModel != null) {
            MiStatistics.Result.recordTime(mDataModel.getTestKey(), SystemClock.uptimeMillis() - mResumeTime);
        }
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        // Tasks run only on onRestart, that is, when the activity comes back after being stopped,
        // not on its first start.
        if (mRestartTasks.size() > 0) {
            for (Runnable runnable : mRestartTasks) {
                runnable.run();
            }
            mRestartTasks.clear();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Statistics are skipped entirely when no model was ever shown.
        if (mDataModel != null) {
            
            // Converts the last visible list position into a count that ignores separator rows.
            // Each Line at or before that position lowers it by one. For example, last = 5 with
            // Lines at positions 1 and 3 gives end = 3.
            int last = mListView.getLastVisiblePosition() ;
            int count = mDataAdapter.getCount();
            int end = last;
            for(int i = 0 ; i < count && i <= last ; i ++) {
                BaseModel model = mDataAdapter.getItem(i);
                if(model instanceof com.miui.optimizecenter.result.Line) {
                    // 分隔线不计入位置
                    end --;
                }
            }
            
            MiStatistics.Result.recordLastVisibleAndNewsState(mDataModel.getTestKey(), end);
            // Classifies the visit. Under 3000 ms since the latest resume is STAY_SHORT. Otherwise
            // a scroll gives SLIP_DOWN, plus SLIP_BOTTOM when the last row was visible (last >=
            // count - 1). Otherwise it is NO_SLIP.
            if (SystemClock.uptimeMillis() - mResumeTime < 3000) {
                AdScoreAnalytics.track(getApplicationContext(), "STAY_SHORT");
                ABTestHelper.recordABTestCountEvent(69, "alterel_dropout_people");
            } else if (mScrolled) {
                AdScoreAnalytics.track(getApplicationContext(), "SLIP_DOWN");
                ABTestHelper.recordABTestCountEvent(69, "alterel_slidedown_people");
                if (last >= count - 1) {//滑动到底部
                    AdScoreAnalytics.track(getApplicationContext(), "SLIP_BOTTOM");
                }
            } else {
                AdScoreAnalytics.track(getApplicationContext(), "NO_SLIP");
            }
            
            MiStatistics.Result.recordScrolled(mScrolled, mDataModel.getTestKey());
        }
        
        // Unregisters the listeners that onCreate registered, so the managers drop their
        // references to this activity.
        Context context = getApplicationContext();
        LocalPackageManager pkgManager = LocalPackageManager.getInstance(context);
        pkgManager.unRegisterAppChangeListener(mAppChangedListener);
        InstallCacheManager cacheManager = InstallCacheManager.getInstance(context);
        cacheManager.unRegisterInstallChangeListener(mInstallListener);
    }
    
    /**
     * Wraps one ad event in a list, because AdAnalytics.track takes a batch of events.
     */
    public void addAdvertisementEvent(String event, Advertisement ad) {
        ArrayList<AdAnalytics.AdvertisementEvent> events = new ArrayList<AdAnalytics.AdvertisementEvent>();
        events.add(new AdAnalytics.AdvertisementEvent(event, ad));
        AdAnalytics.track(getApplicationContext(), events);
    }
    
    /**
     * Acts on the first Advertisement row whose package matches. Status 4, together with an
     * auto-open mode of 0, brings up the install tip. The list is redrawn so the row can show the
     * new state. AdAnalytics.codeToEvent turns the status into an event name, and a null name
     * means no event is sent.
     */
    private void onInstallChanged(String packageName, int status, int progress) {
        for (BaseModel model : mModels) {
            if (model instanceof Advertisement) {
                Advertisement ad = (Advertisement) model;
                if (packageName.equals(ad.getPackageName())) {
                    if (4 == status 
                    		&& ad.getAutoOpenMode() == 0) {
                    	showAppInstallTips(ad);
                    }
                    mDataAdapter.notifyDataSetChanged();
                    
                    String event = AdAnalytics.codeToEvent(status);
                    if (event != null) {
                        addAdvertisementEvent(event, ad);
                    }
                    break;
                }
            }
        }
        
    }
    
    /**
     * 安装成功提示
     */
	private void showAppInstallTips(final Advertisement ad) {
		// The icon comes from the ad's icon URI, or else from its first multi-image URL. The app
		// name comes from the installed label, or else from the ad title. Both are then passed
		// into the tip view.
		if (ad != null) {
			String url = ad.getIconUri();
			if (TextUtils.isEmpty(url)) {
				String[] urls = ad.getMultiImgUrls();
				if (urls != null && urls.length > 0) {
					url = urls[0];
				}
			}

			String appName = AndroidUtils.getAppLabel(this,
					ad.getPackageName()).toString();
			if (TextUtils.isEmpty(appName)) {
				appName = ad.getTitle();
			}
			String title = String.format(
					getString(R.string.app_install_tips_install_success),
					appName);
			// Only one tip is kept on screen. The old one is dismissed before the new one is
			// inflated and stored in currentTips.
			if (currentTips != null) {
				currentTips.dismiss();
			}
			// Inflated against mMainContainer only for its layout params (attach is false). show()
			// is what puts it into the container.
			ApkInstallTips installTips = (ApkInstallTips) LayoutInflater.from(this).inflate(
					R.layout.op_common_appinstall_tips, mMainContainer, false);
			installTips.setTitle(title);
			installTips.setIcon(url);
			// The close action only dismisses. The launch action and a tap on the tip itself both
			// dismiss, open the app by package name, and record an open with the source "tips".
			installTips.setListener(new ApkInstallTips.ActionListener() {

				@Override
				public void onCloseClicked(ApkInstallTips tips, View v) {
					tips.dismiss();
				}

				@Override
				public void onLunchClicked(ApkInstallTips tips, View v) {
					tips.dismiss();
					IntentUtil
							.launchApp(CleanResultActivity.this,
									ad.getPackageName());
					String id = String.valueOf(ad.getId());
					MiStatistics.Result.recordOpenApp("tips", ad.getTestKey(), id, ad.getPackageName());
				}

				@Override
				public void onDismiss(ApkInstallTips tips) {
					currentTips = null;
				}

				@Override
				public void onClicked(ApkInstallTips tips) {
					tips.dismiss();
					IntentUtil.launchApp(CleanResultActivity.this,
							ad.getPackageName());
					String id = String.valueOf(ad.getId());
					MiStatistics.Result.recordOpenApp("tips", ad.getTestKey(), id, ad.getPackageName());
				}

				@Override
				public void onAnimStart(ApkInstallTips tips) {

				}

				@Override
				public void onAnimEnd(ApkInstallTips tips) {

				}
			});
			installTips.show(mMainContainer, true);
			currentTips = installTips;
		}
	}

    /**
     * 秒数倒计时
     */
    public void startAdCountdown(AdImageView view, int id, Advertisement model) {
        view.startTime(mAdHandler, id, model);
    }
    
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. Messages
     * are therefore handled there, and each one records the ad as viewed in both analytics
     * channels.
     */
    private Handler mAdHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Advertisement ad = (Advertisement) msg.obj;
            addAdvertisementEvent("VIEW", ad);
            MiStatistics.Result.recordAdEvent("r_ad_e", ad);
        }
    };
    
    public void resetHotNews(BaseModel titleModel, List<BaseModel> remove, List<BaseModel> add) {
        // The title must be neither the first nor the last row. Otherwise nothing is changed, but
        // the adapter is still notified.
        int index = mModels.indexOf(titleModel);
        if (index > 0 && index < mModels.size() - 1) {
            // The index is taken before the removals, so removed rows that sit after the title
            // leave it unchanged. The new rows are then inserted in order right after the title.
            // For example, [H, T, a, b, L] with remove [a, b] and add [c, d] becomes [H, T, c, d,
            // L].
            for (BaseModel model : remove) {
                mModels.remove(model);
            }
            
            for (BaseModel model : add) {
                mModels.add(++index, model);
            }
        }
        
        notifyAdapterDataSetChanged();
    }
    
    /**
     * Queued tasks wait for the next onRestart, where they run once.
     */
    public void addRestartTask(Runnable task) {
        mRestartTasks.add(task);
    }
    
    /**
     * Removes a row while keeping separators from stacking. When both neighbours of the target are
     * Line rows, the one before it is dropped as well. Index 0, the last index, and a missing
     * model (indexOf gives -1) take the plain removal path.
     */
    private void removeListModel(List<BaseModel> models, BaseModel targetModel) {
        
        int index = models.indexOf(targetModel);
        if (index <= 0 || index >= models.size() - 1) {
            models.remove(targetModel);
            return;
        }
        
        int headIndex = index - 1;
        int tailIndex = index + 1;
        if (headIndex < 0 || tailIndex >= models.size()) {
            models.remove(targetModel);
            return;
        }
        
        if (models.get(headIndex) instanceof Line && models.get(tailIndex) instanceof Line) {
            // The earlier Line is removed first. The target is then removed by identity, so the
            // shift of indices does not matter.
            models.remove(headIndex);
        }
        
        models.remove(targetModel);
    }
    
    /**
     * Used by rows that remove themselves. It edits mModels directly and then notifies the
     * adapter, which shares that list.
     */
    public void removeModel(BaseModel model) {
        removeListModel(mModels, model);
        notifyAdapterDataSetChanged();
    }
    
    public void notifyAdapterDataSetChanged() {
        if (mDataAdapter != null) {
            mDataAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * True once a preload has stored a model, whether a default, cached or fetched one.
     */
    public static boolean isReady() {
        return mCache != null;
    }
    
    /**
     * Passing null clears the callback. Otherwise only a weak reference is kept, so the caller has
     * to hold the Runnable itself, as the activity does with its mPreloaded field.
     */
    public static void setPreloadFinish(Runnable callback) {
        if (callback == null) {
        	mSReadyCallback = null;
        } else {
        	mSReadyCallback = new WeakReference<Runnable>(callback);
        }
    }
    
    /**
     * Runs on the shared AsyncTask thread pool at the lowest priority. The order inside is the
     * default model when networking is not allowed, then the saved JSON, then the default again
     * when still empty or marked by the fixed data version. After that it calls the ready callback
     * and then posts to the server.
     */
    public static void preloadData(final Context context) {
        
        new AsyncTask<Void, Void, Void> () {
            protected Void doInBackground(Void... params) {
                Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
                // Creates the package manager singleton on this background thread, so later calls
                // from the UI find it already built.
                LocalPackageManager.getInstance(context);
                final SharedPreferences sp = context.getSharedPreferences(SP_DATA_CONFIG, Context.MODE_PRIVATE);
                DataModel dataModel = null;
                if (!Preferences.isConnectNetworkAlow()) {//不允许联网时使用默认数据
                    mCache = FunctionManager.getDefault();
                }
                if(mCache == null) {//先取上一次缓存的数据
                	String data = sp.getString(LAYOUT_DATA, null);
                	if(!TextUtils.isEmpty(data)) {
                		try {
							JSONObject json = new JSONObject(data);
							// The second argument of DataModel.create is true on non-international
							// builds for the saved JSON, while fresh server data always passes
							// true. Any parse error is printed and leaves mCache as it was.
							dataModel = DataModel.create(json, !Build.IS_INTERNATIONAL_BUILD);
							mCache = dataModel;
						} catch (Exception e) {
							e.printStackTrace();
						}
                	}
                }
                
                try {//获取最新的数据
                	// When mCache is still null, or its data version equals this constant, the
                	// default model is used, so the callback below always finds some model to
                	// show.
                	if (mCache == null || "******************".equals(mCache.getDataVersion())) {
                		mCache = FunctionManager.getDefault();
                	}
		            // The callback runs on this pool thread, before the network post. The screen
		            // therefore first shows the default or saved rows. A later change to mCache is
		            // not pushed to an activity that is already showing rows.
		            WeakReference<Runnable> callbackRef = mSReadyCallback;
		            Runnable callback;
					if (callbackRef != null && (callback = callbackRef.get()) != null) {
		                callback.run();
		            }
                	
                	boolean initSuccess = sp.getBoolean(KEY_INIT_SUCESS, false);
		            
		            Map<String, String> map = new HashMap<String, String>();
		            if (!initSuccess) {
		                map.put("init", "1");
		            }
	                // Posts "init"="1" until a response has reported init success. The response
	                // text is parsed into a model, and exceptions here skip straight to the catch,
	                // keeping the earlier mCache.
	                String data = DataModel.post(map);//正式获取网络数据的方法
	                JSONObject json = new JSONObject(data);
	                dataModel = DataModel.create(json, true);//创建可以显示的DataModel
	            
                	// A null model means the response could not be used. The default model is put
                	// back, and the saved JSON is removed so the next start does not parse it
                	// again.
                	if (dataModel == null) {//解析失败时使用默认数据并清除缓存
	                	mCache = FunctionManager.getDefault();
	                	sp.edit().remove(LAYOUT_DATA).commit();
	                } else {
	                	List<BaseModel> models = dataModel.getModels();
	                	if (dataModel.isInitSuccess()) {
			                sp.edit().putBoolean(KEY_INIT_SUCESS, true).commit();
			            }
			            // Only a response with rows is saved and becomes the cache. An empty one
			            // leaves the previous mCache and the saved JSON in place.
			            if (models != null && models.size() > 0) {
	                    	sp.edit().putString(LAYOUT_DATA, data).commit();
			                mCache = dataModel;
			            } 
	                }
                    
                    // The layout id of whichever model ended up cached selects an A/B group for
                    // experiment 69. A null group stops the A/B test.
                    if (mCache != null) {
                    	String groudInfoABTest = ABTestHelper
								.getGroupInfo(mCache.getLayoutId());
						if (groudInfoABTest != null) {
							ABTestHelper
									.registerAndSetAbTestGroup(
											context,
											69,
											"alterel_result_buttoncolour",
											groudInfoABTest);
						} else {
							ABTestHelper.stopABTest();
						}
					}
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Priority goes back to the default before the pool thread is returned, so later
                // tasks on that thread do not inherit the lowest priority.
                Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row model handles its own click. Positions with no item give null and are ignored.
        BaseModel model = (BaseModel) parent.getItemAtPosition(position);
        if (model != null) {
            model.onClick(view);
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only leaving the top matters here. The flag is not cleared when the user scrolls back
        // up.
        if (firstVisibleItem > 0) {
            mScrolled = true;
        }
    }
    
    private void requestData() {
        // A fetch in progress or an earlier empty answer blocks the call. A failed fetch (null
        // model) clears mLoading without setting mNoData, so a later call can try again.
        if (mLoading || mNoData) {
            return;
        }
        
        if (mCache != null) {
            // addAll appends to the rows that are already there without clearing them. The cached
            // model also becomes mDataModel for statistics.
            mDataAdapter.addAll(mCache.getModels());
            mDataModel = mCache;
            refreshHeader();
        } else {
            // When the current model carries the fixed data version, no network request is made
            // from here.
            if(mDataModel != null && "******************".equals(mDataModel.getDataVersion())){
                return;
            }
            Map<String, String> map = new HashMap<String, String>();
            final SharedPreferences sp = getSharedPreferences(SP_DATA_CONFIG, Context.MODE_PRIVATE);
            boolean initSuccess = sp.getBoolean(KEY_INIT_SUCESS, false);
            if (!initSuccess) {
                map.put("init", "1");
            }
            
            // Executed with the default serial AsyncTask executor. onPreExecute and onPostExecute
            // run on the UI thread, and only doInBackground does the post and the parsing.
            new AsyncTask<Object, Void, DataModel>() {

                @Override
                protected void onPreExecute() {
                    mLoading = true;
                }
                
                @Override
                protected DataModel doInBackground(Object... params) {
                    DataModel dataModel = null;
                    try {
                        Map<String, String> map = (Map<String, String>) params[0];
                        String data = DataModel.post(map);
                        JSONObject json = new JSONObject(data);
                        dataModel = DataModel.create(json, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return dataModel;
                }
                
                @Override
                protected void onPostExecute(DataModel dataModel) {
                    mLoading = false;
                    if (dataModel != null) {
                        // mDataModel is replaced even when the new model has no rows, so
                        // statistics then use the new test key while mNoData stops further
                        // requests.
                        if (dataModel.isInitSuccess()) {
                            sp.edit().putBoolean(KEY_INIT_SUCESS, true).commit();
                        }
                        DataModel old = mDataModel;
                        mDataModel = dataModel;
                        List<BaseModel> models = dataModel.getModels();
                        if (models == null || models.size() == 0) {
                            
                            mNoData = true;
                            
                        } else {//把获取到的数据加载出来
                            // A fetched list replaces every current row rather than being
                            // appended, unlike the cache path above.
                            mDataAdapter.clear();
                            mDataAdapter.addAll(models);
                            refreshHeader();
                        }
                    }
                }
                
            }.execute(map);
        }
    }

    
    /**
     * View holders keep the child views found once, when a row layout is first inflated. getView
     * stores them in the row's tag and casts them back when the row is recycled.
     */
    public static class ViewHolderRankCard {
        TextView tvTitle;
        Button btnActtion;
        View line;
        ViewGroup container;
    }
    
    public static class ViewHolderCardTitle {
        View line;
        TextView tvTitle;
        TextView cornerTip;
        TextView changeView;
    }
    
    public static class ViewHolderHeader {
        TextView message;
        TextView summary;
        ImageView img;
        RoundProgressBar roundProgressBar;
    }
    
    public static class ViewHolderBottom {
        TextView title;
    }
    
    /**
     * Used for the fun_image layout, whose img view is stored in the inherited icon field.
     */
    public static class ViewHolderWithImage extends ViewHolder3 {
    }
    
    /**
     * Holds the views of ad template 8_25. It adds a rating bar, a download count and a close view
     * to the fields it inherits.
     */
    public static class ViewHolder33 extends ViewHolder19 {
        RatingBar scoreRatingBar;
        TextView downloadCount;
        View close;
    }
    
    public static class ViewHolder32 {
        ImageView icon;
        TextView title;
        View close;
    }
    
    public static class ViewHolder31 {
        ImageView icon;
        TextView title;
    }
    
    public static class ViewHolder26 {
        TextView title;
        /**
         * Sizes subIconArray. getView fills exactly four slots, from icon1 to icon4.
         */
        int MAX_LOCK_COUNT = 4;
        ImageView[] subIconArray = new ImageView[MAX_LOCK_COUNT];
        Button button;
    }
    
    public static class ViewHolder25 {
        View sub1;
        TextView title1;
        ImageView icon1;
        View sub2;
        TextView title2;
        ImageView icon2;
        View sub3;
        TextView title3;
        ImageView icon3;
    }
    
    public static class ViewHolder24 {
        TextView title;
        ImageView icon;
        ImageView img;
        TextView summary;
        View mainContent;
        View close;
        Button adBtn;
        View line;
    }
    
    /**
     * The holder for ad template 40. The extra subclass changes no fields, but the binding switch
     * casts to this exact type.
     */
    public static class ViewHolder23 extends ViewHolder11 {
    }
    
    /**
     * Ad template 4 rows get this subclass, and the binding switch casts to it to tag the close
     * view. News template 2 rows get a plain ViewHolder4 with no close view.
     */
    public static class ViewHolder22 extends ViewHolder4 {
    }
    
    /**
     * Created for function template 3, which, unlike template 2, has a bigImage view.
     */
    public static class ViewHolder19 extends ViewHolder3 {
    }
    
    /**
     * Created for function template 2, whose layout has no big image, so bigImage stays null.
     */
    public static class ViewHolder18 extends ViewHolder3 {
    }
    
    public static class ViewHolder14 {
        TextView title;
        TextView summary;
        ImageView img;
        TextView views;
    }
    
    public static class ViewHolder13 {
        TextView title;
        TextView source;
        TextView summary;
        ImageView img;
        TextView views;
    }
    
    public static class ViewHolder12 extends ViewHolder7{
        TextView time;
        TextView views;
    }
    
    public static class ViewHolder11 extends ViewHolder9 {
        TextView views;
        TextView time;
        View line;
    }
    
    public static class ViewHolder10 extends ViewHolder9 {
    }
    
    public static class ViewHolder9 {
        TextView title;
        TextView summary;
        TextView downloadCount;
        ImageView img1;
        ImageView img2;
        ImageView img3;
        Button button;
        View close;
    }

    public static class ViewHolder8 extends ViewHolder1{
    }
    
    public static class ViewHolder7 {
        TextView title;
        TextView summary;
        ImageView img;
        View close;
    }
    
    public static class ViewHolder6 {
        TextView title;
        TextView summary;
        TextView downloadCount;
        ImageView icon;
        ImageView big;
        RatingBar scoreRatingBar;
        Button button;
        View close;
    }
    
    public static class ViewHolder5 {
        TextView title;
        TextView summary;
        TextView views;
        TextView downloadCount;
        TextView time;
    }
    
    public static class ViewHolder4 {
        TextView title;
        TextView views;
        TextView summary;
        ImageView icon;
        View close;
    }
    
    public static class ViewHolder3 {
        TextView title;
        TextView summary;
        Button button;
        ImageView icon;
        ImageView bigImage;
    }
    
    public static class ViewHolder2 {
        TextView title;
        TextView summary;
        Button button;
        ImageView img;
    }
    
    public static class ViewHolder1 {
        TextView title;
        TextView summary;
        Button button;
        TextView downloadCount;
        ImageView img;
        View close;
    }

    /**
     * Renders BaseModel rows over the list it is given (mModels). It is also the click listener
     * for every clickable child view and forwards each click to the model stored in that view's
     * tag.
     */
    public static class DataAdapter extends ArrayAdapter<BaseModel> implements View.OnClickListener {//数据适配器
        
        private Resources resources;
        /**
         * Maps each row layout id to a view type from 0 to 31 (32 entries), so recycled views are
         * offered only to rows with the same layout.
         */
        private static final HashMap<Integer, Integer> TYPE = new HashMap<Integer, Integer>();
        
        public DataAdapter(Context context, ArrayList<BaseModel> models){
            super(context, 0, models);
            resources = context.getResources();
        }
        
        /**
         * Each call builds a new placeholder drawable from the resource, so rows do not share one
         * drawable instance.
         */
        public Drawable getBigDefaultDrawable() {
            return new FillParentDrawable(resources.getDrawable(R.drawable.big_backgroud_def));
        }

        public Drawable getSmallDefaultDrawable() {
            return new FillParentDrawable(resources.getDrawable(R.drawable.small_backgroud_def));
        }
        
        static {
            // Values must stay consecutive from 0, because getViewTypeCount returns the map size
            // and every view type must be below that count.
            TYPE.put(R.layout.op_result_ad_template_3, 0);
            TYPE.put(R.layout.op_result_ad_template_4, 1);
            TYPE.put(R.layout.op_result_ad_template_5_21, 2);
            TYPE.put(R.layout.op_result_ad_template_8_25, 3);
            TYPE.put(R.layout.op_result_ad_template_20, 4);
            TYPE.put(R.layout.op_result_ad_template_30, 5);
            TYPE.put(R.layout.op_result_ad_template_31, 6);
            TYPE.put(R.layout.op_result_ad_template_40, 7);
            TYPE.put(R.layout.op_result_ad_template_71, 8);
            TYPE.put(R.layout.op_result_ad_template_1005, 9);
            TYPE.put(R.layout.op_result_ad_template_10001, 10);
            TYPE.put(R.layout.op_result_function_template_1, 11);
            TYPE.put(R.layout.op_result_function_template_2, 12);
            TYPE.put(R.layout.op_result_function_template_3, 13);
            TYPE.put(R.layout.op_result_function_template_5, 14);
            TYPE.put(R.layout.op_result_news_template_2, 15);
            TYPE.put(R.layout.op_result_news_template_7, 16);
            TYPE.put(R.layout.op_result_activity_template_1, 17);
            TYPE.put(R.layout.op_result_activity_template_2, 18);
            TYPE.put(R.layout.op_result_activity_template_3, 19);
            TYPE.put(R.layout.op_result_activity_template_4, 20);
            TYPE.put(R.layout.op_result_activity_template_5, 21);
            TYPE.put(R.layout.op_result_activity_template_6, 22);
            TYPE.put(R.layout.op_result_activity_template_7, 23);
            TYPE.put(R.layout.op_result_activity_template_1001, 24);
            TYPE.put(R.layout.op_result_item_template_card_title_1, 25);
            TYPE.put(R.layout.op_result_item_template_header, 26);
            TYPE.put(R.layout.op_result_item_template_bottom, 27);
            TYPE.put(R.layout.op_result_item_template_empty, 28);
            TYPE.put(R.layout.op_result_item_template_line, 29);
            TYPE.put(R.layout.op_result_item_template_card, 30);
            TYPE.put(R.layout.op_result_item_template_fun_image, 31);
        }

        @Override
        public int getItemViewType(int position) {
            // A model whose layout id is not a key of TYPE makes get return null, and unboxing
            // that null throws.
            return TYPE.get(getItem(position).getLayoutId());
        }

        @Override
        public int getViewTypeCount() {
            return TYPE.size();
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent){//获取item子view
            BaseModel model = getItem(position);
            int type = model.getLayoutId();
            Context context = getContext();
            // One view type per layout means a recycled convertView always comes from the same
            // layout, so the holder found by getTag has the type the switch below expects.
            if(convertView==null){//缓存复用
                convertView = View.inflate(context, type, null);
                switch (type) {
                case R.layout.op_result_item_template_header:
                    ViewHolderHeader holdeheader = new ViewHolderHeader();
                    convertView.setTag(holdeheader);
                    holdeheader.message = (TextView) convertView.findViewById(R.id.message);//提示
                    holdeheader.summary = (TextView) convertView.findViewById(R.id.summary);
                    holdeheader.roundProgressBar = (RoundProgressBar) convertView.findViewById(R.id.progress);//进度圆
                    holdeheader.img = (ImageView) convertView.findViewById(R.id.img);
                    holdeheader.img.setOnClickListener(this);
                    break;
                case R.layout.op_result_item_template_card_title_1:
                    ViewHolderCardTitle holdetitle = new ViewHolderCardTitle();
                    convertView.setTag(holdetitle);
                    holdetitle.tvTitle = (TextView) convertView.findViewById(R.id.title);//card标题
                    holdetitle.cornerTip = (TextView) convertView.findViewById(R.id.cornerTip);
                    holdetitle.line = convertView.findViewById(R.id.bar);
                    holdetitle.changeView = (TextView)convertView.findViewById(R.id.change);//换一批
                    break;
                case R.layout.op_result_item_template_card:
                    ViewHolderRankCard holderCard = new ViewHolderRankCard();
                    convertView.setTag(holderCard);
                    holderCard.tvTitle = (TextView) convertView.findViewById(R.id.title);
                    holderCard.container = (ViewGroup) convertView.findViewById(R.id.container);
                    holderCard.line = convertView.findViewById(R.id.line);
                    holderCard.btnActtion = (Button) convertView.findViewById(R.id.button);
                    holderCard.btnActtion.setOnClickListener(this);
                    break;
                case R.layout.op_result_ad_template_4:
                case R.layout.op_result_news_template_2: {
                    // The holder class depends on which of the two layouts was inflated, because
                    // the later cast for template 4 needs ViewHolder22.
                    ViewHolder4 holder4 = type == R.layout.op_result_ad_template_4 ? new ViewHolder22() : new ViewHolder4();
                    convertView.setTag(holder4);
                    holder4.icon = (ImageView) convertView.findViewById(R.id.icon);//彩色的icon
                    holder4.title = (TextView) convertView.findViewById(R.id.title);//标题
                    holder4.summary = (TextView) convertView.findViewById(R.id.summary);//描述
                    holder4.views = (TextView) convertView.findViewById(R.id.views);//描述2
                    if(type == R.layout.op_result_ad_template_4){//4表示有删除按钮
                        holder4.close = convertView.findViewById(R.id.close);//删除按钮
                        holder4.close.setOnClickListener(this);
                    }
                    break;
                }
                case R.layout.op_result_news_template_7: {
                    ViewHolder31 viewHolder31 = new ViewHolder31();
                    convertView.setTag(viewHolder31);
                    viewHolder31.icon = (ImageView) convertView.findViewById(R.id.icon);
                    viewHolder31.title = (TextView) convertView.findViewById(R.id.title);
                    break;
                }
                case R.layout.op_result_ad_template_71:{
                    ViewHolder32 viewHolder32 = new ViewHolder32();
                    convertView.setTag(viewHolder32);
                    viewHolder32.icon = (ImageView) convertView.findViewById(R.id.icon);
                    viewHolder32.title = (TextView) convertView.findViewById(R.id.title);
                    viewHolder32.close = convertView.findViewById(R.id.close);
                    viewHolder32.close.setOnClickListener(this);
                    break;
                }
                case R.layout.op_result_activity_template_1:
                case R.layout.op_result_activity_template_2:
                case R.layout.op_result_activity_template_4:
                case R.layout.op_result_activity_template_5:
                case R.layout.op_result_activity_template_6:
                    ViewHolder2 holder2 = new ViewHolder2();
                    convertView.setTag(holder2);
                    holder2.img = (ImageView) convertView.findViewById(R.id.img);
                    holder2.title = (TextView) convertView.findViewById(R.id.title);
                    holder2.summary = (TextView) convertView.findViewById(R.id.summary);
                    holder2.button = (Button) convertView.findViewById(R.id.button);//按钮
                    holder2.button.setOnClickListener(this);
                    break;
                case R.layout.op_result_activity_template_3:
                case R.layout.op_result_activity_template_7:
                    ViewHolder2 viewHolder2 = new ViewHolder2();
                    convertView.setTag(viewHolder2);
                    viewHolder2.img = (ImageView) convertView.findViewById(R.id.img);
                    viewHolder2.title = (TextView) convertView.findViewById(R.id.title);
                    viewHolder2.summary = (TextView) convertView.findViewById(R.id.summary);
                    break;
                case R.layout.op_result_function_template_5: {
                    ViewHolder26 holder26 = new ViewHolder26();
                    convertView.setTag(holder26);
                    holder26.title = (TextView) convertView.findViewById(R.id.title);
                    holder26.button = (Button) convertView.findViewById(R.id.button);
                    holder26.subIconArray[0] = (ImageView) convertView.findViewById(R.id.icon1);//4个子icon
                    holder26.subIconArray[1] = (ImageView) convertView.findViewById(R.id.icon2);
                    holder26.subIconArray[2] = (ImageView) convertView.findViewById(R.id.icon3);
                    holder26.subIconArray[3] = (ImageView) convertView.findViewById(R.id.icon4);
                    holder26.button.setOnClickListener(this);
                    break;
                }
                case R.layout.op_result_activity_template_1001: {
                    ViewHolder25 holder25 = new ViewHolder25();
                    convertView.setTag(holder25);

                    holder25.sub1 = convertView.findViewById(R.id.icon_content1);
                    holder25.title1 = (TextView) holder25.sub1.findViewById(R.id.sub_tv_title);
                    holder25.icon1 = (ImageView) holder25.sub1.findViewById(R.id.sub_tv_icon);
                    holder25.sub1.setOnClickListener(this);

                    holder25.sub2 = convertView.findViewById(R.id.icon_content2);
                    holder25.title2 = (TextView) holder25.sub2.findViewById(R.id.sub_tv_title);
                    holder25.icon2 = (ImageView) holder25.sub2.findViewById(R.id.sub_tv_icon);
                    holder25.sub2.setOnClickListener(this);

                    holder25.sub3 = convertView.findViewById(R.id.icon_content3);
                    holder25.title3 = (TextView) holder25.sub3.findViewById(R.id.sub_tv_title);
                    holder25.icon3 = (ImageView) holder25.sub3.findViewById(R.id.sub_tv_icon);
                    holder25.sub3.setOnClickListener(this);

                    break;
                }
                case R.layout.op_result_function_template_1:
                case R.layout.op_result_function_template_2:
                case R.layout.op_result_function_template_3:{
                    // Template 2 gets ViewHolder18 and leaves bigImage null. Template 3 gets
                    // ViewHolder19, and template 1 a plain ViewHolder3.
                    ViewHolder3 holder3 = type == R.layout.op_result_function_template_2 ? new ViewHolder18()
                            : type == R.layout.op_result_function_template_3 ? new ViewHolder19() : new ViewHolder3();
                    convertView.setTag(holder3);
                    holder3.icon = (ImageView) convertView.findViewById(R.id.icon);
                    if (type != R.layout.op_result_function_template_2) {//模板2没有大图
                        holder3.bigImage = (ImageView) convertView.findViewById(R.id.bigImage);
                    }
                    holder3.title = (TextView) convertView.findViewById(R.id.title);
                    holder3.summary = (TextView) convertView.findViewById(R.id.summary);
                    holder3.button = (Button) convertView.findViewById(R.id.button);
                    holder3.button.setOnClickListener(this);
                    break;
                }        
                case R.layout.op_result_item_template_fun_image:{
                    ViewHolderWithImage holdexx = new ViewHolderWithImage();
                    convertView.setTag(holdexx);
                    holdexx.title = (TextView) convertView.findViewById(R.id.title);
                    holdexx.summary = (TextView) convertView.findViewById(R.id.summary);
                    holdexx.icon = (ImageView) convertView.findViewById(R.id.img);
                    holdexx.button = (Button) convertView.findViewById(R.id.button);
                    holdexx.button.setOnClickListener(this);
                    break;
                }
                case R.layout.op_result_ad_template_3: {
                    ViewHolder7 holder7 = new ViewHolder7();
                    convertView.setTag(holder7);
                    holder7.img = (ImageView) convertView.findViewById(R.id.img);
                    holder7.title = (TextView) convertView.findViewById(R.id.title);
                    holder7.summary = (TextView) convertView.findViewById(R.id.summary);
                    holder7.close = convertView.findViewById(R.id.close);
                    holder7.close.setOnClickListener(this);
                    break;
                }
                case R.layout.op_result_ad_template_5_21:
                case R.layout.op_result_ad_template_1005: {
                    ViewHolder6 holder6 = new ViewHolder6();
                    convertView.setTag(holder6);
                    holder6.icon = (ImageView) convertView.findViewById(R.id.icon);
                    holder6.big = (ImageView) convertView.findViewById(R.id.big);
                    holder6.title = (TextView) convertView.findViewById(R.id.title);
                    holder6.summary = (TextView) convertView.findViewById(R.id.summary);
                    holder6.downloadCount = (TextView) convertView.findViewById(R.id.download_count);
                    holder6.scoreRatingBar = (RatingBar) convertView.findViewById(R.id.score);
                    holder6.button = (Button) convertView.findViewById(R.id.button);
                    holder6.button.setOnClickListener(this);
                    holder6.close = convertView.findViewById(R.id.close);
                    holder6.close.setOnClickListener(this);
                    break;
                }
                case R.layout.op_result_ad_template_8_25: {
                    ViewHolder33 holder = new ViewHolder33();
                    convertView.setTag(holder);
                    holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                    holder.title = (TextView) convertView.findViewById(R.id.title);
                    holder.bigImage = (ImageView) convertView.findViewById(R.id.bigImage);
                    holder.summary = (TextView) convertView.findViewById(R.id.summary);
                    holder.button = (Button) convertView.findViewById(R.id.button);
                    holder.downloadCount = (TextView) convertView.findViewById(R.id.download_count);
                    holder.scoreRatingBar = (RatingBar) convertView.findViewById(R.id.score);
                    holder.button.setOnClickListener(this);
                    holder.close = convertView.findViewById(R.id.close);
                    holder.close.setOnClickListener(this);
                    break;
                }
                case R.layout.op_result_ad_template_30: {
                    ViewHolder9 holder9 = new ViewHolder9();
                    convertView.setTag(holder9);
                    holder9.title = (TextView) convertView.findViewById(R.id.title);
                    holder9.summary = (TextView) convertView.findViewById(R.id.summary);
                    holder9.downloadCount = (TextView) convertView.findViewById(R.id.download_count);
                    holder9.img1 = (ImageView) convertView.findViewById(R.id.img1);
                    holder9.img2 = (ImageView) convertView.findViewById(R.id.img2);
                    holder9.img3 = (ImageView) convertView.findViewById(R.id.img3);
                    holder9.button = (Button) convertView.findViewById(R.id.button);
                    holder9.button.setOnClickListener(this);
                    holder9.close = convertView.findViewById(R.id.close);
                    holder9.close.setOnClickListener(this);
                    break;
                }
                case R.layout.op_result_ad_template_31: {
                    ViewHolder10 holder10 = new ViewHolder10();
                    convertView.setTag(holder10);
                    holder10.title = (TextView) convertView.findViewById(R.id.title);
                    holder10.summary = (TextView) convertView.findViewById(R.id.summary);
                    holder10.downloadCount = (TextView) convertView.findViewById(R.id.download_count);
                    holder10.img1 = (ImageView) convertView.findViewById(R.id.img1);
                    holder10.img2 = (ImageView) convertView.findViewById(R.id.img2);
                    holder10.img3 = (ImageView) convertView.findViewById(R.id.img3);
                    holder10.button = (Button) convertView.findViewById(R.id.button);
                    holder10.button.setOnClickListener(this);
                    holder10.close = convertView.findViewById(R.id.close);
                    holder10.close.setOnClickListener(this);
                    break;
                }
                case R.layout.op_result_ad_template_20: {
                    ViewHolder1 holder1 = new ViewHolder1();
                    convertView.setTag(holder1);
                    holder1.title = (TextView) convertView.findViewById(R.id.title);
                    holder1.img = (ImageView) convertView.findViewById(R.id.img);
                    holder1.summary = (TextView) convertView.findViewById(R.id.summary);
                    holder1.downloadCount = (TextView) convertView.findViewById(R.id.download_count);
                    holder1.button = (Button) convertView.findViewById(R.id.button);
                    holder1.button.setOnClickListener(this);
                    holder1.close = convertView.findViewById(R.id.close);
                    holder1.close.setOnClickListener(this);
                    break;
                }
                case R.layout.op_result_ad_template_40:  {
                    ViewHolder23 holder23 = new ViewHolder23();
                    convertView.setTag(holder23);
                    holder23.title = (TextView) convertView.findViewById(R.id.title);
                    holder23.summary = (TextView) convertView.findViewById(R.id.summary);
                    holder23.time = (TextView) convertView.findViewById(R.id.time);
                    holder23.img1 = (ImageView) convertView.findViewById(R.id.img1);
                    holder23.img2 = (ImageView) convertView.findViewById(R.id.img2);
                    holder23.img3 = (ImageView) convertView.findViewById(R.id.img3);
                    holder23.views = (TextView) convertView.findViewById(R.id.views);
                    holder23.close = convertView.findViewById(R.id.close);
                    holder23.close.setOnClickListener(this);
                    holder23.line = convertView.findViewById(R.id.line);
                    break;
                }
                case R.layout.op_result_ad_template_10001: {
                    ViewHolder24 holder24 = new ViewHolder24();
                    convertView.setTag(holder24);
                    holder24.title = (TextView) convertView.findViewById(R.id.title);
                    holder24.summary = (TextView) convertView.findViewById(R.id.summary);
                    holder24.icon = (ImageView) convertView.findViewById(R.id.icon);
                    holder24.img = (ImageView) convertView.findViewById(R.id.img);
                    holder24.mainContent = convertView.findViewById(R.id.main_content);
                    holder24.close = convertView.findViewById(R.id.close);
                    holder24.close.setOnClickListener(this);
                    holder24.line = convertView.findViewById(R.id.line);
                    holder24.adBtn = (Button) convertView.findViewById(R.id.ad_btn);
                    // Draws the close view above its siblings so it stays on top of the content it
                    // overlaps.
                    holder24.close.bringToFront();
                    break;
                }
                }
            }

            // Runs for new and recycled views alike. A recycled view still carries the previous
            // row's model in its tags, and this switch replaces it. Layouts not listed get no
            // tags.
            switch (type) {
            case R.layout.op_result_item_template_header:
                ViewHolderHeader header = (ViewHolderHeader) convertView.getTag();
                header.img.setTag(model);
                break;
            case R.layout.op_result_item_template_card:
                ViewHolderRankCard holderCard = (ViewHolderRankCard) convertView.getTag();
                holderCard.btnActtion.setTag(model);
                break;
            case R.layout.op_result_activity_template_1:
            case R.layout.op_result_activity_template_2:
            case R.layout.op_result_activity_template_4:
            case R.layout.op_result_activity_template_5:
            case R.layout.op_result_activity_template_6:
                ViewHolder2 holder2 = (ViewHolder2) convertView.getTag();
                holder2.button.setTag(model);
                break;
            case R.layout.op_result_activity_template_1001: {
                ViewHolder25 holder25 = (ViewHolder25) convertView.getTag();
                holder25.sub1.setTag(model);
                holder25.sub2.setTag(model);
                holder25.sub3.setTag(model);
                break;
            }
            case R.layout.op_result_function_template_1:
            case R.layout.op_result_function_template_2:
            case R.layout.op_result_function_template_3:{
                ViewHolder3 holder3 = (ViewHolder3) convertView.getTag();
                holder3.button.setTag(model);
                break;
            }
            case R.layout.op_result_function_template_5: {
                ViewHolder26 holder26 = (ViewHolder26) convertView.getTag();
                holder26.button.setTag(model);
                break;
            }
            case R.layout.op_result_item_template_fun_image:{
                ViewHolderWithImage holderxx = (ViewHolderWithImage) convertView.getTag();
                holderxx.button.setTag(model);
                break;
            }
            case R.layout.op_result_ad_template_3: {
                ViewHolder7 holder7 = (ViewHolder7) convertView.getTag();
                holder7.close.setTag(model);
                break;
            }
            case R.layout.op_result_ad_template_71: {
                ViewHolder32 viewHolder32 = (ViewHolder32) convertView.getTag();
                viewHolder32.close.setTag(model);
                break;
            }
            case R.layout.op_result_ad_template_4:  {
                ViewHolder22 viewHolder22 = (ViewHolder22) convertView.getTag();
                viewHolder22.close.setTag(model);
                break;
            }
            case R.layout.op_result_ad_template_8_25: {
                ViewHolder33 holder = (ViewHolder33) convertView.getTag();
                holder.button.setTag(model);
                holder.close.setTag(model);
                break;
            }
            
            case R.layout.op_result_ad_template_5_21:
            case R.layout.op_result_ad_template_1005: {
                ViewHolder6 holder6 = (ViewHolder6) convertView.getTag();
                holder6.button.setTag(model);
                holder6.close.setTag(model);
                break;
            }
            
            case R.layout.op_result_ad_template_30: {
                ViewHolder9 holder9 = (ViewHolder9) convertView.getTag();
                holder9.button.setTag(model);
                holder9.close.setTag(model);
                break;
            }
            case R.layout.op_result_ad_template_31: {
                ViewHolder10 holder10 = (ViewHolder10) convertView.getTag();
                holder10.button.setTag(model);
                holder10.close.setTag(model);
                break;
            }
            case R.layout.op_result_ad_template_40:  {
                ViewHolder23 holder23 = (ViewHolder23) convertView.getTag();
                holder23.close.setTag(model);
                break;
            }
            case R.layout.op_result_ad_template_20: {
                ViewHolder1 holder1 = (ViewHolder1) convertView.getTag();
                holder1.button.setTag(model);
                holder1.close.setTag(model);
                break;
            }
            case R.layout.op_result_ad_template_10001: {
                ViewHolder24 holder24 = (ViewHolder24) convertView.getTag();
                holder24.close.setTag(model);
                break;
            }
            }
            
            int count = getCount();
            
            // The && binds tighter than ||. A row gets the selector without a bottom line when it
            // is itself a Line, or when it is not the last row and the next row is a Line or uses
            // ad template 71. For example, in [X, Line], X gets the lineless background.
            if (model instanceof Line || position < (count - 1) 
                    && ((getItem(position + 1)) instanceof Line || getItem(position + 1).getLayoutId() == R.layout.op_result_ad_template_71)) {
                convertView.setBackgroundResource(R.drawable.list_item_bg_selector);
            } else {
                convertView.setBackgroundResource(R.drawable.list_item_bg_selector_withline);
            }
            
            // The model fills in its own content last, after the tags and background are set, and
            // gets this adapter as the click listener for any further views it wires.
            model.bindView(position, convertView, context, this);
            
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // The tag set in getView is the row's model, so every model tagged on a clickable view
            // must implement View.OnClickListener. Otherwise this cast throws.
            View.OnClickListener listener = (View.OnClickListener) v.getTag();
            listener.onClick(v);
        }
        
    }

}
