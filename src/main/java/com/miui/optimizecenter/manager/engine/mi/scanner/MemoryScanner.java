/*
 * Runs a memory scan through a remote memory-check service and reports its progress and results to
 * the scan listener under scan type 32. startScan binds the service and blocks for up to three
 * seconds for its binder, then passes in a callback stub. The remote side then calls onStartScan,
 * the per-item callbacks and onFinishScan. The per-item callbacks return mIsCanceled to the
 * service and may end the scan locally with null results. onFinishScan converts results to the
 * app's own model, skips this app's package and releases the service binding.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.miui.optimizecenter.manager.BinderManager;
import com.miui.securitycenter.memory.IMemoryCheck;
import com.miui.securitycenter.memory.IMemoryScanCallback;
import com.miui.securitycenter.memory.MemoryModel;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MemoryScanner extends AbsScanner {
	private static final String MEMORY_SERVICE_ACTION = "miui.intent.action.MEMORY_CHECK_SERVICE";
	private static final String MEMORY_SERVICE_PACKAGE = "com.miui.securitycenter";
	private IMemoryCheck mMemoryCheck;
	private String mSelfPackageName;
	public MemoryScanner(Context context, ScanListener listener) {
		super(context, listener);
		mSelfPackageName = context.getPackageName();
	}
	private void init() {
		// A count of one lets init block until the bind callback has stored the binder.
		final CountDownLatch countDownLatch = new CountDownLatch(1);
		BinderManager.BindServiceCallback bindServiceCallback = new BinderManager.BindServiceCallback() {

			public boolean onGetBinder(IBinder binder) {
				mMemoryCheck = IMemoryCheck.Stub.asInterface(binder);
				countDownLatch.countDown();
				return false;
			}
		};
		BinderManager.getInstance(getContext()).getService(
				MEMORY_SERVICE_ACTION, MEMORY_SERVICE_PACKAGE,
				bindServiceCallback);
		try {
			// A timeout or an interrupt ends the wait in the same way; if no binder arrived,
			// mMemoryCheck can be null and startScan then starts nothing.
			countDownLatch.await(3000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * init runs on every call, so each scan binds the service again after onFinishScan has
	 * released it.
	 */
	public void startScan() {
		init();
		try {
			if (mMemoryCheck != null) {
				mMemoryCheck.startScan(new MyMemoryCheckCallBack());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private class MyMemoryCheckCallBack extends IMemoryScanCallback.Stub {
		/**
		 * This fallback of 4 stays in place if the service package's info cannot be read.
		 */
		int scversion = 4;

		public void onStartScan() {
			try {
	            // The installed service's versionCode decides in onScanItem whether a cancel
	            // finishes the scan here.
	            PackageInfo info = getContext().getPackageManager().getPackageInfo(MEMORY_SERVICE_PACKAGE, 0);
	            scversion = info.versionCode;
	        }catch (Exception e){
	            scversion = 4;
	        }
			if (mScanListener != null) {
				mScanListener.onTypeScanStarted(32);
			}
		}

		/**
		 * When cancelled, the scan is finished locally with no results, which reports
		 * type-finished and releases the binding before the flag is returned.
		 */
		public boolean onFindItem() {
			if (mIsCanceled) {
				try {
					onFinishScan(null);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			return mIsCanceled;
		}

		public boolean onScanItem(String packageName) {
			if (!mIsCanceled && mScanListener != null) {
				mScanListener.onScan(32,
						packageName);
			}
			// The local finish happens only for versionCode below 5. With 4 or the fallback it
			// finishes here; with 5 or more it does not.
			if (mIsCanceled)
			    if (scversion < 5) {
				try {
					onFinishScan(null);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			return mIsCanceled;
		}

		public void onFinishScan(List<MemoryModel> results)
				throws RemoteException {
			Iterator<MemoryModel> it;
			// Null or empty results still reach the type-finished report and the release below.
			if (results != null && results.size() > 0) {
				it = results.iterator();
				while (it.hasNext()) {
					MemoryModel memoryModel = it.next();
					// A cancel during delivery stops the remaining items but still reports
					// finished.
					if (mIsCanceled) {
						break;
					}
					// The scanning app's own process is never reported.
					if (mSelfPackageName.equals(memoryModel.getPackageName())) {
						continue;
					}
					com.miui.optimizecenter.manager.models.MemoryModel model = new com.miui.optimizecenter.manager.models.MemoryModel();
					model.setScanType(32);
					model.setPackageName(memoryModel.getPackageName());
					// The package name also serves as the item's path.
					model.setPath(model.getPackageName());
					model.setName(memoryModel.getAppName());
					model.setSize((long) (memoryModel.getMemorySize()));
					model.setLockState(memoryModel.getLockState());
					if (mScanListener != null) {
						mScanListener.onTargetScan(
								32, memoryModel.getAppName(), model);
					}
				}
			}

			if (mScanListener != null) {
				mScanListener.onTypeScanFinished(32);
			}
			// Releasing here pairs with the bind in init; a later startScan binds again.
			BinderManager
					.getInstance(getContext())
					.releaseService(
							MEMORY_SERVICE_ACTION);
		}

	};
}
