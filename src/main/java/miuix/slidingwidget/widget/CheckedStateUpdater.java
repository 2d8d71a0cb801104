/*
 * Runnable that sets the owner's checked flag from its progress; progress equal to threshold
 * counts as checked.
 */
package miuix.slidingwidget.widget;

class CheckedStateUpdater implements Runnable {

    final SlidingDelegate owner;

     CheckedStateUpdater(SlidingDelegate owner) {
        this.owner = owner;
    }

    public void run() {
        owner.checked = owner.progress >= owner.threshold;
    }
}
