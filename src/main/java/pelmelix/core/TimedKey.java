/*
 * Adds nothing to NamedThreadPool and only passes the timeout and name prefix through.
 */
package pelmelix.core;

public class TimedKey extends NamedThreadPool {
    public TimedKey(long timeout, String prefix) {
        super(timeout, prefix);
    }
}
