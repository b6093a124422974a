/*
 * Shows an error screen with a title, a message and an error animation, filled from the
 * "error_title" and "message" arguments when the view is created.
 */
package com.valdelix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.khalilAbadBeheshti.mobilebank.R;

public class ErrorDialogFragment extends Fragment {
    public static final String TAG = ErrorDialogFragment.class.getSimpleName();
    private String errorTitle, errorMessage;
    /**
     * With no arguments, both fields stay null and are still passed to the labels in bindViews.
     */
    private void readArguments()
    {
        Bundle args = getArguments();
        if(args !=null){
            errorTitle = args.getString("error_title");
            errorMessage = args.getString("message");
        }
    }

    private void bindViews(View view) {
        TextView lblError = view.findViewById(R.id.lblErrorMessage);
        TextView lblErrorTitle = view.findViewById(R.id.lblErrorTitle);
        LottieAnimationView lottie = view.findViewById(R.id.lottieView);
        lblErrorTitle.setText(this.errorTitle);
        lblError.setText(this.errorMessage);
        lottie.setAnimation(R.raw.error);
    }

    /**
     * Arguments are read before inflating, so bindViews sees the texts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments();
        View view = inflater.inflate(R.layout.fragment_error_dialog, container, false);
        bindViews(view);
        return view;
    }
}
