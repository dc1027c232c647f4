/*
 * A video message that also holds a delay counted from the first text message and a long watermark
 * id, both kept in plain fields with a getter and a setter each.
 */
package nl.taltetra.app.models;

public class CivolutionVideoMessage extends VideoMessage {
    private int delayAfterFirstTextMessage;
    private long mWatermarkId;

    public int getDelayAfterFirstTextMessage() {
        return delayAfterFirstTextMessage;
    }

    public void setDelayAfterFirstTextMessage(int delayAfterFirstTextMessage) {
        this.delayAfterFirstTextMessage = delayAfterFirstTextMessage;
    }

    public long getWatermarkId() {
        return mWatermarkId;
    }

    public void setWatermarkId(long watermarkId) {
        mWatermarkId = watermarkId;
    }
}
