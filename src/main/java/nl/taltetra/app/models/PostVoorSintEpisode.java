/*
 * Immutable record of one episode: the four values are set once in the constructor and only read
 * afterwards.
 */
package nl.taltetra.app.models;

/**
 * An episode of the letters-to-Sint programme.
 */
public class PostVoorSintEpisode {
    private String title;
    private String description;
    private String image;
    private String videoUrl;

    /**
     * Arguments are stored as given, with no null check.
     */
    public PostVoorSintEpisode(String title, String description, String image, String videoUrl) {
        this.title = title;
        this.description = description;
        this.image = image;
        this.videoUrl = videoUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
