/*
 * A menu screen whose three buttons open the post-sending, sent-items and episodes screens, with
 * title and subtitle texts taken from the application's post info. Sending post first passes
 * through a PIN screen: the setup screen when no PIN is stored in shared preferences, otherwise
 * the PIN entry screen. Two static flags let other code ask this screen to jump straight to
 * episodes or sent items the next time it resumes. The backPressed flag, set in onBackPressed and
 * read in onPause, chooses between a right-slide exit and a left-slide forward transition.
 */
package nl.taltetra.app.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.taltetra.app.R;
import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.utils.FontUtils;
import nl.taltetra.app.utils.SinterSound;

public class PVSMainActivity extends BaseActivity implements OnClickListener{

	private Button sendPost;
	private Button sentItems;
	private Button episodes;
	private TextView mainScreenTitle;
	private TextView mainScreenSubtitle;

	/**
	 * Static, so they can be set without a reference to this activity; onResume consumes at most
	 * one of them per resume, and episodes wins when both are set.
	 */
	public static boolean openEpisodes = false;
	public static boolean openSentItems = false;
	/**
	 * Set just before leaving via back and cleared in onPause, so only that one pause uses the
	 * back animation.
	 */
	private boolean backPressed = false;

	private SinterklaasApplication mApplication;
	private SinterSound mSinterSound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pvs_main);
		mApplication = ((SinterklaasApplication) this.getApplication());
		mSinterSound = mApplication.getSinterSound();

		sendPost = (Button) findViewById(R.id.btn_send_post);
		sentItems = (Button) findViewById(R.id.btn_sent_items);
		episodes = (Button) findViewById(R.id.btn_episodes);

		mainScreenTitle = (TextView) findViewById(R.id.pvs_main_title);
		mainScreenTitle.setText(mApplication.getPostVoorSintInfo().getHome_description_1());
		FontUtils.setFontPvsChampagneAndLimousines(mainScreenTitle);

		mainScreenSubtitle = (TextView)findViewById(R.id.pvs_main_subtitle);
		mainScreenSubtitle.setText(mApplication.getPostVoorSintInfo().getHome_description_2());
		FontUtils.setFontPvsChampagneAndLimousines(mainScreenSubtitle);

		LinearLayout mBackButton = (LinearLayout)findViewById(R.id.btn_back);
		mBackButton.setOnClickListener(this);	

		sendPost.setOnClickListener(this);
		sentItems.setOnClickListener(this);
		episodes.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each flag is cleared before the click is simulated, so a later return does not reopen
		// the same target. If both flags are set, sent items stays pending and opens on the
		// following resume.
		if(openEpisodes){
			openEpisodes = false;
			onClick(episodes);
		}else if(openSentItems){
			openSentItems = false;
			onClick(sentItems);
		}
	}

	@Override
	protected void onPause() {
		// The transition is chosen before super.onPause runs: back slides right, and any other
		// pause (starting a child screen) slides left.
		if(backPressed){
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			backPressed = false;
		}else{
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		}
		super.onPause();
	}

	public void onBackPressed() {
		backPressed = true;
		super.onBackPressed();
	};

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_back:
			mSinterSound.playBackMenuSound();
			onBackPressed();
			break;
		case R.id.btn_send_post:
			// A stored user_pin means a PIN was already set up, so the entry screen is opened; a
			// null value leads to the setup screen.
			SharedPreferences sharedPref = this.getSharedPreferences("myPrefs", Context.MODE_APPEND);
			String mFixedPincode = sharedPref.getString("user_pin", null);
			if(mFixedPincode == null){
				intent = new Intent(this, PVSPincodeSetupActivity.class);
			}else{
				intent = new Intent(this, PVSPincodeActivity.class);
			}

			break;
		case R.id.btn_sent_items:
			intent = new Intent(this, PVSSentItemsActivity.class);
			break;
		case R.id.btn_episodes:
			intent = new Intent(this, PVSEpisodesActivity.class);
			break;
		default:
			break;
		}
		// The intent stays null for the back button and for unknown views, so nothing is started
		// for them.
		if(intent != null){
			startActivity(intent);
		}
	}
}
