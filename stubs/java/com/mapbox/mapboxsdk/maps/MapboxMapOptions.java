// Replaces com.mapbox.mapboxsdk.maps.MapboxMapOptions (Mapbox SDK): holds the options MapView is built with.
package com.mapbox.mapboxsdk.maps;

import android.graphics.drawable.Drawable;

public class MapboxMapOptions {
    private Drawable compassImage;

    public MapboxMapOptions compassImage(Drawable compass) {
        compassImage = compass;
        return this;
    }
}
