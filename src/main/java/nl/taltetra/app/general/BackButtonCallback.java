/*
 * Callback interface with one no-argument method for back-button handling.
 */
package nl.taltetra.app.general;

public interface BackButtonCallback {
	public void BackButton();
}
