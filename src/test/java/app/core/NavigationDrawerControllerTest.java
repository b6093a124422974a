/*
 * Tests the main screen's drawer menu and its bar of screen buttons. tapEntry opens the drawer
 * with the action_back button, lets it slide, clicks the icon of the row whose title matches, and
 * then requires the drawer to be closed. dialogTexts reads the dialog an entry opened and closes
 * it again. The tests walk each entry to its dialog or started activity, clear the permissions to
 * check the toasts and the shortened menu of a rebuilt MainActivity, and follow which bar button
 * is marked as screens open and the loans button leads back.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.khalilAbadBeheshti.mobilebank.R;
import com.valdelix.MainScreenTestBase;
import com.valdelix.activities.AboutActivity;
import com.valdelix.activities.AboutValdelixActivity;
import com.valdelix.activities.ContactsActivity;
import com.valdelix.activities.HelpActivity;
import com.valdelix.activities.LoginActivity;
import com.valdelix.activities.MainActivity;
import com.valdelix.activities.SettingsActivity;
import com.valdelix.activities.SupportActivity;
import com.valdelix.activities.TransferActivity;
import com.valdelix.fragment.BasicDialogFragment;
import com.valdelix.fragment.LoanServiceDialogFragment;
import com.valdelix.fragment.LostCardFragment;
import com.valdelix.fragment.ShetabServicesFragment;
import com.valdelix.models.PermissionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The drawer: its menu entries (by permission) and its bar of screen buttons. */
public class NavigationDrawerControllerTest extends MainScreenTestBase {

