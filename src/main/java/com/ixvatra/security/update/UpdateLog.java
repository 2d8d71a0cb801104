/*
 * Update logging that works only in debug builds: each method does nothing unless
 * DebugConfig.DEBUG is set. log writes to logcat and appends to a per-session file, while logError
 * writes to logcat only.
 */
package com.ixvatra.security.update;

import android.os.Environment;
import android.util.Log;

import com.ixvatra.security.util.DebugConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UpdateLog {

	private static UpdateLog instance;
	long sessionId = 0;

	private UpdateLog() {

		sessionId = DebugConfig.SESSION_ID;
	}

	public static UpdateLog getInstance() {
		if (instance == null) {
			instance = new UpdateLog();
		}

		return instance;

	}

	private void writeToFile(String log) {
		if(!DebugConfig.DEBUG)
			return;
		
		String str = log + "\r\n";
		// Uses one file per session id on external storage; each call opens it in append mode,
		// writes one CRLF-terminated line and closes it.
		String path = Environment.getExternalStorageDirectory() + "/"
				+ "auto_up_" + sessionId + ".txt";
		File file = new File(path);

		FileOutputStream fos = null;
		try {

			fos = new FileOutputStream(file, true);

		} catch (FileNotFoundException e) {

			e.printStackTrace();
		}

		// The file could not be opened, so the line is dropped.
		if (fos == null)
			return;

		try {
			
			fos.write(str.getBytes());
			
			fos.flush();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void logError(String log) {
		
		if(!DebugConfig.DEBUG)
			return;
		
		Log.e("update_apk", log);
	}

	public void log(String log) {

		if(!DebugConfig.DEBUG)
			return;
		
		Log.e("trickylog", log);
		writeToFile(log);
	}
}
