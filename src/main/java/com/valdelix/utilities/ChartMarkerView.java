/*
 * Marker shown when the chart is touched: the entry's x value is taken as an index into the map's
 * dates in ascending key order, and the matching date and absolute amount are written into
 * tvContent.
 */
package com.valdelix.utilities;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.khalilAbadBeheshti.mobilebank.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

/**
 * Chart marker: shows the Persian date and the amount of the touched day.
 */
public class ChartMarkerView extends MarkerView {
    private final TextView content;
    private final List<Date> dates;
    private final TreeMap<Date, Long> values;

    public ChartMarkerView(Context context, int layoutResource, TreeMap<Date, Long> values) {
        super(context, layoutResource);
        content = findViewById(R.id.tvContent);
        this.values = values;
        // Keys are copied once here, so indexes follow the map's keys at construction while
        // amounts are looked up live.
        dates = new ArrayList<>(values.keySet());
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        int i = (int) e.getX();
        // An x outside the date list leaves the previous text shown.
        if (i >= 0 && i < dates.size()) {
            Date date = dates.get(i);
            content.setText(AppUtils.toPersianDateString(date) + "\n"
                    + AppUtils.formatRial(Math.abs(values.get(date)), true));
        }
        super.refreshContent(e, highlight);
    }
}
