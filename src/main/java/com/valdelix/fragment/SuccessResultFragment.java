/*
 * Shows the "message_title" argument and the receipt rows passed in "extra_field_value_list"
 * through ReceiptListAdapter.
 */
package com.valdelix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valdelix.utilities.KeyValuePair;
import com.khalilAbadBeheshti.mobilebank.R;

import app.adapter.ReceiptListAdapter;

import java.util.List;

/** Success page of ResultDialogFragment: the amount and the operation's fields (row 0 = header). */
public class SuccessResultFragment extends Fragment {
    public static final String TAG = SuccessResultFragment.class.getSimpleName();

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_success_result, container, false);
        // Arguments must be set, because getString and getSerializable read from them directly.
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.lblMessageTitle)).setText(args.getString("message_title"));
        // The cast is unchecked, so the caller must put a serializable List of String pairs under
        // this key.
        List<KeyValuePair<String, String>> fields =
                (List<KeyValuePair<String, String>>) args.getSerializable("extra_field_value_list");
        ((ListView) view.findViewById(R.id.lstFields)).setAdapter(new ReceiptListAdapter(getContext(), fields));
        return view;
    }
}
