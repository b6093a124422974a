/*
 * Fills the support screen from the branch in AppState: title, contact lines, working and support
 * hours with their open or closed state, location, and an analog clock marking today's working
 * hours. Thursday uses its own work hours in both the text and the clock. Phone, email and website
 * lines open the dialer, a mail app or a browser. When no app can handle the action, a toast is
 * shown instead.
 */
package com.valdelix.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valdelix.components.AnalogClock;
import com.valdelix.models.BranchInfo;
import com.valdelix.utilities.AppState;
import com.khalilAbadBeheshti.mobilebank.R;

import app.core.ToastHelper;

import java.util.Calendar;

/**
 * The fund's contact details, working and support hours and the branch on the map.
 * Opened from the drawer's support button, or from the login screen (open_type 0, no session).
 */
public class SupportActivity extends DrawerScreenActivity implements View.OnClickListener {

    private BranchInfo branch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScreen(R.layout.activity_support, R.string.simple_note_frag_support);
        branch = AppState.branchInfo;
        // Without branch data the layout keeps its defaults and no click listeners are set, so
        // onClick never runs with a null branch.
        if (branch != null)
            showBranch();
    }

    private void showBranch() {
        // Computed once so the hours text, the open check and the clock all use the same day.
        boolean thursday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY;
        setText(R.id.lbl_title, branch.getTitle() + "\n" + branch.getSubtitle());
        setText(R.id.lbl_address, "نشانی: " + branch.getAddress());
        // setText returns the view, so the tappable lines get their listener in the same
        // statement.
        setText(R.id.lbl_tel, "تلفن: " + branch.getTel()).setOnClickListener(this);
        setText(R.id.lbl_sms_panel, "سامانه پیامک: " + branch.getSmsPanel());
        setText(R.id.lbl_fax, "نمابر: " + branch.getFax());
        setText(R.id.lbl_email, "پست الکترونیک: " + branch.getEmail()).setOnClickListener(this);
        setText(R.id.lbl_website, "وب‌سایت: " + branch.getWebsite()).setOnClickListener(this);
        setText(R.id.lbl_work_time, "ساعات کاری: " + branch.getWorkTimeText(thursday)
                + (branch.isWorkingNow(thursday) ? " (باز است)" : " (بسته است)"));
        setText(R.id.lbl_support_time, "ساعات پشتیبانی: " + branch.getSupportTimeText()
                + (branch.isSupportOpen() ? " (فعال)" : " (غیرفعال)"));
        setText(R.id.lbl_location, branch.getTitle() + "\n" + branch.getLatitude() + ", " + branch.getLongitude());

        AnalogClock clock = findViewById(R.id.analog_clock);
        // Start and end are divided by 60 with integer division, so 510 becomes 8 and the
        // remainder is dropped.
        clock.setActiveRangeStart((thursday ? branch.getThursdayWorkStart() : branch.getMainWorkStart()) / 60);
        clock.setActiveRangeEnd((thursday ? branch.getThursdayWorkEnd() : branch.getMainWorkEnd()) / 60);
    }

    private TextView setText(int id, String text) {
        TextView view = findViewById(id);
        view.setText(text);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lbl_tel:
                open(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + branch.getTel())));
                break;
            case R.id.lbl_email:
                open(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + branch.getEmail())));
                break;
            case R.id.lbl_website:
                String url = branch.getWebsite();
                open(new Intent(Intent.ACTION_VIEW, Uri.parse(url.startsWith("http") ? url : "http://" + url)));
                break;
        }
    }

    private void open(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastHelper.showToast(this, "برنامه‌ای برای انجام این کار پیدا نشد", false);
        }
    }
}
