/*
 * Android entry activity for the present tapping libGDX game: it hands itself to the game as the
 * back-button callback, so the game can end the activity.
 */
package game1pakjestikken;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import nl.taltetra.app.game1pakjestikken.game.PakjesTikkenGame;
import nl.taltetra.app.general.BackButtonCallback;

/**
 * Starts the present tapping game; its back button closes the game.
 */
public class Game1PakjesTikkenAndroidLauncher extends AndroidApplication implements BackButtonCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(new PakjesTikkenGame(this), new AndroidApplicationConfiguration());
	}

	@Override
	public void BackButton() {
		// Ends this activity and, with it, the game it hosts.
		finish();
	}
}
