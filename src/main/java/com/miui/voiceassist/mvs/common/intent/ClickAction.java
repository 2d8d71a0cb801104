/*
 * Reads a click action from JSON with opt lookups, so a missing key gives an empty string or zero
 * instead of throwing. Nested prompt texts are read the same way, and a missing prompts object is
 * allowed.
 */
package com.miui.voiceassist.mvs.common.intent;

import org.json.JSONObject;

public class ClickAction implements ActionItem {
    final String clickId;
    final String intentType;
    final String intentUri;
    final String packageName;
    final int minVersion;
    final String intentPermission;
    final String clickParam;
    final Prompts prompts;
    private String appType = "app";

    public ClickAction(JSONObject json) {
        clickId = json.optString("clickId");
        intentType = json.optString("intentType");
        intentUri = json.optString("intentUri");
        packageName = json.optString("packageName");
        minVersion = json.optInt("minVersion");
        intentPermission = json.optString("intentPermission");
        // If clickParam is absent, the value of the clidkParam key is used. If both are absent,
        // the result is an empty string.
        clickParam = json.optString("clickParam", json.optString("clidkParam"));
        // optJSONObject gives null when prompts is absent or not an object, and Prompts then sets
        // all three texts to empty strings.
        prompts = new Prompts(json.optJSONObject("prompts"));
    }

    public static class Prompts implements ActionItem {
        final String versionTooOld;
        final String apkNotFound;
        final String unknownError;

        public Prompts(JSONObject json) {
            versionTooOld = (json == null) ? "" : json.optString("err_version_too_old");
            apkNotFound = (json == null) ? "" : json.optString("err_apk_not_found");
            unknownError = (json == null) ? "" : json.optString("err_unknown");
        }
    }
}
