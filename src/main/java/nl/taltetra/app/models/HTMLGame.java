package nl.taltetra.app.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A game played in a WebView. Its image is fetched from its address while the data file is parsed,
 * which happens off the main thread; the bitmap is not passed on with the game.
 */
public class HTMLGame implements Serializable {
    private String name;
    private String link;
    private boolean bought;
    private boolean portrait;
    /**
     * transient: serialization skips the bitmap, so a deserialized game always has a null image.
     */
    private transient Bitmap imageBitmap;

    /**
     * Every key is required: getString and getBoolean throw JSONException when one is missing or
     * of the wrong type.
     */
    public HTMLGame(JSONObject game) throws JSONException {
        name = game.getString("name");
        link = game.getString("link");
        bought = game.getBoolean("bought");
        portrait = game.getBoolean("portrait");
        String image = game.getString("image");
        try {
            // Blocking network read inside the constructor, so games must be built off the main
            // thread.
            InputStream in = new URL(image).openStream();
            imageBitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            // A failed download only logs; the game is still built, with a null bitmap.
            Log.w(HTMLGame.class.getSimpleName(), "No image for " + name, e);
        }
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public boolean isBought() {
        return bought;
    }

    public boolean isPortrait() {
        return portrait;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }
}
