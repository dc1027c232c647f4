/*
 * Shows a looping carousel of games and starts the one the user picks. The list holds three
 * built-in native games followed by the HTML games held by the application object. Carousel
 * positions are reduced modulo the list size to get a list index. Indices 0 to 2 launch the native
 * game launchers, and higher ones open HTMLGameActivity carrying the matching HTMLGame. Screen
 * opens and game starts are reported to analytics, and the title bar offers back and
 * parents-control entries.
 */
package nl.taltetra.app.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.AppEventsLogger;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import game1pakjestikken.Game1PakjesTikkenAndroidLauncher;

import game2memory.Game2MemoryAndroidLauncher;

import game3calendar.Game3CalendarAndroidLauncher;

import java.util.ArrayList;

import nl.taltetra.app.R;
import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.adapters.GameCarouselAdapter;
import nl.taltetra.app.models.Game;
import nl.taltetra.app.models.HTMLGame;
import nl.taltetra.app.utils.FontUtils;
import nl.taltetra.app.utils.SinterSound;
import nl.taltetra.app.views.CarouselGallery;

public class GamesActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

	private LinearLayout mBackButton;
	private Button mParentsControl;
	private GameCarouselAdapter mCarouselAdapter;
	private TextView mTitleItem;
	ArrayList<Game> games;
	/**
	 * Static, so it is shared by all instances. Each onCreate replaces it with a fresh list, and
	 * startActivity indexes into it for HTML games.
	 */
	static ArrayList<HTMLGame> htmlgames;
	private SinterklaasApplication mApplication;
	private SinterSound mSinterSound;
	
	private int carouselSize;
	private int currentItemPos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_games);

		mApplication = (SinterklaasApplication) getApplication();
		mSinterSound = mApplication.getSinterSound();

		TextView mTitle = (TextView) findViewById(R.id.games_titlebar).findViewById(R.id.tv_title_bar);
		mTitle.setText(getResources().getString(R.string.title_games));
		TagManager mTagManager = TagManager.getInstance(this);

		// Modify the DataLayer by pushing an event object (containing
		// one or more key-value pairs) to the DataLayer.
		DataLayer mDataLayer = mTagManager.getDataLayer();

		// Push an event of type "openScreen" to the DataLayer with a
		// "screenName" field having a value of "Game Carousel".
		mDataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName",
				"Game Carousel"));

		initTitleBar();

		AdjustEvent event = new AdjustEvent("jnsap0");
		Adjust.trackEvent(event);
		
		// htmlgames must be filled before fillCoverFlow, which appends one carousel entry per HTML
		// game after the three native ones.
		htmlgames = new ArrayList<HTMLGame>();
		fillhtmlgames();
		fillCoverFlow();
		
		mTitleItem = (TextView) findViewById(R.id.tv_title_game_car);
		FontUtils.setFontJointByPizzaDude(mTitleItem);
	}

	
	private void fillCoverFlow() {
		games = new ArrayList<Game>();
		games.add(new Game(getResources().getString(R.string.game1_title), R.drawable.game1_preview, true));		// tikkend pakjes spel
		games.add(new Game(getResources().getString(R.string.game2_title), R.drawable.game2_preview, true));		// geheugen spel
		games.add(new Game(getResources().getString(R.string.game3_title), R.drawable.game3_preview, true));		// kalender spel

		for (HTMLGame g : htmlgames) {
			games.add(new Game(g.getName(), g.getImageBitmap(), g.isBought()));
			if(g.isBought())
				Log.d("Bought",g.getName());
		}
		// This becomes the modulus that maps carousel positions back to list indices.
		carouselSize = games.size();
		CarouselGallery fancyCoverFlow = (CarouselGallery) findViewById(R.id.fancyCoverFlow);
		mCarouselAdapter = new GameCarouselAdapter(this, games);
		fancyCoverFlow.setAdapter(mCarouselAdapter);
		// Starting far from position zero lets the user scroll left as well as right. With five
		// games the carousel starts at position 125, and 125 % 5 = 0, the first game.
		fancyCoverFlow.setSelection(carouselSize * 25);
		fancyCoverFlow.isGame = true;
		fancyCoverFlow.setOnItemSelectedListener(this);
		fancyCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
				// Example: with five games, position 128 gives game_nr 3, the first HTML game.
				startActivity(GamesActivity.this, position % carouselSize);
			}
		});

		mCarouselAdapter.notifyDataSetChanged();
	}

	public void startActivity(Context context, int game_nr) {
		
		Bundle params = new Bundle();
		params.putString("fb_content_id", "GAME");
	
		Intent intent;
		// game_nr is a list index: 0, 1 and 2 are the fixed native games, and anything higher is
		// an HTML game.
		switch (game_nr) {
		case 0:
			intent = new Intent(context, Game1PakjesTikkenAndroidLauncher.class);
			params.putString("fb_content_type", "Game het pakjesspel geopend");
			Adjust.trackEvent(new AdjustEvent("7h7ajr"));
			break;
			
		case 1:
			intent = new Intent(context, Game2MemoryAndroidLauncher.class);
			params.putString("fb_content_type", "Game memory geopend");
			Adjust.trackEvent(new AdjustEvent("gtg53a")); 	// memory game geklikt
			break;
		
		case 2:
			intent = new Intent(context, Game3CalendarAndroidLauncher.class);
			// The calendar game also receives the application's day of arrival under the
			// arrivalDate key.
			intent.putExtra("arrivalDate", mApplication.getDayOfArrival().getTime());
			Adjust.trackEvent(new AdjustEvent("wbifbg"));
			break;
			
		default:
			intent = new Intent(GamesActivity.this, HTMLGameActivity.class);
			// HTML games follow the three native entries, so game_nr 3 maps to htmlgames entry 0
			// and game_nr 4 to entry 1.
			intent.putExtra("game", htmlgames.get(game_nr-3));
			// The tracked event token is built from the game's name plus a suffix, unlike the
			// fixed tokens above.
			Adjust.trackEvent(new AdjustEvent(htmlgames.get(game_nr-3).getName() + " geopend"));
			break;
		}
		
		// Only cases 0 and 1 set fb_content_type; the calendar and HTML games are logged with
		// fb_content_id alone.
		AppEventsLogger logger = AppEventsLogger.newLogger(context);
		logger.logEvent("fb_mobile_content_view", params);

		if (intent != null)
			context.startActivity(intent);
	}
	
	
	private void fillhtmlgames() {

		SinterklaasApplication app = (SinterklaasApplication) getApplication();

		ArrayList<HTMLGame> games = app.getHtmlGames();

		// A null list from the application leaves htmlgames empty, so only the three native games
		// appear.
		if (games != null)
			htmlgames.addAll(games);

	}

	private void initTitleBar() {
		mBackButton = (LinearLayout) findViewById(R.id.btn_back);
		mBackButton.setOnClickListener(this);
		mParentsControl = (Button) findViewById(R.id.btn_parents_control);
		mParentsControl.setOnClickListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// currentItemPos keeps the list index, while the title text comes from the adapter at the
		// raw carousel position.
		currentItemPos = position%carouselSize;
		mTitleItem.setText(mCarouselAdapter.getItem(position).getmName());
		Log.d("Item", "Item position: " + position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_parents_control:
			LoginParentsControl.startActivity(this);
			break;
		case R.id.btn_back:
			mSinterSound.playBackMenuSound();
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onPause() {
		// The slide animation is set as this screen is paused, so it applies to the transition
		// away from it.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The adapter is null only before fillCoverFlow has run; otherwise the carousel is redrawn
		// on every resume.
		if (mCarouselAdapter!=null)
			mCarouselAdapter.notifyDataSetChanged();
		super.onResume();
	}

}
