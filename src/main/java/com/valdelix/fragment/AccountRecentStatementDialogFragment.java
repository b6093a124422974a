/*
 * Shows the most recent statements of one account inside a blurred dialog. onCreateView reads the
 * "account_no" argument, inflates the shared dialog layout, sets the title and hides share and
 * save. It then puts an AccountStatementListFragment, given that same account number, into the
 * container. The back button only ever dismisses the whole dialog.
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

public class AccountRecentStatementDialogFragment extends BlurredDialogFragment {

    /**
     * Stays null if no arguments were given, and the list fragment then receives a null account
     * number.
     */
    private String accountNo;

    private TextView titleView;
    private ImageButton shareButton;
    private ImageButton backButton;
    private ImageButton saveButton;

    public AccountRecentStatementDialogFragment() {
    }

    private void loadArguments() {
        if (getArguments() != null) {
            accountNo = getArguments().getString("account_no");
        }
    }

    private void setupViews(View view) {
        titleView = view.findViewById(R.id.lblTitle);
        shareButton = view.findViewById(R.id.btnShare);
        backButton = view.findViewById(R.id.btnBack);
        saveButton = view.findViewById(R.id.btnSave);

        titleView.setText(getString(R.string.account_recent_statements));
        shareButton.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        saveButton.setVisibility(View.INVISIBLE);

        // Runs last in setupViews, after loadArguments has filled accountNo, so the child gets the
        // loaded number.
        addStatementFragment();
    }

    private void addStatementFragment() {
        Fragment fragment = new AccountStatementListFragment();
        String tag = AccountStatementListFragment.TAG;

        Bundle args = new Bundle();
        args.putString("account_no", accountNo);
        fragment.setArguments(args);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Replace rather than add, so a repeated call swaps the list instead of stacking a second
        // one. No back stack entry is made.
        transaction.replace(R.id.fragment_container, fragment, tag);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come before setupViews, because addStatementFragment copies accountNo into the
        // child's arguments.
        loadArguments();
        View view = inflater.inflate(R.layout.fragment_dialog_layout, container, false);
        setupViews(view);

        return view;
    }
}
