package com.valdelix;

import static com.valdelix.AppTestBase.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.khalilAbadBeheshti.mobilebank.R;

import org.robolectric.Robolectric;

import app.core.AsyncTasks;

import java.util.Arrays;

/** The ways through the screens that the loan and payment tests share. */
public class Nav {
    /** Opens the card at index of the main screen's tab (0 accounts, 1 loans) and builds the activity it starts. */
    public static <T extends Activity> T open(FragmentActivity main, int tab, int index, Class<T> cls) {
        ((ViewPager) main.findViewById(R.id.main_list_viewPager)).setCurrentItem(tab, false);
        // Both tabs use recycleListView, so the list is chosen by fragment class name; waits until
        // the card at index is laid out.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (f.getView() != null && f.getView().findViewById(R.id.recycleListView) != null
                        && f.getClass().getSimpleName().equals(tab == 0 ? "AccountListFragment" : "LoanFragment"))
                    list[0] = f.getView().findViewById(R.id.recycleListView);
            return list[0] != null && list[0].getChildCount() > index;
        });
        list[0].getChildAt(index).performClick();
        Intent i = waitForStarted(main, cls);
        T a = Robolectric.buildActivity(cls, i).setup().get();
        idle();
        return a;
    }

    /** Clicks the row of a RecyclerView (a service list or the drawer's menu) that shows the title. */
    public static void click(Activity a, int list, int title) {
        click(a.getWindow().getDecorView(), list, a.getString(title));
    }

    public static void click(View root, int list, String title) {
        RecyclerView r = root.findViewById(list);
        // Laid out at 1080 by 9000 so that every row exists as a child before it is searched.
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 9000); // every row laid out
        for (int i = 0; i < r.getChildCount(); i++) {
            View c = r.getChildAt(i);
            // Matches a whole line of text only. Every matching row is clicked, on its btn_icon
            // when it has one.
            if (Arrays.asList(texts(c).split("\n")).contains(title))
                (c.findViewById(R.id.btn_icon) != null ? c.findViewById(R.id.btn_icon) : c).performClick();
        }
        idle();
    }

    /** The loan's remain and the account's balance as the app reads them from the server. */
    public static long remain(String loanNo) {
        // -1 means no answer yet: the wait ends at a value of 0 or more, so a negative remain
        // would time out.
        long[] v = {-1};
        new AsyncTasks.LoanDetailTask((r, l) -> v[0] = l.getRemain(), loanNo).execute();
        waitFor(() -> v[0] >= 0);
        return v[0];
    }

    public static long balance(String accNo) {
        // Same pattern: a negative balance would time out.
        long[] v = {-1};
        new AsyncTasks.AccountInfoTask((r, a) -> v[0] = a.getDebit(), accNo).execute();
        waitFor(() -> v[0] >= 0);
        return v[0];
    }

    public static DialogFragment dialog(FragmentActivity a, String tag) {
        // Idles first so that a dialog shown by an earlier click is committed and can be found.
        idle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
