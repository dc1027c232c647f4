/*
 * A libGDX screen whose stage is scaled with Scaling.fill to the fixed game size. Each frame
 * clears the colour buffer, advances the stage by delta and draws it; subclasses add actors to the
 * protected stage.
 */
package nl.taltetra.app.general;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

import nl.taltetra.app.GameBase;

/**
 * Screen with a stage scaled to the game size; the stage takes the input while the screen shows.
 */
public class GameBaseScreen implements Screen {

	protected Stage stage;

	public GameBaseScreen() {
		ScalingViewport viewport = new ScalingViewport(Scaling.fill, GameBase.SCREEN_WIDTH, GameBase.SCREEN_HEIGHT);
		stage = new Stage(viewport);
		// Input is claimed at construction as well as in show.
		Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act(delta);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// Passing true recentres the camera, so the game area stays centred in the new window
		// size.
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void hide() {
		// Releasing input on hide keeps a hidden screen's stage from handling touches meant for
		// the next screen.
		Gdx.input.setInputProcessor(null);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		stage.dispose();
	}
}
