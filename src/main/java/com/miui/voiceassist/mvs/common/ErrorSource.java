/*
 * Declares getErrCode and toJson, but each body throws a NullPointerException.
 */
package com.miui.voiceassist.mvs.common;

import org.json.JSONObject;

public class ErrorSource {
    public int getErrCode() {
        throw null;
    }

    public JSONObject toJson() {
        throw null;
    }
}
