/*
 * Builds and shows a consent dialog whose header text carries a tappable link on the app name,
 * pointing at a Chinese or English disclaimer page chosen by the device language. The deny button
 * reports false to the listener. The agree button first records the cloud-service permission
 * through Constant and then reports true. Both buttons dismiss the dialog, and the caller learns
 * the choice only through the listener.
 */
package com.miui.optimizecenter.common;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.miui.alterel.R;

import java.util.Locale;

public class PrivacyPolicyDialog {

    public interface PrivacyPolicyListener {
        void onResult(boolean allowed);
    }

    public static void show(final Context context, final PrivacyPolicyListener listener) {
        View view = View.inflate(context, R.layout.op_activity_dialog, null);
        TextView dialogHeader = view.findViewById(R.id.dialog_header);
        String title = context.getString(R.string.name_optimizer);
        SpannableString dialogContent = new SpannableString(
                context.getString(R.string.header_optimizer, title));
        String url;
        // Only the language code is compared, so every Chinese locale gets the Chinese page
        // whatever its region, and every other language gets the English one.
        if (context.getResources().getConfiguration()
                .locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            url = "http://api.vendor.example/docs/disclaimer/cm/cn.html";
        } else {
            url = "http://api.vendor.example/docs/disclaimer/cm/en.html";
        }

        // The link covers the first occurrence of the app name inside the formatted header, so the
        // header string resource must contain that name for start to be a valid index.
        int start = dialogContent.toString().indexOf(title);
        int end = start + title.length();
        dialogContent.setSpan(new URLSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialogHeader.setText(dialogContent);
        // Without LinkMovementMethod the URLSpan would be drawn, but taps on it would not open the
        // page.
        dialogHeader.setMovementMethod(LinkMovementMethod.getInstance());

        miuix.appcompat.app.i.a_2 builder = new miuix.appcompat.app.i.a_2(context);
        builder.a(false);
        builder.b(context.getString(R.string.title_optimizer));
        builder.b(view);
        builder.a(context.getString(R.string.button_deny), (dialogInterface, pos) -> {
            listener.onResult(false);
            dialogInterface.dismiss();
        });
        builder.b(context.getString(R.string.button_agree), (dialogInterface, pos) -> {
            // The permission is stored before the listener runs, so the listener already sees it
            // as granted.
            Constant.setCloudServicePermission(context, true);
            listener.onResult(true);
            dialogInterface.dismiss();
        });
        Dialog dialog = builder.a();
        dialog.setOnDismissListener(dialogInterface -> { });
        dialog.show();
    }
}
