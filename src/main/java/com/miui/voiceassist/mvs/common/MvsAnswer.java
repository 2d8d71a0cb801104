/*
 * Parses an answer record from fifteen required JSON keys into final fields. Parsing is
 * all-or-nothing: a missing key or a wrong type makes the constructor throw, so no half-filled
 * object is ever returned.
 */
package com.miui.voiceassist.mvs.common;

import org.json.JSONException;
import org.json.JSONObject;

public class MvsAnswer {
    final String answerText;
    final String query;
    final String intention;
    final String content;
    final String requestId;
    final String sessionId;
    final String domain;
    final String action;
    final String response;
    final String answer;
    final String toSpeak;
    final String toDisplay;
    final String directive;
    final boolean openMic;
    final int unknownDomainAction;

    public MvsAnswer(JSONObject json) {
        try {
            answerText = json.getString("answerText");
            query = json.getString("query");
            intention = json.getString("intention");
            content = json.getString("content");
            requestId = json.getString("requestId");
            sessionId = json.getString("sessionId");
            domain = json.getString("domain");
            action = json.getString("action");
            response = json.getString("response");
            answer = json.getString("answer");
            toSpeak = json.getString("toSpeak");
            toDisplay = json.getString("toDisplay");
            openMic = json.getBoolean("openMic");
            directive = json.getString("directive");
            unknownDomainAction = json.getInt("unknownDomainAction");
        } catch (JSONException e) {
            // The JSONException leaves unchecked, with no throws clause. Writing it as a throw
            // lets the compiler see that the block ends here, so the final fields count as
            // assigned.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure removes the cast at runtime, so the original checked exception passes
        // through unchanged.
        throw (T) thrown;
    }
}
