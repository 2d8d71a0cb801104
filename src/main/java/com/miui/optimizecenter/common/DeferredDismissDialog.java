/*
 * Progress dialog that holds back cancel, dismiss and hide until its show animation has finished.
 * A ShowAnimListener, registered in the constructor, sets the shown flag when the animation
 * completes and runs any close action queued meanwhile. Each show() clears the flag again, so this
 * gating restarts on every display. Only one action is kept, so a second close request made before
 * completion replaces the first.
 */
package com.miui.optimizecenter.common;

import android.content.Context;
import android.content.DialogInterface;

import java.lang.ref.WeakReference;

public class DeferredDismissDialog extends miuix.appcompat.app.ProgressDialog {
    private boolean shown = false;
    /**
     * Holds at most one deferred close action. runOrDefer sets it, and the listener consumes and
     * clears it.
     */
    private Runnable pendingAction;

    public DeferredDismissDialog(Context context) {
        super(context);
        setShowAnimListener(new ShowAnimListener(this));
    }

    // Runs the action now if the show animation has completed, otherwise once it completes.
    private void runOrDefer(Runnable action) {
        if (shown) action.run();
        else pendingAction = action;
    }

    @Override
    public void cancel() {
        runOrDefer(() -> super.cancel());
    }

    @Override
    public void dismiss() {
        runOrDefer(() -> super.dismiss());
    }

    @Override
    public void hide() {
        runOrDefer(() -> super.hide());
    }

    @Override
    public void show() {
        // Reset before super.show() so close calls made during this show's animation are queued
        // instead of run at once.
        shown = false;
        super.show();
    }

    public static DeferredDismissDialog create(
            Context ctx, CharSequence title, CharSequence msg, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener
    ) {
        DeferredDismissDialog dialog = new DeferredDismissDialog(ctx);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    /**
     * nextTask runs right after the cancel, so it also waits for the animation. A null nextTask is
     * skipped.
     */
    public void cancelThen(Runnable nextTask) {
        runOrDefer(() -> {
            super.cancel();
            if (nextTask != null) nextTask.run();
        });
    }

    public void dismissThen(Runnable nextTask) {
        runOrDefer(() -> {
            super.dismiss();
            if (nextTask != null) nextTask.run();
        });
    }


    private static class ShowAnimListener implements miuix.appcompat.app.ProgressDialog.OnShowAnimListener {

        /**
         * The reference is weak, so this listener alone does not keep the dialog alive. If the
         * dialog has been collected, completion is ignored.
         */
        private final WeakReference<DeferredDismissDialog> dialogRef;

        public ShowAnimListener(DeferredDismissDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onShowAnimStart() {
        }

        @Override
        public void onShowAnimComplete() {
            DeferredDismissDialog dialog = dialogRef.get();
            if (dialog == null) return;

            dialog.shown = true;
            Runnable action = dialog.pendingAction;
            // Cleared before running so the queued action runs only once.
            dialog.pendingAction = null;
            if (action != null) action.run();
        }
    }
}
