package nl.taltetra.app.youtube;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a YouTube link in the YouTube app, or in the browser when that app is missing.
 */
public class YoutubeActivityHelper {

	public static void startYoutubeActivity(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Needed when context is not an activity, such as the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The system picks the app that handles the link; when there is none, this throws
		// ActivityNotFoundException.
		context.startActivity(intent);
	}
}
