package nl.taltetra.app.models;

import java.util.List;

/**
 * The text and video messages of the data file, in one list.
 */
public class CivolutionMessages {
    /**
     * Elements may be any Message subtype, text and video alike.
     */
    private List<Message> messages;

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }
}
