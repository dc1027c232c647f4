/*
 * Plays one audio file at a time in a service that clients can both start and bind. Static helpers
 * send action intents to onStartCommand, which dispatches to the same perform* methods that the
 * MediaBinder calls for bound clients. Init builds a MediaPlayer and prepares it asynchronously,
 * and the prepared listener broadcasts RESULT_PLAYER_READY so clients know the player is ready.
 * Play moves the service to the foreground with a notification, and pause or stop removes it.
 * Audio focus is requested once in onCreate and given back in onDestroy; in between, the focus
 * listener lowers the volume, pauses or resumes the shared mMediaPlayer.
 */
package nl.taltetra.app.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.IOException;

import nl.taltetra.app.R;
import nl.taltetra.app.controllers.SplashScreenActivity;

/**
 * Service which plays background sound, which might come from various screen.
 * 
 */
public class MediaPlayerService extends Service {
	/**
	 * Tag for the focus-denied error in onCreate; onCreate and onDestroy build the same string
	 * inline for their debug logs.
	 */
	public static final String LOG_TAG = MediaPlayerService.class.getSimpleName();

	/* Binder Object */
	private MediaBinder mBinder = new MediaBinder();

	/* Media player instance. */
	private MediaPlayer mMediaPlayer;

	/**
	 * Set only when a transient focus loss pauses a playing player, and cleared once focus gain
	 * restarts it; a permanent AUDIOFOCUS_LOSS pauses without setting it, so a later gain does not
	 * resume playback.
	 */
	private boolean mNeedPlayAfterLoseFocuse;

	/**
	 * Action string of the broadcast sent once preparation finishes; receivers register an
	 * IntentFilter for this exact value.
	 */
	public static final String RESULT_PLAYER_READY = "RESULT_PLAYER_READY";

