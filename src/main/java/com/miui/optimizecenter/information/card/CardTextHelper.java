package com.miui.optimizecenter.information.card;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Joins two texts of a card row with a separator; an empty part is left out with its separator.
 */
class CardTextHelper {
    private static final String SEPARATOR = " | ";

    private CardTextHelper() {
    }

    static void setTextWithSeparator(TextView view, String first, String second) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(first)) {
            view.setText(second);
        } else if (TextUtils.isEmpty(second)) {
            view.setText(first);
        } else {
            view.setText(first + SEPARATOR + second);
        }
    }
}
