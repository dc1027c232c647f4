/*
 * Holds whether a button is shown and an Android url string, as plain fields with getters and
 * setters. show starts false and the url starts null until set.
 */
package nl.taltetra.app.models;

public class SintTvButton {

    private boolean show;
    private String url_android;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getUrl_android() {
        return url_android;
    }

    public void setUrl_android(String url_android) {
        this.url_android = url_android;
    }
}
