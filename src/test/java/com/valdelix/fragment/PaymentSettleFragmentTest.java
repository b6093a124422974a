/*
 * Pays by bank card through ShetabActivity, both loan installments and account deposits, started
 * from the loan screen, an account's services or the bottom bar's card services. The pay helper
 * walks the whole round trip against the test bank's HTTP pages. The form starts ShetabActivity
 * for a result and its WebView loads the payment page; the return page's intent: URL is then fed
 * to the WebView client. Each activity's result is handed back by hand with receiveResult, and
 * balances and loan remains are read through Nav afterwards.
 */
package com.valdelix.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.khalilAbadBeheshti.mobilebank.R;
import com.valdelix.AppTestBase;
import com.valdelix.Nav;
import com.valdelix.activities.AccountActivity;
import com.valdelix.activities.LoanActivity;
import com.valdelix.activities.MainActivity;
import com.valdelix.activities.ShetabActivity;
import com.valdelix.utilities.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.core.ConfigStore;
import bank.Bank;

public class PaymentSettleFragmentTest extends AppTestBase {

    @Test
    public void loanInstallmentByCardUnpaid() throws Exception {
        LoanActivity a = Nav.open(signIn(), 1, 0, LoanActivity.class);
        Nav.click(a, R.id.recyclerLoanService, R.string.shetab_service_ins_payment);
        View v = Nav.dialog(a, LoanServiceDialogFragment.TAG).getView();
        assertEquals("10,000,000", ((EditText) v.findViewById(R.id.txtTransferAmount)).getText().toString());
        // For an installment, the amount is fixed at the loan's 10,000,000 and the field is
        // disabled.
        assertFalse(v.findViewById(R.id.txtTransferAmount).isEnabled());
        String result = pay(a, v, false);
        assertTrue(result, result.contains("پرداخت انجام نشد"));
        // The payment was not made, so the remain stays at 200,000,000.
        assertEquals(200000000L, Nav.remain("2010010452013"));
    }

    @Test
    public void depositByCardFromAnAccountsServicesPaid() throws Exception {
        AccountActivity a = Nav.open(signIn(), 0, 0, AccountActivity.class);
        Nav.click(a, R.id.RecyclerViewAccountService, R.string.shetab_service_acc_settle);
        View v = Nav.dialog(a, AccountActivity.TAG).getView();
        ((EditText) v.findViewById(R.id.txtTransferAmount)).setText("5000000");
        String result = pay(a, v, true);
        assertTrue(result, result.contains(AppUtils.formatRial(5000000L, true)) && result.contains("" + Bank.lastPaymentId()));
        // The deposit raises the balance: 85,300,000 + 5,000,000.
        assertEquals(90300000L, Nav.balance("1010010452011"));
    }

    @Test
    public void installmentByCardFromTheDrawerPaid() throws Exception {
        MainActivity m = signIn();
        Nav.click(m, R.id.bottom_recycler, R.string.nav_shetab_service);
        View v = Nav.dialog(m, BasicDialogFragment.TAG).getView();
        // The bottom bar opens a list of card services, and the item is found by its label text.
        Nav.click(v, R.id.recycler_view, m.getString(R.string.shetab_service_ins_payment));
        ((EditText) v.findViewById(R.id.txt_no)).setText("2010010518019");
        idle();
        assertEquals("8,000,000", ((EditText) v.findViewById(R.id.txtTransferAmount)).getText().toString());
        String result = pay(m, v, true);
        assertTrue(result, result.contains(AppUtils.formatRial(8000000L, true)));
        // One installment is paid: 72,000,000 − 8,000,000.
        assertEquals(64000000L, Nav.remain("2010010518019"));
    }

