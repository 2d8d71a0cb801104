/*
 * Builds and shows a non-cancelable disclaimer dialog whose header text links the app name to a
 * disclaimer page chosen by language. The deny and agree buttons pass false or true to the
 * callback through DenyClickListener and AgreeClickListener, and agreeing also saves settings.
 * Because cancelable is false, the back key does not close it, so the user answers through the
 * buttons.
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

public class DisclaimerDialog {

    public interface DisclaimerCallback {
        void onResult(boolean result);
    }

    public static void show(final Context context, final DisclaimerCallback callback) {
        View view = View.inflate(context, R.layout.op_activity_dialog, null);
        TextView textView = view.findViewById(R.id.dialog_header);
        final String name = context.getString(R.string.name_optimizer);
        SpannableString spannableString = new SpannableString(context.getString(R.string.header_optimizer, name));
        // Chinese UI languages get the Chinese page, and every other language falls back to the
        // English one.
        String str = (context.getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage())) ?
                "http://disclaimer.example/docs/disclaimer/cm/cn.html" :
                "http://disclaimer.example/docs/disclaimer/cm/en.html";
        // The link covers the first occurrence of the name in the formatted header. The header
        // must contain the name, because indexOf returns -1 otherwise and setSpan rejects a
        // negative start.
        int startLink = spannableString.toString().indexOf(name);
        int endLink = startLink + name.length();
        spannableString.setSpan(new URLSpan(str), startLink, endLink, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // LinkMovementMethod is needed so that taps on the URLSpan open the link.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        miuix.appcompat.app.AlertDialog.Builder builder = new miuix.appcompat.app.AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(context.getString(R.string.title_optimizer));
        builder.setView(view);
        builder.setNegativeButton(context.getString(R.string.button_deny), new DenyClickListener(callback));
        builder.setPositiveButton(context.getString(R.string.button_agree), new AgreeClickListener(context, callback));

        Dialog dialog = builder.create();


        dialog.setOnDismissListener(new NoopDismissListener());
        dialog.show();
    }
}
