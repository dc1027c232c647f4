/*
 * Tests the parents' area: setting up the email and PIN, logging in with the PIN, mailing a
 * forgotten PIN, and the parents page with its Mijter Alerts list, where alerts are scheduled as
 * alarms or locked behind billing. The screens keep the email and PIN in the "myPrefs"
 * preferences, which tests seed before building an activity and read back afterwards. After
 * runStartedServices, the server records the users that were registered and the addresses that
 * PINs were mailed to. parentsPage loads the app data before it builds the page, and button builds
 * one row of the alert list from the adapter so its purchase button can be read or clicked.
 */
package nl.taltetra.app.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import nl.taltetra.app.R;
import nl.taltetra.app.TestApp;
import nl.taltetra.app.models.MijterAlert;
import nl.taltetra.app.views.PinEditText;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ParentsTest {
    /**
     * Records registered users and mailed PINs; checked only after runStartedServices has sent the
     * requests.
     */
    private final StandInServer server = TestApp.SERVER;
    private SharedPreferences myPrefs;

    @Before
    public void setUp() {
        // The preferences where the screens keep user_email and user_pin.
        myPrefs = TestApp.app().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Each failed check on these screens shows a dialog, so the latest dialog's message tells
     * which check failed.
     */
    private static String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Joins the boxes' texts into the PIN typed so far; empty boxes add nothing, so cleared boxes
     * give "".
     */
    private static String text(PinEditText[] boxes) {
        StringBuilder text = new StringBuilder();
        for (PinEditText box : boxes) {
            text.append(box.getText());
        }
        return text.toString();
    }

    @Test
    public void aFirstVisitSetsUpTheEmailAndPinAndOpensTheParentsPage() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // Discards the activity the home page starts by itself, so the next check sees the one
        // started by the parents button.
        shadowOf(home).getNextStartedActivity();
        home.findViewById(R.id.btn_parents_control).performClick();
        // With no PIN stored, login finishes itself and opens setup.
        LoginParentsControl login = TestApp.nextActivity(home, LoginParentsControl.class);
        assertTrue(login.isFinishing());
        SetupPinActivity setup = TestApp.nextActivity(login, SetupPinActivity.class);
        EditText email = (EditText) setup.findViewById(R.id.et_email_setup_pin);
        PinEditText[] pin = TestApp.pinBoxes(setup.findViewById(R.id.include_pincode));
        PinEditText[] repeat = TestApp.pinBoxes(setup.findViewById(R.id.include_herhaal));
        Button send = (Button) setup.findViewById(R.id.btn_send_pin);

        // An address with no domain is refused first.
        email.setText("ouder@");
        send.performClick();
        assertEquals(setup.getString(R.string.incorretly_email), latestDialogMessage());
        email.setText("ouder@example.nl");
        // A two-digit PIN is refused and the PIN boxes are cleared.
        TestApp.typePin(pin, "12");
        send.performClick();
        assertEquals(setup.getString(R.string.pincode_not_filled), latestDialogMessage());
        assertEquals("", text(pin));
        TestApp.typePin(pin, "1234");
        // A short repeat clears only the repeat boxes and keeps the first PIN.
        TestApp.typePin(repeat, "123");
        send.performClick();
        assertEquals(setup.getString(R.string.herhaal_not_filled), latestDialogMessage());
        assertEquals("1234", text(pin));
        assertEquals("", text(repeat));
        // A repeat that differs clears both rows and saves nothing.
        TestApp.typePin(repeat, "4321");
        send.performClick();
        assertEquals(setup.getString(R.string.incorrectly_pin), latestDialogMessage());
        assertEquals("", text(pin) + text(repeat));
        assertNull(myPrefs.getString("user_pin", null));

        // Matching PINs are saved locally at once; the server gets the user only after the started
        // service runs.
        TestApp.typePin(pin, "1234");
        TestApp.typePin(repeat, "1234");
        send.performClick();
        assertEquals("ouder@example.nl", myPrefs.getString("user_email", null));
        assertEquals("1234", myPrefs.getString("user_pin", null));
        TestApp.runStartedServices();
        assertEquals(Collections.singletonMap("ouder@example.nl", "1234"), server.users);
        TestApp.nextActivity(setup, ParentsMainActivity.class);
        assertTrue(setup.isFinishing());
    }

    @Test
    public void theRightPinOpensTheParentsPageAWrongOneIsRefusedAndBackspaceStepsBack() {
        // A PIN is stored before building, so login asks for it instead of going to setup.
        myPrefs.edit().putString("user_pin", "1234").commit();
        LoginParentsControl login = Robolectric.buildActivity(LoginParentsControl.class).setup().get();
        // Collects the PIN boxes from the whole window.
        PinEditText[] pin = TestApp.pinBoxes(login.getWindow().getDecorView());

        // Typing a digit disables the box it filled; a DEL key sent from the next box steps back,
        // clears the digit, and re-enables and refocuses the first box.
        TestApp.typePin(pin, "1");
        assertFalse(pin[0].isEnabled());
        pin[1].onCreateInputConnection(new EditorInfo()).sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertTrue(pin[0].isEnabled());
        assertEquals("", text(pin));
        assertTrue(pin[0].hasFocus());
        TestApp.typePin(pin, "1");
        // Deleting text through the input connection steps back the same way.
        pin[1].onCreateInputConnection(new EditorInfo()).deleteSurroundingText(1, 0);
        assertTrue(pin[0].isEnabled());
        assertEquals("", text(pin));

        // Clears the log, then checks that no message logged while typing contains a digit 1 to 4,
        // so the typed PIN never reaches the log.
        ShadowLog.clear();
        TestApp.typePin(pin, "1243");
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.matches(".*[1-4].*"));
        }
        // A wrong PIN shows the mismatch message, clears the boxes and starts nothing, and the
        // last box stays enabled.
        assertEquals(login.getString(R.string.pincode_klopt_niet), latestDialogMessage());
        assertEquals("", text(pin));
        assertTrue(pin[3].isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());

        TestApp.typePin(pin, "1234");
        TestApp.nextActivity(login, ParentsMainActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void aForgottenPinIsMailedOnlyToTheStoredAddress() throws Exception {
        // The stored address is the only one that may get the PIN mail.
        myPrefs.edit().putString("user_email", "ouder@example.nl").putString("user_pin", "1234").commit();
        RestorePinActivity restore = Robolectric.buildActivity(RestorePinActivity.class).setup().get();
        EditText email = (EditText) restore.findViewById(R.id.email);

        // Any other address is refused and no mail is sent.
        email.setText("iemand@example.nl");
        restore.findViewById(R.id.btn_send).performClick();
        assertEquals(restore.getString(R.string.forget_pin_wrong_email), latestDialogMessage());
        TestApp.runStartedServices();
        assertTrue(server.pinMails.isEmpty());

        // The comparison ignores case, and the mail goes to the address in its stored form.
        email.setText("Ouder@Example.nl");
        restore.findViewById(R.id.btn_send).performClick();
        assertEquals(restore.getString(R.string.pincode_was_sent), latestDialogMessage());
        TestApp.runStartedServices();
        assertEquals(Collections.singletonList("ouder@example.nl"), server.pinMails);
    }

    private ParentsMainActivity parentsPage() throws Exception {
        // Loads the data first so the page has its alerts.
        TestApp.loadData();
        return Robolectric.buildActivity(ParentsMainActivity.class).setup().get();
    }

    /**
     * Builds the row from the adapter and returns its purchase button.
     */
    private static Button button(ParentsMainActivity page, int row) {
        ListView list = (ListView) page.findViewById(R.id.lv_mijter_alerts);
        return (Button) list.getAdapter().getView(row, null, list).findViewById(R.id.purchase_button);
    }

    @Test
    public void theParentsPageShowsItsTextsTheAlertsAndTheWayToTheLetters() throws Exception {
        ParentsMainActivity page = parentsPage();
        assertEquals("Mijter Alerts", ((TextView) page.findViewById(R.id.tv_parents_title1)).getText().toString());
        assertEquals("Post voor Sint", ((TextView) page.findViewById(R.id.tv_parents_title2)).getText().toString());
        // Three alerts; the first is free and shows the free label, and the third shows the
        // store's listed price.
        assertEquals(3, ((ListView) page.findViewById(R.id.lv_mijter_alerts)).getAdapter().getCount());
        assertEquals(page.getString(R.string.gratis_btn), button(page, 0).getText().toString());
        assertEquals(BillingService.LISTED_PRICE, button(page, 2).getText().toString());

        page.findViewById(R.id.btn_post_voor_sint).performClick();
        assertEquals(PVSMainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFreeAlertIsScheduledForThePickedMomentWithAnAlarm() throws Exception {
        ParentsMainActivity page = parentsPage();
        button(page, 0).performClick();
        OpeningTimeVideoActivity schedule = TestApp.nextActivity(page, OpeningTimeVideoActivity.class);
        assertEquals("Sint zegt goedemorgen", ((TextView) schedule.findViewById(R.id.tv_video_dt_name)).getText().toString());

        // Calls the picker listeners directly; month constant 11 is shown as "12", so the display
        // adds one to the zero-based month.
        schedule.dateSetListener.onDateSet(null, 2026, Calendar.DECEMBER, 24);
        schedule.timeSetListener.onTimeSet(null, 18, 30);
        assertEquals("24", ((TextView) schedule.findViewById(R.id.tv_dt_day)).getText().toString());
        assertEquals("12", ((TextView) schedule.findViewById(R.id.tv_dt_month)).getText().toString());
        // Confirms the chosen moment in the dialog, then idles so the scheduling work runs.
        schedule.findViewById(R.id.btn_setup_time).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();

        long moment = new GregorianCalendar(2026, Calendar.DECEMBER, 24, 18, 30, 0).getTimeInMillis();
        SharedPreferences alerts = page.getSharedPreferences(page.getString(R.string.mijterAlertPrefences), Context.MODE_PRIVATE);
        // The launch time is stored under the alert id followed by the launchDate string; dividing
        // by 1000 and multiplying again drops the milliseconds (1234 becomes 1000), so only whole
        // seconds are compared.
        assertEquals(moment, alerts.getLong("6" + page.getString(R.string.launchDate), -1) / 1000 * 1000);
        AlarmManager alarms = (AlarmManager) page.getSystemService(Context.ALARM_SERVICE);
        // The alarm fires at the same moment and delivers an add_message intent carrying alert id
        // 6.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(moment, alarm.getTriggerAtMs() / 1000 * 1000);
        Intent delivery = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("add_message", delivery.getAction());
        assertEquals(6, delivery.getIntExtra("extra_message_id", -1));

        // The confirmation dialog's OK leads back to the parents page, and the button now offers
        // to change the date.
        AlertDialog scheduled = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("De Mijter Alert is ingesteld.", shadowOf(scheduled).getMessage().toString());
        scheduled.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals(ParentsMainActivity.class.getName(), shadowOf(schedule).getNextStartedActivity().getComponent().getClassName());
        assertEquals(page.getString(R.string.purchased_item_button_change_date), button(page, 0).getText().toString());

        // Once the alert's message is in the inbox, the button offers to open it.
        TestApp.app().getInboxMessages().addMessage(TestApp.app().getMessageById(6));
        assertEquals(page.getString(R.string.purchased_item_button_open), button(page, 0).getText().toString());
    }

    @Test
    public void aPaidAlertStaysLockedUntilTheStoreSaysItIsPaid() throws Exception {
        // An unpaid alert does nothing when clicked: its status stays false and no screen opens.
        ParentsMainActivity page = parentsPage();
        MijterAlert alert = TestApp.app().getMijterAlerts().getAlerts().get(2);
        button(page, 2).performClick();
        assertFalse(alert.isPaymentStatus());
        assertNull(shadowOf(page).getNextStartedActivity());

        // After the store marks the product as paid, a click records the payment and opens
        // scheduling for alert 8.
        BillingService.setPaidForTest("mijter_alert_8");
        button(page, 2).performClick();
        assertTrue(alert.isPaymentStatus());
        Intent schedule = shadowOf(page).getNextStartedActivity();
        assertEquals(OpeningTimeVideoActivity.class.getName(), schedule.getComponent().getClassName());
        assertEquals(8, schedule.getIntExtra(OpeningTimeVideoActivity.PARAM_VIDEO_ID, 0));
        assertEquals(page.getString(R.string.purchased_item_button_open), button(page, 2).getText().toString());
    }

    @Test
    public void theAlertButtonTellsEachStateAndAnEmailNeedsAUserAndADomain() throws Exception {
        ParentsMainActivity page = parentsPage();
        SharedPreferences alerts = page.getSharedPreferences(page.getString(R.string.mijterAlertPrefences), Context.MODE_PRIVATE);
        String launchDate = page.getString(R.string.launchDate);
        MijterAlert paid = TestApp.app().getMijterAlerts().getAlerts().get(2);
        // Button state for a paid alert: with no stored time or a time 60000 ms in the past it
        // reads open, and with a time 60000 ms ahead it reads change date.
        paid.setPaymentStatus(true);
        assertEquals(page.getString(R.string.purchased_item_button_open), button(page, 2).getText().toString());
        alerts.edit().putLong("8" + launchDate, System.currentTimeMillis() + 60000).commit();
        assertEquals(page.getString(R.string.purchased_item_button_change_date), button(page, 2).getText().toString());
        alerts.edit().putLong("8" + launchDate, System.currentTimeMillis() - 60000).commit();
        assertEquals(page.getString(R.string.purchased_item_button_open), button(page, 2).getText().toString());

        // Dots, hyphens and underscores are accepted in the user part, as are multi-level domains
        // and long endings; both screens accept the long ending.
        assertTrue(SetupPinActivity.isEmailValid("sam.de-vries_1@post.example.nl"));
        assertTrue(SetupPinActivity.isEmailValid("ouder@sint.amsterdam") && PVSPincodeSetupActivity.isEmailValid("ouder@sint.amsterdam"));
        // Refused: empty, no @, a domain without a dot, an empty user, a one-letter ending, and a
        // space.
        for (String email : new String[]{"", "ouder", "ouder@example", "@example.nl", "ouder@example.n", "ouder @example.nl"}) {
            assertFalse(email, SetupPinActivity.isEmailValid(email));
        }

        // Opened with an old time, the fields are zero-padded to two digits: day 5 gives "05",
        // hour 9 gives "09", minute 5 gives "05".
        long oldTime = new GregorianCalendar(2026, Calendar.DECEMBER, 5, 9, 5).getTimeInMillis();
        OpeningTimeVideoActivity change = Robolectric.buildActivity(OpeningTimeVideoActivity.class,
                new Intent().putExtra(OpeningTimeVideoActivity.PARAM_OLD_TIME, oldTime)).setup().get();
        assertEquals("05", ((TextView) change.findViewById(R.id.tv_dt_day)).getText().toString());
        assertEquals("09", ((TextView) change.findViewById(R.id.tv_dt_hours)).getText().toString());
        assertEquals("05", ((TextView) change.findViewById(R.id.tv_dt_min)).getText().toString());
    }
}
