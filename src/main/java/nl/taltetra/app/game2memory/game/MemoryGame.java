/*
 * Starts the memory game on a loading screen and hands over to MemoryScreen once loading ends.
 * After a 0.2 second timer delay, FinishLoadingScreen builds the MemoryScreen. FinishedLoading
 * then disposes the loading screen and shows that MemoryScreen. FinishedLoading shows whatever
 * gameScreen holds, so it relies on OpenGameScreen having run first.
 */
package nl.taltetra.app.game2memory.game;

import android.app.Activity;

import com.badlogic.gdx.utils.Timer;

import nl.taltetra.app.GameBase;
import nl.taltetra.app.ODDContextHelper;
import nl.taltetra.app.game2memory.view.MemoryScreen;
import nl.taltetra.app.view.LoadingScreen;

public class MemoryGame extends GameBase {
    /**
     * Design size that the memory screens scale their layout against.
     */
    public static int SCREEN_WIDTH = 1136;
    public static int SCREEN_HEIGHT = 640;
    MemoryScreen gameScreen;
    LoadingScreen loadingScreen;

    public MemoryGame(Activity parent) {
        super(parent);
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
        // The screen is not built inside this call; it is built once the libGDX Timer fires 0.2 s
        // later.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                OpenGameScreen();
            }
        }, .2f);
    }

    public void OpenGameScreen() {
        gameScreen = new MemoryScreen(this);
    }

    @Override
    public void FinishedLoading() {
        loadingScreen.dispose();
        // Set to null so dispose() skips the already disposed loading screen.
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
