/*
 * Wraps an optional LogSessionId inside a private holder. The static DEFAULT picks between an
 * empty instance and one holding LogSessionId.LOG_SESSION_ID_NONE, and getLogSessionId unwraps the
 * holder.
 */
package app.metrics;

import R0.Assertions;
import R0.K_2;

import android.media.metrics.LogSessionId;

public final class MetricsSessionId {

    public static final MetricsSessionId DEFAULT;

    private static final class SessionIdHolder {
        public static final SessionIdHolder NONE = new SessionIdHolder(LogSessionId.LOG_SESSION_ID_NONE);
        public final LogSessionId logSessionId;

        public SessionIdHolder(LogSessionId logSessionId) {
            this.logSessionId = logSessionId;
        }
    }

    static {
        // SessionIdHolder.NONE appears only in the second branch, so the nested class and
        // LOG_SESSION_ID_NONE are initialized only when K_2.a is 31 or more.
        DEFAULT = K_2.a < 31 ? new MetricsSessionId() : new MetricsSessionId(SessionIdHolder.NONE);
    }

    private final SessionIdHolder sessionIdHolder;

    private MetricsSessionId(SessionIdHolder sessionIdHolder) {
        this.sessionIdHolder = sessionIdHolder;
    }

    public MetricsSessionId() {
        this((SessionIdHolder) null);
        Assertions.f(K_2.a < 31);
    }

    public MetricsSessionId(LogSessionId logSessionId) {
        this(new SessionIdHolder(logSessionId));
    }

    public LogSessionId getLogSessionId() {
        // Instances from the no-argument constructor keep a null holder, and that null reaches
        // Assertions.e here before logSessionId is read.
        return ((SessionIdHolder) Assertions.e(this.sessionIdHolder)).logSessionId;
    }
}
