/*
 * Checks a four-character PIN typed into four single-character boxes against the PIN stored in
 * shared preferences, then asks NetworkService to log in with the stored e-mail and that PIN. A
 * PinTextWatcher on each box moves focus forward after one character and disables the filled box.
 * On the last box, it builds the PIN and compares it. The login result arrives as a broadcast,
 * registered in onResume and unregistered in onPause. On success it opens PVSBaseActivity with the
 * returned token and finishes this screen; on failure it shows an error and resets the boxes.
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
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apptentive.android.sdk.Apptentive;

import nl.taltetra.app.R;
import nl.taltetra.app.network.NetworkService;
import nl.taltetra.app.views.PinEditText;

public class PVSPincodeActivity extends BaseActivity implements OnClickListener{

	private ActionBar mActionBar;

	private PinEditText pinBox1;
	private PinEditText pinBox2;
	private PinEditText pinBox3;
	private PinEditText pinBox4;
	private TextView mForgotPassTv;

	/**
	 * Read once in onCreate and compared in full with the typed code when the last box is filled.
	 */
	private String mFixedPincode;

	public final OnClickListener mOnForgotPinClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(PVSPincodeActivity.this, PVSRestorePincodeActivity.class);
			startActivity(intent);
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pvs_pincode);

		SharedPreferences sharedPref = this.getSharedPreferences("myPrefs", Context.MODE_APPEND);
		mFixedPincode = sharedPref.getString("user_pin", null);

		pinBox1 = (PinEditText) findViewById(R.id.pinBox1);
		pinBox2 = (PinEditText) findViewById(R.id.pinBox2);
		pinBox3 = (PinEditText) findViewById(R.id.pinBox3);
		pinBox4 = (PinEditText) findViewById(R.id.pinBox4);

		// Each watcher gets its previous, current and next boxes. The first box is its own
		// previous and the last is its own next; afterTextChanged relies on that to recognise the
		// final box. Each watcher is also saved on its box.
		PinTextWatcher pWatcher =new PinTextWatcher(pinBox1, pinBox1, pinBox2); 
		pinBox1.addTextChangedListener(pWatcher);
		pinBox1.savePvsTextWatcher(pWatcher);
		pWatcher =new PinTextWatcher(pinBox1, pinBox2, pinBox3); 
		pinBox2.addTextChangedListener(pWatcher);
		pinBox2.savePvsTextWatcher(pWatcher);
		pWatcher =new PinTextWatcher(pinBox2, pinBox3, pinBox4); 
		pinBox3.addTextChangedListener(pWatcher);
		pinBox3.savePvsTextWatcher(pWatcher);
		pWatcher =new PinTextWatcher(pinBox3, pinBox4, pinBox4); 
		pinBox4.addTextChangedListener(pWatcher);
		pinBox4.savePvsTextWatcher(pWatcher);

		mForgotPassTv = (TextView)findViewById(R.id.tv_forgot_password);
		// Adds the underline flag while keeping the paint flags already set.
		mForgotPassTv.setPaintFlags(mForgotPassTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		mForgotPassTv.setOnClickListener(mOnForgotPinClick);

		pinBox1.requestFocus();

		mActionBar = getActionBar();
		if (mActionBar != null) {
			mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			mActionBar.setCustomView(R.layout.parents_actionbar);

			// The back button is looked up only when an action bar exists, and only after its
			// custom view has been set.
			LinearLayout backBtn = (LinearLayout) findViewById(R.id.btn_parents_back);
			backBtn.setOnClickListener(this);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The keyboard is shown on every resume and hidden again in onPause.
		showVirturalKeyboard();
		Log.d("OddLog", "Pincode onResume: register broadcast receiver");
		IntentFilter filter = new IntentFilter();
		filter.addAction("RESULT_PVS_LOGIN_FAILED");
		filter.addAction("RESULT_PVS_LOGIN_SUCCES");
		// Passing NetworkService.PVS_ACCOUNT_RESULT_PERMISSION means only senders holding that
		// permission are delivered here. Paired with the unregister in onPause, results that
		// arrive while paused are not received.
		registerReceiver(mNetworkReceiver, filter, NetworkService.PVS_ACCOUNT_RESULT_PERMISSION, null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideVirturalKeyboard();
		unregisterReceiver(mNetworkReceiver);
	}


	private void engage() {
		Apptentive.engage(this, "Ouders");
	}

	/**
	 * Resolves the string resource and delegates to the String overload.
	 */
	private void showIncorrectDataDialog(int messageDialogId){
		String message = getResources().getString(messageDialogId);
		showIncorrectDataDialog(message);
	}

	/**
	 * Shows a cancelable dialog titled with R.string.fout whose OK button only dismisses it.
	 */
	private void showIncorrectDataDialog(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.fout);
		builder.setMessage(message);
		builder.setCancelable(true);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which){
				dialog.dismiss();
			}
		});
		final AlertDialog dialog = builder.create();
		dialog.show();
	}



	/**
	 * Boxes are re-enabled because the watcher disables each box once it holds a character; moving
	 * focus is left to the caller.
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

	/**
	 * Watches one PIN box that knows its neighbours. It moves focus forward on entry, trims pasted
	 * text to one character and steps back on backspace.
	 */
	public class PinTextWatcher implements TextWatcher{

		private final EditText prevEditTextFieldId;
		private final EditText currentEditTextFieldId;
		private final View nextEditTextFieldId;

		public PinTextWatcher(EditText prevEditTextFieldId, EditText currentEditTextFieldId, View nextEditTextFieldId ) {
			this.prevEditTextFieldId = prevEditTextFieldId;
			this.currentEditTextFieldId = currentEditTextFieldId;
			this.nextEditTextFieldId = nextEditTextFieldId;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// don't need it
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// don't need it

		}

		@Override
		public void afterTextChanged(Editable s) {
			// One character in this box: focus moves forward, and the box is locked until
			// backspace or cleanPinBoxes re-enables it.
			if (currentEditTextFieldId.getText().length() == 1) {
				nextEditTextFieldId.requestFocus();
				currentEditTextFieldId.setEnabled(false);
				// Current and next are the same view only for the fourth box, so this branch runs
				// once all four boxes are filled. For example, boxes holding 1, 2, 3 and 4 yield
				// the string 1234 compared below.
				if (currentEditTextFieldId.getId() == nextEditTextFieldId.getId()) {
					InputMethodManager imm = (InputMethodManager)currentEditTextFieldId.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(currentEditTextFieldId.getWindowToken(), 0);
					String pincode = pinBox1.getText().toString() + pinBox2.getText().toString() + pinBox3.getText().toString() + pinBox4.getText().toString(); 
					// A match starts the network login, and the screen then waits for the result
					// broadcast. A mismatch shows the wrong-PIN dialog and clears all boxes
					// without any network call.
					if(mFixedPincode.equals(pincode)){
						SharedPreferences sharedPref = PVSPincodeActivity.this.getSharedPreferences("myPrefs", Context.MODE_APPEND);
						String mUserEmail = sharedPref.getString("user_email", null);
						Log.d("OddLog", "Login PVS");
						NetworkService.loginPVS(PVSPincodeActivity.this, mUserEmail, pincode);
					}else{
						showIncorrectDataDialog(R.string.pincode_klopt_niet);
						cleanPinBoxes();
						pinBox1.requestFocus();
					}
				}
			} else if (s.length() > 1) { // on paste event
				// Keeps only the first character. setText fires this watcher again, and with one
				// character it then advances focus like a normal entry.
				currentEditTextFieldId.setText( currentEditTextFieldId.getText().subSequence(0, 1));
			} 
		}

		/**
		 * A filled box is just cleared. An empty box re-enables and clears the previous box and
		 * moves focus there. For the first box, the previous box is itself, so it is re-enabled,
		 * cleared and focused.
		 */
		public void onBackspacePressed(){
			if(currentEditTextFieldId.getText().length() > 0){
				currentEditTextFieldId.setText("");
			}else{
				prevEditTextFieldId.setEnabled(true);
				prevEditTextFieldId.setText("");
				currentEditTextFieldId.clearFocus();
				prevEditTextFieldId.requestFocus();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_parents_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {

		// Called when the BroadcastReceiver gets an Intent it's registered to receive
		public void onReceive(Context context, Intent intent) {
			// The FILE_URL extra carries the token on success and the error text on failure.
			String message = intent.getExtras().getString("FILE_URL");
			Log.d("OddLog", "Login PVS Broadcast received: " + intent.getAction());
			
			if(intent.getAction().equals("RESULT_PVS_LOGIN_SUCCES")){
				Intent nextScreen = new Intent(PVSPincodeActivity.this, PVSBaseActivity.class);
				nextScreen.putExtra("token", message);
				startActivity(nextScreen);
				// Finishing removes the PIN screen, so going back from the next screen does not
				// return here.
				finish();
			}else if(intent.getAction().equals("RESULT_PVS_LOGIN_FAILED")){
				// The literal ERROR stands for a failure without its own text, so the generic
				// wrong-PIN message is shown; any other text is shown as received.
				if(message.equals("ERROR")){
					showIncorrectDataDialog(R.string.pincode_klopt_niet);
				}else{
					showIncorrectDataDialog(message);
				}
				cleanPinBoxes();
				pinBox1.requestFocus();
			}
		}
	};

}
