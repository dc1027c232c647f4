/*
 * Lets a parent recover a forgotten PIN by confirming the e-mail address saved on the device.
 * onCreate styles the screen, reports an "openScreen" event to the Tag Manager data layer and
 * loads the stored e-mail and PIN from the "myPrefs" preferences. The send listener compares the
 * typed address with the stored one. On a match it asks NetworkService to mail the stored PIN and
 * shows a confirmation dialog that closes the screen; otherwise it shows a dismissable error. The
 * soft keyboard is shown on resume and hidden on pause.
 */
package nl.taltetra.app.controllers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import nl.taltetra.app.R;
import nl.taltetra.app.network.NetworkService;
import nl.taltetra.app.utils.FontUtils;

public class RestorePinActivity extends BaseParentsActivity {
    private EditText mEmail;

    /**
     * Both are read from preferences in onCreate and stay null when nothing was saved yet, for
     * example before a PIN was ever set up.
     */
    private String mUserEmail;
    private String mUserPin;

    /**
     * The comparison ignores case. If no e-mail is stored, mUserEmail is null, equalsIgnoreCase
     * returns false and the wrong-email dialog appears. The confirmation dialog is shown right
     * after restorePin is called, without waiting for a network result.
     */
    public final View.OnClickListener mOnSendClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String enteredEmail = mEmail.getText().toString();
            if (enteredEmail.equalsIgnoreCase(mUserEmail)) {
                NetworkService.restorePin(RestorePinActivity.this, mUserEmail, mUserPin);
                new AlertDialog.Builder(RestorePinActivity.this)
                        .setMessage(R.string.pincode_was_sent)
                        .setCancelable(false).setPositiveButton(android.R.string.ok, mOnPinSentOkClick).show();
            } else {
                new AlertDialog.Builder(RestorePinActivity.this)
                        .setMessage(R.string.forget_pin_wrong_email)
                        .setCancelable(true).setPositiveButton(android.R.string.ok, null).show();
            }
        }
    };

    /**
     * The confirmation dialog is not cancelable, so this OK button is the only way out, and it
     * closes the activity.
     */
    private DialogInterface.OnClickListener mOnPinSentOkClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_restore_pin);
        setImageOnTitle(R.drawable.ouders);

        TextView title = (TextView) findViewById(R.id.title);
        TextView emailDescription = (TextView) findViewById(R.id.enter_email_description);
        TextView forgetPinDescription = (TextView) findViewById(R.id.forget_pin_description);

        mEmail = (EditText) findViewById(R.id.email);

        Button sendButton = (Button) findViewById(R.id.btn_send);

        FontUtils.setFontJointByPizzaDude(title);
        FontUtils.setFontJointByPizzaDude(sendButton);

        FontUtils.setFontAndaleSansUI(emailDescription);
        FontUtils.setFontAndaleSansUI(forgetPinDescription);
        FontUtils.setFontAndaleSansUI(mEmail);

        sendButton.setOnClickListener(mOnSendClick);

        DataLayer dataLayer = TagManager.getInstance(this).getDataLayer();
        dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", "Restore Pin"));

        // These are the same preference file and keys that SetupPinActivity writes after a
        // successful PIN setup.
        SharedPreferences myPreferences = getSharedPreferences("myPrefs", Context.MODE_APPEND);
        mUserEmail = myPreferences.getString("user_email", null);
        mUserPin = myPreferences.getString("user_pin", null);

        mEmail.requestFocus();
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

    public static void startActivity(Context activity) {
        Intent intent = new Intent(activity, RestorePinActivity.class);
        activity.startActivity(intent);
    }
}
