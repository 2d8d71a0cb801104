/*
 * Runs the privacy scan and clean of browser, history, app data, SMS and call-log data by starting
 * each registered cleaner on its own low-priority thread and serving as the CleanerCallback they
 * report to. Call order matters: initialize sets options, which addCleaner then hands to each
 * cleaner, and prepareCleaners must set the mode in type before any report arrives, because
 * onStart, onItemFound and onFinish switch on it. In ALL mode reports go to dataCallback and are
 * summarised in results; in a single-type mode they go to that type's own callback. Found items
 * are kept per type in itemsByType, whose lock also serialises finish handling.
 */
package com.alterel.privacy.cleaner.mode;

import android.content.Context;
import android.os.Looper;

import com.alterel.common.AppLog;
import com.alterel.base.config.FeatureSwitch;
import com.alterel.privacy.browser.ContactNameCache;
import com.alterel.privacy.cleaner.AppDataCleaner;
import com.alterel.privacy.cleaner.BrowserCleaner;
import com.alterel.privacy.cleaner.CallLogCleaner;
import com.alterel.privacy.cleaner.NotificationDispatcher;
import com.alterel.privacy.cleaner.SmsCleaner;
import com.alterel.privacy.cleaner.mode.AbstractCleaner.CLEANER_TYPE;
import com.alterel.privacy.scanitem.AppDataItem;
import com.alterel.privacy.scanitem.BasePrivacyInfo;
import com.alterel.privacy.scanitem.BrowserItem;
import com.alterel.privacy.scanitem.CallLogInfo;
import com.alterel.privacy.scanitem.PriHistoryItem;
import com.alterel.privacy.scanitem.SmsInfo;
import com.alterel.sdk.IAppPrivacyCallback;
import com.alterel.sdk.IBrowserPrivacyCallback;
import com.alterel.sdk.ICallPrivacyCallback;
import com.alterel.sdk.IHistoryPrivacyCallback;
import com.alterel.sdk.IPrivacyDataCallback;
import com.alterel.sdk.ISMSPrivacyCallback;
import com.alterel.util.DbUtils;
import com.drarivik.cleaner.bean.CallLogItem;
import com.drarivik.cleaner.bean.SmsItem;
import com.drarivik.cleaner.update.SharedHolder;
import com.drarivik.cleaner.update.TertiaryHolder;

