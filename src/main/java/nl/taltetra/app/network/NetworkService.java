/*
 * Runs the app's network work on one IntentService worker thread. Public static starters pack
 * their arguments into an explicit Intent with an action string and call startService, and
 * onHandleIntent sends each queued intent to the private handler of the same name. Handlers talk
 * to two servers: SERVER_URL for email, pin, device and push-message calls, and PVS_BASE_URL for
 * login, account, message upload and message listing, using HttpURLConnection or the Apache
 * DefaultHttpClient. Most results go back through the two-argument sendBroadcast helper as
 * broadcasts whose action is a RESULT_ constant and whose one payload string sits under EXTRA_URL.
 * Shared state is limited to default SharedPreferences entries, FileCacheHelper's file cache and
 * the totalSize field read by the upload progress callback.
 */
package nl.taltetra.app.network;

import android.app.IntentService;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.json.JsonParser;
import nl.taltetra.app.models.Message;
import nl.taltetra.app.models.PostVoorSintItem;
import nl.taltetra.app.services.InboxMessagesService;
import nl.taltetra.app.utils.FileCacheHelper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An {@link android.app.IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class NetworkService extends IntentService{


    // Actions
    private static final String ACTION_DOWNLOAD_FILE_TO_CACHE = "ACTION_DOWNLOAD_FILE_TO_CACHE";
    /**
     * These action strings are private, so callers outside this class reach the handlers through
     * the static starter methods below rather than by naming the actions.
     */
    private static final String ACTION_SEND_EMAIL = "ACTION_SEND_EMAIL";
    private static final String ACTION_RESTORE_PIN = "ACTION_RESTORE_PIN";
    private static final String ACTION_GET_PUSH_MESSAGES = "ACTION_GET_PUSH_MESSAGES";
    private static final String ACTION_SEND_INTRO_EMAIL = "ACTION_SEND_INTRO_EMAIL";
    private static final String ACTION_GET_PUSH_MESSAGES_BY_ID = "ACTION_GET_PUSH_MESSAGES_BY_ID";

    /**
     * Both device actions carry the id under EXTRA_REG_ID; only the notify action also carries
     * EXTRA_TEST_MESSAGE.
     */
    private static final String ACTION_REGISTER_GCM = "ACTION_REGISTER_GCM";
    private static final String ACTION_NOTIFY_GCM = "ACTION_NOTIFY_GCM";

    // Post Voor Sint Actions
    private static final String ACTION_PVS_LOGIN = "ACTION_PVS_LOGIN";
    /**
     * These four actions go to PVS_BASE_URL. Login and account creation both carry email and
     * pincode under EXTRA_EMAIL and EXTRA_PINCODE, the send action carries a serialized
     * PostVoorSintItem, and the list action carries a token.
     */
    private static final String ACTION_PVS_CREATE_ACCOUNT = "ACTION_PVS_CREATE_ACCOUNT";
    private static final String ACTION_PVS_SEND_MESSAGE = "ACTION_PVS_SEND_MESSAGE";
    private static final String ACTION_PVS_GET_MESSAGES = "ACTION_PVS_GET_MESSAGES";


    // Extras ...
    public static final String EXTRA_URL = "FILE_URL";

    /**
     * Intent extra keys that are read back in onHandleIntent. A key must match between the starter
     * that puts it and the branch that reads it, or the handler receives null, or -1 for the
     * message id.
     */
    private static final String EXTRA_EMAIL = "EXTRA_EMAIL";
    private static final String EXTRA_PINCODE = "EXTRA_PINCODE";
    private static final String EXTRA_PIN = "EXTRA_PIN";
    /**
     * Receivers register for these public result actions. Each one sent through the two-argument
     * sendBroadcast helper carries its payload under EXTRA_URL: for download results that payload
     * is the URL, and for other results it is a status text, an id, a token or JSON.
     */
    public static final String RESULT_DOWNLOAD_STARTED = "RESULT_DOWNLOAD_STARTED";

    public static final String RESULT_DOWNLOAD_COMPLETE = "RESULT_DOWNLOAD_COMPLETE";
    public static final String RESULT_DOWNLOAD_FAIL = "RESULT_DOWNLOAD_FAIL";

    /**
     * Send-email results carry the fixed payload "ok" on success and "nope" on failure; a failure
     * also leaves the email and pincode in preferences.
     */
    public static final String RESULT_SEND_EMAIL_SUCCES= "RESULT_SEND_EMAIL_SUCCES";
    public static final String RESULT_SEND_EMAIL_FAIL= "RESULT_SEND_EMAIL_FAIL";

    private static final String EXTRA_REG_ID= "EXTRA_REG_ID";
    private static final String EXTRA_TEST_MESSAGE = "EXTRA_TEST_MESSAGE";

    private static final String EXTRA_MESSAGE_ID = "EXTRA_MESSAGE_ID";

    private static final String EXTRA_TOKEN = "EXTRA_TOKEN";
    private static final String EXTRA_PVS_MESSAGE = "EXTRA_PVS_MESSAGE";
    /**
     * Login success carries the token as payload. Login, account, message and list failures carry
     * the server's message text, "ERROR", or, for message sending, "0".
     */
    public static final String RESULT_PVS_LOGIN_SUCCES = "RESULT_PVS_LOGIN_SUCCES";
    public static final String RESULT_PVS_LOGIN_FAILED = "RESULT_PVS_LOGIN_FAILED";
    public static final String RESULT_PVS_MESSAGE_FAILED = "RESULT_PVS_MESSAGE_FAILED";
    public static final String RESULT_PVS_MESSAGE_SUCCES = "RESULT_PVS_MESSAGE_SUCCES";
    public static final String RESULT_PVS_ACCOUNT_FAILED = "RESULT_PVS_ACCOUNT_FAILED";
    public static final String RESULT_PVS_GET_MESSAGES_SUCCES = "RESULT_PVS_GET_MESSAGES_SUCCES";
    public static final String RESULT_PVS_GET_MESSAGES_FAILED = "RESULT_PVS_GET_MESSAGES_FAILED";
    // Both servers are settings, read once; runs and tests point them at a server on this machine.
    public static final String SERVER_URL = System.getProperty("app.server.url", "https://api.app-backend.example");

    /**
     * Endpoint names such as "login" and "messages" are appended directly to this base, so a value
     * set through the app.pvs.url property must end with a slash, as the default does.
     */
    private static final String PVS_BASE_URL = System.getProperty("app.pvs.url", "https://www.letters-service.example/api/");
    private static final String PVS_GET_MESSAGES = "messages";
    /**
     * Sent repeatedly during a message upload, with the percentage so far as a decimal string,
     * e.g. "25".
     */
    public static final String RESULT_PVS_MESSAGE_STATUS_UPDATE = "RESULT_PVS_MESSAGE_STATUS_UPDATE";
    public static final String RESULT_PVS_ACCOUNT_SUCCES = "RESULT_PVS_ACCOUNT_SUCCES";
    /** Held by this app alone; the login and account results, which carry the token, are sent and received under it. */
    public static final String PVS_ACCOUNT_RESULT_PERMISSION = "nl.taltetra.app.permission.PVS_ACCOUNT_RESULT";
    /**
     * Looked up by the two-argument sendBroadcast helper. An action in this list is broadcast with
     * PVS_ACCOUNT_RESULT_PERMISSION; any other action is broadcast with no permission.
     */
    private static final List<String> PVS_ACCOUNT_RESULTS = Arrays.asList(RESULT_PVS_LOGIN_SUCCES, RESULT_PVS_LOGIN_FAILED,
            RESULT_PVS_ACCOUNT_SUCCES, RESULT_PVS_ACCOUNT_FAILED);
    /**
     * Path segments appended to PVS_BASE_URL: one each for message upload, account creation and
     * login.
     */
    private static final String PVS_ADD_MESSAGE = "message";
    private static final String PVS_ACCOUNT = "account";
    private static final String PVS_LOGIN = "login";

    /**
     * These strings serve as intent extra keys. INTRO_TYPE is also the value the intro starter
     * puts under that key, so the server receives "intro" as the type field.
     */
    private static final String INTRO_EMAIL = "email";
    private static final String INTRO_TYPE = "intro";

    /**
     * IntentService takes a name for its worker thread, and this no-argument constructor lets the
     * platform create the service from the manifest.
     */
    public NetworkService() {
        super("NetworkService");
    }

    /**
     * Called on the worker thread, one intent at a time in arrival order. A null intent, or an
     * action that matches no branch, is ignored; each branch reads its extras and calls the
     * matching private handler synchronously.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if(ACTION_SEND_EMAIL.equals(action)) {
                final String email = intent.getStringExtra(EXTRA_EMAIL);
                final String pincode = intent.getStringExtra(EXTRA_PINCODE);
                sendEmail(email, pincode);
            } else if(ACTION_SEND_INTRO_EMAIL.equals(action)) {
                final String email = intent.getStringExtra(INTRO_EMAIL);
                final String intro = intent.getStringExtra(INTRO_TYPE);
                sendIntroEmail(email,intro);
            } else if (ACTION_DOWNLOAD_FILE_TO_CACHE.equals(action)) {
                final String url = intent.getStringExtra(EXTRA_URL);
                downloadAndCache(url);
                // This is logged after downloadAndCache returns, whatever the outcome, including a
                // cache hit or a failure.
                Log.d(NetworkService.class.getSimpleName(), "file downloaded: " + url);
            } else if (ACTION_RESTORE_PIN.equals(action)){
                final String email = intent.getStringExtra(EXTRA_EMAIL);
                final String pin = intent.getStringExtra(EXTRA_PIN);
                sendRestorePin(email, pin);
            } else if (ACTION_GET_PUSH_MESSAGES.equals(action)){
                getPushMessages();
            }
            else if (ACTION_GET_PUSH_MESSAGES_BY_ID.equals(action)){
                // -1 is used when the extra is absent, and it is then sent to the server as
                // message_id=-1.
                int id = intent.getIntExtra(EXTRA_MESSAGE_ID, -1);
                JSONObject jsonObject = getPushMessageByID(id);
                // A null object means the request failed, the body was the text "false", or the
                // body was not a JSON object; in each of these cases nothing is added to the
                // application's list.
                if(jsonObject != null){
                    Message pushMessage = JsonParser.parsePushMessage(jsonObject);
                    SinterklaasApplication application = (SinterklaasApplication) getApplication();
                    application.addPushMessage(pushMessage);
                }
                // The inbox entry and the "broadcast_message_added" broadcast happen whether or
                // not the fetch above produced a message.
                InboxMessagesService.addMessage(this,id,true);
                Intent broadcast = new Intent("broadcast_message_added");
                sendBroadcast(broadcast);
            } else if(ACTION_REGISTER_GCM.equals(action)) {
                final String id = intent.getStringExtra(EXTRA_REG_ID);
                sendGCMId(id);
            } else if(ACTION_NOTIFY_GCM.equals(action)) {
                final String id = intent.getStringExtra(EXTRA_REG_ID);
                final String testMessage = intent.getStringExtra(EXTRA_TEST_MESSAGE);
                notifyGCM(id, testMessage);
            } else if (ACTION_PVS_LOGIN.equals(action)) {
                final String email = intent.getStringExtra(EXTRA_EMAIL);
                final String pincode = intent.getStringExtra(EXTRA_PINCODE);
                loginPVS(email, pincode);
            } else if (ACTION_PVS_CREATE_ACCOUNT.equals(action)) {
                final String email = intent.getStringExtra(EXTRA_EMAIL);
                final String pincode = intent.getStringExtra(EXTRA_PINCODE);
                createAccountPVS(email, pincode);
            } else if (ACTION_PVS_SEND_MESSAGE.equals(action)) {
                // getSerializableExtra yields null when the extra is missing, and sendPostVoorSint
                // answers a null item with a failure broadcast instead of throwing.
                final PostVoorSintItem postVoorSintMsg = (PostVoorSintItem) intent.getSerializableExtra(EXTRA_PVS_MESSAGE);
                sendPostVoorSint(postVoorSintMsg);

            } else if (ACTION_PVS_GET_MESSAGES.equals(action)) {
                final String token = intent.getStringExtra(EXTRA_TOKEN);
                getAllItemsPVS(token);
            }
        }
    }

    /**
     * Downloads a URL into the file FileCacheHelper assigns to it, with broadcasts before and
     * after. STARTED is sent first; then COMPLETE on a cache hit or a finished copy, or FAIL on a
     * malformed URL or any I/O error. The cached flag is cleared before the copy and set again
     * only after every byte is written and both streams are closed, so an interrupted download
     * leaves the flag false.
     */
    private void downloadAndCache(String url){
        sendBroadcast(RESULT_DOWNLOAD_STARTED, url);
        InputStream is = null;     // Input Stream
        OutputStream os = null;    // Output Stream
        try {
            // A cached URL is answered at once with COMPLETE and no network access; the finally
            // block still runs, but both streams are null.
            if(FileCacheHelper.isCached(this, url)){
                sendBroadcast(RESULT_DOWNLOAD_COMPLETE, url);
                return;
            }

            FileCacheHelper.setCached(this, url, false);

            URL u = new URL(url);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setRequestMethod("GET");
            c.setDoInput(true);
            c.setDoOutput(false);
            // 30-second limits apply both to connecting and to each read. A timeout surfaces as an
            // IOException and becomes a FAIL broadcast.
            c.setConnectTimeout(30000);
            c.setReadTimeout(30000);
            c.connect();
            // Buffering the input results in a significant performance improvement.
            is = new BufferedInputStream(c.getInputStream());
            os = new FileOutputStream(FileCacheHelper.getCachedFile(this, url));
            // Copies in 4 KB chunks and writes only the count actually read, so a last partial
            // chunk, e.g. 1000 of 4096 bytes, is not padded.
            byte[] buffer = new byte[4096];
            int read;
            while((read=is.read(buffer)) != -1) {
                os.write(buffer,0,read);
            }
            os.flush();
            os.close();
            is.close();
            // The file is marked cached only here, after the copy finished without error.
            FileCacheHelper.setCached(this, url, true);
            sendBroadcast(RESULT_DOWNLOAD_COMPLETE, url);

        } catch (MalformedURLException e) {
            sendBroadcast(RESULT_DOWNLOAD_FAIL, url);
            e.printStackTrace();
        } catch (IOException e) {
            sendBroadcast(RESULT_DOWNLOAD_FAIL, url);
            e.printStackTrace();
        }finally {
            // Closing again here covers the paths where an exception skipped the explicit closes
            // above and left a stream open.
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(os != null){
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Wraps a result in an Intent whose action is the result name and whose single string extra,
     * under EXTRA_URL, is the payload, whatever it represents. Login and account results get
     * PVS_ACCOUNT_RESULT_PERMISSION as the receiver permission; every other result gets null, so
     * any registered receiver gets it.
     */
    private void sendBroadcast(String action, String url){
        final Intent intent = new Intent(action);
        intent.putExtra(EXTRA_URL, url);
        sendBroadcast(intent, PVS_ACCOUNT_RESULTS.contains(action) ? PVS_ACCOUNT_RESULT_PERMISSION : null);
    }

    /**
     * Fetches one push message by id with a GET and returns it as a JSONObject, or null. A non-200
     * status is only logged as a warning: the body is still read and parsed whatever the status.
     * Network and parse errors are printed and also give null.
     */
    private JSONObject getPushMessageByID(int id){
        String URL_SERVER_EXAMPLE = SERVER_URL+ "/get_message/?message_id="+id;   // server destination
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet get = new HttpGet(URL_SERVER_EXAMPLE);

            HttpResponse httpResponse = httpClient.execute(get);

            int responseCode = httpResponse.getStatusLine().getStatusCode();
            if(responseCode != 200){
                Log.w(this.getClass().getSimpleName(), "Error " + responseCode
                        + " for URL " + URL_SERVER_EXAMPLE);
            }

            HttpEntity response = httpResponse.getEntity();

            String JString = EntityUtils.toString(response);
            // A body of exactly "false" yields null without being parsed; any other non-null body
            // must be a JSON object, or the JSONException branch leads to null.
            if (JString != null && !"false".equals(JString)) {
                return new JSONObject(JString);
            }

        } catch (IOException e) {
            e.printStackTrace();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Requests the push message list with a GET to SERVER_URL/get_message/. A non-200 status is
     * logged as a warning and the body is still parsed as a JSON object; I/O and parse errors are
     * printed rather than thrown. It runs on the worker thread when reached through
     * ACTION_GET_PUSH_MESSAGES.
     */
    public void getPushMessages() {
        String URL_SERVER_EXAMPLE = SERVER_URL+ "/get_message/";   // server destination
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet get = new HttpGet(URL_SERVER_EXAMPLE);

            HttpResponse httpResponse = httpClient.execute(get);

            int responseCode = httpResponse.getStatusLine().getStatusCode();
            if(responseCode != 200){
                Log.w(this.getClass().getSimpleName(), "Error " + responseCode
                        + " for URL " + URL_SERVER_EXAMPLE);
            }

            HttpEntity response = httpResponse.getEntity();

            String JString = EntityUtils.toString(response);
            new JSONObject(JString);

        } catch (IOException e) {
            e.printStackTrace();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the email and pincode as a JSON object to SERVER_URL/user/. Only status 201 counts as
     * success: it clears the stored failed email and broadcasts SUCCES with "ok". Any other
     * status, or any exception while building, sending or reading, stores both values under
     * pref_failed_email and pref_failed_pincode and broadcasts FAIL with "nope".
     */
    private void sendEmail(String email, String pincode) {

        String URL_SERVER_EXAMPLE = SERVER_URL+ "/user/";   // server destination
        Log.v("OddLog", "Send email to "+URL_SERVER_EXAMPLE + " with data Email: "+ email);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email",email);
            jsonObject.put("pincode",pincode);

            // getBytes() uses the platform default charset, which on Android is UTF-8.
            byte[] outputBytes = jsonObject.toString().getBytes();

            URL url = new URL(URL_SERVER_EXAMPLE);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/json");
            c.setDoInput(true);
            c.setDoOutput(true);
            c.setConnectTimeout(30000);
            c.setReadTimeout(30000);

            // The body is written and the stream closed before getResponseCode, which then waits
            // for the server's status line.
            c.connect();
            OutputStream stream = c.getOutputStream();
            stream.write(outputBytes);
            stream.close();

            int responseCode = c.getResponseCode();

            Log.d(NetworkService.class.getSimpleName(), "response_code: " + responseCode);

            // Only 201 is accepted, so a 200 or a 400 both land in the failure branch.
            if(responseCode != 201) {
                saveEmailToPreferences(email, pincode);
                sendBroadcast(RESULT_SEND_EMAIL_FAIL, "nope");
            }else {
                removeEmailFromPreferences();
                sendBroadcast(RESULT_SEND_EMAIL_SUCCES, "ok");
            }

        } catch (Exception e) {
            e.printStackTrace();
            sendBroadcast(RESULT_SEND_EMAIL_FAIL, "nope");
            saveEmailToPreferences(email, pincode);
        }
    }

    /**
     * Posts the email and the type value as JSON to the same SERVER_URL/user/ endpoint as
     * sendEmail; the starter always passes "intro" as the type. Unlike sendEmail, it sends type
     * instead of pincode, and it only logs the response code: no broadcast or preference change
     * follows, success or not.
     */
    private void sendIntroEmail(String email, String intro) {

        String URL_SERVER_EXAMPLE = SERVER_URL+ "/user/";   // server destination
        Log.v("OddLog", "Send intro email to "+URL_SERVER_EXAMPLE + " with data Email: "+ email);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email",email);
            jsonObject.put("type",intro);
            byte[] outputBytes = jsonObject.toString().getBytes();

            URL url = new URL(URL_SERVER_EXAMPLE);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/json");
            c.setDoInput(true);
            c.setDoOutput(true);
            c.setConnectTimeout(30000);
            c.setReadTimeout(30000);

            c.connect();
            OutputStream stream = c.getOutputStream();
            stream.write(outputBytes);
            stream.close();

            int responseCode = c.getResponseCode();
            Log.d(NetworkService.class.getSimpleName(), "response_code: " + responseCode);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the email and the pin to SERVER_URL/user/forgetpassword/, with the pin under the JSON
     * key "password". Like sendIntroEmail, it only logs the status and prints exceptions, so
     * callers receive no broadcast.
     */
    private void sendRestorePin(String email, String pin) {
        String URL_SERVER_EXAMPLE = SERVER_URL+ "/user/forgetpassword/";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email",email);
            jsonObject.put("password",pin);
            byte[] outputBytes = jsonObject.toString().getBytes();

            URL url = new URL(URL_SERVER_EXAMPLE);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/json");
            c.setDoInput(true);
            c.setDoOutput(true);
            c.setConnectTimeout(30000);
            c.setReadTimeout(30000);

            c.connect();
            OutputStream stream = c.getOutputStream();
            stream.write(outputBytes);
            stream.close();

            int responseCode = c.getResponseCode();
            Log.d(NetworkService.class.getSimpleName(), "response_code: " + responseCode);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the device id with SERVER_URL/device/ as {"device": regID}; the status is only
     * logged, and exceptions are printed.
     */
    private void sendGCMId(String regID) {
        String URL_SERVER_EXAMPLE = SERVER_URL+ "/device/";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("device",regID);
            byte[] outputBytes = jsonObject.toString().getBytes();

            URL url = new URL(URL_SERVER_EXAMPLE);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/json");
            c.setDoInput(true);
            c.setDoOutput(true);
            c.setConnectTimeout(30000);
            c.setReadTimeout(30000);

            c.connect();
            OutputStream stream = c.getOutputStream();
            stream.write(outputBytes);
            stream.close();

            int responseCode = c.getResponseCode();
            Log.d(NetworkService.class.getSimpleName(), "response_code: " + responseCode);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the device id and a message to SERVER_URL/notify/ and logs both the status and the
     * full response text. The body is read through getInputStream, which throws an IOException for
     * statuses of 400 and above, so those responses end in the catch and only their stack trace is
     * printed.
     */
    private void notifyGCM(String regID, String testMessage){
        try {
            String URL_SERVER_EXAMPLE = SERVER_URL + "/notify/";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("device", regID);
            jsonObject.put("message", testMessage);
            byte[] outputBytes = jsonObject.toString().getBytes();

            URL url = new URL(URL_SERVER_EXAMPLE);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/json");
            c.setDoInput(true);
            c.setDoOutput(true);
            c.setConnectTimeout(30000);
            c.setReadTimeout(30000);
            c.connect();
            OutputStream stream = c.getOutputStream();
            stream.write(outputBytes);
            stream.close();

            int responseCode = c.getResponseCode();

            BufferedReader in = new BufferedReader(
                    new InputStreamReader(c.getInputStream()));
            StringBuilder responseStr = new StringBuilder();
            // Reads in 4096-char chunks and appends only the chars read, so a 5000-char reply
            // arrives as 4096 chars and then 904.
            char[] json = new char[4096];
            int length;
            while ((length=in.read(json))!=-1) {
                responseStr.append(json,0,length);
            }
            Log.d(NetworkService.class.getSimpleName(), "response_code: " + responseCode+", response_str: "+responseStr.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops pref_failed_email from the default preferences after sendEmail gets a 201; commit()
     * writes synchronously on this worker thread.
     */
    private void removeEmailFromPreferences() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().remove("pref_failed_email").commit();
    }

    /**
     * Stores the failed pair with two separate edits, each committed before the next begins.
     */
    private void saveEmailToPreferences(String email, String pincode){
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putString("pref_failed_email",email).commit();
        prefs.edit().putString("pref_failed_pincode",pincode).commit();
    }

    /**
     * Stores the login token under "user_token" in the default preferences.
     */
    private void saveTokenToPreferences(String token) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putString("user_token", token).commit();
    }

    /**
     * Starts this service to perform action Email send to server. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void sendEmail(Context context, String email, String pincode) {
        // Each starter builds an explicit intent for this service, so only NetworkService receives
        // it, and startService queues it behind any intent already being handled.
        final Intent intent = new Intent(context, NetworkService.class);
        intent.setAction(ACTION_SEND_EMAIL);
        intent.putExtra(EXTRA_EMAIL, email);
        intent.putExtra(EXTRA_PINCODE, pincode);
        context.startService(intent);
    }

    /**
     * Starts this service to perform action GetFile. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void downloadAndCacheFile(Context context, String url) {
        // The url is passed on unchecked; a malformed one is caught in downloadAndCache and
        // reported as RESULT_DOWNLOAD_FAIL.
        final Intent intent = new Intent(context, NetworkService.class);
        intent.setAction(ACTION_DOWNLOAD_FILE_TO_CACHE);
        intent.putExtra(EXTRA_URL, url);
        context.startService(intent);
    }

    /**
     * The pin travels under EXTRA_PIN, not EXTRA_PINCODE, and onHandleIntent reads it back under
     * the same key.
     */
    public static void restorePin(Context context, String email, String pin) {
        final Intent intent = new Intent(context, NetworkService.class);
        intent.setAction(ACTION_RESTORE_PIN);
        intent.putExtra(EXTRA_EMAIL, email);
        intent.putExtra(EXTRA_PIN, pin);
        context.startService(intent);
    }

    /**
     * Carries no extras, since the handler needs only SERVER_URL.
     */
    public static void downloadPushMessages(Context context) {
        final Intent intent = new Intent(context, NetworkService.class);
        intent.setAction(ACTION_GET_PUSH_MESSAGES);
        context.startService(intent);
    }

    /**
     * The id is stored as an int extra and read back with getIntExtra, which defaults to -1.
     */
    public static void downloadPushMessagesById(Context context, int id) {
        final Intent intent = new Intent(context, NetworkService.class);
        intent.setAction(ACTION_GET_PUSH_MESSAGES_BY_ID);
        intent.putExtra(EXTRA_MESSAGE_ID,id);
        context.startService(intent);
    }


    /**
     * Queues registration of regid; no result broadcast follows from this action.
     */
    public static void sendGCMId(Context context, String regid) {
        final Intent intent = new Intent(context, NetworkService.class);
        intent.setAction(ACTION_REGISTER_GCM);
        intent.putExtra(EXTRA_REG_ID, regid);
        context.startService(intent);
    }

    /**
     * Queues a notify request that pairs regid with testMessage; the outcome is only logged.
     */
    public static void initiatePush(Context context, String regid, String testMessage) {
        final Intent intent = new Intent(context, NetworkService.class);
        intent.setAction(ACTION_NOTIFY_GCM);
        intent.putExtra(EXTRA_REG_ID, regid);
        intent.putExtra(EXTRA_TEST_MESSAGE, testMessage);
        context.startService(intent);
    }

    /**
     * Always sends the fixed type "intro"; the handler reads email and type back under INTRO_EMAIL
     * and INTRO_TYPE.
     */
    public static void sendIntroEmail(Context context, String email){
        final Intent intent = new Intent(context,NetworkService.class);
        intent.setAction(ACTION_SEND_INTRO_EMAIL);
        intent.putExtra(INTRO_EMAIL,email);
        intent.putExtra(INTRO_TYPE,"intro");
        context.startService(intent);
    }


    /**
     * Results arrive as RESULT_PVS_LOGIN_SUCCES with the token or RESULT_PVS_LOGIN_FAILED with a
     * message, both sent under PVS_ACCOUNT_RESULT_PERMISSION.
     */
    public static void loginPVS(Context context, String email, String pincode) {
        final Intent intent = new Intent(context, NetworkService.class);
        intent.setAction(ACTION_PVS_LOGIN);
        intent.putExtra(EXTRA_EMAIL, email);
        intent.putExtra(EXTRA_PINCODE, pincode);
        context.startService(intent);
    }

    /**
     * Logs in by posting email and pincode form-encoded, with the pincode under the field
     * "password", to PVS_BASE_URL + "login", then parses the JSON reply. Success needs status 200
     * and "success": true; the token is then saved and broadcast. Any other reply broadcasts
     * FAILED with the server's "message". Any exception, including a reply without the keys read
     * here, broadcasts FAILED with "ERROR".
     */
    private void loginPVS(String email, String pincode) {
        String URL_SERVER_EXAMPLE = PVS_BASE_URL + PVS_LOGIN;   // server destination
        Log.d("OddLog", "Login to " + URL_SERVER_EXAMPLE + " with data Email: "+ email);
        try {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("email", email));
            params.add(new BasicNameValuePair("password", pincode));

            // Setup the connection
            URL url = new URL(URL_SERVER_EXAMPLE);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty("Accept-Charset", "UTF-8");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            c.setDoOutput(true);
            c.setConnectTimeout(30000);
            c.setReadTimeout(30000);

            // getOutputStream opens the connection itself. The body written through the UTF-8
            // writer is sent once the writer is flushed and closed, before the response code is
            // read.
            OutputStream stream = c.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream,"UTF-8"));
            writer.write(getInputForPostParams(params));
            c.connect();

            writer.flush();
            writer.close();
            stream.close();

            // And read the result
            int responseCode = c.getResponseCode();
            InputStream in;
            // Error statuses are read from getErrorStream because getInputStream would throw for
            // them; reading it lets the server's JSON "message" reach the failure broadcast.
            if(responseCode >= 400) {
                in = c.getErrorStream();
            } else {
                in = c.getInputStream();
            }
            BufferedReader streamReader = new BufferedReader(new InputStreamReader(in));
            StringBuilder responseStr = new StringBuilder();
            char[] json = new char[4096];
            int length;
            while ((length=streamReader.read(json))!=-1) {
                responseStr.append(json,0,length);
            }

            Log.d(NetworkService.class.getSimpleName(), "PVS LOGIN: response_code: " + responseCode);

            JSONObject jsonObject = new JSONObject(responseStr.toString());
            // For example, status 200 with {"success": false, "message": "x"} goes to the else
            // branch and broadcasts FAILED with "x".
            if(responseCode == 200 && jsonObject.getBoolean("success")) {
                String token = jsonObject.getString("token");
                String message = jsonObject.getString("message");
                if(message == null) {
                    message = "ERROR";
                }
                if(token!= null) {
                    // The token is saved before the broadcast, so preferences already hold it when
                    // receivers handle LOGIN_SUCCES.
                    saveTokenToPreferences(token);
                    sendBroadcast(RESULT_PVS_LOGIN_SUCCES, token);
                } else {
                    sendBroadcast(RESULT_PVS_LOGIN_FAILED, message);
                }
            }else {
                String message = jsonObject.getString("message");
                if(message == null) {
                    message = "ERROR";
                }
                sendBroadcast(RESULT_PVS_LOGIN_FAILED, message);
            }

        } catch (Exception e) {
            e.printStackTrace();
            sendBroadcast(RESULT_PVS_LOGIN_FAILED,"ERROR");
        }
    }


    /**
     * Results arrive as RESULT_PVS_ACCOUNT_SUCCES with the fixed payload "SUCCES" or
     * RESULT_PVS_ACCOUNT_FAILED with a message, both limited to holders of
     * PVS_ACCOUNT_RESULT_PERMISSION.
     */
    public static void createAccountPVS(Context context, String email, String pincode) {
        final Intent intent = new Intent(context, NetworkService.class);
        intent.setAction(ACTION_PVS_CREATE_ACCOUNT);
        intent.putExtra(EXTRA_EMAIL, email);
        intent.putExtra(EXTRA_PINCODE, pincode);
        context.startService(intent);
    }

    /**
     * Creates an account with the same form-encoded email and password post as loginPVS, sent to
     * PVS_BASE_URL + "account", and reads the reply the same way. No token is stored here;
     * success, meaning status 200 with "success": true, is broadcast with "SUCCES".
     */
    private void createAccountPVS(String email, String pincode) {
        String URL_SERVER_EXAMPLE = PVS_BASE_URL + PVS_ACCOUNT;   // server destination
        Log.d("OddLog", "Create account at " + URL_SERVER_EXAMPLE + " with data Email: "+ email);
        try {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("email", email));
            params.add(new BasicNameValuePair("password", pincode));

            URL url = new URL(URL_SERVER_EXAMPLE);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty("Accept-Charset", "UTF-8");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            c.setDoOutput(true);
            c.setConnectTimeout(30000);
            c.setReadTimeout(30000);

            OutputStream stream = c.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream,"UTF-8"));
            writer.write(getInputForPostParams(params));
            c.connect();
            writer.flush();
            writer.close();
            stream.close();

            int responseCode = c.getResponseCode();
            InputStream in;
            if(responseCode >= 400) {
                in = c.getErrorStream();
            } else {
                in = c.getInputStream();
            }
            BufferedReader streamReader = new BufferedReader(new InputStreamReader(in));
            StringBuilder responseStr = new StringBuilder();
            char[] json = new char[4096];
            int length;
            while ((length=streamReader.read(json))!=-1) {
                responseStr.append(json,0,length);
            }

            Log.d(NetworkService.class.getSimpleName(), "PVS CREATE ACCOUNT: response_code: " + responseCode+", response_str: "+responseStr.toString());
            JSONObject jsonObject = new JSONObject(responseStr.toString());
            // This is read before the success check, so every reply, successful or not, must
            // contain "message"; without it getString throws and the catch broadcasts FAILED with
            // "ERROR".
            String message = jsonObject.getString("message");
            if(responseCode == 200 && jsonObject.getBoolean("success")) {
                sendBroadcast(RESULT_PVS_ACCOUNT_SUCCES, "SUCCES");
            }else {
                sendBroadcast(RESULT_PVS_ACCOUNT_FAILED, message);
            }

        } catch (Exception e) {
            e.printStackTrace();
            sendBroadcast(RESULT_PVS_ACCOUNT_FAILED, "ERROR");
        }
    }

    /**
     * The item travels as a Serializable extra and is cast back after getSerializableExtra, so
     * PostVoorSintItem has to stay Serializable.
     */
    public static void sendPostVoorSint(Context context, PostVoorSintItem postMsg) {
        final Intent intent = new Intent(context, NetworkService.class);
        intent.setAction(ACTION_PVS_SEND_MESSAGE);
        intent.putExtra(EXTRA_PVS_MESSAGE, postMsg);
        context.startService(intent);
    }

    /**
     * Uploads one item as a multipart POST to PVS_BASE_URL + "message": seven text fields from the
     * item, including its token, plus at most one file part. Progress is broadcast as
     * RESULT_PVS_MESSAGE_STATUS_UPDATE through the entity's listener. The end result is
     * MESSAGE_SUCCES with the server's messageID, MESSAGE_FAILED with the server's message, or
     * MESSAGE_FAILED with "0" for a null item or any exception.
     */
    private void sendPostVoorSint(PostVoorSintItem postItem) {
        if(postItem == null) {
            sendBroadcast(RESULT_PVS_MESSAGE_FAILED, "0");
            return;
        }

        // fileDirectory is the base for image file names, which the item stores relative to it.
        SinterklaasApplication application = (SinterklaasApplication) getApplication();
        String fileDirectory = application.getFileDirectory();

        String token = postItem.getToken();

        String URL_SERVER_EXAMPLE = PVS_BASE_URL +PVS_ADD_MESSAGE;
        Log.d("OddLog", "Send Post to " + URL_SERVER_EXAMPLE + " with data Posttitle: "+ postItem.getTitle());
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("token", token));
            nameValuePairs.add(new BasicNameValuePair("title", postItem.getTitle()));
            nameValuePairs.add(new BasicNameValuePair("message", postItem.getTextMessage()));
            nameValuePairs.add(new BasicNameValuePair("kids", postItem.getFirstNames()));
            nameValuePairs.add(new BasicNameValuePair("lastName", postItem.getLastName()));
            nameValuePairs.add(new BasicNameValuePair("city", postItem.getCity()));
            nameValuePairs.add(new BasicNameValuePair("phone", postItem.getPhone()));

            // The listener reads the totalSize field rather than a local, because the length is
            // known only once all parts have been added below.
            CustomMultipartEntity entity = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
                @Override
                public void transferred(long num) {
                    // Float division before scaling keeps the fraction: 512000 of 2048000 bytes
                    // gives 0.25, then 25. Integer division of the two longs would give 0 until
                    // the end.
                    int progress = (int) ((num/(float) totalSize) * 100);
                    NetworkService.this.sendBroadcast(RESULT_PVS_MESSAGE_STATUS_UPDATE, ""+progress);
                }
            });

            for(int index=0; index < nameValuePairs.size(); index++) {
                // Each pair becomes a text part named after its field, added in list order.
                entity.addPart(nameValuePairs.get(index).getName(), new StringBody(nameValuePairs.get(index).getValue()));
            }


            // An image takes precedence: a video is attached only when the image name is null or
            // empty, and with neither, the post has only text parts.
            if(postItem.getImageUrl()!=null&&!postItem.getImageUrl().isEmpty()){
                //set image
                entity.addPart("file", new FileBody(new File(fileDirectory+"/"+postItem.getImageUrl())));
            }else if(postItem.getVideoUrl()!=null&&!postItem.getVideoUrl().isEmpty()) {
                //set video
                Uri videoUri = Uri.parse(postItem.getVideoUrl());
                // The video URL is parsed as a Uri and resolved through the media store to a file
                // path, which FileBody needs.
                String path = getPath(videoUri);
                File file = new File(path);
                FileBody fileB = new FileBody(file);
                entity.addPart("file", fileB);
            }

            // Computed only now, so that it covers every part, the file included.
            totalSize = entity.getContentLength();

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(URL_SERVER_EXAMPLE);
            httpPost.setEntity(entity);

            HttpResponse response = httpClient.execute(httpPost);

            // The body is read before the status is examined, so the log and the JSON parse below
            // see the same text whatever the status.
            String result = convertStreamToString(response.getEntity().getContent());

            int responseCode = response.getStatusLine().getStatusCode();

            Log.d("OddLog", "AddMessage: Response Code: "+responseCode+" | Response: "+result);

            JSONObject jsonObject = new JSONObject(result);
            // For example, status 200 with {"success": true, "messageID": "42"} broadcasts SUCCES
            // with "42"; success false, or any other status, broadcasts the server's "message".
            if(responseCode == 200 && jsonObject.getBoolean("success")) {
                String messageID = jsonObject.getString("messageID");
                sendBroadcast(RESULT_PVS_MESSAGE_SUCCES, messageID);
            }else {
                String message = jsonObject.getString("message");
                sendBroadcast(RESULT_PVS_MESSAGE_FAILED, message);
            }

        } catch (Exception e) {
            e.printStackTrace();
            sendBroadcast(RESULT_PVS_MESSAGE_FAILED, "0");
        }
    }

    /*
    * getPath for upload large media
    * */
    private String getPath(Uri uri) {
        // Looks up the DATA column of the media store for the given Uri and returns the first
        // row's value, a file path. loadInBackground runs the query synchronously on this worker
        // thread. Any exception here, such as from a null cursor, reaches sendPostVoorSint's catch
        // and becomes a failure broadcast.
        String[] projection = { MediaStore.Video.Media.DATA };
        CursorLoader loader = new CursorLoader(getApplicationContext(), uri, projection, null, null,
                null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    /*
    * read the whole input stream into a String
    * */
    private static String convertStreamToString(InputStream is) {
        // Reads line by line and adds "\n" after each line, so "a\r\nb" becomes "a\nb\n", with a
        // trailing newline. An IOException mid-read returns what was read so far, and the stream
        // is closed in every case.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Set by sendPostVoorSint just before the upload and read by its progress listener. Intents
     * are handled one at a time, so one upload's value is not replaced by another's during the
     * transfer.
     */
    private long totalSize;

    private String getInputForPostParams(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (NameValuePair pair : params) {
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * Results arrive as RESULT_PVS_GET_MESSAGES_SUCCES with the messages array as a JSON string,
     * or RESULT_PVS_GET_MESSAGES_FAILED with "ERROR".
     */
    public static void getAllItemsPVS(Context context, String token) {
        final Intent intent = new Intent(context, NetworkService.class);
        intent.setAction(ACTION_PVS_GET_MESSAGES);
        intent.putExtra(EXTRA_TOKEN, token);
        context.startService(intent);
    }

    /**
     * Fetches messages with a GET to PVS_BASE_URL + "messages", always with page=1 and limit=15
     * and the token in the query string. Success needs status 200 and "success": true, and the
     * reply's "messages" array is then broadcast as JSON text. Any other reply, or any exception,
     * broadcasts FAILED with "ERROR".
     */
    private void getAllItemsPVS(String token) {
        String URL_SERVER_EXAMPLE = PVS_BASE_URL + PVS_GET_MESSAGES;   // server destination
        String charset = "UTF-8";
        Log.d("OddLog", "Get all message from " + URL_SERVER_EXAMPLE);
        try {
            // Only the token is encoded, since page and limit are fixed ASCII; a token "a/b+c"
            // becomes "a%2Fb%2Bc".
            String query = String.format("page=1&limit=15&token=%s",
                    URLEncoder.encode(token, charset));
            URL url = new URL(URL_SERVER_EXAMPLE+"?"+query);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestProperty("Accept-Charset", charset);
            // No request method is set, so HttpURLConnection uses its default, GET.
            c.connect();

            int responseCode = c.getResponseCode();
            InputStream in;
            // As in loginPVS, error statuses are read from the error stream, so the body can still
            // be parsed.
            if(responseCode >= 400) {
                in = c.getErrorStream();
            } else {
                in = c.getInputStream();
            }
            BufferedReader streamReader = new BufferedReader(new InputStreamReader(in));
            StringBuilder responseStr = new StringBuilder();
            char[] json = new char[4096];
            int length;
            while ((length=streamReader.read(json))!=-1) {
                responseStr.append(json,0,length);
            }
            JSONObject jsonObject = new JSONObject(responseStr.toString());
            if(responseCode == 200 && jsonObject.getBoolean("success")) {
                sendBroadcast(RESULT_PVS_GET_MESSAGES_SUCCES, jsonObject.getJSONArray("messages").toString());
            }else {
                sendBroadcast(RESULT_PVS_GET_MESSAGES_FAILED, "ERROR");
            }

        } catch (Exception e) {
            e.printStackTrace();
            sendBroadcast(RESULT_PVS_GET_MESSAGES_FAILED, "ERROR");
        }
    }
}
