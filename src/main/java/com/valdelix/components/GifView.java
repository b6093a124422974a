/*
 * Plays an animated image decoded with Movie from a raw resource, scaled to the view's size.
 * onDraw scales the canvas and asks updateFrame for a frame time from elapsed uptime. It then
 * draws that frame and invalidates to schedule the next one. loop_count limits plays: a positive
 * count stops on the last frame after that many plays, a negative one loops forever, and 0 shows
 * only the last frame.
 */
package com.valdelix.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import com.khalilAbadBeheshti.mobilebank.R;

public class GifView extends View {
    private int resourceId;
	private Movie movie;
	private int loopCount;
	private int playCount=0;
	private long startTime=0;
	private int currentTime=0;
	private boolean paused=false;
	@SuppressLint("NewApi")
	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifView);
		this.loopCount=a.getInteger(R.styleable.GifView_loop_count, 0);
		this.resourceId=a.getResourceId(R.styleable.GifView_src, 0);
		a.recycle();
		if(this.resourceId !=0){
			movie =Movie.decodeStream(getResources().openRawResource(this.resourceId));
		}
	}
	private void drawFrame(Canvas canvas){
		movie.setTime(currentTime);
		movie.draw(canvas, 0, 0);
		canvas.restore();
	}
	private void updateFrame(){
		long now = SystemClock.uptimeMillis();
		// A startTime of 0 means a play is starting now.
		if(startTime ==0){
			startTime=now;
		}
		int duration = movie.duration();
		if(duration==0){
			duration=1000;
		}
		//check for end of current play
		if(loopCount>0 && (now-startTime)>duration){
			playCount++;
			startTime=0;
		}
		if(loopCount<0 || playCount <loopCount){
			currentTime=(int)((now-startTime)%duration);
		}else {
			currentTime=duration-1;
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		if(this.paused){
			return;
		}
		// Matched by the restore in drawFrame or in the else branch below.
		canvas.save();
		if(this.movie !=null) canvas.scale((float)this.getWidth() / (float)movie.width(),
	            (float)this.getHeight() / (float)movie.height());
		if(this.movie !=null){
			if(loopCount>0 && this.playCount>=this.loopCount){
				//All loops played, just draw the last frame
			}else {
				this.updateFrame();
			}
			drawFrame(canvas);
			invalidate();
		}else{
			canvas.restore();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie != null) {
			// MATCH_PARENT and WRAP_CONTENT are negative, so they fall through to the movie's own
			// size; the measure specs are not consulted.
			int width = getLayoutParams().width;
			int height = getLayoutParams().height;
			if(width>0 && height >0){
				setMeasuredDimension(width, height);
			}else {
				setMeasuredDimension(movie.width(), movie.height());
			}
		}else {
			setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
		}
	}
	
	public void setImageResource(int resId) {
        this.resourceId = resId;
		this.movie =Movie.decodeStream(getResources().openRawResource(this.resourceId));
        // A new movie may have a different intrinsic size, hence the relayout.
        requestLayout();
	}

}
