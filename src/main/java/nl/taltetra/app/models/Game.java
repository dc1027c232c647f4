/*
 * Holds a game's name, its picture as either a drawable resource id or a Bitmap, and whether it
 * was bought. The constructor used decides which picture field is filled.
 */
package nl.taltetra.app.models;

import android.graphics.Bitmap;

public class Game {
    private String mName;
    private int mImageDrawableId;
    private Bitmap imageBitmap;
    /**
     * Starts false unless a constructor passes a value, and gotBought can only set it to true, so
     * nothing here clears it again.
     */
    private boolean bought = false;

    public Game(String mName, int mImageDrawableId)
    {
        this.mName = mName;
        this.mImageDrawableId = mImageDrawableId;
    }

    public Game(String mName, int mImageDrawableId, boolean bought)
    {
        this.mName = mName;
        this.mImageDrawableId = mImageDrawableId;
        this.bought = bought;
    }

    /**
     * Leaves mImageDrawableId at 0, so with this constructor the picture is only in the Bitmap.
     */
    public Game(String mName, Bitmap imageBitmap, boolean bought)
    {
        this.mName = mName;
        this.imageBitmap = imageBitmap;
        this.bought = bought;
    }

    public String getmName() {
        return mName;
    }

    public int getmImageDrawableId() {
        return mImageDrawableId;
    }

    public void gotBought(){ bought = true; }

    public boolean isBought() { return bought; }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }
}
