package nl.taltetra.app.models;

import java.util.List;

/**
 * The albums of the music or the video section.
 */
public class Categories {
    private List<Album> albums;

    /**
     * Null until setAlbums has been called.
     */
    public List<Album> getAlbums() {
        return albums;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }
}
