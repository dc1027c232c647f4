/*
 * Downloads JSON text from the first execute argument on a background thread, saves it through
 * DataLoader, parses it with JsonParser, and reports to the callback on the main thread. A timer
 * started in doInBackground cancels the task after WAIT_FOR_TIME if a cached copy exists, and the
 * read loop checks isCancelled to stop early. Every failure returns null, which onPostExecute
 * turns into onError.
 */
package nl.taltetra.app.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import nl.taltetra.app.callbacks.HttpRestClientResponseCallback;
import nl.taltetra.app.json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * asynctask for downloading the json file
 */

public class DownloadTask extends AsyncTask<String, Void,  Integer>{

private HttpRestClientResponseCallback mCallback;

/**
 * Delay in milliseconds (10 * 1000 = 10 seconds) before the timer may cancel a download that the
 * cached file can replace.
 */
public static final int WAIT_FOR_TIME = 10 * 1000;

private Context mContext;

public DownloadTask(final Context context,final HttpRestClientResponseCallback callback) {
	super();
	mCallback = callback;
	mContext = context;
}


@Override
protected Integer doInBackground(final String... url) {
	Log.d("ReadBuf", "doInBackground");
	// The timer is cancelled once the download ends, so it never fires after that.
	Timer timer = new Timer();
	// cancel the download after a while when a cached copy is already available
	timer.schedule(new TimerTask() {

		@Override
		public void run() {
			if(DataLoader.isLocalJSONExists(mContext)){
				// cancel(true) also interrupts the worker thread, and AsyncTask then calls
				// onCancelled instead of onPostExecute, so the callback receives "Downloading
				// cancelled;".
				boolean isCancelled = DownloadTask.this.cancel(true);
				Log.d(DownloadTask.class.getSimpleName(), "timer cancel asynctask: " + isCancelled);
			}
		}
	}, WAIT_FOR_TIME);

	BufferedReader br = null;
	HttpURLConnection connection = null;
	Integer responseCode = null;
	try {
			URL obj;
		
				obj = new URL(url[0]);
				connection = (HttpURLConnection) obj.openConnection();
			
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			connection.setDoOutput(false);
			// Connecting and reading each allow 30 seconds, well beyond the 10 second timer delay.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.connect();
			responseCode=connection.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				Log.w(getClass().getSimpleName(), "Error " + responseCode + " for URL " + url[0]);
				return null;
				}
			
			br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		
			StringBuilder builder = new StringBuilder();
			char[] buffer = new char[4096];
			int readSize = 0;

			// Each chunk of up to 4096 chars is appended only while the task is not cancelled. A
			// cancel mid-stream returns null before anything is saved, so the existing cache file
			// stays as it was.
			while ((readSize = br.read(buffer)) != -1) {
				if (!isCancelled()){ 
					builder.append(buffer, 0, readSize);
				} else {
					Log.d(DownloadTask.class.getSimpleName(), "asynctask cancelled. return");
					return null;
				}
			}
			br.close();

			String strJson = builder.toString();
			// The raw text is saved before it is parsed, so invalid JSON still replaces the cache
			// file and the JSONException below only makes the result null.
			DataLoader.saveToJSONFile(mContext, strJson);
			JSONObject jsonObject = new JSONObject(strJson);
			JsonParser.parseJSONFile(jsonObject, mContext);		

		return responseCode;
	} catch (IOException e) {
		Log.w(getClass().getSimpleName(), "Error for URL " + url[0], e);
		return null;
	}
	catch (JSONException j){
		Log.w(getClass().getSimpleName(), "JSON parsing error", j);
		return null;
	}	
	finally
	{
		if (br != null) {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (connection != null) {
			connection.disconnect();
		}
		// Cancelling also ends the timer's own background thread.
		timer.cancel();
		}
}

@Override
protected void onPostExecute(Integer httpStatus) {
	// Only a status of exactly 200 reaches onDone, and null from any failure goes to onError.
	if(httpStatus == null){
		mCallback.onError("File not loaded");
	}else if (httpStatus.equals(200)){
		mCallback.onDone(httpStatus);
	}else{
		mCallback.onError("File not loaded");
	}
}

@Override
protected void onCancelled() {
	super.onCancelled();
	mCallback.onError("Downloading cancelled;");
}


}
