/*
 * Shows one bank account's details in a blurred dialog. The account arrives as a Serializable
 * "account" argument, which onCreateView reads before inflating the details layout and wiring the
 * views. A ViewPager driven by AccountPagerAdapter holds the detail pages, and a page indicator is
 * bound to it. The back button dismisses the dialog.
 */
package com.valdelix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.AccountPagerAdapter;
import com.valdelix.models.BankAccount;
import com.khalilAbadBeheshti.mobilebank.R;
import com.rd.PageIndicatorView;

public class AccountDetailsDialogFragment extends BlurredDialogFragment {

    /**
     * Null when no arguments were set; the value is handed to the pager adapter as it is.
     */
    private BankAccount account;

    private ViewPager pager;
    private PageIndicatorView pageIndicator;

    private TextView titleView;
    private ImageButton shareButton;
    private ImageButton backButton;
    private ImageButton saveButton;

    public AccountDetailsDialogFragment() {
    }

    private void loadArguments() {
        if (getArguments() != null) {
            account = (BankAccount) getArguments().getSerializable("account");
        }
    }

    private void setupViews(View view) {
        pager = view.findViewById(R.id.detailFragmentsPager);
        pageIndicator = view.findViewById(R.id.pager_indicator);
        titleView = view.findViewById(R.id.lblTitle);
        shareButton = view.findViewById(R.id.btnShare);
        backButton = view.findViewById(R.id.btnBack);
        saveButton = view.findViewById(R.id.btnSave);

        // The adapter gets the child fragment manager, so its pages are managed by this dialog's
        // own fragment manager.
        AccountPagerAdapter pagerAdapter = new AccountPagerAdapter(getChildFragmentManager(), account);
        pager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(pager);
        titleView.setText(getString(R.string.account_details));
        // INVISIBLE, not GONE, so the hidden share and save buttons still keep their space in the
        // layout.
        shareButton.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        saveButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be read before setupViews, because it passes the account to the adapter.
        loadArguments();
        View view = inflater.inflate(R.layout.fragment_account_details, container, false);
        setupViews(view);

        return view;
    }
}
