/*
 * Shows a delete confirmation for a given number of images and reports the choice through
 * ConfirmListener. createView inflates the body, picks the plural message by count and, when cloud
 * removal is enabled, shows a checkbox seeded from Preferences. onCheckedChanged swaps the message
 * as the box toggles. show builds the dialog. Its positive button hands the checkbox state to the
 * listener, dismisses, and saves a changed checkbox value back to Preferences.
 */
package com.miui.optimizecenter.similarimage;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.miui.alterel.R;
import miuix.appcompat.app.AlertDialog;

/**
 * Each instance serves one dialog: mDialog, messageView and the checkbox are set by show and
 * createView and read later by the click and check callbacks.
 */
public class ImageDeleteConfirmDialog implements CompoundButton.OnCheckedChangeListener {
    private Activity mActivity;
    private int mDeleteImageCount;
    private ConfirmListener mConfirmListener;
    private CheckBox mRemoveCloudImageCheckBox;
    private Dialog mDialog;
    private TextView messageView;

    /**
     * deleteFromCloud is the checkbox state at the moment the positive button is clicked.
     */
    public interface ConfirmListener {
        void onConfirm(Dialog dialog, boolean deleteFromCloud);
    }

    /**
     * Shortcut that creates, wires and shows a dialog in one call, as the gallery does.
     */
    public static void show(Activity activity, int deleteImageCount, ConfirmListener confirmListener) {
        ImageDeleteConfirmDialog imageDeleteConfirmDialog = new ImageDeleteConfirmDialog(activity, deleteImageCount);
        imageDeleteConfirmDialog.setConfirmListener(confirmListener);
        imageDeleteConfirmDialog.show();
    }

    public ImageDeleteConfirmDialog(Activity activity, int deleteImageCount) {
        this.mActivity = activity;
        this.mDeleteImageCount = deleteImageCount;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.mConfirmListener = confirmListener;
    }

    /**
     * The message always matches the checkbox. When cloud removal is disabled, the box is hidden
     * and forced unchecked, so onConfirm then always receives false.
     */
    public View createView() {
        View view = LayoutInflater.from(this.mActivity).inflate(R.layout.dialog_message_and_checkbox, null);
        this.messageView = view.findViewById(com.miui.maml.R.id.message);
        // The count picks the plural form as well as filling the placeholder, e.g. 1 gives the
        // singular wording and 3 the plural one in English.
        String title = view.getResources().getQuantityString(R.plurals.dialog_content_delete_image_confirm, this.mDeleteImageCount, new Object[]{Integer.valueOf(this.mDeleteImageCount)});
        String deleteCloudTipsMsg = view.getResources().getQuantityString(R.plurals.dialog_content_delete_image_from_all_devices_confirm, this.mDeleteImageCount, new Object[]{Integer.valueOf(this.mDeleteImageCount)});
        this.mRemoveCloudImageCheckBox = view.findViewById(R.id.confirm_message);
        if (CloudImageUtils.isEnabledRemoveCloudImage()) {
            this.mRemoveCloudImageCheckBox.setVisibility(View.VISIBLE);
            if (Preferences.getRemoveCloudImageOption()) {
                this.messageView.setText(deleteCloudTipsMsg);
                this.mRemoveCloudImageCheckBox.setChecked(true);
            } else {
                this.messageView.setText(title);
                this.mRemoveCloudImageCheckBox.setChecked(false);
            }
            this.mRemoveCloudImageCheckBox.setText(R.string.dialog_content_checkbox_delete_cloud_image);
            // The listener is attached only after the initial setChecked, so seeding the box does
            // not fire onCheckedChanged. The text was already set to match above.
            this.mRemoveCloudImageCheckBox.setOnCheckedChangeListener(this);
        } else {
            this.messageView.setText(title);
            this.mRemoveCloudImageCheckBox.setChecked(false);
            this.mRemoveCloudImageCheckBox.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Recomputes the message from mDeleteImageCount on each toggle, with the same two plural
     * resources createView uses.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.messageView.setText(this.messageView.getResources().getQuantityString(R.plurals.dialog_content_delete_image_from_all_devices_confirm, this.mDeleteImageCount, new Object[]{Integer.valueOf(this.mDeleteImageCount)}));
        } else {
            this.messageView.setText(this.messageView.getResources().getQuantityString(R.plurals.dialog_content_delete_image_confirm, this.mDeleteImageCount, new Object[]{Integer.valueOf(this.mDeleteImageCount)}));
        }
    }

    /**
     * A fresh view is inflated on every call, so the checkbox always starts from the current
     * stored preference.
     */
    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mActivity);
        builder.setView(createView());
        builder.setPositiveButton(R.string.positive_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (ImageDeleteConfirmDialog.this.mConfirmListener != null) {
                    // The listener runs before dismiss and gets the still-open dialog.
                    ImageDeleteConfirmDialog.this.mConfirmListener.onConfirm(ImageDeleteConfirmDialog.this.mDialog, ImageDeleteConfirmDialog.this.mRemoveCloudImageCheckBox.isChecked());
                }
                ImageDeleteConfirmDialog.this.mDialog.dismiss();
                // The checkbox state is written back only when it was shown and differs from the
                // stored value. The next dialog then starts from the user's last choice.
                if (ImageDeleteConfirmDialog.this.mRemoveCloudImageCheckBox.getVisibility() == View.VISIBLE && ImageDeleteConfirmDialog.this.mRemoveCloudImageCheckBox.isChecked() != Preferences.getRemoveCloudImageOption()) {
                    Preferences.setRemoveCloudImageOption(ImageDeleteConfirmDialog.this.mRemoveCloudImageCheckBox.isChecked());
                }
            }
        });
        // Cancel only closes the dialog. No callback runs and the stored preference is left
        // unchanged.
        builder.setNegativeButton(R.string.cancel, null);
        this.mDialog = builder.create();
        // Any exception thrown while showing is swallowed, so the caller carries on as if nothing
        // was shown.
        try {
            this.mDialog.show();
        } catch (Exception e) {
        }
    }
}
