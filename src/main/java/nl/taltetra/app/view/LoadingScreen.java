/*
 * Shows a full-screen loading background and tells the game, once, that the loading screen is
 * done.
 */
package nl.taltetra.app.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

import nl.taltetra.app.GameBase;
import nl.taltetra.app.general.GameBaseScreen;

public class LoadingScreen extends GameBaseScreen {
	GameBase game;
	private boolean finishedLoading = false;

	/* This function will be called by the game to initialize this screen */
	public void initGame(GameBase game) {
		this.game = game;
		// The flag keeps repeated initGame calls from calling FinishLoadingScreen more than once.
		if (!finishedLoading) {
			finishedLoading = true;
			this.game.FinishLoadingScreen();
		}
	}

	/**
	 * Field initializers run before the constructor body, so this actor exists when the
	 * constructor adds it to the stage.
	 */
	public BackgroundActor background = new BackgroundActor(new Sprite(new Texture(Gdx.files.internal("images/background_loader.png"))), GameBase.SCREEN_WIDTH, GameBase.SCREEN_HEIGHT);

	public LoadingScreen() {
		stage.addActor(background);

		if(game != null){
			finishedLoading = true;
			game.FinishLoadingScreen();
		}
	}
}
