/*
 * Draws a ring chart whose arcs are proportional shares of integer values, optionally growing from
 * zero. setValues turns the values into ArcSegment entries holding a start angle and a target
 * sweep, and records the largest. animate then raises every current sweep by one degree per step
 * on a background thread, posting invalidates to the UI thread. onDraw paints each arc with the
 * color at the same index, or a single full ring in the base color while no values are set.
 */
package com.valdelix.components;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import com.khalilAbadBeheshti.mobilebank.R;

import java.util.ArrayList;
import java.util.List;

public class CircleChart extends View {

	private Paint paint;
	private int[] values;
	private int total = 0;
	private int maxIndex;
	private List<ArcSegment> arcs;
	int baseColor;
	private int[] colors;
	private RectF bounds;
	private int animationInterval;

	public CircleChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CircleChart);
		int width = a.getInteger(R.styleable.CircleChart_chart_width, 2);
		baseColor = a.getColor(R.styleable.CircleChart_base_color, Color.RED);
		animationInterval = a.getInt(
				R.styleable.CircleChart_animation_interval, 5);
		a.recycle();
		paint = new Paint();
		paint.setColor(baseColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(width);
		paint.setStrokeCap(Paint.Cap.ROUND);
		bounds = new RectF();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The top padding insets all four sides of the arc bounds.
		bounds.set(getPaddingTop(), getPaddingTop(), getWidth()-getPaddingTop(), getHeight()-getPaddingTop());
		if (this.values == null) {
			canvas.drawArc(bounds, 0, 360, false, paint);
		} else if (values.length > 0) {
			for (int i = 0; i < this.values.length; i++) {
				// colors must hold at least as many entries as values.
				paint.setColor(colors[i]);
				canvas.drawArc(bounds, arcs.get(i).startAngle,
						arcs.get(i).currentSweep, false, paint);
			}
		}
	}

	public CircleChart setColors(int[] colors) {
		this.colors = colors;
		return this;
	}

	public CircleChart setValues(int[] values) {
		this.values = values;
		this.total = 0;
		for (int val : values) {
			this.total += val;
		}
		// Must run before animate or skipAnimation, which both read arcs.
		arcs = new ArrayList<CircleChart.ArcSegment>(values.length);

		// Starting at −90° puts the first segment at twelve o'clock, with later ones following
		// clockwise; values {1,3} give a 90° arc from −90° and a 270° arc from 0°.
		float currentAngle = -90;
		float maxSegmentLen = 0;
		for (int i = 0; i < values.length; i++) {
			float segmentSweep = (float) values[i] / total * 360;
			// The strict comparison keeps the first index when segments tie.
			if (maxSegmentLen < segmentSweep) {
				maxIndex = i;
				maxSegmentLen = segmentSweep;
			}
			ArcSegment segment = new ArcSegment(segmentSweep, 0, currentAngle);
			arcs.add(segment);
			currentAngle += segmentSweep;
		}
		return this;
	}

	public void skipAnimation(Activity activity) {
		for (ArcSegment arc : arcs) {
			arc.currentSweep = arc.targetSweep;
		}
		invalidate();
	}

	public void animate(final Activity activity) {
		Thread animator = new Thread(new Runnable() {
			@Override
			public void run() {
				// The largest segment needs the most one-degree steps, so the loop ends once it is
				// full; a 270° arc at 5 ms per step takes at least about 1.35 s.
				while (maxIndex < arcs.size() && arcs.get(maxIndex).currentSweep < arcs.get(maxIndex).targetSweep) {
					try {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								invalidate();

							}
						});
						Thread.sleep(animationInterval);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					for (int i = 0; i < arcs.size(); i++) {
						if (arcs.get(i).currentSweep < arcs.get(i).targetSweep) {
							// Growth stops only once currentSweep reaches its target, so it can
							// pass it by less than a degree; a target of 90.5 ends at 91.
							arcs.get(i).currentSweep += 1;
						}
					}
				}
			}
		});
		animator.start();
	}

	public int getAnimationInterval() {
		return animationInterval;
	}

	public int[] getColors() {
		return colors;
	}

	public int[] getValues() {
		return values;
	}

	private class ArcSegment {
		public float targetSweep;
		public float currentSweep;
		public float startAngle;

		public ArcSegment(float targetSweep, float currentSweep,
				float startAngle) {
			super();
			this.targetSweep = targetSweep;
			this.currentSweep = currentSweep;
			this.startAngle = startAngle;
		}

	}
}
