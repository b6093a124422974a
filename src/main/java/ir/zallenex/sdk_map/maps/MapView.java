/*
 * Extends the Mapbox map view to rebrand its built-in overlays. The constructors only pass through
 * to the parent, and the overridden initialize step swaps the logo image, sets a compass drawable,
 * adds an OpenStreetMap credit label and hides the stock attribution button.
 */
package ir.zallenex.sdk_map.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.mapbox.mapboxsdk.maps.MapboxMapOptions;

import com.khalilAbadBeheshti.mobilebank.R;

@Keep
public class MapView extends com.mapbox.mapboxsdk.maps.MapView {

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, MapboxMapOptions mapboxMapOptions) {
        super(context, mapboxMapOptions);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void initialize(Context context, MapboxMapOptions options) {
        // Runs first because the lookups below expect the parent's logo and attribution views to
        // exist.
        super.initialize(context, options);

        ImageView logo = findViewById(com.mapbox.mapboxsdk.R.id.logoView);
        // replace the Mapbox logo image
        logo.setImageResource(R.drawable.ic_logo);
        // These limits are in pixels.
        logo.setMaxWidth(150);
        logo.setMaxHeight(50);

        // change the compass image
        options.compassImage(getResources().getDrawable(R.drawable.ic_compass));

        TextView textView = new TextView(context);
        textView.setText("© Map © OpenStreetMap");
        // The label fills the view, so the gravity pins its text to the bottom-right corner, inset
        // 12 pixels by the padding.
        textView.setGravity(Gravity.RIGHT|Gravity.BOTTOM);
        textView.setTextSize(12);
        textView.setPadding(0,0,12,12);
        this.addView(textView);

        // The button is made inert in several ways: disabled, unclickable, fully transparent and
        // removed from layout.
        final ImageView attribution = (ImageView) findViewById(com.mapbox.mapboxsdk.R.id.attributionView);
        attribution.setClickable(false);
        attribution.setEnabled(false);
        attribution.setAlpha(0);
        attribution.setVisibility(GONE);
    }
}
