/*
 * Plays one round of the present-tapping game through its Android launcher under Robolectric, with
 * libGDX started by NoNativeGdx before any launch. GdxGames sends taps at screen coordinates, runs
 * game time forward and reads private fields by reflection. The test checks how taps are counted,
 * the character reveal after the present opens, the start of a new round, and that a tap at the
 * top left finishes the activity.
 */
package nl.taltetra.app.game1pakjestikken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;

import game1pakjestikken.Game1PakjesTikkenAndroidLauncher;
import nl.taltetra.app.GdxGames;
import nl.taltetra.app.game1pakjestikken.game.PakjesTikkenGame;
import nl.taltetra.app.game1pakjestikken.view.PakjesTikkenScreen;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import proto.NoNativeGdx;

@RunWith(RobolectricTestRunner.class)
public class PakjesTikkenGameTest {

    @BeforeClass
    public static void gdx() {
        // Runs once for the class, before any test calls GdxGames.launch, so each launcher finds
        // libGDX ready.
        NoNativeGdx.init();
    }

    @Test
    public void tapsOpenThePresentWhichShowsACharacterAndPlayAgainStartsANewRound() throws Exception {
        Game1PakjesTikkenAndroidLauncher launcher = GdxGames.launch(Game1PakjesTikkenAndroidLauncher.class, null);
        PakjesTikkenGame game = (PakjesTikkenGame) Gdx.app.getApplicationListener();
        GdxGames.play(0.5f);
        // The screen is read only after the game has run for 0.5 s, so the launch has produced it.
        PakjesTikkenScreen screen = (PakjesTikkenScreen) game.getScreen();

        int needed = screen._clicksNeeded;
        assertTrue(needed >= 15 && needed <= 20);
        // One tap fewer than needed: with needed = 17 this taps 16 times, so the counter reads 16
        // and the present stays closed.
        for (int i = 1; i < needed; i++) {
            GdxGames.tap(launcher, 568, 320);
        }
        assertEquals(needed - 1, screen._clicksDone);
        assertFalse(screen._pakjeOpenedAnimating);
        GdxGames.tap(launcher, 568, 320);
        assertTrue(screen._pakjeOpenedAnimating);
        // A tap while the opening animation runs is not counted, so the counter stays at needed
        // and does not reach needed + 1.
        GdxGames.tap(launcher, 568, 320);
        assertEquals(needed, screen._clicksDone);

        GdxGames.play(3f);
        assertFalse(screen._pakjeOpenedAnimating);
        assertTrue(((Actor) GdxGames.field(screen, "_char")).isVisible());
        Actor name = (Actor) GdxGames.field(screen, "_charNameButton");
        assertTrue(name.isVisible());
        assertFalse(((String) GdxGames.field(name, "text")).isEmpty());

        int present = (Integer) GdxGames.field(screen, "_previousPakje");
        // A tap lower on the screen starts a new round: the counter returns to 0, a different
        // present is chosen and the character is hidden again.
        GdxGames.tap(launcher, 568, 100);
        assertEquals(0, screen._clicksDone);
        assertNotEquals(present, GdxGames.field(screen, "_previousPakje"));
        assertFalse(((Actor) GdxGames.field(screen, "_char")).isVisible());

        // A tap at the top left acts as back and closes the launcher activity.
        GdxGames.tap(launcher, 90, 580);
        assertTrue(launcher.isFinishing());
    }
}
