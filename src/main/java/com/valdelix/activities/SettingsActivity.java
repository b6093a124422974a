/*
 * Shows the settings screen: a list of service cards whose clicks either open a dialog holding the
 * matching settings fragment or start an app download. On create it marks the settings button as
 * selected in the navigation drawer. It also fills in the version labels from AppState.branchInfo
 * and turns off the update card when no newer version exists. Every dialog opened here uses the
 * shared TAG, which also stops a second dialog from opening while one is visible. When a dialog
 * closes, the session timeout decides whether BaseActivity handles the dismissal.
 */
package com.valdelix.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.fragment.BasicDialogFragment;
import com.valdelix.fragment.ChangePasswordFragment;
import com.valdelix.fragment.ChangeUserNameFragment;
import com.valdelix.fragment.GeneralSettingsFragment;
import com.valdelix.models.BranchInfo;
import com.valdelix.models.ServiceCard;
import com.valdelix.utilities.AppState;
import com.valdelix.utilities.AppUtils;
import com.khalilAbadBeheshti.mobilebank.R;

import app.adapter.HelpMenuAdapter;
import app.core.NavigationDrawerController;

import java.util.ArrayList;

/**
 * This activity shows the settings list: general settings, change password,
 * change user name and app update.
 */

public class SettingsActivity extends BaseActivity implements HelpMenuAdapter.OnMenuItemClickListener,
	 BasicDialogFragment.DismissListener {
	/**
	 * Tag for every dialog this activity shows; onMenuItemClicked looks it up to avoid opening a
	 * duplicate.
	 */
	public static final String TAG = SettingsActivity.class.getSimpleName();

	private DrawerLayout drawerLayout;
	private ProgressDialog progressDialog;

	private void selectSettingsTab() {
		// Errors from the drawer controller are only printed, so the screen still opens.
		try {
			new NavigationDrawerController(this);
			NavigationDrawerController.setSelectedId(R.id.btnSettings);
		}
		catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		setContentView(R.layout.activity_settings);

		selectSettingsTab();
		initViews();
	}

	private void initViews() {
		TextView title = findViewById(R.id.toolbarTitle);
		TextView currentVersion = findViewById(R.id.lbl_current_version);
		TextView newVersion = findViewById(R.id.lbl_update);


		ImageButton shareButton = findViewById(R.id.action_share);
		ImageButton backButton = findViewById(R.id.action_back);
		ImageButton settingsButton = findViewById(R.id.btnSettings);
		ImageButton notifyButton = findViewById(R.id.action_notify);

		RecyclerView recyclerView = findViewById(R.id.recycler_view);
		Toolbar toolbar = findViewById(R.id.toolbar);
		drawerLayout = findViewById(R.id.drawer_layout);

		title.setText(getString(R.string.settings_activity_title));

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		shareButton.setVisibility(View.INVISIBLE);

		backButton.setOnClickListener(view -> {
            toggleDrawer(view);
        });

		// The settings button gets its selected icon and background to show that this screen is
		// active.
		settingsButton.setImageResource(R.drawable.ic_setting_n);
		settingsButton.setBackgroundResource(R.drawable.shape_circle_selected);

		// The version label is filled only once branch info has loaded.
		if (AppState.branchInfo != null) {
			currentVersion.setText("1.72.4000813.3");
		}

		ArrayList<ServiceCard> services = ServiceCard.getCards(this);
		BranchInfo branchInfo = AppState.branchInfo;

		if (branchInfo != null) {
			// Compares the fixed version text with the branch's current version; the first label
			// is shown when isNewerVersion returns true.
			if (AppUtils.isNewerVersion("1.72.4000813.3",
					branchInfo.getCurrentVersion())) {
				// Newer version is available
				newVersion.setText("موجود است");   //Persian
			}
			else {
				newVersion.setText("موجود نیست");
				// The fourth card is marked unavailable when no update exists, so getCards must
				// return at least four cards.
				services.get(3).setAvailable(false);
			}
		}
		HelpMenuAdapter helpMenuAdapter = new HelpMenuAdapter(this, services);
		helpMenuAdapter.setOnMenuItemClickListener(this);

		recyclerView.setAdapter(helpMenuAdapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));


	}

	private void toggleDrawer(View view) {
		if(drawerLayout.isDrawerOpen(GravityCompat.START))
			drawerLayout.closeDrawer(GravityCompat.START);
		else
			drawerLayout.openDrawer(GravityCompat.START);
	}

	@Override
	public void onMenuItemClicked(int id) {
		// A dialog still attached under this TAG means one is open, so a second click is ignored.
		if (getSupportFragmentManager().findFragmentByTag(TAG) != null) {
			// Already shown
			return;
		}

		BasicDialogFragment dialog = new BasicDialogFragment();
		dialog.setDismissListener(this);
		String msg;

		Bundle b = new Bundle();

		// Ids 30, 31 and 33 each open the same dialog frame with a different title and content
		// fragment; 32 starts the download, and any other id does nothing.
		switch (id) {
			case 33:
				msg = getString(R.string.service_settings_change_user_name);
				b.putString("dialog_title", msg);

				ChangeUserNameFragment changeUserNameFragment = new ChangeUserNameFragment();
				dialog.setContentFragment(changeUserNameFragment);
				dialog.setArguments(b);
				dialog.show(getSupportFragmentManager(), TAG);
				break;

			case 31:
				msg = getString(R.string.service_settings_change_password);
				b.putString("dialog_title", msg);

				ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
				dialog.setContentFragment(changePasswordFragment);
				dialog.setArguments(b);
				dialog.show(getSupportFragmentManager(), TAG);
				break;

			case 30:
				msg = getString(R.string.settings_service_general);
				b.putString("dialog_title", msg);

				GeneralSettingsFragment generalSettingsFragment = new GeneralSettingsFragment();
				dialog.setContentFragment(generalSettingsFragment);
				dialog.setArguments(b);
				dialog.show(getSupportFragmentManager(), TAG);
				break;

			case 32:
				AppUtils.downloadApp(this);
				break;

			default:
				// Not available
		}
	}

	@Override
	public void onDismissed() {
		// If the session timed out while the dialog was open, BaseActivity's handling runs;
		// otherwise only AppUtils.noOp is called.
		if (super.isTimedOut()) {
			super.onDismissed();
		}
		else {
			AppUtils.noOp(this);
		}
	}



	@Override
	public void onBackPressed() {
		// Check if drawer is open
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			// Close drawer
			drawerLayout.closeDrawer(GravityCompat.START);
		}
		else {
			// With the drawer closed, back restarts the app rather than just finishing this
			// screen, using the slide-left transition.
			AppUtils.restartApp(this, false);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}

	}

	/**
	 * Id for the download progress dialog built in onCreateDialog.
	 */
	private static final int DIALOG_DOWNLOAD_PROGRESS = 1;


	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DIALOG_DOWNLOAD_PROGRESS:
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("در حال دانلود فایل بروزرسانی برنامه");
				progressDialog.setIndeterminate(false);
				// Progress runs from 0 to 100 as a horizontal bar, and the user may cancel the
				// dialog.
				progressDialog.setMax(100);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setCancelable(true);
				progressDialog.show();
				return progressDialog;

			default:
				// Any other id yields no dialog.
				return null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		AppUtils.noOp(this);
	}
}
