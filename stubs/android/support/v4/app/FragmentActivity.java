package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the Android support library's FragmentActivity (not served by any registry here).
 * The app only uses the platform's own fragments, so this is a plain Activity.
 */
public class FragmentActivity extends Activity {
}
