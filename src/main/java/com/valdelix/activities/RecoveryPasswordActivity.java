/*
 * Shows a form that asks for a national code and a mobile number. Pressing continue checks the two
 * fields in that order. The first blank field gets a toast and a shake. Valid input leads to no
 * further step here.
 */
package com.valdelix.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.khalilAbadBeheshti.mobilebank.R;

import app.core.AnimationHelper;

public class RecoveryPasswordActivity extends BaseActivity {
	private EditText txtNationalcode;
	private EditText txtMobileNo;
	private AnimationHelper animationHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		setContentView(R.layout.activity_recovery_password);

		initAnimations();
		initViews();
	}

	private void initAnimations() {
		animationHelper = new AnimationHelper(getApplicationContext());
	}

	private void initViews() {
		txtNationalcode = findViewById(R.id.txtNationalcode);
		txtMobileNo = findViewById(R.id.txtMobileNo);
		ImageView backButton = findViewById(R.id.back);
		backButton.setVisibility(View.GONE);
	}

	/**
	 * Returns false at the first blank field, so an empty mobile number is only reported once the
	 * national code is filled in; text made only of whitespace counts as blank.
	 */
	private boolean validateInputs() {
		String message = null;
		View errorView = null;

		if (txtNationalcode.getText().toString().trim().length() == 0) {
			errorView = txtNationalcode;
			message = getString(R.string.error_null_national_code);
		}

		if (message != null) {

			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			animationHelper.shake(errorView);
			return false;
		}
		else {
			// The error mark is cleared only on the national code field.
			animationHelper.clearError(txtNationalcode);
		}

		message = null;
		errorView = null;

		if (txtMobileNo.getText().toString().trim().length() == 0) {
			errorView = txtMobileNo;
			message = getString(R.string.error_null_mobile_no);
		}

		if (message != null) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			animationHelper.shake(errorView);
			return false;
		}

		return true;
	}


	public void btnOk_continue(View v) {
		// The boolean result is discarded.
		validateInputs();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set after super so the closing transition slides left.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}
}
