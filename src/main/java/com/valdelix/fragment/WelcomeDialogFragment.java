/*
 * Shows a dialog with two swipeable pages, the customer's last login and last transaction. Both
 * are fetched by asynchronous tasks started together when the view is created. Each successful
 * callback appends one LastOperationFragment page to the shared fragments list. setupPagerIfReady
 * binds the pager once both pages exist, or once one exists and the other side has given up. The
 * retry counters double as status: -1 means that side ended without a page, and when both reach -1
 * the dialog dismisses itself.
 */
package com.valdelix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valdelix.models.ActivityLog;
import com.valdelix.models.ApiResponse;
import com.valdelix.models.TransactionRecord;
import com.valdelix.utilities.AppState;
import com.valdelix.utilities.AppUtils;
import com.khalilAbadBeheshti.mobilebank.R;
import com.rd.PageIndicatorView;

import app.adapter.FragmentListPagerAdapter;
import app.core.AsyncTasks;
import app.core.ToastHelper;
import app.core.WaitingDialogHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * دیالوگ نمایش آخرین ورود و آخرین تراکنش مشتری
 */
public class WelcomeDialogFragment extends BlurredDialogFragment implements ViewPager.OnPageChangeListener, AsyncTasks.LastLoginListener, AsyncTasks.LastTransactionListener {
    public static final String TAG = WelcomeDialogFragment.class.getSimpleName();
    private ViewPager viewPager;
    List<Fragment> fragments;
    private PageIndicatorView pagerIndicator;
    private FragmentListPagerAdapter pagerAdapter;
    private Button dismissButton;
    /**
     * Retries left for the last-transaction request. The value -1 marks that this side has
     * finished without a page, which checkLoadComplete and setupPagerIfReady both test.
     */
    private int transactionRetries = 3;
    /**
     * Each flag is set once its page has been appended; only checkLoadComplete reads them.
     */
    private boolean hasTransactionInfo, hasLoginInfo;
    private int loginRetries = 3;
    private AsyncTasks.LastLoginTask loginTask;
    private AsyncTasks.LastTransactionTask transactionTask;

