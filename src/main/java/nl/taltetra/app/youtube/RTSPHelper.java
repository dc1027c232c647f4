package nl.taltetra.app.youtube;

/**
 * Tells the RTSP stream of a YouTube video. The streams were listed by YouTube's data service,
 * which is outside and cannot be reached here, so no stream can be told: the result is null.
 */
public class RTSPHelper {

	public static String getUrlVideoRTSP(String youtubeUrl) {
		return null;
	}
}
