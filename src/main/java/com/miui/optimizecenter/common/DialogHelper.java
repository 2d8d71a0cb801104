/*
 * Gates features behind two consent dialogs and keeps their state in static fields shared by every
 * caller. showConfirmDialog checks the privacy flag and either reports acceptance at once or
 * builds one confirm dialog per activity. That dialog is kept in activityDialogs until it is
 * confirmed, cancelled or dismissed, or its activity is destroyed. Confirming in any activity
 * saves acceptance and dismisses every pending dialog. showDisclaimerDialog builds a separate
 * localized disclaimer whose buttons turn cloud scanning on or off and whose dismissal clears the
 * enabled flag.
 */
package com.miui.optimizecenter.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import app.util2.ConfirmDialog;
import clean.settings.AlteRelSettings;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.MainActivity;

import java.io.StringReader;
import java.util.Locale;
import java.util.WeakHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import miuix.appcompat.app.AlertDialog;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public abstract class DialogHelper {
    /**
     * Starts true. Dismissing the disclaimer dialog clears it, and only enable or setEnabled set
     * it again.
     */
    private static boolean enabled = true;
    /**
     * Read once when the class loads, so later changes to the settings made elsewhere reach this
     * flag only through setAgreed.
     */
    private static boolean agreed = AlteRelSettings.isConnAllowed() || AlteRelSettings.getInstance(Application.getAppContext()).isPrivacyAccepted();
    /**
     * Entries are removed when their activity is destroyed, since each dialog holds its activity. At
     * most one pending dialog is kept per activity.
     */
    private static final WeakHashMap<Activity, ConfirmDialog> activityDialogs = new WeakHashMap<>();

    public static void enable() {
        enabled = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Wrapping the input in a root element lets fragments with several top-level nodes or bare
     * text parse as one document. Returns the trimmed text of the first Data element: "<Data> hi
     * </Data>" gives "hi". Input with no Data element, or input that fails to parse, comes back
     * unchanged.
     */
    private static String parseXmlData(String xmlString) {
        try {
            String wrappedXml = "<root>" + xmlString + "</root>";
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(wrappedXml)));
            Node dataNode = document.getElementsByTagName("Data").item(0);
            if (dataNode != null) {
                return dataNode.getTextContent().trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlString;
    }

    static boolean isAgreed() {
        return agreed;
    }

    static WeakHashMap<Activity, ConfirmDialog> getActivityDialogs() {
        return activityDialogs;
    }

    static void setEnabled(boolean enabled2) {
        enabled = enabled2;
    }

    static void setAgreed(boolean agreed2) {
        agreed = agreed2;
    }

    static void clearDialogs() {
        dismissAll();
    }

    private static void dismissAll() {
        for (ConfirmDialog dialog : activityDialogs.values()) {
            dialog.dismiss();
        }
        // Clearing after the loop, rather than removing inside it, keeps the iteration over values
        // valid.
        activityDialogs.clear();
    }

    /**
     * A null activity does nothing. Otherwise the activity's entry is dropped even when its dialog
     * is no longer showing.
     */
    public static void dismissDialog(Activity hostActivity) {
        if (hostActivity == null) {
            return;
        }
        ConfirmDialog dialog = activityDialogs.remove(hostActivity);
        if (dialog != null && dialog.isShowing()) {
            // Any exception from dismiss is swallowed, so the caller goes on as if the dialog had
            // closed.
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public static AlertDialog showDisclaimerDialog(Context context, final ResultCallback callback) {
        View customView = View.inflate(context, 2131558679, null);
        TextView textView = (TextView) customView.findViewById(2131362114);
        // The address suffix depends only on whether the configured locale language is Chinese. It
        // fills the format placeholder in the text that parseXmlData pulled out of the resource
        // string.
        String disclaimerString = String.format(parseXmlData(context.getString(2131821144)), (context.getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage()) ? " https://disclaimer.example/cm/cn.html" : " https://disclaimer.example/cm/uni.html"));
        textView.setText(Html.fromHtml(disclaimerString, 63));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        AlertDialog dialog = new AlertDialog.Builder(context).f(false).x(context.getString(2131821826)).y(customView).p(context.getString(2131820699), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog2, int which) {
                // With a null callback this branch does nothing, so the cloud scan setting is left
                // as it was.
                if (callback != null) {
                    AlteRelSettings.getInstance(context).setCloudScanEnabled(false);
                    callback.onResult(false);
                }
            }
        }).t(context.getString(2131820698), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog2, int which) {
                // Cloud scanning is enabled and the first-use flag is cleared even when there is
                // no callback. When there is one, it runs after the settings are updated.
                AlteRelSettings.getInstance(context).setCloudScanEnabled(true);
                AlteRelSettings.SettingsEditor editor = AlteRelSettings.getInstance(context).newEditor();
                editor.setFirstUseAlteRel(false);
                editor.apply();
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        }).a();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog2) {
                // Runs on every dismissal, whichever button closed the dialog, so isEnabled
                // reports false afterwards.
                setEnabled(false);
                if (context != null && (context instanceof MainActivity)) {
                    ((MainActivity) context).getBackIconView().sendAccessibilityEvent(128);
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * If consent was already given, or the activity is null, the callback gets true at once.
     * Otherwise a new dialog is built and stored, and the callback fires only after confirmation.
     * A second call for an activity that already has a pending dialog returns without building
     * another one or calling back.
     */
    public static void showConfirmDialog(final Activity activity, final ResultCallback callback) {
        if (!agreed && activity != null) {
            if (!activityDialogs.containsKey(activity)) {
                ConfirmDialog confirmDialog = ConfirmDialog.create(activity, activity.getString(2131820853), activity.getString(2131820852), activity.getString(2131821506), activity.getString(2131820698), new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(AlertDialog dialog) {
                        // Acceptance is committed to the settings before the static flag flips.
                        // Then every activity's pending dialog is dismissed, not just this one.
                        AlteRelSettings.getInstance(Application.getAppContext()).newEditor().acceptPrivacy().commit();
                        setAgreed(true);
                        clearDialogs();
                        callback.onResult(true);
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {
                        // The entry is removed first. If consent is still missing, the activity is
                        // sent back and finished, and the callback is never called.
                        getActivityDialogs().remove(activity);
                        if (!isAgreed()) {
                            activity.onBackPressed();
                            activity.finish();
                        }
                    }
                });
                activityDialogs.put(activity, confirmDialog);
                // Registered once per stored dialog, so each pending activity has its own
                // lifecycle listener.
                forgetOnDestroy(activity);
                return;
            }
            return;
        }
        callback.onResult(true);
    }

    /**
     * Waits for this exact activity instance to be destroyed. It then drops the activity's pending
     * dialog and unregisters itself, so listeners do not pile up on the application.
     */
    private static void forgetOnDestroy(final Activity activity) {
        activity.getApplication().registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    activityDialogs.remove(a);
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    /**
     * Gets true when the user accepts. The disclaimer dialog also sends false on decline.
     */
    public interface ResultCallback {
        void onResult(boolean accepted);
    }
}
