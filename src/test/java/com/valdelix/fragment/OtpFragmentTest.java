/*
 * Signs in on a device that is not yet verified and drives the OTP dialog that follows. The tests
 * cover its countdown and resend, a wrong code followed by the right one, and a code read from an
 * incoming SMS broadcast. openOtp keeps the LoginActivity in the login field so that verified can
 * later wait for MainActivity and check what was stored. Bank.lastOtp gives the code the test bank
 * issued last.
 */
package com.valdelix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.khalilAbadBeheshti.mobilebank.R;
import com.valdelix.SignInTestBase;
import com.valdelix.activities.LoginActivity;
import com.valdelix.activities.MainActivity;
import com.valdelix.utilities.AppState;
import com.valdelix.utilities.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import bank.Bank;

public class OtpFragmentTest extends SignInTestBase {
    /**
     * This field is set only by openOtp, so openOtp must run before verified.
     */
    private LoginActivity login;

    /** Signs in on a device not yet verified: the OTP dialog opens and asks for a code. */
    private OtpFragment openOtp() {
        seenBefore(false);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        ((EditText) login.findViewById(R.id.txtUserName)).setText(USER);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(PASSWORD);
        login.btnLogin_Click(null);
        OtpFragment[] otp = new OtpFragment[1];
        // Polls until the dialog exists, its OtpFragment child has a view and the send toast has
        // shown. The fragment is passed out through a one-element array because a lambda cannot
        // assign a local variable.
        waitFor(() -> {
            BasicDialogFragment d = (BasicDialogFragment) login.getSupportFragmentManager().findFragmentByTag(BasicDialogFragment.TAG);
            otp[0] = d == null ? null : (OtpFragment) d.getChildFragmentManager().findFragmentByTag(BasicDialogFragment.TAG);
            return otp[0] != null && otp[0].getView() != null && toast() != null && toast().endsWith("ارسال شد");
        });
        return otp[0];
    }

    private void verified() {
        waitForStarted(login, MainActivity.class);
        // The stored value is the user name and AppUtils.encrypt of name and password, joined by a
        // comma.
        assertEquals(USER + "," + AppUtils.encrypt(USER, PASSWORD), prefs().getString("verified_user", null));
        assertEquals(1001, AppState.getClient().getClientId());
    }

    @Test
    public void countsDownThreeMinutesThenOffersToSendAgain() {
        OtpFragment otp = openOtp();
        View again = otp.getView().findViewById(R.id.btnSendOtp);
        String first = Bank.lastOtp();
        assertEquals(View.GONE, again.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // At 60 seconds into the three minutes the clock reads 2:00, or 2:01 if the tick lands
        // late, in Persian digits.
        assertTrue(((TextView) otp.getView().findViewById(R.id.otpRemainTime)).getText().toString().matches("۲:۰[۰۱]"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(110));
        assertEquals(View.GONE, again.getVisibility());
        // The button is still hidden at 170 seconds and shown by 190, so it appears once the 180
        // seconds run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(View.VISIBLE, again.getVisibility());
        again.performClick();
        // Resending hides the button again, and the bank issues a new code.
        waitFor(() -> again.getVisibility() == View.GONE);
        assertNotEquals(first, Bank.lastOtp());
    }

    @Test
    public void wrongCodeIsRefusedAndTheRightOneSignsIn() {
        OtpFragment otp = openOtp();
        EditText code = otp.getView().findViewById(R.id.txtOTP);
        code.setText("000000");
        otp.getView().findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> "کد تایید نادرست است".equals(toast()));
        code.setText(Bank.lastOtp());
        otp.getView().findViewById(R.id.btnConfirm).performClick();
        verified();
    }

    @Test
    public void codeReadFromTheSms() {
        openOtp();
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu("کد تایید همراه بانک: " + Bank.lastOtp())}).putExtra("format", "3gpp");
        // The broadcast carries one PDU in the 3gpp format. The app reads the code from its body
        // and signs in with no tap on confirm.
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        verified();
    }

    /** An SMS-DELIVER PDU from 3000123456 with a UCS-2 body. */
    private static byte[] pdu(String body) {
        // The body is written as UTF-16BE, and its length byte is that byte count. write(int)
        // keeps only the low eight bits, so a body must stay under 256 bytes.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        p.write(0); p.write(4); p.write(10); p.write(0x81);
        for (byte b : new byte[]{0x03, 0x00, 0x21, 0x43, 0x65}) p.write(b);
        p.write(0); p.write(8);
        for (byte b : new byte[]{0x52, 0x21, 0x01, 0x21, 0x43, 0x65, 0x00}) p.write(b);
        p.write(text.length);
        p.write(text, 0, text.length);
        return p.toByteArray();
    }
}
