package com.miui.optimizecenter.config;

import android.content.Context;

public class NewsConfiguration {
	
	/**
	 * @param context
	 * @return always true
	 */
    public static boolean isControlled(Context context) {
          // Because this is constant, callers' isOpen checks never filter anything out.
          return true;
    }
}
