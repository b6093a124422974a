/*
 * Displays a summary card for a finished operation: a title, a value, a date and a Lottie
 * animation, all taken from the arguments and bound in onCreateView. playAnimation starts the
 * animation on demand, so it relies on onCreateView having already set animationView.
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

public class LastOperationFragment extends Fragment {

    private String title, fieldValue, date;
    /**
     * Raw resource id passed to LottieAnimationView.setAnimation; it is 0 if the bundle lacked
     * "animation".
     */
    private int animation;
    private TextView titleView, fieldValueView, dateView;
    private LottieAnimationView animationView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments();
        View view = inflater.inflate(R.layout.fragment_last_operation, container, false);
        bindViews(view);
        return view;
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key leaves the string null, and TextView.setText shows null as empty text.
            title = bundle.getString("title");
            fieldValue = bundle.getString("field_value");
            date = bundle.getString("date");
            animation = bundle.getInt("animation");
        }
    }

    private void bindViews(View view) {
        titleView = view.findViewById(R.id.lblTitle);
        fieldValueView = view.findViewById(R.id.lblFieldValue);
        dateView = view.findViewById(R.id.lblDate);
        animationView = view.findViewById(R.id.lottieView);
        titleView.setText(title);
        fieldValueView.setText(fieldValue);
        dateView.setText(date);
        animationView.setAnimation(animation);
    }


    public void playAnimation() {
        animationView.playAnimation();
    }
}
