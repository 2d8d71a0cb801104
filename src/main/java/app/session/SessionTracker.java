package app.session;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;

/** Records where a session of the app came from. */
public abstract class SessionTracker {
    public static void recordSession(String sessionFrom) {
        AlteRelStatHelper.recordCountEvent("session", sessionFrom);
    }
}
