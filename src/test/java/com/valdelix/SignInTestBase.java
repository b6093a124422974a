package com.valdelix;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdelix.activities.BaseActivity;
import com.valdelix.utilities.AppState;
import com.valdelix.utilities.AppUtils;

import java.lang.reflect.Field;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign-in tests: the statics they rely on, the app's preferences, toasts and views found by their text. */
public abstract class SignInTestBase extends AppTestBase {

    /**
     * Runs before each test: these flags are static, so a value set by one test would otherwise
     * carry into the next.
     */
    @Before
    public void clearStatics() {
        AppState.isDemoMode = false;
        AppState.skipOtpVerification = false;
    }

    /** Sets when the app last went to the background (BaseActivity's idle clock). */
    protected static void pausedAt(long millis) {
        try {
            // The field is private and static, so it is set by reflection with a null target; if
            // it is renamed, every caller fails with IllegalStateException.
            Field f = BaseActivity.class.getDeclaredField("lastPauseTime");
            f.setAccessible(true);
            f.setLong(null, millis);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.khalilAbadBeheshti.mobilebank", 0);
    }

    /** Not the first run, release notes of this version seen, optionally a device verified for the seeded user. */
    protected static void seenBefore(boolean verified) {
        SharedPreferences.Editor e = prefs().edit().putBoolean("application_first_run", false)
                .putString("device_last_version", AppUtils.getVersionName());
        // The stored value is the user name, a comma, then that same user's encrypted password.
        if (verified) e.putString("verified_user", USER + "," + AppUtils.encrypt(USER, PASSWORD));
        // commit() rather than apply(), so the values are written before the next step of the test
        // reads them.
        e.commit();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The visible view under root that shows the text. */
    protected static View byText(View root, String text) {
        // A hidden view is skipped with all its children, so a match inside a gone or invisible
        // group gives null.
        if (root.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares characters whatever CharSequence type getText returns, such as a
        // Spanned.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Depth first: the first match in child order wins.
                View v = byText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }
}
