/*
 * Plays one audio URL through MediaPlayerService, covering the screen with a blocking view until
 * playback is ready. onCreate starts the service with the cached file path when one exists;
 * otherwise it streams the URL and starts a download that caches it. onStart binds and onStop
 * unbinds the service. While bound, mOnPlayerEvents drives the controller through the binder, and
 * it falls back to static service calls or zero values when not bound. Broadcasts received between
 * onResume and onPause hide the view and start playback when ready, or close the screen if the
 * download fails.
 */
package nl.taltetra.app.controllers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import nl.taltetra.app.R;
import nl.taltetra.app.network.NetworkService;
import nl.taltetra.app.services.MediaPlayerService;
import nl.taltetra.app.utils.FileCacheHelper;
import nl.taltetra.app.views.CustomMediaController;

public class MusicPlayerActivity extends ActionBarActivity {

	private MediaPlayerService.MediaBinder mBinder;
	/**
	 * True only between onServiceConnected and either onServiceDisconnected or onStop; every
	 * binder call checks it together with mBinder.
	 */
	private boolean mBound;

	private static final String EXTRA_URL = "EXTRA_URL";

	private ImageButton mBackButton;
	private CustomMediaController mController;
	private String mUrl;
	private View mBlockingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_player);

		mController = (CustomMediaController) findViewById(R.id.controller);
		mBackButton = (ImageButton) findViewById(R.id.btn_back);
		mBlockingView = findViewById(R.id.blocking_view);

		mBackButton.setOnClickListener(mOnBackClick);
		mUrl = getIntent().getStringExtra(EXTRA_URL);

		mController.setShowAlways(true);

		// A cached file plays at once without the blocking view. An uncached URL streams while the
		// download runs alongside it.
		if (FileCacheHelper.isCached(this, mUrl)) {
			mBlockingView.setVisibility(View.GONE);
			MediaPlayerService.init(this,
					FileCacheHelper.getCachedFilePath(this, mUrl));
		}else{
			
			// Stays visible until a ready broadcast arrives or the bound service reports that it
			// is already playing.
			mBlockingView.setVisibility(View.VISIBLE);
			MediaPlayerService.init(this, mUrl);
			NetworkService.downloadAndCacheFile(this, mUrl);
		}

		// Send openScreen GTM Event
		TagManager tagManager = TagManager.getInstance(this);
		DataLayer dataLayer = tagManager.getDataLayer();
		dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", "Music Player")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected void onStart() {
		super.onStart();

		MediaPlayerService.bindService(this, mConnection);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The binding made in onStart is released whether or not it has connected.
		unbindService(mConnection);
		mBound = false;
	}

	private View.OnClickListener mOnBackClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mBinder = (MediaPlayerService.MediaBinder) service;
			
			// When the service is already playing, for example on returning to the screen, the
			// view is hidden without waiting for a ready broadcast.
			if (mBinder.isPlaying())
				mBlockingView.setVisibility(View.GONE);
			
			mBound = true;

			// The controller gets the player only after binding, so its first queries read real
			// duration and position.
			mController.setMediaPlayer(mOnPlayerEvents);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBound = false;
		}
	};

	public final MediaController.MediaPlayerControl mOnPlayerEvents = new MediaController.MediaPlayerControl() {

		@Override
		public void start() {
			// Without a binding, playback is asked for through the static service call, with null
			// as its second argument.
			if (mBound && mBinder != null)
				mBinder.play();
			else
				MediaPlayerService.play(MusicPlayerActivity.this, null);
		}

		@Override
		public void pause() {
			if (mBound && mBinder != null)
				mBinder.pause();
			else
				MediaPlayerService.pause(MusicPlayerActivity.this);
		}

		@Override
		public int getDuration() {
			// Duration, position and playing state read as 0 or false while unbound.
			return (mBound && mBinder != null) ? mBinder.getDuration() : 0;
		}

		@Override
		public int getCurrentPosition() {
			return (mBound && mBinder != null) ? mBinder.getCurrentPosition()
					: 0;
		}

		@Override
		public void seekTo(int pos) {
			if (mBound && mBinder != null)
				mBinder.seekTo(pos);
		}

		@Override
		public boolean isPlaying() {
			return (mBound && mBinder != null) ? mBinder.isPlaying() : false;
		}

		@Override
		public int getBufferPercentage() {
			// Buffer progress is always reported as 0, even while streaming.
			return 0;
		}

		@Override
		public boolean canPause() {
			return true;
		}

		@Override
		public boolean canSeekBackward() {
			return true;
		}

		@Override
		public boolean canSeekForward() {
			return true;
		}

		@Override
		public int getAudioSessionId() {
			return 0;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		IntentFilter filter = new IntentFilter();
		// These action strings must match the ones broadcast by the player and download services;
		// nothing else is received.
		filter.addAction("RESULT_PLAYER_READY");
		filter.addAction("RESULT_DOWNLOAD_COMPLETE");
		filter.addAction("RESULT_DOWNLOAD_STARTED");
		filter.addAction("RESULT_DOWNLOAD_FAIL");
		
		// The receiver is registered only while resumed, so broadcasts sent while paused are not
		// received here.
		registerReceiver(mNetworkReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		unregisterReceiver(mNetworkReceiver);
	}

	@Override
	public void onBackPressed() {
		// Pauses before leaving, through the binder or the service fallback, so audio does not
		// keep playing after the screen closes.
		mOnPlayerEvents.pause();
		super.onBackPressed();
	}

	public static void startActivity(Context context, String url) {
		Intent intent = new Intent(context, MusicPlayerActivity.class);
		intent.putExtra(EXTRA_URL, url);
		context.startActivity(intent);
	}

	private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(intent.getAction().equals("RESULT_DOWNLOAD_STARTED")){
				// Nothing to do
			}else if(intent.getAction().equals("RESULT_DOWNLOAD_COMPLETE")){
				// Nothing to do
			}else if(intent.getAction().equals("RESULT_DOWNLOAD_FAIL")){
				// A failed download closes the player screen.
				finish();
			}else if(intent.getAction().equals("RESULT_PLAYER_READY")){
				mBlockingView.setVisibility(View.GONE);

				// Playback starts automatically only if the service is bound at the ready
				// broadcast. Otherwise the user starts it from the controller.
				if (mBound && mBinder != null) {
					mBinder.play();
					mController.setMediaPlayer(mOnPlayerEvents);
				}
			}
			
		}
	};
}
