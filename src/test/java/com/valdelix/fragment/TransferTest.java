/*
 * Runs the account screen's transfer service end to end against the test bank. It covers
 * own-account, inter-branch, IBAN and card transfers, the checks that refuse a transfer, and the
 * traces a transfer leaves in receipts, statements, balances and the contacts notebook. The static
 * helpers are shared with TransferActivityTest. form opens a card of the services list; fill and
 * next type a destination and an amount in the order that lets the lookups run; result, receipt
 * and topRowOfRecentStatement read what a transfer left behind. In the seed, 1010010452011 holds
 * 85,300,000, of which 85,200,000 can be withdrawn, and the current account 1010010452029 holds
 * 13,500,000.
 */
package com.valdelix.fragment;

import static com.valdelix.activities.AccountActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.khalilAbadBeheshti.mobilebank.R;
import com.valdelix.AppTestBase;
import com.valdelix.activities.AccountActivity;
import com.valdelix.activities.ContactsActivity;
import com.valdelix.activities.MainActivity;
import com.valdelix.utilities.AppState;
import com.valdelix.utilities.AppUtils;
import com.valdelix.utilities.KeyValuePair;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/** The transfers of the account screen: inside the fund, to an IBAN, to a card; their results and rules. */
public class TransferTest extends AppTestBase {

    /** Opens the transfer service, picks the card (0 own account, 1 inter-branch, 2 IBAN, 3 card); returns the form. */
    static View form(AccountActivity a, int card) {
        // service(a, 1) opens the transfer service. The list is laid out so that row can reach the
        // card's view, and idle commits the form before it is read from the dialog's child
        // container.
        row(laidOut(service(a, 1), R.id.listTransferServices), card).performClick();
        idle();
        return dialogFragment(a, AccountActivity.TAG).getChildFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    /** Types the destination, leaves the field (the lookups run) and types the amount. */
    public static void fill(View form, EditText destination, String number, String amount) {
        // The destination is focused first, so that moving the focus to the amount counts as
        // leaving it. The idle after that move lets the lookup run, and only then is the amount
        // typed.
        destination.requestFocus();
        destination.setText(number);
        EditText amountField = form.findViewById(R.id.txtTransferAmount);
        amountField.requestFocus();
        idle();
        amountField.setText(amount);
    }

    /** Fills the form and goes on to the confirm step. */
    static void next(View form, EditText destination, String number, String amount) {
        fill(form, destination, number, amount);
        form.findViewById(R.id.btnNext).performClick();
        idle();
    }

    static View result(AccountActivity a) {
        return dialogFragment(a, ResultDialogFragment.TAG).getDialog().getWindow().getDecorView();
    }

    /** The result rows as "label=value". */
    static String receipt(AccountActivity a) {
        ListView rows = result(a).findViewById(R.id.lstFields);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            KeyValuePair<String, String> p = (KeyValuePair<String, String>) rows.getAdapter().getItem(i);
            // Each pair holds the label as its value and the shown figure as its key, which is why
            // value comes before key.
            sb.append(p.getValue()).append('=').append(p.getKey()).append('\n');
        }
        return sb.toString();
    }

    /** The newest row of the recent statement, opened to its details. */
    static String topRowOfRecentStatement(AccountActivity a) {
        // Service 3 shows the statement. Clicking the row's card opens its details, so the
        // returned texts include them.
        View row = row(laidOut(service(a, 3), R.id.statementlist), 1);
        row.findViewById(R.id.card_view).performClick();
        return texts(row);
    }

