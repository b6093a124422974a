/*
 * Opens one loan service in a blurred dialog, chosen by the "loan_service" argument. A value of 0
 * shows LoanInsPayFragment to pay an installment, and 1 shows LoanTransactionsFragment with the
 * loan's transactions. onCreateView reads the loan arguments, sets the title for the service, and
 * places the chosen fragment as the first child back-stack entry. The back button pops screens
 * pushed above that entry and closes the dialog once only it is left.
 */
package com.valdelix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.khalilAbadBeheshti.mobilebank.R;

public class LoanServiceDialogFragment extends BlurredDialogFragment {

    public static final String TAG = LoanServiceDialogFragment.class.getSimpleName();

    private String loanNo;
    private String loanOwner;
    private long insuranceAmount;
    private int service;
    private String accountNo;
    /**
     * Defaults to 0 when absent, and is forwarded only to the installment payment screen.
     */
    private int openType;

    private TextView titleView;
    private ImageButton shareButton;
    private ImageButton backButton;
    private ImageButton saveButton;

    public LoanServiceDialogFragment() {
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            loanNo = bundle.getString("loan_no");
            loanOwner = bundle.getString("loan_owner");
            insuranceAmount = bundle.getLong("loan_ins_amount");
            service = bundle.getInt("loan_service");
            accountNo = bundle.getString("account_no");
            openType = bundle.getInt("open_type", 0);
        }
    }

    private void setupViews(View view) {
        titleView = view.findViewById(R.id.lblTitle);
        shareButton = view.findViewById(R.id.btnShare);
        backButton = view.findViewById(R.id.btnBack);
        saveButton = view.findViewById(R.id.btnSave);

        // service 0: installment payment, otherwise loan transactions
        if (service == 0) {
            titleView.setText(getString(R.string.loan_ins_payment));
        } else {
            // Any service other than 0 gets this title, including values for which
            // addServiceFragment adds no fragment.
            titleView.setText(getString(R.string.service_loan_transactions));
        }
        shareButton.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service fragment is itself on the back stack, so one entry means only it is
                // shown. Popping it would empty the container, so back closes the dialog instead.
                if (getChildFragmentManager().getBackStackEntryCount() > 1) {
                    getChildFragmentManager().popBackStack();
                } else {
                    dismiss();
                }
            }
        });
        saveButton.setVisibility(View.INVISIBLE);

        addServiceFragment();
    }

    private void addServiceFragment() {
        Fragment fragment = null;
        String tag = "";

        Bundle args = new Bundle();
        // Both services need the loan number, so it is added before the switch.
        args.putString("loan_no", loanNo);

        switch (service) {
            case 0:
                fragment = new LoanInsPayFragment();
                tag = LoanInsPayFragment.TAG;

                args.putLong("loan_ins_amount", insuranceAmount);
                // When accountNo is null the key is left out of the child's arguments entirely.
                if (accountNo != null) {
                    args.putString("account_no", accountNo);
                }
                args.putInt("open_type", openType);
                break;

            case 1:
                fragment = new LoanTransactionsFragment();
                tag = LoanTransactionsFragment.TAG;

                args.putString("loan_owner", loanOwner);
                break;
        }

        // A service value other than 0 or 1 leaves fragment null, so nothing is added and the
        // container stays empty.
        if (fragment != null) {
            fragment.setArguments(args);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragment, tag);
            transaction.addToBackStack(tag);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        loadArguments();
        View view = inflater.inflate(R.layout.fragment_dialog_layout, container, false);
        setupViews(view);

        return view;
    }
}
