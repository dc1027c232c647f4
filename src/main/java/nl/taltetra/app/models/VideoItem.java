/*
 * Data holder for one album entry: title, image, description and video address, with getters and
 * setters.
 */
package nl.taltetra.app.models;

/**
 * One video of an album.
 */
public class VideoItem {
    private String title;
    private String imageUrl;
    private String description;
    /**
     * MusicItem extends this class, so a music track carries this video address alongside its
     * audio address.
     */
    private String videoUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
