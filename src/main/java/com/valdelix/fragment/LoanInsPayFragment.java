/*
 * Collects the details for paying a loan instalment from a bank account, then moves to the
 * confirmation screen. Two AccountLoanSelectorFragment children, in the top and bottom sections,
 * report selections back through onSelectionChanged and onItemPicked. Those callbacks fill loanNo,
 * loanInsAmount, loanOwner, accountNo and balance. The "open_type" argument decides how each
 * section is configured and which section's tag is stored in sectionTag. On Next, validateInput
 * checks these fields and the typed amount. goToConfirm then replaces the parent fragment's
 * container with LoanInsPayConfirmFragment and passes everything in a bundle.
 */
package com.valdelix.fragment;

import android.app.Activity;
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valdelix.models.BankAccount;
import com.valdelix.models.Loan;
import com.valdelix.usercontrols.AccountLoanSelectorFragment;
import com.valdelix.utilities.AppUtils;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.khalilAbadBeheshti.mobilebank.R;

import app.core.AnimationHelper;

import java.util.List;

public class LoanInsPayFragment extends Fragment implements View.OnClickListener, AccountLoanSelectorFragment.ItemPickListener, AccountLoanSelectorFragment.SelectionCallback {

    public static final String TAG = LoanInsPayFragment.class.getSimpleName();
    private Loan loan;
    private EditText transferAmountEdit, commentEdit;
    private TextView amountStrView;
    private Button moreButton, nextButton;
    /**
     * True when the "loan_no" argument was present. validateInput skips its loan checks in that
     * case.
     */
    private boolean hasLoan;
    /**
     * sectionTag names the child whose remember checkbox is sent as "save_contact". It is assigned
     * only while that child is being created, and openType 1 never assigns it.
     */
    private String loanNo, loanOwner, accountNo, sectionTag;
    /**
     * Read from "open_type" with a default of 0. addSectionFragments configures the sections
     * differently for 0, for 1 and for any other value.
     */
    private int openType;
    private ExpandableRelativeLayout expandableLayout;
    private ScrollView scrollView;
    /**
     * balance is the selected account's debit and the upper bound checked in validateInput. It
     * stays 0 until an account is chosen.
     */
    private long loanInsAmount, transferAmount, balance;
    private Runnable scrollAction;
    private AnimationHelper animationHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments();
        View view = inflater.inflate(R.layout.fragment_loan_ins_pay_get_info, container, false);
        bindViews(view);

