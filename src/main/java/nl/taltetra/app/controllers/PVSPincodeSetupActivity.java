/*
 * Lets a parent pick a four-digit PVS pincode, typed twice, and give an email, then logs in to PVS
 * with them, creating the account first if that login fails. Eight PinEditText boxes are chained
 * by PinTextWatcher instances so focus moves forward as digits are typed and back on backspace.
 * onClick checks the input, stores email and pincode in "myPrefs" and starts loginPVS.
 * mNetworkReceiver, registered only between onResume and onPause, reacts to the result broadcasts:
 * it opens PVSBaseActivity on login success, or tries account creation once and then logs in
 * again.
 */
package nl.taltetra.app.controllers;

import android.app.ActionBar;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.taltetra.app.R;
import nl.taltetra.app.network.NetworkService;
import nl.taltetra.app.utils.FontUtils;
import nl.taltetra.app.views.PinEditText;

public class PVSPincodeSetupActivity extends BaseActivity implements View.OnClickListener {
	private ActionBar mActionBar;
	private EditText mEmailEditText;
	private TextView mDescriptionTv;
	private Button mSendBtn;
	/**
	 * Counts account-creation attempts started after a failed login; at 0 a login failure creates
	 * the account, above 0 it shows the error instead.
	 */
	private int inlogCount = 0;
	
	/**
	 * Boxes 1 to 4 hold the new pincode and boxes 5 to 8 the repeat, one character per box.
	 */
	private PinEditText pinBox1;
	private PinEditText pinBox2;
	private PinEditText pinBox3;
	private PinEditText pinBox4;
	private PinEditText pinBox5;
	private PinEditText pinBox6;
	private PinEditText pinBox7;
	private PinEditText pinBox8;

	/**
	 * Set in onClick just before loginPVS and read later by mNetworkReceiver for createAccountPVS,
	 * sendEmail and the second login; null until a first valid submit.
	 */
	private String enteredEmail;
	private String enteredPincode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Vullen gegevens
		setContentView(R.layout.activity_pvs_pincode_setup);
		
		mDescriptionTv = (TextView) findViewById(R.id.iv_description_setup_pin);
		FontUtils.setFontAndaleSansUI(mDescriptionTv);
		mDescriptionTv.setText(getResources().getString(R.string.pvs_setup_pin_description));
		mEmailEditText = (EditText) findViewById(R.id.et_email_setup_pin);
				
		// Both included layouts use the same box ids, so each lookup is scoped to its include view
		// to get eight distinct boxes.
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

		// Each watcher gets (current, next, previous); box 4's next is box 5, so typing runs from
		// the pincode into the repeat. Box 1's previous and box 8's next are the box itself, and
		// afterTextChanged uses the latter to spot the last box.
		PinTextWatcher pWatcher1 = new PinTextWatcher(pinBox1, pinBox2, pinBox1);
		pinBox1.addTextChangedListener(pWatcher1);
		pinBox1.savePvsSetupTextWatcher(pWatcher1);

		PinTextWatcher pWatcher2 = new PinTextWatcher(pinBox2, pinBox3, pinBox1);
		pinBox2.addTextChangedListener(pWatcher2);
		pinBox2.savePvsSetupTextWatcher(pWatcher2);
		
		PinTextWatcher pWatcher3 = new PinTextWatcher(pinBox3, pinBox4, pinBox2);
		pinBox3.addTextChangedListener(pWatcher3);
		pinBox3.savePvsSetupTextWatcher(pWatcher3);
		
		PinTextWatcher pWatcher4 = new PinTextWatcher(pinBox4, pinBox5, pinBox3);
		pinBox4.addTextChangedListener(pWatcher4);
		pinBox4.savePvsSetupTextWatcher(pWatcher4);
		

		PinTextWatcher pWatcher5 = new PinTextWatcher(pinBox5, pinBox6, pinBox4);
		pinBox5.addTextChangedListener(pWatcher5);
		pinBox5.savePvsSetupTextWatcher(pWatcher5);

		PinTextWatcher pWatcher6 = new PinTextWatcher(pinBox6, pinBox7, pinBox5);
		pinBox6.addTextChangedListener(pWatcher6);
		pinBox6.savePvsSetupTextWatcher(pWatcher6);
		
		PinTextWatcher pWatcher7 = new PinTextWatcher(pinBox7, pinBox8, pinBox6);
		pinBox7.addTextChangedListener(pWatcher7);
		pinBox7.savePvsSetupTextWatcher(pWatcher7);
		
		PinTextWatcher pWatcher8 = new PinTextWatcher(pinBox8, pinBox8, pinBox7);
		pinBox8.addTextChangedListener(pWatcher8);
		pinBox8.savePvsSetupTextWatcher(pWatcher8);

		FontUtils.setFontJointByPizzaDude((TextView) findViewById(R.id.iv_title_setup_pin ));

