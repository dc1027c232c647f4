package nl.taltetra.app;

import android.content.Context;

/**
 * Keeps the application context for the game code.
 */
public class ODDContextHelper {
    private static Context sContext;

    public static void setContext(Context context) {
        // This is a static field, so the context kept here lives as long as the process.
        sContext = context;
    }
}
