/*
 * Shows the transfer service cards in a vertical list that cannot scroll. When a card is tapped,
 * its service id is forwarded to the parent fragment, but only if the parent implements
 * OnServiceSelectedListener; otherwise taps do nothing.
 */
package com.valdelix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.models.ServiceCard;
import com.khalilAbadBeheshti.mobilebank.R;

import app.adapter.HelpMenuAdapter;

import java.util.ArrayList;

public class TransferServicesFragment extends Fragment implements HelpMenuAdapter.OnMenuItemClickListener {

    public static final String TAG = TransferServicesFragment.class.getSimpleName();
    private RecyclerView servicesList;
    private RecyclerView.LayoutManager layoutManager;

    private OnServiceSelectedListener listener;

    /**
     * A LinearLayoutManager whose vertical scrolling can be switched off by a flag.
     */
    private class ScrollToggleLayoutManager extends LinearLayoutManager {
        private boolean scrollEnabled = true;

        public ScrollToggleLayoutManager(Context context) {
            super(context);
        }

        public void setScrollEnabled(boolean enabled) {
            scrollEnabled = enabled;
        }

        // Scrolling is only allowed while enabled
        @Override
        public boolean canScrollVertically() {
            return scrollEnabled && super.canScrollVertically();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        resolveListener();
        View view = inflater.inflate(R.layout.fragment_account_transfer_main, container, false);

        setupServices(view);

        return view;
    }

    private void resolveListener() {
        // getArguments() is called without a null check, so this fragment must always be given
        // arguments.
        getArguments().getString("account_no");
        // A parent that does not implement the interface leaves listener null.
        if (getParentFragment() instanceof OnServiceSelectedListener) {
            listener = (OnServiceSelectedListener) getParentFragment();
        }
    }

    private void setupServices(View view) {
        ArrayList<ServiceCard> services = ServiceCard.getServiceCards(getContext());

        // Every card gets the same text, background and icon colours before it reaches the
        // adapter.
        for (ServiceCard card : services) {
            card.setTextColor(R.color.white);
            card.setBackgroundColor(R.color.milky_70);
            card.setIconTint(R.color.colorPrimaryDark);
        }

        HelpMenuAdapter adapter = new HelpMenuAdapter(getContext(), services);
        adapter.setOnMenuItemClickListener(this);

        servicesList = view.findViewById(R.id.listTransferServices);
        servicesList.setAdapter(adapter);

        layoutManager = new ScrollToggleLayoutManager(getContext());
        ((ScrollToggleLayoutManager) layoutManager).setScrollEnabled(false);
        servicesList.setLayoutManager(layoutManager);
    }


    @Override
    public void onMenuItemClicked(int serviceId) {
        if (listener != null) {
            listener.onServiceSelected(serviceId);
        }
    }

    /**
     * Implemented by the parent fragment to receive the service id of the tapped card.
     */
    public interface OnServiceSelectedListener {
        void onServiceSelected(int selectedServiceNumber);
    }
}
