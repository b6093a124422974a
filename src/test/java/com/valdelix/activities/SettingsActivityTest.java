/*
 * Tests for the settings screen and the dialogs its cards open, run against the bank test server.
 * open() signs in, opens settings from the bottom bar and taps a card: position 0 is general
 * settings, 1 is the password, 2 is the user name and 3 is the update. The tests then check the
 * effects outside settings, such as which logins the server accepts, what is saved in shared
 * preferences, when the idle login dialog appears and which download is queued. The controller and
 * settings fields hold the current screen so that a test can pause and resume it or reach its
 * fragments.
 */
package com.valdelix.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.khalilAbadBeheshti.mobilebank.R;
import com.valdelix.fragment.BasicDialogFragment;
import com.valdelix.fragment.WelcomeDialogFragment;
import com.valdelix.utilities.AppState;
import com.valdelix.utilities.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;


import app.core.AppPreferences;
import app.core.NavigationDrawerController;
import bank.Bank;

public class SettingsActivityTest extends InfoScreensTestBase {

    private SettingsActivity settings;
    private ActivityController<SettingsActivity> controller;

    /**
     * Gives access to the Robolectric shadow of the fingerprint service, so a test can report
     * enrolled fingers and make authentication succeed.
     */
    private static ShadowFingerprintManager finger(FingerprintManager fm) {
        return Shadow.extract(fm);
    }

    /** Signs in, opens the settings from the bottom bar and the card at the position. */
    private View open(int card) {
        MainActivity main = signIn();
        main.findViewById(R.id.btnSettings).performClick();
        // The settings activity is built from the intent that the main screen actually started, so
        // it gets the same extras as a real launch.
        controller = Robolectric.buildActivity(SettingsActivity.class, waitForStarted(main, SettingsActivity.class)).setup();
        settings = controller.get();
        idle();
        clickItem(settings, R.id.recycler_view, card);
        // Every card opens its dialog under the same SettingsActivity.TAG, and the view of that
        // dialog is returned.
        return dialog(settings, SettingsActivity.TAG);
    }

