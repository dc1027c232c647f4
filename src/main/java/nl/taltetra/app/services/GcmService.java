/*
 * Handles GCM push intents in an IntentService that GcmReceiver starts under a wake lock.
 * processGcmMessageWakeful redirects the received intent to this service. onHandleIntent reads the
 * "message" extra as JSON, takes its message_id and asks NetworkService to download that push
 * message. Send-error and deleted message types are only logged, and the wake lock is released at
 * the end of each handled intent.
 */
package nl.taltetra.app.services;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import nl.taltetra.app.network.GcmReceiver;
import nl.taltetra.app.network.NetworkService;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmService extends IntentService {
    public static final String LOG_TAG = GcmService.class.getSimpleName();

    public static final String EXTRA_PARAM1 = "nl.taltetra.app.services.extra.PARAM1";
    public static final String EXTRA_PARAM2 = "nl.taltetra.app.services.extra.PARAM2";

    public GcmService() {
        super("GcmService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(LOG_TAG, "Processing GCM message...");

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // An intent with empty extras skips all handling but still reaches the wake lock release
        // below.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type and ignore
             * any message types we're not interested in.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(
                    messageType)) {
                Log.d(LOG_TAG, "MESSAGE_TYPE_SEND_ERROR. extras: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(
                    messageType)) {
                Log.d(LOG_TAG, "MESSAGE_TYPE_DELETED. extras: " + extras.toString());
            } else if(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)){
            Log.d(LOG_TAG, "Gcm message is OK. extras: " + extras.toString());

            try {
                String value = extras.getString("message");

                // The payload is a JSON string. For example, {"message_id":12} leads to
                // downloadPushMessagesById(this, 12), and a payload without message_id throws a
                // JSONException that is only printed.
                JSONObject jsonObject = new JSONObject(value);
                int id = jsonObject.getInt("message_id");

                NetworkService.downloadPushMessagesById(this, id);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch(NullPointerException npe){
                Log.d(LOG_TAG, "Message was null");
                npe.printStackTrace();
            }
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmReceiver.completeWakefulIntent(intent);
    }

    public static void processGcmMessageWakeful(Context context, WakefulBroadcastReceiver gcmReceiver, Intent intent){
        ComponentName comp = new ComponentName(context.getPackageName(), GcmService.class.getName());

        // Setting the explicit component makes startWakefulService deliver this same intent, with
        // its extras, to GcmService.
        intent.setComponent(comp);
        WakefulBroadcastReceiver.startWakefulService(context, intent);
    }
}
