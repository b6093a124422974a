/*
 * Loads the customer's loans into a list with pull-to-refresh. A load starts in onCreate, before
 * any view exists, and again on each refresh. The result is stored in loans, and the list is built
 * once both the data and the RecyclerView exist, either in onList or later in onStart. Tapping a
 * row passes the loan at that position to LoanActivity under the "loan" extra. A failed load shows
 * a toast and keeps any earlier list.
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

import com.valdelix.activities.LoanActivity;
import com.valdelix.models.ApiResponse;
import com.valdelix.models.Loan;
import com.valdelix.utilities.AppState;
import com.khalilAbadBeheshti.mobilebank.R;

import app.adapter.LoanAdapter;
import app.core.AsyncTasks;
import app.core.ToastHelper;

import app.ui.Refreshable;

import java.util.List;

/** Loan tab of the main screen: the customer's loans; a tap opens LoanActivity. */
public class LoanFragment extends Fragment implements AsyncTasks.LoanListListener,
        LoanAdapter.OnLoanSelectedListener, SwipeRefreshLayout.OnRefreshListener, Refreshable {

    /**
     * Null until the first successful load; bindViews reads it to decide whether to show the
     * spinner.
     */
    private List<Loan> loans;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recycleListView);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // The load started in onCreate could not show a spinner because the layout did not exist
        // yet, so the spinner is shown here while loans is still null.
        refreshLayout.setRefreshing(loans == null);
    }

    private void setupList() {
        // Does nothing until both exist; when data arrives before the view, onStart builds the
        // list later.
        if (recyclerView != null && loans != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(new LoanAdapter(loans, getContext()).setListener(this));
        }
    }

    @Override
    public void onAction(String action) {
        // Only "action_refresh" does anything; other actions are ignored.
        switch (action) {
            case "action_refresh":
                onRefresh();
                break;
        }
    }

    @Override
    public void onList(ApiResponse response, List<Loan> result) {
        // The view may not exist yet when the result arrives.
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
        if (response.isSuccess()) {
            loans = result;
            setupList();
        } else {
            ToastHelper.showResult(getActivity(), response);
        }
    }

    @Override
    public void onLoanSelected(String key, int position) {
        Intent loanIntent = new Intent(getContext(), LoanActivity.class);
        // The position indexes the same list that was given to the adapter, so the row and the
        // loan match.
        loanIntent.putExtra("loan", loans.get(position));
        startActivity(loanIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loan, container, false);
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
        // Each refresh starts a new task, even if one is still running.
        new AsyncTasks.LoanListTask(this, AppState.getCustomerId()).execute();
    }
}
