/*
 * Draws a circle outline over a fill region whose level follows value, a percentage clamped to
 * 0–100. onSizeChanged derives the center, radius and arc bounds from the view size and rebuilds
 * the path. setValue also rebuilds it, and onDraw only paints the stored path, then the outline on
 * top.
 */
package com.valdelix.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import com.khalilAbadBeheshti.mobilebank.R;

public class StarView extends View {

	private PointF center = new PointF();
	private RectF bounds = new RectF();
	private Path path = new Path();
	private int radius;
	private Paint strokePaint = new Paint();
	private Paint fillPaint = new Paint();
	private int value;
	private int fillColor;
	private int strokeColor;
	private float strokeWidth;

	public StarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.StarView, 0, 0);
		// The finally block recycles the array even if reading an attribute throws.
		try {
			this.fillColor = a.getColor(R.styleable.StarView_fillColor,
					Color.WHITE);
			this.strokeColor = a.getColor(R.styleable.StarView_strokeColor,
					Color.BLACK);
			this.strokeWidth = a.getDimension(R.styleable.StarView_strokeWidth,
					1);
			this.value = a.getInteger(R.styleable.StarView_value, 0);
			// Values from XML are clamped the same way as setValue input.
			clampValue(value);
		} finally {
			a.recycle();
		}

		fillPaint.setColor(fillColor);
		strokePaint.setColor(strokeColor);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setStyle(Paint.Style.STROKE);
		fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
	}

	private void clampValue(int value) {
		this.value = Math.min(100, Math.max(0, value));
	}

	private void updatePath() {
		// The level rises from the circle's bottom edge by value percent of the diameter, in
		// integer math; with radius 50 and value 25, 2*50*25/100 = 25, minus 1 is 24, so levelY =
		// center.y + 26.
		float levelY = center.y + radius - (2 * radius * value / 100 - 1);
		// Half the horizontal chord at that level, by Pythagoras; for the example, sqrt(2500 −
		// 676) ≈ 42.7.
		float halfChord = (float) Math.sqrt(Math.pow(radius, 2)
				- Math.pow(levelY - center.y, 2));
		float chordLeft = center.x - halfChord;
		float angle = (float) Math.toDegrees(Math.atan((this.center.y - levelY)
				/ (chordLeft - center.x)));
		// rewind clears the previous contour while keeping the path's allocated storage.
		path.rewind();
		path.addArc(bounds, 180 - angle - 90, 2 * angle - 180);
		// Closing joins the arc's ends with a straight chord.
		path.close();
	}

	public int getFillColor() {
		return fillColor;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public int getValue() {
		return value;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(path, fillPaint);
		canvas.drawCircle(center.x, center.y, radius, strokePaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);
		center.x = getWidth() / 2;
		center.y = getHeight() / 2;
		// Subtracting the stroke width keeps the outline inside the view; a 200×100 view with
		// stroke 4 gives radius 46.
		radius = Math.min(getWidth(), getHeight()) / 2 - (int) strokeWidth;
		bounds.set(center.x - radius, center.y - radius, center.x + radius,
				center.y + radius);
		updatePath();
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
		fillPaint.setColor(fillColor);
		invalidate();
	}

	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
		strokePaint.setColor(strokeColor);
		invalidate();
	}

	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
		strokePaint.setStrokeWidth(strokeWidth);
		invalidate();
	}

	public void setValue(int value) {
		clampValue(value);
		updatePath();
		invalidate();
	}
}
