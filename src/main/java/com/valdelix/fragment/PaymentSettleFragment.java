/*
 * Pays an amount into an account or a loan through the Shetab bank gateway. When no destination is
 * passed in, the user's accounts are requested, and an AccountLoanSelectorFragment child reports
 * the destination and installment amounts through its callbacks. The done button validates the
 * input, builds ShetabData from the amount, the comment and ConfigStore values, and runs
 * PaymentStartTask. onPayment then opens ShetabActivity for a result, and onActivityResult turns
 * the returned extras into a ResultDialogFragment after dismissing the parent dialog.
 */
package com.valdelix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valdelix.activities.ShetabActivity;
import com.valdelix.models.BankAccount;
import com.valdelix.models.ShetabData;
import com.valdelix.models.StartPayment;
import com.valdelix.models.ApiResponse;
import com.valdelix.models.Loan;
import com.valdelix.usercontrols.AccountLoanSelectorFragment;
import com.valdelix.utilities.AppState;
import com.valdelix.utilities.AppUtils;
import com.valdelix.utilities.KeyValuePair;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.khalilAbadBeheshti.mobilebank.R;

import app.core.AnimationHelper;
import app.core.AsyncTasks;
import app.core.ConfigStore;
import app.core.ToastHelper;
import app.core.WaitingDialogHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class PaymentSettleFragment extends Fragment implements
        AccountLoanSelectorFragment.SelectionCallback, AsyncTasks.UserAccountsListener, View.OnClickListener, AsyncTasks.PaymentListener,
        AccountLoanSelectorFragment.ItemPickListener{
    /**
     * Taken from AccountTransferFragment's class name; it is also used as the child selector's
     * fragment tag and as its "tag" argument.
     */
    public static final String TAG = AccountTransferFragment.class.getSimpleName();

    private EditText amountField;
    private Button moreButton;
    private TextView amountLabel;
    private ExpandableRelativeLayout expandableLayout;
    private EditText commentField;
    private ScrollView scrollView;
    private AnimationHelper validator;
    /**
     * Set by validateInput and reused by showResult for the receipt title.
     */
    private long amount;
    private String destinationAccountNo;
    private boolean isAccount;
    /**
     * True when the arguments give account_no; it decides the selector's function_type and whether
     * the account list is requested.
     */
    private boolean hasDestination;

    private AsyncTasks.PaymentStartTask paymentTask;
    private AsyncTasks.UserAccountsTask accountsTask;

    private Runnable scrollRunnable;

    /**
     * is_account defaults to true. The validator and the accounts task are created only when
     * arguments exist, and the accounts task starts at once when no destination is given.
     */
    private void initArguments() {
        Bundle args = getArguments();
        hasDestination = false;
        if (args != null) {
            destinationAccountNo = args.getString("account_no");
            isAccount = args.getBoolean("is_account", true);
            if (destinationAccountNo != null)
                hasDestination = true;
            validator = new AnimationHelper(getContext());
            if (!hasDestination) {
                accountsTask = new AsyncTasks.UserAccountsTask(this, (int) AppState.getClientId());
                accountsTask.execute();
            }
        }
        // Created once so onClick can post the same runnable each time.
        scrollRunnable = () -> scrollToBottom();
    }

    private void bindViews(View view) {
        amountLabel = view.findViewById(R.id.lblAmountStr);
        moreButton = view.findViewById(R.id.btnMore);
        Button transferBtn = view.findViewById(R.id.btn_done);
        amountField = view.findViewById(R.id.txtTransferAmount);
        commentField = view.findViewById(R.id.txtSourceComment);
        expandableLayout = view.findViewById(R.id.expandableLayout);
        scrollView = view.findViewById(R.id.scroll_view);
        expandableLayout.collapse();
        moreButton.setOnClickListener(this);
        transferBtn.setOnClickListener(this);
        // For loans the amount cannot be typed; it is filled by onInstallmentNoChanged from the
        // selector.
        if (!isAccount)
            amountField.setEnabled(false);
        // The watcher shows the amount with thousands separators and updates amountLabel;
        // validateInput strips the commas before parsing.
        amountField.addTextChangedListener(AppUtils.createThousandsWatcher(amountField, amountLabel));
        // hideKeyboard returns false, so the editor action's default handling still runs after the
        // keyboard is hidden.
        amountField.setOnEditorActionListener((textView, actionId, keyEvent) -> hideKeyboard(textView, actionId, keyEvent));

        addSelectorFragment();
    }

    private void scrollToBottom() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    private boolean hideKeyboard(TextView textView, int actionId, KeyEvent keyEvent) {
        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken
                (), InputMethodManager.HIDE_NOT_ALWAYS);
        return false;
    }

    private void addSelectorFragment() {
        // The lookup by TAG keeps a re-created view from adding a second selector.
        if (getChildFragmentManager().findFragmentByTag(TAG) == null) {
            AccountLoanSelectorFragment accountSelector = new AccountLoanSelectorFragment();
            accountSelector.setSelectionCallback(this);
            Bundle bundle = new Bundle();
            accountSelector.setItemListener(this);
            // account_or_loan is 0 for an account and 1 for a loan; function_type is 0 with a
            // fixed "no" when a destination was passed in, and 2 otherwise.
            bundle.putInt("account_or_loan", isAccount ? 0 : 1);
            if (hasDestination) {
                bundle.putInt("function_type", 0);
                bundle.putSerializable("no", destinationAccountNo);
            } else
                bundle.putInt("function_type", 2);
            bundle.putInt("type", 1);
            bundle.putString("tag", TAG);
            accountSelector.setArguments(bundle);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.top_section_layout, accountSelector, TAG);
            transaction.commit();
        }
    }


    private void toggleExpandable() {
        if (expandableLayout.isExpanded())
            expandableLayout.collapse();
        else
            expandableLayout.expand();
    }

    /**
     * The destination must be non-empty, and when AppState.checkAccountFormat is on it must be 12
     * or 13 digits, so "123456789012" passes and "12345" fails. Commas are then removed and the
     * amount is parsed into the field: "1,500,000" gives 1500000, while zero, negative, empty or
     * non-numeric input shows a toast and shakes the field.
     */
    private boolean validateInput() {
        String error = null;
        if (destinationAccountNo != null && !destinationAccountNo.isEmpty()) {
            if (AppState.checkAccountFormat && !destinationAccountNo.matches("[\\d]{12,13}")) {
                if (isAccount)
                    error = "شماره حساب مقصد در صندوق یافت نشد.";
                else
                    error = "شماره وام در صندوق یافت نشد.";
            }
        } else if (isAccount)
            error = "شماره حساب مقصد در صندوق یافت نشد.";
        else
            error = "شماره وام در صندوق یافت نشد.";

        if (error != null) {
            ToastHelper.showToast(getContext(), error, false);
            return false;
        }
        try {
            amount = Long.parseLong(amountField.getText().toString().replace(",", ""));
            if (amount <= 0)
                error = getString(R.string.error_transfer_amount);
        } catch (NumberFormatException ex) {
            error = getString(R.string.error_transfer_amount);
        }
        if (error != null) {
            ToastHelper.showToast(getContext(), error, false);
            validator.shake(amountField);
            return false;
        }
        return true;
    }

    private void submitPayment() {
        if (validateInput()) {
            // A new payment starts only if none exists or the previous one has finished, so taps
            // made while a request is running are ignored without a message.
            if (paymentTask == null || paymentTask.getStatus() == AsyncTask.Status.FINISHED) {
                JSONObject jsonobject = new JSONObject();
                try {
                    // The service data holds the account-or-loan flag, the destination and the
                    // comment, and is sent as a JSON string inside ShetabData.
                    jsonobject.put("AccountOrLoan", isAccount);
                    jsonobject.put("DestinationAccNo", destinationAccountNo);
                    jsonobject.put("DestinationComment", commentField.getText().toString());

                    // Any exception while building the request, such as a non-numeric GateWayID
                    // value, is caught below and shown as a generic error toast.
                    ShetabData data = ShetabData.Builder()
                            .setAmount(amount)
                            .setGateWayID(Integer.parseInt(ConfigStore.get("GateWayID").getValue()))
                            .setToken(ConfigStore.get("Token").getValue())
                            .setServiceData(jsonobject.toString())
                            .setMobile(true)
                            .setCallBackUrl(ConfigStore.get("BankRedirectionPage").getValue());
                    paymentTask = new AsyncTasks.PaymentStartTask(this, data);
                    paymentTask.execute();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ToastHelper.showToast(getContext(), "در روند اجرای عملیات خطایی رخ داده است. " +
                            "لطفا چند دقیقه صبر کنید و دوباره امتحان کنید.", false);
                }
            }
        }
    }

    /**
     * Reads success and msg_from_browser from the result extras and replaces '+' with spaces, so
     * "Payment+done" becomes "Payment done". Null data or a missing message falls into the catch
     * and is reported as a failure with a generic message, even if success was true. A successful
     * receipt lists the date, time, transaction_id and sanad_no, and getLong gives 0 for a missing
     * id.
     */
    private void showResult(Intent data) {
        ResultDialogFragment fragment = new ResultDialogFragment();
        Bundle args = new Bundle();
        Bundle extras = new Bundle();
        boolean success;
        String errorMsg;

        try {
            extras = data.getExtras();
            success = extras.getBoolean("success");
            errorMsg = extras.getString("msg_from_browser").replace('+', ' ');
        } catch (Exception ex) {
            ex.printStackTrace();
            success = false;
            errorMsg = "خطای نامشخص در انجام عملیات";
        }
        args.putBoolean("success", success);
        args.putString("dialog_title", "رسید عملیات شتاب");
        args.putString("error_message", errorMsg);
        if (success) {
            args.putString("message_title", AppUtils.formatRial(amount, true));
            ArrayList<KeyValuePair> valueList = new ArrayList<>();

            valueList.add(new KeyValuePair("", getString(R.string.sandugh_title)));
            valueList.add(new KeyValuePair(AppUtils.toPersianDateString(new Date()), getString(R.string.date)));
            valueList.add(new KeyValuePair(AppUtils.formatTime(new Date(), true), getString(R.string.time)));
            valueList.add(new KeyValuePair(String.valueOf(extras.getLong("transaction_id")), "شماره پیگیری"));
            valueList.add(new KeyValuePair(String.valueOf(extras.getLong("sanad_no")), "شماره سند"));

            args.putSerializable("extra_field_value_list", valueList);
        } else
            args.putString("message_title", "نتیجه عملیات");

        fragment.setArguments(args);
        ((DialogFragment) getParentFragment()).dismiss();
        fragment.show(getActivity().getSupportFragmentManager(), ResultDialogFragment.TAG);
    }

    @Override
    public void onSelectionChanged(String tag, Object value) {
        // A null selection resets the amount to "0" but keeps the previous destination; an unknown
        // value type clears the destination to "", which validateInput rejects.
        if (value == null)
            amountField.setText(String.valueOf(0));
        else if (value instanceof Loan)
            destinationAccountNo = ((Loan) value).getLoanNo();
        else if (value instanceof BankAccount)
            destinationAccountNo = ((BankAccount) value).getAccountNo();
        else
            destinationAccountNo = "";
    }

    @Override
    public void onItemPicked(String tag, int position, Object value) {
        // Any value that is not a BankAccount is cast to Loan.
        if (value instanceof BankAccount)
            destinationAccountNo = ((BankAccount) value).getAccountNo();
        else
            destinationAccountNo = ((Loan) value).getLoanNo();
    }

    @Override
    public void onInstallmentNoChanged(String totalAmount) {
        amountField.setText(totalAmount);
    }

    @Override
    public void showLoading() {
        WaitingDialogHelper.showWaitingDialog(getActivity(), "در حال اتصال به درگاه بانک...", 0);
    }

    @Override
    public void onItemsLoaded(String tag, List items) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes are ignored, so a cancelled gateway with null data also reaches
        // showResult and is shown as a failure.
        showResult(data);
    }

    @Override
    public void onPayment(ApiResponse response, StartPayment msg) {
        // The response toast is shown in every case; only on success is the gateway activity
        // opened, with request code 620.
        WaitingDialogHelper.dismissWaitingDialog(getActivity());
        ToastHelper.showResult(getContext(), response);
        if (response.isSuccess()) {
            Intent intent = new Intent(getContext(), ShetabActivity.class);
            Bundle args = new Bundle();
            args.putSerializable("start_payment", msg);
            intent.putExtras(args);

            startActivityForResult(intent, 620);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnMore:
                toggleExpandable();
                // The scroll runs 150 ms later instead of at once, after the expand or collapse
                // has begun changing the layout height.
                new Handler().postDelayed(scrollRunnable, 150);
                break;
            case R.id.btn_done:
                submitPayment();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initArguments must run before bindViews, because bindViews reads isAccount and
        // addSelectorFragment uses hasDestination and destinationAccountNo.
        initArguments();
        View layout = inflater.inflate(R.layout.fragment_account_shetab_settle, container, false);
        bindViews(layout);
        return layout;
    }

    @Override
    public void onAccounts(ApiResponse response, List<BankAccount> accounts) {
    }
}
