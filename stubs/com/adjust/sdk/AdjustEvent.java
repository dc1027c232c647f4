package com.adjust.sdk;

/**
 * Stand-in for the Adjust analytics SDK's event (this version is not served here).
 */
public class AdjustEvent {

    /**
     * The token is dropped; Adjust's event keeps it and checks it.
     */
    public AdjustEvent(String eventToken) {
    }
}
