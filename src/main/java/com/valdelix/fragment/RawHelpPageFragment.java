/*
 * Shows one help page: a text and an image resource. The text comes from the "text" argument or
 * from setText, and the image only from setImageResId. Both are saved in the instance state and
 * restored when the page is recreated, overriding the argument, and they are drawn in onStart once
 * the views exist.
 */
package com.valdelix.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.khalilAbadBeheshti.mobilebank.R;

public class RawHelpPageFragment extends Fragment {
    private ImageView imageView;
    private TextView textView;
    private String text;
    /**
     * Set only through setImageResId or restored state; it stays 0 otherwise.
     */
    private int imageResId;

    private void readArguments() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            // Only the text has an argument key; a text set through the setter before creation is
            // replaced when the bundle has one.
            text = bundle.getString("text");

        }
    }

    private void bindViews(View view) {
        imageView = view.findViewById(R.id.image);
        textView = view.findViewById(R.id.text);
    }

    private void showContent() {
        textView.setText(text);
        // The resource is decoded again each time the page starts.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageResId);
        imageView.setImageBitmap(bitmap);
    }

    public void setImageResId(int resId) {
        imageResId = resId;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        readArguments();
        if (savedInstanceState != null) { // what the setters gave, kept when the system recreates the page
            text = savedInstanceState.getString("text");
            imageResId = savedInstanceState.getInt("image_res_id");
        }
        View view = inflater.inflate(R.layout.fragment_raw_help_page, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("text", text);
        outState.putInt("image_res_id", imageResId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Drawing here rather than in onCreateView means the page also refreshes from the fields
        // each time it becomes visible again.
        showContent();
    }
}
