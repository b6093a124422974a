package com.valdelix.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.valdelix.fragment.AccountTransferDialogFragment;
import com.valdelix.utilities.AppUtils;
import com.khalilAbadBeheshti.mobilebank.R;

import app.core.NavigationDrawerController;

/**
 * The transfer services with no account chosen beforehand (the forms pick the source account).
 * Opened from the drawer menu.
 */
public class TransferActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = TransferActivity.class.getSimpleName();

    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        setContentView(R.layout.activity_transfer);
        try {
            new NavigationDrawerController(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        drawerLayout = findViewById(R.id.drawer_layout);
        ((TextView) findViewById(R.id.toolbarTitle)).setText(getString(R.string.nav_transfer));
        findViewById(R.id.action_share).setVisibility(View.INVISIBLE);
        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.btn_transfer).setOnClickListener(this);
        if (savedInstanceState == null)
            showTransferDialog();
    }

    private void showTransferDialog() {
        if (getSupportFragmentManager().findFragmentByTag(TAG) != null)
            return;
        AccountTransferDialogFragment dialog = new AccountTransferDialogFragment();
        dialog.setArguments(new Bundle());
        dialog.show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_transfer)
            showTransferDialog();
        else if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else
            drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            AppUtils.restartApp(this, false);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }
}
