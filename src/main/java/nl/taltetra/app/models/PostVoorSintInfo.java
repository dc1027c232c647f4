/*
 * Holds a set of description and text strings, a list of send titles, a list of episodes and one
 * mijter alert, each behind a getter and a setter. The constructor starts both lists empty and the
 * alert with a delay of 100 seconds. All strings start null until they are set. The getters hand
 * out the stored lists themselves, so changes made through them show up here.
 */
package nl.taltetra.app.models;

import java.util.ArrayList;

public class PostVoorSintInfo {

    /**
     * All are null until their setters run, and nothing here supplies a default text.
     */
    private String home_description_1, home_description_2, send_description, send_title_select, kidsinfo_description,
            review_description, thankyou_description, thankyou_text_1, thankyou_text_2, sentitems_description,
            sentitems_none, sentitem_description, episodes_description, episodes_none;
    /**
     * Starts empty. addSend_title appends to whatever list is held at that moment, including one
     * passed to setSend_titles.
     */
    private ArrayList<String> send_titles;
    /**
     * Starts empty and is only replaced as a whole by setEpisodes, since there is no add method
     * for single episodes.
     */
    private ArrayList<PostVoorSintEpisode> episodes;
    private MijterAlertPostVoorSint pvs_mijter_alert;

    public PostVoorSintInfo() {

        send_titles = new ArrayList<>();
        episodes = new ArrayList<>();

        // A default alert with a delay of 100 seconds, kept unless setPvs_mijter_alert replaces
        // it. Its delay cannot be changed in place, only by swapping in another object.
        pvs_mijter_alert = new MijterAlertPostVoorSint(100);
    }

    public String getHome_description_1() {
        return home_description_1;
    }

    public void setHome_description_1(String home_description_1) {
        this.home_description_1 = home_description_1;
    }

    public String getHome_description_2() {
        return home_description_2;
    }

    public void setHome_description_2(String home_description_2) {
        this.home_description_2 = home_description_2;
    }

    public String getSend_description() {
        return send_description;
    }

    public void setSend_description(String send_description) {
        this.send_description = send_description;
    }

    public String getSend_title_select() {
        return send_title_select;
    }

    public void setSend_title_select(String send_title_select) {
        this.send_title_select = send_title_select;
    }

    public ArrayList<String> getSend_titles() {
        return send_titles;
    }

    /**
     * Stores the given list itself. Passing null makes a later addSend_title throw a
     * NullPointerException.
     */
    public void setSend_titles(ArrayList<String> send_titles) {
        this.send_titles = send_titles;
    }

    /**
     * Appends at the end, so titles keep the order in which they were added, and duplicates are
     * kept.
     */
    public void addSend_title(String title)
    {
        this.send_titles.add(title);
    }

    public String getKidsinfo_description() {
        return kidsinfo_description;
    }

    public void setKidsinfo_description(String kidsinfo_description) {
        this.kidsinfo_description = kidsinfo_description;
    }

    public String getReview_description() {
        return review_description;
    }

    public void setReview_description(String review_description) {
        this.review_description = review_description;
    }

    public String getThankyou_description() {
        return thankyou_description;
    }

    public void setThankyou_description(String thankyou_description) {
        this.thankyou_description = thankyou_description;
    }

    public String getThankyou_text_1() {
        return thankyou_text_1;
    }

    public void setThankyou_text_1(String thankyou_text_1) {
        this.thankyou_text_1 = thankyou_text_1;
    }

    public String getThankyou_text_2() {
        return thankyou_text_2;
    }

    public void setThankyou_text_2(String thankyou_text_2) {
        this.thankyou_text_2 = thankyou_text_2;
    }

    public String getSentitems_description() {
        return sentitems_description;
    }

    public void setSentitems_description(String sentitems_description) {
        this.sentitems_description = sentitems_description;
    }

    public String getSentitems_none() {
        return sentitems_none;
    }

    public void setSentitems_none(String sentitems_empty) {
        this.sentitems_none = sentitems_empty;
    }

    public String getSentitem_description() {
        return sentitem_description;
    }

    public void setSentitem_description(String sentitem_description) {
        this.sentitem_description = sentitem_description;
    }

    public String getEpisodes_description() {
        return episodes_description;
    }

    public void setEpisodes_description(String episodes_description) {
        this.episodes_description = episodes_description;
    }

    public String getEpisodes_none() {
        return episodes_none;
    }

    public void setEpisodes_none(String episodes_none) {
        this.episodes_none = episodes_none;
    }

    public ArrayList<PostVoorSintEpisode> getEpisodes() {
        return episodes;
    }

    /**
     * Keeps the given list as is. If it is null, getEpisodes then returns null instead of an empty
     * list.
     */
    public void setEpisodes(ArrayList<PostVoorSintEpisode> episodes) {
        this.episodes = episodes;
    }

    public MijterAlertPostVoorSint getPvs_mijter_alert() {
        return pvs_mijter_alert;
    }

    /**
     * Replaces the default alert, and null is stored as given.
     */
    public void setPvs_mijter_alert(MijterAlertPostVoorSint pvs_mijter_alert) {
        this.pvs_mijter_alert = pvs_mijter_alert;
    }
}
