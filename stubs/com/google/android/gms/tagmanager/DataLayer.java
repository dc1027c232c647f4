package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' Tag Manager data layer (not served here): pushed events are
 * not recorded; mapOf builds its map from key and value pairs.
 */
public class DataLayer {

    public void pushEvent(String event, Map<String, Object> update) {
    }

    public static Map<String, Object> mapOf(Object... objects) {
        Map<String, Object> map = new HashMap<String, Object>();
        // An odd last argument is dropped and keys go through String.valueOf; Tag Manager throws
        // IllegalArgumentException for both.
        for (int i = 0; i + 1 < objects.length; i += 2) {
            map.put(String.valueOf(objects[i]), objects[i + 1]);
        }
        return map;
    }
}
