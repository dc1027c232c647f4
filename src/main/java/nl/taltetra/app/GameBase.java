package nl.taltetra.app;

import android.app.Activity;

import com.badlogic.gdx.Game;

/**
 * Base of the three libGDX games: holds the Android activity that started the game, and the
 * callbacks through which the loading screen hands over to the game screen.
 */
public abstract class GameBase extends Game {
    /**
     * The games' screen size. These fields are static and not final, so one change applies to all
     * three games.
     */
    public static int SCREEN_WIDTH = 1136;
    public static int SCREEN_HEIGHT = 640;

    public Activity androidParentActivity;

    public GameBase(Activity parent) {
        androidParentActivity = parent;
    }

    /** Called by the loading screen once it is shown; the game then builds its game screen. */
    public void FinishLoadingScreen() {
    }

    /** Called by the game screen once it is built; the game then shows it. */
    public void FinishedLoading() {
    }
}
