/*
 * Loads the repayment schedule of one loan, named by the fragment arguments, and lists it as date
 * headers, each followed by that date's delayed-loan rows. onStart runs LoanScheduleTask and
 * showLoading opens a waiting dialog. onSchedule closes the dialog and rebuilds the list with
 * LoanStatementAdapter, newest date first.
 */
package com.valdelix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.models.DateListItem;
import com.valdelix.models.ListItem;
import com.valdelix.models.DelayedLoan;
import com.valdelix.models.ApiResponse;
import com.valdelix.models.LoanListItem;
import com.khalilAbadBeheshti.mobilebank.R;

import app.adapter.LoanStatementAdapter;
import app.core.AsyncTasks;
import app.core.ToastHelper;
import app.core.WaitingDialogHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class LoanTransactionsFragment extends Fragment implements AsyncTasks.LoanScheduleListener {
    public static final String TAG = LoanTransactionsFragment.class.getSimpleName();

    /**
     * A flat list mixing DateListItem headers and LoanListItem rows; it is replaced on every
     * successful result.
     */
    private List<ListItem> transactions;
    private RecyclerView transactionList;
    private RecyclerView.LayoutManager layoutManager;

    private String loanNo;
    private String loanOwner;

    private void populateItems(TreeMap<Date, List<DelayedLoan>> delayedLoans) {
        Object[] keyDate = delayedLoans.keySet().toArray();

        // Newest date first, each date header followed by its loans
        for (int i = keyDate.length - 1; i >= 0; i--) {

            DateListItem dateListItem = new DateListItem();
            dateListItem.setDate((Date) keyDate[i]);
            transactions.add(dateListItem);

            for (DelayedLoan delayedLoan : delayedLoans.get(keyDate[i])) {
                LoanListItem listItem = new LoanListItem();
                listItem.setDelayedLoan(delayedLoan);
                transactions.add(listItem);
            }
        }
    }

    private void initArguments() {
        Bundle arguments = getArguments();
        // Without arguments both values stay null, and the schedule task is started with a null
        // loan number.
        if (arguments != null) {
            loanNo = arguments.getString("loan_no");
            loanOwner = arguments.getString("loan_owner", null);
        }

        // Created here on each view creation, so onSchedule can attach it together with the
        // adapter.
        layoutManager = new LinearLayoutManager(this.getContext());
    }

    private void bindViews(View view) {
        transactionList = view.findViewById(R.id.transactionList);
    }

    @Override
    public void showLoading() {
        WaitingDialogHelper.showWaitingDialog(getActivity(), "در حال دریافت اطلاعات صورتحساب وام...", 0);
    }

    @Override
    public void onSchedule(ApiResponse response,
                           TreeMap<Date, List<DelayedLoan>> delayedLoans) {
        // The dialog is dismissed before the result is checked, so it also closes on failure.
        WaitingDialogHelper.dismissWaitingDialog(getActivity());

        if (response.isSuccess()) {
            // The capacity counts only the dates; the list grows as header and loan rows are
            // added.
            transactions = new ArrayList<>(delayedLoans.size());

            populateItems(delayedLoans);
            transactionList.setAdapter(new LoanStatementAdapter(transactions, loanNo, loanOwner,getContext()));
            transactionList.setLayoutManager(layoutManager);
        } else {
            ToastHelper.showResult(getContext(), response);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initArguments();
        View view = inflater.inflate(R.layout.fragment_loan_transactions, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new task runs on every start, so returning to this fragment reloads the schedule.
        AsyncTasks.LoanScheduleTask loanScheduleTask = new AsyncTasks.LoanScheduleTask(this, loanNo);
        loanScheduleTask.execute();
    }
}
