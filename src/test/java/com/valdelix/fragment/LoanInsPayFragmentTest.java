package com.valdelix.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.khalilAbadBeheshti.mobilebank.R;
import com.valdelix.AppTestBase;
import com.valdelix.Nav;
import com.valdelix.activities.AccountActivity;
import com.valdelix.activities.LoanActivity;
import com.valdelix.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoanInsPayFragmentTest extends AppTestBase {

    @Test
    public void fromAccount() {
        AccountActivity a = Nav.open(signIn(), 0, 0, AccountActivity.class);
        System.out.println("ACC\n" + texts(a.getWindow().getDecorView()));
        Nav.click(a, R.id.RecyclerViewAccountService, R.string.loan_ins_payment);
        DialogFragment d = Nav.dialog(a, AccountActivity.TAG2);
        System.out.println("PAY\n" + texts(d.getView()));
        EditText no = d.getView().findViewById(R.id.bottom_section_layout).findViewById(R.id.txt_no);
        no.setText("2010010452013");
        idle();
        System.out.println("PAY1\n" + texts(d.getView()));
        d.getView().findViewById(R.id.btnCountIns).performClick();
        idle();
        System.out.println("PAY2\n" + texts(d.getView()));
        d.getView().findViewById(R.id.btnNext).performClick();
        idle();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        System.out.println("CONF\n" + texts(d.getView()));
        d.getView().findViewById(R.id.btn_confirm).performClick();
        idle();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        DialogFragment r = Nav.dialog(a, ResultDialogFragment.TAG);
        System.out.println("RES\n" + texts(r.getView()));
    }

    @Test
    public void fromDrawer() {
        MainActivity m = signIn();
        Nav.click(m, R.id.bottom_recycler, R.string.nav_ins_payment);
        DialogFragment d = Nav.dialog(m, LoanServiceDialogFragment.TAG);
        System.out.println("DPAY\n" + texts(d.getView()));
        EditText no = d.getView().findViewById(R.id.top_section_layout).findViewById(R.id.txt_no);
        no.setText("2010010452013");
        idle();
        System.out.println("DPAY1\n" + texts(d.getView()));
        d.getView().findViewById(R.id.btnNext).performClick();
        idle();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        System.out.println("DCONF\n" + texts(d.getView()));
        d.getView().findViewById(R.id.btn_confirm).performClick();
        idle();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        DialogFragment r = Nav.dialog(m, ResultDialogFragment.TAG);
        System.out.println("DRES\n" + texts(r.getView()));
    }
}
