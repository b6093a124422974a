/*
 * Builds view animations in code, with sizes scaled by the screen density read once in the
 * constructor. The invalid-input effect replaces the view's background with a white frame with a
 * red border and shakes it sideways, and clearError puts back the standard edit-text background.
 * The other methods return unstarted animations for the caller to run: a full turn, a fade in, a
 * fade out, and a small grow and shrink for focus.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.khalilAbadBeheshti.mobilebank.R;

/** Animations built in code: the invalid-input effect (shake + red frame) under its several names, and small UI effects. */
public class AnimationHelper {
    /**
     * Pixels per dp; with density 2, 8 * density is 16 px.
     */
    private final float density;

    public AnimationHelper(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /** Marks an input invalid: a red frame and a short shake. */
    public void shake(View view) {
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.WHITE);
        frame.setCornerRadius(8 * density);
        // The border is one dp thick, rounded to whole pixels, so 1.5 becomes 2.
        frame.setStroke(Math.round(density), Color.RED);
        view.setBackground(frame);
        Animation animation = new TranslateAnimation(0, 8 * density, 0, 0);
        animation.setDuration(400);
        // CycleInterpolator(4) makes four back-and-forth swings within the 400 ms, about 100 ms
        // each, reaching 8 dp to either side.
        animation.setInterpolator(new CycleInterpolator(4));
        view.startAnimation(animation);
    }

    /**
     * Same effect as shake under another name; each alias below only calls it.
     */
    public void shakeView(View view) {
        shake(view);
    }

    public void highlightError(View view) {
        shake(view);
    }

    public void showError(View view) {
        shake(view);
    }

    public void animateError(View view) {
        shake(view);
    }

    public void markInvalid(View view) {
        shake(view);
    }

    /**
     * Removes the red frame set by shake; a view cleared this way ends up with this drawable,
     * whatever background it had before.
     */
    public void clearError(View view) {
        view.setBackgroundResource(R.drawable.rounded_edittext_states);
    }

    /** One turn of the share button when a statement card opens. */
    public Animation getAnimation() {
        // Pivots on the view's own centre (0.5 of its size), so the button spins in place.
        Animation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        return animation;
    }

    public Animation getRotateAnimation() {
        return getAnimation();
    }

    public Animation getShowAnimation() {
        return fade(0, 1);
    }

    public Animation getHideAnimation() {
        return fade(1, 0);
    }

    public Animation getFocusInAnimation() {
        return scale(1f, 1.03f);
    }

    public Animation getFocusOutAnimation() {
        return scale(1.03f, 1f);
    }

    /**
     * No fill-after is set, so when a fade ends the view is drawn at its own alpha again; to keep
     * a view hidden, the caller must also change its visibility.
     */
    private Animation fade(float from, float to) {
        Animation animation = new AlphaAnimation(from, to);
        animation.setDuration(300);
        return animation;
    }

    private Animation scale(float from, float to) {
        Animation animation = new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        // Fill-after keeps the final scale, so focus-in leaves the view at 1.03 and focus-out
        // starts from that same size.
        animation.setFillAfter(true);
        return animation;
    }
}
