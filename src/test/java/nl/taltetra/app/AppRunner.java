/*
 * Drives one start of the app. The splash activity is built with a launcher intent, and the intent
 * returned by TestApp.awaitStartedActivity is used to build HomePageActivity. The home page's
 * decor view is then walked for visible texts and drawn into a bitmap, which is saved as
 * target/home-page.png.
 */
package nl.taltetra.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import nl.taltetra.app.controllers.HomePageActivity;
import nl.taltetra.app.controllers.SplashScreenActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import standin.StandInServer;

/**
 * Not a test (surefire does not pick it up): `mvn -q test-compile exec:java` runs it to start the
 * app under Robolectric, as Android would, against the server stand-in on this machine. It prints
 * the home page's visible texts and saves a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void run() throws Exception {
        StandInServer server = TestApp.SERVER;
        System.out.println("AppRunner: server stand-in at " + server.baseUrl());

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = TestApp.awaitStartedActivity(splash);
        SinterklaasApplication application = (SinterklaasApplication) splash.getApplication();
        // The class name shows which activity the splash chose; isDataInitialised tells whether
        // the data was parsed by that point.
        System.out.println("AppRunner: splash opened " + next.getComponent().getClassName()
                + ", data parsed: " + application.isDataInitialised());

        // The home page is built from the intent the splash produced, so it receives the same
        // extras it would in the app.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, next).setup().get();
        StringBuilder texts = new StringBuilder();
        collectTexts(home.getWindow().getDecorView(), texts);
        System.out.println("AppRunner: home page shows:" + texts);
        save(home, new File("target/home-page.png").getAbsoluteFile());
        server.stop();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A hidden view ends the walk for its whole subtree, so texts inside a hidden container
        // are not listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out; each text is appended as a space and the text in brackets.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void save(Activity activity, File out) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; the NATIVE graphics mode lets the view
        // actually render into it.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("AppRunner: wrote " + out);
    }
}
