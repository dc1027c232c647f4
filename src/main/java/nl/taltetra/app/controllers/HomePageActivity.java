/*
 * Main menu of the app: it routes each button to its section after playing a matching sound, and
 * keeps an unread-message badge current. On creation it may show the first-run intro. When
 * launched with a param_message extra, it forwards that message and its id to the inbox. Between
 * onResume and onPause it listens for a message-added broadcast, which opens a mijter alert and
 * refreshes the badge. It records Play Services availability at pause, so a resume after they
 * became available calls GcmUtils.register.
 */
package nl.taltetra.app.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.apptentive.android.sdk.Apptentive;
import com.facebook.AppEventsLogger;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import nl.taltetra.app.R;
import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.utils.FontUtils;
import nl.taltetra.app.utils.GcmUtils;
import nl.taltetra.app.utils.SinterSound;

public class HomePageActivity extends BaseActivity implements View.OnClickListener {

	private Button mGamesBtn, mMusicBtn, mVideoBtn, mInboxBtn, mParentsControlBtn;
	
	private TextView mUnreadMessagesCount;
	
	private boolean isPaused = false; 
	/**
	 * This is a snapshot taken in onPause and compared in onResume. It starts false, so the first
	 * resume calls register whenever services are available.
	 */
	private boolean mPlayServicesAvailable;
	
	private SinterSound mSinterSound;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page);
		
		mUnreadMessagesCount = ((TextView) findViewById(R.id.unread_count));
		FontUtils.setFontJointByPizzaDude(mUnreadMessagesCount);
        Apptentive.engage(this, "Homepage");
        
        TagManager mTagManager = TagManager.getInstance(this);
    	
		// Modify the DataLayer by pushing an event object (containing
		// one or more key-value pairs) to the DataLayer.
		DataLayer mDataLayer = mTagManager.getDataLayer();
		
		// Push an event of type "openScreen" to the DataLayer with a
		// "screenName" field having a value of "Main".
		mDataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", "Main"));

		initButtons();
		
		isPaused = false;
		
		SinterklaasApplication mApplication = 
				(SinterklaasApplication)getApplication();
		mSinterSound = mApplication.getSinterSound();
		
		// openIntro runs before openVideo, so on a first run with a message extra both the intro
		// and the inbox are started, the inbox last.
		openIntro();

		openVideo();
	}

	public void openVideo(){
		// open the video passed in the launching intent
		Intent intent = getIntent();

		if(intent != null && intent.getExtras() != null){
			if(intent.getExtras().containsKey("param_message")){
				String message = intent.getExtras().getString("param_message");
				// getInt returns 0 when the id key is absent.
				Integer messageId = intent.getExtras().getInt("param_message_id");
				
				// containsKey alone is not enough, because the key can be present with a null
				// value.
				if(message != null){
					Intent mTargetIntent = new Intent(this, InboxActivity.class);
					mTargetIntent.putExtra("param_message", message);
					mTargetIntent.putExtra("param_message_id", messageId);
					mTargetIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(mTargetIntent);
				}
			}
		}
	}
	
	public void openIntro(){
		// Mode 0 is MODE_PRIVATE; getPreferences uses a preferences file specific to this
		// activity.
		SharedPreferences settings = getPreferences(0);
		boolean ran_before = settings.getBoolean("APP_RAN_BEFORE", false);
		// The flag is written before the intro opens, so the install event and intro happen only
		// once even though onResume calls this again.
		if (!ran_before) {
			
			// log install event to facebook
			AppEventsLogger logger = AppEventsLogger.newLogger(this);
			logger.logEvent("APP INSTALL");
			
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("APP_RAN_BEFORE", true);
			editor.commit();

			Intent intent = new Intent(this, IntroFirstScreenActivity.class);
			startActivity(intent);
		}
	}
	
	private void initButtons(){
		mGamesBtn = (Button) findViewById(R.id.btn_games);
		
		mMusicBtn = (Button) findViewById(R.id.btn_music);
		mVideoBtn = (Button) findViewById(R.id.btn_video);
		mInboxBtn = (Button) findViewById(R.id.btn_inbox);
		mParentsControlBtn = (Button) findViewById(R.id.btn_parents_control);
		
		FontUtils.setFontHelveticaNeueLtComBd(mParentsControlBtn);
		
		mGamesBtn.setOnClickListener(this);
		mMusicBtn.setOnClickListener(this);
		mVideoBtn.setOnClickListener(this);
		mInboxBtn.setOnClickListener(this);
		mParentsControlBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId()){
		case R.id.btn_parents_control:
			mSinterSound.playOudersSound();
			intent = new Intent(this, LoginParentsControl.class);
			break;
		case R.id.btn_games:
			mSinterSound.playSpelletjesSound();
			intent = new Intent(this, GamesActivity.class);
			break;
		case R.id.btn_music:
			mSinterSound.playMuziekSound();
			// Music and video share MusicActivity, chosen by the second argument 1 or 2. It
			// launches itself, leaving intent null.
			MusicActivity.startActivity(this, 1);
			break;
		case R.id.btn_video:
			mSinterSound.playTVKamerSound();
			MusicActivity.startActivity(this, 2);
			break;
		case R.id.btn_inbox:
			mSinterSound.playMijterAlertSound(); 
			intent = new Intent(this, InboxActivity.class);
			break;
		}
		// intent stays null for music, video and any other view id, so nothing more is started.
		if(intent != null){
			startActivity(intent);
		}
	}
	
	private final BroadcastReceiver mMessagesCounterReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registered in onResume admits only this action.
			if(intent.getAction().equals("broadcast_message_added")){
				InboxActivity.openMijterAlert(HomePageActivity.this,intent);
				updateMessagesCounter();
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		// This pairs with registerReceiver in onResume, so the receiver is live only while this
		// screen is in the foreground.
		unregisterReceiver(mMessagesCounterReceiver);
		isPaused = true;
		mPlayServicesAvailable = GcmUtils.isPlayServicesAvailable(this);
		Adjust.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume covers messages that changed while another screen was in
		// front and the receiver was unregistered.
		updateMessagesCounter();
		isPaused = false;
		// This repeated call does nothing after the first run, because the stored flag is already
		// true.
		openIntro();
		IntentFilter intentFilter = new IntentFilter(
				"broadcast_message_added");
		
		registerReceiver(mMessagesCounterReceiver, intentFilter);
		
		
		// Registration happens only when services are available now but were not at the last
		// pause, or on the first resume.
		if(GcmUtils.isPlayServicesAvailable(this) && !mPlayServicesAvailable){
			GcmUtils.register(this);
		}
		
		GcmUtils.checkPlayServices(this, 0, false);
		Adjust.onResume();
	}
	
	private void updateMessagesCounter() {
		SinterklaasApplication mApplication = 
				(SinterklaasApplication)getApplication();
		final int unreadCount = mApplication.getInboxMessages().getUnreadCount();
		
		// A zero count hides the badge entirely rather than showing 0, though the text is still
		// updated.
		mUnreadMessagesCount.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
		mUnreadMessagesCount.setText(String.valueOf(unreadCount));
	}
}
