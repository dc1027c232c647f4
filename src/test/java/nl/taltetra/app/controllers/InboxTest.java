/*
 * Covers the inbox. The tests check how InboxMessages orders, counts and marks messages read, and
 * how InboxActivity and the home page's unread badge show them. Messages arrive in three ways: an
 * alarm's pending intent, an id handed to InboxMessagesService, and a notification that reopens
 * the app through the splash screen. Messages are looked up by id in the data file loaded from the
 * server. Services the app starts run only when runStartedServices is called, so each test calls
 * it after triggering one. NotAddedMessages keeps ids that arrive before the data is loaded, and
 * the last test checks which fields a pushed message needs before JsonParser accepts it.
 */
package nl.taltetra.app.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import nl.taltetra.app.R;
import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.TestApp;
import nl.taltetra.app.json.JsonParser;
import nl.taltetra.app.models.InboxMessages;
import nl.taltetra.app.models.Message;
import nl.taltetra.app.models.NotAddedMessages;
import nl.taltetra.app.models.TextMessage;
import nl.taltetra.app.models.VideoMessage;
import nl.taltetra.app.services.InboxMessagesService;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InboxTest {
    /**
     * The application and its inbox, fetched fresh before each test.
     */
    private SinterklaasApplication app;
    private InboxMessages inbox;

    private final StandInServer server = TestApp.SERVER;

    /**
     * Each test starts from an empty message list, so row positions and counts depend only on what
     * that test adds.
     */
    @Before
    public void emptyInbox() {
        app = TestApp.app();
        inbox = app.getInboxMessages();
        inbox.getMessages().clear();
    }

    /**
     * The system NotificationManager, whose shadow tells which notifications are still posted.
     */
    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Builds a fresh row for the position from the list's adapter and returns one text view from
     * it, so each call reflects the inbox as it is at that moment.
     */
    private TextView rowText(ListView list, int row, int id) {
        return (TextView) list.getAdapter().getView(row, null, list).findViewById(id);
    }

    @Test
    public void theInboxListsNewestFirstAndOpeningAMessageMarksItReadAndCancelsItsNotification() throws Exception {
        // With the data loaded but nothing added, the inbox screen shows its empty text.
        TestApp.loadData();
        InboxActivity empty = Robolectric.buildActivity(InboxActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_empty_inbox).getVisibility());

        // Message 4 is added before message 2, so message 2 is the newer one.
        inbox.addMessage(app.getMessageById(4));
        inbox.addMessage(app.getMessageById(2));
        // A notification posted under id 2, the same number as message 2, so the test can see
        // whether opening that message removes it.
        notifications().notify(2, new Notification());
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // A home page built now counts both added messages as unread.
        assertEquals("2", ((TextView) home.findViewById(R.id.unread_count)).getText().toString());

        // Once the inbox holds messages, the empty text is gone.
        InboxActivity inboxScreen = Robolectric.buildActivity(InboxActivity.class).setup().get();
        ListView list = (ListView) inboxScreen.findViewById(R.id.lv_messages);
        assertEquals(View.GONE, inboxScreen.findViewById(R.id.tv_empty_inbox).getVisibility());
        // Message 2, added last, sits in row 0, so the newest comes first; an unread title uses
        // the message_unread_title colour.
        assertEquals("De boot is onderweg", rowText(list, 0, R.id.tv_message_title).getText().toString());
        assertEquals(app.getResources().getColor(R.color.message_unread_title), rowText(list, 0, R.id.tv_message_title).getCurrentTextColor());

        // Opening row 0 starts the text screen for message 2, marks it read, cancels notification
        // 2 and turns its title to the read colour in a newly built row.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_message_view).performClick();
        TextMessageActivity text = TestApp.nextActivity(inboxScreen, TextMessageActivity.class);
        assertEquals("De stoomboot vaart al over zee. Zet je schoen maar vast klaar!",
                ((TextView) text.findViewById(R.id.tv_text_message)).getText().toString());
        assertTrue(inbox.getMessageById(2).getMessage().isRead());
        assertEquals(0, shadowOf(notifications()).size());
        assertEquals(app.getResources().getColor(R.color.message_title), rowText(list, 0, R.id.tv_message_title).getCurrentTextColor());

        // Row 1 holds message 4, whose button starts the video screen with the media URL from the
        // data file.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_message_view).performClick();
        Intent video = shadowOf(inboxScreen).getNextStartedActivity();
        assertEquals(server.baseUrl() + "/media/video.mp4", video.getStringExtra(VideoMessageActivity.PARAM_VIDEO_URL));

        // A new home page hides the badge, so opening message 4 also marked it read and no unread
        // messages remain.
        home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.unread_count).getVisibility());
    }

    @Test
    public void anAlarmAddsItsMessageWhichIsNotifiedAndAnnouncedWithAPopupThatOpensIt() throws Exception {
        TestApp.loadData();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // Takes away whatever the home page started as it opened, such as the intro on a first
        // run, so the next intent read is the popup's.
        shadowOf(home).getNextStartedActivity();

        // Sends the pending intent an alarm would fire for message 6 with type mijter_alert; this
        // queues a service start, which runStartedServices then runs.
        InboxMessagesService.getAddMessagePendingIntent(app, 6, "mijter_alert").send();
        TestApp.runStartedServices();

        // The message is added, and its notification is posted under its own id, 6.
        assertTrue(inbox.isMessageAdded(6));
        assertNotNull(shadowOf(notifications()).getNotification(6));
        // The home page that was already open shows 1 unread without being rebuilt, so it reacted
        // to the new message while open.
        assertEquals("1", ((TextView) home.findViewById(R.id.unread_count)).getText().toString());
        // The open home page also shows a popup titled for a new mijter alert.
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.new_mijter_alert_popup_title), shadowOf(popup).getTitle());
        // The popup's positive button opens the message; the looper is run before the started
        // intent is read.
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(server.baseUrl() + "/media/video.mp4", open.getStringExtra(VideoMessageActivity.PARAM_VIDEO_URL));
        // Opening the message from the popup marks it read.
        assertTrue(inbox.getMessageById(6).getMessage().isRead());
    }

    @Test
    public void aMessageArrivingBeforeTheDataWaitsAndAStartMessageIsNotAddedTwice() throws Exception {
        // No data is loaded yet, so message 2 cannot be added: its id waits in NotAddedMessages,
        // though its notification is already posted.
        InboxMessagesService.addMessage(app, 2, true);
        TestApp.runStartedServices();
        assertFalse(inbox.isMessageAdded(2));
        // The waiting list holds exactly that one id.
        assertEquals(Arrays.asList(2), app.getNotAddedMessages().getArrayMessageId());
        assertNotNull(shadowOf(notifications()).getNotification(2));

        // Once the data is loaded, the next run of the started services adds message 2 and empties
        // the waiting list.
        TestApp.loadData();
        TestApp.runStartedServices();
        assertTrue(inbox.isMessageAdded(2));
        assertTrue(app.getNotAddedMessages().getArrayMessageId().isEmpty());

        // Handing message 1 to the service twice adds it once. InboxMessages.addMessage alone
        // keeps duplicates, as inboxAndWaitingIdsKeepTheirRules shows.
        InboxMessagesService.addMessage(app, 1, true);
        InboxMessagesService.addMessage(app, 1, true);
        TestApp.runStartedServices();
        // The inbox ends with two messages: message 2 and message 1.
        assertEquals(2, inbox.getMessages().size());
    }

    @Test
    public void theNotificationOpensATextMessageOnTopOfTheHomePageAndAVideoThroughIt() throws Exception {
        TestApp.loadData();
        inbox.addMessage(app.getMessageById(1));
        inbox.addMessage(app.getMessageById(4));

        // The pending intent a notification would carry for message 1 leads back into the splash
        // screen; that intent is taken from the application and used to build the splash.
        SplashScreenActivity.getOpenMessagePendingIntent(app, 1).send();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The first intent taken from the splash is the text message screen, and the next one is
        // the home page, so the message is opened along with the home page.
        Intent top = TestApp.awaitStartedActivity(splash);
        // The home page intent is the second one the splash started, after the message screen.
        assertEquals(HomePageActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        TextMessageActivity text = Robolectric.buildActivity(TextMessageActivity.class, top).setup().get();
        assertEquals("Welkom in de inbox", ((TextView) text.findViewById(R.id.tv_text_message_title)).getText().toString());
        assertTrue(inbox.getMessageById(1).getMessage().isRead());

        // For video message 4, the splash goes on to the home page, which opens the inbox, which
        // in turn opens the video screen.
        SplashScreenActivity.getOpenMessagePendingIntent(app, 4).send();
        splash = Robolectric.buildActivity(SplashScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, TestApp.awaitStartedActivity(splash)).setup().get();
        InboxActivity inboxScreen = TestApp.nextActivity(home, InboxActivity.class);
        VideoMessageActivity video = TestApp.nextActivity(inboxScreen, VideoMessageActivity.class);
        // The video screen stays open, and message 4 is marked read on the way.
        assertFalse(video.isFinishing());
        assertTrue(inbox.getMessageById(4).getMessage().isRead());
    }

    /**
     * Builds a text message with every field set and no tie to the data file, so only the id
     * differs between calls.
     */
    private static TextMessage textMessage(int id) {
        TextMessage message = new TextMessage();
        message.setId(id);
        message.setTitle("titel");
        message.setDescription("omschrijving");
        message.setMessage("tekst");
        message.setDetailImageUrl("http://plaatje");
        return message;
    }

    @Test
    public void inboxAndWaitingIdsKeepTheirRules() throws Exception {
        // Adding id 1 twice keeps both entries: three messages, all unread, with message 2 in the
        // middle because each new message goes to the front.
        Message older = textMessage(1);
        inbox.addMessage(older);
        inbox.addMessage(textMessage(2));
        inbox.addMessage(textMessage(1));
        // The list order is newest first: the second message with id 1, then message 2, then the
        // first message with id 1.
        assertEquals(2, inbox.getMessages().get(1).getMessage().getId());
        assertEquals(3, inbox.getUnreadCount());

        // readMessage(1) marks the front entry as read, while the object that was added first
        // still reads as unread.
        inbox.readMessage(1);
        assertTrue(inbox.getMessages().get(0).getMessage().isRead());
        // This check confirms reading changed the front entry and not the object held as older.
        assertFalse(older.isRead());
        inbox.getMessages().clear();
        // A new InboxMessages built from the application reads back the saved state, not the list
        // just cleared in memory: three added minus one read leaves 2 unread.
        assertEquals(2, new InboxMessages(app).getUnreadCount());

        // Adding 7 twice stores it once, and a new NotAddedMessages reads that single id back from
        // storage.
        NotAddedMessages waiting = new NotAddedMessages(app);
        waiting.add(7);
        waiting.add(7);
        assertEquals(Arrays.asList(7), new NotAddedMessages(app).getArrayMessageId());
    }

    @Test
    public void aPushMessageIsATextOrAVideoAndNeedsAnIdTitleAndDescription() throws Exception {
        // The server returns a text message for id 40 and a video message for id 41.
        JSONObject text = new JSONObject(TestApp.get("/get_message/?message_id=40"));
        JSONObject video = new JSONObject(TestApp.get("/get_message/?message_id=41"));
        assertTrue(JsonParser.parsePushMessage(text) instanceof TextMessage);
        assertEquals(server.baseUrl() + "/media/video.mp4", ((VideoMessage) JsonParser.parsePushMessage(video)).getVideoUrl());
        // Removing any one of id, title or description makes parsePushMessage return null.
        for (String key : new String[]{"id", "title", "description"}) {
            JSONObject incomplete = new JSONObject(text.toString());
            incomplete.remove(key);
            assertNull(JsonParser.parsePushMessage(incomplete));
        }
        // A text message without detail_image_url is refused as well.
        text.remove("detail_image_url");
        assertNull(JsonParser.parsePushMessage(text));
    }
}
