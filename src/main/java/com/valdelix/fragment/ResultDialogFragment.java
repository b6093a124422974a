/*
 * Shows the outcome of an operation in a blurred dialog. onCreateView reads the arguments and
 * colours the card turquoise for success or peach for failure. It then fills the container with
 * either a SuccessResultFragment, given the message title and the extra field pairs, or an
 * ErrorDialogFragment, given the title and error message. Back and share both route through
 * onClick, and share builds a receipt from the extra fields for AppUtils' share dialog. onCreate
 * applies the dialog style before the view exists.
 */
package com.valdelix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valdelix.utilities.AppUtils;
import com.valdelix.utilities.KeyValuePair;
import com.khalilAbadBeheshti.mobilebank.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResultDialogFragment extends BlurredDialogFragment implements View.OnClickListener {

    public static final String TAG = ResultDialogFragment.class.getSimpleName();

    private String dialogTitle;
    private boolean success;
    private String messageTitle;
    private String errorMessage;
    /**
     * Key-value pairs for the success screen; shareReceipt clones them to build the receipt.
     */
    private List<KeyValuePair<String, String>> extraFieldValues;

    private CardView cardLayout;
    private TextView titleView;
    private ImageButton shareButton;
    private ImageButton backButton;
    private ImageButton saveButton;

    public ResultDialogFragment() {
    }

    /**
     * Result screens are not put on the back stack, so the count stays 0 unless the shown screen
     * pushes entries of its own, and back then closes the dialog. With two or more entries, the
     * top one is popped.
     */
    private void goBack() {
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            getChildFragmentManager().popBackStack();
        } else {
            dismiss();
        }
    }

    /**
     * Works on clones, so extraFieldValues itself keeps its first pair when that pair is removed
     * from the copy. For example, with pairs A, B and C the receipt gets B and C. It also gets an
     * amount field whose key is messageTitle and whose value is the transfer_amount label.
     */
    private void shareReceipt() {
        List<KeyValuePair<String, String>> copies =
                new ArrayList<>(extraFieldValues.size() - 1);
        for (KeyValuePair<String, String> field : extraFieldValues) {
            copies.add(field.clone());
        }
        copies.remove(0);
        // Nothing is shared unless the share button is visible, and setupViews hides it on
        // failure.
        if (shareButton.getVisibility() == View.VISIBLE) {
            KeyValuePair<String, String> amountField = new KeyValuePair<>(
                    messageTitle,
                    getString(R.string.transfer_amount));

            View receiptView = AppUtils.createReceiptView(getActivity(), amountField, copies);
            AppUtils.showShareDialog(
                    getActivity(),
                    receiptView,
                    amountField,
                    copies,
                    "Receipt");
        }
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            dialogTitle = bundle.getString("dialog_title");
            success = bundle.getBoolean("success");
            messageTitle = bundle.getString("message_title");
            errorMessage = bundle.getString("error_message");
            // The stored value must be a Serializable list of String pairs, because the generic
            // types are not checked by this cast.
            extraFieldValues = (List<KeyValuePair<String, String>>) bundle.getSerializable(
                    "extra_field_value_list");
        }
    }

    private void setupViews(View view) {
        cardLayout = view.findViewById(R.id.mainLayout);
        titleView = view.findViewById(R.id.lblTitle);
        shareButton = view.findViewById(R.id.btnShare);
        backButton = view.findViewById(R.id.btnBack);
        saveButton = view.findViewById(R.id.btnSave);

        // A failure also hides save and share. On success both keep the visibility set in the
        // layout.
        if (success) {
            cardLayout.setCardBackgroundColor(getResources().getColor(R.color.turquoise));
        } else {
            cardLayout.setCardBackgroundColor(getResources().getColor(R.color.peach));
            saveButton.setVisibility(View.INVISIBLE);
            shareButton.setVisibility(View.INVISIBLE);
        }
        titleView.setTextColor(getResources().getColor(R.color.lightGray));
        titleView.setText(dialogTitle);
        backButton.setOnClickListener(this);
        backButton.setImageResource(R.drawable.ic_back_white);
        shareButton.setOnClickListener(this);

        addResultFragment();
    }

    private void addResultFragment() {
        Fragment fragment;
        String tag;
        Bundle args = new Bundle();

        if (success) {
            fragment = new SuccessResultFragment();
            tag = SuccessResultFragment.TAG;

            args.putString("message_title", messageTitle);
            // The cast is needed because the List type is not itself Serializable; the list read
            // from the arguments already is one.
            args.putSerializable("extra_field_value_list",
                    (Serializable) extraFieldValues);
        } else {
            fragment = new ErrorDialogFragment();
            tag = ErrorDialogFragment.TAG;

            // On failure, messageTitle is passed under "error_title" and errorMessage under
            // "message".
            args.putString("error_title", messageTitle);
            args.putString("message", errorMessage);
        }

        fragment.setArguments(args);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, tag);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only when called before the dialog is created, so it belongs here
        // and not in onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        loadArguments();
        View view = inflater.inflate(R.layout.fragment_dialog_layout, container, false);
        setupViews(view);

        // Add result fragment
        addResultFragment();

        return view;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, because this fragment is the click listener for
        // both back and share.
        switch (v.getId()) {
            case R.id.btnBack:
                goBack();
                break;

            case R.id.btnShare:
                shareReceipt();
                break;
        }
    }

}
