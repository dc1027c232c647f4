/*
 * Maps a URL to a file in the app's external cache directory, named by the MD5 of the URL plus the
 * URL's extension. A private preferences file holds a key for each URL marked as not cached.
 * isCached is true only when the file exists and the URL has no such key. setCached adds or
 * removes that key.
 */
package nl.taltetra.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.MimeTypeMap;

import java.io.File;

public class FileCacheHelper {

	public static boolean isCached(Context context, String url) {

		File resultFile = getCachedFile(context, url);

		SharedPreferences preferences = getPreferences(context);

		// Example: the file exists and setCached(url, false) was called last, so the key is
		// present and the result is false; after setCached(url, true), it is true.
		return resultFile.exists() && !preferences.contains(url);

	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("cache_preferences", Context.MODE_PRIVATE);
	}

	private static File getCacheFile(Context context, String filename) {
		// getExternalCacheDir returns null when external storage is unavailable, and the File is
		// then just the bare file name.
		File externalCache = context.getExternalCacheDir();
		return new File(externalCache, filename);
	}

	public static String getCacheFileName(String url) {
		// An example URL ending in "song.mp3" gives the hash plus ".mp3"; a URL with no extension
		// gives an empty extension and a name ending in ".".
		return MD5.calculate(url) + "." + MimeTypeMap.getFileExtensionFromUrl(url);
	}

	public static String getCachedFilePath(Context context, String url) {

		File cachedFile = getCachedFile(context, url);

		return cachedFile.getAbsolutePath();
	}

	public static File getCachedFile(Context context, String url) {
		String cacheFileName = getCacheFileName(url);

		return getCacheFile(context, cacheFileName);
	}

	public static void setCached(Context context, String url, boolean cached) {
		SharedPreferences preferences = getPreferences(context);

		if (cached) {
			// commit writes synchronously, so isCached sees the change as soon as this returns.
			preferences.edit().remove(url).commit();
		} else {
			preferences.edit().putBoolean(url, true).commit();
		}

	}
}
