/*
 * Starts the game on a loading screen and then switches to the gameplay screen. create shows a
 * LoadingScreen and hands it this game. FinishLoadingScreen builds PakjesTikkenScreen after a 0.2
 * second timer delay. FinishedLoading disposes the loading screen and shows the screen that
 * OpenGameScreen built, so OpenGameScreen has to run before it.
 */
package nl.taltetra.app.game1pakjestikken.game;

import android.app.Activity;

import com.badlogic.gdx.utils.Timer;

import nl.taltetra.app.GameBase;
import nl.taltetra.app.ODDContextHelper;
import nl.taltetra.app.game1pakjestikken.view.PakjesTikkenScreen;
import nl.taltetra.app.view.LoadingScreen;

public class PakjesTikkenGame extends GameBase {

    /**
     * Design resolution; actors in this package turn their 0..1 relative positions into pixels
     * with these values.
     */
    public static int SCREEN_WIDTH = 1136;
    public static int SCREEN_HEIGHT = 640;
    PakjesTikkenScreen gameScreen;
    LoadingScreen loadingScreen;


    public PakjesTikkenGame(Activity parent) {
        super(parent);
        // The application context is handed over rather than the Activity itself.
        ODDContextHelper.setContext(parent.getApplicationContext());
    }

    @Override
    public void create() {
        loadingScreen = new LoadingScreen();
        loadingScreen.initGame(this);
        this.setScreen(loadingScreen);
    }

    @Override
    public void FinishLoadingScreen() {
        // The 0.2 second delay comes from the libGDX Timer, so the gameplay screen is built later,
        // not during this call.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                OpenGameScreen();
            }
        }, .2f);
    }

    public void OpenGameScreen() {
        gameScreen = new PakjesTikkenScreen(this);
    }


    @Override
    public void FinishedLoading() {
        loadingScreen.dispose();
        // Clearing the field keeps dispose() from disposing the loading screen a second time.
        loadingScreen = null;
        this.setScreen(gameScreen);
    }

    @Override
    public void dispose() {
        if (gameScreen != null) {
            gameScreen.dispose();
        }
        // Still set when the game closes during loading.
        if (loadingScreen != null) {
            loadingScreen.dispose();
        }
    }

}
