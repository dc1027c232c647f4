/*
 * Routes backspace from the keyboard to a PIN watcher instead of editing the field's text. The
 * input connection is wrapped so that delete key-downs, and one-character deletes before the
 * cursor, go to the first set watcher in a fixed order: login, setup, PVS setup, then PVS. Each
 * save method stores one watcher type; other input passes through unchanged.
 */
package nl.taltetra.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import nl.taltetra.app.controllers.LoginParentsControl;
import nl.taltetra.app.controllers.PVSPincodeActivity;
import nl.taltetra.app.controllers.PVSPincodeSetupActivity;
import nl.taltetra.app.controllers.SetupPinActivity;

public class PinEditText extends EditText {

    public PinEditText(Context context) {
        super(context);
    }

    public PinEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isInEditMode() {
        // Always reports that the view is not in a layout editor, whatever the context.
        return false;
    }

    /**
     * Normally one of these is set; if several are, sendKeyEvent uses only the first in its
     * checking order.
     */
    private LoginParentsControl.PinTextWatcher pinWatcher;
    private SetupPinActivity.PinTextWatcher setUpPinWatcher;
    private PVSPincodeActivity.PinTextWatcher pvsPinWatcher;
    private PVSPincodeSetupActivity.PinTextWatcher pvsSetUpPinWatcher;

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps the keyboard connection so delete key events and one-character deletes pass
        // through sendKeyEvent below.
        return new PinInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    private class PinInputConnection extends InputConnectionWrapper {

        public PinInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only key-down is intercepted; the matching key-up still goes to the wrapped
            // connection.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                Log.v("OddLog","OnBackspace KeyListeren");
                if(pinWatcher != null){
                    pinWatcher.onBackspacePressed();
                }
                else if(setUpPinWatcher != null){
                    setUpPinWatcher.onBackspacePressed();
                }
                else if(pvsSetUpPinWatcher != null){
                    pvsSetUpPinWatcher.onBackspacePressed();
                }
                else if(pvsPinWatcher != null){
                    pvsPinWatcher.onBackspacePressed();
                }
                // Returns false without forwarding, so the delete key-down never reaches the field
                // and removes no text by itself.
                return false;
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Many soft keyboards send backspace as this call instead of a delete key event.
            if (beforeLength == 1 && afterLength == 0) {
                // A one-character delete before the cursor becomes a delete key-down, so it takes
                // the same route; longer or forward deletes pass through unchanged.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    /**
     * Each save replaces the earlier watcher of that type; passing null clears it.
     */
    public void saveTextWatcher(LoginParentsControl.PinTextWatcher aPinWatcher){
        pinWatcher = aPinWatcher;
    }

    public void savePvsTextWatcher(PVSPincodeActivity.PinTextWatcher aPinWatcher){
        pvsPinWatcher = aPinWatcher;
    }

    public void saveSetupTextWatcher(SetupPinActivity.PinTextWatcher aPinWatcher){
        setUpPinWatcher = aPinWatcher;
    }

    public void savePvsSetupTextWatcher(PVSPincodeSetupActivity.PinTextWatcher aPinWatcher){
        pvsSetUpPinWatcher = aPinWatcher;
    }
}
