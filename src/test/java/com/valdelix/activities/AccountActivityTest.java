/*
 * Tests the account screen opened from the first account card of the main screen, against the
 * seeded bank data. openAccount clicks a card and builds the AccountActivity it starts. laidOut
 * lays a RecyclerView out tall so every row has a view holder, and service clicks one of the
 * account's services and returns the decor view of the dialog under AccountActivity.TAG. pickDate
 * and shareAs drive the date picker and the share dialog. The tests cover the account pages and
 * details, the recent statement grouped by day, the statement filter with its limits, and the
 * Jalali date conversion.
 */
package com.valdelix.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.khalilAbadBeheshti.mobilebank.R;
import com.valdelix.AppTestBase;
import com.valdelix.utilities.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** The account screen (from an account card of the main screen), its details, recent and filtered statements. */
public class AccountActivityTest extends AppTestBase {
    /**
     * Milliseconds in a day, used to place the seeded statement rows relative to now.
     */
    public static final long DAY = 86400000L;

    /** Clicks the account card at pos on the main screen and builds the AccountActivity it starts. */
    public static AccountActivity openAccount(MainActivity main, int pos) {
        // The card is found by adapter position, which works because laidOut has given every row a
        // holder.
        RecyclerView list = laidOut(main.getWindow().getDecorView(), R.id.recycleListView);
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class, waitForStarted(main, AccountActivity.class)).setup().get();
        idle();
        return a;
    }

    /** The RecyclerView under root, once it has an adapter, laid out tall enough to hold every row. */
    public static RecyclerView laidOut(View root, int id) {
        // The list may be inflated, or get its adapter, only after data arrives, so the looper
        // runs until both are true.
        waitFor(() -> root.findViewById(id) != null && ((RecyclerView) root.findViewById(id)).getAdapter() != null);
        RecyclerView r = root.findViewById(id);
        // Measured 9000 px high so that no row is left without a holder and
        // findViewHolderForAdapterPosition finds any position.
        r.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 480, 9000);
        return r;
    }

    public static View row(RecyclerView r, int pos) {
        // Expects a list laid out by laidOut; a position without a bound holder makes this throw.
        return r.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Clicks the account service at index (10 details, 11 transfer, .., 13 recent, 14 statement = 0, 1, .., 3, 4). */
    public static View service(AccountActivity a, int index) {
        // One idle after the click is enough for the service to show its dialog; dialog then fails
        // if no fragment is under AccountActivity.TAG.
        row(laidOut(a.getWindow().getDecorView(), R.id.RecyclerViewAccountService), index).performClick();
        idle();
        return dialog(a);
    }

    public static DialogFragment dialogFragment(androidx.fragment.app.FragmentActivity a, String tag) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static View dialog(AccountActivity a) {
        // The services used here all open their dialog under AccountActivity.TAG, so this returns
        // whichever one is open.
        return dialogFragment(a, AccountActivity.TAG).getDialog().getWindow().getDecorView();
    }

    /** Picks the share choice at index in the open share dialog (0 image, 1 text, 2 gallery, 3 PDF); returns the chooser. */
    public static Intent shareAs(Activity a, int index) {
        // The share dialog is the latest plain Dialog, not a fragment; the text of the fourth
        // choice is checked to confirm the index order before clicking.
        ListView modes = ShadowDialog.getLatestDialog().findViewById(R.id.shareModeList);
        assertEquals("اشتراک PDF", modes.getAdapter().getItem(3));
        shadowOf(modes).performItemClick(index);
        idle();
        // Returns the intent wrapped inside the chooser, or null if the choice started no
        // activity.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        return chooser == null ? null : chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static String persian(long time) {
        // Dates are compared in the app's own Persian form, as the screens show them, e.g.
        // 1399/12/30.
        return AppUtils.toPersianDateString(new Date(time));
    }

    @Test
    public void accountPagesShareTheNumberAndTheDetailsDialogShowsAll() {
        AccountActivity a = openAccount(signIn(), 0);
        String page0 = texts(a.findViewById(R.id.pagerAccountInfo));
        // The first page shows the account type, the formatted number and the balance in Persian
        // digits; because a second page exists, the page indicator is visible.
        assertTrue(page0, page0.contains("پس‌انداز قرض‌الحسنه") && page0.contains("1-01-001045201-1") && page0.contains("۸۵٬۳۰۰٬۰۰۰"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.pager_indicator).getVisibility());
        ((ViewPager) a.findViewById(R.id.pagerAccountInfo)).setCurrentItem(1);
        idle();
        // On the second page the share action appears and sends the plain account number and the
        // deposit id as text.
        View share = a.findViewById(R.id.action_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        String text = ((Intent) shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("شماره حساب:\t1010010452011") && text.contains("شناسه واریز:\t1045201"));

        View d = service(a, 0);
        String details = texts(d);
        for (String s : new String[]{"پس‌انداز قرض‌الحسنه", "1-01-001045201-1", "1045201", "فعال", "۸۵٬۳۰۰٬۰۰۰", "۱۰۰٬۰۰۰",
                persian(System.currentTimeMillis() - 400 * DAY)})
            assertTrue(s + " in " + details, details.contains(s));
        ((ViewPager) d.findViewById(R.id.detailFragmentsPager)).setCurrentItem(1);
        idle();
        // The second detail page carries the unformatted account number.
        assertTrue(texts(d).contains("1010010452011"));
    }

    @Test
    public void recentStatementIsGroupedByDayNewestFirstAndARowIsShared() {
        AccountActivity a = openAccount(signIn(), 0);
        RecyclerView list = laidOut(service(a, 3), R.id.statementlist);
        // Each transaction row comes after a header for its day, so day headers sit at even
        // positions and rows at odd ones.
        assertEquals(16, list.getAdapter().getItemCount()); // 8 rows, each on its own day
        long now = System.currentTimeMillis();
        // Newest first: position 0 is the header for 3 days ago, position 2 for 8 days ago, and
        // position 14, the last header, for 400 days ago.
        assertTrue(texts(row(list, 0)).contains(persian(now - 3 * DAY)));
        assertTrue(texts(row(list, 2)).contains(persian(now - 8 * DAY)));
        assertTrue(texts(row(list, 14)).contains(persian(now - 400 * DAY)));
        View card = row(list, 1);
        assertTrue(texts(card).contains("۱٬۲۰۰٬۰۰۰"));
        // Clicking the card expands it, which shows its share button and the row's description.
        card.findViewById(R.id.card_view).performClick();
        View share = card.findViewById(R.id.btnShare);
        assertEquals(View.VISIBLE, share.getVisibility());
        assertTrue(texts(card).contains("برداشت نقدی"));
        share.performClick();
        // Choice 1 shares the row as text with the holder's name, the account number and the
        // amount; choice 0 shares an image through EXTRA_STREAM.
        String text = shareAs(a, 1).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("علی رضایی") && text.contains("1010010452011") && text.contains("۱٬۲۰۰٬۰۰۰"));
        // Share is tapped again so that a fresh share dialog offers the image choice.
        share.performClick();
        assertNotNull(shareAs(a, 0).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    static void pickDate(AccountActivity a, int viewId, long time) {
        // The date field opens its picker as a platform DialogFragment tagged DatePickerDialog, so
        // it is looked up with getFragmentManager rather than the support manager.
        dialog(a).findViewById(viewId).performClick();
        idle();
        View picker = ((android.app.DialogFragment) a.getFragmentManager().findFragmentByTag("DatePickerDialog"))
                .getDialog().getWindow().getDecorView();
        // The wanted date is split out of its Persian string, e.g. 1403/12/30 gives 1403, 12 and
        // 30; parseInt drops leading zeros.
        String[] ymd = persian(time).split("/");
        int[] ids = {R.id.yearPicker, R.id.monthPicker, R.id.dayPicker};
        for (int i = 0; i < 3; i++) { // as the user turns them: the day picker follows the month's length
            NumberPicker p = picker.findViewById(ids[i]);
            p.setValue(Integer.parseInt(ymd[i]));
            // NumberPicker.setValue does not notify its listener, so the listener is called by
            // hand for year and month, and the day range is updated before the day is set.
            if (i < 2) shadowOf(p).getOnValueChangeListener().onValueChange(p, 0, p.getValue());
        }
        picker.findViewById(R.id.btnOk).performClick();
        idle();
    }

    @Test
    public void statementFilteredByPickedDatesOrByLastRows() {
        AccountActivity a = openAccount(signIn(), 0);
        service(a, 4);
        // Nineteen days back lies before the rows at days -17, -12, -8 and -3 and after all the
        // older rows.
        long from = System.currentTimeMillis() - 19 * DAY;
        pickDate(a, R.id.txtFromDate, from);
        String[] ymd = persian(from).split("/");
        // The field shows the picked date without leading zeros, e.g. 1403/01/05 as 1403/1/5.
        assertEquals(Integer.parseInt(ymd[0]) + "/" + Integer.parseInt(ymd[1]) + "/" + Integer.parseInt(ymd[2]),
                ((android.widget.TextView) dialog(a).findViewById(R.id.txtFromDate)).getText().toString());
        dialog(a).findViewById(R.id.btnShowBill).performClick();
        RecyclerView list = laidOut(dialog(a), R.id.statementlist);
        // Each matching row is paired with its day header.
        assertEquals(8, list.getAdapter().getItemCount()); // the 4 rows of days -17, -12, -8, -3
        // Position 6 is the last header, the oldest matching day.
        assertTrue(texts(row(list, 6)).contains(persian(System.currentTimeMillis() - 17 * DAY)));

        // Back returns to the filter form so that the count option can be chosen.
        dialog(a).findViewById(R.id.btnBack).performClick();
        idle();
        ((ViewGroup) dialog(a).findViewById(R.id.rdbByDate).getParent()).getChildAt(1).performClick();
        ((EditText) dialog(a).findViewById(R.id.txtCount)).setText("3");
        dialog(a).findViewById(R.id.btnShowBill).performClick();
        // The last 3 rows, each on its own day, give 3 headers and 3 rows.
        assertEquals(6, laidOut(dialog(a), R.id.statementlist).getAdapter().getItemCount());
    }

    @Test
    public void filterRulesEmptyRangeReversedRangeAndTooManyRows() {
        AccountActivity a = openAccount(signIn(), 0);
        service(a, 4).findViewById(R.id.btnShowBill).performClick(); // today to today: no rows
        RecyclerView list = laidOut(dialog(a), R.id.statementlist);
        // An empty result is a single item, the empty-list row, not zero items.
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(row(list, 0).findViewById(R.id.lblemptyList));

        dialog(a).findViewById(R.id.btnBack).performClick();
        idle();
        // With the from date still today, a to date 20 days back makes the range reversed.
        pickDate(a, R.id.txtToDate, System.currentTimeMillis() - 20 * DAY);
        dialog(a).findViewById(R.id.btnShowBill).performClick();
        idle();
        // A reversed range is refused with a toast, and no statement list appears.
        assertEquals("تاریخ ابتدا نمی تواند از تاریخ انتها بزرگتر باشد", ShadowToast.getTextOfLatestToast());
        assertNull(dialog(a).findViewById(R.id.statementlist));

        ((ViewGroup) dialog(a).findViewById(R.id.rdbByDate).getParent()).getChildAt(1).performClick();
        ((EditText) dialog(a).findViewById(R.id.txtCount)).setText("1000");
        dialog(a).findViewById(R.id.btnShowBill).performClick();
        idle();
        // A count of 1000 is over the cap of 999 named in the toast, so the list stays absent.
        assertEquals("حداکثر تعداد تراکنش های قابل مشاهده 999 می باشد", ShadowToast.getTextOfLatestToast());
        assertNull(dialog(a).findViewById(R.id.statementlist));
        // Reset so that the next assertion can only see a toast raised by the keyboard action.
        ShadowToast.reset();
        ((EditText) dialog(a).findViewById(R.id.txtCount)).onEditorAction(EditorInfo.IME_ACTION_DONE); // the keyboard's key
        idle();
        // The keyboard's done action applies the same cap as the button.
        assertEquals("حداکثر تعداد تراکنش های قابل مشاهده 999 می باشد", ShadowToast.getTextOfLatestToast());
        assertNull(dialog(a).findViewById(R.id.statementlist));
    }

    @Test
    public void jalaliAndGregorianDatesConvertBothWays() {
        // Date's constructor counts years from 1900 and months from 0, so (125, 2, 20) is year
        // 2025, month 3, day 20: the leap Esfand 30, one day before Farvardin 1 of 1404.
        assertEquals(new Date(125, 2, 20), AppUtils.toGregorianDate(1403, 12, 30)); // leap Esfand
        assertEquals(new Date(125, 2, 21), AppUtils.toGregorianDate(1404, 1, 1));
        assertEquals(new Date(100, 1, 29), AppUtils.toGregorianDate(1378, 12, 10));
        assertEquals("1399/12/30", AppUtils.toPersianDateString(new Date(121, 2, 20)));
        assertEquals("1405/06/31", AppUtils.toPersianDateString(new Date(126, 8, 22)));
        Date d = new Date(124, 0, 1);
        // Walks 800 consecutive days from the start of 2024, across a leap year and every month
        // end. Each day, converted to Persian and back, must give the same Date; building d with
        // day + 1 lets Date roll over into the next month or year.
        for (int i = 0; i < 800; i++, d = new Date(d.getYear(), d.getMonth(), d.getDate() + 1)) {
            String[] p = AppUtils.toPersianDateString(d).split("/");
            assertEquals(d, AppUtils.toGregorianDate(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])));
        }
    }
}
