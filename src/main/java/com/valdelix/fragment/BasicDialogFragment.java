/*
 * Wraps any given content fragment in the shared blurred dialog with a title bar. The content
 * comes from setContentFragment or from a Serializable "fragment" argument, and the title from
 * setTitle or a "dialog_title" argument. onAttach places the content in the container, and
 * onCreateView builds the title bar. Callers can set a BackListener, told after each child
 * back-stack pop, and a DismissListener, told when the dialog is dismissed.
 */
package com.valdelix.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.khalilAbadBeheshti.mobilebank.R;

import java.io.Serializable;

public class BasicDialogFragment extends BlurredDialogFragment implements Serializable {

    public static final String TAG = BasicDialogFragment.class.getSimpleName();

    private String title;
    private Fragment contentFragment;

    private TextView titleView;

    private DismissListener dismissListener;
    private BackListener backListener;

    public interface DismissListener {
        void onDismissed();
    }

    public interface BackListener {
        void onBack();
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            contentFragment = (Fragment) bundle.getSerializable("fragment");
            // The current title serves as the default, so a title set through setTitle survives
            // when the bundle lacks the key.
            title = bundle.getString("dialog_title", title);
        }
    }

    private void setupViews(View view) {
        titleView = view.findViewById(R.id.lblTitle);
        ImageButton shareButton = view.findViewById(R.id.btnShare);
        ImageButton backButton = view.findViewById(R.id.btnBack);
        ImageButton saveButton = view.findViewById(R.id.btnSave);

        titleView.setText(title);
        shareButton.setVisibility(View.GONE);
        backButton.setOnClickListener(v -> onBackClicked(v));
        saveButton.setVisibility(View.GONE);
    }

    private void onBackClicked(View v) {
        int backStackCount = getChildFragmentManager().getBackStackEntryCount();
        // The content is not put on the back stack, so a count above zero means the content pushed
        // screens of its own. These are popped one at a time before back closes the dialog.
        if (backStackCount > 0) {
            getChildFragmentManager().popBackStack();

            // Runs right after the pop is requested. The fragment manager carries out popBackStack
            // later, so the listener runs before the earlier screen is back.
            if (backListener != null) {
                backListener.onBack();
            }
        } else {
            dismiss();
        }
    }

    private void addContentFragment() {
        if (contentFragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // Replaces under this class's TAG, so attaching again swaps the content in rather than
            // adding a second copy.
            transaction.replace(R.id.fragment_container, contentFragment, TAG);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commit();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment given through setContentFragment wins; arguments are read here only when none
        // was set.
        if (contentFragment == null) loadArguments();
        addContentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadArguments();
        View view = inflater.inflate(R.layout.fragment_dialog_layout, container, false);
        setupViews(view);

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    public void setBackListener(BackListener listener) {
        this.backListener = listener;
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
        // titleView exists only after onCreateView. Before that the title is just stored, and
        // setupViews applies it.
        if (titleView != null) titleView.setText(title);
    }

    public void setContentFragment(Fragment fragment) {
        this.contentFragment = fragment;
    }
}
