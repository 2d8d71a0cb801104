/*
 * Base screen for the image-cleanup activities, tied to the shared ImageScanTaskManager. onCreate
 * registers the activity as a scan listener and onDestroy unregisters it. The listener callbacks
 * are empty hooks for subclasses to override. At most one progress dialog is held in
 * mProgressDialog, created by showProgressDialog and cleared by hideProgressDialog.
 */
package com.miui.optimizecenter.similarimage;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.miui.common.base.BaseActivity;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.engine.scan.ImageScanListener;
import com.miui.optimizecenter.similarimage.engine.scan.ImageScanTaskManager;

import java.util.List;

public class BaseImageActivity extends BaseActivity implements ImageScanListener {
    protected ProgressDialog mProgressDialog;

    protected void hideProgressDialog() {
        // The field is cleared even when cancel throws, so a later showProgressDialog can always
        // create a fresh dialog.
        Dialog progressDialog = mProgressDialog;
        if (progressDialog != null) {
            try {
                progressDialog.cancel();
            } catch (Exception exception) {
            }
            mProgressDialog = null;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageScanTaskManager.getInstance(this).registerImageScanListener(this);
        // Opened before any photo scan of this process (the hub's photo row starts one), the
        // screen starts it, so its type's images come in while its progress view shows.
        if (!ImageScanTaskManager.getInstance(this).isScanning()) {
            ImageScanTaskManager.getInstance(this).startScan();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, so the shared manager stops holding this
        // activity as a listener.
        ImageScanTaskManager.getInstance(this).unRegisterImageScanListener(this);
    }

    public void onScanFinished() {
    }

    public void onStartScan() {
    }

    public void onTargetScan(int type, List<ImageModel> list) {
    }

    public void onTypedScanFinished(int i) {
    }

    protected void showProgressDialog(int tips) {
        // A call while a dialog already exists does nothing; if show throws, the field stays null
        // and a later call retries.
        if (mProgressDialog == null) {
            try {
                mProgressDialog = ProgressDialog.show(this, null, getResources().getString(tips), true, false);
            } catch (Exception ex) {
            }
        }
    }

    protected boolean needChangePadding() {
        return false;
    }
}
