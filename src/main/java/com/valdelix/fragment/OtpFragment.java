/*
 * Runs a one-time-code step. It requests a code for the user name and password passed in the
 * arguments, then counts down until a new request is allowed. The code is sent for validation
 * either when an SMS arrives or when the user confirms. Sending and validating run as async tasks,
 * and their callbacks update the views. A successful validation reports to the ResultCallback and
 * dismisses the parent dialog. The countdown is posted on a Handler in onCreateView and removed in
 * onDetach.
 */
package com.valdelix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.valdelix.models.ApiResponse;
import com.valdelix.models.User;
import com.valdelix.utilities.AppState;
import com.valdelix.utilities.AppUtils;
import com.valdelix.utilities.KeyValuePair;
import com.valdelix.utilities.SmsReceiver;
import com.khalilAbadBeheshti.mobilebank.R;

import app.core.AsyncTasks;
import app.core.Logger;
import app.core.NetworkUtils;
import app.core.ToastHelper;
import app.core.WaitingDialogHelper;

import java.util.Locale;

public class OtpFragment extends Fragment implements SmsReceiver.SmsCodeListener,
        View.OnClickListener, AsyncTasks.OtpSendListener, AsyncTasks.OtpValidateListener {
    public static final String TAG = OtpFragment.class.getSimpleName();
    private Handler handler;
    private Button sendOtpButton;
    private EditText otpInput;
    private TextView remainTimeLabel;
    private String userName;
    private String password;
    private long referenceId;
    private boolean attached;
    private ResultCallback listener;

    /**
     * Seconds left before the send button is shown again. Zero means no wait, and a successful
     * send sets it to 180.
     */
    private int remainingSeconds = 0;

    /**
     * Ticks once a second and always reposts itself, so it runs until onDetach removes it. At zero
     * it stops decrementing, keeps showing 0:00 and makes the send button visible. For example,
     * 125 ticks to 124, giving 2 minutes and 4 seconds, shown as "2:04".
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (remainingSeconds > 0)
                remainingSeconds--;
            if (remainingSeconds == 0 && sendOtpButton.getVisibility() != View.VISIBLE)
                sendOtpButton.setVisibility(View.VISIBLE);
            int minutes = remainingSeconds / 60;
            int seconds = remainingSeconds % 60;
            // Formatted under the fa-IR locale, which decides the digit characters shown.
            remainTimeLabel.setText(String.format(new Locale("fa", "IR"), "%d:%02d", minutes, seconds));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btnSendOtp: {
                requestOtp();
                break;
            }
            case R.id.btnConfirm: {
                onSmsReceived(otpInput.getText().toString());
                break;
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Init
        initFromArguments();

        // Inflate view
        View v = inflater.inflate(R.layout.fragment_authenticate, container, false);

        // The Handler is created in initFromArguments, so this post must come after that call. The
        // first tick runs one second later, after bindViews has set the views it touches.
        handler.postDelayed(countdownTask, 1000);

        // Bind views
        bindViews(v);

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
        handler.removeCallbacks(countdownTask);
    }

    @Override
    public void showOtpSendLoading() {
        ToastHelper.showError(getContext(), getString(R.string.authenticate_requesting));
    }

    @Override
    public void onOtpSent(final ApiResponse apiResponse, final KeyValuePair<Integer, String> result) {
        // On success, the key of the result becomes the reference id that later validation sends.
        // The send button stays hidden until the countdown reaches zero.
        if (apiResponse.isSuccess()) {
            remainingSeconds = 180;
            referenceId = result.getKey();
            sendOtpButton.setVisibility(View.GONE);
        } else {
            // On failure the label is cleared and remainingSeconds and the send button are left as
            // they were.
            remainTimeLabel.setText(null);
        }
        if (getContext() != null) ToastHelper.showResult(getContext(), apiResponse);
    }

    @Override
    public void showLoading() {
        // The task callback can arrive after the fragment is detached, so the dialog is shown only
        // while it is attached to an activity.
        if (attached && getActivity() != null)
            WaitingDialogHelper.showWaitingDialog(getActivity(), getString(R.string.waiting_validation), 0);
    }

    @Override
    public void onOtpValidated(final ApiResponse apiResponse, final KeyValuePair<Boolean, String> result) {
        if (attached) WaitingDialogHelper.dismissWaitingDialog(getActivity());
        // The listener must have been set through setListener before a successful validation
        // returns. The parent, when there is one, must be a DialogFragment for the cast.
        if (apiResponse.isSuccess()) {
            listener.onVerified(result.getKey());
            if (getParentFragment() != null)
                ((DialogFragment) getParentFragment()).dismiss();
        } else {
            ToastHelper.showResult(getContext(), apiResponse);
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        attached = true;
    }

    /**
     * Called by SmsReceiver with the SMS body, and by the Confirm button with the typed text.
     * Nothing happens when AppState.skipOtpVerification is set. Otherwise the number taken from
     * the text is written back to the field zero-padded to six digits, so 4521 becomes "004521".
     * The field is then read again, its digits are converted to English digits, and it is sent
     * with the reference id and device IP.
     */
    @Override
    public void onSmsReceived(final String messageBody) {
        if (!AppState.skipOtpVerification) {
            final long otp = AppUtils.extractNumber(messageBody, 0);
            otpInput.setText(String.format(new Locale("en-US"), "%06d", otp));
            final String ipAddress = NetworkUtils.getIpAddress(true);
            final String enteredOtp = AppUtils.toEnglishDigits(otpInput.getText().toString().trim());
            Logger.info(TAG, "IPv4:" + ipAddress);
            new AsyncTasks.OtpValidateTask(this, referenceId, enteredOtp, ipAddress).execute();
        }
    }

    public void setListener(final ResultCallback listener) {
        this.listener = listener;
    }

    private void initFromArguments() {
        // Registers this fragment so incoming SMS codes reach onSmsReceived.
        SmsReceiver.setListener(this);
        handler = new Handler();
        final Bundle bundle = getArguments();
        if (bundle != null) {
            userName = bundle.getString("user_name");
            password = bundle.getString("password");
        }
        // A code is requested automatically only when both credentials came in the arguments.
        if (userName != null && password != null)
            requestOtp();
    }

    private void bindViews(final View v) {
        // Bind view object
        sendOtpButton = v.findViewById(R.id.btnSendOtp);
        final Button authenticateButton = v.findViewById(R.id.btnConfirm);
        remainTimeLabel = v.findViewById(R.id.otpRemainTime);
        otpInput = v.findViewById(R.id.txtOTP);

        // Widget event handlers
        sendOtpButton.setOnClickListener(this);
        authenticateButton.setOnClickListener(this);
        // Any editor action on the code field acts as a Confirm click.
        otpInput.setOnEditorActionListener((tv, actionId, event) -> onOtpEditorAction(authenticateButton, tv, actionId, event));

        // Set Default values
        otpInput.setSelection(0);
        remainTimeLabel.setText(null);
    }

    private boolean onOtpEditorAction(final Button authenticateButton, final TextView tv, final int actionId, final KeyEvent event) {
        onClick(authenticateButton);
        // Returning true consumes the action so the default editor handling does not also run.
        return true;
    }

    /**
     * Builds the request from the stored credentials. When the arguments lacked them, those fields
     * are null here if the send button triggers it.
     */
    private void requestOtp() {
        User user = new User();
        user.setUserName(userName);
        user.setPassword(password);
        new AsyncTasks.OtpSendTask(this, user).execute();
    }

    /**
     * Receives the key of the validation result once the server reports success.
     */
    public interface ResultCallback {
        public void onVerified(boolean isValid);
    }
}
