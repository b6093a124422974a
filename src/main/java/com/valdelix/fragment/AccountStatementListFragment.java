/*
 * Shows an account statement that is fetched in the background and grouped under date headers.
 * onCreateView reads the arguments (the account number plus either a date range or a count) and
 * builds an AccountStatementTask. onStart runs the task once, and the task calls back through
 * showLoading and onStatement. onStatement flattens the date-keyed TreeMap into header and
 * transaction items for a StatementAdapter, and onDetach cancels the task.
 */
package com.valdelix.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.models.TransactionRecord;
import com.valdelix.models.DateListItem;
import com.valdelix.models.ListItem;
import com.valdelix.models.ApiResponse;
import com.valdelix.models.LoanListItem;
import com.khalilAbadBeheshti.mobilebank.R;

import app.adapter.StatementAdapter;
import app.core.AsyncTasks;
import app.core.ToastHelper;
import app.core.WaitingDialogHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class AccountStatementListFragment extends Fragment implements AsyncTasks.StatementListener {
    public static final String TAG = AccountStatementListFragment.class.getSimpleName();

    private String accountNo;
    private String fromDate;
    private String toDate;
    private int transactionCount;
    private boolean isByDate;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private AsyncTasks.AccountStatementTask loadTask;
    private StatementAdapter adapter;
    private List<ListItem> items;

    /**
     * TreeMap keys are in ascending order, so walking the array backwards puts the newest date
     * first; for keys d1 < d2 the list becomes d2 header, d2 records, d1 header, d1 records.
     */
    private void addItems(TreeMap<Date, List<TransactionRecord>> map) {
        DateListItem dateItem;
        LoanListItem loanItem;
        Object[] keys = map.keySet().toArray();
        //show items in reverse order
        for (int x = keys.length - 1; x >= 0; x--) {
            dateItem = new DateListItem();
            dateItem.setDate((Date) keys[x]);
            items.add(dateItem);
            for (TransactionRecord record : map.get(keys[x])) {
                loanItem = new LoanListItem();
                loanItem.setLoan(record);
                items.add(loanItem);
            }
        }
    }

    /**
     * With no arguments, isByDate stays false and accountNo stays null, so the count task is built
     * with a count of 0. With arguments, a missing count defaults to 30. The task is only built
     * here and is started in onStart.
     */
    private void loadArguments() {

        Bundle args = getArguments();
        if (args != null) {
            isByDate = args.getBoolean("is_by_date");
            accountNo = args.getString("account_no");
            if (isByDate) {
                fromDate = args.getString("from_date");
                toDate = args.getString("to_date");
            } else
                transactionCount = args.getInt("transaction_count", 30);
        }
        layoutManager = new LinearLayoutManager(getContext());
        if (isByDate)
            loadTask = new AsyncTasks.AccountStatementTask(this, accountNo, fromDate, toDate);
        else
            loadTask = new AsyncTasks.AccountStatementTask(this, accountNo, transactionCount);
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.statementlist);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadArguments();
        View layout = inflater.inflate(R.layout.fragment_account_statement_list, container, false);
        bindViews(layout);
        return layout;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AsyncTasks.cancelTask(loadTask);
    }

    @Override
    public void onStatement(ApiResponse response, TreeMap<Date, List<TransactionRecord>> map) {
        // The waiting dialog is closed before success is checked, so it also closes on failure.
        WaitingDialogHelper.dismissWaitingDialog(getActivity());
        boolean valid = response.isSuccess();
        if (valid) {
            if (map.size() > 0) {
                // The initial capacity counts only dates; the list grows as records are added.
                items = new ArrayList<>(map.size());
                addItems(map);
            } else {
                items = new ArrayList<>(1);
                // When the map is empty, one anonymous item of view type 2 becomes the list's only
                // row.
                items.add(new ListItem() {
                    @Override
                    public int getViewType() {
                        return 2;
                    }
                });
            }
            adapter = new StatementAdapter(items, getContext(), accountNo);
            recyclerView.setAdapter(adapter);
            // The layout manager created in loadArguments is attached here, after the adapter.
            recyclerView.setLayoutManager(layoutManager);
        } else
            ToastHelper.showResult(getContext(), response);
    }

    @Override
    public void showLoading() {
        WaitingDialogHelper.showWaitingDialog(getActivity(), "در حال دریافت صورتحساب...", 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // executes the task only if it has not been started yet
        if (loadTask.getStatus() == AsyncTask.Status.PENDING)
            loadTask.execute();
    }
}
