package com.miui.voiceassist.mvs.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.miui.voiceassist.mvs.common.IMvsTransition;
import com.miui.voiceassist.mvs.common.Transition;

/**
 * Stand-in for the voice assistant's service (com.miui.voiceassist/.mvs.server.MvsService, another
 * app on the device). It takes a client's registration (what 1 with a token, answered 2; refused
 * with 0 when the token is empty) and its unregistration (what 3, answered 4).
 */
public class MvsService extends Service {
    private static final String TAG = "MvsService";

    private IMvsTransition client;

    private final IMvsTransition.Stub binder = new IMvsTransition.Stub() {
        @Override
        public Transition transit(IMvsTransition ipc, Transition msg) {
            Log.i(TAG, "transit what = " + msg.getWhat() + " from " + msg.getPackageName());
            switch (msg.getWhat()) {
                case 1:
                    if (TextUtils.isEmpty(msg.getSession())) {
                        return new Transition(0, 1, getPackageName(), null, null, null);
                    }
                    client = ipc;
                    Log.i(TAG, "registered " + msg.getPackageName() + " token " + msg.getSession());
                    return new Transition(2, 1, getPackageName(), msg.getSession(), null, null);
                case 3:
                    client = null;
                    return new Transition(4, 1, getPackageName(), null, null, null);
                default:
                    return null;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
