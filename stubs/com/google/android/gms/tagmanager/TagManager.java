package com.google.android.gms.tagmanager;

import android.content.Context;

/**
 * Stand-in for Google Play services' Tag Manager (not served here): one data layer that records
 * nothing.
 */
public class TagManager {
    private static final TagManager sInstance = new TagManager();
    private final DataLayer mDataLayer = new DataLayer();

    public static TagManager getInstance(Context context) {
        return sInstance;
    }

    public DataLayer getDataLayer() {
        return mDataLayer;
    }
}
