/*
 * Static helpers that read a string parameter from an Intent, checking its extras first and then
 * the query of its data URI.
 */
package com.miui.optimizecenter.common;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class IntentUtil {
  public static final IntentUtil instance = new IntentUtil();

  private IntentUtil() {
  }

  // Reads the value from the extras, falling back to the data URI's query parameter
  public static final String getExtraOrData(Intent intent, String key) {
    if (intent != null && !TextUtils.isEmpty(key)) {
      String data = intent.getStringExtra(key);
      if (TextUtils.isEmpty(data)) {
        data = getQueryParam(intent, key);
      }
      if (TextUtils.isEmpty(data)) {
        // A missing intent, key or value yields the literal "unknow" instead of null, unlike
        // getQueryParam.
        return "unknow";
      }

      return data;
    } else {
      return "unknow";
    }
  }

  public static final String getQueryParam(Intent intent, String key) {
    if (intent != null && !TextUtils.isEmpty(key)) {
      Uri uri = intent.getData();
      return uri != null ? uri.getQueryParameter(key) : null;
    } else {
      return null;
    }
  }
}
