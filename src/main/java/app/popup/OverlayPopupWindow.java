/*
 * Extends the platform PopupWindow with one setter taking an overlap flag.
 */
package app.popup;

import android.widget.PopupWindow;

public class OverlayPopupWindow extends PopupWindow {

	public void setOverlapAllowed(boolean flag){
		throw null;
	}

}
