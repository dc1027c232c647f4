/*
 * Adds a body text and a detail image address to the shared Message fields; TextMessageActivity
 * shows both.
 */
package nl.taltetra.app.models;

/**
 * A message with a text and a detail image.
 */
public class TextMessage extends Message {
    /**
     * This body text is separate from the description inherited from Message.
     */
    private String message;
    private String detailImageUrl;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetailImageUrl() {
        return detailImageUrl;
    }

    public void setDetailImageUrl(String detailImageUrl) {
        this.detailImageUrl = detailImageUrl;
    }
}
