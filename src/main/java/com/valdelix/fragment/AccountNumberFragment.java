/*
 * Shows the "account_no" argument and copies it on long press through
 * AppUtils.CopyOnLongClickListener, labelled with the account-number string.
 */
package com.valdelix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valdelix.utilities.AppUtils;
import com.khalilAbadBeheshti.mobilebank.R;

/** Page 1 of the account details dialog: the account number, copied on long press. */
public class AccountNumberFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_number, container, false);
        TextView accountNoView = view.findViewById(R.id.lblAccountNo);
        // Arguments must be set before the fragment is shown; without them getArguments returns
        // null and this line throws.
        accountNoView.setText(getArguments().getString("account_no"));
        accountNoView.setOnLongClickListener(new AppUtils.CopyOnLongClickListener(getContext(), getString(R.string.account_no)));
        return view;
    }
}
