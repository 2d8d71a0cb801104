/*
 * Shows the shortcut recall prompt for an Activity and turns the user's choice into stored
 * settings, a shortcut request and statistics events. showDialog() writes the show time and raises
 * the recall count before it builds any view, so RecallHelper.isRecallDue() counts each attempt
 * even if inflation later fails. Both buttons lead to onClick(), which notifies the listener when
 * one is set, logs the outcome and then calls dismissDialog().
 */
package com.miui.optimizecenter.shortcut;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.util.SystemInfo;
import com.miui.optimizecenter.util.AndroidUtils;

import miuix.appcompat.app.AlertDialog;

public class RecallDialog implements View.OnClickListener {
    private Activity activity;
    private Dialog dialog;
    private Handler handler = new Handler(Looper.getMainLooper());
    private RecallDialogListener listener;

    public interface RecallDialogListener {
        void onCancel();

        void onConfirm();
    }

    public RecallDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * A null dialog means nothing is showing or it was already dismissed, so repeated calls return
     * early. If dismiss throws, the field stays set.
     */
    public void dismissDialog() {
        Dialog dialog = this.dialog;
        if (dialog == null) {
            return;
        }
        try {
            dialog.dismiss();
            this.dialog = null;
        } catch (Exception e) {
        }
    }

    public void showDialog() {
        try {
            RecallSettings settings = RecallSettings.getInstance(this.activity);
            // Recorded before any UI work. The timestamp restarts the interval that isRecallDue()
            // checks, and the new count is compared there with the max. With the default max of 2,
            // the second show makes the next check set recall invalid.
            settings.setShortcutRecallDialogShowTime(System.currentTimeMillis());
            settings.setShortcutRecallCount(settings.getShortcutRecallCount() + 1);
            View root = LayoutInflater.from(this.activity).inflate(R.layout.dialog_shortcut_recall_layout, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setView(root);
            this.dialog = builder.create();
            // A tap outside the dialog does not close it, so closing it that way never skips
            // onClick().
            this.dialog.setCanceledOnTouchOutside(false);
            root.findViewById(R.id.position_button).setOnClickListener(this);
            root.findViewById(R.id.negative_button).setOnClickListener(this);
            TextView negative = (TextView) root.findViewById(R.id.negative_button);
            negative.setOnClickListener(this);
            // Domestic builds swap in the ic_launcher_rubbish_clean_cn drawable. International
            // builds keep the layout's own icon.
            if (!SystemInfo.isInternationalBuild()) {
                ((ImageView) root.findViewById(com.miui.maml.R.id.icon)).setImageResource(R.drawable.ic_launcher_rubbish_clean_cn);
            }
            CharSequence text = negative.getText();
            SpannableString spannable = new SpannableString(text);
            // Spanning from 0 to the text length underlines the whole negative label, so it reads
            // as a text link.
            spannable.setSpan(new UnderlineSpan(), 0, text.length(), 0);
            negative.setText(spannable);
            this.dialog.show();
            RecallSettings.RecallStatistics.logRecallDialogShow();
        } catch (Exception e) {
            Log.e("ShortcutRecallDialog", "ShowRecallDialog: " + e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        RecallSettings settings = RecallSettings.getInstance(this.activity);
        // Positive button. It marks both the general recall and the main recall invalid, then asks
        // RecallHelper to create the shortcut. createShortcut() does nothing without a bound
        // service, but the toast still shows.
        if (R.id.position_button == v.getId()) {
            settings.setShortcutRecallInvalid(true);
            settings.setCleanerMainShortcutRecallInvalid(true);
            RecallHelper.getInstance(Application.getInstance()).createShortcut();
            AndroidUtils.showToastResId(this.activity, R.string.clean_master_icon_recall_toast_text);
            RecallDialogListener recallDialogListener = this.listener;
            if (recallDialogListener != null) {
                recallDialogListener.onConfirm();
            }
            RecallSettings.RecallStatistics.logRecallDialogAdd();
        } else {
            RecallDialogListener recallDialogListener2 = this.listener;
            if (recallDialogListener2 != null) {
                recallDialogListener2.onCancel();
            }
            RecallSettings.RecallStatistics.logRecallDialogCancel();
        }
        dismissDialog();
    }
}
