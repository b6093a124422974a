/*
 * Supplies the two pages of a loan screen: a summary fragment at position 0 and a detail fragment
 * at position 1. Both pages get the same loan, put into their arguments as a Serializable under
 * the key "loan".
 */
package app.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valdelix.fragment.LoanInfoDetailFragment;
import com.valdelix.fragment.LoanInfoFragment;
import com.valdelix.models.Loan;

public class LoanPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private Loan loan;

    public LoanPagerAdapter(FragmentManager fm, Loan loan) {
        super(fm);
        this.loan = loan;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putSerializable("loan", loan);
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new LoanInfoFragment();
                fragment.setArguments(args);
                break;
            case 1:
                fragment = new LoanInfoDetailFragment();
                fragment.setArguments(args);
                break;

            // getCount returns 2, so only positions 0 and 1 are requested and this null branch is
            // not reached.
            default:
                fragment = null;
                break;
        }

        return fragment;
    }


    @Override
    public int getCount() {
        return 2;
    }
}
