/*
 * Shows one loan passed in the launching intent: a pager of loan info pages, and a menu of loan
 * services that open dialogs. onCreate reads the loan and builds a single installment task before
 * the views are made. onStart runs that task and onStop cancels it through AsyncTasks. A
 * successful result stores the installment total in insuranceAmount, which each later service
 * dialog receives as loan_ins_amount.
 */
package com.valdelix.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valdelix.fragment.BasicDialogFragment;
import com.valdelix.fragment.LoanServiceDialogFragment;
import com.valdelix.fragment.BlurredDialogFragment;
import com.valdelix.fragment.PaymentSettleFragment;
import com.valdelix.models.ApiResponse;
import com.valdelix.models.InstallmentSummary;
import com.valdelix.models.Loan;
import com.valdelix.models.ServiceCard;
import com.khalilAbadBeheshti.mobilebank.R;
import com.rd.PageIndicatorView;

import app.adapter.HelpMenuAdapter;
import app.adapter.LoanPagerAdapter;
import app.core.AsyncTasks;

public class LoanActivity extends BaseActivity implements HelpMenuAdapter.OnMenuItemClickListener, View.OnClickListener, AsyncTasks.InstallmentListener {

    /**
     * Set by initLoan before any other method reads it.
     */
    private Loan loan;
    /**
     * Stays 0 until a successful installment result arrives, so a dialog opened earlier receives
     * 0.
     */
    private long insuranceAmount = 0;
    /**
     * One instance serves the whole life of the activity, since an AsyncTask instance can be
     * executed only once.
     */
    private AsyncTasks.InstallmentTask installmentTask;

    private void initLoan() {
        // The extra is cast straight to Loan. initLoan must come before initViews and onStart,
        // which use loan and installmentTask.
        loan = (Loan) getIntent().getSerializableExtra("loan");
        installmentTask = new AsyncTasks.InstallmentTask(this, loan.getLoanNo(), 1);
    }

    private void initViews() {
        final ImageButton actionBack = findViewById(R.id.action_back);
        final ImageButton actionShare = findViewById(R.id.action_share);
        final ViewPager pagerInfo = findViewById(R.id.pagerLoanInfo);
        final PageIndicatorView pagerIndicator = findViewById(R.id.pager_indicator);
        final TextView title = findViewById(R.id.toolbarTitle);
        final RecyclerView recyclerView = findViewById(R.id.recyclerLoanService);

        title.setText(loan.getFormattedLoanNo());
        actionBack.setImageResource(R.drawable.ic_back);
        actionBack.setOnClickListener(this);
        // INVISIBLE hides the share button but keeps its space in the toolbar.
        actionShare.setVisibility(View.INVISIBLE);

        // The info pages are built from the same loan, and the indicator follows the pager's
        // pages.
        pagerInfo.setAdapter(new LoanPagerAdapter(getSupportFragmentManager(), loan));
        pagerIndicator.setViewPager(pagerInfo);

        final HelpMenuAdapter adapter = new HelpMenuAdapter(this, ServiceCard.getLoanCards(this));
        adapter.setOnMenuItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onMenuItemClicked(int itemId) {
        final FragmentManager fm = getSupportFragmentManager();

        // Every dialog here is shown under this tag, including the basic dialog of case 21, so
        // this check blocks a second dialog of any kind.
        if (fm.findFragmentByTag(LoanServiceDialogFragment.TAG) != null)
            return;

        Bundle bundle = new Bundle();
        BlurredDialogFragment dialogFragment = new LoanServiceDialogFragment();

        // Every dialog gets these shared arguments. loan_ins_amount carries whatever
        // insuranceAmount holds at the moment of the tap.
        bundle.putString("loan_no", loan.getLoanNo());
        bundle.putString("loan_owner", loan.getOwner());
        bundle.putLong("loan_ins_amount", insuranceAmount);

        // Ids 20 and 22 choose loan_service 0 or 1 in the loan dialog, and 20 also sets open_type
        // 1. Any other id except 21 gets only the shared arguments.
        switch (itemId) {
            case 20:
                bundle.putInt("loan_service", 0);
                bundle.putInt("open_type", 1);
                break;
            case 22:
                bundle.putInt("loan_service", 1);
                break;
            case 21:
                // Installment payment is shown in a basic dialog hosting the payment fragment
                dialogFragment = new BasicDialogFragment();
                // The payment fragment gets its own bundle, with the loan number as account_no and
                // is_account false. The dialog title goes into the outer bundle with the shared
                // arguments.
                Fragment content = new PaymentSettleFragment();
                Bundle contentBundle = new Bundle();
                bundle.putString("dialog_title", getString(R.string.shetab_service_ins_payment));
                contentBundle.putString("account_no", loan.getLoanNo());
                contentBundle.putBoolean("is_account", false);
                ((BasicDialogFragment) dialogFragment).setContentFragment(content);
                content.setArguments(contentBundle);
                break;
            default:
                break;
        }

        dialogFragment.setArguments(bundle);
        dialogFragment.show(getSupportFragmentManager(), LoanServiceDialogFragment.TAG);
    }

    @Override
    public void onResult(ApiResponse response, InstallmentSummary installmentSummary) {
        // A failed response leaves the previous amount as it was.
        if (response.isSuccess())
            insuranceAmount = installmentSummary.getTotalAmount();
    }

    @Override
    public void onClick(View v) {
        // Back simply finishes, returning to the screen below.
        if (v.getId() == R.id.action_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan);
        initLoan();
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Execute runs only while the status is PENDING, because a second execute on an AsyncTask
        // throws IllegalStateException. Coming back after onStop does not start the task again.
        if (installmentTask.getStatus() == AsyncTask.Status.PENDING)
            installmentTask.execute();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling is handed to AsyncTasks.cancelTask each time the activity stops.
        AsyncTasks.cancelTask(installmentTask);
    }

}
