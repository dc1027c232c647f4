package nl.taltetra.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import nl.taltetra.app.json.JsonParser;
import nl.taltetra.app.views.PinEditText;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import standin.StandInServer;

/**
 * Test helpers: the server stand-in (one per test JVM, which the app's settings point at before
 * its network code loads), the main looper, and the services the app starts, run as Android would.
 */
public final class TestApp {
    public static final StandInServer SERVER;

    static {
        try {
            // Started once, when the class loads, so every test in the JVM shares this server.
            SERVER = StandInServer.start();
        } catch (Exception e) {
            // A static initializer may not throw checked exceptions, so a failed start is wrapped
            // and the class fails to load.
            throw new IllegalStateException(e);
        }
        // Must come after start() and before the app's network code loads, because that code takes
        // the server address from the settings.
        SERVER.pointAppAt();
    }

    private TestApp() {
    }

    public static SinterklaasApplication app() {
        return (SinterklaasApplication) RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The data file as the server serves it, parsed into the application as the splash screen does. */
    public static void loadData() throws Exception {
        // Parsing alone does not set the initialised flag; screens that check it see the data only
        // after the next line.
        JsonParser.parseJSONFile(new JSONObject(get("/data/")), app());
        app().setDataInitialised();
    }

    public static String get(String path) throws Exception {
        try (InputStream in = new URL(SERVER.baseUrl() + path).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // "\A" matches only at the start of input, so this returns the whole response body.
            return scanner.useDelimiter("\\A").next();
        }
    }

    /**
     * Service instances are kept between calls, as Android keeps one per started service. They are
     * reset when the application instance changes.
     */
    private static final Map<Class<?>, Service> sRunning = new HashMap<Class<?>, Service>();
    private static Object sRunningFor;

    /**
     * Runs the services the app has started, and those they start in turn, each to its end, then
     * delivers the broadcasts they sent. As on Android, a started service keeps its one instance.
     */
    public static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            // Intents are taken until none is left, including any that a service started while it
            // ran.
            if (intent.getAction() == null) {
                continue; // Robolectric records bindService's intent too; the app starts its services with an action
            }
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // Each intent gets a new IntentService, whose onHandleIntent is invoked on this
            // thread, so its work is done when the call returns.
            if (IntentService.class.isAssignableFrom(type)) {
                Method onHandleIntent = type.getDeclaredMethod("onHandleIntent", Intent.class);
                onHandleIntent.setAccessible(true);
                onHandleIntent.invoke(Robolectric.buildService(type, intent).create().get(), intent);
            } else {
                // Other services reuse their instance, so state left by an earlier start is still
                // there; flags 0, startId 1.
                service(type).onStartCommand(intent, 0, 1);
            }
            // Idling after each intent delivers what the service sent before the next intent is
            // taken.
            idle();
        }
    }

    /** The running instance of a service, created when it is first asked for. */
    public static <T extends Service> T service(Class<T> type) {
        // Compared by identity: a new application means a new test, so the old instances are
        // dropped.
        if (sRunningFor != app()) {
            sRunning.clear();
            sRunningFor = app();
        }
        if (!sRunning.containsKey(type)) {
            sRunning.put(type, Robolectric.buildService(type).create().get());
        }
        return type.cast(sRunning.get(type));
    }

    /** Waits, running the main looper, until the activity starts another one, and returns its intent. */
    public static Intent awaitStartedActivity(Activity from) throws InterruptedException {
        // 300 passes of 50 ms give background work about 15 s (300 × 50 = 15000 ms) before the
        // wait fails.
        for (int i = 0; i < 300; i++) {
            // Idling on each pass delivers results that other threads posted to the main looper.
            idle();
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
    }

    /** The four boxes of the PIN layout under the view. */
    public static PinEditText[] pinBoxes(View parent) {
        return new PinEditText[]{(PinEditText) parent.findViewById(R.id.pinBox1), (PinEditText) parent.findViewById(R.id.pinBox2),
                (PinEditText) parent.findViewById(R.id.pinBox3), (PinEditText) parent.findViewById(R.id.pinBox4)};
    }

    /** Types the digits into the PIN boxes, one a box. */
    public static void typePin(PinEditText[] boxes, String digits) {
        // Precondition: no more digits than boxes; a fifth digit would overrun the four-box array.
        for (int i = 0; i < digits.length(); i++) {
            boxes[i].setText(digits.substring(i, i + 1));
        }
    }

    /** Builds and shows the activity that the given one started last. */
    public static <T extends Activity> T nextActivity(Activity from, Class<T> type) {
        // This takes the most recent intent off the recorded list, so a second call does not see
        // it again.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        // Built with the started intent, so its extras reach the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
