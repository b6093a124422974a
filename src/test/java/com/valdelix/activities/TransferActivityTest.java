/*
 * Drives the transfer screen, reached from the main screen's bottom bar or started directly. Each
 * test signs in, picks a card of the services list inside TransferActivity's dialog through pick,
 * and then works the form held in that dialog's child R.id.fragment_container. The form, the
 * confirm step and the result all live in dialogs, so each click is followed by idle, which lets
 * fragment transactions and lookups finish before the next assertion.
 */
package com.valdelix.activities;

import static com.valdelix.activities.AccountActivityTest.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.khalilAbadBeheshti.mobilebank.R;
import com.valdelix.AppTestBase;
import com.valdelix.fragment.AccountTransferFragment;
import com.valdelix.fragment.ResultDialogFragment;
import com.valdelix.fragment.TransferTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The drawer's transfer entry: the same transfer services, the source account picked in the form. */
public class TransferActivityTest extends AppTestBase {

    @Test
    public void drawerTransferWithTheSourcePickedInTheForm() {
        MainActivity main = signIn();
        row(laidOut(main.getWindow().getDecorView(), R.id.bottom_recycler), 0).findViewById(R.id.btn_icon).performClick();
        // The bottom bar's click only records the start, so the activity is built by hand from the
        // intent that waitForStarted returns.
        TransferActivity t = Robolectric.buildActivity(TransferActivity.class, waitForStarted(main, TransferActivity.class)).setup().get();
        idle();
        DialogFragment dialog = pick(t, 1);
        View form = dialog.getChildFragmentManager().findFragmentById(R.id.fragment_container).getView();
        // In this form the source account sits in the top section, and the typed destination sits
        // in the bottom one.
        Spinner from = form.findViewById(R.id.top_section_layout).findViewById(R.id.spinner);
        from.setSelection(1); // the current account, 13,500,000
        idle();
        // 20,000,000 is more than the current account's 13,500,000, so Next stops at the balance
        // check with a toast and shows no confirm step.
        TransferTest.fill(form, form.findViewById(R.id.bottom_section_layout).findViewById(R.id.txt_no), "1010010518014", "20000000");
        form.findViewById(R.id.btnNext).performClick();
        assertEquals(t.getString(R.string.error_not_enough_money), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.txtTransferAmount)).setText("2000000");
        // 2,000,000 fits within 13,500,000, so this Next reaches the confirm step, which is shown
        // in the same dialog's window.
        form.findViewById(R.id.btnNext).performClick();
        idle();
        View confirm = dialog.getDialog().getWindow().getDecorView();
        assertTrue(texts(confirm), texts(confirm).contains("1010010452029") && texts(confirm).contains("1010010518014"));
        confirm.findViewById(R.id.btn_confirm).performClick();
        idle();
        String result = texts(dialogFragment(t, ResultDialogFragment.TAG).getDialog().getWindow().getDecorView());
        // The amount is matched in Persian digits with the Arabic thousands separator, the way the
        // result dialog formats it.
        assertTrue(result, result.contains("عملیات با موفقیت انجام شد") && result.contains("۲٬۰۰۰٬۰۰۰"));
    }

    /** Opens the transfer screen and picks the card of the services list; returns the dialog. */
    private static DialogFragment pick(TransferActivity t, int card) {
        DialogFragment dialog = dialogFragment(t, TransferActivity.TAG);
        // The list is laid out first so that row can reach the card's view, and idle commits the
        // click's fragment transaction before the caller reads the child container.
        row(laidOut(dialog.getDialog().getWindow().getDecorView(), R.id.listTransferServices), card).performClick();
        idle();
        return dialog;
    }

    @Test
    public void theFormAndItsTitleStayAfterARotation() {
        signIn();
        // Unlike the drawer test, this one builds TransferActivity with no intent.
        ActivityController<TransferActivity> c = Robolectric.buildActivity(TransferActivity.class).setup();
        idle();
        pick(c.get(), 1);
        // recreate rebuilds the activity as a rotation would, so the dialog is looked up again on
        // the new instance. Card 1 is the inter-branch form, and both its back stack and its title
        // must survive.
        c.recreate();
        idle();
        DialogFragment dialog = dialogFragment(c.get(), TransferActivity.TAG);
        assertEquals(2, dialog.getChildFragmentManager().getBackStackEntryCount()); // the services, then the form
        assertTrue(dialog.getChildFragmentManager().findFragmentById(R.id.fragment_container) instanceof AccountTransferFragment);
        assertEquals(c.get().getString(R.string.inter_branch_transfer),
                ((TextView) dialog.getView().findViewById(R.id.lblTitle)).getText().toString());
    }

    @Test
    public void aClientWithoutAccountsGetsTheOwnAccountForm() {
        signInWithoutAccounts();
        TransferActivity t = Robolectric.buildActivity(TransferActivity.class).setup().get();
        idle();
        // With no accounts, card 0 must still give a form that has a Next button.
        View form = pick(t, 0).getChildFragmentManager().findFragmentById(R.id.fragment_container).getView();
        assertNotNull(form.findViewById(R.id.btnNext));
    }
}
