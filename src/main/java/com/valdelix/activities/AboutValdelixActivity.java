/*
 * Shows the app version and a five-star rating. A tap on a star sets rate to its place and redraws
 * the stars. The rate button sends rate, version and device IP through RatingTask. The activity is
 * the task's listener, so showLoading opens a waiting dialog and onRated closes it and shows the
 * outcome.
 */
package com.valdelix.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valdelix.components.StarView;
import com.valdelix.models.ApiResponse;
import com.valdelix.models.ClientInfo;
import com.valdelix.utilities.AppUtils;
import com.khalilAbadBeheshti.mobilebank.R;

import app.core.AsyncTasks;
import app.core.NetworkUtils;
import app.core.ToastHelper;
import app.core.WaitingDialogHelper;

/**
 * About Valdelix, the software maker, and rating the app (SetRating). Opened from the drawer menu.
 */
public class AboutValdelixActivity extends DrawerScreenActivity implements View.OnClickListener, AsyncTasks.RatingListener {

    private StarView[] stars;
    /**
     * Stars chosen, from 1 to 5; it stays 0 until a star is tapped, and sendRating refuses to send
     * while it is 0.
     */
    private int rate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScreen(R.layout.activity_about_valdelix, R.string.nav_about_valdelix);
        ((TextView) findViewById(R.id.lbl_version)).setText("نسخه " + AppUtils.getVersionName());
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
        new AsyncTasks.RatingTask(this, info).execute();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_rate) {
            sendRating();
        } else {
            // Finds the tapped star by identity; its 1-based place is the rate, so the third star
            // gives 3.
            for (int i = 0; i < stars.length; i++) {
                if (stars[i] == v)
                    rate = i + 1;
            }
            // With rate 3, stars 0 to 2 get value 100 and stars 3 and 4 get 0, so tapping a lower
            // star also clears the higher ones.
            for (int i = 0; i < stars.length; i++)
                stars[i].setValue(i < rate ? 100 : 0);
        }
    }

    @Override
    public void showLoading() {
        WaitingDialogHelper.showWaitingDialog(this, "در حال ثبت امتیاز...", 0);
    }

    @Override
    public void onRated(ApiResponse result) {
        WaitingDialogHelper.dismissWaitingDialog(this);
        // A null result gets a fixed error toast; otherwise the response itself is passed to
        // showResult.
        if (result == null)
            ToastHelper.showToast(this, "خطا در ثبت امتیاز", false);
        else
            ToastHelper.showResult(this, result);
    }
}
