/*
 * Serves one action through ContentProvider.call, while the insert, query, update, delete and type
 * methods return empty values. A call is handled only when the caller's first package is
 * com.xiaomi.aicr and the caller holds the READ_AIACTION permission. For method execute_action,
 * executeAction checks the bundle and starts the miui.intent.action.GARBAGE_SELMEVIO activity. The
 * resulting status is returned as JSON under target_out. When the request bundle is present, the
 * status is also posted back to the callback URI named in that bundle.
 */
package com.miui.alterel.aiaction;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.util.Log;

import com.miui.optimizecenter.selmevio.SelmeVioActivity;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlteRelAiActionProvider extends ContentProvider {
    /**
     * Set in onCreate. call uses it for the permission check and to start the activity, and
     * returns null while it is unset.
     */
    private Context context;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        this.context = getContext();

        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle bundle) {
        Log.d("AIActionProvider", "action call enter");
        Context context = this.context;
        if (context == null) {
            Log.e("AIActionProvider", "Context is null.");
            return null;
        } else if (!checkCallerPermission(context)) {
            Log.e("AIActionProvider", "error: checkPermissions failed");
            return null;
        } else {
            // Any method other than execute_action keeps -1, yet still gets a reply and a
            // callback.
            int status = -1;
            if ("execute_action".equals(method)) {
                status = executeAction(bundle);
            }
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("status", status);
                jSONObject.put("target_code", 0);
            } catch (JSONException e) {
                Log.e("AIActionProvider", "Error occurred while setting default values: " + e.getMessage());
            }
            Bundle reply = new Bundle();
            reply.putString("target_out", jSONObject.toString());

            // The status reaches the caller both in this reply and through sendResult.
            if (bundle != null) {
                sendResult(this.context, bundle, status);
            }
            return reply;
        }
    }

    /**
     * Status codes are -404 for a null bundle or a missing type or in value, and -3 for any other
     * action type. It is -10 when SelmeVioActivity is already on top, and 0 once the activity
     * start has been requested. The in value is only checked for presence.
     */
    private int executeAction(Bundle bundle) {
        if (bundle != null) {

            String type = bundle.getString("type");
            String in = bundle.getString("in");

            if (type == null || in == null) {
                return -404;
            }
            if (!"urn:aiot-spec-v3:com.mi.phones:action:[com.miui.alterel/alterel/jumpdeepclean]:0:1.0".equals(type)) {
                return -3;
            }

            if (isSelmeVioTop()) {
                return -10;
            }
            Intent intent = new Intent("miui.intent.action.GARBAGE_SELMEVIO");
            intent.putExtra("enter_homepage_way", "xiaoai");
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity
            // context such as a provider.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
            return 0;
        }
        return -404;
    }

    private boolean isSelmeVioTop() {
        // Only the most recent task is inspected. An empty list or a null top activity counts as
        // not on top.
        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) this.context.getSystemService("activity")).getRunningTasks(1);
        if (!runningTasks.isEmpty()) {
            ComponentName componentName = runningTasks.get(0).topActivity;
            if (componentName == null) {
                return false;
            }
            return SelmeVioActivity.class.getName().equals(componentName.getClassName());
        }
        return false;
    }


    private boolean checkCallerPermission(Context context) {
        String callerPackage = null;
        if (context == null) {
            return false;
        }
        int callingUid = Binder.getCallingUid();
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            // A UID may map to several packages; only the first one returned is compared.
            String[] packagesForUid = packageManager.getPackagesForUid(callingUid);
            if (packagesForUid != null && packagesForUid.length > 0) {
                callerPackage = packagesForUid[0];
            }
            // Both the package name and the permission grant are required.
            return "com.xiaomi.aicr".equals(callerPackage) && context.checkCallingPermission("hyperos.permission.READ_AIACTION") == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    private void sendResult(Context context, Bundle bundle, int status) {

        if (bundle == null || bundle.isEmpty()) {
            Log.e("AIActionProvider", "inputBundle is null or empty, returning without processing.");
            return;
        }
        // Logs every key and value of the request before building the callback.
        Iterator<String> it = bundle.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            Log.d("AIActionProvider", "call: log_lcf key:" + key + ":" + (bundle.get(key) != null ? bundle.get(key).toString() : null));
        }

        // A missing request id is sent back as a null target_response_id, while a missing callback
        // URI stops the callback entirely.
        String requestId = bundle.getString("action_request_id");
        String callbackUri = bundle.getString("action_callback_uri");
        if (callbackUri == null) {
            Log.e("AIActionProvider", "callback uri is null, returning without processing.");
            return;
        }

        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("status", status);
            String statusJson = jSONObject.toString();
            Bundle result = new Bundle();

            result.putInt("target_code", 0);
            result.putString("target_response_id", requestId);
            result.putString("target_out", statusJson);

            // Calls method action_result on the provider behind the callback URI. Only
            // JSONException is caught here.
            Bundle reply = context.getContentResolver().call(Uri.parse(callbackUri), "action_result", null, result);
            Log.d("AIActionProvider", "call: end" + reply);
        } catch (JSONException e) {
            Log.e("AIActionProvider", "Error occurred while home default values: " + e.getMessage());
        }
    }
}
