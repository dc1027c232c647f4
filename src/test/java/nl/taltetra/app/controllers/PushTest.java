package nl.taltetra.app.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import nl.taltetra.app.R;
import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.TestApp;
import nl.taltetra.app.utils.GcmUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final StandInServer server = TestApp.SERVER;

    /**
     * Sends the same broadcast a GCM push delivers, with the message id in the JSON payload. It
     * then idles and runs the started services, so the message is fetched before push returns.
     */
    private static void push(int messageId) throws Exception {
        TestApp.app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("nl.taltetra.app")
                .putExtra("message", "{\"message_id\":" + messageId + "}"));
        TestApp.idle();
        TestApp.runStartedServices();
    }

    @Test
    public void aPushedMessageIsFetchedKeptAndAddedToTheInboxWithItsNotificationAndPopup() throws Exception {
        SinterklaasApplication app = TestApp.app();
        // With the inbox emptied first, the unread count checked at the end comes from this test's
        // two pushes (40 and 41), giving "2".
        app.getInboxMessages().getMessages().clear();
        push(40);
        assertTrue(app.getInboxMessages().isMessageAdded(40));

        TestApp.loadData();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        push(41);

        assertNotNull(app.getPushMessageById(41));
        assertTrue(app.getInboxMessages().isMessageAdded(41));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(41));
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.new_mijter_alert_popup_message), shadowOf(popup).getMessage().toString());
        assertEquals("2", ((TextView) home.findViewById(R.id.unread_count)).getText().toString());
    }

    @Test
    public void theHomePageRegistersThisInstallForPushWithTheServer() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        assertTrue(GcmUtils.checkPlayServices(home, 0, false));
        String registrationId = null;
        // Registration finishes off the test thread, so this polls up to 100 times at 50 ms each
        // (about 5 s). It stops once the stored id is one the server knows.
        for (int i = 0; i < 100 && (registrationId == null || !server.devices.contains(registrationId)); i++) {
            Thread.sleep(50);
            TestApp.runStartedServices();
            registrationId = home.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE).getString("registration_id", null);
        }
        assertNotNull(registrationId);
        assertTrue(server.devices.contains(registrationId));
    }
}
