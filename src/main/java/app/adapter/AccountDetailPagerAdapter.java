/*
 * Supplies the two pages of an account detail pager: page 0 is the balance fragment and page 1 is
 * the payment-id fragment. Both get the same BankAccount in their arguments. Any other index
 * returns null.
 */
package app.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valdelix.fragment.AccountBalanceFragment;
import com.valdelix.fragment.AccountPaymentIdFragment;
import com.valdelix.models.BankAccount;

public class AccountDetailPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private BankAccount account;

    public AccountDetailPagerAdapter(FragmentManager fm, BankAccount account) {
        super(fm);
        this.account = account;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment;
        Bundle args = new Bundle();
        // Both pages read the same "account" key, so the Bundle is filled before choosing which
        // fragment to create.
        args.putSerializable("account", account);
        switch (i) {
            case 0:
                fragment = new AccountBalanceFragment();
                break;
            case 1:
                fragment = new AccountPaymentIdFragment();
                break;
            default:
                return null;
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the number of cases in getItem. A larger count would reach the null branch.
        return 2;
    }
}
