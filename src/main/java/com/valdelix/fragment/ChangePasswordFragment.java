/*
 * Lets the signed-in user change their password. The confirm button, or the keyboard action on the
 * confirm field, runs submit. submit validates the three inputs and, if they pass, sends a User
 * carrying the user name, the encrypted current password and the encrypted new password through
 * AsyncTasks.ChangePasswordTask, which reports back through showLoading and onResult.
 * validateInputs stores the entered values and the encrypted current password in fields that
 * submit and later onResult read.
 */
package com.valdelix.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.valdelix.models.ApiResponse;
import com.valdelix.models.User;
import com.valdelix.utilities.AppState;
import com.valdelix.utilities.AppUtils;
import com.khalilAbadBeheshti.mobilebank.R;

import app.core.AnimationHelper;
import app.core.AppPreferences;
import app.core.AsyncTasks;
import app.core.ToastHelper;
import app.core.WaitingDialogHelper;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener, AsyncTasks.ChangePasswordListener {

    private EditText currentPassInput, newPassInput, confirmPassInput;
    /**
     * Refilled by validateInputs on every submit attempt; onResult reuses newPassword after the
     * server answers.
     */
    private String currentPassword, newPassword, confirmPassword, encryptedCurrentPassword;
    /**
     * Created by initHelper in onCreateView and used to shake whichever field failed validation.
     */
    private AnimationHelper errorHelper;

    private void submit() {
        if (validateInputs()) {
            User user = new User();
            user.setUserName(AppState.userName);
            user.setPassword(encryptedCurrentPassword);
            // The new password is encrypted with the user name as key, the same way validateInputs
            // encrypts the current one, so both reach the server in one form.
            user.setNewPassword(AppUtils.encrypt(AppState.userName, newPassword));
            AsyncTasks.ChangePasswordTask task = new AsyncTasks.ChangePasswordTask(this, user);
            task.execute();
        }
    }

    private void initHelper() {
        errorHelper = new AnimationHelper(getContext());
    }

    private void bindViews(View container) {
        Button confirmButton = container.findViewById(R.id.btn_confirm);
        currentPassInput = container.findViewById(R.id.txt_current_pass);
        newPassInput = container.findViewById(R.id.txt_new_pass);
        confirmPassInput = container.findViewById(R.id.txt_confirm_pass);
        confirmButton.setOnClickListener(this);
        //submit when the keyboard action key is pressed on the confirm field
        confirmPassInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Soft keyboard actions arrive with a null event, while a hardware Enter sends
                // both a down and an up event, so checking for ACTION_DOWN submits once per press.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                    submit();
                // Returning true consumes the action, so the keyboard's default handling for it
                // does not run.
                return true;
            }
        });
    }

    /**
     * Checks the current, new and confirm fields in that order and stops at the first failure,
     * showing a toast and shaking that field. For example, a correct current password with new
     * password "abc" fails on the length rule, and the confirm field is not checked.
     */
    private boolean validateInputs() {
        String error = null;
        //current pass validation
        currentPassword = currentPassInput.getText().toString();
        newPassword = newPassInput.getText().toString();
        confirmPassword = confirmPassInput.getText().toString();
        // Encrypted before the empty check so submit can use it. Comparing it with
        // AppState.encryptedPassword verifies the current password locally, without a server call.
        encryptedCurrentPassword = AppUtils.encrypt(AppState.userName, currentPassword);
        if (currentPassword == null || currentPassword.length() == 0)
            error = "کلمه عبور فعلی نمی تواند خالی باشد";
        else if (!encryptedCurrentPassword.equals(AppState.encryptedPassword))
            error = "کلمه عبور فعلی وارد شده صحیح نیست";
        if (error != null) {
            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
            errorHelper.shake(currentPassInput);
            return false;
        }
        //new pass validation
        if (newPassword == null || newPassword.length() == 0)
            error = "کلمه عبور جدید نمی تواند خالی باشد";
        else if (newPassword.length() < 4)
            error = "کلمه عبور جدید باید حداقل 4 حرف داشته باشد";
        if (error != null) {
            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
            errorHelper.shake(newPassInput);
            return false;
        }
        //confirm pass validation
        if (!newPassword.equals(confirmPassword))
            error = "کلمه عبور وارد شده با کلمه عبور جدید مطابقت ندارد";
        if (error != null) {
            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
            errorHelper.shake(confirmPassInput);
            return false;
        }
        return true;
    }

    @Override
    public void onResult(ApiResponse response) {
        WaitingDialogHelper.dismissWaitingDialog(getActivity());
        if (response.isSuccess()) {
            AppState.password = AppState.encryptedPassword = AppUtils.encrypt(AppState.userName, newPassword);
            AppPreferences preferences = new AppPreferences(getContext());
            preferences.setFingerLoginEnabled(true);
            preferences.savePreferences();
            ((DialogFragment) getParentFragment()).dismiss();
        }
        ToastHelper.showResult(getContext(), response);
    }

    @Override
    public void showLoading() {
        // Skips the waiting dialog when the fragment is no longer attached to an activity.
        if (getActivity() == null) return;
        WaitingDialogHelper.showWaitingDialog(getActivity(), "در حال ارسال درخواست برای تغییر کلمه عبور", 0);
    }

    @Override
    public void onClick(View v) {
        submit();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedState) {
        // Must run before bindViews' listeners can trigger validation, which calls errorHelper.
        initHelper();
        View view = layoutInflater.inflate(R.layout.fragment_change_password, parent, false);
        bindViews(view);
        return view;
    }
}
