// Stand-in for com.miui.hybrid.accessory.sdk.icondialog.IconDialogLauncher (the maker's quick-app
// accessory SDK, not served): the dialog offers quick-app icons that the quick-app server names
// for the given apps; with no such server to ask, no dialog shows.
package com.miui.hybrid.accessory.sdk.icondialog;

import android.content.Context;

import java.util.List;

public class IconDialogLauncher {
    /** No dialog was shown. */
    public static final int RESULT_NOT_SHOWN = -1;

    public static int showDialog(Context context, List<String> appList, long timeout) {
        return RESULT_NOT_SHOWN;
    }
}
