/*
 * Shows one bank account that arrives in the launching intent under "account": a toolbar with its
 * title, a pager of detail pages with a dot indicator, and a list of service cards. Tapping a
 * service card opens the matching dialog fragment. Every dialog is shown under the shared TAG, so
 * only one can be open at a time. The selected pager page shows or hides the share button, which
 * shares the account number and payment id as text. onCreate runs initData before initViews
 * because initViews reads the account right away.
 */
package com.valdelix.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valdelix.fragment.AccountDetailsDialogFragment;
import com.valdelix.fragment.AccountRecentStatementDialogFragment;
import com.valdelix.fragment.AccountStatementDialogFragment;
import com.valdelix.fragment.AccountTransferDialogFragment;
import com.valdelix.fragment.BasicDialogFragment;
import com.valdelix.fragment.LoanServiceDialogFragment;
import com.valdelix.fragment.PaymentSettleFragment;
import com.valdelix.models.BankAccount;
import com.valdelix.models.ServiceCard;
import com.valdelix.utilities.AppUtils;
import com.valdelix.utilities.KeyValuePair;
import com.khalilAbadBeheshti.mobilebank.R;
import com.rd.PageIndicatorView;

import app.adapter.AccountDetailPagerAdapter;
import app.adapter.HelpMenuAdapter;
import app.core.AnimationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Account details activity
 */