    @Test
    public void destinationAndAmountChecked() {
        MainActivity m = signIn();
        Nav.click(m, R.id.bottom_recycler, R.string.nav_shetab_service);
        View v = Nav.dialog(m, BasicDialogFragment.TAG).getView();
        Nav.click(v, R.id.recycler_view, m.getString(R.string.shetab_service_acc_settle));
        ((EditText) v.findViewById(R.id.txtTransferAmount)).setText("5000000");
        v.findViewById(R.id.btn_done).performClick();
        // Done with no destination number fails the account lookup.
        assertEquals("شماره حساب مقصد در صندوق یافت نشد.", ShadowToast.getTextOfLatestToast());
        EditText no = v.findViewById(R.id.txt_no);
        no.setText("1010010518014");
        // Focusing and then clearing the focus makes the number field lose focus, which runs its
        // lookup.
        no.requestFocus();
        no.clearFocus();
        idle();
        ((EditText) v.findViewById(R.id.txtTransferAmount)).setText("0");
        v.findViewById(R.id.btn_done).performClick();
        // An amount of 0 is refused, and no gateway activity may have been started.
        assertEquals(m.getString(R.string.error_transfer_amount), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void gatewayInTheBrowserWhenConfigured() {
        LoanActivity a = Nav.open(signIn(), 1, 0, LoanActivity.class);
        Nav.click(a, R.id.recyclerLoanService, R.string.shetab_service_ins_payment);
        Nav.dialog(a, LoanServiceDialogFragment.TAG).getView().findViewById(R.id.btn_done).performClick();
        idle();
        // The value is set before ShetabActivity is built, so its setup sends the page to a
        // browser instead. The finally block restores "1" so later tests get the built-in WebView
        // again.
        ConfigStore.get("BuiltInWebview").setValue("0");
        try {
            ShetabActivity s = Robolectric.buildActivity(ShetabActivity.class, shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
            Intent browser = shadowOf(s).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(Bank.URL + "Shetab/Pay?id=" + Bank.lastPaymentId(), browser.getDataString());
        } finally {
            ConfigStore.get("BuiltInWebview").setValue("1");
        }
    }

    /**
     * Pays: the gateway page opens in ShetabActivity's WebView; the card holder pays (the test's own markPaid) or not;
     * the bank's pages lead back to the fund's return page, whose intent: URL the WebView hands to the app's client;
     * the results travel back as the app passes them. Returns the texts of the result dialog.
     */
    private static String pay(FragmentActivity host, View v, boolean paid) throws Exception {
        v.findViewById(R.id.btn_done).performClick();
        idle();
        ShadowActivity.IntentForResult start = shadowOf(host).getNextStartedActivityForResult();
        // ShetabActivity is built from the very intent the form started for a result, so its
        // result can be matched back to that request.
        ShetabActivity s = Robolectric.buildActivity(ShetabActivity.class, start.intent).setup().get();
        WebView w = s.findViewById(R.id.web_view);
        assertEquals(Bank.URL + "Shetab/Pay?id=" + Bank.lastPaymentId(), shadowOf(w).getLastLoadedUrl());
        if (paid)
            Bank.markPaid(Bank.lastPaymentId());
        // The page is fetched over real HTTP. The greedy (?s).* makes the regex take the last http
        // link found after url= or href=". When nothing matches, replaceAll returns the page
        // unchanged, so the next fetch fails.
        String back = get(shadowOf(w).getLastLoadedUrl()).replaceAll("(?s).*(?:url=|href=\")(http[^\"]*)\".*", "$1");
        // The same extraction on the return page yields its intent: link.
        String intentUrl = get(back).replaceAll("(?s).*href=\"(intent:[^\"]*)\".*", "$1");
        // Passing the intent: URL to onPageStarted makes the client start ShetabActivity again for
        // a result.
        shadowOf(w).getWebViewClient().onPageStarted(w, intentUrl, null);
        ShadowActivity.IntentForResult ret = shadowOf(s).getNextStartedActivityForResult();
        // Only create() runs, and that alone must read the return intent, set a result and finish.
        ShetabActivity s2 = Robolectric.buildActivity(ShetabActivity.class, ret.intent).create().get();
        assertTrue(s2.isFinishing());
        // The results are passed on by hand, first from the second instance to s, then from s to
        // the host.
        shadowOf(s).receiveResult(ret.intent, shadowOf(s2).getResultCode(), shadowOf(s2).getResultIntent());
        assertTrue(s.isFinishing());
        shadowOf(host).receiveResult(start.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        return texts(Nav.dialog(host, ResultDialogFragment.TAG).getView());
    }

    private static String get(String url) throws Exception {
        // try-with-resources closes the stream, and the whole body is decoded as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
