package nl.taltetra.app.models;

/**
 * A text message from the data file with a watermark id, a timestamp and a start-message flag.
 */
public class CivolutionTextMessage extends TextMessage {
    /**
     * An int, unlike the long watermark id.
     */
    private int timestamp;
    private long mWatermarkId;
    /**
     * False unless the data sets it.
     */
    private boolean startMessage;

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public long getWatermarkId() {
        return mWatermarkId;
    }

    public void setWatermarkId(long watermarkId) {
        mWatermarkId = watermarkId;
    }

    public boolean isStartMessage() {
        return startMessage;
    }

    public void setStartMessage(boolean startMessage) {
        this.startMessage = startMessage;
    }
}
