/*
 * Hosts the main screen: a ViewPager with an account tab and a loan tab, and below it a summary
 * fragment that is swapped to match the selected tab. Two parallel lists tie these together, so
 * index 0 means account in both lists and index 1 means loan, and showDetailFragment relies on
 * that pairing. onCreate must build the fragment lists before the views, because the pager adapter
 * is made from tabFragments. The selected tab is also kept in NavigationDrawerController: onStart
 * reads it to restore the page, and onPageSelected updates it on every page change.
 */
package com.valdelix.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.valdelix.fragment.AccountListFragment;
import com.valdelix.fragment.AccountSummaryFragment;
import com.valdelix.fragment.LoanFragment;
import com.valdelix.fragment.LoanSummaryFragment;
import com.valdelix.fragment.WelcomeDialogFragment;
import com.valdelix.models.ShebaInfo;
import com.valdelix.utilities.AppState;
import com.valdelix.utilities.AppUtils;
import com.khalilAbadBeheshti.mobilebank.R;
import com.rd.PageIndicatorView;

import app.adapter.FragmentListPagerAdapter;
import app.core.AppPreferences;
import app.core.AsyncTasks;
import app.core.ConfigStore;
import app.core.NavigationDrawerController;
import app.ui.Refreshable;

import java.util.ArrayList;
import java.util.List;

/**
 * Main activity showing the account and loan tabs, each with its own summary
 * fragment below the pager.
 */