public class AccountActivity extends BaseActivity implements HelpMenuAdapter.OnMenuItemClickListener,
        View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Used as the fragment tag for every dialog this activity opens, and as the key of the guard
     * in onMenuItemClicked that stops a second dialog from stacking.
     */
    public static final String TAG = AccountActivity.class.getSimpleName();
    private AccountDetailPagerAdapter pagerAdapter;
    private PageIndicatorView pageIndicator;
    /**
     * Kept as a field because onPageSelected changes its visibility and onClick checks that
     * visibility before sharing.
     */
    private ImageButton shareButton;
    private AnimationHelper animations;
    /**
     * Precondition: the intent must carry a BankAccount under "account", since initViews and every
     * dialog case read it without a null check.
     */
    private BankAccount account;

    /**
     * Shared by the toolbar back button and the system back key, so both exits play the same
     * slide-left animation.
     */
    private void closeActivity() {
        this.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    private void initData() {
        // The cast expects a BankAccount; any other serializable under this key would throw here.
        account = (BankAccount) getIntent().getSerializableExtra("account");
        animations = new AnimationHelper(this);
    }

    private void initViews() {
        final TextView labelView = findViewById(R.id.toolbarTitle);
        shareButton = findViewById(R.id.action_share);
        final ImageButton backButton = findViewById(R.id.action_back);
        final ViewPager detailsPager = findViewById(R.id.pagerAccountInfo);
        pageIndicator = findViewById(R.id.pager_indicator);
        final RecyclerView lstAccountServices = findViewById(R.id.RecyclerViewAccountService);

        labelView.setText(account.getTitle());

        backButton.setImageResource(R.drawable.ic_back);
        backButton.setOnClickListener(this);

        shareButton.setOnClickListener(this);

        // The adapter gets the fragment manager and the account, so each page it builds can render
        // that account.
        pagerAdapter = new AccountDetailPagerAdapter(getSupportFragmentManager(), account);
        detailsPager.setAdapter(pagerAdapter);
        // Registers this activity so onPageSelected can toggle the share button as pages change.
        detailsPager.setOnPageChangeListener(this);
        // Binding the indicator to the pager keeps its dots in step with the current page without
        // extra code.
        pageIndicator.setViewPager(detailsPager);

        // The service list comes from ServiceCard.getServices, and each tap reaches
        // onMenuItemClicked with the item's id.
        final HelpMenuAdapter adapter = new HelpMenuAdapter(this, ServiceCard.getServices(this));
        adapter.setOnMenuItemClickListener(this);
        lstAccountServices.setAdapter(adapter);
        lstAccountServices.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Maps a service item id to the dialog it opens, from 10 to 15; any other id does nothing. If
     * a fragment with TAG is already attached, the tap is ignored, so fast double taps cannot open
     * two dialogs.
     */
    @Override
    public void onMenuItemClicked(int itemId) {
        if (getSupportFragmentManager().findFragmentByTag(TAG) != null) {
            return;
        }

        BasicDialogFragment dialog;
        Fragment contentFragment;
        // bd holds the arguments of whichever dialog the chosen case opens. Only case 12 also
        // needs fb, a separate bundle for the inner content fragment.
        Bundle bd = new Bundle();
        Bundle fb;

        switch (itemId) {
            case 10:
                AccountDetailsDialogFragment detailsDialogFragment = new AccountDetailsDialogFragment();
                bd.putSerializable("account", account);
                detailsDialogFragment.setArguments(bd);
                detailsDialogFragment.show(getSupportFragmentManager(), TAG);
                break;

            case 11:
                AccountTransferDialogFragment accountTransferDialogFragment = new AccountTransferDialogFragment();
                bd.putString("account_no", account.getAccountNo());
                // The transfer dialog also gets the account debit as a long, next to the account
                // number.
                bd.putLong("account_debit", account.getDebit());
                accountTransferDialogFragment.setArguments(bd);
                accountTransferDialogFragment.show(getSupportFragmentManager(), TAG);
                break;

            case 12:
                // Shetab Service dialog
                dialog = new BasicDialogFragment();
                // This case wraps a PaymentSettleFragment inside a generic BasicDialogFragment.
                // The title goes into the outer dialog's arguments and the account number into the
                // content fragment's arguments.
                contentFragment = new PaymentSettleFragment();
                fb = new Bundle();

                bd.putString("dialog_title", getString(R.string.shetab_service_acc_settle));
                fb.putString("account_no", account.getAccountNo());
                contentFragment.setArguments(fb);

                dialog.setArguments(bd);
                dialog.setContentFragment(contentFragment);
                dialog.show(getSupportFragmentManager(), TAG);
                break;

            case 13:
                AccountRecentStatementDialogFragment accountRecentStatementDialogFragment = new AccountRecentStatementDialogFragment();
                bd.putString("account_no", account.getAccountNo());
                accountRecentStatementDialogFragment.setArguments(bd);
                accountRecentStatementDialogFragment.show(getSupportFragmentManager(), TAG);
                break;

            case 14:
                // show account statement
                AccountStatementDialogFragment statementDialogFragment = new AccountStatementDialogFragment();
                bd.putString("account_no", account.getAccountNo());
                statementDialogFragment.setArguments(bd);
                statementDialogFragment.show(getSupportFragmentManager(), TAG);
                break;

            case 15:
                LoanServiceDialogFragment loanServiceDialogFragment = new LoanServiceDialogFragment();
                // Besides the account number, the loan dialog gets fixed loan_service and
                // open_type values, passed through as they are.
                bd.putInt("loan_service", 0);
                bd.putString("account_no", account.getAccountNo());
                bd.putInt("open_type", 2);
                loanServiceDialogFragment.setArguments(bd);
                loanServiceDialogFragment.show(getSupportFragmentManager(), TAG);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * Handles only the toolbar buttons registered in initViews; other view ids fall through.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                closeActivity();
                break;

            case R.id.action_share:
                // The share action runs only while the button is visible, which onPageSelected
                // sets on page 1.
                if (shareButton.getVisibility() == View.VISIBLE) {
                    final List<KeyValuePair<String, String>> shareItems = new ArrayList<>();
                    // The shared text pairs localized labels with values, account number first and
                    // then payment id, in the order AppUtils.shareText receives them.
                    shareItems.add(new KeyValuePair(getString(R.string.account_no), account.getAccountNo()));
                    shareItems.add(new KeyValuePair(getString(R.string.account_payment_id), account.getPaymentId()));
                    AppUtils.shareText(this, shareItems);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter animation is set before the layout is inflated, so the slide applies to this
        // activity's arrival.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        setContentView(R.layout.activity_account);
        initData();
        initViews();
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        super.onWindowFocusChanged(focused);
        AppUtils.noOp(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Page 0 hides the share button and page 1 shows it. Any other page keeps whatever state the
     * button already has.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                // hide share button
                shareButton.startAnimation(animations.getHideAnimation());
                shareButton.setVisibility(View.GONE);
                break;

            case 1:
                // show share button
                shareButton.startAnimation(animations.getShowAnimation());
                shareButton.setVisibility(View.VISIBLE);
                break;
        }
    }
}
