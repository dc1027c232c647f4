/*
 * Data holder for the mijter alerts section: title, intro text, the scheduled-alert text and the
 * list of alerts.
 */
package nl.taltetra.app.models;

import java.util.ArrayList;

/**
 * The mijter alerts section of the data file.
 */
public class MijterAlerts {
    private String title;
    private String introText;
    private String appAlertScheduled;
    /**
     * Declared as ArrayList rather than List, so setAlerts accepts only that concrete type.
     */
    private ArrayList<MijterAlert> alerts;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIntroText(String introText) {
        this.introText = introText;
    }

    public String getAppAlertScheduled() {
        return appAlertScheduled;
    }

    public void setAppAlertScheduled(String appAlertScheduled) {
        this.appAlertScheduled = appAlertScheduled;
    }

    public ArrayList<MijterAlert> getAlerts() {
        return alerts;
    }

    public void setAlerts(ArrayList<MijterAlert> alerts) {
        this.alerts = alerts;
    }
}
