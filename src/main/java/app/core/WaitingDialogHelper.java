/*
 * Shows, updates and removes the single waiting dialog, which is found in the activity's fragment
 * manager by WaitingDialogFragment.TAG. Dismissal honours AppState.dismissBlocked: while it is
 * set, a dismiss request only records itself in AppState.dismissPending instead of closing
 * anything.
 */
package app.core;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.valdelix.fragment.WaitingDialogFragment;
import com.valdelix.utilities.AppState;

public class WaitingDialogHelper {

    public static void dismissWaitingDialog(FragmentActivity activity) {
        try {
            if (!AppState.dismissBlocked && activity != null) {
                // The pending flag is cleared even when no dialog with this tag is found.
                DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(WaitingDialogFragment.TAG);
                if (dialog != null)
                    dialog.dismiss();
                AppState.dismissPending = false;
            } else if (AppState.dismissBlocked) {
                // dismissal is deferred until it is allowed again
                AppState.dismissPending = true;
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so callers are never interrupted.
            Logger.log(e.getMessage());
        }
    }

    public static void showWaitingDialog(FragmentActivity activity, String message, int backgroundType) {
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(WaitingDialogFragment.TAG);
        // Only one dialog exists at a time. A second call while it is shown only replaces its
        // message; the new background type is ignored.
        if (dialog == null) {
            Fragment fragment = new WaitingDialogFragment();
            Bundle args = new Bundle();
            args.putString("waiting_message", message);
            args.putInt("dialog_background_type", backgroundType);
            fragment.setArguments(args);
            fragmentTransaction.add(fragment, WaitingDialogFragment.TAG);
            fragmentTransaction.commit();
        } else {
            ((WaitingDialogFragment) dialog).setMessage(message);
        }
    }

}
