/*
 * Holds static hooks that do nothing, plus createAdvertisement, which ignores postId and builds an
 * Advertisement from the JSON object alone.
 */
package com.miui.optimizecenter.result;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

public class InternationalCompat {

    public static void applicationiInit(Context context) {

    }

    public static Advertisement createAdvertisement(long postId,JSONObject obj) {
        return new Advertisement(obj);
    }


    public static void bindView(View view,final Object object) {

    }

    public static void unbind(View view, Object object) {

    }

    public static void handleClick(Object object) {

    }

    public static void handleClose(Object object) {

    }
}
