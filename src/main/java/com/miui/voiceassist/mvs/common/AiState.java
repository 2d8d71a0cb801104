/*
 * Holds the integer aiState read from JSON; if the key is missing or not an integer, the error is
 * logged and the value stays -1.
 */
package com.miui.voiceassist.mvs.common;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AiState {
    final int aiState;

    public AiState(JSONObject json) {
        int aiState = -1;
        try {
            aiState = json.getInt("aiState");
        } catch (JSONException e) {
            Log.e("MvsAiState", e.toString(), e);
        }
        this.aiState = aiState;
    }

    public int getAiState() {
        return aiState;
    }
}
