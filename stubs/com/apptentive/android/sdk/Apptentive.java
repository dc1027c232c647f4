package com.apptentive.android.sdk;

import android.app.Activity;

/**
 * Stand-in for the Apptentive feedback SDK (this version is not served here): records nothing and
 * shows no interaction.
 */
public class Apptentive {

    /**
     * Always false; Apptentive returns true when it shows an interaction.
     */
    public static boolean engage(Activity activity, String event) {
        return false;
    }
}
