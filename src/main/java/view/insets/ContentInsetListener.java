/*
 * Single-callback interface that is handed a Rect when content insets change.
 */
package view.insets;

import android.graphics.Rect;

public interface ContentInsetListener {
    void onContentInsetChanged(Rect rect);
}