    /**
     * Packs the arguments that LastOperationFragment receives under the keys title, field_value,
     * date and animation. The date value is one string joining a label, the formatted time, the
     * Persian weekday name and the Persian date, separated by spaces.
     */
    private Fragment createPageFragment(String title, String text, Date date, int animation) {
        Fragment fragment = new LastOperationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("field_value", text);
        bundle.putString("date", String.format(new Locale("fa-IR"), "%s %s %s %s", "ساعت", AppUtils.formatTime(date, true), AppUtils.getPersianWeekdayName(date), AppUtils.toPersianDateString(date)));
        bundle.putInt("animation", animation);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Runs whenever one side ends without a page. If both sides have ended, nothing can be shown,
     * so it closes the waiting dialog and this dialog. If one side has ended and a page exists, it
     * tries to show the pager with that page. If one side has ended and no page has arrived yet,
     * it does nothing and waits for the other callback.
     */
    private void checkLoadComplete() {
        if (transactionRetries == -1 && loginRetries == -1) {
            WaitingDialogHelper.dismissWaitingDialog(getActivity());
            dismiss();
        } else if ((loginRetries == -1 || transactionRetries == -1) && (hasLoginInfo || hasTransactionInfo)) {
            setupPagerIfReady();
        }
    }

    /**
     * Resets the page list and both flags, then starts both requests. Their callbacks may arrive
     * in either order, which is why every callback goes through setupPagerIfReady or
     * checkLoadComplete instead of assuming the other side is done.
     */
    private void loadData() {
        fragments = new ArrayList<>();
        try {
            hasTransactionInfo = false;
            hasLoginInfo = false;
            loginTask = new AsyncTasks.LastLoginTask(this, (int) AppState.getClientId());
            registerTask(loginTask);
            loginTask.execute();
            transactionTask = new AsyncTasks.LastTransactionTask(this,(int) AppState.getClientId());
            registerTask(transactionTask);
            transactionTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews(View view) {
        viewPager = view.findViewById(R.id.viewPager);
        pagerIndicator = view.findViewById(R.id.pager_indicator);
        dismissButton = view.findViewById(R.id.btnDismiss);

        viewPager.setOnPageChangeListener(this);

        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Example: the login page is added while the transaction request is still pending, giving size
     * 1 with both counters above -1, so nothing happens yet. When the transaction callback adds
     * its page, size becomes 2 and the adapter is created over that same list.
     */
    private void setupPagerIfReady() {
        if (fragments.size() == 2 || (fragments.size() == 1 && (loginRetries == -1 || transactionRetries == -1))) {
            WaitingDialogHelper.dismissWaitingDialog(getActivity());
            pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
            pagerIndicator.setViewPager(viewPager);
        }
    }

    @Override
    public void showLastLoginLoading() {
        WaitingDialogHelper.showWaitingDialog(getActivity(), getString(R.string.waiting_last_operations), 1);
    }

    @Override
    public void onLastLogin(ApiResponse response, ActivityLog activityLog) {
        if (response.isSuccess()) {
            Date now = new Date();
            if (response.getStatus() != 1) {
                // Elapsed milliseconds between now and the logged login date, formatted and then
                // given a Persian suffix for display.
                long millisAgo = now.getTime() - activityLog.getCreateDate().getTime();
                String title = getString(R.string.last_login);
                fragments.add(createPageFragment(title, AppUtils.formatElapsedTime(millisAgo) + " پیش", activityLog.getCreateDate(), R.raw.last_login));
                hasLoginInfo = true;

                setupPagerIfReady();
            } else {
                // Status 1 is handled as having no login to show, so this side ends at once
                // without any retry.
                loginRetries = -1;
                checkLoadComplete();
            }
        } else {
            // The counter is post-decremented. Starting from 3, the checks see 3, 2 and 1, so
            // three retries follow the first attempt. The fourth failure sees 0, leaves the
            // counter at -1 and ends this side.
            if (loginRetries-- > 0) {
                ToastHelper.showToast(getActivity(), "خطا در دریافت اطلاعات آخرین ورود. سعی مجدد برای دریافت اطلاعات", false);
                new AsyncTasks.LastLoginTask(this, (int) AppState.getClientId()).execute();
            } else {
                ToastHelper.showToast(getActivity(), "خطا در دریافت اطلاعات آخرین ورود.لغو عملیات", false);
                checkLoadComplete();
            }
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        loadData();
        View view = inflater.inflate(R.layout.fragment_welcome_dialog, container, false);
        bindViews(view);

        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Every page comes from createPageFragment, so the cast to LastOperationFragment holds for any
     * position.
     */
    @Override
    public void onPageSelected(int position) {
        ((LastOperationFragment) fragments.get(position)).playAnimation();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResult(ApiResponse response, TransactionRecord last) {
        if (response.isSuccess()) {
            if (response.getStatus() == 0) {
                // Credit and debit are summed and divided by 10 with integer division for the
                // toman label. For example, debit 125005 and credit 0 display as 12500.
                long amount = (last.getCredit() + last.getDebit()) / 10;

                String title = getString(R.string.last_transaction);
                fragments.add(createPageFragment(title, String.format(new Locale("fa-IR"), "%s %s %s", last.getActionTitle(), AppUtils.formatRial(amount, false), getString(R.string.toman)), last.getTransDate(), R.raw.last_transaction));
                hasTransactionInfo = true;
            } else {
                ToastHelper.showError(getContext(), response.getMessage());
                transactionRetries = -1;
                checkLoadComplete();
            }
            // Runs on both branches, so a login page that is already waiting gets shown as soon as
            // this side ends at -1.
            setupPagerIfReady();
        } else {
            // Uses the same post-decrement scheme as the login retries: three retries, then the
            // counter is left at -1.
            if (transactionRetries-- > 0) {
                ToastHelper.showToast(getActivity(), "خطا در دریافت اطلاعات آخرین تراکنش. سعی مجدد برای دریافت اطلاعات", false);
                new AsyncTasks.LastTransactionTask(this,(int) AppState.getClientId()).execute();
            } else {
                ToastHelper.showToast(getActivity(), "خطا در دریافت اطلاعات آخرین تراکنش.لغو عملیات", false);
                checkLoadComplete();
            }
        }
    }
}
