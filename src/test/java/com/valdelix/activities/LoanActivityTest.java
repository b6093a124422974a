/*
 * Opens a loan through Nav.open after signing in and checks LoanActivity's two pager pages. The
 * first page shows the remaining amount, the delays and an installment chart; the second shows the
 * number, amount, dates and payment id. Long-pressing the number or the payment id copies it to
 * the clipboard and shows a toast.
 */
package com.valdelix.activities;

import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.khalilAbadBeheshti.mobilebank.R;
import com.rd.PageIndicatorView;
import com.valdelix.AppTestBase;
import com.valdelix.Nav;
import com.valdelix.components.CircleChart;
import com.valdelix.models.Loan;
import com.valdelix.utilities.AppUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoanActivityTest extends AppTestBase {

    @Test
    public void showsTheLoanOnTwoPages() {
        LoanActivity a = Nav.open(signIn(), 1, 0, LoanActivity.class);
        // Dates come from the loan passed in the intent, so the expected strings are built with
        // the same AppUtils formatter rather than written out.
        Loan loan = (Loan) a.getIntent().getSerializableExtra("loan");
        assertEquals("2-01-001045201-3", ((TextView) a.findViewById(R.id.toolbarTitle)).getText().toString());
        ViewPager pager = a.findViewById(R.id.pagerLoanInfo);
        assertEquals(2, pager.getAdapter().getCount());
        assertNotNull((PageIndicatorView) a.findViewById(R.id.pager_indicator));
        // page 1: remain, delays, installments on the chart (paid, late, left)
        assertEquals(AppUtils.formatRial(200000000L, false), text(a, R.id.lblLoanRemain));
        assertEquals(AppUtils.formatRial(2, false), text(a, R.id.lblDelayCount));
        assertEquals(AppUtils.formatRial(20000000L, false), text(a, R.id.lblDelayAmount));
        assertEquals("24", text(a, R.id.lblTotalIns));
        assertEquals("4", text(a, R.id.lblPayedIns));
        // Chart values are paid, late and remaining installments: 4 + 2 + 18 gives the total of 24
        // shown above.
        assertArrayEquals(new int[]{4, 2, 18}, ((CircleChart) a.findViewById(R.id.insChart)).getValues());
        // page 2: number, amount, settle date, payment id, next installment
        pager.setCurrentItem(1);
        // Lets the page change settle before the second page's labels are read.
        idle();
        assertEquals("2-01-001045201-3", text(a, R.id.lblLoanNo));
        assertEquals(AppUtils.formatRial(240000000L, false), text(a, R.id.lblLoanAmount));
        assertEquals(AppUtils.toPersianDateString(loan.getPayDate()), text(a, R.id.lblSettleDate));
        assertEquals("2045201", text(a, R.id.lbl_loan_payment_id));
        assertEquals(AppUtils.toPersianDateString(loan.getNextInsDate()), text(a, R.id.lblNextInsDate));
        assertFalse(text(a, R.id.lblNextInsDate).isEmpty());
        // a long press copies the number and the payment id
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        a.findViewById(R.id.lblLoanNo).performLongClick();
        assertEquals("2-01-001045201-3", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast is the loan_number string followed by a fixed suffix.
        assertEquals(a.getString(R.string.loan_number) + " کپی شد.", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.lbl_loan_payment_id).performLongClick();
        assertEquals("2045201", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Searches the whole activity, so labels on either pager page are found.
     */
    private static String text(LoanActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
