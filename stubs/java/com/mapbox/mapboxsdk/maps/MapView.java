// Replaces com.mapbox.mapboxsdk.maps.MapView (Mapbox SDK, a native GL renderer): a FrameLayout holding the
// logo and attribution views; no map is drawn.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mapbox.mapboxsdk.R;

public class MapView extends FrameLayout {

    public MapView(Context context) {
        this(context, new MapboxMapOptions());
    }

    public MapView(Context context, MapboxMapOptions options) {
        super(context);
        initialize(context, options);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, new MapboxMapOptions());
    }

    /**
     * The options are ignored in this stub, whereas the Mapbox SDK applies them, such as the
     * compass image, to the map.
     */
    protected void initialize(Context context, MapboxMapOptions options) {
        addCornerView(context, R.id.logoView, Gravity.BOTTOM | Gravity.LEFT);
        addCornerView(context, R.id.attributionView, Gravity.BOTTOM | Gravity.RIGHT);
    }

    private void addCornerView(Context context, int id, int gravity) {
        ImageView view = new ImageView(context);
        view.setId(id);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
    }
}
