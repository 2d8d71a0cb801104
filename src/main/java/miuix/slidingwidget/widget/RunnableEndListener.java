/*
 * Animation end callback that runs the stored action on every call to a(...), ignoring whether the
 * animation completed and its end value and velocity.
 */
package miuix.slidingwidget.widget;

class RunnableEndListener implements miuix.animation.f.e_2.b_2 {

     final SlidingDelegate owner;
     final Runnable action;

     RunnableEndListener(SlidingDelegate owner, Runnable action) {
        this.owner = owner;
        this.action = action;
    }

    public void a(miuix.animation.f.e_2 animation, boolean isCompleted,
                  float endValue,
                  float endVelocity) {
        action.run();
    }
}