    /** Taps the menu entry of that title, the way the user does: opens the drawer, taps the icon. */
    private static void tapEntry(Activity a, String title) {
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        // The drawer is opened by a button rather than a swipe; settle runs the slide frames so
        // the rows are read with the drawer fully open.
        a.findViewById(R.id.action_back).performClick();
        settle(drawer);
        ViewGroup menu = a.findViewById(R.id.bottom_recycler);
        // Every row whose title matches is clicked on its btn_icon, not on the row itself.
        for (int i = 0; i < menu.getChildCount(); i++)
            if (((TextView) menu.getChildAt(i).findViewById(R.id.txt_title)).getText().toString().equals(title))
                menu.getChildAt(i).findViewById(R.id.btn_icon).performClick();
        settle(drawer);
        // A tapped entry must close the drawer before its screen or dialog takes over.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    /** The dialog the entry opened: its texts, then closed by its back button. */
    private static String dialogTexts(MainActivity main, String tag, Class<?> content) {
        // Some entries host their content as a child fragment under the same tag inside the
        // dialog, and others are the dialog itself, so either match is accepted.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(content.isInstance(dialog.getChildFragmentManager().findFragmentByTag(tag)) || content.isInstance(dialog));
        // Texts come from the dialog window's decor view, since the dialog is not part of the
        // activity's view tree.
        String texts = texts(dialog.getDialog().getWindow().getDecorView());
        // Closed here so the next tapEntry starts from the main screen.
        dialog.getDialog().findViewById(R.id.btnBack).performClick();
        idle();
        return texts;
    }

    @Test
    public void menuEntriesOpenTheirScreensAndDialogs() {
        MainActivity main = signIn();
        // All seven entries show for the seeded user, in this order, one title per line as texts
        // collects them.
        assertEquals("انتقال وجه\nعملیات شتابی\nپرداخت قسط\nکارت مفقودی\nآموزش\nدرباره والدیکس\nخروج\n",
                texts(main.findViewById(R.id.bottom_recycler)));

        tapEntry(main, "عملیات شتابی");
        assertTrue(dialogTexts(main, BasicDialogFragment.TAG, ShetabServicesFragment.class).startsWith("عملیات شتابی\n"));
        tapEntry(main, "کارت مفقودی");
        String lostCard = dialogTexts(main, BasicDialogFragment.TAG, LostCardFragment.class);
        assertTrue(lostCard, lostCard.startsWith("کارت مفقودی\n") && lostCard.contains("مسدود"));
        tapEntry(main, "پرداخت قسط");
        // The loan entry has its own dialog class and tag; only its presence and its back button
        // are exercised.
        dialogTexts(main, LoanServiceDialogFragment.TAG, LoanServiceDialogFragment.class);

        String[] titles = {"انتقال وجه", "آموزش", "درباره والدیکس", "خروج"};
        Class<?>[] screens = {TransferActivity.class, HelpActivity.class, AboutValdelixActivity.class, LoginActivity.class};
        // These four entries start activities instead of dialogs; getNextStartedActivity removes
        // the intent it returns, so each check sees the intent from its own tap.
        for (int i = 0; i < titles.length; i++) {
            tapEntry(main, titles[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void withoutPermissionEntriesToastAndAreLeftOut() {
        MainActivity main = signIn();
        // The menu already drawn keeps the gated entries, so each one can still be tapped, and a
        // tap only shows the no-permission toast.
        PermissionManager.getInstance().createTasks(); // no permission loaded any more
        for (String title : new String[]{"عملیات شتابی", "پرداخت قسط", "کارت مفقودی"}) {
            // Reset so the assertion reads this tap's toast, not one left from the previous entry.
            ShadowToast.reset();
            tapEntry(main, title);
            assertEquals(main.getString(R.string.error_no_permission), ShadowToast.getTextOfLatestToast());
        }
        // Neither dialog tag was added, so no dialog opened behind the toasts.
        assertNull(main.getSupportFragmentManager().findFragmentByTag(BasicDialogFragment.TAG));
        assertNull(main.getSupportFragmentManager().findFragmentByTag(LoanServiceDialogFragment.TAG));

        // A MainActivity built afresh from the same intent draws its menu from the emptied
        // permissions and leaves out the three gated entries.
        MainActivity next = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        assertEquals("انتقال وجه\nآموزش\nدرباره والدیکس\nخروج\n", texts(next.findViewById(R.id.bottom_recycler)));
    }

    private static void assertMarked(Activity a, int button, boolean marked) {
        // The drawable resource the background was created from shows which shape the button got;
        // shape_circle_selected marks the current button.
        int shape = shadowOf(a.findViewById(button).getBackground()).getCreatedFromResId();
        assertEquals(marked ? R.drawable.shape_circle_selected : R.drawable.shape_circle, shape);
    }

    @Test
    public void barOpensScreensMarksTheSelectedButtonAndReturnsToTheTab() {
        // A second MainActivity is built from the signed-in intent so the test holds its
        // controller, which it uses later to pause, stop and restart it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, signIn().getIntent()).setup();
        MainActivity main = controller.get();
        ViewPager pager = main.findViewById(R.id.main_list_viewPager);
        assertMarked(main, R.id.btnAccount, true);
        main.findViewById(R.id.btnLoan).performClick();
        idle();
        // The loans button moves the pager to page 1 and moves the mark from the accounts button
        // to the loans button.
        assertEquals(1, pager.getCurrentItem());
        assertMarked(main, R.id.btnLoan, true);
        assertMarked(main, R.id.btnAccount, false);
        main.findViewById(R.id.btnAccount).performClick();
        idle();
        assertEquals(0, pager.getCurrentItem());

        int[] buttons = {R.id.btnSettings, R.id.btnSupport, R.id.btnSandugh, R.id.btnContacts};
        List<Class<? extends Activity>> screens = Arrays.asList(SettingsActivity.class, SupportActivity.class, AboutActivity.class, ContactsActivity.class);
        Activity from = main;
        // Each button is clicked on the screen the previous one opened, so every screen's own bar
        // must lead to the next screen and mark its own button.
        for (int i = 0; i < buttons.length; i++) {
            from.findViewById(buttons[i]).performClick();
            Intent next = waitForStarted(from, screens.get(i));
            // Only the main screen is paused and stopped when it is left, so restart can bring it
            // back at the end.
            if (from == main) controller.pause().stop();
            from = Robolectric.buildActivity(screens.get(i), next).setup().get();
            idle();
            assertMarked(from, buttons[i], true);
        }

        // loans from another screen: back to the main screen, on the loans tab
        from.findViewById(R.id.btnLoan).performClick();
        Intent back = waitForStarted(from, MainActivity.class);
        // The intent back must bring the existing MainActivity to the front rather than stack a
        // new one, and the screen it came from finishes.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertTrue(from.isFinishing());
        // Restarting the saved controller plays out the return; the pager must then be on the
        // loans tab, with the loans button marked and the settings button not.
        controller.restart().resume();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertMarked(main, R.id.btnLoan, true);
        assertMarked(main, R.id.btnSettings, false);
    }
}
