/*
 * Routes the engine's logging calls to AppLog: d to debug, x to trace, fd to debugToFile, and
 * version-info lines to TipLookup.writeVerInfoLog.
 */
package com.alterel.junk.engine;

import com.alterel.common.TipLookup;
import com.alterel.util.AppLog;
import com.tordatia.junk.intro.ILog;

final class LogAdapter implements ILog
{
	@Override
	public void d(String caller, String log)
	{
		AppLog.debug(caller, log);
	}

	@Override
	public void x(String caller, String log)
	{
		AppLog.trace(caller, log);
	}

	@Override
	public void fd(String caller, String log)
	{
		AppLog.debugToFile(caller, log);
	}

	@Override
	public void WriteVerInfoLog(String log)
	{
        TipLookup.writeVerInfoLog(log);
	}
}
