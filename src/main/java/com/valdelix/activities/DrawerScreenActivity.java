/*
 * Shared setup for drawer screens: subclasses call setupScreen from onCreate with their layout and
 * title. setupScreen also sets openType, which the toolbar back button and the system back key
 * both check. openType comes from the "open_type" extra and is 1 when the extra is absent; any
 * value other than 1 gets the locked drawer.
 */
package com.valdelix.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.valdelix.utilities.AppUtils;
import com.khalilAbadBeheshti.mobilebank.R;

import app.core.NavigationDrawerController;

/**
 * The screens opened from the drawer (support, about the fund, about the maker, transfer): toolbar, drawer and back.
 * Opened from the login screen (open_type 0) there is no session: the drawer is locked and back just finishes.
 */
public abstract class DrawerScreenActivity extends BaseActivity {

    protected DrawerLayout drawerLayout;
    protected int openType;

    protected void setupScreen(int layoutId, int titleId) {
        // Called before the content is set, so the slide-in applies as this screen opens.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        setContentView(layoutId);
        openType = getIntent().getIntExtra("open_type", 1);
        drawerLayout = findViewById(R.id.drawer_layout);
        ImageButton backButton = findViewById(R.id.action_back);
        ((TextView) findViewById(R.id.toolbarTitle)).setText(getString(titleId));
        if (openType == 1) {
            try {
                // Failures while building the drawer are only printed, so the screen still opens
                // without a working drawer.
                new NavigationDrawerController(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            backButton.setImageResource(R.drawable.ic_back);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        // INVISIBLE keeps the share button's space in the toolbar layout.
        findViewById(R.id.action_share).setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(v -> {
            if (openType == 0)
                finish();
            else if (drawerLayout.isDrawerOpen(GravityCompat.START))
                drawerLayout.closeDrawer(GravityCompat.START);
            else
                drawerLayout.openDrawer(GravityCompat.START);
        });
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first, so back never leaves the screen while the drawer is
        // showing.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // With a session, back hands over to AppUtils.restartApp instead of returning to the
            // previous screen.
            if (openType == 1)
                AppUtils.restartApp(this, false);
            else
                finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }
}
