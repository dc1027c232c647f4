package nl.taltetra.app.models;

/**
 * An inbox entry: the message and the time it was added.
 */
public class InboxMessage {
    /**
     * Any Message subtype; screens cast it to the kind they show.
     */
    private Message message;
    private long time;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
