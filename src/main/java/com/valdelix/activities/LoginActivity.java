/*
 * Runs the login screen of a mobile banking client. It collects a user name and password, fetches
 * branch info to check whether a required update exists, then chains async tasks: user info, then
 * device verification or an OTP dialog, then login, client detail, contacts and permission
 * loading, before opening the main screen. State is shared through static AppState fields (branch
 * info, credentials, client) and the currentUser field that onUserInfo sets, so onUserInfo must
 * succeed before onVerified or onLogin run. When the server reports a newer version, a warning
 * dialog offers an APK download, which is opened only if its package name and signatures match the
 * running app.
 */
package com.valdelix.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.valdelix.fragment.BasicDialogFragment;
import com.valdelix.fragment.OtpFragment;
import com.valdelix.fragment.ReleaseNotesFragment;
import com.valdelix.fragment.WarningFragment;
import com.valdelix.models.BranchInfo;
import com.valdelix.models.Contact;
import com.valdelix.models.ClientProfile;
import com.valdelix.models.PermissionManager;
import com.valdelix.models.ReleaseNote;
import com.valdelix.models.User;
import com.valdelix.models.ApiResponse;
import com.valdelix.utilities.AppState;
import com.valdelix.utilities.AppUtils;
import com.khalilAbadBeheshti.mobilebank.R;

import app.ui.ConfirmDialog;
import app.core.AnimationHelper;
import app.core.AppPreferences;
import app.core.AsyncTasks;
import app.core.Logger;
import app.core.NavigationDrawerController;
import app.core.ServiceUrls;
import app.core.ToastHelper;
import app.core.WaitingDialogHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Implements one listener interface per async task or dialog it starts, so every result comes back
 * here as a callback. It also serves as the text watcher for the user name field and the click
 * listener for the support, about and fingerprint buttons.
 */
