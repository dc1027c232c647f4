/*
 * Asks for a four-character PIN before the parents area opens. onCreate reads the stored PIN
 * "user_pin" from "myPrefs" and sends the user to SetupPinActivity when none is stored. Each
 * PinEditText box has a PinTextWatcher that knows its previous, current and next box. Typing a
 * character locks the box and moves focus forward. Filling the last box compares the joined input
 * with the stored PIN: a match opens ParentsMainActivity, and a mismatch shows an error and
 * restarts at the first box.
 */
package nl.taltetra.app.controllers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import nl.taltetra.app.R;
import nl.taltetra.app.views.PinEditText;

public class LoginParentsControl extends BaseParentsActivity {

    /**
     * The four boxes each hold one character, and their order from 1 to 4 is the order of the
     * PIN's characters.
     */
    private PinEditText pinBox1;

    private PinEditText pinBox2;

    private PinEditText pinBox3;

    private PinEditText pinBox4;

    private TextView mForgotPassTv;

    /**
     * Read once in onCreate and compared with the joined box contents when the last box is filled.
     */
    private String mFixedPincode;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, LoginParentsControl.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        SharedPreferences sharedPreferences = getSharedPreferences("myPrefs", MODE_APPEND);
        mFixedPincode = sharedPreferences.getString("user_pin", null);

        // Without a stored PIN the user goes to PIN setup instead and this screen finishes.
        if (mFixedPincode == null){
            startActivity(new Intent(this, SetupPinActivity.class));
            finish();
        }

        setContentView(R.layout.activity_login_parents_control);
        setImageOnTitle(R.drawable.ic_title_parents);

        Adjust.trackEvent(new AdjustEvent("texraw"));

        pinBox1 = (PinEditText) findViewById(R.id.pinBox1);
        pinBox2 = (PinEditText) findViewById(R.id.pinBox2);
        pinBox3 = (PinEditText) findViewById(R.id.pinBox3);
        pinBox4 = (PinEditText) findViewById(R.id.pinBox4);

        //setup listeners
        PinTextWatcher pWatcher1 = new PinTextWatcher(pinBox1, pinBox1, pinBox2);
        // The first box is its own previous box, so backspace on an empty first box keeps focus
        // there.
        pinBox1.addTextChangedListener(pWatcher1);
        // Kept on the view so PinEditText can forward backspace to the watcher's
        // onBackspacePressed.
        pinBox1.saveTextWatcher(pWatcher1);

        PinTextWatcher pWatcher2 = new PinTextWatcher(pinBox1, pinBox2, pinBox3);
        pinBox2.addTextChangedListener(pWatcher2);
        pinBox2.saveTextWatcher(pWatcher2);

        PinTextWatcher pWatcher3 = new PinTextWatcher(pinBox2, pinBox3, pinBox4);
        pinBox3.addTextChangedListener(pWatcher3);
        pinBox3.saveTextWatcher(pWatcher3);

        // The last box is its own next box; afterTextChanged uses that equality to know the PIN is
        // complete.
        PinTextWatcher pWatcher4 = new PinTextWatcher(pinBox3, pinBox4, pinBox4);
        pinBox4.addTextChangedListener(pWatcher4);
        pinBox4.saveTextWatcher(pWatcher4);

        //Forgot pin
        mForgotPassTv = (TextView) findViewById(R.id.tv_forgot_password);

        // OR-ing the underline flag into the current paint flags keeps the existing ones.
        mForgotPassTv.setPaintFlags(mForgotPassTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mForgotPassTv.setOnClickListener(mOnForgotPinClick);

        // Focus starts on the first box so typing fills the boxes in order.
        pinBox1.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showVirturalKeyboard();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideVirturalKeyboard();
    }

