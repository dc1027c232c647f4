package nl.taltetra.app.controllers;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import nl.taltetra.app.R;
import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.models.HTMLGame;
import nl.taltetra.app.utils.SinterSound;

/**
 * Plays an HTML game in a WebView, with the game passed as the serializable "game" extra.
 */
public class HTMLGameActivity extends ActionBarActivity implements View.OnClickListener {

	private WebView webview;
	private LinearLayout mBackButton;
	private SinterklaasApplication mApplication;
	private SinterSound mSinterSound;
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_htmlgame);

		mApplication = (SinterklaasApplication)getApplication();
		mSinterSound = mApplication.getSinterSound();
		
		webview = (WebView) findViewById(R.id.webView);

		Intent i = getIntent();
		Bundle b = i.getExtras();
		// Throws if the intent has no extras at all, since b is not checked for null.
		HTMLGame game = (HTMLGame) b.getSerializable("game");
		
		
		TagManager mTagManager = TagManager.getInstance(this);

		// Modify the DataLayer by pushing an event object (containing
		// one or more key-value pairs) to the DataLayer.
		DataLayer dataLayer = mTagManager.getDataLayer();

		// Push an event of type "openScreen" to the DataLayer with a
		// "screenName" field having a value of "HTMLGame".
		dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName",
				"HTMLGame"));

		// Without a game there is nothing to load, so the screen closes.
		if(game == null){
			finish();
		}else{
			/*
			 * set webview to landscape or portrait based on the game's setting
			 */
			if(game.isPortrait()){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			String link = game.getLink();

			Log.d("HTMLGameActivity", "Link for game: " + link);
			
			// The URL is loaded before the settings below are applied, so they only hold for later
			// loads.
			webview.loadUrl(link);
			WebSettings webSettings = webview.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDomStorageEnabled(true);
			initTitleBar();
			
			// Some platform versions lack this method, so the error is swallowed and the cache
			// keeps its default size.
			try{
			webSettings.setAppCacheMaxSize(50*1024*1024); // 50MB
			}catch(NoSuchMethodError e){
			// ignore, method not available on this platform
			}
			// The app cache is stored in the app's own cache directory.
			webSettings.setAppCachePath(getApplicationContext().getCacheDir().toString());
			webSettings.setAllowFileAccess( true );
			webSettings.setAppCacheEnabled( true );
			webSettings.setCacheMode( WebSettings.LOAD_DEFAULT ); // load online by default

			// This client keeps navigation inside the WebView and logs each finished page.
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);

					Log.d("HTMLGameActivity", "Finished loading URL: " + url);
				}

			});
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void initTitleBar(){
		mBackButton = (LinearLayout) findViewById(R.id.btn_back);
		mBackButton.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_htmlgame, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();


		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			mSinterSound.playBackMenuSound();
			onBackPressed();
			break;
		}
	}
}
