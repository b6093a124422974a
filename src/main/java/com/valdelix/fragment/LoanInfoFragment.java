/*
 * Summarizes a loan's repayment state: the remaining amount, the delay count and delay amount, the
 * instalment totals, and a three-slice CircleChart. The loan comes from the serialized "loan"
 * argument, which is read before the views are bound.
 */
package com.valdelix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valdelix.components.CircleChart;
import com.valdelix.models.Loan;
import com.valdelix.utilities.AppUtils;
import com.khalilAbadBeheshti.mobilebank.R;

public class LoanInfoFragment extends Fragment {
    private Loan loan;
    private TextView remainView, delayCountView, delayAmountView, totalInsView, payedInsView;
    private CircleChart insChart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments();
        View view = inflater.inflate(R.layout.fragment_loan_info, container, false);
        bindViews(view);
        return view;
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            loan = (Loan) bundle.getSerializable("loan");
        }
    }

    private void bindViews(View view) {
        insChart = view.findViewById(R.id.insChart);
        remainView = view.findViewById(R.id.lblLoanRemain);
        delayCountView = view.findViewById(R.id.lblDelayCount);
        delayAmountView = view.findViewById(R.id.lblDelayAmount);
        totalInsView = view.findViewById(R.id.lblTotalIns);
        payedInsView = view.findViewById(R.id.lblPayedIns);
        remainView.setText(AppUtils.formatRial(loan.getRemain(),false));
        // The delay count is passed through formatRial, unlike the instalment counts below, which
        // use String.valueOf.
        delayCountView.setText(AppUtils.formatRial(loan.getDelayCount(),false));
        delayAmountView.setText(AppUtils.formatRial(loan.getDelayAmount(),false));
        totalInsView.setText(String.valueOf(loan.getInsCount()));
        payedInsView.setText(String.valueOf(loan.getInsPayCount()));
        // The slices are paid, delayed and remaining instalments. The third is the total minus the
        // other two: 24 total, 10 paid and 2 delayed gives 12. Colours are set in the same slice
        // order.
        insChart.setValues(new int[]{loan.getInsPayCount(), loan.getDelayCount(), loan.getInsCount() - loan.getInsPayCount() - loan.getDelayCount()});
        insChart.setColors(new int[]{getResources().getColor(R.color.turquoise), getResources().getColor(R.color.sun),
                getResources().getColor(R.color.milky)});
        // Called last, after both the values and the colours are in place.
        insChart.animate(getActivity());
    }
}
