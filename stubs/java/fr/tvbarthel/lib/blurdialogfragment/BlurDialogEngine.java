// Replaces fr.tvbarthel.blurdialogfragment (BlurDialogEngine): blurs a snapshot of the activity (box blur on a
// downscaled bitmap) and shows it behind the dialog until dismiss/detach.
package fr.tvbarthel.lib.blurdialogfragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.ImageView;

public class BlurDialogEngine {
    private Activity activity;
    private ImageView blurView;
    private int blurRadius = 8;
    private float downScaleFactor = 4;
    private boolean blurActionBar;

    public BlurDialogEngine(Activity activity) {
        this.activity = activity;
    }

    public void setBlurRadius(int radius) {
        blurRadius = radius;
    }

    public void setDownScaleFactor(float factor) {
        downScaleFactor = Math.max(1, factor);
    }

    public void debug(boolean enable) {
    }

    public void setBlurActionBar(boolean enable) {
        blurActionBar = enable;
    }

    /**
     * Ignored in this stub, which always box-blurs on the CPU; the library uses RenderScript when
     * this is set.
     */
    public void setUseRenderScript(boolean useRenderScript) {
    }

    public void onResume(boolean retainedInstance) {
        if (blurView == null || retainedInstance) {
            removeBlur();
            blur();
        }
    }

    public void onDismiss() {
        removeBlur();
    }

    public void onDetach() {
        removeBlur();
        activity = null;
    }

    /**
     * Runs synchronously on the calling thread in this stub, while the library blurs in a
     * background task.
     */
    private void blur() {
        if (activity == null)
            return;
        ViewGroup target = blurActionBar ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        int w = (int) (target.getWidth() / downScaleFactor), h = (int) (target.getHeight() / downScaleFactor);
        if (w == 0 || h == 0)
            return;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1 / downScaleFactor, 1 / downScaleFactor);
        target.draw(canvas);
        int[] pixels = new int[w * h], tmp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        boxBlur(pixels, tmp, w, h, 1, w);
        boxBlur(tmp, pixels, h, w, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        blurView = new ImageView(activity);
        blurView.setScaleType(ImageView.ScaleType.FIT_XY);
        blurView.setImageBitmap(bitmap);
        target.addView(blurView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // Averages each pixel with its blurRadius neighbours along `lines` lines of `len` pixels.
    private void boxBlur(int[] in, int[] out, int len, int lines, int step, int stride) {
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - blurRadius); k <= Math.min(len - 1, i + blurRadius); k++, n++) {
                    int c = in[l * stride + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                out[l * stride + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }

    private void removeBlur() {
        if (blurView != null && blurView.getParent() != null)
            ((ViewGroup) blurView.getParent()).removeView(blurView);
        blurView = null;
    }
}
