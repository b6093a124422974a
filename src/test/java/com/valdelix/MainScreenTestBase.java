package com.valdelix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Field;
import java.time.Duration;

/** Helpers of the main screen's tests: the drawer's slide, fragments by class, a view's private state. */
public abstract class MainScreenTestBase extends AppTestBase {

    /** Lets a drawer slide: Robolectric draws no frames, so its scroll is computed here as each frame would. */
    protected static void settle(View drawer) {
        // 20 steps of 50 ms each, one second of clock for the slide.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Advances the drawer's scroll by the time just idled.
            drawer.computeScroll();
        }
        idle();
    }

    /**
     * Searches top-level fragments only, not child fragments; returns null if none matches.
     */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f)) return cls.cast(f);
        return null;
    }

    protected static <T extends View> T view(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    /** A private field of a view or chart (their state that no getter shows). */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object o, String name) {
        try {
            // Looks up the field on the runtime class only, so a field declared in a superclass is
            // not found and fails.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