    /**
     * Takes a string resource id for the message and shows it under the "fout" title with a single
     * OK button that dismisses the dialog.
     */
    private void showIncorrectDataDialog(int messageDialogId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.fout);
        builder.setMessage(messageDialogId);

        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }
        );

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Boxes must be re-enabled as well as cleared, because afterTextChanged disables each box it
     * fills. Clearing fires the watchers with empty text, and they then do nothing.
     */
    private void cleanPinBoxes(){
        pinBox1.getText().clear();
        pinBox2.getText().clear();
        pinBox3.getText().clear();
        pinBox4.getText().clear();

        pinBox1.setEnabled(true);
        pinBox2.setEnabled(true);
        pinBox3.setEnabled(true);
        pinBox4.setEnabled(true);
    }

    public final View.OnClickListener mOnForgotPinClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            RestorePinActivity.startActivity(LoginParentsControl.this);
        }
    };

    /**
     * Links one box to its neighbours: afterTextChanged moves forward and checks the PIN on the
     * last box, and onBackspacePressed moves back.
     */
    public class PinTextWatcher implements TextWatcher {

        private final EditText prevEditTextFieldId;
        private final EditText currentEditTextFieldId;
        /**
         * Typed as a View because it only ever receives focus requests and an id comparison.
         */
        private final View nextEditTextFieldId;

        public PinTextWatcher(EditText prevEditTextFieldId, EditText currentEditTextFieldId, View nextEditTextFieldId) {
            this.prevEditTextFieldId = prevEditTextFieldId;
            this.currentEditTextFieldId = currentEditTextFieldId;
            this.nextEditTextFieldId = nextEditTextFieldId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.v("OddLog", "afterTextChanged");
            // Exactly one character fills the box. For example, typing "7" in box 2 moves focus to
            // box 3 and locks box 2 against further edits.
            if (currentEditTextFieldId.getText().length() == 1) {
                nextEditTextFieldId.requestFocus();
                currentEditTextFieldId.setEnabled(false);

                // Equal ids occur only for box 4, which was built with itself as next, so this
                // branch runs only when the final character is typed.
                if(currentEditTextFieldId.getId() == nextEditTextFieldId.getId()){
                    //hide virtual keyboard
                    InputMethodManager imm = (InputMethodManager)currentEditTextFieldId.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(currentEditTextFieldId.getWindowToken(), 0);

                    // Joins the boxes in order. With 1, 2, 3 and 4 typed this gives "1234", which
                    // must equal the stored PIN exactly.
                    String pincode = pinBox1.getText().toString() + pinBox2.getText().toString()
                                   + pinBox3.getText().toString() + pinBox4.getText().toString();

                    if(mFixedPincode.equals(pincode)){
                        ParentsMainActivity.startActivity(LoginParentsControl.this);
                        // Finishing removes the PIN screen from the stack, so back from the
                        // parents area does not return here.
                        finish();
                    }else{
                        showIncorrectDataDialog(R.string.pincode_klopt_niet);
                        cleanPinBoxes();
                        pinBox1.requestFocus();
                        showVirturalKeyboard();
                    }
                }
            }else if (s.length() > 1) {
                // Input of more than one character, such as a pasted "12", is cut to "1". setText
                // fires this watcher again with length 1, which then advances focus.
                currentEditTextFieldId.setText(currentEditTextFieldId.getText().subSequence(0, 1));
            }
        }

        /**
         * A filled box is simply cleared. On an empty box the previous box is unlocked and cleared
         * and takes focus. For example, with "1" and "2" entered and box 3 empty, backspace clears
         * "2" and returns focus to box 2.
         */
        public void onBackspacePressed() {
            Log.v("OddLog", "OnBackspace");
            if(currentEditTextFieldId.getText().length() > 0) {
                currentEditTextFieldId.setText("");
            } else {
                prevEditTextFieldId.setEnabled(true);
                prevEditTextFieldId.setText("");
                currentEditTextFieldId.clearFocus();
                prevEditTextFieldId.requestFocus();
            }
        }
    }
}
