/*
 * Serves a pager from a caller-supplied list of fragment instances. The list order is the page
 * order and its size is the page count.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class FragmentListPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {

        // Returns the stored instance itself. FragmentPagerAdapter asks for it only when no
        // fragment for this position is already attached.
        return fragments.get(i);
    }

}