	/**
	 * Media player error listener. Handles errors while media is playing /
	 * playing has problems.
	 */
	public static final MediaPlayer.OnErrorListener mOnMediaErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning false reports the error as unhandled, and under the MediaPlayer contract
			// that leads to the completion listener being called.
			return false;
		}
	};

	/**
	 * Media player focus changed listener, this listener is responsible for
	 * determining whether player can continue to play on different scenarios,
	 * for example: - user start a call (in this case we need to pause media
	 * player and then continue when call finished) - user start notification
	 * (other player starts playing sort of decrepit version) - and other
	 */
	private final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChanged = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focus) {
			// Focus codes not listed here, such as AUDIOFOCUS_LOSS_TRANSIENT_EXCLUSIVE on newer
			// platforms, fall through with no effect.
			switch (focus) {
			// Resume playback
				case AudioManager.AUDIOFOCUS_GAIN:
					if (mMediaPlayer != null) {
						// Full volume is restored on every gain, which undoes the 0.1 ducking
						// level even when the player was paused instead of ducked.
						mMediaPlayer.setVolume(1.0f, 1.0f);

						if (mNeedPlayAfterLoseFocuse) {
							mMediaPlayer.start();
							mNeedPlayAfterLoseFocuse = false;
						}
					}
					break;

				// Lower the volume momentarily but keep playing,
				// i.e. notification playing
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
					if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
						// Ducks to 10% on both channels and keeps playing; the next
						// AUDIOFOCUS_GAIN sets 1.0 again.
						mMediaPlayer.setVolume(0.1f, 0.1f);
					}
					break;

				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
					// Lost audio focus, but will get it back shortly.
					// Pause playback and remember to resume it.
					if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
						mMediaPlayer.pause();
						mNeedPlayAfterLoseFocuse = true;
					}
					break;

				case AudioManager.AUDIOFOCUS_LOSS:
					// Stop playback
					if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
						// Pauses rather than releases, so the prepared player stays usable and a
						// later play can start it again from the same position.
						mMediaPlayer.pause();
					}
					break;
			}
		}
	};

	/**
	 * Fires once prepareAsync in initMediaPlayer has finished, on the thread whose looper created
	 * the player.
	 */
	public final MediaPlayer.OnPreparedListener mOnMediaPlayerPrepared = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			// Uses the private helper at the end of the class, which sends an intent carrying only
			// this action and no extras.
			sendBroadcast(RESULT_PLAYER_READY);
		}
	};

	/**
	 * Path of the file last passed to initMediaPlayer; performInit compares new paths against it
	 * without regard to case.
	 */
	private String mFilePath;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(MediaPlayerService.class.getSimpleName(), MediaPlayerService.class.getSimpleName() + " created");

		// get audio manager

		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// request audio focus

		int result = audioManager.requestAudioFocus(mOnAudioFocusChanged, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

		// A denied request is only logged; playback is still allowed, and the focus listener stays
		// registered.
		if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			Log.e(LOG_TAG, "could not get audio focus");
		}
	}

	/**
	 * Binder functionality which can be used by external clients.
	 * 
	 */
	public class MediaBinder extends Binder {
		/**
		 * Null before any successful init and after ACTION_STOP, so callers must check it before
		 * using it.
		 */
		public MediaPlayer getMediaPlayer() {
			return mMediaPlayer;
		}

		public void play() {
			performPlay();
		}

		public void pause() {
			performPause();
		}

		public void seekTo(int seekPosition) {
			performSeek(seekPosition);
		}

		public int getDuration() {
			// 0 when there is no player, the same value as a zero-length track.
			return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
		}

		public boolean isPlaying() {
			return mMediaPlayer != null && mMediaPlayer.isPlaying();
		}

		public int getCurrentPosition() {
			return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
		}
	}

	/**
	 * The extra and action strings below are the only contract between the static helpers and
	 * onStartCommand.
	 */
	private static final String EXTRA_SEEK_POSITION = "EXTRA_SEEK_POSITION";

	private static final String EXTRA_FILE_PATH = "EXTRA_FILE_PATH";

	private static final String ACTION_INIT = "ACTION_INIT";

	private static final String ACTION_PLAY = "ACTION_PLAY";
	private static final String ACTION_PAUSE = "ACTION_PAUSE";
	private static final String ACTION_STOP = "ACTION_STOP";
	private static final String ACTION_SEEK = "ACTION_SEEK";

	@Override
	public IBinder onBind(Intent intent) {
		// The same binder instance is returned to every client, so all bound clients drive one
		// shared player.
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null intent arrives when the system restarts a killed started service; nothing is done
		// then.
		if (intent != null) {

			String action = intent.getAction();

			if (action.equals(ACTION_PLAY)) {
				performPlay();
			} else if (action.equals(ACTION_PAUSE)) {
				performPause();
			} else if (action.equals(ACTION_SEEK)) {

				// A missing extra seeks to 0, the start of the track.
				int seekPosition = intent.getIntExtra(EXTRA_SEEK_POSITION, 0);
				performSeek(seekPosition);

			} else if (action.equals(ACTION_INIT)) {

				String filePath = intent.getStringExtra(EXTRA_FILE_PATH);

				performInit(filePath);

			} else if (action.equals(ACTION_STOP)) {

				if (mMediaPlayer != null) {
					// Releasing and nulling the player makes later play, pause and seek calls
					// no-ops until a new init.
					mMediaPlayer.release();
					mMediaPlayer = null;
				}

				// stopSelf ends the started state, but the service keeps running while clients
				// remain bound to it.
				stopForeground(true);
				stopSelf();

			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Handles three cases. For example, init("a.mp3") with no player creates one; init("A.MP3")
	 * afterwards matches case-insensitively while a player exists, so nothing happens and no new
	 * ready broadcast is sent; init("b.mp3") releases the old player and builds a new one.
	 */
	private void performInit(String filePath) {

		if (filePath == null) {
			initMediaPlayer(filePath);
		} else {
			// a different audio file was requested
			if (mFilePath != null && !filePath.equalsIgnoreCase(mFilePath)) {

				// destroy current player
				if (mMediaPlayer != null) {
					// The old player is torn down before the new one is created, because
					// initMediaPlayer overwrites mMediaPlayer.
					mMediaPlayer.reset();
					mMediaPlayer.release();
					mMediaPlayer = null;

					// The notification belonged to the old track, which is no longer playing.
					stopForeground(true);
				}
				initMediaPlayer(filePath);
				mFilePath = filePath;
			} else {
				// first time player initialized
				if (mMediaPlayer == null) {
					initMediaPlayer(filePath);
					mFilePath = filePath;
				}

			}
		}

	}

	/**
	 * The position is in milliseconds; it is ignored when no player exists.
	 */
	private void performSeek(int seekPosition) {
		if (mMediaPlayer != null) {
			mMediaPlayer.seekTo(seekPosition);
		}
	}

	private void initMediaPlayer(String path) {
		mMediaPlayer = new MediaPlayer();
		try {
			// A source that cannot be opened leaves no player, so no ready broadcast is sent and
			// the next init of the path tries again.
			mMediaPlayer.setDataSource(path);
		} catch (IOException e) {
			e.printStackTrace();
			mMediaPlayer.release();
			mMediaPlayer = null;
			return;
		}
		mMediaPlayer.setOnErrorListener(mOnMediaErrorListener);
		// A partial wake lock keeps the CPU running during playback with the screen off; the
		// platform requires the WAKE_LOCK permission for this.
		mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
		mMediaPlayer.setOnPreparedListener(mOnMediaPlayerPrepared);
		// Returns immediately; the player becomes usable only when mOnMediaPlayerPrepared fires.
		mMediaPlayer.prepareAsync();
	}

	private void performPause() {
		// The playing check means the foreground notification is removed only when a pause really
		// happened.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			stopForeground(true);
		}
	}

	private void performPlay() {

		// Skips everything when already playing, so repeated play requests do not rebuild the
		// notification.
		if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
			mMediaPlayer.start();

			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);

			Intent pauseIntent = new Intent(this, MediaPlayerService.class);
			pauseIntent.setAction(ACTION_PAUSE);
			// Distinct request codes keep each PendingIntent separate, and FLAG_UPDATE_CURRENT
			// updates an existing one in place instead of making a duplicate.
			PendingIntent pausePendingIntent = PendingIntent.getService(this, 2001, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			Intent playIntent = new Intent(this, MediaPlayerService.class);
			playIntent.setAction(ACTION_PLAY);
			PendingIntent playPendingIntent = PendingIntent.getService(this, 2002, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			Intent stopIntent = new Intent(this, MediaPlayerService.class);
			playIntent.setAction(ACTION_STOP);
			PendingIntent stopPendingIntent = PendingIntent.getService(this, 2003, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			Intent resultIntent = new Intent(this, SplashScreenActivity.class);
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Tapping the notification opens the splash screen; FLAG_ACTIVITY_CLEAR_TOP reuses it
			// if it is already in the task and clears the activities above it.
			PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 2004, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			notificationBuilder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(getResources().getString(R.string.app_name)).setContentText(getString(R.string.intro_second_subtitle_music_text))
					.addAction(android.R.drawable.ic_media_pause, "Pause", pausePendingIntent).addAction(android.R.drawable.ic_media_play, "Play", playPendingIntent).setContentIntent(resultPendingIntent);

			// The fixed id 3001 means each play replaces the same notification rather than adding
			// another.
			startForeground(3001, notificationBuilder.build());

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(MediaPlayerService.class.getSimpleName(), MediaPlayerService.class.getSimpleName() + " destroyed");

		if (mMediaPlayer != null) {
			// Releases the player's native resources; giving back audio focus afterwards stops
			// further focus callbacks.
			mMediaPlayer.release();
		}
		((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(mOnAudioFocusChanged);
	}

	/**
	 * Each static helper starts the service, creating it if needed, and delivers one action to
	 * onStartCommand.
	 */
	public static void init(Context context, String filePath) {
		Intent intent = new Intent(context, MediaPlayerService.class);
		intent.setAction(ACTION_INIT);
		intent.putExtra(EXTRA_FILE_PATH, filePath);
		context.startService(intent);
	}

	public static void play(Context context, String path) {
		Intent intent = new Intent(context, MediaPlayerService.class);
		intent.setAction(ACTION_PLAY);
		intent.putExtra(EXTRA_FILE_PATH, path);
		context.startService(intent);
	}

	public static void pause(Context context) {
		Intent intent = new Intent(context, MediaPlayerService.class);
		intent.setAction(ACTION_PAUSE);
		context.startService(intent);
	}

	public static void stop(Context context) {
		Intent intent = new Intent(context, MediaPlayerService.class);
		intent.setAction(ACTION_STOP);
		context.startService(intent);
	}

	public static void seek(Context context, int seekPosition) {
		Intent intent = new Intent(context, MediaPlayerService.class);
		intent.setAction(ACTION_SEEK);
		intent.putExtra(EXTRA_SEEK_POSITION, seekPosition);
		context.startService(intent);
	}

	/**
	 * BIND_AUTO_CREATE creates the service if it is not running; the connection then receives the
	 * MediaBinder returned by onBind.
	 */
	public static void bindService(Context context, ServiceConnection serviceConnection) {
		Intent intent = new Intent(context, MediaPlayerService.class);

		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	private void sendBroadcast(String event) {
		Intent intent = new Intent(event);
		sendBroadcast(intent);
	}

}
