/*
 * Exercises LoginActivity and the screens it leads to: field checks and error toasts, a wrong
 * password, a failed server, and remembering the user name. It also covers fingerprint sign-in,
 * the update and release-notes dialogs, the first-run features pager and the password recovery
 * form. Most tests call seenBefore first; the one that skips it gets the first-run features
 * screen. Later activities are built from the intents the previous one started. A refused field is
 * recognised by its GradientDrawable background.
 */
package com.valdelix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.drawable.GradientDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.khalilAbadBeheshti.mobilebank.R;
import com.valdelix.SignInTestBase;
import com.valdelix.fragment.BasicDialogFragment;
import com.valdelix.models.PermissionManager;
import com.valdelix.utilities.AppState;
import com.valdelix.utilities.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import bank.Bank;
import java.io.File;

public class LoginActivityTest extends SignInTestBase {

    /**
     * Builds and resumes a new login screen and runs pending work, so start-up dialogs and started
     * intents are in place on return.
     */
    private LoginActivity start() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        return a;
    }

    private static void login(LoginActivity a, String user, String password) {
        ((EditText) a.findViewById(R.id.txtUserName)).setText(user);
        ((EditText) a.findViewById(R.id.txtPassword)).setText(password);
        // Finds the sign-in button by its visible text rather than by id.
        byText(a.findViewById(android.R.id.content), a.getString(R.string.login_action_sign_in)).performClick();
        idle();
    }

    private static BasicDialogFragment dialog(LoginActivity a) {
        return (BasicDialogFragment) a.getSupportFragmentManager().findFragmentByTag(BasicDialogFragment.TAG);
    }

    /**
     * True when the field's background was replaced with a GradientDrawable, the mark for a
     * refused field.
     */
    private static boolean shaken(LoginActivity a, int id) {
        return a.findViewById(id).getBackground() instanceof GradientDrawable;
    }

    @Test
    public void opensWithItsForm() {
        seenBefore(false);
        LoginActivity a = start();
        String screen = texts(a.getWindow().getDecorView());
        assertTrue(screen, screen.contains("[نام کاربری]") && screen.contains("[کلمه عبور]") && screen.contains("1.72.4000813.3"));
        assertNull(dialog(a));
    }

    @Test
    public void emptyFieldsAndWrongPassword() {
        seenBefore(false);
        LoginActivity a = start();
        // The user name is checked first; with it filled in, a password of one space still gives
        // the empty-password error.
        login(a, "", "");
        assertEquals(a.getString(R.string.error_null_user_name), toast());
        assertTrue(shaken(a, R.id.txtUserName));
        login(a, USER, " ");
        assertEquals(a.getString(R.string.error_null_password), toast());
        assertTrue(shaken(a, R.id.txtPassword));
        // Clears both marks so that the next check proves the wrong password marks both fields
        // again.
        a.findViewById(R.id.txtUserName).setBackground(null);
        a.findViewById(R.id.txtPassword).setBackground(null);
        login(a, USER, "Pass12345");
        // The server's refusal arrives later, so the toast is polled.
        waitFor(() -> "نام کاربری یا رمز عبور اشتباه است".equals(toast()));
        assertTrue(shaken(a, R.id.txtUserName) && shaken(a, R.id.txtPassword));
        assertNull(dialog(a));
    }

    @Test
    public void verifiedDeviceLogsInDirectlyAndLoadsTheClient() {
        // signIn loads the client, its two contacts and its permissions into AppState and
        // PermissionManager.
        signIn();
        assertEquals(1001, AppState.getClient().getClientId());
        assertEquals(2, AppState.contacts.size());
        assertTrue(PermissionManager.getInstance().hasPermission("ShetabServices"));
    }

    @Test
    public void unreachableServerGivesTheGenericError() {
        seenBefore(true);
        LoginActivity a = start();
        // Stopping the Bank server before the click makes the request fail.
        Bank.stop();
        login(a, USER, PASSWORD);
        waitFor(() -> "خطای نامشخص در ارسال درخواست".equals(toast()));
    }

    @Test
    public void remembersTheUserName() {
        seenBefore(true);
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity a = c.get();
        ((EditText) a.findViewById(R.id.txtUserName)).setText(USER);
        // Ticking remember before signing in makes a later login screen open with the user name
        // filled in.
        a.findViewById(R.id.chk_remember).performClick();
        login(a, USER, PASSWORD);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, waitForStarted(a, MainActivity.class)).setup();
        c.pause().stop();
        main.pause().stop();
        assertEquals(USER, ((EditText) start().findViewById(R.id.txtUserName)).getText().toString());
    }

    @Test
    public void fingerprintFillsTheSavedCredentials() {
        seenBefore(true);
        // The saved password is encrypted with AppUtils.encrypt, keyed by the user name, in the
        // form the login screen reads back.
        prefs().edit().putBoolean("settings_finger_login_enabled", true).putString("settings_finger_login_user", USER)
                .putString("settings_finger_login_password", AppUtils.encrypt(USER, PASSWORD)).commit();
        ShadowFingerprintManager fm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        // Reporting fingerprint hardware makes the fingerprint button visible.
        fm.setIsHardwareDetected(true);
        LoginActivity a = start();
        View finger = a.findViewById(R.id.btn_finger);
        assertEquals(View.VISIBLE, finger.getVisibility());
        finger.performClick();
        // A successful scan signs in with the saved credentials and starts MainActivity.
        fm.authenticationSucceeds();
        waitForStarted(a, MainActivity.class);
    }

    @Test
    public void newerVersionOffersTheUpdate() {
        seenBefore(true);
        LoginActivity a = start();
        assertNotNull(AppState.branchInfo);
        assertNull(dialog(a));
        // Raising the server's current version above the app's own makes sign-in show the update
        // dialog.
        AppState.branchInfo.setCurrentVersion("1.73.4000901.1");
        login(a, USER, PASSWORD);
        String text = texts(dialog(a).getView());
        assertTrue(text, text.contains("1.72.4000813.3") && text.contains("1.73.4000901.1") && text.contains("اینجا"));
        dialog(a).getView().findViewById(R.id.image_button).performClick();
        idle();
        // the stand-in's placeholder is not this app signed with its key: no install is offered
        assertEquals("دانلود فایل با مشکل مواجه شد.", toast());
        // No ACTION_VIEW install intent follows the failed download.
        assertNull(install());
        // a package of this app signed with its key is offered from the app's own folder, by the install button too
        File apk = new File(a.getExternalFilesDir(null), "download/sampleBank-1.73.4000901.1.apk");
        // Gives the installed app and the archive at that path the same signature, so the archive
        // counts as this app signed with its key.
        Signature[] key = {new Signature("0a0b0c")};
        shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).signatures = key;
        PackageInfo update = new PackageInfo();
        update.packageName = a.getPackageName();
        update.signatures = key;
        shadowOf(a.getPackageManager()).setPackageArchiveInfo(apk.getPath(), update);
        // Calls the warning button handler directly to download again, now that a matching archive
        // is expected.
        a.onWarningButtonClick();
        idle();
        assertTrue(apk.length() > 0);
        Intent offered = install();
        assertTrue(offered.getData().toString(), offered.getData().getPath().endsWith("download/sampleBank-1.73.4000901.1.apk"));
        a.findViewById(R.id.btnInstall).performClick();
        assertEquals(offered.getData(), install().getData());
    }

    /**
     * Drains the application's started intents and returns the first ACTION_VIEW one, discarding
     * the rest, so a later call sees only intents started afterwards.
     */
    private static Intent install() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (Intent.ACTION_VIEW.equals(i.getAction())) return i;
        return null;
    }

    @Test
    public void releaseNotesShowOnceAfterAnUpdate() {
        seenBefore(true);
        // A stored version older than the app's shows the release notes once; the next start shows
        // no dialog.
        prefs().edit().putString("device_last_version", "1.71.4000700.1").commit();
        LoginActivity a = start();
        waitFor(() -> dialog(a) != null && dialog(a).getView() != null);
        String text = texts(dialog(a).getView());
        assertTrue(text, text.contains("تازه های نسخه 1.72.4000813.3") && text.contains("پرداخت سریع قسط"));
        assertNull(dialog(start()));
    }

    @Test
    public void newFeaturesShowOnTheFirstRunOnly() {
        LoginActivity a = start();
        Intent i = waitForStarted(a, NewFeaturesActivity.class);
        NewFeaturesActivity f = Robolectric.buildActivity(NewFeaturesActivity.class, i).setup().get();
        ViewPager pager = f.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        // Each of the five pages must carry a non-zero gif_id argument.
        for (int p = 0; p < 5; p++)
            assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(p).getArguments().getInt("gif_id") != 0);
        assertTrue(texts(pager).contains(f.getString(R.string.frag_1_main_title)));
        pager.setCurrentItem(4);
        idle();
        assertTrue(texts(pager).contains(f.getString(R.string.frag_5_main_title)));
        assertEquals(View.VISIBLE, f.findViewById(R.id.pager_indicator).getVisibility());
        f.findViewById(R.id.btnDismiss).performClick();
        assertTrue(f.isFinishing());
        // After dismissing, a fresh login screen must not start the features screen again.
        LoginActivity again = start();
        for (Intent n; (n = shadowOf(again).getNextStartedActivity()) != null; )
            assertFalse(String.valueOf(n.getComponent()).contains("NewFeatures"));
    }

    @Test
    public void recoveryChecksItsForm() {
        seenBefore(false);
        LoginActivity a = start();
        byText(a.findViewById(android.R.id.content), "فراموشی کلمه عبور").performClick();
        RecoveryPasswordActivity r = Robolectric.buildActivity(RecoveryPasswordActivity.class,
                waitForStarted(a, RecoveryPasswordActivity.class)).setup().get();
        View ok = byText(r.findViewById(android.R.id.content), "ادامه");
        // The national code is checked before the mobile number: the first press reports only the
        // code and leaves the mobile box unmarked.
        ok.performClick();
        assertEquals(r.getString(R.string.error_null_national_code), toast());
        assertFalse(r.findViewById(R.id.txtMobileNo).getBackground() instanceof GradientDrawable);
        ((EditText) r.findViewById(R.id.txtNationalcode)).setText("0941234567");
        ok.performClick();
        assertEquals(r.getString(R.string.error_null_mobile_no), toast());
        assertTrue(r.findViewById(R.id.txtMobileNo).getBackground() instanceof GradientDrawable);
    }
}
