package nl.taltetra.app.models;

/**
 * The mijter alert film: a video message with a text and the text shown once it is scheduled.
 */
public class MijterAlertFilm extends VideoMessage {
    /**
     * A separate text, apart from the description inherited from Message.
     */
    private String message;
    private String appAlertScheduled;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAppAlertScheduled(String appAlertScheduled) {
        this.appAlertScheduled = appAlertScheduled;
    }
}
