/*
 * Binds the general settings screen to AppPreferences: a welcome-dialog switch, an idle-timeout
 * switch with a minutes slider, and a fingerprint-login switch shown only on API 23 and later when
 * fingerprint hardware exists. The two plain switches write straight through onCheckedChanged. The
 * fingerprint switch instead opens a ConfirmDialog, stores the new value only on success, and
 * resets itself to the stored value when the dialog closes. Changes go into the preferences object
 * as they happen, and savePreferences runs in onDetach.
 */
package com.valdelix.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.khalilAbadBeheshti.mobilebank.R;

import app.ui.ConfirmDialog;
import app.core.AppPreferences;
import app.core.ToastHelper;

public class GeneralSettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    private AppPreferences settings;
    private SwitchCompat fingerprintSwitch, limitedIdleSwitch;
    private FingerprintManager fingerprintManager;
    private SeekBar limitedTimeBar;
    private TextView limitedTimeLabel;
    /**
     * True while the fingerprint switch is reset in code, so that requestFingerprint ignores the
     * change event this causes.
     */
    private boolean suppressToggle;

    private void initSettings()
    {
        if (getArguments() == null) {
            settings = new AppPreferences(getContext());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager =  (FingerprintManager) getContext().getSystemService(Context.FINGERPRINT_SERVICE);
        }
    }

    private void bindViews(View view) {
        SwitchCompat showWelcomeSwitch = view.findViewById(R.id.switch_show_welcome);
        limitedIdleSwitch = view.findViewById(R.id.switch_limited_idle_time);
        limitedTimeBar = view.findViewById(R.id.seekBar_limitedTime);
        limitedTimeLabel = view.findViewById(R.id.lbl_limited_time);
        fingerprintSwitch = view.findViewById(R.id.switch_finger_print);
        showWelcomeSwitch.setChecked(settings.isShowWelcomeDialog());
        showWelcomeSwitch.setOnCheckedChangeListener(this);
        limitedIdleSwitch.setChecked(settings.isLimitedIdleTimeEnabled());
        limitedIdleSwitch.setOnCheckedChangeListener(this);
        limitedTimeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is pushed back to 1, which fires this listener again with 1, so the
                // limit is never below one minute; each step is one minute stored as seconds, so
                // progress 5 stores 300.
                if(progress == 0)
                    seekBar.setProgress(1);
                else {
                    limitedTimeLabel.setText(progress + "دقیقه");
                    settings.setIdleTimeLimit(progress * 60);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The listener is attached first, so this initial setProgress also writes the value back.
        // Integer division turns a stored 150 seconds into progress 2, which is saved as 120; a
        // stored value under 60 gives 0, which becomes 1 and is saved as 60.
        limitedTimeBar.setProgress(settings.getIdleTimeLimit() / 60);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!fingerprintManager.isHardwareDetected()) {
                fingerprintSwitch.setVisibility(View.GONE);
            } else {
                fingerprintSwitch.setChecked(settings.isFingerLoginEnabled());
                fingerprintSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onFingerprintToggled(buttonView,isChecked));
            }
        } else {
            fingerprintSwitch.setVisibility(View.GONE);
        }
    }

    private void onFingerprintToggled(CompoundButton buttonView, boolean isChecked) {
        requestFingerprint(isChecked);
    }

    /**
     * Stores the choice made before the dialog opened; dismissing then triggers
     * onFingerprintDialogDismissed, which finds the switch already matching.
     */
    private void confirmFingerprint(boolean isChecked,ConfirmDialog dialog) {
        settings.setFingerLoginEnabled(isChecked);
        dialog.dismiss();
    }

    // Restores the switch to the stored value without prompting again
    private void onFingerprintDialogDismissed(DialogInterface dialog) {
        suppressToggle = true;
        fingerprintSwitch.setChecked(settings.isFingerLoginEnabled());
        suppressToggle = false;
    }

    /**
     * When no fingerprints are enrolled, forcing the switch off re-enters this method with false,
     * hits the same branch, and stops there because the switch is already off. Otherwise, any
     * dismissal of the dialog resets the switch to the stored value, so a cancelled change is
     * reverted without prompting again.
     */
    private void requestFingerprint(boolean isChecked) {
        if(suppressToggle)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                ToastHelper.showError( getContext() ,"هیچ اثر انگشتی روی دستگاه ثبت نشده است");
                fingerprintSwitch.setChecked(false);
            }
            else {
                ConfirmDialog dialog = new ConfirmDialog(getContext());
                dialog.show();
                dialog.setOnSuccessListener(() -> confirmFingerprint(isChecked, dialog));
                dialog.setOnDismissListener(di -> onFingerprintDialogDismissed(di));
            }
        }
    }


    /**
     * Only the welcome and idle-time switches use this listener; the fingerprint switch has its
     * own lambda.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId())
        {
            case R.id.switch_limited_idle_time:
                settings.setLimitedIdleTimeEnabled(isChecked);
                break;
            case R.id.switch_show_welcome:
                settings.setShowWelcomeDialog(isChecked);
                break;
        }
    }

    /**
     * initSettings must run before bindViews, which reads settings and the fingerprint manager.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initSettings();
        View view = inflater.inflate(R.layout.fragment_general_seetings, container, false);
        bindViews(view);
        return view;
    }

    /**
     * Changes are only saved to storage here, when the fragment detaches.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        settings.savePreferences();
    }
}
