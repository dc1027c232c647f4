/*
 * Starts the app from its splash screen while the server is stopped and checks that the home page
 * still opens. With a data file saved beforehand, the app's data is loaded from that file. With no
 * saved file, the data stays uninitialised.
 */
package nl.taltetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Calendar;
import java.util.Scanner;

import nl.taltetra.app.controllers.HomePageActivity;
import nl.taltetra.app.controllers.SplashScreenActivity;
import nl.taltetra.app.network.DataLoader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;

/** The server is down in this test JVM: its stand-in stops before the app's network code loads. */
@RunWith(RobolectricTestRunner.class)
public class StartOfflineTest {

    @Test
    public void withTheServerDownACachedDataFileStillStartsTheApp() throws Exception {
        // With the server stopped, any request the splash screen makes fails, so whatever data
        // ends up loaded can only have come from the local file.
        TestApp.SERVER.stop();
        // The \A delimiter matches only at the start of the input, so next() returns the whole
        // resource as one token.
        String data = new Scanner(StandInServer.class.getResourceAsStream("data.json"), "UTF-8").useDelimiter("\\A").next();
        // Changes the arrival date in the saved copy so it differs from the server's file; the day
        // of month of 21 checked below can then only come from this copy.
        DataLoader.saveToJSONFile(TestApp.app(), data.replace("2026-11-14", "2026-11-21"));

        // setup() takes the splash screen through creation and resume, which is where it decides
        // between the network and the saved file.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = TestApp.awaitStartedActivity(splash);

        // Even offline, the splash hands over to the home page rather than stopping.
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(TestApp.app().isDataInitialised());
        // getDayOfArrival returns a Date, so a Calendar in the default time zone is used to read
        // its day of month.
        Calendar arrival = Calendar.getInstance();
        arrival.setTime(TestApp.app().getDayOfArrival());
        assertEquals(21, arrival.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void withTheServerDownAndNoCacheTheHomePageStillOpens() throws Exception {
        // No data file is saved in this test, so the splash has neither the server nor a cache to
        // load from.
        TestApp.SERVER.stop();

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = TestApp.awaitStartedActivity(splash);

        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        // The home page opens anyway, but the application reports its data as not initialised.
        assertFalse(TestApp.app().isDataInitialised());
    }
}
