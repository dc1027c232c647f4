/*
 * Plain data holder for one album: its title, cover image address and list of items.
 */
package nl.taltetra.app.models;

import java.util.List;

/**
 * A music or video album with its items.
 */
public class Album {
    private String title;
    private String albumImageUrl;
    /**
     * Holds VideoItem entries; MusicItem is a subclass, so tracks fit the same list.
     */
    private List<VideoItem> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbumImageUrl() {
        return albumImageUrl;
    }

    public void setAlbumImageUrl(String albumImageUrl) {
        this.albumImageUrl = albumImageUrl;
    }

    public List<VideoItem> getItems() {
        return items;
    }

    public void setItems(List<VideoItem> items) {
        this.items = items;
    }
}
