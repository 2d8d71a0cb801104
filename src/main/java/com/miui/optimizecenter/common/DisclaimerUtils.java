/*
 * Static helpers for two consent prompts: a cloud-scan disclaimer whose buttons store the user's
 * answer in CleanSettings, and a privacy dialog kept to one per activity. State is static and
 * shared: agreed is exposed through isAgreed, needAgree skips the privacy prompt once set, and
 * dialogsByActivity tracks the open privacy dialog per activity. Confirming privacy in any
 * activity sets needAgree, dismisses all tracked dialogs and reports success, so later requests
 * skip the dialog.
 */
package com.miui.optimizecenter.common;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.MainActivity;
import com.miui.optimizecenter.R;

import java.io.StringReader;
import java.util.Collection;
import java.util.Locale;
import java.util.WeakHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import app.clean2.ConfirmDialog;
import app.settings2.CleanSettings;
import miuix.appcompat.app.AlertDialog;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public abstract class DisclaimerUtils {
    /**
     * Starts true; markAgreed sets it true and dismissing the disclaimer sets it false.
     */
    private static boolean agreed = true;
    /**
     * Activity keys are held weakly, so a finished activity's entry can be dropped; values are
     * ConfirmDialog.
     */
    private static final WeakHashMap dialogsByActivity = new WeakHashMap();
    /**
     * Evaluated once at class load: true when connections are allowed or privacy access was
     * already granted.
     */
    private static boolean needAgree = CleanSettings.isConnectionAllowed() || CleanSettings.getInstance(Application.getInstance()).hasPrivacyAccess();

    public static boolean isAgreed() {
        return agreed;
    }

    public static void markAgreed() {
        agreed = true;
    }

    public interface ResultCallback {
        void onResult(boolean z);
    }

    // Returns the text of the first <Data> element, or the input unchanged.
    private static String extractDisclaimerText(String str) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Entity references are left unexpanded.
            factory.setExpandEntityReferences(false);
            // Wrapping in a root element lets text with several top-level elements, or bare text,
            // parse as one document; a parse failure falls back to the raw string.
            Node firstChild = factory.newDocumentBuilder().parse(new InputSource(new StringReader("<root>" + str + "</root>"))).getElementsByTagName("Data").item(0);
            return firstChild != null ? firstChild.getTextContent().trim() : str;
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    private static void dismissAllDialogs() {
        // The map is cleared after every dialog is dismissed, so later requests can register new
        // dialogs.
        for (ConfirmDialog confirmDialog : (Collection<ConfirmDialog>) dialogsByActivity.values()) {
            confirmDialog.dismissDialog();
        }
        dialogsByActivity.clear();
    }

    public static void dismissDialog(Activity activity) {
        if (activity != null) {
            // The entry is removed even when its dialog is no longer showing; exceptions from
            // dismissing are ignored.
            ConfirmDialog remove = (ConfirmDialog) dialogsByActivity.remove(activity);
            if (remove != null && remove.isDialogShowing()) {
                try {
                    remove.dismissDialog();
                } catch (Exception unused) {
                }
            }
        }
    }

    public static AlertDialog showDisclaimer(Context context, ResultCallback callback) {
        View view = View.inflate(context, R.layout.dialog_disclaimer, null);
        TextView linkView = view.findViewById(R.id.tencent_service_link);
        // The extracted text is a format string whose placeholder gets one of two link addresses,
        // chosen by whether the locale language is Chinese; the result is parsed as HTML with flag
        // value 63 and made clickable.
        linkView.setText(Html.fromHtml(String.format(extractDisclaimerText(context.getString(R.string.disclaimer_service_tencent)), context.getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage()) ? " https://api.example/docs/disclaimer/cn_tencent.html" : " https://api.example/docs/disclaimer/uni_tencent.html"), 63));
        linkView.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(context.getString(R.string.disclaimer_tencent_title))
                .setView(view)
                .setNegativeButton(context.getString(R.string.agree_exit),
                        (dialogInterface, i) -> {
                            // Cloud scan is turned off only when a callback is given; with no
                            // callback the setting stays as it was.
                            if (callback != null) {
                                CleanSettings.getInstance(context).setCloudScanEnabled(false);
                                callback.onResult(false);
                            }
                        })
                .setPositiveButton(context.getString(R.string.agree_allow),
                        (dialogInterface, i) -> {
                            // Cloud scan is enabled and the first-use flag cleared whether or not
                            // a callback is given.
                            CleanSettings.getInstance(context).setCloudScanEnabled(true);
                            CleanSettings.SettingsEditor editor = CleanSettings.getInstance(context).createEditor();
                            editor.setFirstUseAlteRel(false);
                            editor.apply();
                            if (callback != null) {
                                callback.onResult(true);
                            }
                        })
                .create();
        // Runs after either button, setting agreed to false and, for MainActivity, sending a
        // hover-enter accessibility event from its content view.
        dialog.setOnDismissListener(dialogInterface -> {
            agreed = false;
            if (context != null && context instanceof MainActivity) {
                ((MainActivity) context).getContentView().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
        });
        dialog.show();
        return dialog;
    }

    public static void showPrivacyDialog(Activity activity, ResultCallback callback) {
        // A null activity also reports true at once; callback must be non-null, since it is called
        // without a check.
        if (needAgree || activity == null) {
            callback.onResult(true);
            return;
        }

        // An activity that already has a tracked dialog gets no second one, and this request's
        // callback is never called.
        if (dialogsByActivity.containsKey(activity)) return;

        ConfirmDialog dialog = ConfirmDialog.create3(activity,
                activity.getString(R.string.license_title_1),
                activity.getString(R.string.license_content_1),
                activity.getString(R.string.agree_exit),
                activity.getString(R.string.license_confirm),
                new ConfirmDialog.Callback() {
                    @Override
                    public void onCancel(AlertDialog dialog) {
                        // Unless a confirmation elsewhere has set needAgree meanwhile, the
                        // activity is left by back-press and then finished.
                        dialogsByActivity.remove(activity);
                        if (!needAgree) {
                            activity.onBackPressed();
                            activity.finish();
                        }
                    }

                    @Override
                    public void onConfirm(AlertDialog dialog) {
                        // commit writes the privacy flag before needAgree is set and the dialogs
                        // are closed.
                        CleanSettings.getInstance(Application.getInstance())
                                .createEditor()
                                .setPrivacyAccess()
                                .commit();
                        needAgree = true;
                        // Closes the tracked dialogs of all activities, but only this request's
                        // callback is told.
                        dismissAllDialogs();
                        callback.onResult(true);
                    }
                });
        // Tracked only after creation, which is what the check above relies on.
        dialogsByActivity.put(activity, dialog);
    }

}
