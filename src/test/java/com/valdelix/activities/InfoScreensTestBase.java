/*
 * Shared helpers for screen tests that open from the drawer: reading toasts, clicking list rows
 * and drawer entries, and finding a dialog's window. The @Before step resets the drawer's static
 * selection so each test starts from the account entry.
 */
package com.valdelix.activities;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.khalilAbadBeheshti.mobilebank.R;
import com.valdelix.AppTestBase;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import app.core.NavigationDrawerController;

/** Helpers of the settings, help, support and about tests. */
public abstract class InfoScreensTestBase extends AppTestBase {

    @Before
    public void freshStatics() {
        NavigationDrawerController.setSelectedId(R.id.btnAccount);
    }

    /** The text of the latest toast, plain or ToastHelper's own view. */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        CharSequence s = ShadowToast.getTextOfLatestToast();
        // When no plain text was set, the text is taken from the custom view's toast_message
        // TextView; with no toast at all, the method returns null.
        return s != null ? s.toString() : ((TextView) t.getView().findViewById(R.id.toast_message)).getText().toString();
    }

    protected static void clickItem(Activity a, int recycler, int position) {
        RecyclerView rv = a.findViewById(recycler);
        // The row must already be laid out; otherwise the lookup returns null and the click
        // throws.
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Clicks the drawer menu entry of the given title. */
    protected static void clickMenu(Activity a, int title) {
        RecyclerView rv = a.findViewById(R.id.bottom_recycler);
        // Clicks every row whose text contains the title, not just the first; idle runs once after
        // the loop.
        for (int i = 0; i < rv.getChildCount(); i++)
            if (texts(rv.getChildAt(i)).contains(a.getString(title)))
                rv.getChildAt(i).findViewById(R.id.btn_icon).performClick();
        idle();
    }

    protected static View dialog(FragmentActivity a, String tag) {
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null both when no fragment has the tag and when it has no dialog yet, so callers
        // may poll it.
        return d == null || d.getDialog() == null ? null : d.getDialog().getWindow().getDecorView();
    }
}
