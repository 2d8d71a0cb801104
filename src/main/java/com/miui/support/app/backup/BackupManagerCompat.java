/*
 * Asks miui.app.backup.BackupManager, found by class name through reflection, whether its service
 * is idle, using the instance from getBackupManager(context). Any failure yields false.
 */
package com.miui.support.app.backup;

import android.content.Context;

import com.miui.optimizecenter.util.ReflectUtil;

public class BackupManagerCompat {
	public static boolean isServiceIdle(Context context) {
		boolean result = false;
		try {
			Class<?> backupManagerClass;
			backupManagerClass = Class.forName("miui.app.backup.BackupManager");

			Class<?>[] paramTypes = new Class[] { Context.class };
			Object backupManagerRet = ReflectUtil.callStaticObjectMethod(backupManagerClass, "getBackupManager",
					paramTypes, context);
			// Unboxing a null return throws, which the catch turns into false.
			result = (Boolean) ReflectUtil.callObjectMethod(backupManagerRet, "isServiceIdle", null);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
