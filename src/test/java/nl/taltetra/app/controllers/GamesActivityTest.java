/*
 * Exercises the games screen. Its carousel lists the three built-in games followed by the HTML
 * games from the server's data file, and the tests check which game a tap opens, whether through
 * its own launcher or through HTMLGameActivity. They also check how HTMLGameActivity loads a
 * game's page and sets its orientation. Before each test the data is loaded and a GamesActivity is
 * built; the tests then drive its CarouselGallery directly and read the intents it starts from the
 * activity's shadow.
 */
package nl.taltetra.app.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import game1pakjestikken.Game1PakjesTikkenAndroidLauncher;
import game2memory.Game2MemoryAndroidLauncher;
import game3calendar.Game3CalendarAndroidLauncher;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import nl.taltetra.app.R;
import nl.taltetra.app.TestApp;
import nl.taltetra.app.adapters.GameCarouselAdapter;
import nl.taltetra.app.models.Game;
import nl.taltetra.app.models.HTMLGame;
import nl.taltetra.app.views.CarouselGallery;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamesActivityTest {
    /**
     * The games screen under test, rebuilt before each test after the data is loaded.
     */
    private GamesActivity games;
    private CarouselGallery carousel;

    /**
     * The data must be loaded before the activity is built, because the carousel takes its HTML
     * games from the application.
     */
    @Before
    public void openGames() throws Exception {
        TestApp.loadData();
        games = Robolectric.buildActivity(GamesActivity.class).setup().get();
        carousel = (CarouselGallery) games.findViewById(R.id.fancyCoverFlow);
    }

    /**
     * Clicks the carousel item at an adapter position and returns the intent that click started,
     * or null if it started none.
     */
    private Intent tap(int position) {
        carousel.performItemClick(null, position, position);
        return shadowOf(games).getNextStartedActivity();
    }

    @Test
    public void theCarouselShowsTheThreeGamesThenTheHtmlGamesAndTintsThoseNotBought() {
        GameCarouselAdapter adapter = (GameCarouselAdapter) carousel.getAdapter();
        // The adapter reports 500 items for five games, so the games repeat along the list.
        assertEquals(500, adapter.getCount());
        String[] names = {"Het pakjesspel", "Memory", "Aftelkalender", "Pepernoten vangen", "Schoen zetten"};
        for (int i = 0; i < names.length; i++) {
            // The first five positions follow the data order: the three built-in games, then the
            // two HTML games.
            assertEquals(names[i], adapter.getItem(i).getmName());
            // The same name comes back 35 positions (5 × 7) later, so the names repeat with a
            // period of five.
            assertEquals(names[i], adapter.getItem(i + 5 * 7).getmName());
        }
        // The first HTML game is shown without a colour filter and the second with one.
        assertNull(((ImageView) adapter.getView(3, null, carousel)).getDrawable().getColorFilter());
        assertNotNull(((ImageView) adapter.getView(4, null, carousel)).getDrawable().getColorFilter());
        // Two games with the same image, differing only in their last constructor flag: the one
        // built with false is tinted and the one built with true is not, so the tint follows that
        // flag rather than the picture.
        GameCarouselAdapter sameImage = new GameCarouselAdapter(games, new ArrayList<Game>(Arrays.asList(
                new Game("Niet gekocht", R.drawable.game1_preview, false), new Game("Gekocht", R.drawable.game1_preview, true))));
        assertNotNull(((ImageView) sameImage.getView(0, null, carousel)).getDrawable().getColorFilter());
        assertNull(((ImageView) sameImage.getView(1, null, carousel)).getDrawable().getColorFilter());

        // 128 mod 5 = 3, the fourth game, so after the looper has run the selection, the title
        // view shows that game's name.
        carousel.setSelection(128);
        TestApp.idle();
        assertEquals("Pepernoten vangen", ((TextView) games.findViewById(R.id.tv_title_game_car)).getText().toString());
    }

    @Test
    public void aTapOpensEachGameWithItsLauncherOrTheHtmlGameScreen() {
        // 125 is a multiple of 5, so positions 125 to 129 are the five games in order; the first
        // three open their own launchers.
        assertEquals(Game1PakjesTikkenAndroidLauncher.class.getName(), tap(125).getComponent().getClassName());
        assertEquals(Game2MemoryAndroidLauncher.class.getName(), tap(126).getComponent().getClassName());
        Intent calendar = tap(127);
        assertEquals(Game3CalendarAndroidLauncher.class.getName(), calendar.getComponent().getClassName());
        // The calendar game gets the day of arrival as epoch milliseconds in the arrivalDate
        // extra, with 0 as the read default.
        assertEquals(TestApp.app().getDayOfArrival().getTime(), calendar.getLongExtra("arrivalDate", 0));
        Intent html = tap(129);
        assertEquals(HTMLGameActivity.class.getName(), html.getComponent().getClassName());
        // An HTML game is passed to its screen whole, as a Serializable extra named game.
        assertEquals("Schoen zetten", ((HTMLGame) html.getSerializableExtra("game")).getName());

        // The parents button opens the parent login, and the back button finishes the games
        // screen.
        games.findViewById(R.id.btn_parents_control).performClick();
        assertEquals(LoginParentsControl.class.getName(), shadowOf(games).getNextStartedActivity().getComponent().getClassName());
        games.findViewById(R.id.btn_back).performClick();
        assertTrue(games.isFinishing());
    }

    @Test
    public void anHtmlGameLoadsItsLinkInItsOrientationAndWithoutAGameTheScreenCloses() {
        // The HTML screen is built from the very intent the carousel click produced, so its extras
        // are the ones the app sets.
        Intent html = tap(129);
        HTMLGameActivity game = Robolectric.buildActivity(HTMLGameActivity.class, html).setup().get();
        // The WebView loads the game's link from the data file, which points at the server's media
        // path.
        assertEquals(TestApp.SERVER.baseUrl() + "/media/game.html", shadowOf((WebView) game.findViewById(R.id.webView)).getLastLoadedUrl());
        // Each HTML game carries its own orientation: the game at 129 asks for portrait and the
        // one at 128 for landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
        HTMLGameActivity landscape = Robolectric.buildActivity(HTMLGameActivity.class, tap(128)).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, landscape.getRequestedOrientation());

        // A null game extra makes the HTML screen finish as soon as it is set up.
        Intent noGame = new Intent(games, HTMLGameActivity.class).putExtra("game", (Serializable) null);
        assertTrue(Robolectric.buildActivity(HTMLGameActivity.class, noGame).setup().get().isFinishing());
    }
}