    @Test
    public void ownAccountTransferMovesMoneyAndBothStatementsAndBalancesChange() {
        MainActivity main = signIn();
        AccountActivity a = openAccount(main, 0);
        View form = form(a, 0);
        Spinner to = form.findViewById(R.id.bottom_section_layout).findViewById(R.id.spinner);
        // Selection 1 of the destination spinner is the current account, 1010010452029.
        to.setSelection(1);
        idle();
        ((EditText) form.findViewById(R.id.txtTransferAmount)).setText("1000000");
        // btnMore reveals the source comment field filled in below.
        form.findViewById(R.id.btnMore).performClick();
        ((EditText) form.findViewById(R.id.txtSourceComment)).setText("قبض");
        form.findViewById(R.id.btnNext).performClick();
        idle();
        String confirm = texts(dialog(a));
        assertTrue(confirm, confirm.contains("1010010452011") && confirm.contains("1010010452029") && confirm.contains("علی"));
        dialog(a).findViewById(R.id.btn_confirm).performClick();
        idle();
        assertTrue(texts(result(a)).contains("۱٬۰۰۰٬۰۰۰ ريال"));
        String rows = receipt(a);
        // The receipt's first row has an empty value, and its last row is the tracking number,
        // digits only.
        assertTrue(rows, rows.startsWith("صندوق قرض‌الحسنه=\n") && rows.contains("حساب مقصد=1010010452029")
                && rows.contains("توضیحات مبدأ=قبض") && rows.matches("(?s).*شماره پیگیری=\\d+\n"));
        dialogFragment(a, ResultDialogFragment.TAG).dismiss();
        String top = topRowOfRecentStatement(a);
        // The source's newest row shows 1,000,000 and the new balance: 85,300,000 − 1,000,000 =
        // 84,300,000.
        assertTrue(top, top.contains("۱٬۰۰۰٬۰۰۰") && top.contains("۸۴٬۳۰۰٬۰۰۰"));

        // Refresh reloads the main screen's account cards, and the current account should go from
        // 13,500,000 to 14,500,000.
        main.findViewById(R.id.action_refresh).performClick();
        idle();
        String cards = texts(laidOut(main.getWindow().getDecorView(), R.id.recycleListView));
        assertTrue(cards, cards.contains("۸۴٬۳۰۰٬۰۰۰") && cards.contains("۱۴٬۵۰۰٬۰۰۰"));
        top = topRowOfRecentStatement(openAccount(main, 1));
        assertTrue(top, top.contains("۱٬۰۰۰٬۰۰۰") && top.contains("۱۴٬۵۰۰٬۰۰۰"));
    }

    @Test
    public void interBranchTransferLooksUpTheOwnerAndSavesTheContact() {
        AccountActivity a = openAccount(signIn(), 0);
        View form = form(a, 1);
        View to = form.findViewById(R.id.bottom_section_layout);
        fill(form, to.findViewById(R.id.txt_no), "1010010518014", "2500000");
        assertTrue(texts(to).contains("محمد"));
        assertEquals("2,500,000", ((EditText) form.findViewById(R.id.txtTransferAmount)).getText().toString());
        // The amount field is grouped with commas, and the label spells the sum in toman, a tenth
        // of the rial figure: 2,500,000 rial reads as 250,000 toman.
        assertEquals("دویست و پنجاه هزار تومان", ((TextView) form.findViewById(R.id.lblAmountStr)).getText().toString());
        ((CheckBox) to.findViewById(R.id.chk_remember)).setChecked(true);
        // With remember checked, completing the transfer also saves the destination as a contact.
        form.findViewById(R.id.btnNext).performClick();
        idle();
        assertTrue(texts(dialog(a)).contains("محمد"));
        dialog(a).findViewById(R.id.btn_confirm).performClick();
        idle();
        assertTrue(receipt(a).contains("صاحب حساب مقصد=محمد"));
        // The notebook is read from AppState, so a ContactsActivity built fresh in the same
        // session must list the new contact.
        ContactsActivity c = Robolectric.buildActivity(ContactsActivity.class).setup().get(); // the notebook, in this session
        idle();
        RecyclerView rv = laidOut(c.getWindow().getDecorView(), R.id.recycleListView);
        // Two seeded contacts plus the new one, which comes last at index 2 with one account.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertTrue(texts(rv), texts(rv).endsWith("محمد\n1 حساب\n"));
        assertEquals("1010010518014", AppState.contacts.get(2).getContactInfoList().get(0).getValue());
    }