        return view;
    }


    private void readArguments() {
        // Created here so that bindViews and validateInput can use it later.
        animationHelper = new AnimationHelper(getContext());
        Bundle bundle = getArguments();
        hasLoan = false;
        if (bundle != null) {
            loanNo = getArguments().getString("loan_no");
            loanInsAmount = getArguments().getLong("loan_ins_amount");
            // Fixed at creation from the argument. Later selections change loanNo but never change
            // hasLoan.
            hasLoan = loanNo != null;
            accountNo = bundle.getString("account_no");
            openType = bundle.getInt("open_type", 0);
        }
        // Stored once so the More button can post it after a delay.
        scrollAction = () -> scrollToBottom();
    }

    private void bindViews(View view) {
        amountStrView = view.findViewById(R.id.lblAmountStr);
        transferAmountEdit = view.findViewById(R.id.txtTransferAmount);
        commentEdit = view.findViewById(R.id.txtComment);
        moreButton = view.findViewById(R.id.btnMore);
        nextButton = view.findViewById(R.id.btnNext);
        expandableLayout = view.findViewById(R.id.expandableLayout);
        scrollView = view.findViewById(R.id.scroll_view);
        // The watcher is attached before setText, so the pre-filled amount already passes through
        // the thousands watcher and reaches amountStrView.
        transferAmountEdit.addTextChangedListener(AppUtils.createThousandsWatcher(transferAmountEdit, amountStrView));
        // Without a "loan_ins_amount" argument, this pre-fills "0".
        transferAmountEdit.setText(String.valueOf(loanInsAmount));
        transferAmountEdit.setOnEditorActionListener((v, actionId, event) -> hideKeyboard(v, actionId, event));
        // The extra section starts collapsed; the More button toggles it.
        expandableLayout.collapse();

        moreButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        addSectionFragments();
    }

    private void scrollToBottom() {
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    private boolean hideKeyboard(TextView v, int actionId, KeyEvent event) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the activity content view's window token, so the keyboard is hidden whichever view
        // has focus. Returning false leaves the editor action unconsumed.
        imm.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        return false;
    }

    private void addSectionFragments() {
        // Checking the tag first stops a child that the child manager already holds from being
        // added a second time.
        if (getChildFragmentManager().findFragmentByTag("top_section_fragment") == null) {
            AccountLoanSelectorFragment accountSelectorFragment = new AccountLoanSelectorFragment();
            Bundle b = new Bundle();
            accountSelectorFragment.setSelectionCallback(this);
            // openType 0 gives the top section function type 2 with "type" 1 and records it as
            // sectionTag. openType 1 fixes the top section to loanNo with function type 0. Any
            // other value fixes it to accountNo instead.
            if (openType == 0) {
                b.putInt("account_or_loan", 1);
                b.putInt("type", 1);
                b.putInt("function_type", 2);
                sectionTag = "top_section_fragment";
            } else if (openType == 1) {
                b.putInt("account_or_loan", 1);
                b.putInt("function_type", 0);
                // Stores a String through putSerializable; the child reads it under "no".
                b.putSerializable("no", loanNo);
            } else {
                b.putInt("account_or_loan", 0);
                b.putInt("function_type", 0);
                b.putSerializable("no", accountNo);
            }
            accountSelectorFragment.setArguments(b);
            accountSelectorFragment.setItemListener(this);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.top_section_layout, accountSelectorFragment, "top_section_fragment");
            transaction.commit();
        }
        if (getChildFragmentManager().findFragmentByTag("bottom_section_fragment") == null) {

            AccountLoanSelectorFragment accountSelectorFragment = new AccountLoanSelectorFragment();
            Bundle b = new Bundle();
            accountSelectorFragment.setSelectionCallback(this);
            // For openType 0 and 1, the bottom section uses function type 1. Otherwise it takes
            // the function-type-2 role and becomes sectionTag.
            if (openType == 0 || openType == 1) {
                b.putInt("account_or_loan", 0);
                b.putInt("function_type", 1);
            } else {
                b.putInt("account_or_loan", 1);
                b.putInt("type", 1);
                b.putInt("function_type", 2);
                sectionTag = "bottom_section_fragment";
            }
            accountSelectorFragment.setArguments(b);
            accountSelectorFragment.setItemListener(this);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.bottom_section_layout, accountSelectorFragment, "bottom_section_fragment");
            transaction.commit();
        }
    }

    private void toggleExpandable() {
        if (expandableLayout.isExpanded())
            expandableLayout.collapse();
        else
            expandableLayout.expand();
    }

    private void goToConfirm() {
        if (validateInput()) {
            // Looks up the child named by sectionTag. Its remember checkbox is passed as
            // "save_contact" only if that child is found.
            AccountLoanSelectorFragment fragment = (AccountLoanSelectorFragment) getChildFragmentManager().findFragmentByTag(sectionTag);
            Fragment insPayConfirmFragment = new LoanInsPayConfirmFragment();
            Bundle b = new Bundle();
            b.putString("source_account_no", accountNo);
            b.putLong("debit", balance);
            b.putString("loan_no", loanNo);
            b.putLong("loan_ins_amount", loanInsAmount);
            b.putString("comment", commentEdit.getText().toString());
            b.putLong("transfer_amount", transferAmount);
            b.putString("loan_owner", loanOwner);
            if (fragment != null)
                b.putBoolean("save_contact", fragment.isRememberChecked());
            insPayConfirmFragment.setArguments(b);
            // The confirm screen replaces the parent fragment's container, not this fragment's, so
            // this fragment must be hosted as a child. The back-stack entry returns here.
            FragmentTransaction transaction = getParentFragment().getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, insPayConfirmFragment);
            transaction.addToBackStack(LoanInsPayConfirmFragment.TAG);
            transaction.commit();
        }
    }

    /**
     * Checks run in order: the loan checks (only without a "loan_no" argument), then the account,
     * then the amount. Each failure shows one toast and returns false. Only amount failures
     * highlight the field.
     */
    private boolean validateInput() {
        String message = null;
        if (!hasLoan) {
            if (loanNo == null)
                message = getString(R.string.error_wrong_loan_no_format);
            else if (loan.getAdjustDate() != null)
                message = getString(R.string.error_adjusted_loan);
            if (message != null) {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (accountNo == null)
            message = getString(R.string.error_null_des_account_no);


        if (message != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            return false;
        }
        try {
            // Commas from the thousands formatting are removed before parsing, so "1,250,000"
            // becomes 1250000. Any other non-digit text throws, which produces the number-format
            // message.
            transferAmount = Long.parseLong(transferAmountEdit.getText().toString().replace(",", ""));
            if (transferAmount <= 0)
                message = getString(R.string.error_transfer_amount);
            else if (transferAmount >= balance)
                message = getString(R.string.error_not_enough_money);
        } catch (NumberFormatException e) {
            message = getString(R.string.error_number_format);
        }
        if (message != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            animationHelper.highlightError(transferAmountEdit);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnMore: {
                toggleExpandable();
                // Posts scrollToBottom 150 ms later rather than at once, so the scroll runs after
                // the toggle has changed the layout.
                new Handler().postDelayed(scrollAction, 150);
                break;
            }

            case R.id.btnNext: {
                goToConfirm();
                break;
            }
        }
    }

    @Override
    public void onSelectionChanged(String tag, Object item) {
        // A null item means the selection was cleared. The loan fields reset and the amount text
        // becomes "0", while the account fields keep their values.
        if (item != null) {
            if (item instanceof BankAccount) {
                BankAccount account = (BankAccount) item;
                accountNo = account.getAccNo();
                balance = account.getDebit();
            } else if (item instanceof Loan) {
                loan = (Loan) item;
                loanNo = loan.getLoanNo();
                loanInsAmount = loan.getInsAmount();
                loanOwner = loan.getOwner();
                // A Loan without a number still replaces loanNo with null. A toast warns at once,
                // and validateInput also rejects it when no "loan_no" argument was given.
                if (loan.getLoanNo() == null) {
                    Toast.makeText(getContext(), "شماره وام مورد نظر در سیستم یافت نشد", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            loan = null;
            loanNo = null;
            loanInsAmount = 0;
            loanOwner = "";
            transferAmountEdit.setText(String.valueOf(0));
        }
    }

    @Override
    public void onItemsLoaded(String tag, List items) {

    }

    @Override
    public void onItemPicked(String tag, int position, Object item) {
        // Casts without checking, so every pick reported here is expected to be a BankAccount.
        BankAccount account = ((BankAccount) item);
        accountNo = account.getAccNo();
        balance = account.getDebit();
    }

    @Override
    public void onInstallmentNoChanged(String totalAmount) {
        // The new total replaces the amount text, and the thousands watcher then reformats it.
        transferAmountEdit.setText(String.valueOf(totalAmount));
    }
}
