/*
 * Shows a warning message with an optional HTML link and an image button. A default message and
 * image are used when the arguments do not set them. A click on the image is forwarded to a
 * listener set through setListener.
 */
package com.valdelix.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.khalilAbadBeheshti.mobilebank.R;

import app.core.Logger;

public class WarningFragment extends Fragment {

    public static final String TAG = WarningFragment.class.getSimpleName();

    private ImageButton imageButton;
    private TextView messageView;
    private TextView linkView;

    private String message;
    private String link;
    private int imageResId;

    private WarningButtonListener listener;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        readArguments();
        View view = inflater.inflate(R.layout.fragment_warning, container, false);
        bindViews(view);
        return view;
    }

    public void setListener(final WarningButtonListener listener) {
        this.listener = listener;
    }

    private void readArguments() {
        imageResId = R.raw.warning;
        // Defaults stay in place when there are no arguments, or when a key is missing, since
        // getString and getInt fall back to them.
        message = "پیام خطایی تنظیم نشده است";
        final Bundle bundle = getArguments();
        if (bundle != null) {
            message = bundle.getString("message", message);
            link = bundle.getString("link");
            imageResId = bundle.getInt("image_id", imageResId);
        }
    }

    private void bindViews(final View v) {
        // Load views
        messageView = v.findViewById(R.id.text_view);
        linkView = v.findViewById(R.id.url_text_view);
        imageButton = v.findViewById(R.id.image_button);

        // Setup views
        messageView.setText(message);
        // The link view is filled only for a non-blank link. LinkMovementMethod makes the links in
        // the HTML respond to taps.
        if (link != null && link.trim().length() > 0) {
            linkView.setText(Html.fromHtml(link));
            linkView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        imageButton.setImageDrawable(getResources().getDrawable(imageResId));
        imageButton.setOnClickListener(button -> notifyListener(button));
    }

    /**
     * Without a listener the click is only logged as a warning.
     */
    private void notifyListener(final View button) {
        if (listener != null) {
            listener.onWarningButtonClick();
        } else {
            Logger.warn(TAG, "WarningButtonListener is NULL");
        }
    }

    public interface WarningButtonListener {
        void onWarningButtonClick();
    }
}
