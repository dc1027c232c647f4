package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Google Cloud Messaging in Play services (not served here). It tells a received
 * message's type from the intent as GCM does; register returns a registration id made once for
 * this install and kept in the app's preferences.
 */
public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String PREF_REGISTRATION_ID = "registration_id";

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String getMessageType(Intent intent) {
        if (!ACTION_RECEIVE.equals(intent.getAction())) {
            return null;
        }
        String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
    }

    /**
     * Sender ids are ignored and nothing is sent; GCM's register blocks on the network and can
     * throw IOException.
     */
    public String register(String... senderIds) {
        SharedPreferences preferences = mContext.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
        String registrationId = preferences.getString(PREF_REGISTRATION_ID, null);
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString();
            preferences.edit().putString(PREF_REGISTRATION_ID, registrationId).commit();
        }
        return registrationId;
    }
}
