/*
 * Holds an error code and message parsed from JSON, and toJson writes them back under the same two
 * keys.
 */
package com.miui.voiceassist.mvs.common;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MvsError {
    final int errCode;
    final String errStr;

    public MvsError(JSONObject json) {
        // These defaults stay when parsing fails. If errCode is missing, both stay as 1 and the
        // no-error text. If only errStr is missing, the parsed code is kept with the default text.
        int errCode = 1;
        String errStr = "There is no error.";
        try {
            errCode = json.getInt("errCode");
            errStr = json.getString("errStr");
        } catch (JSONException e) {
            Log.e("MvsError", e.toString(), e);
        }
        this.errCode = errCode;
        this.errStr = errStr;
    }

    public int getErrCode() {
        return errCode;
    }


    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("errCode", errCode);
            json.put("errStr", errStr);
        } catch (JSONException e) {
            Log.e("MvsError", e.toString(), e);
        }
        return json;
    }
}
