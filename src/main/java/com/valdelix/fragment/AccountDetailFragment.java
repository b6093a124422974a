/*
 * Shows one bank account's details, read-only. onCreateView first pulls the serialized account
 * from the arguments, then inflates the layout and copies each account field into its own label.
 * readArguments must run before bindViews, because bindViews reads every value from the account
 * field that readArguments fills.
 */
package com.valdelix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valdelix.models.BankAccount;
import com.valdelix.utilities.AppUtils;
import com.khalilAbadBeheshti.mobilebank.R;

public class AccountDetailFragment extends Fragment {

    /**
     * Set only from the "account" argument, which the caller is expected to supply before the view
     * is created.
     */
    private BankAccount account;

    private void readArguments() {
        account = (BankAccount) getArguments().getSerializable("account");
    }


    private void bindViews(View view) {
        TextView accountTypeView = view.findViewById(R.id.lblAccountType);
        TextView accountNoView = view.findViewById(R.id.lblAccountNo);
        TextView paymentIdView = view.findViewById(R.id.lblPaymentId);
        TextView statusView = view.findViewById(R.id.lblStatus);
        TextView debitView = view.findViewById(R.id.lblAccountDebit);
        TextView minDebitView = view.findViewById(R.id.lblMinDebit);
        TextView createDateView = view.findViewById(R.id.lblCreateDate);
        accountTypeView.setText(account.getAccTypeTitle());
        accountNoView.setText(account.getFormattedAccNo());
        statusView.setText(account.getAccStatusTitle());
        // Balance and minimum balance both go through AppUtils.formatRial with its flag false. The
        // creation date is passed through AppUtils.toPersianDateString.
        debitView.setText(AppUtils.formatRial(account.getDebit(),false));
        minDebitView.setText(AppUtils.formatRial(account.getMinDebit(),false));
        createDateView.setText(AppUtils.toPersianDateString(account.getCreateDate()));
        paymentIdView.setText(account.getPaymentId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments();
        View view = inflater.inflate(R.layout.fragment_account_detail_page1, container, false);
        bindViews(view);
        return view;
    }
}
