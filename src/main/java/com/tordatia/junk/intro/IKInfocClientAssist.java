/*
 * Reporting client: data rows are sent under a table name, either directly, forced, or with a
 * probability control plus a force flag. Activity can be reported for an Activity, a Service or a
 * plain name.
 */
package com.tordatia.junk.intro;

import android.app.Activity;
import android.app.Service;
import android.os.Bundle;

public abstract interface IKInfocClientAssist
{
	public abstract void forceReportData(String tableName, String data);
	public abstract void reportActive(Activity activity);
	public abstract void reportActive(Activity activity, Bundle extras);
	public abstract void reportActive(Activity activity, boolean force);
	/**
	 * Only the Service overload takes an INRDCallback, which receives a next report time as a
	 * long.
	 */
	public abstract void reportActive(Service service, INRDCallback callback);
	public abstract void reportActive(String name, Bundle extras);
	public abstract void reportData(String tableName, String data);
	public abstract void reportDataWithProbabilityCtrl(String tableName, String data, boolean force);
}
