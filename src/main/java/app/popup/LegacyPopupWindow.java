/*
 * Subclasses OverlayPopupWindow without adding or overriding anything, inheriting it unchanged.
 */
package app.popup;

public class LegacyPopupWindow extends OverlayPopupWindow {
	
}
