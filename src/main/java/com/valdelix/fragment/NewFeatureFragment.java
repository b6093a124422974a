/*
 * Shows a page built from its arguments: a main title, a title, a message and an optional Lottie
 * animation resource, which plays only when playAnimation is called.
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

public class NewFeatureFragment extends Fragment {


    /**
     * Package-private; it is null until onCreateView has run.
     */
    LottieAnimationView animationView;
    private String mainTitle;
    private String title;
    private String message;
    private int gifId;

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // 0 is the default and means no animation is set on the view.
            gifId = bundle.getInt("gif_id", 0);
            mainTitle = bundle.getString("main_title");
            title = bundle.getString("title");
            message = bundle.getString("message");
        }
    }

    private void bindViews(View view) {
        TextView mainTitleText, titleText, messageText;

        mainTitleText = view.findViewById(R.id.lblMainTitle);
        titleText = view.findViewById(R.id.lblTitle);
        messageText = view.findViewById(R.id.lblMessage);
        animationView = view.findViewById(R.id.lottieView);


        if (gifId != 0) {
            animationView.setAnimation(gifId);

        }

        mainTitleText.setText(mainTitle);
        titleText.setText(title);
        messageText.setText(message);
    }

    /**
     * Valid only after onCreateView, since animationView is assigned in bindViews.
     */
    public void playAnimation() {
        animationView.playAnimation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments();
        View view = inflater.inflate(R.layout.fragment_new_feature, container, false);
        bindViews(view);
        return view;
    }
}
