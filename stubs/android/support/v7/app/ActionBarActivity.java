package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for the Android support library's ActionBarActivity (not served by any registry here):
 * the support action bar wraps the platform action bar of the activity's theme.
 */
public class ActionBarActivity extends FragmentActivity {

    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new ActionBar(actionBar);
    }
}
