/*
 * Base data of every message type, with plain getters and setters; TextMessage and VideoMessage
 * extend it.
 */
package nl.taltetra.app.models;

/**
 * Common part of every inbox message: id, title, description, overview image and read state.
 */
public class Message {
    /**
     * This id is what TextMessageActivity passes in its launch intent and uses to find the inbox
     * entry again.
     */
    private int id;
    private String title;
    private String description;
    private String overviewImageUrl;
    private boolean read;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOverviewImageUrl() {
        return overviewImageUrl;
    }

    public void setOverviewImageUrl(String overviewImageUrl) {
        this.overviewImageUrl = overviewImageUrl;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
