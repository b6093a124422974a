/*
 * Shows a waiting dialog that the user cannot cancel, with a message taken from its arguments.
 * dialog_background_type picks the style and the text colour, and type 0 is the default.
 */
package com.valdelix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.khalilAbadBeheshti.mobilebank.R;

public class WaitingDialogFragment extends DialogFragment {
    public static final String TAG = WaitingDialogFragment.class.getSimpleName();
    TextView messageView;
    private String message;
    private int backgroundType;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Back press and touches outside do not dismiss the dialog, so only code can close it.
        setCancelable(false);
        View view = inflater.inflate(R.layout.fragment_waiting, container, false);
        bindViews(view);
        return view;
    }

    /**
     * Needs onCreateView to have run, since messageView is set in bindViews.
     */
    public void setMessage(final String message) {
        this.messageView.setText(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style depends on backgroundType, so the arguments are read here before setStyle.
        // onCreate runs before onCreateView.
        readArguments();
        // Background type 0 is the transparent dialog
        if (backgroundType == 0)
            setStyle(STYLE_NORMAL, R.style.MyDialog);
        else
            setStyle(STYLE_NORMAL, R.style.OpaqueDialog);
    }

    private void readArguments() {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            message = bundle.getString("waiting_message");
            backgroundType = bundle.getInt("dialog_background_type", 0);
        }
    }

    private void bindViews(final View v) {
        messageView = v.findViewById(R.id.lblMessage);
        messageView.setText(message);
        if (backgroundType == 0)
            messageView.setTextColor(getResources().getColor(R.color.milky));
    }
}
