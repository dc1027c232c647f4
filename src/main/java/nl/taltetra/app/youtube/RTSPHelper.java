package nl.taltetra.app.youtube;

import android.net.Uri;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tells the RTSP stream of a YouTube video from YouTube's video data service, which lists a video's
 * streams in its Atom entry as media:content elements, each with a url and a yt:format.
 */
public class RTSPHelper {
	// The video data service is a setting, read once, like the app's servers.
	private static final String VIDEO_DATA_URL = System.getProperty("app.youtube.url", "http://gdata.youtube.com/feeds/api/videos/");
	private static final String MEDIA_NAMESPACE = "http://search.yahoo.com/mrss/";
	private static final String YT_NAMESPACE = "http://gdata.youtube.com/schemas/2007";
	private static final String FORMAT_MOBILE_RTSP = "1";
	private static final String FORMAT_RTSP = "6";

	/**
	 * Returns the mobile RTSP stream (format 1) of the linked video, else its format 6 stream,
	 * else null; null too when the service cannot be reached or answers with an error.
	 */
	public static String getUrlVideoRTSP(String youtubeUrl) {
		Uri uri = Uri.parse(youtubeUrl);
		// youtu.be links carry the id as the last path segment, other links as v: youtu.be/abc and
		// youtube.com/watch?v=abc both give "abc".
		String videoId = uri.getHost().contains("youtu.be") ? uri.getLastPathSegment() : uri.getQueryParameter("v");
		// No id means no request is made.
		if (videoId == null) {
			return null;
		}
		InputStream is = null;
		try {
			// Encoding keeps characters like & or / in the id from changing the request address.
			HttpURLConnection c = (HttpURLConnection) new URL(VIDEO_DATA_URL + Uri.encode(videoId)).openConnection();
			// 30 seconds for connecting and 30 for each read.
			c.setConnectTimeout(30000);
			c.setReadTimeout(30000);
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			is = c.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			// A null encoding lets the parser take it from the XML itself.
			parser.setInput(is, null);
			String rtspUrl = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// Elements named content in other namespaces are skipped.
				if (event == XmlPullParser.START_TAG && "content".equals(parser.getName()) && MEDIA_NAMESPACE.equals(parser.getNamespace())) {
					String format = parser.getAttributeValue(YT_NAMESPACE, "format");
					if (FORMAT_MOBILE_RTSP.equals(format)) {
						// The first format 1 stream wins and parsing stops there.
						return parser.getAttributeValue(null, "url");
					} else if (FORMAT_RTSP.equals(format)) {
						// A later format 6 stream replaces an earlier one.
						rtspUrl = parser.getAttributeValue(null, "url");
					}
				}
			}
			return rtspUrl;
		} catch (IOException e) {
			// Network and parse errors are printed, and the method falls through to return null.
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
