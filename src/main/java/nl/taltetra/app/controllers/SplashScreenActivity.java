package nl.taltetra.app.controllers;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.callbacks.HttpRestClientResponseCallback;
import nl.taltetra.app.json.JsonParser;
import nl.taltetra.app.models.InboxMessage;
import nl.taltetra.app.models.InboxMessages;
import nl.taltetra.app.models.VideoMessage;
import nl.taltetra.app.network.DataLoader;
import nl.taltetra.app.network.DownloadTask;
import nl.taltetra.app.network.NetworkService;

import org.json.JSONObject;

/**
 * The launcher. It reads the cached data file, downloads a fresh one and then opens the home page,
 * also when the download fails. Started from a message notification, it then opens that message.
 */
public class SplashScreenActivity extends Activity implements HttpRestClientResponseCallback {

	public static final String DATA_FILE_URL = NetworkService.SERVER_URL + "/data/";
	private static final String EXTRA_MESSAGE_ID = "extra_message_id";

	private SinterklaasApplication mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (SinterklaasApplication) getApplication();

		// Parsing fetches the HTML games' images, so it runs off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// When there is no cached file, nothing is parsed and the data stays not
				// initialised until the download ends.
				final JSONObject cachedData = DataLoader.loadFromJSONFile(SplashScreenActivity.this);
				if (cachedData != null) {
					JsonParser.parseJSONFile(cachedData, SplashScreenActivity.this);
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (cachedData != null) {
							// Data is marked ready only when a cached file was parsed. Otherwise
							// messages keep waiting for the download.
							mApplication.setDataInitialised();
						}
						// The download starts only after the cached file has been read and parsed.
						new DownloadTask(SplashScreenActivity.this, SplashScreenActivity.this).execute(DATA_FILE_URL);
					}
				});
			}
		}).start();
	}

	@Override
	public void onDone(Integer statudCode) {
		// setDataInitialised may run a second time on one start. This call adds only the messages
		// that arrived after the first.
		mApplication.setDataInitialised();
		openApp();
	}

	@Override
	public void onError(String msg) {
		// On a failed download the app opens with the cached data, if there was any.
		openApp();
	}

	private void openApp() {
		Intent homePage = new Intent(this, HomePageActivity.class);
		// This is -1 when the app was started without a notification's message id.
		int messageId = getIntent().getIntExtra(EXTRA_MESSAGE_ID, -1);
		InboxMessages inboxMessages = mApplication.getInboxMessages();
		InboxMessage inboxMessage = inboxMessages.getMessageById(messageId);
		if (inboxMessage == null) {
			startActivity(homePage);
		} else if (inboxMessage.getMessage() instanceof VideoMessage) {
			// The home page hands the video on to the inbox, which plays it and marks it read.
			homePage.putExtra(VideoMessageActivity.PARAM_VIDEO_URL, ((VideoMessage) inboxMessage.getMessage()).getVideoUrl());
			homePage.putExtra(VideoMessageActivity.PARAM_VIDEO_ID, messageId);
			startActivity(homePage);
		} else {
			// A text message opens straight away, so it is marked read here.
			inboxMessages.readMessage(messageId);
			// The home page is put under the message, so back from the message leads to the home
			// page.
			startActivities(new Intent[]{homePage, TextMessageActivity.getLaunchIntent(this, inboxMessage)});
		}
		// The splash finishes, so back never returns to it.
		finish();
	}

	/**
	 * Starts the app on the message with this id, for the notification of a new message.
	 */
	public static PendingIntent getOpenMessagePendingIntent(Context context, int messageId) {
		Intent intent = new Intent(context, SplashScreenActivity.class);
		intent.putExtra(EXTRA_MESSAGE_ID, messageId);
		// NEW_TASK with CLEAR_TASK drops the app's running screens, so the app starts again from
		// this splash.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// The message id is the request code, so each message gets its own PendingIntent. With a
		// shared code, FLAG_UPDATE_CURRENT would replace the extra of an earlier notification.
		return PendingIntent.getActivity(context, messageId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
