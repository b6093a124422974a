/*
 * Drives the transfer screen's forms and checks the contact suggestions in their destination
 * fields. Each check builds a fresh TransferActivity and clicks a service row, which puts that
 * row's form into the dialog's fragment_container. It then reads the field's
 * ContactSuggestionAdapter: the items it lists, joined in order, and the text the field holds
 * after its first row is clicked.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.khalilAbadBeheshti.mobilebank.R;
import com.valdelix.AppTestBase;
import com.valdelix.activities.TransferActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The transfer forms suggest the saved contacts' numbers of their kind; picking one fills the field. */
public class ContactSuggestionAdapterTest extends AppTestBase {

    /** Opens the transfer service at the given row of the services list; returns its form's view. */
    private static Fragment form(TransferActivity a, int service) {
        // The services dialog is looked up by TransferActivity.TAG, so it must already be shown
        // once the activity is built and idled; the form exists only after the row click is idled.
        Fragment dialog = a.getSupportFragmentManager().findFragmentByTag(TransferActivity.TAG);
        RecyclerView services = dialog.getView().findViewById(R.id.listTransferServices);
        // getChildAt counts laid-out rows, so service is a position among the list's current
        // children, not an adapter position.
        services.getChildAt(service).performClick();
        idle();
        return dialog.getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * With typed text the adapter filters, and one idle may not finish that, so the looper runs
     * until exactly one suggestion is left; with null, a click shows the unfiltered list. In both
     * cases the items are joined for the caller to check, and the first row is clicked.
     */
    private static String pick(AutoCompleteTextView field, String typed) {
        ContactSuggestionAdapter adapter = (ContactSuggestionAdapter) field.getAdapter();
        if (typed != null) {
            field.setText(typed);
            waitFor(() -> adapter.getCount() == 1);
        } else {
            field.performClick();
            idle();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) all.append(adapter.getItem(i));
        // A fresh row view is built under a throwaway parent, and clicking it is what puts the
        // suggestion into the field.
        adapter.getView(0, null, new FrameLayout(field.getContext())).performClick();
        idle();
        return all.toString();
    }

    private static TransferActivity transfers() {
        TransferActivity a = Robolectric.buildActivity(TransferActivity.class).setup().get();
        idle();
        return a;
    }

    @Test
    public void transferFormsSuggestContacts() {
        signIn();
        // to an IBAN: the contacts' IBANs
        AutoCompleteTextView field = form(transfers(), 2).getView().findViewById(R.id.txtDesAccountNo);
        // The IBAN form lists exactly one item, so the joined string is that contact's JSON;
        // picking it leaves only its No value in the field.
        assertEquals("{\"Name\":\"زهرا\",\"LastName\":\"احمدی\",\"No\":\"IR490120000000004587219036\",\"ID\":21}", pick(field, null));
        assertEquals("IR490120000000004587219036", field.getText().toString());
        // to a card: the contacts' cards, narrowed by what is typed
        field = form(transfers(), 3).getView().findViewById(R.id.txtDesAccountNo);
        String all = pick(field, null);
        // The card list holds at least both card numbers and no IBAN; the field then shows the
        // first card in dash-separated groups of four.
        assertTrue(all, all.contains("5041721051801414") && all.contains("6104334587219036") && !all.contains("IR"));
        assertEquals("5041-7210-5180-1414", field.getText().toString());
        // Emptied first, so the typed prefix alone narrows the list to one card.
        field.setText("");
        pick(field, "6104");
        assertEquals("6104-3345-8721-9036", field.getText().toString());
        // to another account of the fund: the contacts' accounts
        Fragment to = form(transfers(), 1).getChildFragmentManager().findFragmentByTag("bottom_section_fragment");
        field = to.getView().findViewById(R.id.txt_no);
        assertEquals("{\"Name\":\"محمد\",\"LastName\":\"کریمی\",\"No\":\"1010010518014\",\"ID\":11}", pick(field, null));
        assertEquals("1010010518014", field.getText().toString());
    }
}
