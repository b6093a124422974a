/*
 * Supplies a two-page account pager. Page 0 is the detail fragment, which receives the whole
 * BankAccount under "account". Page 1 is the number fragment, which receives only the account
 * number string under "account_no". Indexes outside 0 and 1 return null.
 */
package app.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valdelix.fragment.AccountDetailFragment;
import com.valdelix.fragment.AccountNumberFragment;
import com.valdelix.models.BankAccount;

public class AccountPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private BankAccount account;

    public AccountPagerAdapter(FragmentManager fm, BankAccount account) {
        super(fm);
        this.account = account;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment;
        Bundle args = new Bundle();
        switch (i) {
            case 0:
                fragment = new AccountDetailFragment();
                // Unlike page 1, this page receives the whole serialized account, not just its
                // number.
                args.putSerializable("account", account);
                break;
            case 1:
                fragment = new AccountNumberFragment();
                // The account must be non-null when page 1 is created, because its number is read
                // here.
                args.putString("account_no", account.getAccNo());
                break;
            default:
                return null;
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
