package nl.taltetra.app;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL10;

import nl.taltetra.app.general.Resources;
import org.robolectric.Robolectric;
import proto.NoNativeGdx;

/**
 * Runs a game from its launcher as the app does, with ../shared/gdx-harness (NoNativeGdx) standing in
 * for libGDX's native layer: the test plays the GL thread. NoNativeGdx.init() must have run first.
 */
public final class GdxGames {
    /**
     * Every GL call answers null, or "" where a String is expected; a call returning a primitive
     * would throw NullPointerException on unboxing.
     */
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getReturnType() == String.class ? "" : null);

    private GdxGames() {
    }

    /** Builds the launcher and creates its game on a 1136 by 640 surface; fonts come without FreeType. */
    public static <T extends AndroidApplication> T launch(Class<T> launcherType, Intent intent) {
        // setup runs the launcher through resume, which sets up the Gdx backend.
        T launcher = Robolectric.buildActivity(launcherType, intent).setup().get();
        // Resources must be replaced before the surface change below creates the game, or the real
        // font loading would run.
        Resources.instance = new Resources() {
            @Override
            public void CreateFonts() {
                // All four font fields share one bitmap font, so text sizes do not differ in
                // tests.
                font11 = font12 = font14 = font16 = NoNativeGdx.font(Gdx.files.classpath("com/badlogic/gdx/utils/arial-15.fnt"));
            }
        };
        // The first surface change creates the game and sizes it to the stage.
        renderer().onSurfaceChanged(GL, 1136, 640);
        return launcher;
    }

    private static GLSurfaceView.Renderer renderer() {
        // On Android, Gdx.graphics is the backend's GL renderer.
        return (GLSurfaceView.Renderer) Gdx.graphics;
    }

    /** Lets game time pass: Timer tasks fall due and the screen renders frames of 1/30 s. */
    public static void play(float seconds) {
        // One frame per 1/30 s: play(1) renders about 30 frames, and float rounding may add one
        // more.
        for (float played = 0; played < seconds; played += 1 / 30f) {
            // Time advances before the frame, so tasks that fell due run before it renders.
            NoNativeGdx.advance(1 / 30f);
            ((com.badlogic.gdx.Game) Gdx.app.getApplicationListener()).getScreen().render(1 / 30f);
        }
    }

    /** Taps the screen at a point of the 1136 by 640 stage (origin bottom left), then renders a frame. */
    public static void tap(AndroidApplication launcher, float x, float y) {
        View surface = ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        // Android y grows down from the top: 639 - y flips a stage y on a 640-pixel surface, so y
        // 0 becomes the bottom row 639.
        touch(surface, MotionEvent.ACTION_DOWN, x, 639 - y);
        touch(surface, MotionEvent.ACTION_UP, x, 639 - y);
        // The queued touches are handled only when a frame is drawn.
        renderer().onDrawFrame(GL);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to Android's pool and must not be used afterwards.
        event.recycle();
    }

    /** A private field of the game code, for what it shows but does not expose. */
    public static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField only searches the object's own class; an inherited field throws
        // NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
