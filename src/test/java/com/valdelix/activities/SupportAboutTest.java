/*
 * Tests for the support, about-the-fund and about-the-maker screens, reached both from the
 * signed-in bottom bar or menu and from the login screen. Values that depend on the time of day,
 * such as working and support status and the clock's hour range, are checked with patterns rather
 * than exact text. The test zone is set to Tehran for this, and restoreZone puts the JVM default
 * back after each test. The helpers read a view's text, drain any queued activity before a click
 * and return the activity that click starts, and read private int fields by reflection.
 */
package com.valdelix.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.khalilAbadBeheshti.mobilebank.R;
import com.valdelix.components.AnalogClock;
import com.valdelix.components.StarView;
import com.valdelix.utilities.AppState;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.TimeZone;

import bank.Bank;

public class SupportAboutTest extends InfoScreensTestBase {

    /**
     * The default zone is captured when the test object is created, so it can be put back after a
     * test changes it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent clicked(android.app.Activity a, int id) {
        while (shadowOf(a).getNextStartedActivity() != null) ; // the new-features page of a first run
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static int field(Object o, String name) throws Exception {
        // getDeclaredField only looks in the object's own class, so the field must be declared
        // there and not inherited. This helper hides the inherited generic field helper and
        // returns an int.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(o);
    }

    @Test
    public void supportFromTheBottomBar() throws Exception {
        // Working and support hours are judged in the Tehran zone. This makes the open/closed and
        // active/inactive words depend only on the time of day.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
        MainActivity main = signIn();
        main.findViewById(R.id.btnSupport).performClick();
        SupportActivity s = Robolectric.buildActivity(SupportActivity.class, waitForStarted(main, SupportActivity.class)).setup().get();
        assertEquals("تلفن: 05155321234", text(s, R.id.lbl_tel));
        // The closing time is 11:30 or 13:30, and whether the office counts as open depends on
        // when the test runs, so a regex accepts either.
        assertTrue(text(s, R.id.lbl_work_time).matches("ساعات کاری: 07:30 الی 1[13]:30 \\((باز|بسته) است\\)"));
        assertTrue(text(s, R.id.lbl_support_time).matches("ساعات پشتیبانی: 08:00 الی 20:00 \\((فعال|غیرفعال)\\)"));
        assertEquals("صندوق قرض‌الحسنه بهشتی خلیل‌آباد\n35.2553, 58.2892", text(s, R.id.lbl_location));
        AnalogClock clock = s.findViewById(R.id.analog_clock);
        // The clock highlights from hour 7, which matches the 07:30 opening.
        assertEquals(7, field(clock, "activeRangeStart"));
        assertTrue(field(clock, "activeRangeEnd") % 2 == 1);  // 13, or 11 on Thursdays

        // Each contact label starts the matching system intent: dial, a mailto send and a web
        // view.
        Intent dial = clicked(s, R.id.lbl_tel);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:05155321234", dial.getDataString());
        Intent mail = clicked(s, R.id.lbl_email);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:info@beheshti-fund.ir", mail.getDataString());
        Intent web = clicked(s, R.id.lbl_website);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://127.0.0.1:18080/", web.getDataString());
    }

    @Test
    public void supportFromTheLoginScreen() {
        AppState.branchInfo = null;
        // Clearing branchInfo and stopping the server leaves the login screen without the support
        // details.
        Bank.stop();                                          // branch info can't load yet
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        // Until branch info loads, the support button starts nothing and shows a toast asking the
        // user to wait.
        assertNull(clicked(login, R.id.btnSupport));
        assertEquals(login.getString(R.string.waiting_branch_info), toast());

        // Once the server is back, a new login screen loads branch info and support opens
        // normally.
        Bank.start();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        Intent support = clicked(login, R.id.btnSupport);
        assertEquals(SupportActivity.class.getName(), support.getComponent().getClassName());
        SupportActivity s = Robolectric.buildActivity(SupportActivity.class, support).setup().get();
        assertEquals("تلفن: 05155321234", text(s, R.id.lbl_tel));
        s.findViewById(R.id.action_back).performClick();      // no session: back to the login screen
        assertTrue(s.isFinishing());
    }

    @Test
    public void aboutTheFund() {
        MainActivity main = signIn();
        main.findViewById(R.id.btnSandugh).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, waitForStarted(main, AboutActivity.class)).setup().get();
        assertEquals("صندوق قرض‌الحسنه بهشتی خلیل‌آباد", text(about, R.id.lbl_title));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        // The about-the-fund screen opens from the login screen as well, and Back finishes it.
        Intent fromLogin = clicked(login, R.id.btnAbout);
        about = Robolectric.buildActivity(AboutActivity.class, fromLogin).setup().get();
        assertEquals("صندوق قرض‌الحسنه بهشتی خلیل‌آباد", text(about, R.id.lbl_title));
        about.findViewById(R.id.action_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void aboutTheMakerAndRating() {
        MainActivity main = signIn();
        clickMenu(main, R.string.nav_about_valdelix);
        AboutValdelixActivity about = Robolectric.buildActivity(AboutValdelixActivity.class,
                waitForStarted(main, AboutValdelixActivity.class)).setup().get();
        assertEquals("نسخه 1.72.4000813.3", text(about, R.id.lbl_version));
        about.findViewById(R.id.btn_rate).performClick();
        // Rating before any star is chosen only shows a toast asking for a score.
        assertEquals("لطفا امتیاز خود را انتخاب کنید", toast());

        int[] stars = {R.id.star_view_1, R.id.star_view_2, R.id.star_view_3, R.id.star_view_4, R.id.star_view_5};
        // Tapping the fourth star fills the first four to 100 and leaves the fifth at 0.
        about.findViewById(stars[3]).performClick();
        for (int i = 0; i < 5; i++)
            assertEquals(i < 4 ? 100 : 0, ((StarView) about.findViewById(stars[i])).getValue());
        about.findViewById(R.id.btn_rate).performClick();
        idle();
        assertEquals("از ثبت نظر شما سپاسگزاریم", toast());

        Bank.stop();                                          // no answer from the server
        about.findViewById(R.id.btn_rate).performClick();
        idle();
        // With the server stopped, sending the same rating shows a save error instead of thanks.
        assertEquals("خطا در ثبت امتیاز", toast());
    }
}
