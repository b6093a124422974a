package com.valdelix.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.valdelix.utilities.AppState;
import com.khalilAbadBeheshti.mobilebank.R;

/**
 * About the fund: its static text and, once loaded, the branch title.
 * Opened from the drawer's fund button, or from the login screen (open_type 0, no session).
 */
public class AboutActivity extends DrawerScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScreen(R.layout.activity_about, R.string.title_activity_about);
        if (AppState.branchInfo != null)
            ((TextView) findViewById(R.id.lbl_title)).setText(AppState.branchInfo.getTitle());
    }
}