    @Test
    public void ibanTransferRunsInTwoStepsAndItsReceiptIsSharedAsImageOrPdf() {
        AccountActivity a = openAccount(signIn(), 0);
        View form = form(a, 2);
        next(form, form.findViewById(R.id.txtDesAccountNo), "IR490120000000004587219036", "3000000");
        // Besides the looked-up owner and bank, the confirm step shows today's remaining transfer
        // ceiling of 500,000,000.
        String confirm = texts(dialog(a));
        assertTrue(confirm, confirm.contains("زهرا احمدی") && confirm.contains("بانک ملت")
                && confirm.contains("مانده سقف انتقال امروز: " + AppUtils.formatRial(500000000, true)));
        dialog(a).findViewById(R.id.btn_confirm).performClick();
        idle();
        assertTrue(receipt(a).contains("شبای مقصد=IR490120000000004587219036"));
        result(a).findViewById(R.id.btnShare).performClick();
        // Mode 0 of the share list is the image, sent as a PNG stream.
        Intent image = shareAs(a, 0);
        assertEquals("image/png", image.getType());
        assertNotNull(image.getParcelableExtra(Intent.EXTRA_STREAM));
        File file = new File(AppUtils.getReceiptDirectory(a, 1), "ReceiptPDF.pdf"); // PdfDocument is native: no PDF here
        AppUtils.sharePdf(a, file);
        Intent pdf = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", pdf.getType());
        assertTrue(pdf.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("ReceiptPDF.pdf"));
        dialogFragment(a, ResultDialogFragment.TAG).dismiss();
        assertTrue(topRowOfRecentStatement(a).contains("۳٬۰۰۰٬۰۰۰"));
    }

    @Test
    public void cardTransferWithTheCardPickedFromContacts() {
        AccountActivity a = openAccount(signIn(), 0);
        View form = form(a, 3);
        AutoCompleteTextView card = form.findViewById(R.id.txtDesAccountNo);
        // The loop has no exit test, so the seeded contact's card must be among the adapter's
        // items.
        for (int i = 0; ; i++)
            if (card.getAdapter().getItem(i).toString().contains("6104334587219036")) {
                card.getAdapter().getView(i, null, (android.view.ViewGroup) form).performClick();
                break;
            }
        // Picking the contact fills the field with the card grouped in fours.
        assertEquals("6104-3345-8721-9036", card.getText().toString());
        next(form, card, card.getText().toString(), "1000000");
        String confirm = texts(dialog(a));
        assertTrue(confirm, confirm.contains("زهرا") && confirm.contains("بانک ملت"));
        dialog(a).findViewById(R.id.btn_confirm).performClick();
        idle();
        assertTrue(receipt(a).contains("کارت مقصد=6104-3345-8721-9036"));
    }

    @Test
    public void ibanAndCardNextTakesTheNumberStillBeingTypedAndLooksItUpOffTheMainThread() {
        AccountActivity a = openAccount(signIn(), 0);
        // The same check runs on the IBAN form (card 2) and then the card form (card 3).
        for (int card = 2; card <= 3; card++) {
            View form = form(a, card);
            EditText to = form.findViewById(R.id.txtDesAccountNo);
            to.requestFocus();
            to.setText(card == 2 ? "IR490120000000004587219036" : "6104334587219036");
            ((EditText) form.findViewById(R.id.txtTransferAmount)).setText("1000000"); // the number field keeps the focus
            AtomicBoolean lookedUp = new AtomicBoolean();
            // Each AsyncTask then runs on its own thread after a one-second sleep. lookedUp is set
            // only after that sleep, so it is still false when performClick returns unless the
            // click itself waited.
            ShadowPausedAsyncTask.overrideExecutor(r -> new Thread(() -> { // the lookup answers after a second, as a slow network
                try { Thread.sleep(1000); } catch (InterruptedException e) { return; }
                lookedUp.set(true);
                r.run();
            }).start());
            form.findViewById(R.id.btnNext).performClick();
            assertFalse(lookedUp.get()); // the tap did not wait for the network
            // Execution goes back to inline, so any later task runs at once.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            waitFor(() -> dialog(a).findViewById(R.id.btn_confirm) != null);
            assertTrue(texts(dialog(a)).contains("زهرا"));
            // The two back presses leave the confirm step and then the form, so the next round's
            // form call starts again from the services list.
            dialog(a).findViewById(R.id.btnBack).performClick();
            idle();
            dialog(a).findViewById(R.id.btnBack).performClick();
            idle();
        }
    }

