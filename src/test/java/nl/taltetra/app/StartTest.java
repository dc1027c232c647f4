/*
 * Walks through a first start. The splash screen fetches the data file from the server, fills the
 * application with games, music and parent texts, keeps a local copy and hands over to the home
 * page. A first visit to the home page opens three intro screens in turn. The last intro screen
 * checks the email field, sends the address through a started service and returns to the home
 * page. The intro test relies on the home page opening the intro only on its first creation, since
 * a second home page starts nothing.
 */
package nl.taltetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import java.util.Arrays;

import nl.taltetra.app.controllers.HomePageActivity;
import nl.taltetra.app.controllers.IntroFirstScreenActivity;
import nl.taltetra.app.controllers.IntroSecondScreenActivity;
import nl.taltetra.app.controllers.IntroThirdScreenActivity;
import nl.taltetra.app.controllers.SplashScreenActivity;
import nl.taltetra.app.network.DataLoader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;

/**
 * Runs on Robolectric, so activities are built and driven on the JVM and their started intents are
 * read from their shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The server shared by the whole test JVM; introMails collects the addresses it has received
     * from the intro.
     */
    private final StandInServer server = TestApp.SERVER;

    @Test
    public void splashLoadsTheDataFileAndOpensTheHomePage() throws Exception {
        // setup() creates and resumes the splash screen, which starts loading the data file from
        // the server.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        // awaitStartedActivity runs the main looper and polls up to 300 times with 50 ms pauses,
        // about 15 seconds, so a load that finishes later still gets to start the next screen.
        Intent next = TestApp.awaitStartedActivity(splash);
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself as it hands over to the home page.
        assertTrue(splash.isFinishing());
        SinterklaasApplication app = TestApp.app();
        assertTrue(app.isDataInitialised());
        assertEquals(2, app.getHtmlGames().size());
        assertEquals("Sinterklaasliedjes", app.getMusicCategories().getAlbums().get(0).getTitle());
        assertEquals("Mijter Alerts", app.getParentHomeText().title1);
        // The downloaded data was also written to local storage.
        assertTrue(DataLoader.isLocalJSONExists(app));
    }

    @Test
    public void firstRunOpensTheIntroWhoseLastPageSendsTheEmailAndReturnsHome() throws Exception {
        // On its first creation the home page starts the first intro screen; nextActivity fails
        // unless that is the activity it started.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        IntroFirstScreenActivity first = TestApp.nextActivity(home, IntroFirstScreenActivity.class);
        // A second home page starts nothing, so the intro is shown only once.
        HomePageActivity homeAgain = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        assertNull(shadowOf(homeAgain).getNextStartedActivity());

        // Each intro screen's button starts the next one; nextActivity builds that screen from the
        // intent actually started.
        first.findViewById(R.id.btn_go_to_second).performClick();
        IntroSecondScreenActivity second = TestApp.nextActivity(first, IntroSecondScreenActivity.class);
        second.findViewById(R.id.btn_go_to_third).performClick();
        IntroThirdScreenActivity third = TestApp.nextActivity(second, IntroThirdScreenActivity.class);

        // Text that is not an email address is refused: the field gets an error and no activity is
        // started.
        EditText email = (EditText) third.findViewById(R.id.et_intro_email);
        email.setText("geen adres");
        third.findViewById(R.id.btn_send_intro_email).performClick();
        assertNotNull(email.getError());
        assertNull(shadowOf(third).getNextStartedActivity());

        // A valid address sends the parent back to the home page.
        email.setText("ouder@example.nl");
        third.findViewById(R.id.btn_send_intro_email).performClick();
        Intent back = shadowOf(third).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), back.getComponent().getClassName());
        // The address is sent by a started service, which only runs here, so introMails is checked
        // after this call.
        TestApp.runStartedServices();
        assertEquals(Arrays.asList("ouder@example.nl"), server.introMails);
    }
}
