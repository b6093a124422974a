// Replaces MPAndroidChart 3.0.x (MarkerView): a layout drawn above the highlighted point of a chart.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class MarkerView extends RelativeLayout {
    private LineChart chart;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public void setChartView(LineChart chart) {
        this.chart = chart;
    }

    // Subclasses set their texts from the entry, then call this to lay the marker out.
    public void refreshContent(Entry e, Highlight highlight) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    // Draws the marker centred above (posX, posY), kept inside the chart.
    public void draw(Canvas canvas, float posX, float posY) {
        // MPAndroidChart draws the top-left at the point unless an offset is set; this centres.
        float x = posX - getWidth() / 2f, y = posY - getHeight();
        if (chart != null)
            x = Math.min(x, chart.getWidth() - getWidth());
        canvas.save();
        canvas.translate(Math.max(0, x), Math.max(0, y));
        draw(canvas);
        canvas.restore();
    }
}
