/*
 * Debug logger that acts only when DebugConfig.enabled is set. It writes messages to Logcat under
 * the NetLog tag and appends them to a text file on external storage named from
 * DebugConfig.fileTag. log() forwards to logError(), which does both.
 */
package com.ixvatra.security.update.download;

import android.os.Environment;
import android.util.Log;

import com.ixvatra.security.util.DebugConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Logger
{
	private static Logger instance = null;
	private Logger()
	{
	}
	
	public static Logger getInstance()
	{
		// A lazily created singleton with no locking.
		if(instance == null)
		{
			instance = new Logger();
		}
		
		return instance;
	}
	/**
	 *  writeMsg to the Sd card
	 * @param msg
	 * the message writed
	 */
	private void writeToFile(String msg) {
		if(! DebugConfig.enabled) {
			return;
		}
		// Each message becomes one CRLF-terminated line in the file.
		msg += "\r\n";
		
		String path = Environment.getExternalStorageDirectory() + "/auto_up_" + DebugConfig.fileTag + ".txt";
		File file = new File(path);
		FileOutputStream out = null;
		
		try
		{
			// Opens in append mode so earlier lines are kept. If opening fails, the message exists
			// only in Logcat.
			out = new FileOutputStream(file,true);
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		if(out == null) {
			return;
		}
		
		try
		{
			out.write(msg.getBytes());
			out.flush();
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			try
			{
				out.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 *  output the msg to the log and the Sd card
	 * @param msg
	 * the output msg
	 */
	public void logError(String msg) {
		if(! DebugConfig.enabled) {
			return;
		}
		
	      Log.e("NetLog",msg);
	      writeToFile(msg);
	    }
    
    public void log(String msg)
    {
    	if(! DebugConfig.enabled) {
			return;
		}
         
         logError(msg);
    }
}
