// Replaces MPAndroidChart 3.0.x (LineChart): draws the line of its entries scaled to the view and, for a
// touched point, the marker of the nearest entry.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;

import java.util.List;

public class LineChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private final float[] offsets = new float[4];
    private LineData data;
    private MarkerView marker;
    private Highlight highlight;
    private OnChartGestureListener gestureListener;
    private ChartGesture lastGesture = ChartGesture.NONE;
    private boolean touchEnabled = true, dragEnabled = true;
    private float phaseY = 1, minX, maxX, minY, maxY;
    private final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            lastGesture = ChartGesture.SINGLE_TAP;
            if (gestureListener != null) gestureListener.onChartSingleTapped(e);
            highlightNearest(e.getX());
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            lastGesture = ChartGesture.DOUBLE_TAP;
            if (gestureListener != null) gestureListener.onChartDoubleTapped(e);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            lastGesture = ChartGesture.LONG_PRESS;
            if (gestureListener != null) gestureListener.onChartLongPressed(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            lastGesture = ChartGesture.DRAG;
            if (gestureListener != null) gestureListener.onChartTranslate(e2, -distanceX, -distanceY);
            if (dragEnabled) highlightNearest(e2.getX());
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastGesture = ChartGesture.FLING;
            if (gestureListener != null) gestureListener.onChartFling(e1, e2, velocityX, velocityY);
            return true;
        }
    });

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * Ignored in this stub, unlike MPAndroidChart, which fills the grid area when this is enabled.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    /**
     * Ignored here, so the chart never zooms; MPAndroidChart uses this flag to allow scaling by
     * gestures.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    /**
     * Ignored here; in MPAndroidChart it makes pinch zoom scale both axes together.
     */
    public void setPinchZoom(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsets[0] = left;
        offsets[1] = top;
        offsets[2] = right;
        offsets[3] = bottom;
        invalidate();
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(durationMillis);
        // Only EaseInCubic gets its own curve here. Linear runs with ValueAnimator's default
        // accelerate-decelerate interpolator, not linearly as in MPAndroidChart.
        if (easing == Easing.EasingOption.EaseInCubic)
            animator.setInterpolator(t -> t * t * t);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    // null or empty clears the highlight.
    public void highlightValues(Highlight[] highs) {
        // Only the first highlight is kept and drawn in this stub, while MPAndroidChart draws
        // every one passed.
        highlight = highs == null || highs.length == 0 ? null : highs[0];
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null)
            return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && gestureListener != null)
            gestureListener.onChartGestureStart(event, lastGesture);
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && gestureListener != null)
            gestureListener.onChartGestureEnd(event, lastGesture);
        return true;
    }

    private void highlightNearest(float touchX) {
        if (!data.getDataSet().isHighlightEnabled())
            return;
        Entry nearest = null;
        for (Entry e : data.getDataSet().getValues())
            if (nearest == null || Math.abs(pixelX(e) - touchX) < Math.abs(pixelX(nearest) - touchX))
                nearest = e;
        highlightValues(nearest == null ? null : new Highlight[]{new Highlight(nearest.getX(), nearest.getY())});
    }

    private float pixelX(Entry e) {
        return offsets[0] + (e.getX() - minX) / (maxX - minX) * (getWidth() - offsets[0] - offsets[2]);
    }

    private float pixelY(Entry e) {
        return getHeight() - offsets[3] - (e.getY() * phaseY - minY) / (maxY - minY) * (getHeight() - offsets[1] - offsets[3]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Axes, labels, grid, legend and description are never drawn here, unlike MPAndroidChart.
        // Of their settings, only the left axis's top and bottom space is read.
        List<Entry> entries = data == null ? null : data.getDataSet().getValues();
        if (entries == null || entries.isEmpty())
            return;
        LineDataSet set = data.getDataSet();
        minX = minY = Float.MAX_VALUE;
        maxX = maxY = -Float.MAX_VALUE;
        for (Entry e : entries) {
            minX = Math.min(minX, e.getX());
            maxX = Math.max(maxX, e.getX());
            minY = Math.min(minY, e.getY());
            maxY = Math.max(maxY, e.getY());
        }
        float range = maxY > minY ? maxY - minY : Math.max(1, Math.abs(maxY));
        minY -= range * axisLeft.getSpaceBottom() / 100;
        maxY += range * axisLeft.getSpaceTop() / 100;
        if (maxX == minX) maxX = minX + 1;

        Path line = new Path();
        Entry prev = null;
        for (Entry e : entries) {
            if (prev == null)
                line.moveTo(pixelX(e), pixelY(e));
            else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                float midX = (pixelX(prev) + pixelX(e)) / 2;
                line.cubicTo(midX, pixelY(prev), midX, pixelY(e), pixelX(e), pixelY(e));
            } else
                line.lineTo(pixelX(e), pixelY(e));
            prev = e;
        }
        if (set.isDrawFilledEnabled() && set.getFillDrawable() != null) {
            Path fill = new Path(line);
            fill.lineTo(pixelX(prev), getHeight());
            fill.lineTo(pixelX(entries.get(0)), getHeight());
            fill.close();
            canvas.save();
            canvas.clipPath(fill);
            set.getFillDrawable().setBounds(0, 0, getWidth(), getHeight());
            set.getFillDrawable().draw(canvas);
            canvas.restore();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.getLineWidth() * density);
        paint.setColor(set.getColor());
        canvas.drawPath(line, paint);

        paint.setStyle(Paint.Style.FILL);
        for (Entry e : entries) {
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(pixelX(e), pixelY(e), set.getCircleRadius() * density, paint);
            paint.setColor(set.getCircleHoleColor());
            canvas.drawCircle(pixelX(e), pixelY(e), set.getCircleRadius() * density / 2, paint);
        }

        if (highlight == null)
            return;
        for (Entry e : entries) {
            if (e.getX() != highlight.getX())
                continue;
            paint.setColor(set.getHighLightColor());
            paint.setStrokeWidth(density);
            canvas.drawLine(pixelX(e), 0, pixelX(e), getHeight(), paint);
            if (marker != null) {
                marker.refreshContent(e, highlight);
                marker.draw(canvas, pixelX(e), pixelY(e));
            }
            break;
        }
    }
}
