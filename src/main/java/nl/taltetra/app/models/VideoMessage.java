package nl.taltetra.app.models;

/**
 * A message that plays a video.
 */
public class VideoMessage extends Message {
    /**
     * The only field VideoMessage adds; MijterAlert and MijterAlertFilm inherit it.
     */
    private String videoUrl;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
