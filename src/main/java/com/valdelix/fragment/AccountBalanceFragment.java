/*
 * Shows one account passed in the arguments: its type title, formatted number, debit, the amount
 * available to take, and a status color.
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
import com.valdelix.views.AccStatusIndicator;
import com.khalilAbadBeheshti.mobilebank.R;

/** Page 0 of the account screen's header: a compact account summary. */
public class AccountBalanceFragment extends Fragment {

    private BankAccount account;

    private void readArguments() {
        // The fragment must be created with arguments holding a serializable BankAccount under
        // "account"; without them the view cannot be bound.
        account = (BankAccount) getArguments().getSerializable("account");
    }

    private void bindViews(View view) {
        TextView accountTypeView = view.findViewById(R.id.lblAccountType);
        TextView accountNoView = view.findViewById(R.id.lblAccountNo);
        TextView debitView = view.findViewById(R.id.lblAccountDebit);
        TextView takeAmountView = view.findViewById(R.id.lblTakeAmount);
        AccStatusIndicator statusIndicator = view.findViewById(R.id.acc_status_indicator);
        accountTypeView.setText(account.getAccTypeTitle());
        accountNoView.setText(account.getFormattedAccNo());
        debitView.setText(AppUtils.formatRial(account.getDebit(), true));
        takeAmountView.setText(AppUtils.formatRial(account.getAmountForTake(), true));
        // getStatusColor returns a color resource id: turquoise for active accounts and gray
        // otherwise.
        statusIndicator.setColor(account.getStatusColor());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before bindViews, which reads account.
        readArguments();
        View view = inflater.inflate(R.layout.fragment_account_detail2, container, false);
        bindViews(view);
        return view;
    }
}
