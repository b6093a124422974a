/*
 * Opens a loan's transactions from the loan screen and checks four things: the grouping by day,
 * the late and on-time colours, row expansion, and sharing a payment as text. The RecyclerView is
 * laid out by hand on a tall frame so that every adapter position gets a child view and
 * getChildAt(i) matches position i.
 */
package com.valdelix.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.khalilAbadBeheshti.mobilebank.R;
import com.valdelix.AppTestBase;
import com.valdelix.Nav;
import com.valdelix.activities.LoanActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoanTransactionsFragmentTest extends AppTestBase {

    @Test
    public void paymentsByDayMarkedExpandedAndShared() {
        LoanActivity a = Nav.open(signIn(), 1, 0, LoanActivity.class);
        Nav.click(a, R.id.recyclerLoanService, R.string.service_loan_transactions);
        RecyclerView list = Nav.dialog(a, LoanServiceDialogFragment.TAG).getView().findViewById(R.id.transactionList);
        // The adapter appears only once the transactions have loaded, so the test waits for it
        // before measuring.
        waitFor(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 9000);
        // the 4 payments of the seed, each under the header of its day, newest first
        assertEquals(8, list.getAdapter().getItemCount());
        int late = a.getResources().getColor(R.color.lightRed), inTime = a.getResources().getColor(R.color.lightGreen);
        String[] delays = new String[4];
        for (int i = 0; i < 4; i++) {
            // Even positions are day headers with view type 0, and payment i sits at position
            // 2i+1.
            assertEquals(0, list.getAdapter().getItemViewType(2 * i));
            View row = list.getChildAt(2 * i + 1);
            delays[i] = texts(row.findViewById(R.id.lblDelayDays)).trim();
            int color = ((CardView) row).getCardBackgroundColor().getDefaultColor();
            // A delay made only of digits counts as days late and must show lightRed; any other
            // text, such as the early-pay label, must show lightGreen.
            assertEquals(delays[i].matches("\\d+") ? late : inTime, color);
        }
        // seeded: paid 1, 2 and 1 days late, the first one day early
        assertArrayEquals(new String[]{"1", "2", "1", a.getString(R.string.loan_early_pay)}, delays);

        View row = list.getChildAt(1);
        View share = row.findViewById(R.id.btnShare);
        assertEquals(View.INVISIBLE, share.getVisibility());
        // Only after a click expands the row does its share button become visible.
        row.performClick();
        assertTrue(((com.github.aakira.expandablelayout.ExpandableRelativeLayout) row.findViewById(R.id.expandableLayout)).isExpanded());
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ListView modes = dialog.findViewById(R.id.shareModeList);
        // Position 1 of the share modes is text. The chooser carries the send intent in
        // EXTRA_INTENT, and that intent's EXTRA_TEXT holds the receipt.
        modes.performItemClick(null, 1, 1); // share as text
        Intent chooser = shadowOf(a).getNextStartedActivity();
        String receipt = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(receipt, receipt.contains("2010010452013") && receipt.contains("علی رضایی") && receipt.contains("700019"));
    }
}
