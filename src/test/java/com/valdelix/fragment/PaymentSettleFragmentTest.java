package com.valdelix.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.khalilAbadBeheshti.mobilebank.R;
import com.valdelix.AppTestBase;
import com.valdelix.Nav;
import com.valdelix.activities.LoanActivity;
import com.valdelix.activities.MainActivity;
import com.valdelix.activities.ShetabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import bank.Bank;

public class PaymentSettleFragmentTest extends AppTestBase {

    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }

    @Test
    public void fromLoan() throws Exception {
        LoanActivity a = Nav.open(signIn(), 1, 0, LoanActivity.class);
        Nav.click(a, R.id.recyclerLoanService, R.string.shetab_service_ins_payment);
        DialogFragment d = Nav.dialog(a, LoanServiceDialogFragment.TAG);
        System.out.println("SH\n" + texts(d.getView()));
        d.getView().findViewById(R.id.btn_done).performClick();
        idle();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        System.out.println("started " + started.intent + " " + started.requestCode);
        ShetabActivity s = Robolectric.buildActivity(ShetabActivity.class, started.intent).setup().get();
        WebView w = s.findViewById(R.id.web_view);
        System.out.println("loaded " + shadowOf(w).getLastLoadedUrl() + " id " + Bank.lastPaymentId());
        String pay = get(shadowOf(w).getLastLoadedUrl());
        System.out.println("page " + pay);
        String back = pay.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1");
        String ret = get(back);
        System.out.println("ret " + ret);
        String intentUrl = ret.replaceAll("(?s).*href=\"(intent:[^\"]*)\".*", "$1");
        shadowOf(w).getWebViewClient().onPageStarted(w, intentUrl, null);
        ShadowActivity.IntentForResult back2 = shadowOf(s).getNextStartedActivityForResult();
        System.out.println("back " + back2.intent + " " + back2.intent.getExtras());
        ShetabActivity s2 = Robolectric.buildActivity(ShetabActivity.class, back2.intent).setup().get();
        System.out.println("s2 " + s2.isFinishing() + " " + shadowOf(s2).getResultCode());
        shadowOf(s).receiveResult(back2.intent, shadowOf(s2).getResultCode(), shadowOf(s2).getResultIntent());
        System.out.println("s " + s.isFinishing() + " " + shadowOf(s).getResultCode());
        shadowOf(a).receiveResult(started.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        idle();
        DialogFragment r = Nav.dialog(a, ResultDialogFragment.TAG);
        System.out.println("RES\n" + texts(r.getView()));
    }
}
