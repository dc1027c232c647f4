/*
 * Adds a message to the app-wide inbox held by SinterklaasApplication when started with
 * ACTION_ADD_MESSAGE, either through addMessage or through the PendingIntent from
 * getAddMessagePendingIntent. onStartCommand may post a notification, then resolves the message
 * from the loaded data or from the push message store. It tracks an analytics event for some ids,
 * adds the message to InboxMessages and broadcasts BROADCAST_MESSAGE_ADDED with the id. If data is
 * not initialised and no push copy exists, the id is only stored in getNotAddedMessages.
 */
package nl.taltetra.app.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import nl.taltetra.app.R;
import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.controllers.SplashScreenActivity;
import nl.taltetra.app.models.CivolutionTextMessage;
import nl.taltetra.app.models.InboxMessage;
import nl.taltetra.app.models.InboxMessages;
import nl.taltetra.app.models.Message;
import nl.taltetra.app.models.MijterAlert;

public class InboxMessagesService extends Service {
    /**
     * Action of the broadcast sent after a message is added; receivers read EXTRA_MESSAGE_ID from
     * it.
     */
    public static final String BROADCAST_MESSAGE_ADDED = "broadcast_message_added";
    public static final String EXTRA_MESSAGE_ID = "extra_message_id";
    public static final String EXTRA_MESSAGE_TYPE = "extra_message_type";
    private static final String EXTRA_SHOW_NOTIFICATION = "extra_show_notification";
    private static final String ACTION_ADD_MESSAGE = "add_message";

    public InboxMessagesService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns true only when the inbox entry for this id holds a CivolutionTextMessage flagged as
     * a start message and InboxMessages reports that id as added. A missing entry, a null message
     * or any other message type gives false. onStartCommand uses this to skip a start message that
     * is already in the inbox.
     */
    public boolean isStartMessageAndExists(int messageId){
        boolean isStartMessage = false;
        boolean messageExists = false;
        SinterklaasApplication sinterklaasApplication = (SinterklaasApplication) getApplicationContext();
        InboxMessages inboxMessages = sinterklaasApplication.getInboxMessages();

        InboxMessage inboxMessage = inboxMessages.getMessageById(messageId);

        if (inboxMessage != null) {
            if(inboxMessage.getMessage() != null) {
                Message message = inboxMessage.getMessage();
                if(message instanceof CivolutionTextMessage){
                    CivolutionTextMessage civMessage = (CivolutionTextMessage) message;
                    isStartMessage = civMessage.isStartMessage();
                    messageExists = inboxMessages.isMessageAdded(messageId);
                }
            }
        }
        return (isStartMessage && messageExists);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only intents carrying ACTION_ADD_MESSAGE are handled.
        if (intent != null && intent.getAction().equals(ACTION_ADD_MESSAGE)) {
            SinterklaasApplication sinterklaasApplication = (SinterklaasApplication) getApplicationContext();
            InboxMessages inboxMessages = sinterklaasApplication.getInboxMessages();

            int messageId = intent.getIntExtra(EXTRA_MESSAGE_ID, -1);
            // -1 marks an intent without an id extra.
            if (messageId != -1 && !isStartMessageAndExists(messageId)) {
                // Defaults to true, so intents from getAddMessagePendingIntent, which never set
                // this extra, always show a notification.
                boolean showNotification = intent.getBooleanExtra(EXTRA_SHOW_NOTIFICATION, true);

                if (showNotification) {
                    NotificationCompat.Builder notificationBuilder =
                            new NotificationCompat.Builder(this)
                                    .setSmallIcon(R.drawable.ic_launcher)
                                    .setContentTitle(getResources().getString(R.string.app_name))
                                    .setContentText(getString(R.string.you_have_new_message))
                                    .setDefaults(Notification.DEFAULT_ALL)
                                    .setAutoCancel(true)
                                    .setContentIntent(SplashScreenActivity.getOpenMessagePendingIntent(this, messageId));
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // The message id doubles as the notification id, so a later notification for
                    // the same id replaces the earlier one.
                    notificationManager.notify(messageId, notificationBuilder.build());
                }

                Message message = null;
                boolean initialised = sinterklaasApplication.isDataInitialised();
                Message pushMessage = sinterklaasApplication.getPushMessageById(messageId);

                // Before data is initialised only a push copy can supply the message. Without one,
                // the id is stored in getNotAddedMessages and nothing is added or broadcast,
                // though a notification may already have been posted.
                if(!initialised && pushMessage == null){
                    sinterklaasApplication.getNotAddedMessages().add(messageId);
                } else{
                    // Once data is initialised, getMessageById is used even when a push copy also
                    // exists.
                    if(initialised){
                        message = sinterklaasApplication.getMessageById(messageId);
                    } else{
                        message = pushMessage;
                    }

                    if (message instanceof MijterAlert) {
                        String mijterAlertVideo = ((MijterAlert) message).getVideoUrl();
                        Log.d(InboxMessages.class.getSimpleName(), mijterAlertVideo);
                    }

                    //message adjustevents
                    if(message instanceof CivolutionTextMessage){
                        // Uses the id held by the message object rather than messageId. Ids 1 and
                        // 15, 2 and 16, and 3 and 17 each share one event token, and any other id
                        // tracks nothing.
                        int messageIdFromFile = message.getId();
                        switch (messageIdFromFile){
                            case 1:
                            case 15:
                                Adjust.trackEvent(new AdjustEvent("51fvrb"));
                                break;
                            case 2:
                            case 16:
                                Adjust.trackEvent(new AdjustEvent("mlxbgd"));
                                break;
                            case 3:
                            case 17:
                                Adjust.trackEvent(new AdjustEvent("vkkif5"));
                                break;
                        }
                    }

                    inboxMessages.addMessage(message);

                    Intent broadCastIntent = new Intent(BROADCAST_MESSAGE_ADDED);
                    broadCastIntent.putExtra(EXTRA_MESSAGE_ID, messageId);
                    sendBroadcast(broadCastIntent);
                }
            }
        }
        // START_STICKY lets the system restart the service after it is killed, possibly with a
        // null intent, which the check at the top ignores.
        return START_STICKY;
    }

    public static PendingIntent getAddMessagePendingIntent(Context context, int messageId, String messageType){
        Intent taskIntent = new Intent();
        taskIntent.setAction(ACTION_ADD_MESSAGE);
        taskIntent.setClass(context, InboxMessagesService.class);
        taskIntent.putExtra(EXTRA_MESSAGE_ID, messageId);
        taskIntent.putExtra(EXTRA_MESSAGE_TYPE, messageType);
        // messageId is the request code, so each id gets its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one for the same id.
        return PendingIntent.getService(context, messageId, taskIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void addMessage(Context context, int messageId, boolean showNotification){
        Intent intent = new Intent();
        intent.setAction(ACTION_ADD_MESSAGE);
        intent.setClass(context, InboxMessagesService.class);

        intent.putExtra(EXTRA_MESSAGE_ID, messageId);
        intent.putExtra(EXTRA_SHOW_NOTIFICATION, showNotification);

        // Starts the service right away, unlike getAddMessagePendingIntent, which defers the
        // start, and sets showNotification explicitly.
        context.startService(intent);
    }
}
