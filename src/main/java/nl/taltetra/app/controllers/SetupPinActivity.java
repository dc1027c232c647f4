/*
 * Collects a parent's e-mail and a four-digit PIN typed twice, stores both in the "myPrefs"
 * preferences and asks NetworkService to send them by e-mail. Eight single-character PinEditText
 * boxes, four for the PIN and four for its repeat, are chained by PinTextWatcher instances. Each
 * watcher moves focus forward when its box is filled, keeps one character per box and steps back
 * on backspace. onClick validates the e-mail format and the two PINs and shows an error dialog for
 * each failure. A broadcast receiver, registered only while the activity is resumed, waits for the
 * send result and then opens ParentsMainActivity.
 */
package nl.taltetra.app.controllers;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.taltetra.app.R;
import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.network.NetworkService;
import nl.taltetra.app.utils.FontUtils;
import nl.taltetra.app.views.PinEditText;

public class SetupPinActivity extends BaseParentsActivity implements View.OnClickListener {

    private TextView mDescriptionTv;
    private EditText mEmailEditText;
    /**
     * pinBox1 to pinBox4 hold the PIN and pinBox5 to pinBox8 hold the repeat. Both groups come
     * from included layouts that reuse the same ids, so each group is looked up inside its own
     * include.
     */
    private PinEditText pinBox1;
    private PinEditText pinBox2;
    private PinEditText pinBox3;
    private PinEditText pinBox4;
    private PinEditText pinBox5;
    private PinEditText pinBox6;
    private PinEditText pinBox7;
    private PinEditText pinBox8;
    private String enteredEmail;
    private String enteredPincode;
    private int inlogCount = 0;
    private Button mSendBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setup_pin);
        setImageOnTitle(R.drawable.ic_title_parents);
        SinterklaasApplication application = (SinterklaasApplication) getApplication();

        mDescriptionTv = (TextView) findViewById(R.id.iv_description_setup_pin);
        FontUtils.setFontAndaleSansUI(mDescriptionTv);
        mDescriptionTv.setText( application.getmSetPincodeIntro());

        DataLayer dataLayer = TagManager.getInstance(this).getDataLayer();
        dataLayer.pushEvent("openScreen",
                DataLayer.mapOf("screenName","Setup Pin"));

        mEmailEditText = (EditText) findViewById(R.id.et_email_setup_pin);
        View includePincode = findViewById(R.id.include_pincode);
        pinBox1 = (PinEditText) includePincode.findViewById(R.id.pinBox1);
        pinBox2 = (PinEditText) includePincode.findViewById(R.id.pinBox2);
        pinBox3 = (PinEditText) includePincode.findViewById(R.id.pinBox3);
        pinBox4 = (PinEditText) includePincode.findViewById(R.id.pinBox4);

        View includeHerhaal = findViewById(R.id.include_herhaal);
        pinBox5 = (PinEditText) includeHerhaal.findViewById(R.id.pinBox1);
        pinBox6 = (PinEditText) includeHerhaal.findViewById(R.id.pinBox2);
        pinBox7 = (PinEditText) includeHerhaal.findViewById(R.id.pinBox3);
        pinBox8 = (PinEditText) includeHerhaal.findViewById(R.id.pinBox4);

        mSendBtn = (Button) findViewById(R.id.btn_send_pin);
        mSendBtn.setOnClickListener(this);

        // Each watcher gets its own box, the next box and the previous box. pinBox1 is its own
        // previous box, and pinBox4's next box is pinBox5, so typing flows straight from the PIN
        // group into the repeat group.
        PinTextWatcher pWatcher1 = new PinTextWatcher(pinBox1, pinBox2, pinBox1);
        pinBox1.addTextChangedListener(pWatcher1);
        pinBox1.saveSetupTextWatcher(pWatcher1);

        PinTextWatcher pWatcher2 = new PinTextWatcher(pinBox2, pinBox3, pinBox1);
        pinBox2.addTextChangedListener(pWatcher2);
        pinBox2.saveSetupTextWatcher(pWatcher2);

        PinTextWatcher pWatcher3 = new PinTextWatcher(pinBox3, pinBox4, pinBox2);
        pinBox3.addTextChangedListener(pWatcher3);
        pinBox3.saveSetupTextWatcher(pWatcher3);

        PinTextWatcher pWatcher4 = new PinTextWatcher(pinBox4, pinBox5, pinBox3);
        pinBox4.addTextChangedListener(pWatcher4);
        pinBox4.saveSetupTextWatcher(pWatcher4);

        PinTextWatcher pWatcher5 = new PinTextWatcher(pinBox5, pinBox6, pinBox4);
        pinBox5.addTextChangedListener(pWatcher5);
        pinBox5.saveSetupTextWatcher(pWatcher5);

        PinTextWatcher pWatcher6 = new PinTextWatcher(pinBox6, pinBox7, pinBox5);
        pinBox6.addTextChangedListener(pWatcher6);
        pinBox6.saveSetupTextWatcher(pWatcher6);

        PinTextWatcher pWatcher7 = new PinTextWatcher(pinBox7, pinBox8, pinBox6);
        pinBox7.addTextChangedListener(pWatcher7);
        pinBox7.saveSetupTextWatcher(pWatcher7);

        // The last box is its own next box. afterTextChanged uses that identity to hide the
        // keyboard and move focus to the send button.
        PinTextWatcher pWatcher8 = new PinTextWatcher(pinBox8, pinBox8, pinBox7);
        pinBox8.addTextChangedListener(pWatcher8);
        pinBox8.saveSetupTextWatcher(pWatcher8);

        TextView title = (TextView) findViewById(R.id.iv_title_setup_pin);
        FontUtils.setFontJointByPizzaDude(title);

        //Restore email from sharedpreferences if exist
        SharedPreferences myPreferences = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        String introMail = myPreferences.getString("user_email", null);
        // With a saved address the user only needs to type the PIN, so focus starts in the first
        // PIN box.
        if (introMail != null) {
            mEmailEditText.setText(introMail);
            mEmailEditText.clearFocus();
            pinBox1.requestFocus();
        } else {
            pinBox1.clearFocus();
            mEmailEditText.requestFocus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        showVirturalKeyboard();

        //broadcast register
        IntentFilter filter = new IntentFilter();
        filter.addAction("RESULT_SEND_EMAIL_SUCCES");
        filter.addAction("RESULT_SEND_EMAIL_FAIL");
        // The receiver is registered here and unregistered in onPause, so a send result broadcast
        // while the activity is paused is not delivered to it.
        this.registerReceiver(mNetworkReceiver, filter);
    }

    @Override
    protected void onPause() {
        this.unregisterReceiver(mNetworkReceiver);
        super.onPause();

        hideVirturalKeyboard();
    }

    /**
     * Success and failure lead to the same path: open ParentsMainActivity and close this screen.
     * The "FILE_URL" extra is only logged.
     */
    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getExtras().getString("FILE_URL");
            Log.d("OddLog", "Setup Account PVS Broadcast received action " + intent.getAction() + " with message: " + message);

            if (intent.getAction().equals("RESULT_SEND_EMAIL_SUCCES") || intent.getAction().equals("RESULT_SEND_EMAIL_FAIL")) {
                ParentsMainActivity.startActivity(SetupPinActivity.this);
                finish();
            }

        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == mSendBtn.getId()) {
            String email = mEmailEditText.getText().toString();
            if (!isEmailValid(email)) {
                showIncorrectDataDialog(R.string.incorretly_email);
                mEmailEditText.requestFocus();

            } else {
                // Empty boxes add nothing, so a partly filled group gives a string shorter than 4.
                // For example, boxes "1", "2", "", "4" give "124".
                String pincode = pinBox1.getText().toString() + pinBox2.getText().toString() + pinBox3.getText().toString() + pinBox4.getText().toString();
                String herhaal = pinBox5.getText().toString() + pinBox6.getText().toString() + pinBox7.getText().toString() + pinBox8.getText().toString();
                // Only on a match of two full four-digit PINs are the e-mail and PIN saved
                // synchronously with commit, before the network request that mails them.
                if (pincode.equals(herhaal) && (!pincode.equals("")) && (pincode.length() == 4)) {
                    SharedPreferences myPreferences = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor sharePrefEditor = myPreferences.edit();
                    sharePrefEditor.putString("user_email", email);
                    sharePrefEditor.putString("user_pin", pincode);
                    sharePrefEditor.commit();
                    NetworkService.sendEmail(this, email, pincode);

                } else if (pincode.length() != 4) {
                    showIncorrectDataDialog(R.string.pincode_not_filled);
                    cleanPincodeBoxes();
                    pinBox1.requestFocus();

                } else if (herhaal.length() != 4) {
                    showIncorrectDataDialog(R.string.herhaal_not_filled);
                    cleanHerhaalBoxes();
                    pinBox5.requestFocus();

                } else {
                    // Both groups are full but different, for example "1234" and "1243", so all
                    // eight boxes are cleared and typing restarts at pinBox1.
                    showIncorrectDataDialog(R.string.incorrectly_pin);
                    cleanPinBoxes();
                    pinBox1.requestFocus();
                    showVirturalKeyboard();
                }

            }
        }
    }

    /**
     * Resolves the string resource and delegates to the String overload, which shows a cancelable
     * dialog titled with R.string.fout.
     */
    private void showIncorrectDataDialog(int messageDialogId){
        String message = getResources().getString(messageDialogId);
        showIncorrectDataDialog(message);
    }

    private void showIncorrectDataDialog(String message){

        AlertDialog.Builder builder = new AlertDialog.Builder(SetupPinActivity.this);
        builder.setTitle(R.string.fout);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    private void cleanPincodeBoxes() {
        pinBox1.getText().clear();
        pinBox2.getText().clear();
        pinBox3.getText().clear();
        pinBox4.getText().clear();
    }

    private void cleanHerhaalBoxes() {
        pinBox5.getText().clear();
        pinBox6.getText().clear();
        pinBox7.getText().clear();
        pinBox8.getText().clear();
    }

    private void cleanPinBoxes() {
        cleanPincodeBoxes();
        cleanHerhaalBoxes();
    }

    /**
     * Inner class so it can reach mEmailEditText and mSendBtn when the final box is filled. Each
     * instance is tied to one box and its neighbours.
     */
    public class PinTextWatcher implements TextWatcher {

        private final EditText currentEditTextFieldId;
        private final EditText nextEditTextFieldId;
        private final EditText prevEditTextFieldId;
        private String currentStr;

        public PinTextWatcher(EditText currentEditTextFieldId, EditText nextEditTextFieldId, EditText prevEditTextFieldId) {
            this.currentEditTextFieldId = currentEditTextFieldId;
            this.nextEditTextFieldId = nextEditTextFieldId;
            this.prevEditTextFieldId = prevEditTextFieldId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Remembers the box content before the edit, so afterTextChanged can tell the old
            // character from the newly typed one.
            currentStr = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A box holding exactly one character moves focus on. When current and next are the
            // same box, which only happens for pinBox8, the keyboard is hidden and focus goes to
            // the send button instead.
            if (currentEditTextFieldId.getText().length() == 1) {
                nextEditTextFieldId.requestFocus();
                if (currentEditTextFieldId.getId() == nextEditTextFieldId.getId()) {
                    InputMethodManager imm = (InputMethodManager)currentEditTextFieldId.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(currentEditTextFieldId.getWindowToken(), 0);

                     currentEditTextFieldId.clearFocus();
                    mEmailEditText.clearFocus();
                    mSendBtn.requestFocus();
                }
            } else if (s.length() > 1) {
                // A second character typed into a full box is split off by removing the earlier
                // content. For example, "3" becomes "37", the "3" is removed, and "7" is kept.
                // Typing the same digit again gives "33", which reduces to empty, so the box is
                // reset to "3". setText fires this watcher again with a single character, which
                // then moves focus.
                String pinStr = currentEditTextFieldId.getText().toString().replaceAll(currentStr, "");
                if (pinStr.equals(""))
                    currentEditTextFieldId.setText(currentStr);
                else
                    currentEditTextFieldId.setText(pinStr);
            }
        }

        /**
         * A filled box is cleared in place. An empty box clears the previous box and moves focus
         * back to it. For pinBox1 the previous box is itself, so focus stays in the first box.
         */
        public void onBackspacePressed() {
            if (currentEditTextFieldId.getText().length() > 0)
                currentEditTextFieldId.setText("");
            else {
                prevEditTextFieldId.setText("");
                currentEditTextFieldId.clearFocus();
                prevEditTextFieldId.requestFocus();
            }
        }
    }

}
