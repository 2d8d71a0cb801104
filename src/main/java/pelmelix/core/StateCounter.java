/*
 * Holds an atomic integer state in which 3 means done; the constructor ignores its argument and
 * leaves the state at 0.
 */
package pelmelix.core;

import java.util.concurrent.atomic.AtomicInteger;

public class StateCounter {
    private AtomicInteger state = new AtomicInteger();

    public StateCounter(int state) {
    }

    public boolean isDone() {
        return this.state.get() == 3;
    }

    public void setState(int state) {
        this.state.set(state);
    }
}
