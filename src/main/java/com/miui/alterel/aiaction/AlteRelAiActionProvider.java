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

/**
 * Handles call("execute_action") from one permitted caller by opening deep clean. The status is
 * reported both in the return value and to a callback URI.
 */
public class AlteRelAiActionProvider extends ContentProvider {
    private Context context;

    @Override
    public int delete(Uri uri, String str, String[] strArr) {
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
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        return 0;
    }

    @Override
    public Bundle call(String str, String str2, Bundle bundle) {
        Log.d("AIActionProvider", "action call enter");
        Context context2 = this.context;
        if (context2 == null) {
            Log.e("AIActionProvider", "Context is null.");
            return null;
        } else if (!checkCallerPermission(context2)) {
            Log.e("AIActionProvider", "error: checkPermissions failed");
            return null;
        } else {
            // Methods other than "execute_action" still get a reply, with status -1.
            int i = -1;
            if ("execute_action".equals(str)) {
                i = executeAction(bundle);
            }
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("status", i);
                jSONObject.put("target_code", 0);
            } catch (JSONException e) {
                Log.e("AIActionProvider", "Error occurred while setting default values: " + e.getMessage());
            }
            Bundle bundle2 = new Bundle();
            bundle2.putString("target_out", jSONObject.toString());

            // The same status is also pushed to the caller's callback URI.
            if (bundle != null) {
                sendResult(this.context, bundle, i);
            }
            return bundle2;
        }
    }

    private int executeAction(Bundle bundle) {
        if (bundle != null) {

            String string = bundle.getString("type");
            String string2 = bundle.getString("in");

            // Status codes: -404 for a missing bundle, "type" or "in"; -3 for an unknown action
            // type; -10 when deep clean is already in front; 0 when it starts. The "in" value is
            // only checked for presence.
            if (string == null || string2 == null) {
                return -404;
            }
            if (!"urn:aiot-spec-v3:com.mi.phones:action:[com.miui.alterel/alterel/jumpdeepclean]:0:1.0".equals(string)) {
                return -3;
            }

            if (isSelmeVioTop()) {
                return -10;
            }
            Intent intent = new Intent("miui.intent.action.GARBAGE_SELMEVIO");
            intent.putExtra("enter_homepage_way", "xiaoai");
            // FLAG_ACTIVITY_NEW_TASK, which is required to start an activity from a non-activity
            // context such as a provider.
            intent.addFlags(268435456);
            this.context.startActivity(intent);
            return 0;
        }
        return -404;
    }

    private boolean isSelmeVioTop() {
        // Only the single top task is inspected.
        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) this.context.getSystemService("activity")).getRunningTasks(1);
        if (!runningTasks.isEmpty()) {
            ComponentName componentName = runningTasks.get(0).topActivity;
            if (componentName == null) {
                return false;
            }
            String className = componentName.getClassName();
            return SelmeVioActivity.class.getName().equals(className);
        }
        return false;
    }


    private boolean checkCallerPermission(Context context2) {
        String str = null;
        if (context2 == null) {
            return false;
        }
        int callingUid = Binder.getCallingUid();
        PackageManager packageManager = context2.getPackageManager();
        if (packageManager != null) {
            String[] packagesForUid = packageManager.getPackagesForUid(callingUid);
            // Only the first package of the calling uid is compared, so a shared uid passes only
            // if that package comes first.
            if (packagesForUid != null && packagesForUid.length > 0) {
                str = packagesForUid[0];
            }
            // Both the package name and the permission grant are required; 0 means
            // PERMISSION_GRANTED.
            return "com.xiaomi.aicr".equals(str) && context2.checkCallingPermission("hyperos.permission.READ_AIACTION") == 0;
        }
        return false;
    }

    private void sendResult(Context context2, Bundle bundle, int i) {

        if (bundle == null || bundle.isEmpty()) {
            Log.e("AIActionProvider", "inputBundle is null or empty, returning without processing.");
            return;
        }
        Iterator<String> it = bundle.keySet().iterator();
        while (it.hasNext()) {
            String next = it.next();
            Log.d("AIActionProvider", "call: log_lcf key:" + next + ":" + (bundle.get(next) != null ? bundle.get(next).toString() : null));
        }

        // The request id is echoed back as target_response_id. Here target_code travels in the
        // bundle, not in the JSON.
        String string = bundle.getString("action_request_id");
        String string2 = bundle.getString("action_callback_uri");
        if (string2 == null) {
            Log.e("AIActionProvider", "callback uri is null, returning without processing.");
            return;
        }

        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("status", i);
            String jSONObject2 = jSONObject.toString();
            Bundle bundle2 = new Bundle();

            bundle2.putInt("target_code", 0);
            bundle2.putString("target_response_id", string);
            bundle2.putString("target_out", jSONObject2);

            Bundle call = context2.getContentResolver().call(Uri.parse(string2), "action_result", (String) null, bundle2);
            Log.d("AIActionProvider", "call: end" + call);
        } catch (JSONException e) {
            Log.e("AIActionProvider", "Error occurred while home default values: " + e.getMessage());
        }
    }
}
