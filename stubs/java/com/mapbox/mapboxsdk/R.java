// Replaces the Mapbox SDK's R: the two view ids that ir.zallenex.sdk_map.maps.MapView looks up.
package com.mapbox.mapboxsdk;

public final class R {
    public static final class id {
        public static final int logoView = 0x7e000001, attributionView = 0x7e000002;
    }
}
