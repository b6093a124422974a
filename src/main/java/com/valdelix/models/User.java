/*
 * Holds one user's identity and credential fields for requests and responses; fromJSON fills the
 * ids, name and password fields and sets Token only when the server sent one.
 */
package com.valdelix.models;

import org.json.JSONObject;

/** A user of the app; the login/OTP/password requests send its non-null fields under these names. */
public class User {
    /**
     * Boxed Integer fields stay null until set, unlike the int defaults of the other models.
     */
    private Integer UserID;
    private Integer ClientID;
    private String UserName;
    private String Password;
    private String PasswordHash;
    private String NewPassword;
    /**
     * Token stays null when the response has none, since fromJSON skips it for absent or JSON-null
     * keys.
     */
    private String Token;

    public static User fromJSON(JSONObject jItem) {
        // Absent keys still set values here: ids become 0 and strings become empty.
        User user = new User()
                .setUserId(jItem.optInt("UserID"))
                .setClientId(jItem.optInt("ClientID"))
                .setUserName(jItem.optString("UserName"))
                .setPassword(jItem.optString("Password"))
                .setPasswordHash(jItem.optString("PasswordHash"));
        if (!jItem.isNull("Token"))
            user.setToken(jItem.optString("Token"));
        return user;
    }

    public int getUserId() {
        return UserID;
    }

    public int getClientId() {
        return ClientID;
    }

    /** The server takes the client id wherever a customer id is asked for. */
    public int getCustomerId() {
        return ClientID;
    }

    public String getUserName() {
        return UserName;
    }

    public String getPassword() {
        return Password;
    }

    public String getPasswordHash() {
        return PasswordHash;
    }

    public User setUserId(int userId) {
        UserID = userId;
        return this;
    }

    public User setClientId(int clientId) {
        ClientID = clientId;
        return this;
    }

    public User setUserName(String userName) {
        UserName = userName;
        return this;
    }

    public User setPassword(String password) {
        Password = password;
        return this;
    }

    public User setPasswordHash(String passwordHash) {
        PasswordHash = passwordHash;
        return this;
    }

    /**
     * NewPassword can only be set; no method here reads it.
     */
    public User setNewPassword(String newPassword) {
        NewPassword = newPassword;
        return this;
    }

    public User setToken(String token) {
        Token = token;
        return this;
    }
}
