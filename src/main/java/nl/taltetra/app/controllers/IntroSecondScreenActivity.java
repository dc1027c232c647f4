/*
 * Shows the second intro screen. It applies the custom font to its button and five title views,
 * then sends the user on to the third intro screen or, through the close icon, to
 * HomePageActivity. Each path records its own Adjust event, and opening the screen pushes an
 * "openScreen" event to the Tag Manager data layer.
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

import java.util.ArrayList;
import java.util.List;

import nl.taltetra.app.R;
import nl.taltetra.app.utils.FontUtils;

public class IntroSecondScreenActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_second);
        Button nextBtn = (Button) findViewById(R.id.btn_go_to_third);
        FontUtils.setFontJointByPizzaDude(nextBtn);
        nextBtn.setOnClickListener(this);

        // The title views are gathered into a list so one loop can apply the font. A new title
        // view needs adding here to get the same typeface.
        List<TextView> titleViews = new ArrayList<>();
        titleViews.add((TextView)findViewById(R.id.intro_second_title));
        titleViews.add((TextView)findViewById(R.id.intro_second_subtitle_games_title));
        titleViews.add((TextView)findViewById(R.id.intro_second_subtitle_music_title));
        titleViews.add((TextView)findViewById(R.id.intro_second_subtitle_episodes_title));
        titleViews.add((TextView)findViewById(R.id.intro_second_subtitle_parents_title));

        for (int i = 0; i < titleViews.size(); i++) {
            FontUtils.setFontJointByPizzaDude(titleViews.get(i));
        }

        ImageView closeView = (ImageView) findViewById(R.id.intro_close_button);
        closeView.setOnClickListener(this);

        DataLayer dataLayer = TagManager.getInstance(this).getDataLayer();
        dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", "Intro Second Screen"));
    }

    @Override
    public void onClick(View v) {
        // The next and close clicks each record a different Adjust event before navigating; any
        // other view id is ignored.
        if(v.getId()==R.id.btn_go_to_third){
            Adjust.trackEvent(new AdjustEvent("2u12kw"));
            Intent intent = new Intent(this, IntroThirdScreenActivity.class);
            startActivity(intent);
        }else if(v.getId()==R.id.intro_close_button) {
            Adjust.trackEvent(new AdjustEvent("imhsrq"));
            Intent intent = new Intent(this, HomePageActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP drops the intro screens above an existing HomePageActivity,
            // so back from home skips the intro.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
