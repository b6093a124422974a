package app.ui;

/** A tab page that reloads its data on MainActivity's refresh ("action_refresh"). */
public interface Refreshable {
    void onAction(String action);
}
