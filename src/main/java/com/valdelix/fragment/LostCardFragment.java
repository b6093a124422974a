/*
 * Shows the lost-card layout and has no logic of its own.
 */
package com.valdelix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.khalilAbadBeheshti.mobilebank.R;

import java.io.Serializable;

public class LostCardFragment extends Fragment implements Serializable{

    /**
     * The framework needs a public no-argument constructor to re-create the fragment.
     */
    public LostCardFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager adds the view
        // itself.
        View layout =  inflater.inflate(R.layout.fragment_lost_card, container, false);

        return layout;
    }
}
