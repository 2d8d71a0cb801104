/*
 * Item animator for a RecyclerView that runs each add, remove, move and change through the builder
 * from d_2.a(itemView).a(), passing the shared fadeEase config to every c(...) call. Each animate
 * method dispatches the matching starting callback, starts the animation with c(...), asks b(...)
 * with the same targets for a time, and posts an end runnable on the view delayed by that time.
 * Before a move or change, the apply methods set translations that offset the views from their
 * laid-out positions.
 */
package miuix.recyclerview.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import miuix.animation.g.A;

public class FadeTranslateItemAnimator extends BaseItemAnimator {

    /**
     * One listener shared by every instance; it is added to views being removed and to the view
     * animated in the first branch of animateChange.
     */
    public static View.OnAttachStateChangeListener attachListener = new AttachStateListener();
    /**
     * Built once in the static block and passed to every c(...) call here, so any change to it
     * affects all animators.
     */
    public static miuix.animation.a.a_2 fadeEase;

    static {
        miuix.animation.a.a_2 config = new miuix.animation.a.a_2();
        config.a(0.0F);
        fadeEase = config;
    }

    @Override
    void resetItemView(RecyclerView.ViewHolder holder) {
        // Running animations are ended before the alpha is set, so alpha 0 is the last value
        // written.
        endItemAnimation(holder);
        holder.itemView.setAlpha(0);
    }

    @Override
    void endItemAnimation(RecyclerView.ViewHolder holder) {
        if (holder != null) {
            // Null holders are skipped; otherwise animation of A.a, A.b and A.n on the view is
            // stopped before its state is reset.
            miuix.animation.d_2.a(holder.itemView).a().a(new Object[]{A.a, A.b, A.n});
            resetViewState(holder.itemView);

        }
    }

    @Override
    void animateMove(final MoveInfo moveInfo) {
        dispatchMoveStarting(moveInfo.holder);
        final RecyclerView.ViewHolder holder = moveInfo.holder;
        // Runs from the offset set by applyTranslation toward 0; the value b(...) returns for the
        // same targets is the delay before MoveEndRunnable is posted.
        miuix.animation.d_2.a(moveInfo.holder.itemView).a().c(A.a, 0, A.b, 0, fadeEase);
        long time = miuix.animation.d_2.a(moveInfo.holder.itemView).a().b(A.a, 0, A.b, 0);
        moveInfo.holder.itemView.postDelayed(new MoveEndRunnable(this, holder), time);
    }

    @Override
    void applyTranslation(MoveInfo moveInfo) {
        // Layout is already at the target, so translation is from minus to; e.g. fromX 100, toX 40
        // gives translationX 60, drawing the view at 100.
        moveInfo.holder.itemView.setTranslationX(moveInfo.fromX - moveInfo.toX);
        moveInfo.holder.itemView.setTranslationY(moveInfo.fromY - moveInfo.toY);
    }

    @Override
    void animateAdd(final RecyclerView.ViewHolder holder) {
        dispatchAddStarting(holder);
        miuix.animation.d_2.a(holder.itemView).a().c(A.n, 1f, fadeEase);
        long time = miuix.animation.d_2.a(holder.itemView).a().b(A.n, 1f);
        holder.itemView.postDelayed(new AddEndRunnable(this, holder), time);
    }

    @Override
    void animateRemove(final RecyclerView.ViewHolder holder) {
        dispatchRemoveStarting(holder);
        // Only removals and the first change branch register attachListener; adds and moves do
        // not.
        holder.itemView.addOnAttachStateChangeListener(attachListener);
        miuix.animation.d_2.a(holder.itemView).a().c(A.n, 0f, fadeEase);
        long time = miuix.animation.d_2.a(holder.itemView).a().b(A.n, 0f);
        holder.itemView.postDelayed(new RemoveEndRunnable(this, holder), time);
    }

    @Override
    void applyChangeTranslation(ChangeInfo changeInfo) {
        // Translation is read before endItemAnimation and written back after it, so the old view
        // keeps its present offset whatever the reset changes.
        float prevTranX = changeInfo.oldHolder.itemView.getTranslationX();
        float prevTranY = changeInfo.oldHolder.itemView.getTranslationY();
        endItemAnimation(changeInfo.oldHolder);
        // The int cast truncates toward zero; e.g. fromX 0, toX 100, prevTranX 20 gives deltaX 80,
        // so the new view starts at translationX -80.
        int deltaX = (int) (changeInfo.toX - changeInfo.fromX - prevTranX);
        int deltaY = (int) (changeInfo.toY - changeInfo.fromY - prevTranY);
        changeInfo.oldHolder.itemView.setTranslationX(prevTranX);
        changeInfo.oldHolder.itemView.setTranslationY(prevTranY);

        // A change may have no new holder; then only the old view is adjusted.
        if (changeInfo.newHolder != null) {
            endItemAnimation(changeInfo.newHolder);
            changeInfo.newHolder.itemView.setTranslationX(-deltaX);
            changeInfo.newHolder.itemView.setTranslationY(-deltaY);
        }
    }

    @Override
    void animateChange(final ChangeInfo changeInfo) {
        // newView comes from oldHolder and oldView from newHolder; the first branch animates
        // oldHolder's view toward to minus from, the second animates newHolder's view toward 0.
        View newView = changeInfo.oldHolder == null ? null : changeInfo.oldHolder.itemView;
        View oldView = changeInfo.newHolder == null ? null : changeInfo.newHolder.itemView;
        if (newView != null) {
            dispatchChangeStarting(changeInfo.oldHolder, true);
            newView.addOnAttachStateChangeListener(attachListener);
            miuix.animation.d_2.a(newView).a().c(A.a, changeInfo.toX - changeInfo.fromX,
                    A.b, changeInfo.toY - changeInfo.fromY, fadeEase);
            long time = miuix.animation.d_2.a(newView).a().b(A.a, changeInfo.toX - changeInfo.fromX,
                    A.b, changeInfo.toY - changeInfo.fromY);
            newView.postDelayed(new ChangeNewEndRunnable(this, newView, changeInfo.oldHolder), time);
        }
        if (oldView != null) {
            dispatchChangeStarting(changeInfo.newHolder, false);
            miuix.animation.d_2.a(oldView).a().c(A.a, 0, A.b, 0, fadeEase);
            long time = miuix.animation.d_2.a(oldView).a().b(A.a, 0, A.b, 0);
            oldView.postDelayed(new ChangeOldEndRunnable(this, oldView, changeInfo.newHolder), time);
        }
    }

    @Override
    public long getAnimationDuration() {
        // A fixed 300, the same for every kind of animation here.
        return 300;
    }
}
