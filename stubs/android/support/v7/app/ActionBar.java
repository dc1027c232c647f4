package android.support.v7.app;

/**
 * Stand-in for the Android support library's ActionBar (not served by any registry here): it
 * passes each call to the platform action bar it wraps.
 */
public class ActionBar {
    public static final int DISPLAY_SHOW_CUSTOM = android.app.ActionBar.DISPLAY_SHOW_CUSTOM;

    private final android.app.ActionBar mActionBar;

    ActionBar(android.app.ActionBar actionBar) {
        mActionBar = actionBar;
    }

    public void setDisplayOptions(int options) {
        mActionBar.setDisplayOptions(options);
    }

    public void setCustomView(int resId) {
        mActionBar.setCustomView(resId);
    }
}
