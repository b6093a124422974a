/*
 * Runs a two-step statement flow inside one blurred dialog. First an
 * AccountStatementFilterFragment is shown. When that filter reports its show button through
 * onShowBillClicked, an AccountStatementListFragment built from the filter's choices replaces it.
 * Both steps go into the same container and onto the child back stack, keyed by their TAG. The
 * back button pops from the list back to the filter, and dismisses the dialog while no list is
 * present.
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

public class AccountStatementDialogFragment extends BlurredDialogFragment
        implements AccountStatementFilterFragment.BtnShowClickListener {

    private String accountNo;

    private TextView titleView;
    private ImageButton shareButton;
    private ImageButton backButton;
    private ImageButton saveButton;

    public AccountStatementDialogFragment() {
    }

    private void loadArguments() {
        // Expects arguments to be set; the account number is needed later, when the list step is
        // built.
        accountNo = getArguments().getString("account_no");
    }

    private void setupViews(View view) {
        titleView = view.findViewById(R.id.lblTitle);
        shareButton = view.findViewById(R.id.btnShare);
        backButton = view.findViewById(R.id.btnBack);
        saveButton = view.findViewById(R.id.btnSave);

        titleView.setText(getString(R.string.account_statements));
        shareButton.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is found only after the show step has run. While only the filter is
                // shown, back closes the dialog instead of popping it.
                if (getChildFragmentManager().findFragmentByTag(AccountStatementListFragment.TAG) == null) {
                    dismiss();
                } else {
                    getChildFragmentManager().popBackStack();
                }
            }
        });
        saveButton.setVisibility(View.INVISIBLE);

        showFragment(0);
    }

    /**
     * fragmentId 0 shows the filter and 1 shows the list built from the filter's current choices.
     */
    private void showFragment(int fragmentId) {
        Fragment fragment = null;
        String tag = null;

        switch (fragmentId) {
            case 0:
                fragment = new AccountStatementFilterFragment();
                tag = AccountStatementFilterFragment.TAG;
                break;

            case 1:
                fragment = new AccountStatementListFragment();
                tag = AccountStatementListFragment.TAG;

                // The filter is looked up by its tag to read the user's choices, and the list gets
                // either a date range or a count, never both. For example, a by-date filter yields
                // account_no, is_by_date=true, from_date and to_date; otherwise the bundle holds
                // account_no, is_by_date=false and transaction_count.
                AccountStatementFilterFragment filterFragment =
                        (AccountStatementFilterFragment) getChildFragmentManager().findFragmentByTag(
                                AccountStatementFilterFragment.TAG);
                Bundle bundle = new Bundle();
                bundle.putString("account_no", accountNo);
                bundle.putBoolean("is_by_date", filterFragment.isByDate());
                if (filterFragment.isByDate()) {
                    bundle.putString("from_date", filterFragment.getFromDate());
                    bundle.putString("to_date", filterFragment.getToDate());
                } else {
                    bundle.putInt("transaction_count", filterFragment.getTransactionCount());
                }

                fragment.setArguments(bundle);
                break;
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, tag);
        // Each step is named by its tag on the back stack, so a pop from the list returns to the
        // filter.
        transaction.addToBackStack(tag);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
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

    /**
     * Called by the filter fragment through BtnShowClickListener; moves the flow on to the list
     * step.
     */
    @Override
    public void onShowBillClicked() {
        showFragment(1);
    }
}
