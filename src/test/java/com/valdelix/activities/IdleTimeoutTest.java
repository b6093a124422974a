/*
 * Follows one session through an idle timeout. Login, main and about activities are driven through
 * their lifecycles by hand, and the last pause time is set 61 seconds in the past. On resume, the
 * about screen must show the time-up warning. Pressing back finishes it and marks the session
 * expired in SessionManager. The main activity then sends the user to LoginActivity with a cleared
 * task, and resuming the login screen starts a session that is not expired.
 */
package com.valdelix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.khalilAbadBeheshti.mobilebank.R;
import com.valdelix.SignInTestBase;
import com.valdelix.fragment.BasicDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.common.core.SessionManager;

public class IdleTimeoutTest extends SignInTestBase {

    @Test
    public void timeUpWarningEndsTheSession() {
        seenBefore(true);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        idle();
        ((EditText) login.get().findViewById(R.id.txtUserName)).setText(USER);
        ((EditText) login.get().findViewById(R.id.txtPassword)).setText(PASSWORD);
        // Calls the click handler directly with a null view instead of clicking the button.
        login.get().btnLogin_Click(null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                waitForStarted(login.get(), MainActivity.class)).setup();
        // Each earlier activity is paused and stopped before the next one comes up, as in a real
        // back stack.
        login.pause().stop();
        idle();
        main.pause().stop();
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        about.pause().stop();
        pausedAt(System.currentTimeMillis() - 61000); // the user comes back after 61 s
        about.restart().resume();
        idle();
        BasicDialogFragment d = (BasicDialogFragment) about.get().getSupportFragmentManager().findFragmentByTag(BasicDialogFragment.TAG);
        assertTrue(texts(d.getView()).contains(about.get().getString(R.string.warning_time_up)));
        d.getView().findViewById(R.id.btnBack).performClick();
        idle();
        // Both must hold: the warning's button closes the screen and expires the session.
        assertTrue(about.get().isFinishing() && SessionManager.getInstance().isSessionExpired());
        about.pause();
        main.restart().resume();
        Intent back = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.get().isFinishing());
        // Resuming the login screen after expiry is what clears the expired flag.
        login.restart().resume();
        assertFalse(SessionManager.getInstance().isSessionExpired());
    }
}