public class LoginActivity extends BaseActivity implements
		View.OnClickListener, AsyncTasks.ClientDetailListener,
		AsyncTasks.LoginListener, AsyncTasks.ContactListListener,
		OtpFragment.ResultCallback, AsyncTasks.UserInfoListener,
        AsyncTasks.BranchInfoListener, TextWatcher,
        WarningFragment.WarningButtonListener, PermissionManager.OnPermissionsLoadedListener,
        AsyncTasks.ReleaseNotesListener {

	private static final String TAG = LoginActivity.class.getSimpleName();

	private EditText userNameInput;
	private EditText passwordInput;
    private CheckBox rememberCheckBox;
    /**
     * Created in onCreateDialog for id 1 and filled by DownloadApkTask progress; it stays null
     * until the first download shows dialog 1.
     */
    private ProgressDialog progressDialog;
    private AnimationHelper animationHelper;
    private AppPreferences settings;
    /**
     * Set in onResume and cleared in onPause, so showLoading never opens the waiting dialog while
     * the activity is paused.
     */
    private boolean isResumed;
    /**
     * User returned by UserInfoTask. verifyUser, onVerified and onLogin all read it, so it must be
     * set by a successful onUserInfo first.
     */
    private User currentUser;
    /**
     * True while a login tap waits for branch info; onBranchInfoReady clears it and continues with
     * attemptLogin.
     */
    private boolean loginRequested;


    /**
     * Persists the choice through settings and swaps the colour and label so the checkbox shows
     * its state. Because initViews registers this listener before calling setChecked, a stored
     * true value also passes through here, since setChecked fires the listener only when the value
     * changes.
     */
    private void onRememberToggled(CompoundButton buttonView, boolean isChecked) {
        settings.setRememberMe(isChecked);
        if (isChecked) {
            rememberCheckBox.setTextColor(getResources().getColor(R.color.colorAccent));
            rememberCheckBox.setText("نام کاربری را به یاد دارم");
        } else {
            rememberCheckBox.setTextColor(getResources().getColor(R.color.lcGray));
            rememberCheckBox.setText("نام کاربری را به یاد بسپار");
        }
    }

    /**
     * Any editor action on the password field, such as the keyboard's done key, starts the same
     * flow as the login button. Returning false leaves the keyboard's default handling in place.
     */
    private boolean onPasswordEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        startLoginFlow();
        return false;
    }

    /**
     * Rebuilds the exact path DownloadApkTask writes to: the external files directory, a download
     * folder and a name carrying the server's current version. It opens the file only when
     * isSignedUpdate accepts it; otherwise the tap does nothing.
     */
    private void onInstallClicked(View v){
        String outDir = getExternalFilesDir(null) + "/download/";
        String filename = String.format(new Locale("en-US"), "/%s-%s.apk", "sampleBank", AppState.branchInfo.getCurrentVersion());
        File outFile = new File(outDir + filename);
        if (isSignedUpdate(outFile))
            AppUtils.openApk(getApplicationContext(), outFile, 0);
    }

    // An update is installed only when it is this app, signed with this app's key
    private boolean isSignedUpdate(File apk) {
        PackageManager pm = getPackageManager();
        // getPackageArchiveInfo returns null for a missing or unparsable file, and the check below
        // treats null as a rejection.
        PackageInfo update = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        try {
            Signature[] own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Arrays.equals compares the signature arrays in order, so both the number of
            // signatures and each signature must match the installed package.
            return update != null && getPackageName().equals(update.packageName) && Arrays.equals(own, update.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If the running package's own info cannot be read, the archive is rejected.
            return false;
        }
    }

    /**
     * Fills both fields from the credentials stored for fingerprint login and runs the normal
     * login path, so the same validation and task chain apply. The confirm dialog is closed
     * afterwards.
     */
    private void onFingerprintAuthenticated(ConfirmDialog dialog) {
        userNameInput.setText(settings.getFingerLoginUser());
        passwordInput.setText(settings.getFingerLoginPassword());
        btnLogin_Click(null);
        dialog.dismiss();
    }

    /**
     * Stops if either field is empty. Otherwise it passes both inputs through
     * AppUtils.toEnglishDigits (the user name trimmed, the password not) and derives a hash from
     * both with AppUtils.encrypt. It then sends a User holding the name and hash to UserInfoTask,
     * whose result arrives in onUserInfo.
     */
    private void attemptLogin() {
        if (!validateInputs()) {
            return;
        }

        String userName = AppUtils.toEnglishDigits(userNameInput.getText().toString().trim());
        String passWord = AppUtils.toEnglishDigits(passwordInput.getText().toString());
        String pwdHash = AppUtils.encrypt(userName, passWord);
        User user = new User();
        user.setUserName(userName);
        user.setPasswordHash(pwdHash);
        new AsyncTasks.UserInfoTask(this, user).execute();
    }

    /**
     * Skipped in demo mode. Release notes are requested only when the version name stored in
     * preferences differs from the running one, including the first time, when the default marker
     * is returned. onReleaseNotes then stores the running version, so the notes appear once per
     * version.
     */
    private void checkLastVersion() {
        if (AppState.isDemoMode) {
            return;
        }

        SharedPreferences sp = this.getSharedPreferences("com.khalilAbadBeheshti.mobilebank", MODE_PRIVATE);
        String lastVersion = sp.getString("device_last_version", "no_version");
        // Returning here means this version's notes were already shown on this device.
        if (lastVersion.equals(AppUtils.getVersionName()))return;


        new AsyncTasks.ReleaseNotesTask(this).execute();
    }

    /**
     * Builds a warning that shows the built-in version, the server version and an anchor tag to
     * the update URL, then wraps it in a BasicDialogFragment. Registering this activity as the
     * warning listener makes the dialog's button call onWarningButtonClick, which starts the
     * download.
     */
    private void showUpdateDialog() {
        String link = "<a href=\"" + AppState.branchInfo.getUpdateUrl() + "\">اینجا</a> ";
        String message = String.format(new Locale("IR-fa"),"نسخه شما: %s \n نسخه موجود:%s \n", "1.72.4000813.3", AppState.branchInfo.getCurrentVersion()) +
                getString(R.string.login_update_message);
        message += ("\n" + getString(R.string.login_update_url_message));

        BasicDialogFragment dialog = new BasicDialogFragment();
        WarningFragment warningFragment = new WarningFragment();

        Bundle args = new Bundle();
        Bundle dataContent = new Bundle();
        args.putString("dialog_title", getString(R.string.login_update_title));
        dataContent.putString("message", message);
        dataContent.putString("link", link);
        dataContent.putInt("image_id", R.raw.update_warn);

        dialog.setArguments(args);
        warningFragment.setArguments(dataContent);
        dialog.setContentFragment(warningFragment);

        warningFragment.setListener(this);
        dialog.show(getSupportFragmentManager(), BasicDialogFragment.TAG);
    }

    /**
     * The result arrives in onClientDetail.
     */
    private void fetchClientInfo(long clientId) {

        new AsyncTasks.ClientDetailTask(this, clientId).execute();
    }

    /**
     * Checks the trimmed user name first, then the trimmed password. The first empty field gets a
     * toast and a shake and the method returns false, so at most one error shows per tap.
     */
    private boolean validateInputs(){
        String errorMessage = null;

        if (userNameInput.getText().toString().trim().length() == 0) {
            errorMessage = getString(R.string.error_null_user_name);
        }

        if (errorMessage != null) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            animationHelper.shakeView(userNameInput);
            return false;
        }

        if (passwordInput.getText().toString().trim().length() == 0) {
            errorMessage = getString(R.string.error_null_password);
        }

        if (errorMessage != null) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            animationHelper.shakeView(passwordInput);
            return false;
        }

        return true;
    }

    /**
     * pwdHash is compared with the stored hash; userName and passWord are passed on to the OTP
     * dialog when verification is needed.
     */
    private void verifyUser(String userName, String passWord, String pwdHash) {
        SharedPreferences sp = this.getSharedPreferences("com.khalilAbadBeheshti.mobilebank", MODE_PRIVATE);
        // Holds "name,hash" as written by onVerified; null means this device has not stored a
        // verification yet.
        String verifiedUser = sp.getString("verified_user", null);

        // A user already verified on this device skips the authentication dialog
        if (verifiedUser != null && verifiedUser.split(",")[0].equals(userName) && verifiedUser.split(",")[1].equals(pwdHash)) {
            // On the verified path, marks the device as verified and records the user id before
            // LoginTask runs, whose result arrives in onLogin.
            AppState.isDeviceVerified = true;
            AppState.setUserId(currentUser.getUserId());
            new AsyncTasks.LoginTask(this, currentUser).execute();
        } else {
            // The unverified path opens an OTP dialog with the plain user name and password. Its
            // outcome comes back through onVerified, which then skips LoginTask and goes straight
            // to client detail.
            AppState.isDeviceVerified = false;
            BasicDialogFragment dialog = new BasicDialogFragment();
            OtpFragment contentFragment = new OtpFragment();
            Bundle args = new Bundle();
            Bundle dataContent = new Bundle();
            args.putString("dialog_title", getString(R.string.title_authenticate));
            dataContent.putString("user_name", userName);
            dataContent.putString("password", passWord);

            contentFragment.setListener(this);
            dialog.setArguments(args);
            contentFragment.setArguments(dataContent);
            dialog.show(getSupportFragmentManager(), BasicDialogFragment.TAG);
            dialog.setContentFragment(contentFragment);
        }
    }

    /**
     * Handles three cases. Without branch info, it remembers the request and fetches branch info,
     * then continues in onBranchInfoReady. When AppUtils.isNewerVersion is true for the built-in
     * version and the server's current version, it shows the update dialog and does not log in.
     * Otherwise it logs in. Example: tapping before branch info arrives sets loginRequested, and a
     * successful onBranchInfo later calls attemptLogin.
     */
    private void startLoginFlow(){
        if (AppState.branchInfo == null) {
            loginRequested = true;
            new AsyncTasks.BranchInfoTask(this).execute();
        } else if (AppUtils.isNewerVersion("1.72.4000813.3", AppState.branchInfo.getCurrentVersion())) {
            showUpdateDialog();
        } else {
            attemptLogin();
        }
    }

    /**
     * Called after branchInfo is stored. A pending update takes priority, and loginRequested then
     * stays true. Otherwise it checks release notes and resumes a pending login. The flag is
     * cleared first so that a later branch fetch does not log in again.
     */
    private void onBranchInfoReady(){
        if (AppState.branchInfo != null) {
            if (AppUtils.isNewerVersion("1.72.4000813.3", AppState.branchInfo.getCurrentVersion())) {
                showUpdateDialog();
            } else {
                checkLastVersion();
                if (loginRequested) {
                    loginRequested = false;
                    attemptLogin();
                }
            }
        }
    }

    /**
     * Sets the service base URL before any task can run. It also requests permissions with request
     * code 10; onRequestPermissionsResult only logs the outcome. It creates animationHelper and
     * settings, which initViews and the focus listener read, so this must run before initViews.
     */
    private void initApp() {
        ServiceUrls.setBaseUrl(getString(R.string.url));

        String[] permissions = {Manifest.permission.RECEIVE_SMS,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.REQUEST_INSTALL_PACKAGES};

       ActivityCompat.requestPermissions(this, permissions, 10);

        // Navigate to New Features page
        if (AppUtils.isFirstRun(this, "com.khalilAbadBeheshti.mobilebank")) {
            Intent release = new Intent(this, NewFeaturesActivity.class);
            startActivity(release);
        }

        this.setTitle(R.string.login_action_sign_in);
        animationHelper = new AnimationHelper(getApplicationContext());
        settings = new AppPreferences(getApplicationContext());
    }

    /**
     * Binds the form views and wires their listeners. The fingerprint button is hidden unless
     * fingerprint login is enabled in settings.
     */
    private void initViews() {
        // Set up the login form.
        ImageButton btnSupport = findViewById(R.id.btnSupport);
        ImageButton btnAbout = findViewById(R.id.btnAbout);
        ImageButton btnFinger = findViewById(R.id.btn_finger);

        userNameInput = findViewById(R.id.txtUserName);
        passwordInput = findViewById(R.id.txtPassword);
        rememberCheckBox = findViewById(R.id.chk_remember);
        TextView txtBuildVersion = findViewById(R.id.txtBuildVersion);
        ImageView imgLogo = findViewById(R.id.back);


        //Set the listeners
        userNameInput.setOnFocusChangeListener(new FocusAnimationListener());
        // This activity's afterTextChanged shows or hides the remember checkbox as the user name
        // changes.
        userNameInput.addTextChangedListener(this);
        // The build label shows the same hard-coded version string used in the update comparisons.
        txtBuildVersion.setText("1.72.4000813.3");
        passwordInput.setOnEditorActionListener(this::onPasswordEditorAction);
        passwordInput.setOnFocusChangeListener(new FocusAnimationListener());


        //Support and about buttons
        btnSupport.setOnClickListener(this);
        btnAbout.setOnClickListener(this);

        //fingerprint
        if (!settings.isFingerLoginEnabled())
            btnFinger.setVisibility(View.GONE);
        else
            btnFinger.setOnClickListener(this);

        // The listener is registered before setChecked so that the stored state restores both the
        // colour and the label.
        rememberCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onRememberToggled(buttonView, isChecked));
        rememberCheckBox.setChecked(settings.isRememberMe());
        // When remember is on, the user name is prefilled from the part of verified_user before
        // the comma and focus moves to the password. Otherwise the checkbox stays hidden until the
        // user types a name.
        if (settings.isRememberMe()) {
            SharedPreferences sp = this.getSharedPreferences("com.khalilAbadBeheshti.mobilebank", MODE_PRIVATE);
            String verifiedUser = sp.getString("verified_user", null);
            if (verifiedUser != null) {
                String[] parts = verifiedUser.split(",");
                userNameInput.setText(parts[0]);
            }
            passwordInput.requestFocus();
        } else {
            rememberCheckBox.setVisibility(View.GONE);
        }

        Button btnInstall = findViewById(R.id.btnInstall);
        btnInstall.setOnClickListener(v -> onInstallClicked(v));
        imgLogo.setVisibility(View.GONE);

    }

    /**
     * Logger.init runs before anything logs. The order setContentView, initApp, initViews matters,
     * because initViews looks up views and reads settings.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.init();

        this.setContentView(R.layout.activity_login);
        this.initApp();
        this.initViews();
    }

    /**
     * Only id 1, the download progress dialog, is known. It is a horizontal 0 to 100 bar that
     * DownloadApkTask fills; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("در حال دانلود فایل بروزرسانی برنامه");
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(true);
                progressDialog.show();
                return progressDialog;
            default:
                return null;
        }
    }

    /**
     * Saves preferences whenever the screen leaves the foreground and blocks showLoading until the
     * next onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        settings.savePreferences();
        isResumed = false;
    }

    /**
     * Only logs each permission as YES or NO; nothing on this screen waits on the grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        for (int i = 0; i < permissions.length; i++) {
            Logger.info(TAG,permissions[i] + "-->" + (grantResults[i] == PackageManager.PERMISSION_GRANTED?"YES":"NO"));
        }
    }

    @Override
	protected void onResume() {
		super.onResume();
        isResumed = true;
    }

    /**
     * Clears the password every time the screen becomes visible, so returning from another screen
     * requires entering it again. A missing branch info is fetched here without setting
     * loginRequested, so this fetch never logs in on its own.
     */
    @Override
    protected void onStart() {
        super.onStart();

        passwordInput.setText(null);

        if (AppState.branchInfo == null) {
            new AsyncTasks.BranchInfoTask(this).execute();
        }
        AppPreferences prefs = new AppPreferences(getApplicationContext());
        Logger.info(TAG, "Application Idle time is: " + prefs.getIdleTimeLimit() + " seconds");
        Logger.info("Display","Density DPI:" + this.getResources().getDisplayMetrics().densityDpi);
        Logger.info("Display","X DPI:" + this.getResources().getDisplayMetrics().xdpi);
        Logger.info("Display","Y DPI:" + this.getResources().getDisplayMetrics().ydpi);
        Logger.info("Display","Size:" + this.getResources().getDisplayMetrics().widthPixels + "x" + this.getResources().getDisplayMetrics().heightPixels);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs AppUtils.noOp each time the window gains focus.
        if (hasFocus) {
            AppUtils.noOp(this);
        }
    }

    /**
     * Plays the focus-in or focus-out animation on the view. It relies on the animationHelper that
     * initApp creates.
     */
    public class FocusAnimationListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
                v.startAnimation(animationHelper.getFocusInAnimation());
            } else {
                v.startAnimation(animationHelper.getFocusOutAnimation());
            }
		}
	}

    /**
     * On success, stores the returned user and moves on to device verification. On failure, shows
     * the result, and result id -2 additionally shakes both fields.
     */
    @Override
    public void onUserInfo(ApiResponse result, User user) {
        WaitingDialogHelper.dismissWaitingDialog(this);
        if (result.isSuccess()) {
            currentUser = user;
            verifyUser(user.getUserName(), user.getPassword(), user.getPasswordHash());
        } else {
            ToastHelper.showResult(this, result);
            if (result.getResultId() == -2) {
                animationHelper.shakeView(userNameInput);
                animationHelper.shakeView(passwordInput);
            }
        }
    }

    /**
     * A successful verification stores "name,hash" so that later logins on this device skip the
     * OTP dialog. It then fills AppState and fetches client detail. A false result does nothing
     * and leaves the user on the login form.
     */
    @Override
    public void onVerified(boolean verified) {
        if (verified) {
            SharedPreferences sp = this.getSharedPreferences("com.khalilAbadBeheshti.mobilebank", MODE_PRIVATE);
            sp.edit().putString("verified_user", currentUser.getUserName() + "," + currentUser.getPasswordHash()).apply();
            AppState.userName = currentUser.getUserName();
            AppState.password = currentUser.getPassword();
            AppState.encryptedPassword = currentUser.getPasswordHash();
            AppState.setClientId(currentUser.getClientId());
            fetchClientInfo(currentUser.getClientId());
        }
    }

    @Override
    public void showUserInfoLoading() { }

    /**
     * Shows the remember checkbox only while the user name field holds text.
     */
    @Override
	public void afterTextChanged(Editable editable) {

		if (editable != null && !editable.toString().equals("")) {
			rememberCheckBox.setVisibility(View.VISIBLE);
		} else {
            rememberCheckBox.setVisibility(View.GONE);
        }
	}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }


    @Override
    public void showLoginLoading() {
        WaitingDialogHelper.showWaitingDialog(this, getString(R.string.waiting_get_client_info), 0);
    }

    /**
     * Fills the same AppState fields as onVerified, then fetches client detail. A failed login
     * only shows the server result.
     */
    @Override
    public void onLogin(ApiResponse result) {
        WaitingDialogHelper.dismissWaitingDialog(this);
        if (result.isSuccess()) {
            AppState.userName = currentUser.getUserName();
            AppState.password = currentUser.getPassword();
            AppState.encryptedPassword = currentUser.getPasswordHash();
            AppState.setClientId(currentUser.getClientId());
            fetchClientInfo(currentUser.getClientId());
        } else {
            ToastHelper.showResult(this, result);
        }
    }

    /**
     * Stores the client, then starts the contact list and permission loading, whose results arrive
     * in onContacts and onLoaded. The permission listener is set before createTasks and reload so
     * that onLoaded is not missed. On failure, the waiting dialog is closed and the result is
     * shown.
     */
    @Override
    public void onClientDetail(ApiResponse result, ClientProfile client) {
        if (result.isSuccess()) {
            AppState.setClient(client);
            new AsyncTasks.ContactListTask(this, client.getClientId()).execute();

            //Load user permission for this client
            // Set a callback to navigate to MainActivity when permissions loaded
            PermissionManager.getInstance().setListener(this);
            if (AppState.isDemoMode) {
                WaitingDialogHelper.showWaitingDialog(this, getString(R.string.waiting_user_permissions), 0);
            }
            PermissionManager.getInstance().createTasks();
            PermissionManager.getInstance().reload();

        } else {
            WaitingDialogHelper.dismissWaitingDialog(this);
            ToastHelper.showResult(this, result);
        }
    }

    /**
     * On failure, branchInfo stays null and any pending loginRequested stays true, so the next
     * successful fetch resumes that login.
     */
    @Override
    public void onBranchInfo(ApiResponse result, BranchInfo branchInfo) {
        if (!result.isSuccess()) {
            ToastHelper.showResult(this, result);
        } else {
            AppState.branchInfo = branchInfo;
            onBranchInfoReady();
        }
    }

    /**
     * The waiting dialog is shown only while the activity is resumed.
     */
    @Override
    public void showLoading() {
        if (isResumed) {
            WaitingDialogHelper.showWaitingDialog(this, null, 0);
        }
    }

    /**
     * A null list keeps the previous contacts. The waiting dialog is dismissed either way.
     */
    @Override
    public void onContacts(List<Contact> contacts) {
        if (contacts != null) {
            AppState.contacts = contacts;
        }
        WaitingDialogHelper.dismissWaitingDialog(this);
    }

    @Override
    public void showClientDetailLoading() { }

	/**
	 * The view argument is unused; the fingerprint path calls this with null.
	 */
	public void btnLogin_Click(View sender) {
		startLoginFlow();
	}

	public void btnRecovery_Click(View sender) {
		Intent actRecovery = new Intent(this, RecoveryPasswordActivity.class);
		startActivity(actRecovery);
	}


    /**
     * Both branch and user permissions must be loaded. Each failure is thrown as an exception
     * carrying a message string and shown in a toast. On success, the drawer selection is set to
     * the account entry before MainActivity starts.
     */
    @Override
    public void onLoaded() {
        try {
            if (!PermissionManager.getInstance().isBranchPermissionsLoaded())
                throw new Exception(getString(R.string.error_loading_branch_permissions));

            if (!PermissionManager.getInstance().isUserPermissionsLoaded())
                throw new Exception(getString(R.string.error_loading_user_permissions));

            WaitingDialogHelper.dismissWaitingDialog(this);
            Intent actMain = new Intent(this, MainActivity.class);
            NavigationDrawerController.setSelectedId(R.id.btnAccount);
            this.startActivity(actMain);
        } catch (Exception ex) {
            ToastHelper.showToast(this, ex.getMessage(), false);
        }
    }

    /**
     * A null or empty list does nothing and records no version, so the notes are requested again
     * on the next check.
     */
    @Override
    public void onReleaseNotes(List<ReleaseNote> result) {
        if (result == null || result.size() == 0) return;


        SharedPreferences sp = this.getSharedPreferences("com.khalilAbadBeheshti.mobilebank", MODE_PRIVATE);
        BasicDialogFragment dialog = new BasicDialogFragment();
        Fragment contentFragment = new ReleaseNotesFragment();

        Bundle args = new Bundle();
        Bundle dataContent = new Bundle();
        args.putString("dialog_title", "تازه های نسخه 1.72.4000813.3");

        dataContent.putBoolean("show_this_version", true);

        ArrayList<ReleaseNote> list = new ArrayList<>(result);
        dataContent.putParcelableArrayList("release_notes", list);

        contentFragment.setArguments(dataContent);
        dialog.setContentFragment(contentFragment);
        dialog.setArguments(args);

        // The running version is recorded before the dialog shows, so these notes do not appear
        // again for this version.
        sp.edit().putString("device_last_version", AppUtils.getVersionName()).apply();
        dialog.show(getSupportFragmentManager(), BasicDialogFragment.TAG);
    }

    @Override
    public void onWarningButtonClick() {
        // Starts the download from the branch's update URL; DownloadApkTask shows its own progress
        // dialog.
        new DownloadApkTask().execute(AppState.branchInfo.getUpdateUrl());
    }

    /**
     * The about button opens AboutActivity. The support button needs branch info and otherwise
     * shows a toast. The fingerprint dialog opens only on API 23 (M) or later. Only the about and
     * support branches set an intent to start.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        int id = view.getId();
        if (id != R.id.btnAbout) {
            if (id == R.id.btnSupport) {
                if (AppState.branchInfo != null) {
                    intent = new Intent(this, SupportActivity.class);
                    intent.putExtra("open_type", 0);
                } else {
                    Toast.makeText(this, getString(R.string.waiting_branch_info), Toast.LENGTH_SHORT).show();
                }
            }else if (id == R.id.btn_finger && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setOnSuccessListener(() -> onFingerprintAuthenticated(dialog));
                dialog.show();
            }
        } else {
            intent = new Intent(this, AboutActivity.class);
            intent.putExtra("open_type", 0);
        }

        if (intent != null){
            this.startActivity(intent);
        }
    }

    /**
     * Downloads the update APK off the main thread. onPreExecute shows progress dialog 1,
     * doInBackground writes the file and publishes percentages as strings, and onPostExecute
     * closes the dialog and opens the APK or shows an error.
     */
    class DownloadApkTask extends AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... urls) {
            try {
                URL url = new URL(urls[0]);
                //---open a connection---
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.setInstanceFollowRedirects(false);

                String location = null;

                connection.connect();

                connection.getResponseCode();
                connection.getResponseMessage();
                int responseCode = connection.getResponseCode();
                // Redirects are followed manually once
                if (responseCode != HttpURLConnection.HTTP_OK
                        && (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                        || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                        || responseCode == HttpURLConnection.HTTP_SEE_OTHER)) {

                    location = connection.getHeaderField("Location");
                    connection.getHeaderField("Set-Cookie");
                    connection.disconnect();
                    // The redirect target gets a fresh GET connection with the same headers.
                    connection = (HttpURLConnection) new URL(location).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Accept-Encoding", "identity");
                    connection.connect();
                    // url is replaced as well, because the file body is later read through
                    // url.openStream rather than through this connection.
                    url = new URL(location);
                }

                // Any status other than 200 after at most one redirect ends the task with false.
                responseCode = connection.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    return false;
                }


                String outDir = getExternalFilesDir(null) + "/download/";
                File parentDir = new File(outDir);
                // Creates the download folder if it is missing; the file name starts with a slash
                // but is resolved inside parentDir.
                parentDir.mkdirs();

                String filename = String.format(new Locale("en-US"), "/%s-%s.apk", "sampleBank", AppState.branchInfo.getCurrentVersion());
                File outFile = new File(parentDir, filename);

                FileOutputStream fileOutput = new FileOutputStream(outFile);

                InputStream input = new BufferedInputStream(url.openStream());

                byte data[] = new byte[1024];

                // getContentLength returns -1 when the size is unknown, and progress is then never
                // published.
                int totalFileSize = connection.getContentLength();

                long total = 0;
                int count;
                //now, read through the input buffer and write the contents to the file
                while ((count = input.read(data)) != -1) {
                    //add up the size so we know how much is downloaded
                    total += count;

                    if (totalFileSize > 0)
                        publishProgress("" + (int) ((total * 100) / totalFileSize));
                    //write the bytes read to file
                    fileOutput.write(data, 0, count);
                }

                //close the output stream when done
                fileOutput.flush();
                fileOutput.close();
                input.close();
                // The signature check runs after the whole file is written; a mismatch returns
                // false, so onPostExecute shows the error instead of opening the file.
                if (!isSignedUpdate(outFile))
                    return false;

            } catch (Exception e) {
                // Any network or file error is logged and reported as a failed download.
                Logger.error(e.getMessage());
                return false;
            }
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Closes the progress dialog that onPreExecute opened through showDialog.
			dismissDialog(1);

			// Rebuilds the same path the background step wrote and opens it.
			if (result) {
                String outDir = getExternalFilesDir(null) + "/download/";
                String filename = String.format(new Locale("en-US"), "/%s-%s.apk", "sampleBank", AppState.branchInfo.getCurrentVersion());
                File outFile = new File(outDir + filename);

                AppUtils.openApk(getApplicationContext(), outFile, 0);
            } else {
                ToastHelper.showError(LoginActivity.this, "دانلود فایل با مشکل مواجه شد.");
			}

		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// Converts the published percentage string to the 0 to 100 bar value.
			progressDialog.setProgress(Integer.parseInt(values[0]));

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(1);
		}
	}

}
