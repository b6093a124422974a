/*
 * Shows the signed-in client's bank accounts as a swipe-to-refresh card list, and opens an account
 * screen when an active card is tapped. A fetch goes through onRefresh, which starts
 * AsyncTasks.UserAccountsTask. Its result arrives in onAccounts, which stores the list and calls
 * setupList. The result can arrive before or after the view exists, so setupList also runs from
 * onStart. It attaches an adapter only once both the RecyclerView and a non-empty list are
 * present.
 */
package com.valdelix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valdelix.activities.AccountActivity;
import com.valdelix.models.BankAccount;
import com.valdelix.models.ApiResponse;
import com.valdelix.utilities.AppState;
import com.khalilAbadBeheshti.mobilebank.R;

import app.adapter.AccountCardAdapter;
import app.core.AsyncTasks;
import app.core.ToastHelper;

import app.ui.Refreshable;

import java.util.List;

public class AccountListFragment extends Fragment implements AsyncTasks.UserAccountsListener,
        AccountCardAdapter.OnCardClickListener, SwipeRefreshLayout.OnRefreshListener, Refreshable {

    private List<BankAccount> accounts;
    private AccountCardAdapter accountAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * This runs before any view exists, so refreshLayout is still null here. Only the network task
     * is started, and only when AppState has a client; onCreate requests again.
     */
    public AccountListFragment() {
        requestAccounts();
    }

    private void requestAccounts() {
        onRefresh();
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recycleListView);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // The spinner shows only while no list has arrived yet. A list fetched before the view was
        // inflated leaves it off.
        refreshLayout.setRefreshing(accounts == null);
    }

    private void setupList() {
        // An empty list, or a call made before the view exists, builds nothing, so any earlier
        // adapter and its cards stay in place.
        if (recyclerView != null &&
                accounts != null &&
                accounts.size() > 0) {
            accountAdapter = new AccountCardAdapter(accounts,
                    getContext());
            accountAdapter.setListener(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(accountAdapter);
        }
    }

    @Override
    public void onAction(String action) {
        // Only "action_refresh" is handled; any other action string is ignored.
        switch (action) {
            case "action_refresh":
                onRefresh();
                break;
        }

    }

    @Override
    public void onAccounts(ApiResponse response,
                        List<BankAccount> accounts) {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
        // The response is dereferenced, so it must not be null. A failed response keeps the
        // previous accounts and shows the result as a toast.
        if (response.isSuccess()) {
            this.accounts = accounts;
            setupList();
        } else {
            ToastHelper.showResult(getActivity(), response);
        }
    }

    @Override
    public void onCardClick(int position) {
        // position indexes the same list that was passed to the adapter, so it matches the tapped
        // card. Inactive accounts don't open; instead a toast joins the account's status title
        // with a fixed word.
        if (accounts.get(position).isActive()) {
            Intent accountIntent = new Intent(getContext(), AccountActivity.class);
            accountIntent.putExtra("account", accounts.get(position));
            startActivity(accountIntent);
        } else {
            ToastHelper.showError(getContext(), String.format("%s %s",
                    accounts.get(position).getAccStatusTitle(), "است"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestAccounts();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_list, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        setupList();
    }

    @Override
    public void onRefresh() {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(true);

        if (AppState.getClient() != null)
            new AsyncTasks.UserAccountsTask(this, AppState.getClient().getClientId()).execute();

    }

    public void setCallback(Callback callback) {
    }

    public interface Callback {
    }

}
