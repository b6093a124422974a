/*
 * Drives the contacts screen under Robolectric after signing in. It opens the screen from the main
 * activity and reads the list. Each contact form is a child of the dialog tagged
 * ContactsActivity.TAG, and each item is added through a second input dialog tagged
 * ContactDetailFragment.TAG. Every test starts from the two contacts loaded at sign-in, so counts
 * of 2 and 1 refer to that data. Results are checked both on screen and in AppState.contacts.
 */
package com.valdelix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.khalilAbadBeheshti.mobilebank.R;
import com.valdelix.AppTestBase;
import com.valdelix.fragment.BasicDialogFragment;
import com.valdelix.fragment.ContactDetailFragment;
import com.valdelix.models.Contact;
import com.valdelix.utilities.AppState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.NavigationDrawerController;

public class ContactsActivityTest extends AppTestBase {

    /**
     * Sets the drawer's shared static selection to the account entry before clicking the contacts
     * button. Robolectric only records the intent that the main activity starts, so the activity
     * is built from that intent.
     */
    private ContactsActivity open() {
        MainActivity main = signIn();
        NavigationDrawerController.setSelectedId(R.id.btnAccount);
        main.findViewById(R.id.btnContacts).performClick();
        Intent intent = waitForStarted(main, ContactsActivity.class);
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Measures and lays out the list at 1000 by 2000 pixels on every call so that its rows exist
     * as child views. Without this layout pass, getChildAt returns null and rows changed by
     * filtering or saving would not show up.
     */
    private static RecyclerView list(ContactsActivity a) {
        RecyclerView rv = a.findViewById(R.id.recycleListView);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    /**
     * Runs pending work, then finds the dialog by ContactsActivity.TAG and returns its child
     * tagged BasicDialogFragment.TAG. The cast and the lookup throw if no form is open.
     */
    private static Fragment detail(ContactsActivity a) {
        idle();
        BasicDialogFragment d = (BasicDialogFragment) a.getSupportFragmentManager().findFragmentByTag(ContactsActivity.TAG);
        return d.getChildFragmentManager().findFragmentByTag(BasicDialogFragment.TAG);
    }

    @Test
    public void listSearchAndOpen() {
        ContactsActivity a = open();
        RecyclerView rv = list(a);
        assertEquals(2, rv.getAdapter().getItemCount());
        String shown = texts(rv);
        assertTrue(shown, shown.contains("محمد کریمی") && shown.contains("زهرا احمدی"));
        assertTrue(shown, shown.contains("1 حساب- 1 وام- 1 کارت") && shown.contains("1 شناسه شبا- 1 کارت"));
        EditText search = a.findViewById(R.id.txtSeachBox);
        search.setText("زهرا");
        waitFor(() -> list(a).getAdapter().getItemCount() == 1);
        rv = list(a);
        rv.getChildAt(0).findViewById(R.id.card_view).performClick();
        View form = detail(a).getView();
        assertEquals("IR490120000000004587219036", texts(form.findViewById(R.id.shebaRecycleListView)).trim());
        assertEquals("6104334587219036", texts(form.findViewById(R.id.cardRecycleListView)).trim());
        assertEquals("", texts(form.findViewById(R.id.accountRecycleListView)));
    }

    /**
     * Returns null once the input dialog has closed, so callers poll it to learn whether a typed
     * number was accepted.
     */
    private static BasicDialogFragment inputDialog(ContactsActivity a) {
        idle();
        return (BasicDialogFragment) a.getSupportFragmentManager().findFragmentByTag(ContactDetailFragment.TAG);
    }

    /** Types a number into the input dialog that the given add button opens and presses OK; returns the dialog's view. */
    private static View typeItem(ContactsActivity a, int button, String number) {
        detail(a).getView().findViewById(button).performClick();
        View input = inputDialog(a).getChildFragmentManager().findFragmentByTag(BasicDialogFragment.TAG).getView();
        ((EditText) input.findViewById(R.id.txtNo)).setText(number);
        // Clears earlier toasts so that the message read after OK belongs to this press only.
        ShadowToast.reset();
        input.findViewById(R.id.btnOk).performClick();
        idle();
        return input;
    }

    /** An item that the lookup accepts: the input dialog closes and the item shows in the form. */
    private static void addItem(ContactsActivity a, int button, String number) {
        typeItem(a, button, number);
        // Only an accepted number removes the dialog, so waiting for null is the sign that the
        // lookup succeeded.
        waitFor(() -> inputDialog(a) == null);
    }

    /** An item refused: the input dialog stays with the toast's message; cancels it. */
    private static void assertRefused(ContactsActivity a, int button, String number, String message) {
        View input = typeItem(a, button, number);
        assertEquals(message, toast());
        // A refusal keeps the dialog open; pressing cancel closes it so the next call can open a
        // fresh one.
        assertTrue(inputDialog(a) != null);
        input.findViewById(R.id.btnCancle).performClick();
        waitFor(() -> inputDialog(a) == null);
    }

    /** The latest toast's text, plain or in the app's own toast view. */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null || t.getView() == null ? ShadowToast.getTextOfLatestToast() : texts(t.getView()).trim();
    }

    /**
     * Matches against first name and last name joined with no separator. It returns the first
     * match in list order, or null, which tests use both to wait for a save and to prove a
     * deletion.
     */
    private static Contact contact(String name) {
        for (Contact c : AppState.contacts)
            if ((c.getName() + c.getLastName()).contains(name)) return c;
        return null;
    }

    /**
     * Presses the positive button of the newest AlertDialog; tests call it once for each
     * confirmation the app asks for.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Adds one item of each of the four kinds to a new contact. The card only appears grouped in
     * fours with dashes once its lookup fills it in, and the saved contact holds exactly four
     * items.
     */
    @Test
    public void addContact() {
        ContactsActivity a = open();
        a.findViewById(R.id.btn_addContact).performClick();
        View form = detail(a).getView();
        ((EditText) form.findViewById(R.id.txtNameBox)).setText("حسن");
        addItem(a, R.id.btnAddAccount, "۱۰۱۰۰۱۰۵۱۸۰۱۴"); // typed in Persian digits: looked up and kept in English ones
        addItem(a, R.id.btnAddLoan, "2010010452013");
        addItem(a, R.id.btnAddSheba, "IR۴۹۰۱۲۰۰۰۰۰۰۰۰۰۴۵۸۷۲۱۹۰۳۶");
        // The card button must be visible at this point, after the other three items, for the
        // click below to act.
        assertEquals(View.VISIBLE, form.findViewById(R.id.btnAddCard).getVisibility());
        addItem(a, R.id.btnAddCard, "5041721051801414");
        waitFor(() -> texts(form).contains("5041-7210-5180-1414"));
        String shown = texts(form);
        assertTrue(shown, shown.contains("1010010518014") && shown.contains("2010010452013")
                && shown.contains("IR490120000000004587219036"));
        form.findViewById(R.id.btnAddContact).performClick();
        waitFor(() -> contact("حسن") != null);
        assertEquals(4, contact("حسن").getContactInfoList().size());
        // A list row is the name, a newline and a summary counting each kind of item.
        assertTrue(texts(list(a)).contains("حسن\n1 حساب- 1 وام- 1 شناسه شبا- 1 کارت"));
    }

    /**
     * Adds a second account to the first contact, deletes its card after confirming, and renames
     * it. The result is 3 items, summarised as two accounts and one loan.
     */
    @Test
    public void editContact() {
        ContactsActivity a = open();
        list(a).getChildAt(0).findViewById(R.id.card_view).performClick();
        View form = detail(a).getView();
        form.findViewById(R.id.btnEdit).performClick();
        addItem(a, R.id.btnAddAccount, "1010010452029");
        waitFor(() -> texts(form).contains("1010010452029"));
        RecyclerView cards = form.findViewById(R.id.cardRecycleListView);
        cards.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        confirm();
        waitFor(() -> !texts(form).contains("5041721051801414"));
        ((EditText) form.findViewById(R.id.txtNameBox)).setText("محمد کریمی نو");
        form.findViewById(R.id.btnAddContact).performClick();
        waitFor(() -> contact("کریمی نو") != null);
        assertEquals(3, contact("کریمی نو").getContactInfoList().size());
        assertTrue(texts(list(a)).contains("محمد کریمی نو\n2 حساب- 1 وام"));
    }

    @Test
    public void deletingLastItemDeletesContact() {
        ContactsActivity a = open();
        list(a).getChildAt(1).findViewById(R.id.card_view).performClick();
        View form = detail(a).getView();
        form.findViewById(R.id.btnEdit).performClick();
        ((RecyclerView) form.findViewById(R.id.cardRecycleListView)).getChildAt(0).findViewById(R.id.btnDelete).performClick();
        confirm();
        waitFor(() -> !texts(form).contains("6104334587219036"));
        ((RecyclerView) form.findViewById(R.id.shebaRecycleListView)).getChildAt(0).findViewById(R.id.btnDelete).performClick();
        confirm();
        // Deleting the contact's last item asks twice: once for the item and once more before the
        // now-empty contact itself is removed, leaving one contact.
        confirm();
        waitFor(() -> AppState.contacts.size() == 1);
        assertTrue(contact("احمدی") == null);
    }

    /**
     * The form's own delete button removes the whole contact after a single confirmation.
     */
    @Test
    public void deleteContact() {
        ContactsActivity a = open();
        list(a).getChildAt(0).findViewById(R.id.card_view).performClick();
        detail(a).getView().findViewById(R.id.btnDelete).performClick();
        confirm();
        waitFor(() -> AppState.contacts.size() == 1);
        assertTrue(texts(list(a)).contains("زهرا احمدی") && !texts(list(a)).contains("محمد کریمی"));
    }

    @Test
    public void searchFilter() {
        ContactsActivity a = open();
        EditText search = a.findViewById(R.id.txtSeachBox);
        search.setText("کریمی");
        // The adapter count changes only after setText, so it is polled rather than read at once.
        waitFor(() -> list(a).getAdapter().getItemCount() == 1);
        assertTrue(texts(list(a)).contains("محمد کریمی"));
        search.setText("رضا");
        waitFor(() -> list(a).getAdapter().getItemCount() == 0);
        // A search with no match turns the box text red; clearing the box restores black and both
        // rows.
        assertEquals(Color.RED, search.getCurrentTextColor());
        search.setText("");
        waitFor(() -> list(a).getAdapter().getItemCount() == 2);
        assertEquals(Color.BLACK, search.getCurrentTextColor());
    }

    @Test
    public void refusedNamesAndItems() {
        ContactsActivity a = open();
        a.findViewById(R.id.btn_addContact).performClick();
        View form = detail(a).getView();
        // no name: no input dialog, and saving marks the name box
        form.findViewById(R.id.btnAddAccount).performClick();
        assertTrue(inputDialog(a) == null);
        // The name box has no GradientDrawable background until a refused save marks it.
        assertTrue(!(form.findViewById(R.id.txtNameBox).getBackground() instanceof GradientDrawable));
        form.findViewById(R.id.btnAddContact).performClick();
        idle();
        assertTrue(form.findViewById(R.id.txtNameBox).getBackground() instanceof GradientDrawable);
        ((EditText) form.findViewById(R.id.txtNameBox)).setText("علی");
        // numbers in the wrong format
        assertRefused(a, R.id.btnAddAccount, "101001045202", "شماره حساب اشتباه است");
        assertRefused(a, R.id.btnAddLoan, "20100104520x", "شماره وام اشتباه است");
        assertRefused(a, R.id.btnAddSheba, "IR4901200000000045872190", "شماره  شبا اشتباه است");
        assertRefused(a, R.id.btnAddCard, "504172105180141", "شماره  کارت اشتباه است");
        // lookups that find nobody
        assertRefused(a, R.id.btnAddAccount, "1010010999990", "حساب با این شماره یافت نشد");
        assertRefused(a, R.id.btnAddCard, "6037991234567890", "خطا در دریافت اطلاعات کارت");
        // an item added then removed from the form leaves the contact without items: not saved
        addItem(a, R.id.btnAddAccount, "1010010518014");
        waitFor(() -> texts(form).contains("1010010518014"));
        ((RecyclerView) form.findViewById(R.id.accountRecycleListView)).getChildAt(0).findViewById(R.id.btnDelete).performClick();
        confirm();
        form.findViewById(R.id.btnAddContact).performClick();
        idle();
        assertEquals("لطفا اطلاعات مربوط به حساب مخاطب را تکمیل نمایید", toast());
        // The refused save leaves the two starting contacts untouched.
        assertEquals(2, AppState.contacts.size());
    }
}
