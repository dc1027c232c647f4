package nl.taltetra.app.models;

/**
 * One track of a music album: a video item with an audio address and a background image.
 */
public class MusicItem extends VideoItem {
    /**
     * Separate from the videoUrl inherited from VideoItem.
     */
    private String audioUrl;
    private String backgroundImage;

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }
}
