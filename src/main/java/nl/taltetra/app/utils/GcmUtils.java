package nl.taltetra.app.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import nl.taltetra.app.network.NetworkService;

/**
 * Registers the device for push messages with Google Cloud Messaging and sends the registration id
 * to the server.
 */
public class GcmUtils {
	/** The project number push messages are sent from. */
	private static final String SENDER_ID = "0";

	public static boolean isPlayServicesAvailable(Context context) {
		// Only SUCCESS counts; Play services that are missing, disabled or need an update all
		// count as unavailable.
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
	}

	/**
	 * Returns whether Play services are available; when they are not and logUnavailable is set, it
	 * is logged with the request code.
	 */
	public static boolean checkPlayServices(Activity activity, int requestCode, boolean logUnavailable) {
		// requestCode only ends up in the log message.
		boolean available = isPlayServicesAvailable(activity);
		if (!available && logUnavailable) {
			Log.w(GcmUtils.class.getSimpleName(), "Play services not available, request " + requestCode);
		}
		return available;
	}

	/**
	 * Registers off the main thread, since registering waits for Play services.
	 */
	public static void register(final Context context) {
		// The application context keeps the thread from holding on to an activity.
		final Context appContext = context.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Blocks until registered, and the registration id is sent straight away;
					// there is no retry.
					String registrationId = GoogleCloudMessaging.getInstance(appContext).register(SENDER_ID);
					NetworkService.sendGCMId(appContext, registrationId);
				} catch (Exception e) {
					// Any failure, from registering or from sending the id, ends the thread with
					// only this log.
					Log.w(GcmUtils.class.getSimpleName(), "GCM registration failed", e);
				}
			}
		}).start();
	}
}
