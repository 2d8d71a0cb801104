/*
 * Implements every CleanListener callback as an empty method, so subclasses override only the
 * events they need and ignore the rest.
 */
package com.miui.optimizecenter.manager.clean;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.List;

public class BaseCleanListener implements CleanListener {

	@Override
	public void onCleanStart() {
		
	}

	@Override
	public void onCleanProgressUpdata(int current, int total) {
		
	}

	@Override
	public void onItemCleaned(BaseAppUselessModel item) {
		
	}

	@Override
	public void onCleanFinished(List<BaseAppUselessModel> items) {
		
	}

	/**
	 * Per-file reports go nowhere unless a subclass overrides this.
	 */
	@Override
	public void onFileCleaned(String filePath, long fileSize, int fileType) {
		
	}

}
