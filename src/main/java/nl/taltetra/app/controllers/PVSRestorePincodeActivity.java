/*
 * Compares an email typed by the user with the email and pincode stored in "myPrefs" by the setup
 * screen, and on a match asks NetworkService to send that stored pincode. A non-cancellable dialog
 * then confirms the request and closes the screen when confirmed; a mismatch shows a cancellable
 * hint and leaves the screen open.
 */
package nl.taltetra.app.controllers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.taltetra.app.R;
import nl.taltetra.app.network.NetworkService;
import nl.taltetra.app.utils.FontUtils;

/**
 * Activity that asks for the user's email and, when it matches the stored
 * email, requests the stored pincode to be sent
 *
 */
public class PVSRestorePincodeActivity extends ActionBarActivity implements View.OnClickListener {
	private ActionBar mActionBar;

	private EditText mEmail;

    /**
     * Both are read once in onCreate and are null when nothing was stored.
     */
    private String mUserPin;
    private String mUserEmail;

	/**
	 * The comparison ignores letter case; with no stored email equalsIgnoreCase(null) is false, so
	 * the wrong-email dialog appears.
	 */
	public final View.OnClickListener mOnSendClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String enteredEmail = mEmail.getText().toString();
            if (enteredEmail.equalsIgnoreCase (mUserEmail)) {
                // Sends the stored email and pincode, not the typed text, which only has to match
                // the stored email.
                NetworkService.restorePin(PVSRestorePincodeActivity.this, mUserEmail, mUserPin);
                new AlertDialog.Builder(PVSRestorePincodeActivity.this)
                .setMessage(R.string.pincode_was_sent)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, mOnPinSentOkClick)
                .show();
            } else {
                new AlertDialog.Builder(PVSRestorePincodeActivity.this)
                .setMessage(R.string.forget_pin_wrong_email)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, null)
                .show();
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Vullen gegevens
		setContentView(R.layout.activity_pvs_restore_pincode);

		//Set fonts for component
        TextView title = (TextView) findViewById(R.id.title);
        TextView emailDescription = (TextView) findViewById(R.id.enter_email_description);
        TextView forgetPinDescription = (TextView) findViewById(R.id.forget_pin_description);
        mEmail           = (EditText) findViewById(R.id.email);
        Button sendButton =   (Button) findViewById(R.id.btn_send);

        FontUtils.setFontJointByPizzaDude(title);
        FontUtils.setFontJointByPizzaDude(sendButton);

        FontUtils.setFontAndaleSansUI(emailDescription);
        FontUtils.setFontAndaleSansUI(forgetPinDescription);
        FontUtils.setFontAndaleSansUI(mEmail);
        sendButton.setOnClickListener(mOnSendClick);

        // Reads the "user_email" and "user_pin" keys written by PVSPincodeSetupActivity.
        SharedPreferences myPreferences = getSharedPreferences("myPrefs",
                    MODE_APPEND);
        mUserEmail = myPreferences.getString("user_email", null);
        mUserPin = myPreferences.getString("user_pin", null);

		mEmail.clearFocus();

		// Action bar initialization
		mActionBar = getSupportActionBar();
		if (mActionBar != null) {
			mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			mActionBar.setCustomView(R.layout.parents_actionbar);
			LinearLayout backBtn = (LinearLayout) findViewById(R.id.btn_parents_back);
			backBtn.setOnClickListener(this);
		}
	}

	/**
	 * Only the custom action bar back button is routed here; the send button uses mOnSendClick.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_parents_back) {
			onBackPressed();
		}
	}

    /**
     * The confirmation dialog cannot be cancelled, so OK is its only exit and always closes this
     * activity.
     */
    private DialogInterface.OnClickListener mOnPinSentOkClick = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
            finish();
        }
    };
}
