/*
 * Hosts the transfer flow of one account in a blurred dialog. A TransferServicesFragment lists the
 * transfer services, and onServiceSelected swaps in the form for the chosen one. Both levels go on
 * the child back stack, so back pops from a form to the list and restores the list title, and
 * dismisses the dialog when only the list is left. The "account_no" and "account_debit" arguments
 * are passed on to the forms; the list receives only the account number.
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

public class AccountTransferDialogFragment extends BlurredDialogFragment
        implements TransferServicesFragment.OnServiceSelectedListener {

    private String accountNo;
    /**
     * Read with getLong, so it is 0 when the argument is missing.
     */
    private long accountDebit;

    private TextView titleView;
    private ImageButton shareButton;
    private ImageButton backButton;
    private ImageButton saveButton;

    public AccountTransferDialogFragment() {
    }

    private void loadArguments() {
        accountNo = getArguments().getString("account_no");
        accountDebit = getArguments().getLong("account_debit");
    }

    private void setupViews(View view) {
        titleView = view.findViewById(R.id.lblTitle);
        shareButton = view.findViewById(R.id.btnShare);
        backButton = view.findViewById(R.id.btnBack);
        saveButton = view.findViewById(R.id.btnSave);

        titleView.setText(getString(R.string.account_transfer));
        titleView.setFreezesText(true); // the title of the screen shown is restored with the child back stack
        shareButton.setVisibility(View.GONE);
        backButton.setOnClickListener(v -> onBackClicked(v));
        saveButton.setVisibility(View.GONE);

        // The child back stack is restored after recreation, so the list is added only when the
        // stack is empty; otherwise a second copy would be stacked.
        if (getChildFragmentManager().getBackStackEntryCount() == 0)
            addDefaultFragment();
    }

    private void onBackClicked(View v) {
        int backStackCount = getChildFragmentManager().getBackStackEntryCount();

        // The service list itself counts as one entry. For example, with the list and one form
        // shown the count is 2: the pop returns to the list, so its title is put back. With only
        // the list, the count is 1 and the dialog closes.
        if (backStackCount > 1) {
            getChildFragmentManager().popBackStack();

            if (backStackCount == 2) {
                titleView.setText(getString(R.string.account_transfer));
            }
        } else {
            dismiss();
        }
    }

    private void addDefaultFragment() {
        Fragment fragment = new TransferServicesFragment();
        String tag = TransferServicesFragment.TAG;

        Bundle args = new Bundle();
        args.putString("account_no", accountNo);
        fragment.setArguments(args);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, tag);
        // Kept on the back stack so that onBackClicked counts it as the bottom entry.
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
     * Maps service ids to forms. Ids 0 (self-account) and 1 (inter-branch) both open
     * AccountTransferFragment and differ only in title and the "is_inter_branch" flag. Id 2 opens
     * AccountTransferOnlineFragment and id 3 opens ShetabTransferFragment. Ids outside 0 to 3
     * change nothing.
     */
    @Override
    public void onServiceSelected(int serviceId) {
        Fragment fragment = null;
        String tag = null;

        Bundle bundle = new Bundle();
        switch (serviceId) {
            // Case 1 has no break and falls into case 0 to share its setup; the serviceId check
            // there stops case 1's title and flag from being overwritten.
            case 1:
                titleView.setText(getString(R.string.inter_branch_transfer));
                bundle.putBoolean("is_inter_branch", true);
            case 0:
                if (serviceId == 0) {
                    titleView.setText(getString(R.string.self_account_transfer));
                    bundle.putBoolean("is_inter_branch", false);
                }
                fragment = new AccountTransferFragment();
                tag = AccountTransferFragment.TAG;

                bundle.putString("account_no", accountNo);
                bundle.putLong("account_debit", accountDebit);
                break;

            case 2:
                titleView.setText(getString(R.string.satna_paya_transfer));
                fragment = new AccountTransferOnlineFragment();
                tag = AccountTransferOnlineFragment.TAG;

                bundle.putString("account_no", accountNo);
                bundle.putLong("account_debit", accountDebit);
                break;

            case 3:
                titleView.setText(getString(R.string.shetab_service_transfer_to_shetab_card));
                fragment = new ShetabTransferFragment();
                tag = ShetabTransferFragment.TAG;

                bundle.putString("account_no", accountNo);
                bundle.putLong("account_debit", accountDebit);
                break;
        }

        // The form's tag is pushed onto the back stack, which raises the count that onBackClicked
        // checks.
        if (fragment != null) {
            fragment.setArguments(bundle);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragment, tag);
            transaction.addToBackStack(tag);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commit();
        }
    }
}
