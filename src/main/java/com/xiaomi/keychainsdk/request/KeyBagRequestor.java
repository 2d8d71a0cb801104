/*
 * Transport used by KeyBagProtocol: subclasses send a POST with a JSON body, or a GET with
 * parameters, for a given user and return the raw reply text, which the protocol then parses as
 * JSON.
 */
package com.xiaomi.keychainsdk.request;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public abstract class KeyBagRequestor {
    public static class KeyBagRequestorException extends Exception {
        public KeyBagRequestorException(String msg) {
            super(msg);
        }
        public KeyBagRequestorException(Throwable throwable) {
            super(throwable);
        }
        public KeyBagRequestorException(String msg, Throwable throwable) {
            super(msg, throwable);
        }
    }

    protected abstract String requestPost(Context context, String URL, long huser, JSONObject payload);
    protected abstract String requestGet(Context context, String URL, long huser, Map<String, String> params);
}
