/*
 * Routes the engine's log calls to AppLogger (d to debug, fd to the second debug method, x to
 * info) and sends version-info lines to CacheHelper.ignore.
 */
package com.alterel.junk.engine;

import com.alterel.common.CacheHelper;
import com.alterel.util.AppLogger;
import com.tordatia.junk.intro.ILog;

class JunkLogger implements ILog {

	@Override
	public void d(final String tag, final String msg) {
		AppLogger.logDebug(tag, msg);
	}

	@Override
	public void fd(final String tag, final String msg) {
		AppLogger.logDebugSecond(tag, msg);
	}

	@Override
	public void x(final String tag, final String msg) {
		AppLogger.logInfo(tag, msg);
	}

	@Override
	public void WriteVerInfoLog(String log) {
		CacheHelper.ignore(log);
	}
}
