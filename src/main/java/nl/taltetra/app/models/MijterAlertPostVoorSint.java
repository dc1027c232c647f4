/*
 * A video message with a delay in seconds that is set once in the constructor and cannot be
 * changed afterwards.
 */
package nl.taltetra.app.models;

public class MijterAlertPostVoorSint extends VideoMessage {
    private int delayInSeconds;

    public MijterAlertPostVoorSint(int delayInSeconds) {
        this.delayInSeconds = delayInSeconds;
    }

    public int getDelayInSeconds() {
        return delayInSeconds;
    }

}
