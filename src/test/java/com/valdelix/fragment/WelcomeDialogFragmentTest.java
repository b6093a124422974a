/*
 * Checks the welcome dialog that opens over the main screen after sign-in. It should show the last
 * login and the last transaction as pages, drop the login page when the user has no earlier login,
 * and stay hidden when the setting is off. Each test signs in and then reads the dialog's pager
 * adapter count and the joined texts of its views, using inherited helpers.
 */
package com.valdelix.fragment;

import static com.valdelix.utilities.AppUtils.formatRial;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.khalilAbadBeheshti.mobilebank.R;
import com.valdelix.MainScreenTestBase;
import com.valdelix.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.core.AppPreferences;
import bank.Bank;

/** The welcome dialog over the main screen after login. */
public class WelcomeDialogFragmentTest extends MainScreenTestBase {

    @Test
    public void showsLastLoginAndLastTransactionAsPages() {
        MainActivity main = signIn();
        WelcomeDialogFragment welcome = fragment(main, WelcomeDialogFragment.class);
        assertEquals(2, ((ViewPager) view(welcome, R.id.viewPager)).getAdapter().getCount());
        String pages = texts(welcome.getView());
        // Pages run in order: "last login" first (a number of days ago plus a clock time), then
        // "last transaction" with its kind, amount and time. formatRial builds the amount text, so
        // the expected grouping follows the app's own formatter.
        assertTrue(pages, pages.startsWith("آخرین ورود\n") && pages.contains(" روز پیش\nساعت 19:42:00 ")
                && pages.contains("آخرین تراکنش\nبرداشت نقدی " + formatRial(120000, false) + " تومان\nساعت 13:45:00 "));
        view(welcome, R.id.btnDismiss).performClick();
        // idle() lets queued work run, so the dismissal has taken effect before isAdded is read.
        idle();
        assertFalse(welcome.isAdded());
    }

    @Test
    public void withoutAPreviousLoginOnlyTheLastTransactionShows() {
        signIn();
        Bank.reset(); // the server knows the seeded login only: this user has no previous one
        // A new activity is built after the reset so the dialog asks the server again.
        // GetUserLastLogin answers with a null DTO when the user has fewer than two logins.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        WelcomeDialogFragment welcome = fragment(main, WelcomeDialogFragment.class);
        assertEquals(1, ((ViewPager) view(welcome, R.id.viewPager)).getAdapter().getCount());
        assertTrue(texts(welcome.getView()).startsWith("آخرین تراکنش\n"));
    }

    @Test
    public void notShownWhenTurnedOffInSettings() {
        AppPreferences settings = new AppPreferences(RuntimeEnvironment.getApplication());
        // The setting is saved before signIn so the main screen reads it as it opens; a null
        // fragment means the dialog was never added.
        settings.setShowWelcomeDialog(false);
        settings.savePreferences();
        assertNull(fragment(signIn(), WelcomeDialogFragment.class));
    }
}
