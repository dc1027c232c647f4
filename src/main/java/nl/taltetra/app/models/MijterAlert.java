package nl.taltetra.app.models;

/**
 * A mijter alert video that parents schedule; an empty in-app id means it is free. The price comes
 * from the store.
 */
public class MijterAlert extends VideoMessage {
    /**
     * An empty id marks a free alert.
     */
    private String inAppId;
    private boolean paymentStatus;
    /**
     * Kept as the text the store gives, not as a number.
     */
    private String price;

    public String getInAppId() {
        return inAppId;
    }

    public void setInAppId(String inAppId) {
        this.inAppId = inAppId;
    }

    public boolean isPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(boolean paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