		SharedPreferences myPreferences = getSharedPreferences(
				"myPrefs", MODE_PRIVATE);
		// Prefills the email saved by an earlier valid submit; null means none was stored.
		String introMail = myPreferences.getString("user_email", null);
		if (introMail!=null){
			mEmailEditText.setText(introMail);
		}
		
		mEmailEditText.clearFocus();
		
		showVirturalKeyboard();

		// Action bar initialization
		mActionBar = getActionBar();
		if (mActionBar != null) {
			mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			mActionBar.setCustomView(R.layout.parents_actionbar);
			LinearLayout backBtn = (LinearLayout) findViewById(R.id.btn_parents_back);
			backBtn.setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showVirturalKeyboard();
		// Open listening for LoginPVS and AccountPVS
		IntentFilter filter = new IntentFilter();
		filter.addAction("RESULT_PVS_LOGIN_SUCCES");
		filter.addAction("RESULT_PVS_LOGIN_FAILED");
		filter.addAction("RESULT_PVS_ACCOUNT_SUCCES");
		filter.addAction("RESULT_PVS_ACCOUNT_FAILED");
		registerReceiver(mNetworkReceiver, filter, NetworkService.PVS_ACCOUNT_RESULT_PERMISSION, null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideVirturalKeyboard();
		
		unregisterReceiver(mNetworkReceiver);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_parents_back) {
			onBackPressed();
		} else if (v.getId() == mSendBtn.getId()) {
			String email = mEmailEditText.getText().toString();

			if (!isEmailValid(email)) {
				showIncorrectDataDialog(R.string.incorretly_email);
				mEmailEditText.requestFocus();
			} else {
				// Each box is kept to at most one character by PinTextWatcher, so a length of 4
				// means all four boxes are filled.
				String pincode = pinBox1.getText().toString()
						+ pinBox2.getText().toString()
						+ pinBox3.getText().toString()
						+ pinBox4.getText().toString();
				String herhaal = pinBox5.getText().toString()
						+ pinBox6.getText().toString()
						+ pinBox7.getText().toString()
						+ pinBox8.getText().toString();

				if (pincode.equals(herhaal) && !pincode.equals("") && pincode.length()==4) {

					// Save pincode and email
					SharedPreferences myPreferences = getSharedPreferences(
							"myPrefs", MODE_PRIVATE);
					SharedPreferences.Editor sharePrefEditor = myPreferences
							.edit();
					// Email and pincode are committed before the server replies, so they stay
					// stored even if login and account creation later fail.
					sharePrefEditor.putString("user_email", email);
					sharePrefEditor.putString("user_pin", pincode);
					sharePrefEditor.commit();
					enteredEmail = email;
					enteredPincode = pincode;
					NetworkService.loginPVS(this, email, pincode);
					
				} else {
					// Checks run in order, e.g. pincode "12" with repeat "1234" reports the
					// pincode and clears boxes 1 to 4; "1234" with "12" reports the repeat and
					// clears boxes 5 to 8; "1234" with "1243" reports a mismatch and clears all
					// eight.
					if (pincode.length()!=4){
						showIncorrectDataDialog(R.string.pincode_not_filled);
						cleanPincodeBoxes();
						pinBox1.requestFocus();
					} else if(herhaal.length()!=4){
						showIncorrectDataDialog(R.string.herhaal_not_filled);
						cleanHerhaalBoxes();
						pinBox5.requestFocus();
					} else {
						showIncorrectDataDialog(R.string.incorrectly_pin);
						cleanPinBoxes();
						pinBox1.requestFocus();
						showVirturalKeyboard();
					}
				}
			}
		}
	}

