/*
 * Checks the help screen's progress: opening a tutorial from the help list shows its pages in a
 * ViewPager inside a dialog. Closing that dialog raises the count of seen tutorials, fills the
 * five StarViews and adds the time spent. Progress is kept in the "help_pages_seen" preference,
 * one bit per tutorial, and is read back by freshly built activities. open keeps its
 * ActivityController in a field so tests can destroy or recreate that activity.
 */
package com.valdelix.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.khalilAbadBeheshti.mobilebank.R;
import com.valdelix.components.StarView;
import com.valdelix.fragment.BasicDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class HelpActivityTest extends InfoScreensTestBase {

    /**
     * Star views in display order, so expected strings list the first star first.
     */
    private static final int[] STARS = {R.id.star_view_1, R.id.star_view_2, R.id.star_view_3, R.id.star_view_4, R.id.star_view_5};

    /**
     * Joins the star values with spaces. Each star takes two tutorials at 50 apiece, so one
     * tutorial gives "50 0 0 0 0" and three give "100 50 0 0 0".
     */
    private static String stars(HelpActivity help) {
        StringBuilder sb = new StringBuilder();
        for (int id : STARS) sb.append(((StarView) help.findViewById(id)).getValue()).append(' ');
        return sb.toString().trim();
    }

    private static String label(HelpActivity help, int id) {
        return ((TextView) help.findViewById(id)).getText().toString();
    }

    /** Opens the card of the help list, then the card of the list shown in the dialog; returns the pager. */
    private static ViewPager tutorial(HelpActivity help, int card, int tutorial) {
        clickItem(help, R.id.recyclerView, card);
        View d = dialog(help, BasicDialogFragment.TAG);
        androidx.recyclerview.widget.RecyclerView list = d.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would throw here.
        list.findViewHolderForAdapterPosition(tutorial).itemView.performClick();
        idle();
        return d.findViewById(R.id.viewPager);
    }

    /**
     * The count and stars are checked only after this dismissal, which is when the tutorial is
     * recorded.
     */
    private static void closeDialog(HelpActivity help) {
        ((DialogFragment) help.getSupportFragmentManager().findFragmentByTag(BasicDialogFragment.TAG)).dismiss();
        idle();
    }

    /**
     * Set by open so a test can pause, destroy or recreate the same activity it opened.
     */
    private ActivityController<HelpActivity> controller;

    /** Signs in and opens the help from the drawer menu. */
    private HelpActivity open() {
        MainActivity main = signIn();
        clickMenu(main, R.string.nav_tutorial);
        controller = Robolectric.buildActivity(HelpActivity.class, waitForStarted(main, HelpActivity.class)).setup();
        idle();
        return controller.get();
    }

    /**
     * The first tutorial is held open for three seconds of looper time and shows as 00:00:03. The
     * second adds no looper time, so the clock stays. A new activity built after destroy reads
     * both the count and the time back.
     */
    @Test
    public void tutorialsRaiseTheProgressAndKeepTheTime() {
        HelpActivity help = open();
        assertEquals("0", label(help, R.id.lbl_tutorial_count));
        assertEquals("0 0 0 0 0", stars(help));

        ViewPager pager = tutorial(help, 0, 0);               // the home page notes
        assertEquals(5, pager.getAdapter().getCount());
        View page = pager.getChildAt(0);
        assertEquals(help.getString(R.string.help_home_page_1), ((TextView) page.findViewById(R.id.text)).getText().toString());
        assertNotNull(((ImageView) page.findViewById(R.id.image)).getDrawable());
        // Advances the main looper's clock by three seconds so the help timer has elapsed time to
        // record.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        closeDialog(help);
        assertEquals("1", label(help, R.id.lbl_tutorial_count));
        assertEquals("50 0 0 0 0", stars(help));
        assertEquals("00:00:03", label(help, R.id.lbl_help_time));

        pager = tutorial(help, 1, 1);                         // the transfer help: between branches
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(help.getString(R.string.help_inter_branch_transfer_page_1),
                ((TextView) pager.getChildAt(0).findViewById(R.id.text)).getText().toString());
        closeDialog(help);
        assertEquals("2", label(help, R.id.lbl_tutorial_count));
        assertEquals("100 0 0 0 0", stars(help));

        controller.pause().stop().destroy();                           // the time spent is kept
        HelpActivity again = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("00:00:03", label(again, R.id.lbl_help_time));
        assertEquals("2", label(again, R.id.lbl_tutorial_count));
    }

    @Test
    public void aHelpPageKeepsItsTextAndImageWhenRecreated() {
        tutorial(open(), 0, 0);                               // the home page notes, then a rotation
        controller.recreate();
        idle();
        DialogFragment d = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag(BasicDialogFragment.TAG);
        // After recreation, the page is reached through the restored dialog's container fragment
        // and its first child fragment. A non-null bitmap shows that the image itself was
        // restored, not only an empty drawable.
        View page = d.getChildFragmentManager().findFragmentById(R.id.fragment_container).getChildFragmentManager().getFragments().get(0).getView();
        assertEquals(controller.get().getString(R.string.help_home_page_1), ((TextView) page.findViewById(R.id.text)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) page.findViewById(R.id.image)).getDrawable()).getBitmap());
    }

    @Test
    public void progressFromTheVisitedFlags() {
        // Bits 1, 4 and 512 mark three tutorials; commit writes them synchronously before the
        // activity reads them, so it starts at 3 and "100 50 0 0 0".
        prefs().edit().putInt("help_pages_seen", 1 | 4 | 512).commit();
        HelpActivity help = open();
        assertEquals("3", label(help, R.id.lbl_tutorial_count));
        assertEquals("100 50 0 0 0", stars(help));
        tutorial(help, 0, 5);                                 // "about" marks two flags (48)
        closeDialog(help);
        assertEquals("5", label(help, R.id.lbl_tutorial_count));
        assertEquals("100 100 50 0 0", stars(help));

        prefs().edit().putInt("help_pages_seen", 1023).commit(); // all ten: five full stars
        // 1023 has all ten low bits set, read as ten tutorials; no second sign-in is needed to
        // build the activity.
        help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("10", label(help, R.id.lbl_tutorial_count));
        assertEquals("100 100 100 100 100", stars(help));
    }

    @Test
    public void releaseNotes() {
        HelpActivity help = open();
        // Position 3 of the help list opens the release notes dialog.
        clickItem(help, R.id.recyclerView, 3);
        String shown = texts(dialog(help, BasicDialogFragment.TAG));
        assertTrue(shown, shown.contains(help.getString(R.string.help_service_release_notes)));
        assertTrue(shown, shown.contains("نسخه 1.72"));
        assertTrue(shown, shown.contains("پرداخت سریع قسط"));
    }

    /**
     * The same preferences file the app reads, opened with mode 0, which is MODE_PRIVATE.
     */
    private static android.content.SharedPreferences prefs() {
        return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("com.khalilAbadBeheshti.mobilebank", 0);
    }
}
