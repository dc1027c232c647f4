/*
 * The send button reads the typed address, checks it with SetupPinActivity.isEmailValid and asks
 * NetworkService to send the intro mail. The send button and the close image share one click
 * handler, which then opens the home page.
 */
package nl.taltetra.app.controllers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import nl.taltetra.app.R;
import nl.taltetra.app.network.NetworkService;
import nl.taltetra.app.utils.FontUtils;

/**
 * Last intro page: parents may leave their e-mail address for the intro mail; sending or closing
 * goes to the home page.
 */
public class IntroThirdScreenActivity extends Activity implements View.OnClickListener {

    private EditText mEmailEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_third);
        Button sendBtn = (Button) findViewById(R.id.btn_send_intro_email);
        FontUtils.setFontJointByPizzaDude(sendBtn);
        sendBtn.setOnClickListener(this);

        FontUtils.setFontJointByPizzaDude((TextView) findViewById(R.id.intro_third_title));
        mEmailEditText = (EditText) findViewById(R.id.et_intro_email);

        ImageView closeView = (ImageView) findViewById(R.id.intro_close_button);
        closeView.setOnClickListener(this);

        DataLayer dataLayer = TagManager.getInstance(this).getDataLayer();
        // Reports this screen's view to Tag Manager's data layer.
        dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", "Intro Third Screen"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send_intro_email) {
            String email = mEmailEditText.getText().toString();
            // An invalid address shows the error on the field and returns before any request or
            // navigation, so the user stays on this page.
            if (!SetupPinActivity.isEmailValid(email)) {
                mEmailEditText.setError(getString(R.string.incorretly_email));
                return;
            }
            NetworkService.sendIntroEmail(this, email);
        }
        // Reached from the close image and after a valid send; CLEAR_TOP finishes the activities
        // above an existing home page in the task.
        Intent intent = new Intent(this, HomePageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
