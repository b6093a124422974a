/*
 * Lets the user choose a new user name. The input is prefilled from the "verified_user" preference
 * entry. submit validates the trimmed text and sends it with the session token through
 * AsyncTasks.ChangeUserNameTask, starting a new task only when none is running. On success
 * onResult stores the new name, re-encrypts the cached password under it, writes the pair back to
 * the same preference key, re-enables fingerprint login and dismisses the parent dialog.
 */
package com.valdelix.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.valdelix.models.ApiResponse;
import com.valdelix.models.User;
import com.valdelix.utilities.AppState;
import com.valdelix.utilities.AppUtils;
import com.khalilAbadBeheshti.mobilebank.R;

import app.core.AppPreferences;
import app.core.AsyncTasks;
import app.core.ToastHelper;
import app.core.WaitingDialogHelper;

import java.util.regex.Pattern;

public class ChangeUserNameFragment extends Fragment implements AsyncTasks.ChangeUserNameListener {

    private EditText userNameInput;
    // matches any name containing a character other than lowercase letters, digits or underscore
    private final Pattern usernamePattern = Pattern.compile(".*[^a-z0-9_].*");
    /**
     * Last task started. submit starts another only when this is null or FINISHED, so taps during
     * a running request are ignored.
     */
    private AsyncTasks.ChangeUserNameTask pendingTask;

    private void submit() {
        if (pendingTask == null || pendingTask.getStatus() == AsyncTask.Status.FINISHED) {
            if (validateUserName()) {
                User user = new User();
                // Trimmed, matching the text validateUserName checked.
                user.setUserName(userNameInput.getText().toString().trim());
                user.setToken(AppState.getToken());
                pendingTask = new AsyncTasks.ChangeUserNameTask(this, user);
                pendingTask.execute();
            }
        }
    }

    private void bindViews(View container) {
        View confirmButton = container.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this::onConfirmClick);
        userNameInput = container.findViewById(R.id.txt_user_name);
        final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("com.khalilAbadBeheshti.mobilebank", Context.MODE_PRIVATE);
        String userFromPrefs = sharedPreferences.getString("verified_user", null);
        if (userFromPrefs != null) {
            // The stored value has the form "name,encryptedPassword", as written by onResult;
            // parts[0] is the name.
            String[] parts = userFromPrefs.split(",");
            userNameInput.setText(parts[0]);
            userNameInput.requestFocus();
            userNameInput.setFocusable(true);
            // Selecting all on focus lets typing replace the prefilled name at once.
            userNameInput.setSelectAllOnFocus(true);
        }
    }

    private void onConfirmClick(View v) {
        submit();
    }

    /**
     * Blank or whitespace-only text fails first. Otherwise the trimmed text fails if it holds any
     * character outside a-z, 0-9 and underscore: "Ali" fails on the capital A, while "ali_2"
     * passes.
     */
    private boolean validateUserName() {
        String userName = userNameInput.getText().toString();
        if (userName.trim().isEmpty()) {
            ToastHelper.showError(getContext(), "نام کاربری نمی تواند خالی باشد");
            return false;
        } else if (usernamePattern.matcher(userName.trim()).matches()) {
            ToastHelper.showError(getContext(), "نام کاربری حاوی حروف غیر مجاز است");
            return false;
        }
        return true;
    }

    @Override
    public void onResult(ApiResponse response) {
        WaitingDialogHelper.dismissWaitingDialog(getActivity());
        ToastHelper.showResult(getContext(), response);
        if (response.isSuccess()) {
            final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("com.khalilAbadBeheshti.mobilebank", Context.MODE_PRIVATE);
            AppState.userName = userNameInput.getText().toString().trim();
            // The cached password is encrypted with the user name as key, so it is decrypted and
            // re-encrypted under the new name. Without this, the current-password check in the
            // password change screen would no longer match.
            AppState.encryptedPassword = AppUtils.encrypt(AppState.userName, AppUtils.decrypt(AppState.encryptedPassword));
            // Saved in the same comma-separated form that bindViews splits when the screen opens
            // again.
            sharedPreferences.edit().putString("verified_user", AppState.userName + "," + AppState.encryptedPassword).apply();
            AppPreferences preferences = new AppPreferences(getContext());
            preferences.setFingerLoginEnabled(true);
            preferences.savePreferences();
            ((DialogFragment) getParentFragment()).dismiss();
        }
    }

    @Override
    public void showLoading() {
        WaitingDialogHelper.showWaitingDialog(getActivity(), "در حال تغییر نام کاربری...", 0);
    }

    @Override
    public void onCreate(Bundle argument) {
        super.onCreate(argument);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedState) {
        View view = layoutInflater.inflate(R.layout.fragment_change_user_name, parent, false);
        bindViews(view);
        return view;
    }
}
