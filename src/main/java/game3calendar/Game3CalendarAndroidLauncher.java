package game3calendar;

import android.app.AlertDialog;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import java.util.Date;

import nl.taltetra.app.game3calendar.game.CalendarGame;
import nl.taltetra.app.general.AlertDialogCallback;
import nl.taltetra.app.general.BackButtonCallback;

/**
 * Starts the advent calendar for the arrival date in the "arrivalDate" extra (milliseconds). Its
 * back button closes the game; the game's alerts show as Android dialogs.
 */
public class Game3CalendarAndroidLauncher extends AndroidApplication implements BackButtonCallback, AlertDialogCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the extra this is 0, which Date reads as the first millisecond of the Unix
		// epoch.
		Date arrivalDate = new Date(getIntent().getLongExtra("arrivalDate", 0));
		// This activity serves the game both as its back button callback and as its alert dialog
		// callback.
		initialize(new CalendarGame(this, arrivalDate), new AndroidApplicationConfiguration());
	}

	@Override
	public void BackButton() {
		finish();
	}

	@Override
	public void ShowAlertDialog(final String title, final String message, final String okButton) {
		// Called from the game's thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A dialog needs an activity context, so this uses the outer this rather than the
				// Runnable.
				new AlertDialog.Builder(Game3CalendarAndroidLauncher.this)
						.setTitle(title)
						.setMessage(message)
						.setPositiveButton(okButton, null)
						.show();
			}
		});
	}
}
