/*
 * Keeps a branch permission map and a user permission map, each filled by its own background task,
 * and answers whether a feature is allowed. A single shared instance owns both tasks. reload
 * starts any task that has not yet run; each task's callback fills its map and calls
 * onLoadFinished, and the registered listener is told once both loads have reported. A feature is
 * allowed only when both maps mark it active.
 */
package com.valdelix.models;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.List;

import app.core.Logger;
import app.core.AsyncTasks.BranchPermissionTask;
import app.core.AsyncTasks.BranchPermissionListener;
import app.core.AsyncTasks.UserPermissionsListener;
import app.core.AsyncTasks.UserPermissionsTask;
import com.valdelix.utilities.AppState;

public class PermissionManager implements UserPermissionsListener, BranchPermissionListener {

    public static final String TAG = "i";
    private static PermissionManager instance;
    private UserPermissionsTask userPermissionTask;
    private BranchPermissionTask branchPermissionTask;
    private HashMap<String, Boolean> branchPermissions;
    private HashMap<String, Boolean> userPermissions;
    private OnPermissionsLoadedListener listener;

    /**
     * Counts how many of the two loads have reported. The listener fires when the count reaches
     * exactly 2.
     */
    private int pendingLoads = 0;

    private PermissionManager() {
        createTasks();
    }

    public static PermissionManager getInstance() {
        if (instance == null)
            instance = new PermissionManager();

        return instance;
    }

    private void onLoadFinished() {
        // Counts a finished load whether it succeeded or failed, so the listener is also called
        // after a failed load.
        pendingLoads++;

        if (pendingLoads == 2 && listener != null)
            listener.onLoaded();
    }

    public boolean hasPermission(String key) {
        try {
            // A key missing from either map gives a null Boolean, and unboxing it throws. The
            // catch turns that into false.
            return branchPermissions.get(key) && userPermissions.get(key);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isBranchPermissionsLoaded() {
        return branchPermissions != null;
    }

    public boolean isUserPermissionsLoaded() {
        return userPermissions != null;
    }

    public void reload() {
        // a list already loaded counts; one still loading counts when it arrives
        pendingLoads = (userPermissionTask.getStatus() == AsyncTask.Status.FINISHED ? 1 : 0)
                + (branchPermissionTask.getStatus() == AsyncTask.Status.FINISHED ? 1 : 0);

        // Only a PENDING task is executed; a running or finished task is left alone. An AsyncTask
        // instance runs at most once, so createTasks must be called before loading again.
        if (userPermissionTask != null && userPermissionTask.getStatus() == AsyncTask.Status.PENDING)
            userPermissionTask.execute();

        if (branchPermissionTask != null && branchPermissionTask.getStatus() == AsyncTask.Status.PENDING)
            branchPermissionTask.execute();

        // When both tasks had already finished before this call, no callback will come, so the
        // listener is notified directly here.
        if (userPermissionTask.getStatus() == AsyncTask.Status.FINISHED && branchPermissionTask.getStatus() == AsyncTask.Status.FINISHED
                && listener != null)
            listener.onLoaded();
    }

    public void createTasks() {
        // The client id is read from AppState at this point, so a task created before the id
        // changes keeps the old id.
        this.userPermissionTask = new UserPermissionsTask(this, (int) AppState.getClientId());
        this.branchPermissionTask = new BranchPermissionTask(this);
        branchPermissions = new HashMap<>();
        userPermissions = new HashMap<>();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showUserPermissionsLoading() {
    }

    @Override
    public void onList(ApiResponse response, List<FeaturePermission> permissions) {
        if (response.isSuccess()) {
            for (FeaturePermission permission : permissions)
                userPermissions.put(permission.getFeatureTitle(), permission.isActive());
        } else {
            Logger.warn("Loading user permission failed");
        }

        onLoadFinished();
    }

    @Override
    public void onList(List<FeaturePermission> permissions) {
        if (permissions != null) {
            for (FeaturePermission p : permissions) {
                branchPermissions.put(p.getFeatureTitle(), p.isActive());
            }
        } else {
            Logger.error(TAG, "Loading Branch Permission Failed");
        }

        onLoadFinished();
    }

    /**
     * Set the listener before the loads complete. A listener set afterwards is only called by a
     * later reload.
     */
    public void setListener(OnPermissionsLoadedListener listener) {
        this.listener = listener;
    }

    public interface OnPermissionsLoadedListener {
        void onLoaded();
    }
}
