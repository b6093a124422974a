/*
 * Lists a set of service cards inside a parent BasicDialogFragment and opens PaymentSettleFragment
 * for the card that is tapped. On a tap it sets the dialog title to the tapped card's title. It
 * also registers itself as the parent's back listener, so onBack puts the services title back.
 * Every parent access casts to BasicDialogFragment, so this fragment must be hosted by one.
 */
package com.valdelix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.models.ServiceCard;
import com.valdelix.utilities.AppUtils;
import com.khalilAbadBeheshti.mobilebank.R;

import app.adapter.HelpMenuAdapter;

import java.util.ArrayList;

public class ShetabServicesFragment extends Fragment implements

        HelpMenuAdapter.OnMenuItemClickListener, BasicDialogFragment.BackListener {

    private RecyclerView recyclerView;
    private ArrayList<ServiceCard> items;

    /**
     * Looks up the parent on every call instead of caching it.
     */
    private void setDialogTitle(String title) {
        BasicDialogFragment frag  = (BasicDialogFragment) getParentFragment();
        frag.setTitle(title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        initData();

        View view = inflater.inflate(R.layout.fragment_shetab_services, container, false);
        setupRecycler(view);

        return view;
    }

    private void initData() {

        // Registers for back events before the list is shown.
        BasicDialogFragment frag  = (BasicDialogFragment) getParentFragment();
        frag.setBackListener(this);
        items = ServiceCard.getShetabCards(getContext());
    }

    private void setupRecycler(View view) {

        recyclerView = view.findViewById(R.id.recycler_view);
        // Every card gets the same text, background and icon colours before it reaches the
        // adapter.
        for (ServiceCard card : items) {
            card.setTextColor(R.color.white);
            card.setBackgroundColor(R.color.milky_70);
            card.setIconTint(R.color.colorPrimaryDark);
        }

        HelpMenuAdapter adapter = new HelpMenuAdapter(getContext(), items);
        adapter.setOnMenuItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onMenuItemClicked(int serviceId) {

        // Every card whose id matches sets the title; if none matches, the title stays as it was.
        AppUtils.forEachSafe(items, card -> {
            if (card.getId() == serviceId) {
                setDialogTitle(card.getTitle());
            }
        });

        Fragment frag = new PaymentSettleFragment();
        Bundle args = new Bundle();
        // Service id 12 sets "is_account" to true, and every other id sets it to false.
        args.putBoolean("is_account", serviceId == 12);
        frag.setArguments(args);

        // Replaces the parent's container and adds to the back stack, so pressing back returns
        // here and onBack restores the title.
        FragmentTransaction ft = getParentFragment().getChildFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, frag);
        ft.addToBackStack(PaymentSettleFragment.TAG);
        ft.commit();
    }

    @Override
    public void onBack() {
        setDialogTitle(getString(R.string.shetab_services_title));
    }
}
