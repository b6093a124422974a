/*
 * Puts a given list of fragments into a ViewPager, one page each, and ties a PageIndicatorView to
 * the pager so its dots follow swipes.
 */
package com.valdelix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.rd.PageIndicatorView;
import com.khalilAbadBeheshti.mobilebank.R;

import app.adapter.FragmentListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** A swipeable pager of help pages with a page indicator. */
public class HelpContainerFragment extends Fragment {
    public static final String TAG = HelpContainerFragment.class.getSimpleName();

    /**
     * Starts empty, so a pager built before setFragments has no pages; the list is held only in
     * this field, not in the arguments.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Must be called before onCreateView, which hands the list to the pager adapter.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_container, container, false);
        ViewPager viewPager = view.findViewById(R.id.viewPager);
        PageIndicatorView pageIndicator = view.findViewById(R.id.pager_indicator);
        // The child fragment manager is used because the pages live inside this fragment.
        viewPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), fragments));
        // Bound after the adapter is set, so the indicator can read the page count.
        pageIndicator.setViewPager(viewPager);
        return view;
    }
}
