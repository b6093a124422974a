/*
 * Common base for the app's activities: it applies an RTL layout, creates the shared
 * AppPreferences once, and enforces an idle timeout. onPause stores the pause time in a static
 * field, so the next activity to resume can measure how long the app was away. If the time exceeds
 * the configured limit, a warning dialog opens, and dismissing it marks the session expired and
 * finishes. When the session was already expired, onResume finishes non-login activities, restarts
 * the app from MainActivity, and clears the flag in LoginActivity.
 */
package com.valdelix.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valdelix.fragment.BasicDialogFragment;
import com.valdelix.fragment.WarningFragment;
import com.valdelix.utilities.AppState;
import com.valdelix.utilities.AppUtils;
import com.khalilAbadBeheshti.mobilebank.R;

import app.core.AppPreferences;
import app.core.Logger;
import app.common.core.SessionManager;
import app.core.WaitingDialogHelper;

/**
 * An ancestor activity class
 * to be used in app level behaviours
 */
public class BaseActivity extends AppCompatActivity
        implements BasicDialogFragment.DismissListener {

    /**
     * Static and shared by every subclass; the first activity to run onCreate creates it, and
     * later ones reuse it.
     */
    public static AppPreferences appPreferences;
    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Static so that a pause in one activity is measured when another resumes. The value 0 means
     * nothing has paused yet, and onResume then treats the elapsed time as zero.
     */
    private static long lastPauseTime = 0;
    /**
     * True only while the time-up dialog is pending. Subclasses read it through isTimedOut to tell
     * that dismissal apart from their own dialogs.
     */
    private boolean timedOut;

    private void showTimeUpDialog() {
        // Set before the dialog is shown, so any subclass onDismissed sees the flag and hands the
        // dismissal to this class.
        timedOut = true;
        final BasicDialogFragment dialog = new BasicDialogFragment();
        final Fragment contentFragment = new WarningFragment();
        final Bundle args = new Bundle();
        final Bundle contentArgs = new Bundle();
        args.putString("dialog_title", "اخطار");
        contentArgs.putString("message", getString(R.string.warning_time_up));
        contentArgs.putInt("image_id", R.raw.warning);
        dialog.setArguments(args);
        contentFragment.setArguments(contentArgs);
        dialog.setContentFragment(contentFragment);
        dialog.setDismissListener(this);
        dialog.show(getSupportFragmentManager(), BasicDialogFragment.TAG);
    }

    /**
     * Ends the session after the time-up warning. The expired flag makes every other activity that
     * later resumes close itself through onResume.
     */
    @Override
    public void onDismissed() {
        timedOut = false;
        final SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.setSessionExpired(true);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (appPreferences == null) {
            appPreferences = new AppPreferences(this);
        }

        AppUtils.setRtlLayout(this);
        timedOut = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppState.inBackground = true;
        lastPauseTime = System.currentTimeMillis();
        // Preferences are reloaded on pause, so the next onResume compares against the current
        // idle settings.
        appPreferences.loadPreferences();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppState.inBackground = false;

        if (AppState.waitingDialogShown) {
            WaitingDialogHelper.dismissWaitingDialog(this);
        }

        AppUtils.noOp(this);

        // The stored limit is in seconds and becomes milliseconds here; for example, 300 gives
        // 300000.
        final long limit = appPreferences.getIdleTimeLimit() * 1000;
        long elapsedMillis = 0;
        // Example: a pause at 1000000 ms and a resume at 1400000 ms gives 400000, which is more
        // than a 300000 limit and triggers the warning.
        if (lastPauseTime != 0) {
            elapsedMillis =
                    System.currentTimeMillis() - lastPauseTime;
        }
        Logger.debug(TAG, "Application is idle for " + elapsedMillis + " miliseconds");

        // LoginActivity is exempt, so returning to the login screen never shows the time-up
        // dialog.
        if (appPreferences.isLimitedIdleTimeEnabled()
                && !(this instanceof LoginActivity)
                && elapsedMillis > limit) {
            showTimeUpDialog();
        } else {
            final SessionManager sessionManager = SessionManager.getInstance();

            // An expired session cascades: each resumed activity other than LoginActivity
            // finishes, until login is reached and clears the flag.
            if (sessionManager.isSessionExpired()) {
                final boolean isLoginActivity = (this instanceof LoginActivity);
                if (isLoginActivity) {
                    sessionManager.setSessionExpired(false);
                }

                // current activity is MainActivity
                if (this instanceof MainActivity) {
                    // restart application
                    AppUtils.restartApp(this, true);
                }

                // close every activity except LoginActivity
                if (!isLoginActivity) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        super.onWindowFocusChanged(focused);
        AppUtils.noOp(this);
    }

    /**
     * Lets subclasses that share onDismissed tell whether the time-up warning caused the
     * dismissal.
     */
    public boolean isTimedOut() {
        return timedOut;
    }
}
