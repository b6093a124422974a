package com.valdelix.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.valdelix.components.StarView;
import com.valdelix.models.ApiResponse;
import com.valdelix.models.ClientInfo;
import com.valdelix.utilities.AppUtils;
import com.khalilAbadBeheshti.mobilebank.R;

import app.core.AsyncTasks;
import app.core.NavigationDrawerController;
import app.core.NetworkUtils;
import app.core.ToastHelper;
import app.core.WaitingDialogHelper;

/**
 * About Valdelix, the software maker, and rating the app (SetRating). Opened from the drawer menu.
 */
public class AboutValdelixActivity extends BaseActivity implements View.OnClickListener, AsyncTasks.ProfileListener {

    private DrawerLayout drawerLayout;
    private StarView[] stars;
    private int rate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        setContentView(R.layout.activity_about_valdelix);
        try {
            new NavigationDrawerController(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        drawerLayout = findViewById(R.id.drawer_layout);
        ((TextView) findViewById(R.id.toolbarTitle)).setText(getString(R.string.nav_about_valdelix));
        ((TextView) findViewById(R.id.lbl_version)).setText("نسخه " + AppUtils.getVersionName());
        findViewById(R.id.action_share).setVisibility(View.INVISIBLE);
        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.btn_rate).setOnClickListener(this);
        stars = new StarView[]{findViewById(R.id.star_view_1), findViewById(R.id.star_view_2),
                findViewById(R.id.star_view_3), findViewById(R.id.star_view_4), findViewById(R.id.star_view_5)};
        for (StarView star : stars)
            star.setOnClickListener(this);
    }

    private void sendRating() {
        if (rate == 0) {
            ToastHelper.showToast(this, "لطفا امتیاز خود را انتخاب کنید", false);
            return;
        }
        ClientInfo info = new ClientInfo().setRate(rate).setVersion(AppUtils.getVersionName())
                .setIp(NetworkUtils.getIpAddress(true));
        new AsyncTasks.ProfileValidateTask(this, info).execute();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_back) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START))
                drawerLayout.closeDrawer(GravityCompat.START);
            else
                drawerLayout.openDrawer(GravityCompat.START);
        } else if (v.getId() == R.id.btn_rate) {
            sendRating();
        } else {
            for (int i = 0; i < stars.length; i++) {
                if (stars[i] == v)
                    rate = i + 1;
            }
            for (int i = 0; i < stars.length; i++)
                stars[i].setValue(i < rate ? 100 : 0);
        }
    }

    @Override
    public void showLoading() {
        WaitingDialogHelper.showWaitingDialog(this, "در حال ثبت امتیاز...", 0);
    }

    @Override
    public void onResponse(ApiResponse result) {
        WaitingDialogHelper.dismissWaitingDialog(this);
        if (result == null)
            ToastHelper.showToast(this, "خطا در ثبت امتیاز", false);
        else
            ToastHelper.showResult(this, result);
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