	/**
	 * Handles the four PVS result actions registered in onResume; the login and account branches
	 * chain so one submit can run login, create account, send email, login.
	 */
	private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The "FILE_URL" extra carries the token on login success and, on failure, either
			// "ERROR" or a message shown as is.
			String message = intent.getExtras().getString(
					"FILE_URL");
			Log.d("OddLog", "Setup Account PVS Broadcast received action "
					+ intent.getAction() + " with message: " + message);
			if (intent.getAction().equals("RESULT_PVS_LOGIN_SUCCES")) {
			    Intent nextScreen = new Intent(PVSPincodeSetupActivity.this, PVSBaseActivity.class);
			    nextScreen.putExtra("token", message);
			    startActivity(nextScreen);
			    finish();
				
			} else if (intent.getAction().equals(
					"RESULT_PVS_LOGIN_FAILED")) {
				// First failure, e.g. a new user: inlogCount 0 starts createAccountPVS with the
				// stored credentials and becomes 1; a later failure shows the error dialog.
				if (inlogCount < 1) {
					NetworkService.createAccountPVS(
							PVSPincodeSetupActivity.this, enteredEmail,
							enteredPincode);
					inlogCount++;
				} else {
					if (message.equals("ERROR")) {
						showIncorrectDataDialog(R.string.inloggen_fout);
					} else {
						showIncorrectDataDialog(message);
					}
				}
				
				// The boxes are cleared on every login failure, including the one that starts
				// account creation.
				cleanPinBoxes();
				pinBox1.requestFocus();

			} else if (intent.getAction().equals(
					"RESULT_PVS_ACCOUNT_SUCCES")) {
				
				// After the account is made, the credentials are emailed and the same login is run
				// again; its success broadcast then opens PVSBaseActivity.
				NetworkService.sendEmail(PVSPincodeSetupActivity.this, enteredEmail, enteredPincode);
				
				NetworkService.loginPVS(PVSPincodeSetupActivity.this,
						enteredEmail, enteredPincode);
				
			} else if (intent.getAction().equals(
					"RESULT_PVS_ACCOUNT_FAILED")) {
				if (message.equals("ERROR")) {
					showIncorrectDataDialog(R.string.account_maken_fout);
				} else {
					showIncorrectDataDialog(message);
				}

			}
		}
	};

	/**
	 * Resolves a string resource and shows it through the String overload below.
	 */
	private void showIncorrectDataDialog(int messageDialogId) {
		String message = getResources().getString(messageDialogId);
		showIncorrectDataDialog(message); 
	}
	
	/**
	 * Shows a cancellable error dialog titled with R.string.fout whose OK button only dismisses
	 * it.
	 */
	private void showIncorrectDataDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.fout);
		builder.setMessage(message);
		builder.setCancelable(true);

		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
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
	
	/**
	 * Moves focus between the chained pin boxes and keeps each box to one character; it uses
	 * mEmailEditText and mSendBtn of the enclosing activity.
	 */
	public class PinTextWatcher implements TextWatcher {

	    private final EditText currentEditTextFieldId;
	    private final EditText nextEditTextFieldId;
	    private final EditText prevEditTextFieldId;
		private String currentStr;

	    public PinTextWatcher(
	            EditText currentEditTextFieldId,
	            EditText nextEditTextFieldId,
	            EditText prevEditTextFieldId) {
	        this.currentEditTextFieldId = currentEditTextFieldId;
	        this.nextEditTextFieldId = nextEditTextFieldId;
	        this.prevEditTextFieldId = prevEditTextFieldId;
	    }

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Snapshot of the box text before the edit, used in afterTextChanged to remove the old
			// character when a second one is typed.
			currentStr = s.toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
	        // One character present: focus goes to the next box; in box 8, whose next is itself,
	        // the keyboard is hidden and focus goes to the send button.
	        if(currentEditTextFieldId.getText().length()==1){
	        	nextEditTextFieldId.requestFocus();
	        	if (currentEditTextFieldId.getId()==nextEditTextFieldId.getId()){
	        		//The last textedit
					InputMethodManager inputManager = (InputMethodManager) currentEditTextFieldId.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(currentEditTextFieldId.getWindowToken(), 0);
					currentEditTextFieldId.clearFocus();
					mEmailEditText.clearFocus();
					mSendBtn.requestFocus();
	        	}
	        } else if(s.length()>1){
	        	String pinStr = currentEditTextFieldId.getText().toString()
	        			.replaceAll(currentStr, ""); //Remove the previous content, keeping the first newly typed char
	        	if(pinStr.equals("")){
	        		currentEditTextFieldId.setText(currentStr);
	        	} else {
	        		currentEditTextFieldId.setText(pinStr.substring(0, 1));
	        	}
	        }
		}
		
		/**
		 * A filled box is cleared in place; an empty box clears the previous box and moves focus
		 * there, and in box 1 the previous box is itself.
		 */
		public void onBackspacePressed() { 
			if(currentEditTextFieldId.getText().length()>0){
				currentEditTextFieldId.setText("");
			} else { 
				prevEditTextFieldId.setText("");
				currentEditTextFieldId.clearFocus();
				prevEditTextFieldId.requestFocus();
			}
		} 
	}
	
	/**
	 * Clears only the first pincode boxes, used when the first entry is incomplete.
	 */
	private void cleanPincodeBoxes(){
		pinBox1.getText().clear();
		pinBox2.getText().clear();
		pinBox3.getText().clear();
		pinBox4.getText().clear();
	}
	
	/**
	 * Clears only the repeat boxes, used when the repeat is incomplete.
	 */
	private void cleanHerhaalBoxes(){
		pinBox5.getText().clear();
		pinBox6.getText().clear();
		pinBox7.getText().clear();
		pinBox8.getText().clear();
	}
	
	private void cleanPinBoxes(){
		cleanPincodeBoxes();
		cleanHerhaalBoxes();
	}
	
}
