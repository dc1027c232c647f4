package com.adjust.sdk;

/**
 * Stand-in for the Adjust analytics SDK (this version is not served here): records nothing.
 */
public class Adjust {

    public static void trackEvent(AdjustEvent event) {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
