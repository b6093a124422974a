/*
 * Draws a 12-hour analog clock face that keeps redrawing itself from the system time. The
 * two-argument constructor reads styling attributes into fields. The first onDraw then calls
 * computeLayout, which derives radius, margins and hand lengths from the view size and creates the
 * shared Paint. Each frame paints the background disc, outline ring, center dot, numerals and
 * hands in that order, all through that one Paint, so each step sets the color, style or stroke it
 * needs.
 */
package com.valdelix.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import com.khalilAbadBeheshti.mobilebank.R;

import java.util.Calendar;

public class AnalogClock extends View {
	private static final int[] HOUR_NUMBERS = {1,2,3,4,5,6,7,8,9,10,11,12};
	private int width=0;
	private int height;
	private int outerMargin=0;
	private int numberTextSize=0;
	private int hourHandShorten=0;
	private int radius=0;
	private int handTailOffset;
	private Rect textBounds= new Rect(); 
	private boolean initialized;
	private Paint paint;
	//attrs
	private float outlineWidth;
	private int outlineColor;
	private float outlinePadding;
	private int clockBackColor;
	private int activeColor;
	private int handsColor;
	private int numbersColor;
	private int numbersSize;
	private int activeRangeStart;
	private int activeRangeEnd;
	private float centerRadius;
	public AnalogClock(Context context) {
		super(context);
		
	}

	/**
	 * Fills with whatever color drawOutline left on the shared paint, so the center dot takes the
	 * outline color.
	 */
	private void drawCenter(Canvas canvas){
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(width/2, this.height/2, centerRadius, paint);
	}
	private void drawOutline(Canvas canvas){
		paint.reset();
		paint.setColor(outlineColor);
		paint.setStrokeWidth(this.outlineWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		canvas.drawCircle(width/2, this.height/2, radius+outerMargin-10, paint);
		
	}
	/**
	 * handPosition is on a 0–60 scale: dividing by 30 gives half-turns, and subtracting π/2 puts 0
	 * at twelve o'clock because screen y grows downward. At 3:30 the hour hand gets 5*3.5 = 17.5,
	 * so the angle is π*17.5/30 − π/2 ≈ 0.26 rad, just below three o'clock.
	 */
	private void drawHand(Canvas canvas, int color, double handPosition, boolean isHour){
		double handAngle = Math.PI * handPosition / (12*2.5) - Math.PI/2;
		int handRadius;
		if(isHour){
			handRadius = radius - handTailOffset - hourHandShorten;
		}else {
			handRadius = radius-handTailOffset;
		}
		paint.setColor(color);
		canvas.drawLine(this.width/2, this.height/2, (float)(this.width/2+Math.cos(handAngle)*handRadius), (float) (this.height/2+Math.sin(handAngle)*handRadius), paint);
	}
	private void drawHands(Canvas canvas){
		Calendar calendar = Calendar.getInstance();
		float hour = calendar.get(Calendar.HOUR_OF_DAY);
		// HOUR_OF_DAY values 13–23 fold to 1–11, while 0 and 12 both land at twelve o'clock, since
		// positions 0 and 60 coincide.
		if(hour>12) hour = hour-12;
		paint.setStrokeWidth(3);
		drawHand(canvas, handsColor, 5*(hour+calendar.get(Calendar.MINUTE)/60d), true);
		drawHand(canvas, handsColor, calendar.get(Calendar.MINUTE), false);
		paint.setStrokeWidth(2);
		drawHand(canvas, Color.RED, calendar.get(Calendar.SECOND), false);
	}
	private void drawNumbers(Canvas canvas){
	    paint.setTextSize(this.numberTextSize);
	    for (int number : HOUR_NUMBERS) {
	        String label = String.valueOf(number);
	        paint.getTextBounds(label, 0, label.length(), this.textBounds);
	        // Using number%12 makes 12 count as 0, so with both range ends at their default of 0
	        // only the 12 is highlighted.
	        paint.setColor(number%12>= this.activeRangeStart && number%12 <= this.activeRangeEnd?activeColor: numbersColor);
	        // Numeral 3 sits at angle 0, on the right, and 12 at 3π/2, which is the top because y
	        // points down.
	        double angle = (Math.PI / 6) * (number - 3);
	        // Subtracting half the text width and adding half its height centers the label on its
	        // ring point, since drawText positions text from the left end of its baseline.
	        int x = (int) (this.width / 2 + Math.cos(angle) * this.radius - this.textBounds.width() / 2);
	        int y = (int) (this.height / 2 + Math.sin(angle) * this.radius + this.textBounds.height() / 2);
	        canvas.drawText(label, x, y, this.paint);
	    }
	}

	/**
	 * Runs only on the first draw; the sizes cached here are reused on every later frame.
	 */
	private void computeLayout(){
		this.height = getHeight();
		this.width = getWidth();
		this.outerMargin = (int)this.outlinePadding+20;
		this.numberTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
		        this.numbersSize, this.getResources().getDisplayMetrics());
		int availableHeight = Math.min(this.height , this.width);
		// For a 400×300 view with zero padding this gives margin 20, radius 130, tail offset 15
		// and hour shortening 42, so the minute hand is 115 px long and the hour hand 73 px.
		this.radius = availableHeight / 2 - this.outerMargin;
		this.handTailOffset = availableHeight/20;
		this.hourHandShorten = availableHeight/7;
		paint = new Paint();
		initialized = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(!this.initialized){
			computeLayout();
		}
		paint.setColor(this.clockBackColor);
		paint.setStyle(Paint.Style.FILL);
		// The background disc uses the same radius as the outline ring, 10 px inside the outer
		// margin.
		canvas.drawCircle(width/2, this.height/2, radius+outerMargin-10, paint);
		drawOutline(canvas);
		drawCenter(canvas);
		drawNumbers(canvas);
		drawHands(canvas);
		// Scheduling the next redraw here keeps the second hand moving without any separate timer.
		postInvalidateDelayed(500);
	    this.invalidate();
	}
	public AnalogClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a =context.obtainStyledAttributes(attrs, R.styleable.AnalogClock);
		this.outlineWidth=a.getFloat(R.styleable.AnalogClock_outline_width, 2);
		this.outlineColor=a.getColor(R.styleable.AnalogClock_outline_color, 0xffff);
		this.outlinePadding=a.getFloat(R.styleable.AnalogClock_outline_padding, 0);
		this.clockBackColor=a.getColor(R.styleable.AnalogClock_clock_back_color, 0);
		this.activeColor = a.getColor(R.styleable.AnalogClock_active_color, 0xfff);
		this.handsColor =a.getColor(R.styleable.AnalogClock_hands_color, 0xfff);
		this.numbersColor =a.getColor(R.styleable.AnalogClock_numbers_color, 0xfff);
		this.numbersSize =a.getInt(R.styleable.AnalogClock_numbers_size, 13);
		this.activeRangeStart =a.getInt(R.styleable.AnalogClock_active_range_start, 0);
		this.activeRangeEnd =a.getInt(R.styleable.AnalogClock_active_range_end, 0);
		this.centerRadius=a.getFloat(R.styleable.AnalogClock_center_radius, 6);
		a.recycle();
	}

	public AnalogClock(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Java's % keeps the sign of its operand, so a negative argument stays negative.
	 */
	public void setActiveRangeEnd(int activeRangeEnd){
		this.activeRangeEnd=activeRangeEnd%12;
	}
	public void setActiveRangeStart(int activeRangeStart){
		this.activeRangeStart=activeRangeStart%12;
	}

}
