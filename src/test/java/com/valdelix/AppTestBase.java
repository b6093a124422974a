package com.valdelix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.khalilAbadBeheshti.mobilebank.R;
import com.valdelix.activities.BaseActivity;
import com.valdelix.activities.LoginActivity;
import com.valdelix.activities.MainActivity;
import com.valdelix.utilities.AppState;
import com.valdelix.utilities.AppUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.common.core.SessionManager;

import bank.Bank;

/** Shared setup of the tests: the bank stand-in, AsyncTasks run in place, idling of the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The seeded user of stubs/bank/bank.json. */
    protected static final String USER = "rezaei", PASSWORD = "Pass1234";

    @Before
    public void startBank() {
        // Started, then reset to its seeded data, before every test.
        Bank.start();
        Bank.reset();
        // AsyncTask work runs on the calling thread, so a test only has to idle the main looper to
        // get results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // statics that Robolectric does not reset: the idle clock, the session and branch info of an earlier
        // test, and FileProvider's file roots of an earlier test's app
        BaseActivity.appPreferences = null;
        SessionManager.getInstance().setSessionExpired(false);
        AppState.branchInfo = null;
        try {
            // A private static, reached by reflection; renaming the field makes every test fail
            // here with IllegalStateException.
            Field f = BaseActivity.class.getDeclaredField("lastPauseTime");
            f.setAccessible(true);
            f.setLong(null, 0);
            // FileProvider's private static cache of roots is cleared so that each test's app
            // builds its own.
            f = FileProvider.class.getDeclaredField("sCache");
            f.setAccessible(true);
            ((Map<?, ?>) f.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (or fails after about 5 s). */
    protected static void waitFor(BooleanSupplier condition) {
        // 100 rounds with a 50 ms sleep each, about 5 s. On interrupt it returns without failing.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The sleep gives work on other threads time to post before the next idle.
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        }
        throw new AssertionError("condition not reached");
    }

    /** Signs the seeded user in through LoginActivity on a device already verified; returns MainActivity. */
    protected static MainActivity signIn() {
        // The stored value is the user name, a comma, then the encrypted password; it marks this
        // device as verified for that user.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.khalilAbadBeheshti.mobilebank", 0).edit()
                .putString("verified_user", USER + "," + AppUtils.encrypt(USER, PASSWORD)).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        ((EditText) login.findViewById(R.id.txtUserName)).setText(USER);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(PASSWORD);
        // Called directly with a null view.
        login.btnLogin_Click(null);
        Intent main = waitForStarted(login, MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();
        return activity;
    }

    /** Signs in, then acts as client 1003: a client of the fund without accounts or loans. */
    protected static void signInWithoutAccounts() {
        signIn();
        AppState.setClientId(1003);
        // Both the session's id and the profile's are switched, so either one reads 1003.
        AppState.getClient().setClientId(1003);
    }

    /** Waits until the activity starts an activity of the given class, and returns its intent. */
    protected static Intent waitForStarted(Activity activity, Class<?> started) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Drains every started intent and keeps the last one of the wanted class; the others
            // are dropped.
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(started.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible TextViews under a view, one a line. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not visible is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence h = ((TextView) v).getHint();
            // An empty text falls back to the hint, shown in brackets.
            if (t != null && t.length() > 0) sb.append(t).append('\n');
            else if (h != null && h.length() > 0) sb.append('[').append(h).append("]\n");
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }
}
