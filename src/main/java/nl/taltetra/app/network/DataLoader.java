/*
 * Keeps one downloaded JSON text in a file named "cacheFile" under the app cache directory.
 * saveToJSONFile writes the text, isLocalJSONExists checks that the file is there, and
 * loadFromJSONFile reads it back into a JSONObject. loadFromFileAndParse chains the read with
 * JsonParser.
 */
package nl.taltetra.app.network;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import nl.taltetra.app.json.JsonParser;
import nl.taltetra.app.utils.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DataLoader {

public static void loadFromFileAndParse(Context context){
	JSONObject jsonObject = loadFromJSONFile(context);
	
	JsonParser.parseJSONFile(jsonObject, context);

}

/*
 * loads a stored json file from local storage.
 */

public static JSONObject loadFromJSONFile(Context context){
	JSONObject jsonObject = null;
	try
	{
		File cacheDir = context.getCacheDir();
		File cacheFile = new File(cacheDir, "cacheFile");
		String JSONfile="";
		JSONfile=FileUtils.readStringFromFile(cacheFile);
		// Empty text leaves the result null, and malformed JSON is caught below and also yields
		// null, so callers must handle a null result.
		if(!TextUtils.isEmpty(JSONfile)){jsonObject = new JSONObject(JSONfile);
		}
	} catch (JSONException e) {
				e.printStackTrace();
	}

	return jsonObject;
}

public static void saveToJSONFile(Context context,String strJson){


		File cacheDir = context.getCacheDir();
		File cacheFile = new File(cacheDir, "cacheFile");
		FileUtils.writeStringToFile(strJson,cacheFile);

}

public static boolean isLocalJSONExists(Context context){
	File cacheDir = context.getCacheDir();
	File cacheFile= new File(cacheDir, "cacheFile");
	return cacheFile.exists();
}


}
