/*
 * Android entry activity for the memory libGDX game: it passes itself to the game as the
 * back-button callback that the game calls to leave.
 */
package game2memory;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import nl.taltetra.app.game2memory.game.MemoryGame;
import nl.taltetra.app.general.BackButtonCallback;

/**
 * Starts the memory game; its back button closes the game.
 */
public class Game2MemoryAndroidLauncher extends AndroidApplication implements BackButtonCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the default libGDX Android configuration.
		initialize(new MemoryGame(this), new AndroidApplicationConfiguration());
	}

	@Override
	public void BackButton() {
		finish();
	}
}
