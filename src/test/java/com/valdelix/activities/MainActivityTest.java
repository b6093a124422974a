/*
 * Robolectric tests that drive the signed-in main screen against the bank test server and check
 * what the user sees. Each test starts from signIn() in the base class, reaches views inside the
 * tab fragments through the view/fragment helpers, and lets queued background work finish with
 * idle() before asserting. Some tests change server state first, through a direct transfer call or
 * Bank.stop(), then refresh and check that the cards and summaries follow. Private fields such as
 * a view's paint, a chart's data and marker, or a layout's refresh listener are read by reflection
 * through the inherited field helper.
 */
package com.valdelix.activities;

import static com.valdelix.utilities.AppUtils.formatRial;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.khalilAbadBeheshti.mobilebank.R;
import com.valdelix.MainScreenTestBase;
import com.valdelix.fragment.AccountListFragment;
import com.valdelix.fragment.AccountSummaryFragment;
import com.valdelix.fragment.LoanFragment;
import com.valdelix.fragment.LoanSummaryFragment;
import com.valdelix.models.BankAccount;
import com.valdelix.models.Loan;
import com.valdelix.utilities.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.core.HttpClient;
import bank.Bank;

/** The main screen: accounts and loans tabs, their summaries, refresh, exit. */
@Config(qualifiers = "h1000dp")
public class MainActivityTest extends MainScreenTestBase {

    /**
     * The list of a tab is the RecyclerView inside that tab's fragment. The tall h1000dp qualifier
     * on the class lets every card be laid out, so getChildCount() equals the number of items.
     */
    private static RecyclerView list(MainActivity main, Class<? extends Fragment> tab) {
        return view(fragment(main, tab), R.id.recycleListView);
    }

    /**
     * The status indicator holds its colour only in a private Paint, so the colour is read from
     * that field rather than from a public getter.
     */
    private static int color(View indicator) {
        return MainActivityTest.<Paint>field(indicator, "paint").getColor();
    }

