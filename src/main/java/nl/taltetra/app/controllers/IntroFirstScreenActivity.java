/*
 * Shows the first intro screen with its next button and close icon. The next button leads to the
 * second intro screen. The close icon jumps to HomePageActivity. Each choice is tracked as its own
 * Adjust event, and opening the screen is pushed to the Tag Manager data layer.
 */
package nl.taltetra.app.controllers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import nl.taltetra.app.R;
import nl.taltetra.app.utils.FontUtils;

/**
 * The activity listens to both the next button and the close image itself, and onClick tells them
 * apart by id.
 */
public class IntroFirstScreenActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_first);
        Button nextBtn = (Button) findViewById(R.id.btn_go_to_second);
        FontUtils.setFontJointByPizzaDude(nextBtn);
        nextBtn.setOnClickListener(this);

        TextView titleView = (TextView)findViewById(R.id.intro_first_title);
        FontUtils.setFontJointByPizzaDude(titleView);

        TextView subtitleView = (TextView)findViewById(R.id.intro_first_text);
        FontUtils.setFontJointByPizzaDude(subtitleView);

        ImageView closeView = (ImageView) findViewById(R.id.intro_close_button);
        closeView.setOnClickListener(this);

        DataLayer dataLayer = TagManager.getInstance(this).getDataLayer();
        dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", "Intro First Screen"));
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through with no action.
        if(v.getId()==R.id.btn_go_to_second){
            Adjust.trackEvent(new AdjustEvent("4t9xii"));
            Intent intent = new Intent(this, IntroSecondScreenActivity.class);
            startActivity(intent);
        }else if(v.getId()==R.id.intro_close_button) {
            Adjust.trackEvent(new AdjustEvent("k7a83a"));
            Intent intent = new Intent(this, HomePageActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP removes the intro screens stacked above an existing
            // HomePageActivity, so back from home does not return into the intro.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
