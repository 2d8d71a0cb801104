/*
 * Builds and shows a prompt that offers to add a cleaner shortcut, and records the attempt before
 * showing it. Showing first stores the show time and raises the recall count in CleanerSettings,
 * which shouldShowRecallDialog later uses to space out and cap the prompts. Both buttons route to
 * onClick. The add button marks the recall finished and asks ShortcutRecallHelper to create the
 * shortcut; any other click only records a cancel. Either way the dialog is dismissed.
 */
package cleaner.recall;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;

import app.util.BuildVariant;
import app.util.ViewUtils;

import miuix.appcompat.app.AlertDialog;

public class ShortcutRecallDialog implements View.OnClickListener {
    private Activity activity;
    private AlertDialog dialog;
    private Handler handler = new Handler(Looper.getMainLooper());

    public ShortcutRecallDialog(Activity activity) {
        this.activity = activity;
    }

    public void dismissDialog() {
        AlertDialog alertDialog = this.dialog;
        // Calls made after a successful dismiss return here, because the field has already been
        // cleared.
        if (alertDialog == null) {
            return;
        }
        try {
            alertDialog.dismiss();
            // Cleared only after dismiss succeeds; if dismiss throws, the reference stays set.
            this.dialog = null;
        } catch (Exception unused) {
        }
    }

    public void showDialog() {
        try {
            // Both writes happen before the view is inflated, so a later failure in this method
            // still counts as a shown prompt.
            CleanerSettings.getInstance(this.activity).setRecallDialogShowTime(System.currentTimeMillis());
            CleanerSettings cleanerSettings = CleanerSettings.getInstance(this.activity);
            cleanerSettings.setShortcutRecallCount(cleanerSettings.getShortcutRecallCount() + 1);
            View dialogContentView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_recall_layout, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setView(dialogContentView);
            this.dialog = builder.create();
            // A touch outside the dialog does not close it.
            this.dialog.setCanceledOnTouchOutside(false);

            View addShortcutButton = dialogContentView.findViewById(R.id.add_shortcut);
            addShortcutButton.setOnClickListener(this);

            View cancelButton = dialogContentView.findViewById(R.id.cancel);
            cancelButton.setOnClickListener(this);

            TextView cancelText = (TextView) dialogContentView.findViewById(R.id.cancel);
            cancelText.setOnClickListener(this);

            if (!BuildVariant.isOverseas()) {
                ImageView imageView = (ImageView) dialogContentView.findViewById(R.id.image_cleaner);
                imageView.setImageResource(R.drawable.image_recall_icon_c);
            }

            CharSequence cancelString = cancelText.getText();
            SpannableString underlined = new SpannableString(cancelString);
            int totalLength = cancelString.length();
            // Underlines the whole cancel label, from index 0 to its full length.
            underlined.setSpan(new UnderlineSpan(), 0, totalLength, 0);
            cancelText.setText(underlined);

            this.dialog.show();
            CleanerSettings.RecallStats.recordRecallDialogShow();
        } catch (Exception exception) {
            Log.e("ShortcutRecallDialog", "ShowRecallDialog: " + exception.toString());
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        CleanerSettings cleanerSettings = CleanerSettings.getInstance(this.activity);
        if (R.id.add_shortcut == view.getId()) {
            // Both recall flags are marked invalid before the shortcut is requested. The prompt
            // and the main recall therefore stop even when createShortcut returns early because no
            // service is bound.
            cleanerSettings.setRecallInvalid(true);
            cleanerSettings.setCleanerMainRecallInvalid(true);
            ShortcutRecallHelper.getInstance(Application.l()).createShortcut();
            ViewUtils.showToast(activity, R.string.create_shortcut_tips);
            CleanerSettings.RecallStats.recordRecallDialogAdd();
        } else {
            CleanerSettings.RecallStats.recordRecallDialogCancel();
        }
        dismissDialog();
    }
}