import miui.os.Build;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class CleanerManager implements CleanerCallback {
	
	public static final int LEVEL_1 = 1;
	public static final int LEVEL_2 = 2;
	public static final int LEVEL_3 = 3;
	
	/**
	 * Summary row for one tag in results. recordResult fills type with a code per kind (6 browser,
	 * 1 history, 2 app data, 3 SMS, 4 call log), plus tag and total. onItemRemoved and
	 * updateResult later change count, visible, completed and state; state stays -1 until one of
	 * them sets it.
	 */
	public class ResultEntry {
		public int type;
		public String tag;
		public int total = 0;
		public int count = 0;
		public boolean visible = false;
		public boolean completed = false;
		public int state = -1;
	}

	/**
	 * 保存清洗项目 清洗线程
	 */
	private Vector cleaners = new Vector();
	/**
	 * 保存观察者
	 */
	private List listeners = new ArrayList();
	/**
	 * 项目目录，前面是清洗项目类型，后面是该类型下的清洗项目
	 */
	private HashMap itemsByType = new HashMap();
	/**
	 * 历史信息的扫描与清理
	 */
	private NotificationDispatcher historyCleaner = null;
	/**
	 * 浏览器数据的扫描与清理
	 */
	private BrowserCleaner browserCleaner = null;
	/**
	 * 应用数据的扫描与清理
	 */
	private AppDataCleaner appDataCleaner = null;
	/**
	 * 短信信息的扫描与清理
	 */
	private SmsCleaner smsCleaner = null;
	/**
	 * 通话记录的扫描与清理
	 */
	private CallLogCleaner callLogCleaner = null;

	/**
	 * ApplicationContext
	 */
	private Context context = null;
	/**
	 * 数据库管理
	 */
	private DbUtils options = null;

	/**
	 * Goes up by one in each addCleaner and down by one in each onFinish.
	 */
	private int cleanerCount = 0;

	/**
	 * 隐私数据回调监听
	 */
	private IPrivacyDataCallback dataCallback = null;
	/**
	 * 浏览器扫描回调观察监听
	 */
	private IBrowserPrivacyCallback browserCallback = null;
	/**
	 * 历史信息扫描回调观察监听
	 */
	private IHistoryPrivacyCallback historyCallback = null;
	/**
	 * 应用数据扫描回调观察监听
	 */
	private IAppPrivacyCallback appCallback = null;
	/**
	 * 短信扫描回调
	 */
	private ISMSPrivacyCallback smsCallback = null;
	/**
	 * 通话记录
	 */
	private ICallPrivacyCallback callLogCallback = null;

	/**
	 * Mode set by prepareCleaners. onStart, onItemFound and onFinish switch on it, so it must be
	 * set before any cleaner reports: a switch on a null enum throws NullPointerException.
	 */
	private CLEANER_TYPE type = null;

	/**
	 * Lets notifyScanStart send onStartScan only once per ALL-mode scan; checkAllFinished clears
	 * it when every slot of typeFinished is set.
	 */
	private boolean scanStarted = false;

	/**
	 * 各扫描类型是否已完成
	 */
	private boolean[] typeFinished = { true, false, false, false, true, false,
			false };

	private long startTime = 0;

	/**
	 * Maps a tag to its ResultEntry. recordResult writes it and onItemRemoved and updateResult
	 * change it, each while holding this map's own monitor.
	 */
	HashMap results = new HashMap();

	/**
	 * 构造函数,保存上下文
	 * @param ctx 上下文
	 */
	public CleanerManager(Context ctx) {
		cleaners.clear();
		listeners.clear();

		this.context = ctx;
	}
	/**
	 * 初始化配置
	 */
	private void initOptions() {
		// Options come from the holder only when the feature switch is on; otherwise they are
		// null, and that null is what every cleaner added afterwards receives in addCleaner.
		SharedHolder sharedHolder = TertiaryHolder.getInstance();
		boolean allowFastMode = FeatureSwitch.isEnabled(false);
		if (allowFastMode) {
			options = sharedHolder.acquire();
		} else {
			options = null;
		}
	}

	/**
	 * 加载联系人信息
	 */
	private void loadContacts() {
		// 非CN版本不加载联系人信息
		if (Build.IS_INTERNATIONAL_BUILD) {
			AppLog.log("GetContactsInfo-is not cn version,pass");
			return;
		}

		AppLog.log("GetContactsInfo-start");

		// Any Exception or Error from loading contacts is logged and swallowed, so initialize
		// still returns normally.
		try {
			// 加载联系人信息
			ContactNameCache lookupHelper = ContactNameCache.getInstance(context);
			lookupHelper.loadContacts();
		} catch (Exception e) {

			AppLog.log("GetContactsInfo-error " + e.getMessage());
		} catch (Error err) {

			AppLog.log("GetContactsInfo-error " + err.getMessage());
		}
	}

	/**
	 * 通话记录扫描回调
	 * 
	 * @param typA
	 *            查询的项目
	 * @param trace
	 *            隐私信息
	 */
	private void dispatchCallLog(CLEANER_TYPE typA, BasePrivacyInfo trace) {
		// Reads the field once so the null check and the call use the same object, even if
		// setCallLogCallback runs in the meantime.
		ICallPrivacyCallback callback = callLogCallback;
		if (callback == null)
			return;
		try {
			// A CallLogInfo reports an aggregate label and count, and a CallLogItem reports one
			// call's number, name, call type, date and duration as text. Any other object is
			// ignored, and exceptions from the callback are swallowed.
			if (trace instanceof CallLogInfo) {
				CallLogInfo info = (CallLogInfo) trace;
				callback.onFindPrimePrivacyData(CLEANER_TYPE.CALLLOG_CLEANER
						.ordinal(), info.getLabel(), info.getCount());
			} else if (trace instanceof CallLogItem) {
				CallLogItem info = (CallLogItem) trace;
				callback.onFindPrivacyItem(CLEANER_TYPE.CALLLOG_CLEANER
						.ordinal(), info.getNumber(), info.getName(), info.getCallType(), info.getDate(), String.valueOf(info.getDuration()));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 检测隐私扫描是否全部完成
	 * @param type 扫描项目
	 */
	private void checkAllFinished(CLEANER_TYPE type) {
		// Reached only in ALL mode, and does nothing without dataCallback or with a null type.
		// Example: if every other slot is already true, marking this type's slot leaves no false
		// slot in the scan below, so the finish event is sent.
		if (dataCallback == null || type == null)
			return;
		typeFinished[type.ordinal()] = true;
		boolean allTypesFinished = true;
		try {
			for (int i = 0; i < typeFinished.length; i++) {
				if (!typeFinished[i]) {
					allTypesFinished = false;
					break;
				}
			}

			// Resets state before calling onPrivacyDataScanFinish so the next scan starts fresh:
			// scanStarted false lets notifyScanStart fire again, and each per-type slot must be
			// reported once more.
			if (allTypesFinished) {
				scanStarted = false;
				for (int i = 0; i < typeFinished.length; i++) {
					if (i != CLEANER_TYPE.ALL.ordinal()
							&& i != CLEANER_TYPE.FILE_CACHE_CLEANER.ordinal())
						typeFinished[i] = false;
				}
				dataCallback.onPrivacyDataScanFinish();
			}
		} catch (Exception e) {
		}
	}

	// 通知观察者浏览器隐私扫描完成
	private void notifyBrowserFinished(CLEANER_TYPE type) {
		// An exception thrown by the observer is swallowed and does not reach the caller of
		// onFinish; the other notify...Finished methods below behave the same way for their own
		// observers.
		if (browserCallback != null) {
			try {
				browserCallback.onPrivacyDataScanFinish();
			} catch (Exception e) {
			}
		}
	}
	/**
	 * 通知观察者 历史信息扫描完成
	 * @param type 扫描项目
	 */
	private void notifyHistoryFinished(CLEANER_TYPE type) {
		if (historyCallback != null) {
			try {
				historyCallback.onPrivacyDataScanFinish();
			} catch (Exception e) {
			}
		}
	}
	/**
	 * 通知观察者 应用数据扫描完成
	 * @param type 扫描项目
	 */
	private void notifyAppFinished(CLEANER_TYPE type) {
		if (appCallback != null) {
			try {
				appCallback.onPrivacyDataScanFinish();
			} catch (Exception e) {
			}
		}
	}
	/**
	 * 通知观察者 短信扫描完成
	 * @param type 扫描项目
	 */
	private void notifySmsFinished(CLEANER_TYPE type) {
		if (smsCallback != null) {
			
			try {
				smsCallback.onPrivacyDataScanFinish();
			} catch (Exception e) {
			}
		}
	}
	// 通知观察者通话记录扫描完成
	private void notifyCallLogFinished(CLEANER_TYPE type) {
		if (callLogCallback != null) {
			try {
				callLogCallback.onPrivacyDataScanFinish();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 获取清洗项目总数
	 * @return
	 */
	public synchronized int getTotalCount() {
		// Sums getItemCount over every registered cleaner; holding the manager lock keeps
		// addCleaner from changing the Vector during the loop.
		int totalRemaining = 0;
		for (Iterator iterator = cleaners.iterator(); iterator.hasNext();) {
			AbstractCleaner cleaner = (AbstractCleaner) iterator.next();
			totalRemaining += cleaner.getItemCount();
		}
		return totalRemaining;
	}

	/** 清洗对象初始化,根据type设置浏览器、历史信息、应用数据、短信和通话记录清洗器
	 * @param type 清洗类型
	 */
	public void prepareCleaners(CLEANER_TYPE type) {
		// A null type returns at once and leaves the current mode and cleaners untouched.
		if (type == null) {
			return;
		}
		// Stored before any cleaner is built, because the callbacks route on this mode. cleaners
		// is not cleared here, so each call adds to the cleaners already registered; a type with
		// no case, such as FILE_CACHE_CLEANER, only changes the mode.
		this.type = type;
		switch (type) {
		case ALL: // 所有模式
		{
			browserCleaner = new BrowserCleaner(context);
			browserCleaner.setScanMode(1);
			this.addCleaner(browserCleaner);

			historyCleaner = new NotificationDispatcher(context);
			this.addCleaner(historyCleaner);
			appDataCleaner = new AppDataCleaner(context);
			this.addCleaner(appDataCleaner);

			smsCleaner = new SmsCleaner(context);
			this.addCleaner(smsCleaner);
			callLogCleaner = new CallLogCleaner(context);
			this.addCleaner(callLogCleaner);
			break;
		}
		case BROWSER_CLEANER: // 浏览项目
		{
			browserCleaner = new BrowserCleaner(context);
			browserCleaner.setScanMode(1);

			this.addCleaner(browserCleaner);
			break;
		}
		case HISTORY_CLEANER: {
			historyCleaner = new NotificationDispatcher(context);
			this.addCleaner(historyCleaner);
			break;
		}
		case APP_DATA_CLEANER: {
			appDataCleaner = new AppDataCleaner(context);
			this.addCleaner(appDataCleaner);
			break;
		}
		case SMS_CLEANER:
		{
			smsCleaner = new SmsCleaner(this.context);
			this.addCleaner(smsCleaner);

			break;
		}
		case CALLLOG_CLEANER: {
			callLogCleaner = new CallLogCleaner(context);
			this.addCleaner(callLogCleaner);
			break;
		}
		}
	}

	/**
	 * 清洗
	 * @param type
	 */
	public synchronized void startClean(CLEANER_TYPE type) {
		// In ALL mode each cleaner gets its own CleanerThread. Otherwise only the first cleaner
		// whose getType equals the argument is started, and the loop stops. The argument decides
		// this, not the stored mode.
		for (Iterator iterator = cleaners.iterator(); iterator.hasNext();) {
			AbstractCleaner cleaner = (AbstractCleaner) iterator.next();

			// A null entry ends the whole loop, so later cleaners are not started. addCleaner
			// calls setCallback on its argument first, so a null there throws before it could be
			// stored.
			if (cleaner == null) {
				return;
			}
			if (type == CLEANER_TYPE.ALL) {
				Thread thread = new CleanerThread(cleaner);
				thread.setPriority(Thread.MIN_PRIORITY);
				thread.start();
			} else if (type == cleaner.getType()) {
				Thread thread = new CleanerThread(cleaner);
				thread.setPriority(Thread.MIN_PRIORITY);
				thread.start();
				break;
			}
		}
	}

	/**
	 * 初始化配置并加载联系人信息
	 */
	public void initialize() {
		// Run this before prepareCleaners if the cleaners should receive options, because
		// addCleaner copies options into each cleaner at that moment and never revisits them.
		initOptions();
		loadContacts();
	}

	/**
	 * 开始扫描
	 */
	public synchronized void startScan() {
		startTime = System.currentTimeMillis();
		// Clearing itemsByType makes each type's first onStart count as new again, so each type is
		// registered and announced once for this scan.
		itemsByType.clear();
		for (Iterator iterator = cleaners.iterator(); iterator.hasNext();) {
			AbstractCleaner cleaner = (AbstractCleaner) iterator.next();

			if (cleaner == null) {
				continue;
			}
			// Each cleaner scans on its own minimum-priority thread; startScan returns without
			// waiting for any of them.
			Thread thread = new ScanThread(cleaner);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}
	}

	/**
	 * 线程清洗对象
	 * 
	 * @param trace
	 *            清洗项目
	 * @param typA
	 *            历史信息和浏览器项目
	 * @see InfoCleanThread
	 */
	public synchronized void cleanItem(CLEANER_TYPE typA, BasePrivacyInfo trace) {
		// Removes one item on a new minimum-priority thread and returns at once. Only
		// HISTORY_CLEANER and BROWSER_CLEANER do anything. The matching cleaner must have been
		// built by prepareCleaners, or the thread fails with NullPointerException, and the item
		// must be a PriHistoryItem or a BrowserItem to match.
		Thread thread = new InfoCleanThread(trace, typA);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	private class InfoCleanThread extends Thread {

		private BasePrivacyInfo info;
		private CLEANER_TYPE type;

		private InfoCleanThread(BasePrivacyInfo info, CLEANER_TYPE type) {
			this.info = info;
			this.type = type;
		}

		@Override
		public void run() {
			// Gives this thread a Looper, which Android requires before a Handler can be created
			// on it without naming a Looper. loop() is never run, so no queued message is handled
			// here.
			Looper.prepare();

			if (type == CLEANER_TYPE.HISTORY_CLEANER) {
				historyCleaner.removeItem((PriHistoryItem) info);
			} else if (type == CLEANER_TYPE.BROWSER_CLEANER) {
				browserCleaner.removeItem((BrowserItem) info);
			}
		}
	}

	/**
	 * Wraps clean() so startClean can run each cleaner off the calling thread; any callback made
	 * from inside clean() runs on this thread.
	 */
	private class CleanerThread extends Thread {
		private AbstractCleaner cleaner = null;

		public CleanerThread(AbstractCleaner cleaner) {
			this.cleaner = cleaner;
		}

		@Override
		public void run() {
			this.cleaner.clean();
		}
	}

	/**
	 * Same as CleanerThread but runs scan(); startScan creates one per cleaner.
	 */
	private class ScanThread extends Thread {
		private AbstractCleaner cleaner = null;

		public ScanThread(AbstractCleaner cleaner) {
			this.cleaner = cleaner;
		}

		@Override
		public void run() {
			this.cleaner.scan();
		}
	}

	/**
	 * 记录扫描到的项
	 * @param type
	 * @param trace
	 */
	private void recordResult(CLEANER_TYPE type, BasePrivacyInfo trace) {
		// Reached only in ALL mode, and does nothing without dataCallback. It builds a
		// ResultEntry, forwards the item to dataCallback, then stores the entry under its tag.
		if (dataCallback == null)
			return;
		try {
			// The entry, named String here, gets a tag per kind; onItemRemoved rebuilds history
			// and browser tags the same way to find the entry again.
			ResultEntry String = new ResultEntry();
			switch (type) {

			case BROWSER_CLEANER: {
				BrowserItem item = (BrowserItem) trace;
				String tag = item.getBrowserName();

				String.type = 6;
				// The browser tag joins the URL and browser name; for example, URL a.com with
				// browser B gives a.com(B). total is the number of records, or stays 0 if
				// getRecords is null.
				String.tag = item.getUrl() + "(" + tag + ")";
				if (item.getRecords() != null) {
					String.total = item.getRecords().size();
				}

				dataCallback.onFindBrowserPrivacyItem(
						CLEANER_TYPE.BROWSER_CLEANER.ordinal(), item.getUrl(),
						item.getTitle(), item.getTime(), item.getBrowserName());
				break;
			}
			case HISTORY_CLEANER: {
				PriHistoryItem info = (PriHistoryItem) trace;

				String tag = info.getTitle() + info.getPath();

				String.type = 1;
				String.total = info.getCount();

				// Only history type 2 gets its own tag, built from title plus path. Type 3 and all
				// other types each share one fixed tag, so HashMap.put keeps only the latest such
				// item: two type-1 items leave one entry holding the second item's total.
				if (info.getHistoryType() == 2) {
					String.tag = tag;
				} else if (info.getHistoryType() == 3) {
					String.tag = "history_clipboard_tag";
				} else {
					String.tag = "history_normal_tag";
				}

				dataCallback.onFindHistoryPrivacyItem(
						CLEANER_TYPE.HISTORY_CLEANER.ordinal(), info.getTitle(), null,
						info.getHistoryType(), info.getPath(), info.getPackageName());

				break;
			}
			case APP_DATA_CLEANER: {
				AppDataItem info = (AppDataItem) trace;

				String tag = info.getAppName();
				String.type = 2;
				String.tag = info.getAppName();
				// Each app counts as one. Apps with the same name share a tag, so the later entry
				// replaces the earlier one.
				String.total = 1;

				dataCallback.onFindAppPrivacyItem(CLEANER_TYPE.APP_DATA_CLEANER
						.ordinal(), info.getPackageName(), info.getDataPath(), true, Long.toString(info.getSize()));
				break;
			}
			case SMS_CLEANER: {
				if (trace instanceof SmsInfo) {
					SmsInfo info = (SmsInfo) trace;

					String.type = 3;
					String.tag = "sms_tag";
					String.total = info.getCount();

					dataCallback.onFindSMSPrimePrivacyData(
							CLEANER_TYPE.SMS_CLEANER.ordinal(), info.getLabel(), info
									.getCount());
				} else if (trace instanceof SmsItem) {
					// SmsItem, like CallLogItem below, sets no tag, so its entry is stored under
					// the HashMap's null key, each such entry replacing the last.
					SmsItem item = (SmsItem) trace;
					dataCallback.onFindSMSPrivacyItem(
							CLEANER_TYPE.SMS_CLEANER.ordinal(), item.getContactName(), item
									.getAddress(), item.getType(), item.getThreadId(), item.getBody(), item
									.getAddress());

				}

				break;
			}
			case CALLLOG_CLEANER: {
				if (trace instanceof CallLogInfo) {
					CallLogInfo info = (CallLogInfo) trace;

					String.type = 4;
					String.tag = "call_tag";
					String.total = info.getCount();

					dataCallback
							.onFindCallPrimePrivacyData(CLEANER_TYPE.CALLLOG_CLEANER
									.ordinal(), info.getLabel(), info.getCount());
				} else if (trace instanceof CallLogItem) {
					CallLogItem item = (CallLogItem) trace;

					dataCallback.onFindCallPrivacyItem(
							CLEANER_TYPE.CALLLOG_CLEANER.ordinal(), item.getName(),
							item.getNumber(), item.getCallType(), item.getDate(), null);
				}

				break;
			}
			default:
				break;
			}

			// Reached only if the cast and the callback above succeed; an exception skips this
			// put, so a failing item leaves no entry. The default case also stores a bare entry
			// under the null key.
			synchronized (results) {
				results.put(String.tag, String);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 数据回调
	 * @param cb IPrivacyDataCallback
	 * @return void
	 */
	public void setDataCallback(IPrivacyDataCallback cb) {
		// A non-null value turns on recordResult, notifyScanStart and checkAllFinished; null turns
		// them off.
		dataCallback = cb;
	}

	/**
	 * 设置浏览器隐私扫描回调
	 * @param cb IBrowserPrivacyCallback
	 */
	public void setBrowserCallback(IBrowserPrivacyCallback cb) {
		browserCallback = cb;
	}

	/**
	 * 设置历史信息扫描回调
	 * @param cb IHistoryPrivacyCallback
	 */
	public void setHistoryCallback(IHistoryPrivacyCallback cb) {
		historyCallback = cb;
	}

	/**
	 * 清洗完成，通知监听者
	 */
	public void notifyListenersFinished() {
		// The null check always passes, because listeners is set at construction and never
		// reassigned. An exception from a listener is not caught, so later listeners are not told
		// and the exception reaches the caller.
		if (listeners != null && listeners.size() > 0) {
			// 遍历监听者
			for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
				CleanerListener listener = (CleanerListener) iterator.next();
				listener.notifyFinished();
			}
		}
	}

  
  
  
 
	/**
	 * 返回清洗器
	 * @param type AbstractCleaner.CLEANER_TYPE
	 * @return AbstractCleaner
	 */
	public AbstractCleaner getCleaner(AbstractCleaner.CLEANER_TYPE type) {
		// Returns the cleaner the most recent prepareCleaners built for that type, or null if none
		// was built; ALL and any other type give null.
		if (type == AbstractCleaner.CLEANER_TYPE.APP_DATA_CLEANER) {
			return appDataCleaner;
		}
		if (type == AbstractCleaner.CLEANER_TYPE.HISTORY_CLEANER) {
			return historyCleaner;
		}
		if (type == AbstractCleaner.CLEANER_TYPE.SMS_CLEANER) {
			return smsCleaner;
		}
		if (type == AbstractCleaner.CLEANER_TYPE.CALLLOG_CLEANER) {
			return callLogCleaner;
		}
		if (type == AbstractCleaner.CLEANER_TYPE.BROWSER_CLEANER) {
			return browserCleaner;
		}
		return null;
	}

/**
	 * 通知扫描开始，只通知一次
	 * @param type CLEANER_TYPE
	 * @return void
	 */
	private synchronized void notifyScanStart(CLEANER_TYPE type) {
		// Synchronized so two cleaners starting together cannot both send onStartScan. If
		// onStartScan throws, scanStarted stays false and the next onStart tries again.
		if (dataCallback == null) {
			return;
		}
		try{
			if (scanStarted == false) {
				dataCallback.onStartScan(0);
				scanStarted = true;
			}
		}catch(Exception e){
			
		}
	}

	/**
	 * 设置应用数据扫描回调
	 * @param cb
	 */
	public void setAppCallback(IAppPrivacyCallback cb) {
		appCallback = cb;
	}

	public void setSmsCallback(ISMSPrivacyCallback cb) {
		smsCallback = cb;
	}

	/**
	 * 设置当前监听通话记录
	 * @param cb
	 *            通话记录观察者
	 * @return void
	 */
	public void setCallLogCallback(ICallPrivacyCallback cb) {
		callLogCallback = cb;
	}

	@Override
	public void onFinish(CLEANER_TYPE typA) {
		// Counts down once per report, balancing the increment in addCleaner.
		cleanerCount--;
		{
			synchronized (itemsByType) {
				// Routing is by the stored mode, while typA is the reporting cleaner's own type.
				// In ALL mode, checkAllFinished marks typA and may send the overall finish event.
				switch (type) {

				case ALL:
					checkAllFinished(typA);
					break;
				case BROWSER_CLEANER:
					notifyBrowserFinished(typA);
					break;
				case HISTORY_CLEANER:
					notifyHistoryFinished(typA);
					break;
				case APP_DATA_CLEANER:
					notifyAppFinished(typA);
					break;
				case SMS_CLEANER:
					notifySmsFinished(typA);
					break;
				case CALLLOG_CLEANER:
					notifyCallLogFinished(typA);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 添加清洗器，并为其设置回调和配置
	 * @param cleaner
	 * @return void
	 */
	public synchronized void addCleaner(AbstractCleaner cleaner) {
		// The cleaner must not be null, because setCallback on it would throw. It then reports to
		// this manager and gets the current options, which are null unless initialize ran with the
		// feature switch on.
		cleanerCount++;
		cleaner.setCallback(this);
		cleaner.setOptions(options);
		cleaners.add(cleaner);
	}

	/**
	 * 通知历史信息扫描结果
	 * @param type
	 * @param trace
	 */
	private void notifyHistoryItem(CLEANER_TYPE type, BasePrivacyInfo trace) {
		if (historyCallback == null)
			return;
		try {

			// Anything that is not a PriHistoryItem fails the cast and is dropped silently by the
			// catch; the second argument is always null.
			PriHistoryItem info = (PriHistoryItem) trace;
			historyCallback.onFindPrivacyDataItem(CLEANER_TYPE.HISTORY_CLEANER.ordinal(), info
					.getTitle(), null, info.getHistoryType(), info.getPath(), info.getPackageName());
		} catch (Exception ex) {
		}
	}

	private void notifySmsItem(CLEANER_TYPE type, BasePrivacyInfo trace) {
		if (smsCallback == null)
			return;
		try {
			if (trace instanceof SmsInfo) {
				SmsInfo info = (SmsInfo) trace;
				// The aggregate SMS report passes 0 where a label would go, while the call-log
				// path passes getLabel.
				smsCallback.onFindPrimePrivacyData(CLEANER_TYPE.SMS_CLEANER
						.ordinal(), 0, info.getCount());
			} else if (trace instanceof SmsItem) {
				SmsItem item = (SmsItem) trace;
				// The date text is parsed with the pattern yyyy-MM-dd HH:mm:ss, in the default
				// time zone, into epoch milliseconds. Text that does not match throws
				// ParseException, which the catch swallows, so that item is not reported.
				smsCallback.onFindPrivacyItem(CLEANER_TYPE.SMS_CLEANER
						.ordinal(), item.getId(), item.getAddress(), item.getBody(), new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss").parse(item.getDate()).getTime(), item.getContactName(), item.getType());
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void onStart(CLEANER_TYPE type) {
		synchronized (itemsByType) {
			// Only the first onStart for a type since startScan adds its list and goes on to
			// notify; later calls return here silently. The notification below runs outside the
			// lock.
			if (itemsByType.containsKey(type)) {
				return;
			}

			itemsByType.put(type, new ArrayList());
		}

		switch (this.type) {

		case ALL:
			notifyScanStart(type);
			break;
		case BROWSER_CLEANER:
			onBrowserStart(type);
			break;
		case HISTORY_CLEANER:
			onHistoryStart(type);
			break;
		case APP_DATA_CLEANER:
			onAppDataStart(type);
			break;
		case SMS_CLEANER:
			onSmsStart(type);
			break;
		case CALLLOG_CLEANER:
			onCallLogStart(type);
			break;
		default:
			break;
		}
	}


	/**
	 * 启动后台任务
	 */
	public void startBackgroundTask() {
		// Each call starts a new ResultDumpThread bound to this manager; nothing here stops it or
		// waits for it.
		new ResultDumpThread(this).start();
	}

	/**
	 * 应用数据扫描回调
	 * @param type
	 * @param trace
	 */
	private void notifyAppItem(CLEANER_TYPE type, BasePrivacyInfo trace) {
		if (appCallback == null)
			return;
		try {

			// Size is sent as decimal text and the fourth argument is always true; exceptions,
			// including a failed cast, are swallowed.
			AppDataItem info = (AppDataItem) trace;

			appCallback.onFindPrivacyDataItem(
					CLEANER_TYPE.APP_DATA_CLEANER.ordinal(), info.getPackageName(), info
							.getDataPath(), true, String.valueOf(info.getSize()));
		} catch (Exception ex) {
		}
	}

	@Override
	public void onItemRemoved(CLEANER_TYPE type, BasePrivacyInfo trace) {
		synchronized (itemsByType) {
			if (itemsByType.containsKey(type)) {
				ArrayList list = (ArrayList) itemsByType.get(type);
				// ArrayList.remove uses equals and drops only the first match; if the type never
				// started, nothing is removed.
				list.remove(trace);
			}
		}

		// 同步更新 results 中对应的记录
		synchronized (results) {
			if (trace instanceof PriHistoryItem) {
				PriHistoryItem item = (PriHistoryItem) trace;
				ResultEntry entry;
				// Must mirror recordResult's tags: history type 2 uses its own title plus path
				// entry, type 3 the clipboard entry, every other type the normal one.
				if (item.getHistoryType() == 2) {
					entry = (ResultEntry) results.get(item.getTitle() + item.getPath());
				} else if (item.getHistoryType() == 3) {
					entry = (ResultEntry) results.get("history_clipboard_tag");
				} else {
					entry = (ResultEntry) results.get("history_normal_tag");
				}

				if (entry != null) {
					// A removed history item marks its entry done, with count set to its total.
					entry.completed = true;
					entry.count = entry.total;
					entry.state = 0;
				}
			} else if (trace instanceof BrowserItem) {
				// Found through the same URL(browser) tag recordResult built; count becomes 1
				// whatever the total is.
				BrowserItem item = (BrowserItem) trace;
				ResultEntry entry = (ResultEntry) results.get(item.getUrl() + "("
						+ item.getBrowserName() + ")");
				if (entry != null) {
					entry.completed = true;
					entry.state = 0;
					entry.count = 1;
				}
			}
		}
	}

	public synchronized int getTotalSize() {
		// Sums getTotalSize over the registered cleaners as an int, so a total past
		// Integer.MAX_VALUE wraps around.
		int totalRemaining = 0;
		for (Iterator iterator = cleaners.iterator(); iterator.hasNext();) {
			AbstractCleaner cleaner = (AbstractCleaner) iterator.next();
			totalRemaining += cleaner.getTotalSize();
		}
		return totalRemaining;
	}

	private void notifyBrowserItem(CLEANER_TYPE type, BasePrivacyInfo trace) {
		if (browserCallback == null)
			return;
		try {
			// Forwards the URL, title, time and browser name; a failed cast or an observer
			// exception is swallowed.
			BrowserItem info = (BrowserItem) trace;

			browserCallback.onFindPrivacyDataItem(
					CLEANER_TYPE.BROWSER_CLEANER.ordinal(), info.getUrl(), info
							.getTitle(), info.getTime(), info.getBrowserName());
		} catch (Exception e) {
		}
	}

	@Override
	public void onItemFound(CLEANER_TYPE type, BasePrivacyInfo trace) {
		// A null type or item is ignored. An item is kept in itemsByType only if its type's
		// onStart already ran since startScan, but it is forwarded below either way.
		if (type == null || trace == null) {
			return;
		}
		synchronized (itemsByType) {
			if (itemsByType.containsKey(type)) {
				if (trace != null) {
					ArrayList itemsList = (ArrayList) itemsByType.get(type);
					itemsList.add(trace);
				}
			}
		}

		// Routes on the stored mode: ALL summarises the item into results through recordResult,
		// and each single mode goes to that type's own observer.
		switch (this.type) {

		case ALL:
			recordResult(type, trace);
			break;
		case BROWSER_CLEANER:
			notifyBrowserItem(type, trace);
			break;
		case HISTORY_CLEANER:
			notifyHistoryItem(type, trace);
			break;
		case APP_DATA_CLEANER:
			notifyAppItem(type, trace);
			break;
		case SMS_CLEANER:
			notifySmsItem(type, trace);
			break;
		case CALLLOG_CLEANER:
			dispatchCallLog(type, trace);
			break;
		default:
			break;
		}
	}

	@Override
	public void onProgress(CLEANER_TYPE type) {
	}

	@Override
	public void addListener(CleanerListener listener) {
		// Nulls and listeners equal to one already held are ignored, so each listener is told at
		// most once per notifyListenersFinished.
		if (listener == null || listeners.contains(listener)) {
			return;
		}
		listeners.add(listener);
	}

	/**
	 * Passing -2 for any int argument leaves that field as it is; for visible and compeleted, 1
	 * means true and any other value means false. Example: updateResult(tag, -2, 1, 5, -2) sets
	 * completed to true and count to 5 and keeps visible and state. A tag with no entry is
	 * ignored.
	 */
	public void updateResult(Object tag, int visible, int compeleted,
			int count, int state) {
		synchronized (results) {
			ResultEntry entry = (ResultEntry) results.get(tag);
			if (entry != null) {
				if (count != -2)
					entry.count = count;
				if (visible != -2)
					entry.visible = visible == 1;
				if (compeleted != -2)
					entry.completed = compeleted == 1;
				if (state != -2)
					entry.state = state;
			}

		}
	}

/**
	 * 清洗暂停回调
	 * @param type CLEANER_TYPE
	 * @return void
	 */
	@Override
	public void onPause(CLEANER_TYPE type) {
		synchronized (itemsByType) {
		}
	}

	private void onBrowserStart(CLEANER_TYPE type) {

	}
	private void onHistoryStart(CLEANER_TYPE type) {

	}

	private void onAppDataStart(CLEANER_TYPE type) {

	}
	private void onSmsStart(CLEANER_TYPE type) {

	}

	private void onCallLogStart(CLEANER_TYPE type) {

	}

	/*
	 * 扫描模式接口
	 */
	/**
	 * 扫描对象
	 */
	public interface ScanCallback {
		void onStart();

		void onItemsFound(ArrayList items, int count);

		void onFinish();
	}
	
	
}
