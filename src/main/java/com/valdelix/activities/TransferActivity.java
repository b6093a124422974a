/*
 * Opens the account-transfer dialog on first start and again from its button, allowing one dialog
 * at a time by looking it up under the TAG fragment tag.
 */
package com.valdelix.activities;

import android.os.Bundle;
import android.view.View;

import com.valdelix.fragment.AccountTransferDialogFragment;
import com.khalilAbadBeheshti.mobilebank.R;

/**
 * The transfer services with no account chosen beforehand (the forms pick the source account).
 * Opened from the drawer menu.
 */
public class TransferActivity extends DrawerScreenActivity implements View.OnClickListener {
    public static final String TAG = TransferActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScreen(R.layout.activity_transfer, R.string.nav_transfer);
        findViewById(R.id.btn_transfer).setOnClickListener(this);
        // After recreation the fragment manager restores a dialog that was showing, so a new one
        // is made only on a fresh start.
        if (savedInstanceState == null)
            showTransferDialog();
    }

    private void showTransferDialog() {
        // A dialog already registered under TAG blocks a second one, for example on a double tap.
        if (getSupportFragmentManager().findFragmentByTag(TAG) != null)
            return;
        AccountTransferDialogFragment dialog = new AccountTransferDialogFragment();
        // Empty arguments mean no source account is preset.
        dialog.setArguments(new Bundle());
        dialog.show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void onClick(View v) {
        showTransferDialog();
    }
}
