/*
 * Subclasses the single-ad loader and adds a static helper that opens the application's
 * deep_clean_config preferences and returns a fresh editor. Changes persist only after the caller
 * applies or commits them.
 */
package com.miui.optimizecenter.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.miui.optimizecenter.Application;

public class SelmeVioAdLoader extends BaseSingleAdLoader {

    protected SelmeVioAdLoader() {
        super(null, null);
    }

    public static SharedPreferences.Editor getConfigEditor() {
        SharedPreferences sp = Application.getInstance().getSharedPreferences("deep_clean_config", Context.MODE_PRIVATE);
        return sp.edit();
    }

}
