package nl.taltetra.app.controllers;

import android.content.Context;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the app's screens; shows and hides the on-screen keyboard for the PIN screens.
 */
public class BaseActivity extends ActionBarActivity {

	/**
	 * Shows the keyboard for the view that has the focus, if any.
	 */
	public void showVirturalKeyboard() {
		View focus = getCurrentFocus();
		// With no focused view there is nothing to show the keyboard for, so the call is skipped.
		if (focus != null) {
			getInputMethodManager().showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public void hideVirturalKeyboard() {
		// The decor view's window token hides the keyboard whichever view has the focus.
		getInputMethodManager().hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	private InputMethodManager getInputMethodManager() {
		return (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
