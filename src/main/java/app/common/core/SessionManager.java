package app.common.core;

/** In-memory flag set when the idle time-out ends the session; LoginActivity clears it. */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();
    private boolean sessionExpired;

    public static SessionManager getInstance() {
        return instance;
    }

    public boolean isSessionExpired() {
        return sessionExpired;
    }

    public void setSessionExpired(boolean sessionExpired) {
        this.sessionExpired = sessionExpired;
    }
}
