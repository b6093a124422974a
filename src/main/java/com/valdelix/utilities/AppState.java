package com.valdelix.utilities;

import com.valdelix.models.BranchInfo;
import com.valdelix.models.Contact;
import com.valdelix.models.ClientProfile;
import com.valdelix.models.ShebaInfo;
import com.valdelix.models.User;

import java.util.ArrayList;
import java.util.List;

/** Process-wide state of the signed-in session (in memory only: a new process starts logged out). */
public class AppState {
    public static BranchInfo branchInfo;
    public static List<Contact> contacts = new ArrayList<>();
    public static List<ShebaInfo> shebaInfos;
    public static String userName;
    public static String password;
    public static String encryptedPassword;
    public static String packageName = "com.khalilAbadBeheshti.mobilebank";
    public static boolean isDemoMode;
    public static boolean isDeviceVerified;
    public static boolean skipOtpVerification;
    public static boolean checkAccountFormat = true;
    public static boolean inBackground;
    public static boolean dismissBlocked;
    public static boolean dismissPending;
    public static boolean waitingDialogShown;

    /**
     * Every field is static, so this instance holds no state of its own; getFullName reads the
     * static client.
     */
    private static final AppState instance = new AppState();
    private static long userId;
    private static long clientId;
    private static long sessionStart;
    private static ClientProfile client;

    public static AppState getInstance() {
        return instance;
    }

    public static void setUserId(long id) {
        userId = id;
    }

    public static void setClientId(long id) {
        clientId = id;
    }

    public static long getClientId() {
        return clientId;
    }

    /** The server takes the client id wherever a customer id is asked for. */
    public static long getCustomerId() {
        return clientId;
    }

    /** Last login step: keeps the client and starts the session. */
    public static void setClient(ClientProfile profile) {
        client = profile;
        // The session start is taken at the end of login and taken again on every call.
        sessionStart = System.currentTimeMillis();
    }

    public static ClientProfile getClient() {
        return client;
    }

    /** The encrypted credentials that GetUserInfo returned identify the user to the server. */
    public static String getToken() {
        return password;
    }

    public static long getSessionStart() {
        return sessionStart;
    }

    /** The signed-in user, or null before login. */
    public static User getCurrentUser() {
        // A client id of zero or less counts as not signed in. The ids are narrowed to int for
        // User.
        if (clientId <= 0)
            return null;
        return new User().setUserId((int) userId).setClientId((int) clientId).setUserName(userName);
    }

    /**
     * Gives an empty string, not null, before login.
     */
    public String getFullName() {
        return client == null ? "" : client.getFullName();
    }
}
