package com.valdelix.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.valdelix.utilities.AppState;
import com.valdelix.utilities.AppUtils;
import com.khalilAbadBeheshti.mobilebank.R;

import app.core.NavigationDrawerController;

/**
 * About the fund: its static text and, once loaded, the branch title.
 * Opened from the drawer's fund button, or from the login screen (open_type 0, no session).
 */
public class AboutActivity extends BaseActivity {

    private DrawerLayout drawerLayout;
    private int openType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        setContentView(R.layout.activity_about);
        openType = getIntent().getIntExtra("open_type", 1);
        drawerLayout = findViewById(R.id.drawer_layout);
        ImageButton backButton = findViewById(R.id.action_back);
        ((TextView) findViewById(R.id.toolbarTitle)).setText(getString(R.string.title_activity_about));
        if (openType == 1) {
            try {
                new NavigationDrawerController(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ImageButton sandughButton = findViewById(R.id.btnSandugh);
            sandughButton.setImageResource(R.drawable.ic_about_n);
            sandughButton.setBackgroundResource(R.drawable.shape_circle_selected);
        } else {
            backButton.setImageResource(R.drawable.ic_back);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        findViewById(R.id.action_share).setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(v -> {
            if (openType == 0)
                finish();
            else if (drawerLayout.isDrawerOpen(GravityCompat.START))
                drawerLayout.closeDrawer(GravityCompat.START);
            else
                drawerLayout.openDrawer(GravityCompat.START);
        });
        if (AppState.branchInfo != null)
            ((TextView) findViewById(R.id.lbl_title)).setText(AppState.branchInfo.getTitle());
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (openType == 1)
                AppUtils.restartApp(this, false);
            else
                finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }
}