    private void closeDialog() {
        ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(SettingsActivity.TAG)).dismiss();
        idle();
    }

    /** As if the app sat paused for the seconds given. */
    private static void idledFor(int seconds) throws Exception {
        // lastPauseTime is a static field on BaseActivity, which is why setLong takes null as the
        // target. Moving it back by the given seconds makes the next resume look like the app was
        // away that long.
        java.lang.reflect.Field f = BaseActivity.class.getDeclaredField("lastPauseTime");
        f.setAccessible(true);
        f.setLong(null, System.currentTimeMillis() - seconds * 1000L);
    }

    private static String changePassword(View v, String current, String next, String confirm) {
        ((EditText) v.findViewById(R.id.txt_current_pass)).setText(current);
        ((EditText) v.findViewById(R.id.txt_new_pass)).setText(next);
        ((EditText) v.findViewById(R.id.txt_confirm_pass)).setText(confirm);
        v.findViewById(R.id.btn_confirm).performClick();
        idle();
        // Each attempt is judged by the toast it leaves, whether an error or the success message.
        return toast();
    }

    /** Types the login on a new login screen. */
    private static LoginActivity login(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        ((EditText) login.findViewById(R.id.txtUserName)).setText(user);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        // The login button handler is called directly with a null view, just as the button would
        // call it.
        login.btnLogin_Click(null);
        idle();
        return login;
    }

    @Test
    public void changePasswordAndTheNextLoginNeedsTheNewOne() {
        View v = open(1);
        assertEquals("رمز عبور با موفقیت تغییر کرد", changePassword(v, PASSWORD, "NewPass99", "NewPass99"));
        assertNull(settings.getSupportFragmentManager().findFragmentByTag(SettingsActivity.TAG));
        // The saved fingerprint-login password is updated along with the account password, so
        // fingerprint login keeps working after the change.
        assertEquals("NewPass99", new AppPreferences(settings).getFingerLoginPassword()); // the finger login follows

        login(USER, PASSWORD);
        assertEquals("نام کاربری یا رمز عبور اشتباه است", toast());
        // Logging in with the new password asks for a one-time code again. The code that the test
        // server last sent is typed in, and then the main screen must start.
        LoginActivity login = login(USER, "NewPass99");      // a new password: the device is verified again
        View otp = dialog(login, BasicDialogFragment.TAG);
        otp.findViewById(R.id.btnSendOtp).performClick();
        idle();
        ((EditText) otp.findViewById(R.id.txtOTP)).setText(Bank.lastOtp());
        otp.findViewById(R.id.btnConfirm).performClick();
        waitForStarted(login, MainActivity.class);
    }

    @Test
    public void passwordPairChecks() {
        View v = open(1);
        // The checks run in a fixed order and only the first failure is shown: empty current,
        // wrong current, empty new, fewer than 4 characters ("abc" has 3), then a confirmation
        // that does not match.
        assertEquals("کلمه عبور فعلی نمی تواند خالی باشد", changePassword(v, "", "NewPass99", "NewPass99"));
        assertEquals("کلمه عبور فعلی وارد شده صحیح نیست", changePassword(v, "Pass12345", "NewPass99", "NewPass99"));
        assertEquals("کلمه عبور جدید نمی تواند خالی باشد", changePassword(v, PASSWORD, "", ""));
        assertEquals("کلمه عبور جدید باید حداقل 4 حرف داشته باشد", changePassword(v, PASSWORD, "abc", "abc"));
        assertEquals("کلمه عبور وارد شده با کلمه عبور جدید مطابقت ندارد", changePassword(v, PASSWORD, "NewPass99", "NewPass98"));
        // The old password still logs in without a one-time code dialog, which shows the device
        // stayed verified and the password did not change.
        assertNull(dialog(login(USER, PASSWORD), BasicDialogFragment.TAG)); // nothing was changed
    }

    @Test
    public void changeUserName() {
        View v = open(2);
        EditText name = v.findViewById(R.id.txt_user_name);
        assertEquals(USER, name.getText().toString());
        name.setText("Ali Rezaei");
        v.findViewById(R.id.btn_confirm).performClick();
        idle();
        // "Ali Rezaei" is refused with the toast about characters that are not allowed, while
        // "ali_r2" is accepted.
        assertEquals("نام کاربری حاوی حروف غیر مجاز است", toast());
        name.setText("ali_r2");
        v.findViewById(R.id.btn_confirm).performClick();
        idle();
        assertEquals("نام کاربری با موفقیت تغییر کرد", toast());
        // The verified-user entry is stored as the name, a comma, and the name encrypted with the
        // password. It is rewritten under the new name, so the device does not have to be verified
        // again.
        assertEquals("ali_r2," + AppUtils.encrypt("ali_r2", PASSWORD), settings.getSharedPreferences(
                "com.khalilAbadBeheshti.mobilebank", 0).getString("verified_user", "")); // the device stays verified
        clickItem(settings, R.id.recycler_view, 1);          // the same session changes the password
        assertEquals("رمز عبور با موفقیت تغییر کرد",
                changePassword(dialog(settings, SettingsActivity.TAG), PASSWORD, "NewPass99", "NewPass99"));

        LoginActivity login = login("ali_r2", "NewPass99");
        // The new name and password pair is accepted: the one-time code dialog appears instead of
        // an error. The old pair is rejected.
        assertNotNull(dialog(login, BasicDialogFragment.TAG)); // the server knows the new name and password
        login(USER, PASSWORD);
        assertEquals("نام کاربری یا رمز عبور اشتباه است", toast());
    }

    @Test
    public void generalSettingsAreKeptAndTakeEffect() throws Exception {
        View v = open(0);
        SwitchCompat welcome = v.findViewById(R.id.switch_show_welcome);
        SwitchCompat idleLimit = v.findViewById(R.id.switch_limited_idle_time);
        assertTrue(welcome.isChecked());
        assertTrue(idleLimit.isChecked());
        welcome.setChecked(false);
        ((SeekBar) v.findViewById(R.id.seekBar_limitedTime)).setProgress(2);
        assertEquals("2دقیقه", ((TextView) v.findViewById(R.id.lbl_limited_time)).getText().toString());
        closeDialog();

        controller.pause().stop();                           // leaving the screen keeps the settings
        // Being away 90 seconds is under the 120-second limit, so the resume shows no login
        // dialog.
        idledFor(90);
        controller.start().resume();
        idle();
        assertNull(settings.getSupportFragmentManager().findFragmentByTag(BasicDialogFragment.TAG));
        controller.pause().stop();
        // Being away 150 seconds is over the limit, so the resume shows the BasicDialogFragment
        // login dialog.
        idledFor(150);
        controller.start().resume();
        idle();
        assertNotNull(settings.getSupportFragmentManager().findFragmentByTag(BasicDialogFragment.TAG)); // time is up

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // With the welcome switch turned off, a fresh main screen no longer shows the welcome
        // dialog.
        assertNull(main.getSupportFragmentManager().findFragmentByTag(WelcomeDialogFragment.TAG));
    }

    @Test
    public void fingerprintNeedsAFingerBeforeItTurnsOn() {
        FingerprintManager fm = RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class);
        // Fingerprint hardware is reported and one finger is enrolled, so the switch can take
        // effect.
        finger(fm).setIsHardwareDetected(true);
        finger(fm).setDefaultFingerprints(1);
        View v = open(0);
        SwitchCompat finger = v.findViewById(R.id.switch_finger_print);
        finger.setChecked(true);
        idle();
        // Turning the switch on opens a fingerprint dialog. Cancelling it turns the switch back
        // off.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        idle();
        assertFalse(finger.isChecked());                      // no finger, no change
        finger.setChecked(true);
        idle();
        finger(fm).authenticationSucceeds();
        idle();
        assertTrue(finger.isChecked());
        closeDialog();
        // The password kept for fingerprint login must not hold the plain password.
        String saved = settings.getSharedPreferences("com.khalilAbadBeheshti.mobilebank", 0).getString("settings_finger_login_password", "");
        assertFalse(saved, saved.contains(PASSWORD));         // kept encrypted, not in plain text

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        View button = login.findViewById(R.id.btn_finger);
        // The login screen only offers the finger button once fingerprint login is turned on. A
        // successful scan then signs in without typing.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        idle();
        finger(fm).authenticationSucceeds();
        waitForStarted(login, MainActivity.class);
    }

    @Test
    public void updateCardDownloadsANewerVersion() {
        MainActivity main = signIn();
        // A settings screen built before any version change shows no update available, and the
        // update card at position 3 is disabled.
        SettingsActivity same = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        assertEquals("موجود نیست", ((TextView) same.findViewById(R.id.lbl_update)).getText().toString());
        assertFalse(((androidx.recyclerview.widget.RecyclerView) same.findViewById(R.id.recycler_view))
                .findViewHolderForAdapterPosition(3).itemView.isEnabled());

        // Setting the server's current version above the installed 1.72.4000813.3 makes the update
        // show as available.
        AppState.branchInfo.setCurrentVersion("1.73.4000900.1");
        NavigationDrawerController.setSelectedId(R.id.btnAccount);
        main.findViewById(R.id.btnSettings).performClick();
        settings = Robolectric.buildActivity(SettingsActivity.class, waitForStarted(main, SettingsActivity.class)).setup().get();
        idle();
        assertEquals("1.72.4000813.3", ((TextView) settings.findViewById(R.id.lbl_current_version)).getText().toString());
        assertEquals("موجود است", ((TextView) settings.findViewById(R.id.lbl_update)).getText().toString());
        clickItem(settings, R.id.recycler_view, 3);
        DownloadManager dm = (DownloadManager) settings.getSystemService(Context.DOWNLOAD_SERVICE);
        // The first tap queues a DownloadManager request for the update URL the test server gives.
        // Request 0 is that first download.
        assertEquals("http://127.0.0.1:18080/Download", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        AppState.branchInfo.setUpdateUrl("https://127.0.0.1:18080/Download"); // kept on https
        clickItem(settings, R.id.recycler_view, 3);
        // After the update URL is set to https, the second request, at index 1, keeps the scheme
        // exactly as given.
        assertEquals("https://127.0.0.1:18080/Download", shadowOf(shadowOf(dm).getRequest(1)).getUri().toString());
    }
}
