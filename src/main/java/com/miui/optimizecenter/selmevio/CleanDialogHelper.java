package com.miui.optimizecenter.selmevio;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.selmevio.installedapp.InstalledAppsActivity;

import app.util2.ConfirmDialog;

import miuix.appcompat.app.D_2;

/**
 * dialog helper for the clean confirmation
 */
public class CleanDialogHelper {
    private CleanConfirmCallback callback;

    public void release() {
        //NOP
    }

    /**
     * The context is not used.
     */
    public CleanDialogHelper(Context ctx) {
        //NOP
    }


    /**
     * Does nothing if the activity is null or finishing; the stored callback is then left
     * unchanged.
     */
    public void showConfirm(final Activity activity, String title, String cleanHint,final CleanConfirmCallback callback) {
        if (activity == null || activity.isFinishing()) {
            //activity has been finished, ignore
            return;
        }else {
            this.callback=callback;
        }

        final Resources res=activity.getResources();
        String addConfirm=res.getString(2131820744);
        // InstalledAppsActivity labels the negative button as ignoring the app.
        String cancel=(activity instanceof InstalledAppsActivity?res.getString(R.string.dlg_btn_ignore_this_app):res.getString(R.string.dlg_btn_cancel));
         ConfirmDialog.create(activity,title,cleanHint,addConfirm,cancel,new ConfirmDialog.ConfirmDialogListener() {

             @Override
             public void onCancel(D_2 dialog) {
                 // Each dialog notifies the callback passed when it was shown.
                 if(callback!=null){
                     callback.onCancel();
                 }
             }

             @Override
             public void onConfirm(D_2 dialog) {
                 if(callback!=null){
                     // Always passes false for dontAskAgain.
                     callback.onConfirm(false);
                 }
             }
         });

    }

    public void dismiss() {
    }

    public interface CleanConfirmCallback {

        /**
         * when user tap confirm button
         * 
         * @param isNeverAsk true if user select ignore the confirm dialog next time.
         */
        public void onConfirm(boolean isNeverAsk);

        /**
         * when user tap cancel button
         */
        public void onCancel();
    }
}
