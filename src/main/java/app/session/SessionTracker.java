package app.session;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;

/**
 * Records where a session of the app came from.
 */
public final class SessionTracker {

    private SessionTracker() {
    }

    public static void recordSession(String sessionFrom) {
        AlteRelStatHelper.recordStringPropertyEvent("main", "session_from", sessionFrom);
    }
}
