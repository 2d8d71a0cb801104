/*
 * Queue over BaseDeque that adds at the tail and removes from the head, giving first-in first-out
 * order.
 */
package app.queue;

public class FifoQueue extends BaseDeque {

    private static final long serialVersionUID = -4114786347960826192L;

    @Override
    public boolean offer(Object object) {
        return super.appendLast(object);
    }

    @Override
    public Object remove() {
        return super.removeFirst();
    }
}
