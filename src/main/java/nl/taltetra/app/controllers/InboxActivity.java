/*
 * Shows the application's shared inbox and reacts to new messages while the screen is visible.
 * onCreate binds the views, records the screen opening and then calls openVideo, which acts on a
 * "param_message" extra in the launching intent by starting VideoMessageActivity and marking that
 * message read. onResume registers mMessagesReceiver for "broadcast_message_added" and refreshes
 * the list, and onPause unregisters it, so the two calls must stay paired. Each matching broadcast
 * goes through openMijterAlert, whose "View" button opens the new message by its type, and then
 * refreshes the list.
 */
package nl.taltetra.app.controllers;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import nl.taltetra.app.R;
import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.adapters.InboxAdapter;
import nl.taltetra.app.models.CivolutionTextMessage;
import nl.taltetra.app.models.InboxMessage;
import nl.taltetra.app.models.InboxMessages;
import nl.taltetra.app.models.Message;
import nl.taltetra.app.models.VideoMessage;
import nl.taltetra.app.utils.FontUtils;
import nl.taltetra.app.utils.SinterSound;

/**
 * The activity is its own click listener, so the back and parents buttons share one onClick that
 * branches on view id.
 */
public class InboxActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout mBackButton;
    private Button mParentsControl;
    private ListView mMessagesLv;

    /**
     * Replaced by a new InboxAdapter each time refreshData finds at least one message.
     */
    private InboxAdapter mAdapter;

    /**
     * refreshData hides this text once the inbox holds messages.
     */
    private TextView mTextEmptyInbox;

    /**
     * Shared instance taken from the application and used only for the button click sounds.
     */
    private SinterSound mSinterSound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);

        SinterklaasApplication application = (SinterklaasApplication) getApplication();
        mSinterSound = application.getSinterSound();

        // Tracks an Adjust event each time this screen is created.
        Adjust.trackEvent(new AdjustEvent("hor0gg"));

        mBackButton = (LinearLayout) findViewById(R.id.btn_back);
        mParentsControl = (Button) findViewById(R.id.btn_parents_control);
        mMessagesLv = (ListView) findViewById(R.id.lv_messages);
        mTextEmptyInbox = (TextView) findViewById(R.id.tv_empty_inbox);

        mBackButton.setOnClickListener(this);
        mParentsControl.setOnClickListener(this);

        FontUtils.setFontHelveticaNeueLtComBd(mParentsControl);
        FontUtils.setFontJointByPizzaDude(mTextEmptyInbox);

        // Pushes an "openScreen" event naming this screen to the Tag Manager data layer.
        DataLayer dataLayer = TagManager.getInstance(this).getDataLayer();
        dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", "Inbox"));

        // Runs last so every view is bound before refreshData, called from openVideo, touches the
        // list.
        openVideo();
    }


    /**
     * Does nothing unless the intent carries a "param_message" extra. With a non-null URL it
     * starts the video player. With a non-zero "param_message_id" it marks that message read, and
     * then it refreshes the list so the read state shows.
     */
    public void openVideo() {
        Intent intent = getIntent();

        if(intent != null){
            if(intent.getExtras() !=null) {
                if (intent.getExtras().containsKey("param_message")){
                    String videoUrl = intent.getExtras().getString("param_message");
                    // getInt gives 0 when the id key is missing, which is why the check below
                    // treats 0 as "no message to mark".
                    Integer videoMessageId = intent.getExtras().getInt("param_message_id");
                    if (videoUrl != null) {

                        Intent videoIntent = new Intent(this, VideoMessageActivity.class);
                        videoIntent.putExtra("param_message", videoUrl);
                        // FLAG_ACTIVITY_NO_ANIMATION makes the player appear without a transition.
                        videoIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(videoIntent);
                    }
                    if (videoMessageId != null && videoMessageId != 0) {
                        InboxMessages inboxMessages = ((SinterklaasApplication) getApplicationContext()).getInboxMessages();
                        inboxMessages.readMessage(videoMessageId);
                    }
                    refreshData();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btn_parents_control:
                mSinterSound.playOudersSound();
                Intent intentParentsControl = new Intent(this, LoginParentsControl.class);
                startActivity(intentParentsControl);
                break;

            case R.id.btn_back:
                mSinterSound.playBackMenuSound();
                // Delegating to onBackPressed makes the on-screen back button behave the same as
                // the system back key.
                onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // Setting the transition here gives the screen a slide-right animation when it is left.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        super.onPause();
        // Unregistering pairs with the registration in onResume; Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        this.unregisterReceiver(this.mMessagesReceiver);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // This action string must match the one compared in onReceive.
        IntentFilter intentFilter = new IntentFilter("broadcast_message_added");
        this.registerReceiver(this.mMessagesReceiver, intentFilter);
        refreshData();
    }

    /**
     * Builds a fresh adapter over the application's current message list instead of updating the
     * old one. With an empty list it changes nothing, so the list and the empty-inbox text keep
     * their current visibility.
     */
    private void refreshData(){
        SinterklaasApplication sinterklaasApplication = (SinterklaasApplication) getApplication();

        InboxMessages messages = sinterklaasApplication.getInboxMessages();
        if(messages.getMessages().size() > 0) {
            mAdapter = new InboxAdapter(this, messages.getMessages());
            mMessagesLv.setAdapter(mAdapter);
            mMessagesLv.setVisibility(View.VISIBLE);
            mTextEmptyInbox.setVisibility(View.GONE);
        }
    }

    /**
     * Kept in a final field so that onResume registers the same instance that onPause unregisters.
     */
    private final BroadcastReceiver mMessagesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("broadcast_message_added")){
                // The alert is shown first and the list is refreshed after it, so the new message
                // is already listed behind the dialog.
                openMijterAlert(InboxActivity.this, intent);
                refreshData();
            }
        }
    };

    /**
     * Static so any Context can show the alert. It reads "extra_message_id", looks up that message
     * and shows a dialog whose Cancel button only closes it. The View button opens a
     * CivolutionTextMessage or a VideoMessage; for any other message type, or when the id is
     * missing, no dialog appears.
     */
    public static void openMijterAlert(final Context context, Intent intent) {
        if (intent.getExtras() != null) {
            if (intent.getExtras().containsKey("extra_message_id")) {
                // The -1 default tells a missing id apart from a real one.
                final int messageId = intent.getIntExtra("extra_message_id", -1);
                if (messageId != -1) {
                    final InboxMessages inboxMessages = ((SinterklaasApplication) context.getApplicationContext()).getInboxMessages();
                    final InboxMessage inboxMessage = inboxMessages.getMessageById(messageId);
                    final Message message = inboxMessage.getMessage();
                    if (message instanceof CivolutionTextMessage) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.new_mijter_alert_popup_title);
                        builder.setMessage(R.string.new_mijter_alert_popup_message);
                        builder.setCancelable(true);
                        builder.setNegativeButton(R.string.alert_label_cancel, null);
                        builder.setPositiveButton(R.string.alert_label_view, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent messageActivity = TextMessageActivity.getLaunchIntent(context, inboxMessage);
                                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                // The notification is cancelled using the message id as its
                                // notification id, which removes the matching system notification
                                // once the message is opened.
                                notificationManager.cancel(messageId);
                                inboxMessages.readMessage(messageId);


                                // startActivities and FLAG_ACTIVITY_CLEAR_TASK need API 11. The
                                // cleared new task gets the stack home, inbox, message, so
                                // pressing back from the message goes to the inbox and then to
                                // home.
                                if (Build.VERSION.SDK_INT >= 11) {
                                    Intent homePage = new Intent(context, HomePageActivity.class);
                                    homePage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    Intent inboxActivity = new Intent(context, InboxActivity.class);
                                    // custom back's behaviour
                                    context.startActivities(new Intent[]{homePage, inboxActivity, messageActivity});
                                } else {
                                    // Before API 11 only the message screen opens.
                                    // FLAG_ACTIVITY_NEW_TASK is set because the context may not be
                                    // an activity.
                                    messageActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(messageActivity);
                                }
                            }
                        });
                        AlertDialog dialog = builder.create();

                        dialog.show();
                    } else if (message instanceof VideoMessage) {
                        final VideoMessage videoMessage = (VideoMessage) message;
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.new_mijter_alert_popup_title);
                        builder.setMessage(R.string.new_mijter_alert_popup_message);
                        builder.setCancelable(true);
                        builder.setNegativeButton(R.string.alert_label_cancel, null);
                        builder.setPositiveButton(R.string.alert_label_view, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The message is marked read before navigating, so the inbox shows
                                // it as read on return.
                                inboxMessages.readMessage(messageId);
                                Intent intent = new Intent(context, HomePageActivity.class);
                                // With FLAG_ACTIVITY_CLEAR_TOP, an existing HomePageActivity in
                                // the task is brought forward and the screens above it are
                                // removed; it receives the video URL in "param_message".
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("param_message", videoMessage.getVideoUrl());
                                context.startActivity(intent);
                            }
                        });


                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
            }
        }
    }
}