    @Test
    public void accountsTabShowsCardsAndOpensAnActiveAccount() {
        MainActivity main = signIn();
        RecyclerView list = list(main, AccountListFragment.class);
        // Three accounts come back from the server. The first is active and the third is inactive,
        // as the indicator colours below show.
        assertEquals(3, list.getChildCount());
        String first = texts(list.getChildAt(0));
        assertTrue(first, first.contains("1-01-001045201-1") && first.contains("پس‌انداز قرض‌الحسنه")
                && first.contains(formatRial(85300000, false)));
        assertEquals(ContextCompat.getColor(main, R.color.turquoise), color(list.getChildAt(0).findViewById(R.id.acc_status_indicator)));
        assertEquals(ContextCompat.getColor(main, R.color.gray), color(list.getChildAt(2).findViewById(R.id.acc_status_indicator)));

        // Tapping an inactive account only shows a toast. No activity is queued, so the next
        // started activity is null.
        list.getChildAt(2).performClick();
        assertEquals("غیرفعال است", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        list.getChildAt(0).performClick();
        Intent account = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), account.getComponent().getClassName());
        // The card shows the account number with dashes, but the extra carries the plain digits:
        // 1-01-001045201-1 becomes 1010010452011.
        assertEquals("1010010452011", ((BankAccount) account.getSerializableExtra("account")).getAccNo());
    }

    @Test
    public void loansTabShowsLoansSettledGreyAndOpensOne() {
        MainActivity main = signIn();
        RecyclerView list = list(main, LoanFragment.class);
        assertEquals(2, list.getChildCount());
        String running = texts(list.getChildAt(0));
        // The running loan card shows its full amount, 240,000,000, and what remains, 200,000,000.
        assertTrue(running, running.contains("2-01-001045201-3") && running.contains(formatRial(240000000, false))
                && running.contains(formatRial(200000000, false)));
        assertEquals(ContextCompat.getColor(main, R.color.turquoise), color(list.getChildAt(0).findViewById(R.id.acc_status_indicator)));
        assertEquals(ContextCompat.getColor(main, R.color.gray), color(list.getChildAt(1).findViewById(R.id.acc_status_indicator)));

        // The click listener is on the inner card_view, so the click goes there and not to the
        // item root.
        list.getChildAt(1).findViewById(R.id.card_view).performClick();
        Intent loan = shadowOf(main).getNextStartedActivity();
        assertEquals(LoanActivity.class.getName(), loan.getComponent().getClassName());
        assertEquals("2010010452021", ((Loan) loan.getSerializableExtra("loan")).getLoanNo());
    }

    @Test
    public void toolbarAndPullRefreshReloadBothTabs() {
        MainActivity main = signIn();
        // The transfer moves 10,000,000 from the first account to a loan. It is posted straight to
        // the server, so the screen only learns of it on a reload.
        String pay = "{\"SourceAccNo\":\"1010010452011\",\"DestinationAccNo\":\"2010010452013\",\"Amount\":10000000}";
        new HttpClient().post(Bank.URL + "InterBranchTransfer", pay);
        main.findViewById(R.id.action_refresh).performClick();
        idle();
        // After the toolbar refresh, the first account falls from 85,300,000 to 75,300,000 and the
        // loan from 200,000,000 to 190,000,000.
        assertTrue(texts(list(main, AccountListFragment.class)).contains(formatRial(75300000, false)));
        assertTrue(texts(list(main, LoanFragment.class)).contains(formatRial(190000000, false)));

        new HttpClient().post(Bank.URL + "InterBranchTransfer", pay);
        pull(main, AccountListFragment.class);
        pull(main, LoanFragment.class);
        // A second transfer and a pull on each tab give 65,300,000 and 180,000,000. This shows
        // each tab's own pull reloads it, separately from the toolbar button.
        assertTrue(texts(list(main, AccountListFragment.class)).contains(formatRial(65300000, false)));
        assertTrue(texts(list(main, LoanFragment.class)).contains(formatRial(180000000, false)));
    }

    /** Pull-to-refresh: what the layout calls when the list is pulled down; the spinner stops with the answer. */
    private static void pull(MainActivity main, Class<? extends Fragment> tab) {
        SwipeRefreshLayout layout = view(fragment(main, tab), R.id.swipeRefreshLayout);
        // A drag gesture is not simulated. The layout's private listener is called directly, which
        // is what the layout does when the user pulls.
        MainActivityTest.<SwipeRefreshLayout.OnRefreshListener>field(layout, "mListener").onRefresh();
        // The spinner must already be running before the background work is run, and it must stop
        // once idle() delivers the answer.
        assertTrue(layout.isRefreshing());
        idle();
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void summariesSwitchWithTheTabAndChartTheDays() {
        MainActivity main = signIn();
        View summary = main.findViewById(R.id.summary_fragment_container);
        // The account summary shows the holder's name, a number and the sum of all balances,
        // 99,000,000, on separate lines.
        assertTrue(texts(summary).contains("علی رضایی\n10452\n" + formatRial(99000000, false)));
        // the balance of each of the last 30 days, oldest first: 81,200,000 then ... 99,000,000 today
        assertChart(fragment(main, AccountSummaryFragment.class).getView(), 81200000, 99000000);

        ((ViewPager) main.findViewById(R.id.main_list_viewPager)).setCurrentItem(1);
        idle();
        assertEquals("وام‌ها", ((TextView) main.findViewById(R.id.toolbarTitle)).getText().toString());
        // The pager indicator keeps its current page in a private "selection" field, read by
        // reflection.
        assertEquals(1, (int) field(main.findViewById(R.id.pager_indicator), "selection"));
        assertTrue(fragment(main, LoanSummaryFragment.class).isAdded());
        // Leaving the accounts page replaces its summary with the loan summary, so the account
        // summary is either gone or no longer added.
        assertFalse(fragment(main, AccountSummaryFragment.class) != null && fragment(main, AccountSummaryFragment.class).isAdded());
        // remain 200,000,000 of the running loan's 240,000,000; the settled one counts for nothing
        assertTrue(texts(summary), texts(summary).contains(formatRial(200000000, false) + "\n" + formatRial(240000000, false)));
        // The loan chart starts and ends at 200,000,000, since the remaining amount is the same at
        // both ends of the 30 days.
        assertChart(fragment(main, LoanSummaryFragment.class).getView(), 200000000, 200000000);

        ((ViewPager) main.findViewById(R.id.main_list_viewPager)).setCurrentItem(0);
        idle();
        assertEquals("حساب‌ها", ((TextView) main.findViewById(R.id.toolbarTitle)).getText().toString());
        assertEquals(0, (int) field(main.findViewById(R.id.pager_indicator), "selection"));
        assertTrue(fragment(main, AccountSummaryFragment.class).isAdded());
    }

    @Test
    public void summaryStillChartsWhenTheUserLeavesWhileItLoads() {
        Intent i = signIn().getIntent();
        List<Runnable> calls = new ArrayList<>();
        // Collecting the background tasks instead of running them holds every server call open
        // while the activity goes through pause, stop, restart and resume.
        ShadowPausedAsyncTask.overrideExecutor(calls::add); // the server has not answered yet
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, i).setup();
        c.pause().stop(); // the user leaves for a moment
        c.restart().resume();
        // The executor is switched back to run tasks at once before the held ones run, so any task
        // they start also runs right away.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (int k = 0; k < calls.size(); k++) calls.get(k).run(); // the answers arrive
        idle();
        // The chart must still be filled even though the answers arrived only after the activity
        // had stopped and resumed.
        assertChart(fragment(c.get(), AccountSummaryFragment.class).getView(), 81200000, 99000000);
    }

    /** 30 daily points in date order, and the marker of the last one: today and its amount. */
    private static void assertChart(View summary, long first, long last) {
        LineChart chart = summary.findViewById(R.id.chart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        // The chart data is read from its private field. It has one data set, and its values are
        // the daily points.
        List<Entry> points = MainActivityTest.<LineData>field(chart, "data").getDataSet().getValues();
        assertEquals(30, points.size());
        // Entry keeps y as a float, so the amounts are compared with a tolerance of 1 rather than
        // exactly.
        assertEquals(first, points.get(0).getY(), 1);
        assertEquals(last, points.get(29).getY(), 1);
        MarkerView marker = field(chart, "marker");
        // Refreshing the marker with the last point fills its text as a tap on that point would.
        // The text must read today's Persian date, then the amount formatted with the second
        // argument true.
        marker.refreshContent(points.get(29), null);
        assertEquals(AppUtils.toPersianDateString(new Date()) + "\n" + formatRial(last, true),
                ((TextView) marker.findViewById(R.id.tvContent)).getText().toString());
    }

    @Test
    public void emptyListsFromTheServerShowNoCards() {
        signInWithoutAccounts();
        // The activity is built without the sign-in intent, after the server has been set to
        // return no accounts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(0, list(main, AccountListFragment.class).getChildCount());
        assertEquals(0, list(main, LoanFragment.class).getChildCount());
        // With nothing to add up, the summary total is formatRial(0, false).
        assertTrue(texts(main.findViewById(R.id.summary_fragment_container)).contains(formatRial(0, false)));
    }

    @Test
    public void aFailedCallShowsItsMessage() {
        MainActivity main = signIn();
        // With the server stopped, the refresh call fails and the activity shows its generic
        // request-error toast.
        Bank.stop();
        main.findViewById(R.id.action_refresh).performClick();
        idle();
        assertEquals("خطای نامشخص در ارسال درخواست", ShadowToast.getTextOfLatestToast());
        // A failed reload leaves the three cards loaded earlier in place.
        assertEquals(3, list(main, AccountListFragment.class).getChildCount());
    }

    @Test
    public void backAsksToExitAndYesReturnsToLogin() {
        MainActivity main = signIn();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.action_back).performClick();
        // The drawer opens with an animation, so settle lets it finish before checking whether it
        // is open.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.onBackPressed(); // first closes the drawer
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // With the drawer closed, Back now asks for confirmation instead of leaving.
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.exit_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is started with FLAG_ACTIVITY_CLEAR_TASK, so the signed-in screens are
        // removed from the back stack, and the main activity finishes itself.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
    }
}
