/*
 * A base dialog fragment that blurs the screen behind it through BlurDialogEngine and cancels any
 * AsyncTasks registered with it. The engine is configured in onCreate, applied on the first
 * onResume and released in onDismiss and onDestroy. Registered tasks are cancelled in onDetach.
 */
package com.valdelix.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.khalilAbadBeheshti.mobilebank.R;

import app.core.AsyncTasks;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogEngine;

import java.util.ArrayList;
import java.util.List;

public class BlurredDialogFragment extends DialogFragment {
    private BlurDialogEngine blurEngine;
    private boolean blurred;
    private boolean blurSupported;
    private List<AsyncTask> tasks;

    private void initBlurEngine() {
        blurred = false;
        blurEngine = new BlurDialogEngine(getActivity());
        blurEngine.setBlurRadius(8);
        blurEngine.setDownScaleFactor(8);
        blurEngine.debug(false);
        blurEngine.setBlurActionBar(true);
        blurEngine.setUseRenderScript(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullGlassDialog);
        // Blur needs API level 23 or higher (above LOLLIPOP_MR1) and an attached activity;
        // otherwise the engine is never created, which is why every later engine call checks
        // blurSupported.
        blurSupported = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
        tasks = new ArrayList<>();
        if (!blurSupported)
            return;
        if (getActivity() == null) {
            blurSupported = false;
            return;
        }
        initBlurEngine();
    }

    /**
     * The list is created in onCreate, so tasks can be registered only after that; each one is
     * cancelled when the fragment detaches.
     */
    public void registerTask(AsyncTask task) { tasks.add(task); }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (blurSupported)
            blurEngine.onDetach();
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null)
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        for (AsyncTask task : tasks)
            AsyncTasks.cancelTask(task);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (blurSupported)
            blurEngine.onDismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The blurred flag applies the blur once per instance, even though onResume can run many
        // times.
        if (blurSupported && !blurred) {
            blurEngine.onResume(getRetainInstance());
            blurred = true;
        }
    }
}
