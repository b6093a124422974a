/*
 * Shows a loan's number, amount, settlement date, next instalment date and payment id, taken from
 * the serialized "loan" argument. readArguments runs before bindViews, which reads every field
 * from the loan. The loan-number and payment-id labels copy their text on long press through
 * AppUtils.CopyOnLongClickListener, which is labelled with a string resource.
 */
package com.valdelix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valdelix.models.Loan;
import com.valdelix.utilities.AppUtils;
import com.khalilAbadBeheshti.mobilebank.R;

public class LoanInfoDetailFragment extends Fragment {

    private Loan loan;
    private TextView loanNoView, loanAmountView, settleDateView, nextInsDateView, paymentIdView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments();
        View view = inflater.inflate(R.layout.fragment_loan_info_detail, container, false);
        bindViews(view);
        return view;
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // bindViews requires this to be set, so callers must put a Loan under "loan".
            loan = (Loan) bundle.getSerializable("loan");
        }
    }

    private void bindViews(View view) {
        loanNoView = view.findViewById(R.id.lblLoanNo);
        loanAmountView = view.findViewById(R.id.lblLoanAmount);
        settleDateView = view.findViewById(R.id.lblSettleDate);
        paymentIdView = view.findViewById(R.id.lbl_loan_payment_id);
        nextInsDateView = view.findViewById(R.id.lblNextInsDate);
        loanNoView.setText(loan.getFormattedLoanNo());
        loanNoView.setOnLongClickListener(new AppUtils.CopyOnLongClickListener(getContext(), getString(R.string.loan_number)));
        loanAmountView.setText(AppUtils.formatRial(loan.getLoanAmount(),false));
        // The settle-date label is filled from getPayDate. Both dates go through
        // AppUtils.toPersianDateString.
        settleDateView.setText(AppUtils.toPersianDateString(loan.getPayDate()));
        paymentIdView.setText(loan.getPaymentId());
        paymentIdView.setOnLongClickListener(new AppUtils.CopyOnLongClickListener(getContext(), getString(R.string.loan_payment_id)));
        nextInsDateView.setText(AppUtils.toPersianDateString(loan.getNextInsDate()));
    }
}
