/*
 * Callback used to request an alert with a title, a message and one button label.
 */
package nl.taltetra.app.general;

public interface AlertDialogCallback {
	public void ShowAlertDialog(String title, String message, String okButton);
}
