/*
 * For each start intent, on the IntentService worker thread, syncs the cleaner whitelist with a
 * remote endpoint. It sends the locally stored whitelist version as Base64-encoded JSON in a
 * request header. If the response has no "code" field, it saves the returned version and applies
 * each item through CloudWhiteListManager. Status 1 inserts the path and status 0 deletes it,
 * using list id 2 for empty_folder items and 1 for cache items. Nothing happens when Preferences
 * disallows network access or the response is empty.
 */
package com.miui.optimizecenter;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.miui.optimizecenter.util.NetUtil;
import com.miui.optimizecenter.whitelist.CloudWhiteListManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudDataUpdateService extends IntentService {

    private static final String TAG = CloudDataUpdateService.class
            .getSimpleName();

    public CloudDataUpdateService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        updateCleanerWhiteList();
    }

    private void updateCleanerWhiteList() {
        // do not connect network now
        if (!Preferences.isConnectNetworkAlow())
            return;
        final long dataVersion = Preferences.getCloudWhiteListVersion(this);
        JSONObject param = new JSONObject();
        try {
            param.put("ver", dataVersion);
            param.put("isDiff", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<String, String>();
        // The JSON goes in the "param" header, not the request body, encoded as Base64 text.
        String b64Param = Base64.encodeToString(param.toString().getBytes(),
                Base64.DEFAULT);
        headers.put("param", b64Param);

        String response = NetUtil.post(headers,
                "https://cleaner-api.example/trashCleaner/whiteList");
        // A null or empty response ends the update and leaves the stored version unchanged.
        if (TextUtils.isEmpty(response))
            return;
        JSONObject result;
        try {
            result = new JSONObject(response);
            // Any response that carries "code" is skipped as a whole, so neither the version nor
            // the list changes.
            if (!result.has("code")) {
                // optLong returns 0 when "version" is missing or not numeric, and that 0 is then
                // stored.
                final long curWhiteVer = result.optLong("version");
                Preferences.setCloudWhiteListVersion(this, curWhiteVer);
                JSONArray itemsList = result.optJSONArray("items");
                CloudWhiteListManager mgr = new CloudWhiteListManager(
                        getApplicationContext());
                // A missing "items" array gives a size of 0, so only the version is updated.
                int size = itemsList == null ? 0 : itemsList.length();
                for (int i = 0; i < size; i++) {
                    JSONObject item = itemsList.optJSONObject(i);
                    if (item == null)
                        continue;
                    String path = item.optString("path");
                    String type = item.optString("type");
                    // optInt returns 0 when "status" is absent, so such an item takes the delete
                    // branch. Any status other than 0 or 1 is ignored.
                    int status = item.optInt("status");
                    // Items whose type is neither empty_folder nor cache fall through both
                    // branches and are skipped.
                    if (TextUtils.equals(type, "empty_folder")) {
                        if (status == 1) {
                            mgr.insertToWhiteList(2, path);
                        } else if (status == 0) {
                            mgr.deleteFromWhiteList(2, path);
                        }
                    }
                    else if (TextUtils.equals(type, "cache")) {
                        if (status == 1) {
                            mgr.insertToWhiteList(1, path);
                        } else if (status == 0) {
                            mgr.deleteFromWhiteList(1, path);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, when the response is not valid JSON,
            // because the opt calls return defaults instead of throwing.
            e.printStackTrace();
        }

    }

}