    @Test
    public void amountAndAccountChecksRefuseTheTransfer() {
        AccountActivity a = openAccount(signIn(), 0);
        View form = form(a, 0);
        ((EditText) form.findViewById(R.id.txtTransferAmount)).setText("1000");
        form.findViewById(R.id.btnNext).performClick(); // both sides on the same account
        // Both spinners start on the same account, so Next is refused before any lookup.
        assertEquals(a.getString(R.string.error_source_des_equal), ShadowToast.getTextOfLatestToast());

        // Back returns to the services list so that the inter-branch card can be picked.
        dialog(a).findViewById(R.id.btnBack).performClick();
        idle();
        form = form(a, 1);
        EditText no = form.findViewById(R.id.bottom_section_layout).findViewById(R.id.txt_no);
        // Eleven digits are refused as a wrong account number.
        next(form, no, "10100105180", "1000");
        assertTrue(ShadowToast.showedToast("شماره حساب اشتباه است"));
        // A well-formed number that the fund does not have fails the lookup.
        next(form, no, "1010010999998", "1000");
        assertEquals("شماره حساب مقصد در صندوق یافت نشد.", ShadowToast.getTextOfLatestToast());
        // An empty amount is refused.
        next(form, no, "1010010518014", "");
        assertEquals(a.getString(R.string.error_transfer_amount), ShadowToast.getTextOfLatestToast());
        // 85,300,001 is one rial above the balance, so it is refused locally.
        next(form, no, "1010010518014", "85300001");
        assertEquals(a.getString(R.string.error_not_enough_money), ShadowToast.getTextOfLatestToast());
        // None of the refused attempts reached the confirm step.
        assertNull(dialog(a).findViewById(R.id.btn_confirm));
    }

    @Test
    public void ibanAndCardNumbersAreCheckedAndCardsGrouped() {
        // IBAN check digits follow the mod-97 rule, so changing 49 to 50 breaks the first number.
        // The last one is two characters short of the 26 an Iranian IBAN has.
        assertTrue(AppUtils.isValidIban("IR490120000000004587219036") && AppUtils.isValidIban("IR060700000001010010452011"));
        assertFalse(AppUtils.isValidIban("IR500120000000004587219036") || AppUtils.isValidIban("IR4901200000000045872190"));
        AccountActivity a = openAccount(signIn(), 0);
        View form = form(a, 2);
        next(form, form.findViewById(R.id.txtDesAccountNo), "IR500120000000004587219036", "1000");
        assertTrue(ShadowToast.showedToast(a.getString(R.string.error_invalid_shebaNo)));
        assertNull(dialog(a).findViewById(R.id.btn_confirm));

        dialog(a).findViewById(R.id.btnBack).performClick();
        idle();
        form = form(a, 3);
        EditText card = form.findViewById(R.id.txtDesAccountNo);
        card.requestFocus();
        // Seventeen digits are typed one at a time, and the field keeps only sixteen, grouped in
        // fours.
        for (char c : "61043345872190367".toCharArray()) card.append(String.valueOf(c));
        assertEquals("6104-3345-8721-9036", card.getText().toString());
        // Fifteen digits stay grouped as typed, and Next refuses them with error_card_number.
        next(form, card, "610433458721903", "1000");
        assertEquals("6104-3345-8721-903", card.getText().toString());
        assertTrue(ShadowToast.showedToast(a.getString(R.string.error_card_number)));
        assertNull(dialog(a).findViewById(R.id.btn_confirm));
    }

    @Test
    public void transferRefusedByTheServerShowsItsMessageAndMovesNothing() {
        AccountActivity a = openAccount(signIn(), 0);
        View form = form(a, 1);
        // within the balance (85,300,000) but above what may be taken (85,200,000): only the server refuses
        next(form, form.findViewById(R.id.bottom_section_layout).findViewById(R.id.txt_no), "1010010518014", "85250000");
        // This transfer passes every local check, so the confirm goes to the server, which refuses
        // it.
        dialog(a).findViewById(R.id.btn_confirm).performClick();
        idle();
        String shown = texts(result(a));
        assertTrue(shown, shown.contains("موجودی قابل برداشت حساب کافی نیست"));
        // A failed result hides the share button.
        assertEquals(View.INVISIBLE, result(a).findViewById(R.id.btnShare).getVisibility());
        dialogFragment(a, ResultDialogFragment.TAG).dismiss();
        String top = topRowOfRecentStatement(a);
        // Nothing moved, so the newest statement row is still the seed's 1,200,000 entry at a
        // balance of 85,300,000.
        assertTrue(top, top.contains("۱٬۲۰۰٬۰۰۰") && top.contains("۸۵٬۳۰۰٬۰۰۰"));
    }
}
