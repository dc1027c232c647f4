/*
 * Tests the letter feature, named PVS in the code. The tests cover choosing or setting a PIN and
 * logging in against the server, and writing a letter across four fragments of PVSBaseActivity
 * (message, data, overview and thank-you). They also cover sending a letter with an optional
 * cropped photo, listing sent letters from local storage and the server, and the list of episodes.
 * The server's accounts, tokens, letters and pinMails are filled or read directly, so a test can
 * set up a login or check what arrived. Work handed to started services runs only when
 * runStartedServices is called. Fragment switches take effect only after the looper runs, which
 * shown() does before it checks.
 */
package nl.taltetra.app.controllers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;
import nl.taltetra.app.R;
import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.TestApp;
import nl.taltetra.app.adapters.PVSSentItemsAdapter;
import nl.taltetra.app.controllers.pvsfragments.PVSAddOverviewFragment;
import nl.taltetra.app.models.PostVoorSintEpisode;
import nl.taltetra.app.models.PostVoorSintItem;
import nl.taltetra.app.models.PostVoorSintItems;
import nl.taltetra.app.network.NetworkService;
import nl.taltetra.app.views.PinEditText;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LettersTest {
    /**
     * The parent's email used for the logged-in account in most tests.
     */
    private static final String EMAIL = "ouder@example.nl";
    private final StandInServer server = TestApp.SERVER;
    private SinterklaasApplication app;
    /**
     * The app's private myPrefs file, which holds the stored email, PIN and first names.
     */
    private SharedPreferences myPrefs;

    /**
     * Loads the data before each test and resets the state that carries over from one activity to
     * the next.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.loadData();
        app = TestApp.app();
        myPrefs = app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        // The saved letters and PVSMainActivity's static flags are reset. If left set, the flags
        // make a new letters page open another screen on its own, as happens after the thank-you
        // page's episodes button.
        app.getmPostVoorSintItems().getMessages().clear();
        PVSMainActivity.openEpisodes = false;
        PVSMainActivity.openSentItems = false;
    }

    /**
     * Registers an account with PIN 1234 on the server and a random token mapped to its email, as
     * a finished login would leave them, and returns the token.
     */
    private String loggedIn(String email) {
        server.accounts.put(email, "1234");
        String token = UUID.randomUUID().toString();
        server.tokens.put(token, email);
        return token;
    }

    /**
     * The message of the most recent AlertDialog, which is how these screens report a refusal.
     */
    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Types the digits into the four PIN boxes found under the given view.
     */
    private static void type(View parent, String digits) {
        TestApp.typePin(TestApp.pinBoxes(parent), digits);
    }

    /**
     * A freshly set-up letters page, whose send button decides between PIN setup and PIN entry.
     */
    private PVSMainActivity lettersPage() {
        return Robolectric.buildActivity(PVSMainActivity.class).setup().get();
    }

    /**
     * With no PIN stored, the letters page sends the parent to PIN setup.
     */
    @Test
    public void withoutAPinTheAccountIsMadeLoggedInToAndTheLetterOpens() throws Exception {
        PVSMainActivity letters = lettersPage();
        letters.findViewById(R.id.btn_send_post).performClick();
        PVSPincodeSetupActivity setup = TestApp.nextActivity(letters, PVSPincodeSetupActivity.class);
        PinEditText firstBox = TestApp.pinBoxes(setup.findViewById(R.id.include_pincode))[0];
        // Each PIN box keeps one character: typing 12 leaves 1.
        firstBox.setText("12");
        assertEquals("1", firstBox.getText().toString());
        ((EditText) setup.findViewById(R.id.et_email_setup_pin)).setText(EMAIL);
        // The PIN is typed into both included PIN layouts, the second one repeating the first,
        // before it is sent.
        type(setup.findViewById(R.id.include_pincode), "1234");
        type(setup.findViewById(R.id.include_herhaal), "1234");
        setup.findViewById(R.id.btn_send_pin).performClick();
        // Account creation and login run in started services; afterwards the server holds exactly
        // the one new account.
        TestApp.runStartedServices();

        assertEquals(Collections.singletonMap(EMAIL, "1234"), server.accounts);
        Intent letter = shadowOf(setup).getNextStartedActivity();
        // The letter screen receives a token the server issued for this email, and the same token
        // is stored as user_token in the default preferences.
        assertEquals(PVSBaseActivity.class.getName(), letter.getComponent().getClassName());
        assertEquals(EMAIL, server.tokens.get(letter.getStringExtra("token")));
        assertEquals(letter.getStringExtra("token"), PreferenceManager.getDefaultSharedPreferences(app).getString("user_token", null));
        // The setup screen finishes once the letter screen is started.
        assertTrue(setup.isFinishing());

        // An email the server already has an account for is refused: the setup screen shows a
        // dialog and starts nothing.
        server.accounts.put("ander@example.nl", "9999");
        PVSPincodeSetupActivity taken = Robolectric.buildActivity(PVSPincodeSetupActivity.class).setup().get();
        ((EditText) taken.findViewById(R.id.et_email_setup_pin)).setText("ander@example.nl");
        type(taken.findViewById(R.id.include_pincode), "1234");
        type(taken.findViewById(R.id.include_herhaal), "1234");
        taken.findViewById(R.id.btn_send_pin).performClick();
        TestApp.runStartedServices();
        assertEquals("Voor dit e-mailadres bestaat al een account", dialogMessage());
        assertNull(shadowOf(taken).getNextStartedActivity());
    }

    /**
     * With an email and PIN stored, the letters page asks for the PIN instead of setting one up.
     */
    @Test
    public void withAPinTheStoredAccountLogsInAndAForgottenPinIsMailed() throws Exception {
        // commit() writes the preferences before the letters page is built, so the page sees them
        // when it decides which screen to open.
        myPrefs.edit().putString("user_email", EMAIL).putString("user_pin", "1234").commit();
        PVSMainActivity letters = lettersPage();
        letters.findViewById(R.id.btn_send_post).performClick();
        PVSPincodeActivity pincode = TestApp.nextActivity(letters, PVSPincodeActivity.class);
        View content = pincode.findViewById(android.R.id.content);

        // A PIN that differs from the stored one is refused on the device: the dialog appears
        // without any service being run.
        type(content, "4321");
        assertEquals(pincode.getString(R.string.pincode_klopt_niet), dialogMessage());
        // The stored PIN goes to the server, which has no account for this email yet, so the login
        // is refused.
        type(content, "1234");
        TestApp.runStartedServices();
        assertEquals("Onbekend e-mailadres of verkeerde pincode", dialogMessage());
        // A login-success broadcast sent from another package's context changes nothing: the
        // pincode screen starts no activity.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        app.createPackageContext(other.packageName, 0).sendBroadcast(
                new Intent(NetworkService.RESULT_PVS_LOGIN_SUCCES).putExtra(NetworkService.EXTRA_URL, "een ander token"));
        TestApp.idle();
        assertNull(shadowOf(pincode).getNextStartedActivity());

        // Once the account and a token exist on the server, the same PIN logs in and opens the
        // letter screen with a token issued for this email.
        loggedIn(EMAIL);
        type(content, "1234");
        TestApp.runStartedServices();
        Intent letter = shadowOf(pincode).getNextStartedActivity();
        assertEquals(PVSBaseActivity.class.getName(), letter.getComponent().getClassName());
        assertEquals(EMAIL, server.tokens.get(letter.getStringExtra("token")));

        // Forgot-PIN first checks the typed email against the stored one, without running any
        // service, and refuses a different address.
        pincode.findViewById(R.id.tv_forgot_password).performClick();
        PVSRestorePincodeActivity restore = TestApp.nextActivity(pincode, PVSRestorePincodeActivity.class);
        ((EditText) restore.findViewById(R.id.email)).setText("iemand@example.nl");
        restore.findViewById(R.id.btn_send).performClick();
        assertEquals(restore.getString(R.string.forget_pin_wrong_email), dialogMessage());
        ((EditText) restore.findViewById(R.id.email)).setText(EMAIL);
        // For the stored address, the server mails the PIN exactly once, to that address.
        restore.findViewById(R.id.btn_send).performClick();
        TestApp.runStartedServices();
        assertEquals(Collections.singletonList(EMAIL), server.pinMails);
    }

    /**
     * The root view of the fragment with this id in the activity's fragment manager.
     */
    private static View step(Activity letter, int fragmentId) {
        return letter.getFragmentManager().findFragmentById(fragmentId).getView();
    }

    /**
     * Whether that fragment is visible. The looper runs first so that pending fragment
     * transactions are applied.
     */
    private static boolean shown(Activity letter, int fragmentId) {
        TestApp.idle();
        return !letter.getFragmentManager().findFragmentById(fragmentId).isHidden();
    }

    /**
     * Fills the message step. It picks the title at that spinner position and runs the looper so
     * the selection is delivered, then types the text and presses next.
     */
    private static void writeMessage(PVSBaseActivity letter, int titlePosition, String text) {
        View message = step(letter, R.id.add_message_fragment);
        ((Spinner) message.findViewById(R.id.selectTitleSpinner)).setSelection(titlePosition);
        TestApp.idle();
        ((EditText) message.findViewById(R.id.message)).setText(text);
        message.findViewById(R.id.nextButton).performClick();
    }

    /**
     * Fills the data step with the given first names and fixed values for the other fields, then
     * presses next.
     */
    private static void fillData(PVSBaseActivity letter, String firstNames) {
        View data = step(letter, R.id.add_data_fragment);
        ((EditText) data.findViewById(R.id.data_firstnames)).setText(firstNames);
        ((EditText) data.findViewById(R.id.data_lastname)).setText("Jansen");
        ((EditText) data.findViewById(R.id.data_city)).setText("Utrecht");
        ((EditText) data.findViewById(R.id.data_phone)).setText("0612345678");
        data.findViewById(R.id.data_next).performClick();
    }

    /**
     * Opens the letter screen with the token as its extra, as the login screens do.
     */
    private PVSBaseActivity letter(String token) {
        return Robolectric.buildActivity(PVSBaseActivity.class, new Intent().putExtra("token", token)).setup().get();
    }

    /** Picks a photo from the gallery, which the fragment then has cropped. */
    private static void pickPhoto(PVSBaseActivity letter) {
        // After the gallery returns an image, the fragment starts a crop for result; the crop is
        // answered with a 300 × 300 bitmap in its data extra.
        pickFromGallery(letter);
        ShadowActivity.IntentForResult crop = shadowOf(letter).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(letter).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Registers a gallery activity for ACTION_PICK on the images URI, opens the photo/video
     * overlay, chooses photo, and answers the pick with a content URI.
     */
    private static void pickFromGallery(PVSBaseActivity letter) {
        View message = step(letter, R.id.add_message_fragment);
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "Gallery";
        // The resolve entry is added for this exact intent, so the pick resolves even when
        // Robolectric checks that started activities resolve.
        shadowOf(letter.getPackageManager()).addResolveInfoForIntent(pick, gallery);
        message.findViewById(R.id.getVideoPhoto).performClick();
        message.findViewById(R.id.choosePhotoButton).performClick();
        ShadowActivity.IntentForResult picked = shadowOf(letter).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picked.intent.getAction());
        // The pick returns with a content URI as its data, as a gallery would.
        shadowOf(letter).receiveResult(picked.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    }

    @Test
    public void aLetterWithAPhotoIsWrittenCheckedAndSentThenSavedWithItsAlertAndThanked() throws Exception {
        // A letter screen opened for a user the server knows, so the send further down is
        // accepted.
        String token = loggedIn(EMAIL);
        PVSBaseActivity letter = letter(token);
        // With activity checks on, only the gallery resolves, so the crop that follows cannot
        // start: a toast reports the failure and no image is kept.
        shadowOf(app).checkActivities(true);
        pickFromGallery(letter);
        assertEquals("Oeps! Toevoegen van foto niet gelukt!", ShadowToast.getTextOfLatestToast());
        assertNull(letter.postData.getImageUrl());
        // With the checks off, the whole pick-and-crop flow succeeds.
        shadowOf(app).checkActivities(false);
        pickPhoto(letter);
        // The title at spinner position 2 is the one the overview later shows as Een tekening.
        writeMessage(letter, 2, "Ik wil een fiets");
        assertTrue(shown(letter, R.id.add_data_fragment));
        fillData(letter, "Sam en Lot");
        assertTrue(shown(letter, R.id.overview_fragment));
        View overview = step(letter, R.id.overview_fragment);
        assertEquals("Een tekening", ((TextView) overview.findViewById(R.id.overview_title)).getText().toString());

        // Editing from the overview returns to the message step, and next from there goes straight
        // back to the overview, past the data step that is already filled.
        overview.findViewById(R.id.overview_edit_icon).performClick();
        assertTrue(shown(letter, R.id.add_message_fragment));
        step(letter, R.id.add_message_fragment).findViewById(R.id.nextButton).performClick();
        assertTrue(shown(letter, R.id.overview_fragment));

        // Sending runs in a started service that uploads the fields and the photo; the server then
        // holds exactly one letter, from this email.
        overview.findViewById(R.id.overview_send).performClick();
        TestApp.runStartedServices();

        assertEquals(1, server.letters.size());
        StandInServer.Letter received = server.letters.get(0);
        assertEquals(EMAIL, received.email);
        assertEquals("Een tekening", received.fields.get("title"));
        assertEquals("Ik wil een fiets", received.fields.get("message"));
        assertEquals("Sam en Lot", received.fields.get("kids"));
        assertEquals("0612345678", received.fields.get("phone"));
        // The uploaded file matches, byte for byte, the photo the app saved in its file directory
        // under postData's image URL.
        File photo = new File(app.getFileDirectory(), letter.postData.getImageUrl());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), received.file);
        // The letter is saved locally under the id the server gave it.
        PostVoorSintItem saved = app.getmPostVoorSintItems().getPostById(received.id);
        assertEquals("Ik wil een fiets", saved.getTextMessage());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // An alarm is set about an hour ahead, between 3590 and 3600 seconds from now; the lower
        // bound leaves slack for the time the test takes after scheduling.
        long delay = shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(delay > 3590 * 1000L && delay <= 3600 * 1000L);
        // The first names typed for this letter are kept in myPrefs.
        assertEquals("Sam en Lot", myPrefs.getString("user_firstnames", null));
        assertTrue(shown(letter, R.id.thankyou_fragment));

        // The thank-you page's episodes button finishes the letter screen, and the next letters
        // page opens the episodes by itself.
        step(letter, R.id.thankyou_fragment).findViewById(R.id.thankyou_episodes).performClick();
        assertTrue(letter.isFinishing());
        PVSMainActivity letters = lettersPage();
        assertEquals(PVSEpisodesActivity.class.getName(), shadowOf(letters).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLetterTheServerRefusesShowsWhy() throws Exception {
        // A token the server does not know makes the send fail: a toast asks the parent to log in
        // again, the letter stays on the overview and nothing is saved locally.
        PVSBaseActivity letter = letter("verlopen");
        writeMessage(letter, 1, "Hallo Sint");
        fillData(letter, "Sam");
        step(letter, R.id.overview_fragment).findViewById(R.id.overview_send).performClick();
        TestApp.runStartedServices();

        assertEquals("Post versturen mislukt. Log opnieuw in", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(letter, R.id.overview_fragment));
        assertTrue(app.getmPostVoorSintItems().getMessages().isEmpty());
    }

    @Test
    public void theSentLettersShowThoseSavedHereThenTheServersAndOpenOne() throws Exception {
        // One letter exists only locally and one only on the server, a video file, both for the
        // same logged-in user, whose token is stored as user_token.
        String token = loggedIn("sam@example.nl");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("user_token", token).commit();
        PostVoorSintItem local = new PostVoorSintItem();
        local.setMessageID("99");
        local.setTitle("Mijn verlanglijstje");
        local.setTextMessage("Een fiets");
        app.getmPostVoorSintItems().addPostVoorSintItem(local);
        StandInServer.Letter film = new StandInServer.Letter();
        // The server letter's id is the next number after the letters the server already holds.
        film.id = String.valueOf(server.letters.size() + 1);
        film.email = "sam@example.nl";
        film.fileName = "film.mp4";
        film.file = new byte[]{1, 2, 3};
        for (String[] field : new String[][]{{"title", "Een liedje"}, {"message", "Luister maar"}, {"kids", "Sam"},
                {"lastName", "Jansen"}, {"city", "Utrecht"}, {"phone", "06"}}) {
            film.fields.put(field[0], field[1]);
        }
        server.letters.add(film);

        // The letters page's sent-items button opens the list of sent letters.
        PVSMainActivity letters = lettersPage();
        letters.findViewById(R.id.btn_sent_items).performClick();
        PVSSentItemsActivity sent = TestApp.nextActivity(letters, PVSSentItemsActivity.class);
        ListView list = (ListView) sent.findViewById(R.id.sent_items_list);
        // At first the list shows only the letter saved here.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Je verstuurde post", ((TextView) sent.findViewById(R.id.pvs_title)).getText().toString());
        // Once the started service has fetched the server's letters, a second row appears after
        // the local one.
        TestApp.runStartedServices();
        list = (ListView) sent.findViewById(R.id.sent_items_list);
        assertEquals(2, list.getAdapter().getCount());

        // Opening the server's letter shows its title and the detail screen's heading.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_pvs_open_sent_item).performClick();
        PVSSentItemDetailActivity detail = TestApp.nextActivity(sent, PVSSentItemDetailActivity.class);
        assertEquals("Een liedje", ((TextView) detail.findViewById(R.id.tv_sent_item_title)).getText().toString());
        assertEquals("Dit heb je naar Sinterklaas gestuurd.", ((TextView) detail.findViewById(R.id.pvs_title)).getText().toString());
        // Tapping the image plays the file from the server's letters path under the letter's id.
        detail.findViewById(R.id.iv_sent_item_image).performClick();
        Intent video = shadowOf(detail).getNextStartedActivity();
        assertEquals(server.baseUrl() + "/letters/" + film.id, video.getStringExtra(VideoMessageActivity.PARAM_VIDEO_URL));

        // With no local letters and no stored token, nothing can be listed and the empty text
        // shows.
        app.getmPostVoorSintItems().getMessages().clear();
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("user_token").commit();
        PVSSentItemsActivity none = Robolectric.buildActivity(PVSSentItemsActivity.class).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_no_sent_items).getVisibility());
    }

    @Test
    public void theEpisodesOpenTheirVideoOrSayThereAreNone() {
        // The episodes come from the data file loaded before the test.
        PVSMainActivity letters = lettersPage();
        letters.findViewById(R.id.btn_episodes).performClick();
        PVSEpisodesActivity episodes = TestApp.nextActivity(letters, PVSEpisodesActivity.class);
        ListView list = (ListView) episodes.findViewById(R.id.episodes_list);
        View row = list.getAdapter().getView(0, null, list);
        // An episode opens as an ACTION_VIEW intent for its video link, not inside the app.
        assertEquals("Aflevering 1", ((TextView) row.findViewById(R.id.pvs_episode_title)).getText().toString());
        row.findViewById(R.id.btn_pvs_open_episode).performClick();
        Intent youtube = shadowOf(episodes).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, youtube.getAction());
        assertEquals("https://www.youtube.com/watch?v=aflevering1", youtube.getDataString());

        // With an empty episode list, the list is hidden and the empty text is shown instead.
        app.getPostVoorSintInfo().setEpisodes(new ArrayList<PostVoorSintEpisode>());
        PVSEpisodesActivity none = Robolectric.buildActivity(PVSEpisodesActivity.class).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_no_episodes).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.episodes_list).getVisibility());
    }

    @Test
    public void eachStepChecksItsFieldsAndBackGoesOneStepBack() {
        PVSBaseActivity letter = letter("token");
        View message = step(letter, R.id.add_message_fragment);
        // Back while the photo/video overlay is open closes the overlay and keeps the letter
        // screen open.
        message.findViewById(R.id.getVideoPhoto).performClick();
        letter.onBackPressed();
        assertEquals(View.GONE, message.findViewById(R.id.choosePhotoOrVideoOverlay).getVisibility());
        assertFalse(letter.isFinishing());

        // Spinner position 0 is not accepted as a title here: next is refused with a dialog.
        writeMessage(letter, 0, "Geen onderwerp");
        assertEquals("Oeps!! Voeg tenminste een titel en bericht toe", dialogMessage());
        // A title with empty text keeps the letter on the message step.
        writeMessage(letter, 3, "");
        assertTrue(shown(letter, R.id.add_message_fragment));
        writeMessage(letter, 3, "Een liedje");
        // Empty first names keep the letter on the data step, with a dialog.
        fillData(letter, "");
        assertEquals("Niet alle velden zijn ingevuld.", dialogMessage());
        assertTrue(shown(letter, R.id.add_data_fragment));

        // A second letter screen starts at the message step.
        PVSBaseActivity again = letter("token");
        assertTrue(shown(again, R.id.add_message_fragment));
        // With the send titles set to null, spinner position 0 is accepted on a new screen. The
        // earlier screen stays on its message step, with the data, overview and thank-you steps
        // all hidden.
        app.getPostVoorSintInfo().setSend_titles(null);
        PVSBaseActivity untitled = letter("token");
        writeMessage(untitled, 0, "Een liedje");
        assertTrue(shown(untitled, R.id.add_data_fragment));
        assertFalse(shown(again, R.id.add_data_fragment) || shown(again, R.id.overview_fragment) || shown(again, R.id.thankyou_fragment));

        // Back from the data step returns to the message step.
        letter.onBackPressed();
        assertTrue(shown(letter, R.id.add_message_fragment));
        writeMessage(letter, 3, "Een liedje");
        fillData(letter, "Sam");
        // While the overview shows its loading view, back hides that view and stays on the
        // overview instead of stepping back.
        PVSAddOverviewFragment overview = (PVSAddOverviewFragment) letter.getFragmentManager().findFragmentById(R.id.overview_fragment);
        overview.loadingView.setVisibility(View.VISIBLE);
        letter.onBackPressed();
        assertEquals(View.GONE, overview.loadingView.getVisibility());
        assertTrue(shown(letter, R.id.overview_fragment));
        // editMessage followed by back returns to the overview, not to the data step.
        letter.editMessage();
        letter.onBackPressed();
        assertTrue(shown(letter, R.id.overview_fragment));
        // Back then steps from the overview to the data step, from there to the message step, and
        // on the message step it finishes the screen.
        letter.onBackPressed();
        assertTrue(shown(letter, R.id.add_data_fragment));
        letter.onBackPressed();
        letter.onBackPressed();
        assertTrue(letter.isFinishing());
    }

    @Test
    public void titlesMapOntoVideoThumbnailsAndALetterIsSavedOnce() {
        // Title positions 0 and 1 both map to thumbnail1, positions 2 to 8 map to thumbnail2 to
        // thumbnail8 in order, and position 9 falls back to thumbnail1.
        assertEquals(R.drawable.thumbnail1, PVSSentItemsAdapter.getVideoThumbnailId(0));
        assertEquals(R.drawable.thumbnail1, PVSSentItemsAdapter.getVideoThumbnailId(1));
        int[] thumbnails = {R.drawable.thumbnail2, R.drawable.thumbnail3, R.drawable.thumbnail4, R.drawable.thumbnail5,
                R.drawable.thumbnail6, R.drawable.thumbnail7, R.drawable.thumbnail8};
        for (int i = 0; i < thumbnails.length; i++) {
            assertEquals(thumbnails[i], PVSSentItemsAdapter.getVideoThumbnailId(i + 2));
        }
        assertEquals(R.drawable.thumbnail1, PVSSentItemsAdapter.getVideoThumbnailId(9));

        // Whichever add method is used, a letter with the same message id is kept only once.
        PostVoorSintItems items = app.getmPostVoorSintItems();
        PostVoorSintItem letter = new PostVoorSintItem();
        letter.setMessageID("5");
        items.addPostVoorSintItem(letter);
        items.addPostVoorSintItemAtEnd(letter);
        items.addPostVoorSintItem(letter);
        assertEquals(1, items.getMessages().size());
    }
}
