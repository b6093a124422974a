/*
 * Keeps the app's user settings in memory and mirrors them in a private SharedPreferences store.
 * The constructor reads all seven values once through loadPreferences. Getters return those cached
 * copies, setters change only the cache, and nothing reaches storage until savePreferences writes
 * every field back in one batch. Fingerprint login ties three fields together: enabling it copies
 * the current user name and password from AppState, and the stored password is passed through
 * AppUtils.decrypt when it is read back.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdelix.utilities.AppState;
import com.valdelix.utilities.AppUtils;

public class AppPreferences {
    /**
     * Private-mode store opened by the constructor; every read and write in this class goes
     * through it.
     */
    private SharedPreferences preferences;
    private boolean showWelcomeDialog;
    private boolean limitedIdleTimeEnabled;
    private boolean rememberMe;
    private int idleTimeLimit;
    private boolean fingerLoginEnabled;
    private String fingerLoginUser;
    private String fingerLoginPassword;

    public AppPreferences(Context context) {
        this.preferences = context.getSharedPreferences("com.khalilAbadBeheshti.mobilebank",
                Context.MODE_PRIVATE);

        // Loading here means the getters return stored values, or the defaults, straight after
        // construction.
        loadPreferences();
    }

    public boolean isFingerLoginEnabled() {
        return fingerLoginEnabled;
    }

    public int getIdleTimeLimit() {
        return idleTimeLimit;
    }

    public String getFingerLoginPassword() {
        // Returns the decrypted form of the cached value, not the raw stored string.
        return AppUtils.decrypt(fingerLoginPassword);
    }

    public String getFingerLoginUser() {
        return fingerLoginUser;
    }

    public boolean isLimitedIdleTimeEnabled() {
        return limitedIdleTimeEnabled;
    }

    public boolean isRememberMe() {
        return rememberMe;
    }

    public boolean isShowWelcomeDialog() {
        return showWelcomeDialog;
    }

    /**
     * Overwrites every cached field, which discards setter changes not yet saved. When a key is
     * absent the defaults apply: welcome dialog and idle limit on, a limit of 60, fingerprint
     * login and remember-me off, and user and password null.
     */
    public void loadPreferences() {
        showWelcomeDialog = preferences.getBoolean("settings_show_welcome_dialog", true);
        limitedIdleTimeEnabled = preferences.getBoolean("settings_limited_idle_time_enable", true);
        idleTimeLimit = preferences.getInt("settings_limited_idle_time", 60);
        fingerLoginEnabled = preferences.getBoolean("settings_finger_login_enabled", false);
        rememberMe = preferences.getBoolean("settings_remember_me", false);
        fingerLoginUser = preferences.getString("settings_finger_login_user", null);
        fingerLoginPassword = preferences.getString("settings_finger_login_password", null);
    }

    public void savePreferences() {
        // All seven keys go into one editor, and apply() stores them asynchronously. Passing a
        // null user or password to putString removes that key, so the next load yields null again.
        preferences.edit().putBoolean("settings_show_welcome_dialog", showWelcomeDialog)
                .putBoolean("settings_limited_idle_time_enable", limitedIdleTimeEnabled)
                .putInt("settings_limited_idle_time", idleTimeLimit)
                .putBoolean("settings_remember_me", rememberMe)
                .putBoolean("settings_finger_login_enabled", fingerLoginEnabled)
                .putString("settings_finger_login_user", fingerLoginUser)
                .putString("settings_finger_login_password", fingerLoginPassword)
                .apply();
        preferences.edit().commit();
    }

    public void setFingerLoginEnabled(boolean fingerLoginEnabled) {
        this.fingerLoginEnabled = fingerLoginEnabled;
        // Enabling captures whatever AppState holds at this moment. Disabling clears both
        // credentials, so the next save removes them from storage.
        if (fingerLoginEnabled) {
            fingerLoginUser = AppState.userName;
            fingerLoginPassword = AppState.password;
        } else {
            fingerLoginUser = null;
            fingerLoginPassword = null;
        }
    }

    public void setIdleTimeLimit(int idleTimeLimit) {
        this.idleTimeLimit = idleTimeLimit;
    }

    public void setLimitedIdleTimeEnabled(boolean limitedIdleTimeEnabled) {
        this.limitedIdleTimeEnabled = limitedIdleTimeEnabled;
    }

    public void setRememberMe(boolean rememberMe) {
        this.rememberMe = rememberMe;
    }

    public void setShowWelcomeDialog(boolean showWelcomeDialog) {
        this.showWelcomeDialog = showWelcomeDialog;
    }
}