public class MainActivity extends BaseActivity implements
		AsyncTasks.BankListListener, ViewPager.OnPageChangeListener,
		AccountListFragment.Callback, View.OnClickListener {

	private TextView titleView;
	private AppPreferences preferences;
	/**
	 * Set to true in initFragments just before the welcome check, and cleared when instance state
	 * is saved.
	 */
	private boolean welcomeShown;

	private DrawerLayout drawerLayout;

	private ViewPager viewPager;
	/**
	 * Pager pages in tab order: index 0 is the account list and index 1 is the loan list.
	 */
	private List<Fragment> tabFragments;
	/**
	 * Summary fragments with the same indexes as tabFragments; showDetailFragment picks one by
	 * page number.
	 */
	private List<Fragment> detailFragments;

	private PageIndicatorView pageIndicator;
	private ImageButton backButton;
	private ImageButton shareButton;
	private ImageButton refreshButton;



	/**
	 * Shared by both buttons of the exit dialog; onExitConfirmed acts only on the positive button.
	 */
	DialogInterface.OnClickListener exitDialogListener = (dialog, which)
			->       onExitConfirmed(dialog, which);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A start time of zero or less means there is no live session, so the app restarts and
		// this method returns before the layout, fragments and views are set up.
		if (AppState.getSessionStart() <= 0) {
			// Session expired, need to restart
			AppUtils.restartApp(this, true);
			return;
		}

		setContentView(R.layout.activity_main);

		initFragments();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppUtils.noOp(this);

		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		welcomeShown = false;
	}

	@Override
	protected void onStart() {
		super.onStart();

		try {
			// back from another screen: this screen's bottom bar shows the selection again
			new NavigationDrawerController(this);
		}
		catch (Exception exp) {
			exp.printStackTrace();
		}

		// A stored id of 0 is treated as the account tab, so the first start lands on page 0; any
		// id other than the two tab buttons leaves the page unchanged.
		int selectedTab = NavigationDrawerController.getSelectedId();

		if (selectedTab == R.id.btnAccount || selectedTab == 0) {
			setPage(0);
			// Writing the id back turns a stored 0 into the account button id.
			NavigationDrawerController.setSelectedId(R.id.btnAccount);
		}
		else if (selectedTab == R.id.btnLoan) {
			setPage(1);
			NavigationDrawerController.setSelectedId(R.id.btnLoan);
		}
	}

	private void initFragments() {
		try {
			tabFragments = new ArrayList<>(2);

			AccountListFragment accountFragment = new AccountListFragment();
			LoanFragment loanFragment = new LoanFragment();
			// Only the account list gets this activity as its callback; the loan fragment gets
			// none.
			accountFragment.setCallback(this);
			tabFragments.add(accountFragment);
			tabFragments.add(loanFragment);


			detailFragments = new ArrayList<>(2);
			detailFragments.add(new AccountSummaryFragment());
			detailFragments.add(new LoanSummaryFragment());

			// Initialize navigation drawer controller
			new NavigationDrawerController(this);

			// Load configuration
			ConfigStore.load();

			// Show welcome dialog if needed.
			welcomeShown = true;
			preferences = new AppPreferences(this);
			// welcomeShown was set to true just above, so whether the dialog appears depends only
			// on the stored preference.
			if (welcomeShown && preferences.isShowWelcomeDialog()) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.add(new WelcomeDialogFragment(), WelcomeDialogFragment.TAG);
				transaction.commit();
			}
		}
		catch (Exception exp) {
			exp.printStackTrace();
		}

	}

	private void initViews() {
		titleView = findViewById(R.id.toolbarTitle);
		titleView.setText(getString(R.string.account_title));
		Toolbar toolbar = findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		shareButton = findViewById(R.id.action_share);
		shareButton.setVisibility(View.INVISIBLE);
		backButton = findViewById(R.id.action_back);
		refreshButton = findViewById(R.id.action_refresh);
		drawerLayout = findViewById(R.id.drawer_layout);

		// The adapter is built from tabFragments, so initFragments must have run first.
		FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(),
					tabFragments);

		viewPager = findViewById(R.id.main_list_viewPager);
		viewPager.setAdapter(pagerAdapter);

		pageIndicator = findViewById(R.id.pager_indicator);
		pageIndicator.setViewPager(viewPager);

		// Page changes come back to onPageSelected, which updates the title, the drawer selection
		// and the summary below.
		viewPager.setOnPageChangeListener(this);

		// Get shebas information
		new AsyncTasks.BankListTask(this).execute();

		// The pager starts on page 0 and does not report that first page as a selection, so the
		// account summary is put in place here.
		showDetailFragment(0);

		backButton.setOnClickListener(view -> {
            toggleDrawer(view);
        });

		refreshButton.setVisibility(View.VISIBLE);
		// Clicks on refresh go to onClick, which passes them on to the tab fragments.
		refreshButton.setOnClickListener(this);
	}

	private void showDetailFragment(int page) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		// Page 0 slides in from the left and any other page from the right; page must be 0 or 1,
		// the only indexes detailFragments holds.
		if (page == 0)
			transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
		else
			transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);

		// replace removes whatever summary is already in the container, so only one summary shows
		// at a time.
		transaction.replace(R.id.summary_fragment_container, detailFragments.get(page));
		transaction.commit();
	}

	private void toggleDrawer(View view) {
		if(drawerLayout.isDrawerOpen(GravityCompat.START))
			drawerLayout.closeDrawer(GravityCompat.START);
		else
			drawerLayout.openDrawer(GravityCompat.START);
	}

	private void onExitConfirmed(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// Restart application
			AppUtils.restartApp(this, true);
		}
	}



	@Override
	public void onBanks(List<ShebaInfo> list) {
		// Stored in the static AppState field, replacing any earlier list; nothing in this class
		// reads it back.
		AppState.shebaInfos = list;
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer; only with the drawer shut does it ask whether to exit.
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawer(GravityCompat.START);
		}
		else {
			new AlertDialog.Builder(this)
					.setMessage(getString(R.string.exit_message))
					.setPositiveButton(getString(R.string.yes), exitDialogListener)
					.setNegativeButton(R.string.no, exitDialogListener)
					.show();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.action_refresh) {
			// Each tab fragment that implements Refreshable is told to refresh; the others are
			// skipped.
			for (Fragment f : tabFragments) {
				if (f instanceof Refreshable) {
					((Refreshable)f).onAction("action_refresh");
				}
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// No code
	}

	@Override
	public void onPageSelected(int position) {
		// Show selected page
		switch (position) {
			case 0:
				titleView.setText(getString(R.string.account_title));
				NavigationDrawerController.setSelectedId(R.id.btnAccount);
				break;

			case 1:
				titleView.setText(getString(R.string.loan_title));
				NavigationDrawerController.setSelectedId(R.id.btnLoan);
				break;

			// Any other position keeps the current title and drawer selection, but still reaches
			// showDetailFragment.
			default:
		}

		showDetailFragment(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// No code
	}

	public void setPage(int page) {
		// Scrolls smoothly; when the page actually changes, ViewPager calls onPageSelected, which
		// updates the title and the summary.
		viewPager.setCurrentItem(page, true);
	}


}
