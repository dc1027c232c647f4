/*
 * Collects what one letter to Sint holds: message id and token, account email and pin code, title
 * and text, the child's names, city and phone, and the photo or video with its thumbnail.
 * Implementing Serializable lets the whole item be written with Java serialization; every field is
 * a String or an int, both of which serialize directly.
 */
package nl.taltetra.app.models;

import java.io.Serializable;

/**
 * A letter to Sint: the message, its photo or video, the child's data and the account it is sent
 * with.
 */
public class PostVoorSintItem implements Serializable {
    /**
     * messageID is a String, unlike the int id of Message.
     */
    private String messageID;
    private String token;
    /**
     * Email and pin code can be set but this class offers no getters for them.
     */
    private String email;
    private String pincode;
    private String title;
    private String textMessage;
    private String firstNames;
    private String lastName;
    private String city;
    private String phone;
    /**
     * imageUrl and videoUrl are separate fields; nothing here stops both from being set at once.
     */
    private String imageUrl;
    private String videoUrl;
    /**
     * The thumbnail is kept both as a numeric id and as an address; the snake_case accessor names
     * follow these field names.
     */
    private int video_thumbnail_id;
    private String video_thumbnail_url;

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTextMessage() {
        return textMessage;
    }

    public void setTextMessage(String textMessage) {
        this.textMessage = textMessage;
    }

    public String getFirstNames() {
        return firstNames;
    }

    public void setFirstNames(String firstNames) {
        this.firstNames = firstNames;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getVideo_thumbnail_id() {
        return video_thumbnail_id;
    }

    public void setVideo_thumbnail_id(int video_thumbnail_id) {
        this.video_thumbnail_id = video_thumbnail_id;
    }

    public void setVideo_thumbnail_url(String video_thumbnail_url) {
        this.video_thumbnail_url = video_thumbnail_url;
    }
}
