/*
 * Shows an account's formatted number and its payment id from the "account" argument. A long press
 * on either one is handled by a copy listener labeled with the matching string resource.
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

/** Page 1 of the account screen's header: account number and payment id (the page with the share button). */
public class AccountPaymentIdFragment extends Fragment {

    private BankAccount account;

    private void readArguments() {
        account = (BankAccount) getArguments().getSerializable("account");
    }

    private void bindViews(View view) {
        TextView accountNoView = view.findViewById(R.id.lblAccountNo);
        TextView paymentIdView = view.findViewById(R.id.lblPaymentId);
        accountNoView.setText(account.getFormattedAccNo());
        accountNoView.setOnLongClickListener(new AppUtils.CopyOnLongClickListener(getContext(), getString(R.string.account_no)));
        paymentIdView.setText(account.getPaymentId());
        // Each text view gets its own listener with its own label string.
        paymentIdView.setOnLongClickListener(new AppUtils.CopyOnLongClickListener(getContext(), getString(R.string.account_payment_id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the account first so bindViews finds it set; the arguments must hold "account".
        readArguments();
        View view = inflater.inflate(R.layout.fragment_account_statement, container, false);
        bindViews(view);
        return view;
    }
}
