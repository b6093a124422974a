/*
 * Pays loan installments against the test bank from three entry points: the loan screen's
 * services, an account's services and the main screen's bottom bar. Each test reaches the form
 * through Nav, types a loan number with type, and runs Next then confirm through confirm, which
 * returns the result dialog's texts. Balances and loan remains are then read back from the bank
 * with Nav.balance and Nav.remain. In the seed, LOAN pays 10,000,000 a month on a 200,000,000
 * remain, OTHER_LOAN pays 8,000,000 with 9 installments (72,000,000) left, and SAVINGS holds
 * 85,300,000.
 */
package com.valdelix.fragment;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.khalilAbadBeheshti.mobilebank.R;
import com.valdelix.AppTestBase;
import com.valdelix.Nav;
import com.valdelix.activities.AccountActivity;
import com.valdelix.activities.LoanActivity;
import com.valdelix.activities.MainActivity;
import com.valdelix.utilities.AppUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bank.Bank;

public class LoanInsPayFragmentTest extends AppTestBase {
    private static final String LOAN = "2010010452013", OTHER_LOAN = "2010010518019", SAVINGS = "1010010452011";

    @Test
    public void paysFromTheLoanScreen() {
        LoanActivity a = Nav.open(signIn(), 1, 0, LoanActivity.class);
        Nav.click(a, R.id.recyclerLoanService, R.string.loan_ins_payment);
        View v = Nav.dialog(a, LoanServiceDialogFragment.TAG).getView();
        assertEquals("10,000,000", amount(v));
        // Each tap adds one installment to the amount: 2 × 10,000,000 = 20,000,000.
        v.findViewById(R.id.btnCountIns).performClick(); // two installments
        idle();
        assertEquals("2", ((TextView) v.findViewById(R.id.lbl_inst_count)).getText().toString());
        assertEquals("20,000,000", amount(v));
        String result = confirm(a, v);
        assertTrue(result, result.contains(AppUtils.formatRial(20000000L, true)) && result.contains(LOAN) && result.contains("علی رضایی"));
        Nav.dialog(a, ResultDialogFragment.TAG).getView().findViewById(R.id.btnShare).performClick(); // the receipt
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.shareModeList));
        // 200,000,000 − 20,000,000 leaves 180,000,000 on the loan, and 85,300,000 − 20,000,000
        // leaves 65,300,000 in SAVINGS.
        assertEquals(180000000L, Nav.remain(LOAN));
        assertEquals(65300000L, Nav.balance(SAVINGS));
    }

    @Test
    public void paysFromAnAccountsServices() {
        AccountActivity a = Nav.open(signIn(), 0, 0, AccountActivity.class);
        Nav.click(a, R.id.RecyclerViewAccountService, R.string.loan_ins_payment);
        View v = Nav.dialog(a, AccountActivity.TAG).getView();
        // Typing the number runs a lookup that fills in the owner's name and OTHER_LOAN's
        // 8,000,000 installment.
        View loan = type(v, R.id.bottom_section_layout, OTHER_LOAN);
        assertTrue(texts(loan).contains("محمد کریمی")); // the owner looked up
        assertEquals("8,000,000", amount(v));
        String result = confirm(a, v);
        assertTrue(result, result.contains(SAVINGS) && result.contains(OTHER_LOAN));
        // One installment is paid: 72,000,000 − 8,000,000.
        assertEquals(64000000L, Nav.remain(OTHER_LOAN));
    }

    @Test
    public void paysFromTheDrawer() {
        MainActivity m = signIn();
        Nav.click(m, R.id.bottom_recycler, R.string.nav_ins_payment);
        View v = Nav.dialog(m, LoanServiceDialogFragment.TAG).getView();
        type(v, R.id.top_section_layout, LOAN);
        assertEquals("10,000,000", amount(v));
        String result = confirm(m, v);
        assertTrue(result, result.contains(SAVINGS) && result.contains(LOAN));
        // One installment is paid: 200,000,000 − 10,000,000.
        assertEquals(190000000L, Nav.remain(LOAN));
    }

    @Test
    public void installmentsUpToTheLoansRestAndWithinTheBalance() {
        MainActivity m = signIn();
        Nav.click(m, R.id.bottom_recycler, R.string.nav_ins_payment);
        View v = Nav.dialog(m, LoanServiceDialogFragment.TAG).getView();
        View loan = type(v, R.id.top_section_layout, OTHER_LOAN);
        // Ten taps are made against 9 remaining installments, so the count must stop at 9, which
        // gives 9 × 8,000,000 = 72,000,000.
        for (int i = 0; i < 10; i++) { // 9 of its 12 installments are left
            loan.findViewById(R.id.btnCountIns).performClick();
            idle();
        }
        assertEquals("9", ((TextView) loan.findViewById(R.id.lbl_inst_count)).getText().toString());
        assertEquals("72,000,000", amount(v));
        // One step down gives 8 × 8,000,000 = 64,000,000.
        loan.findViewById(R.id.btnDecIns).performClick();
        idle();
        assertEquals("64,000,000", amount(v));
        ((Spinner) v.findViewById(R.id.bottom_section_layout).findViewById(R.id.spinner)).setSelection(1); // current: 13,500,000
        idle();
        // With the current account's 13,500,000 as the source, 64,000,000 is refused locally,
        // before any confirm step.
        v.findViewById(R.id.btnNext).performClick();
        assertEquals(m.getString(R.string.error_not_enough_money), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settledLoanAndWrongNumbersRefused() {
        MainActivity m = signIn();
        Nav.click(m, R.id.bottom_recycler, R.string.nav_ins_payment);
        View v = Nav.dialog(m, LoanServiceDialogFragment.TAG).getView();
        type(v, R.id.top_section_layout, "2010010452021");
        // A loan that is already settled is refused only when Next is tapped.
        v.findViewById(R.id.btnNext).performClick();
        assertEquals(m.getString(R.string.error_adjusted_loan), ShadowToast.getTextOfLatestToast());
        type(v, R.id.top_section_layout, "201001045202");
        // Twelve digits fail the format check on Next.
        v.findViewById(R.id.btnNext).performClick();
        assertEquals(m.getString(R.string.error_wrong_loan_no_format), ShadowToast.getTextOfLatestToast());
        type(v, R.id.top_section_layout, "20100104520x1");
        // A letter in the number and, below, an unknown number are reported by the lookup as the
        // number is typed, with no Next.
        assertEquals("شماره وام اشتباه است", ShadowToast.getTextOfLatestToast());
        type(v, R.id.top_section_layout, "2010010452099");
        assertEquals("وام با این شماره یافت نشد", ShadowToast.getTextOfLatestToast());
        // None of the refused numbers may reach the confirm fragment.
        assertNull(m.getSupportFragmentManager().findFragmentByTag(LoanInsPayConfirmFragment.TAG));
    }

    @Test
    public void paymentRefusedByTheServer() {
        MainActivity m = signIn();
        Nav.click(m, R.id.bottom_recycler, R.string.nav_ins_payment);
        View v = Nav.dialog(m, LoanServiceDialogFragment.TAG).getView();
        type(v, R.id.top_section_layout, OTHER_LOAN);
        ((EditText) v.findViewById(R.id.txtTransferAmount)).setText("80000000"); // within the balance, above the loan's remain
        // 80,000,000 passes the local balance check against 85,300,000 but exceeds OTHER_LOAN's
        // 72,000,000 remain, so only the server refuses it, and neither figure changes.
        String result = confirm(m, v);
        assertTrue(result, result.contains("مبلغ از مانده وام بیشتر است"));
        assertEquals(72000000L, Nav.remain(OTHER_LOAN));
        assertEquals(85300000L, Nav.balance(SAVINGS));
    }

    @Test
    public void lookupsWithoutTheServerShowTheError() {
        AccountActivity a = Nav.open(signIn(), 0, 0, AccountActivity.class);
        // With the test bank stopped, both the account read when the service opens and the later
        // loan lookup fail with the generic request error.
        Bank.stop();
        Nav.click(a, R.id.RecyclerViewAccountService, R.string.loan_ins_payment); // the shown account can't be read
        assertEquals("خطای نامشخص در ارسال درخواست", ShadowToast.getTextOfLatestToast());
        // Clearing the recorded toasts first means the next assertion can pass only if the lookup
        // showed its own toast.
        ShadowToast.reset();
        type(Nav.dialog(a, AccountActivity.TAG).getView(), R.id.bottom_section_layout, OTHER_LOAN);
        assertEquals("خطای نامشخص در ارسال درخواست", ShadowToast.getTextOfLatestToast());
    }

    /** Types a loan number into the section's number field; returns the section. */
    private static View type(View v, int section, String no) {
        View s = v.findViewById(section);
        ((EditText) s.findViewById(R.id.txt_no)).setText(no);
        // idle lets the lookup started by the text change run before the caller asserts on the
        // section or on a toast.
        idle();
        return s;
    }

    private static String amount(View v) {
        return ((EditText) v.findViewById(R.id.txtTransferAmount)).getText().toString();
    }

    /** Next, then confirm: returns the texts of the result dialog. */
    private static String confirm(FragmentActivity a, View v) {
        v.findViewById(R.id.btnNext).performClick();
        idle();
        // The confirm button is found under the same view v, so the confirm step is shown inside
        // the form's view.
        v.findViewById(R.id.btn_confirm).performClick();
        DialogFragment result = Nav.dialog(a, ResultDialogFragment.TAG);
        return texts(result.getView());
    }
}
