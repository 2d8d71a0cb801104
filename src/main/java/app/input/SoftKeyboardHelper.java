/*
 * Shows the soft keyboard for an EditText through one helper instance that a Singleton factory
 * builds from a Context. The helper holds the InputMethodManager taken from the application
 * context.
 */
package app.input;

import app.core.Singleton;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftKeyboardHelper {
	private static final Singleton factory = new Singleton() {
		@Override
		protected SoftKeyboardHelper create(Object context) {
			return new SoftKeyboardHelper((Context) context);
		}
	};

	private InputMethodManager imm;

	private SoftKeyboardHelper(Context context) {
		// Uses the application context, so the helper does not keep a reference to the Context it
		// was given.
		imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public static SoftKeyboardHelper getInstance(Context context) {
		return (SoftKeyboardHelper) factory.get(context);
	}

	public void showKeyboard(EditText editText) {
		// Focus is requested first, so the field is the focused view before the input method is
		// told about it.
		editText.requestFocus();

		imm.viewClicked(editText);

		imm.showSoftInput(editText, 0);
	}
}
