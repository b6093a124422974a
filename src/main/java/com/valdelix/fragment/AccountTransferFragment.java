/*
 * Collects a transfer between accounts: a source account from the top selector, a destination from
 * the bottom selector, an amount and two comments. On Next it validates them and replaces the
 * parent's container with TransferConfirmFragment, passing the values as arguments. The arguments
 * choose the mode: inter-branch or not, and whether the source account is fixed by account_no. The
 * child selectors report picks and loaded items through the callback methods, which update the
 * source number, its balance, the destination number and the owner name that submitTransfer reads.
 * readArguments must run before bindViews, because the choice of sections depends on the flags it
 * sets.
 */
package com.valdelix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valdelix.models.ApiResponse;
import com.valdelix.models.BankAccount;
import com.valdelix.models.CustomerInfo;
import com.valdelix.usercontrols.AccountLoanSelectorFragment;
import com.valdelix.utilities.AppState;
import com.valdelix.utilities.AppUtils;
import com.valdelix.utilities.KeyValuePair;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.khalilAbadBeheshti.mobilebank.R;

import app.core.AnimationHelper;
import app.core.AsyncTasks;
import app.core.ToastHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccountTransferFragment extends Fragment
        implements View.OnClickListener,
        View.OnFocusChangeListener, AsyncTasks.UserAccountsListener, Serializable,
        AccountLoanSelectorFragment.SelectionCallback, AccountLoanSelectorFragment.ItemPickListener {
    public static final String TAG = AccountTransferFragment.class.getSimpleName();

    private ExpandableRelativeLayout expandableLayout;
    private Button moreButton, nextButton;
    private ScrollView scrollView;
    private TextView amountLabel;
    private EditText amountField, sourceCommentField, destCommentField;
    private Runnable showMoreAction;
    /**
     * Filled by onAccounts from the client's accounts, with the first entry of each list tagged
     * "selected".
     */
    private List<KeyValuePair<String, Long>> sourceAccounts, destAccounts;
    private boolean isInterBranch, hasAccountNo;
    /**
     * destAccountNo is null when no destination is known and the literal "loading" while the
     * bottom selector is still fetching; validateTransfer treats each case separately.
     */
    private String sourceAccountNo, destAccountNo, destOwnerName;
    /**
     * accountDebit is the source balance and the upper limit for the amount; transferAmount is set
     * only by validateTransfer.
     */
    private long accountDebit, transferAmount;
    private AnimationHelper validator;
    private AsyncTasks.UserAccountsTask loadTask;

    /**
     * hasAccountNo is reset on every call, so it reflects only the current arguments.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        hasAccountNo = false;
        if (bundle != null) {
            sourceAccountNo = getArguments().getString("account_no");

            if (sourceAccountNo != null) hasAccountNo = true;

            // getLong yields 0 when the key is absent, and then every positive amount fails the
            // balance check until a source is picked.
            accountDebit = getArguments().getLong("account_debit");
            isInterBranch = getArguments().getBoolean("is_inter_branch");
            validator = new AnimationHelper(getContext());
            // The client's accounts are fetched unless this is an inter-branch transfer with a
            // fixed source account.
            if (!isInterBranch || !hasAccountNo) {
                loadTask = new AsyncTasks.UserAccountsTask(this, AppState.getClient().getClientId());
                loadTask.execute();
            }
        }
        // Stored as a Runnable so onClick can post it with a delay.
        showMoreAction = () -> scrollToBottom();
    }

    private void bindViews(View view) {
        amountLabel = view.findViewById(R.id.lblAmountStr);
        moreButton = view.findViewById(R.id.btnMore);
        nextButton = view.findViewById(R.id.btnNext);
        amountField = view.findViewById(R.id.txtTransferAmount);
        destCommentField = view.findViewById(R.id.txtDesComment);
        sourceCommentField = view.findViewById(R.id.txtSourceComment);
        expandableLayout = view.findViewById(R.id.expandableLayout);
        scrollView = view.findViewById(R.id.scroll_view);
        // Starts collapsed; the More button toggles it.
        expandableLayout.collapse();

        moreButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // validateTransfer strips commas before parsing, so digit grouping in this field does not
        // break the amount.
        amountField.addTextChangedListener(AppUtils.createThousandsWatcher(amountField, amountLabel));

        // Returns false, so the editor action is not consumed and its default handling still runs
        // after the keyboard is hidden.
        amountField.setOnEditorActionListener((textView, actionId, keyEvent) -> hideKeyboard(textView, actionId, keyEvent));

        destCommentField.setOnFocusChangeListener(this);

        if (!isInterBranch) addSections();
        else addInterBranchSections();
    }

    private void scrollToBottom() {
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    private boolean hideKeyboard(TextView textView, int actionId, KeyEvent keyEvent) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the activity's content view, so the keyboard is hidden
        // whichever field opened it.
        imm.hideSoftInputFromWindow(
                getActivity().findViewById(android.R.id.content).getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        return false;
    }

    /**
     * Inter-branch layout: the same as addSections except that the bottom selector gets
     * function_type 2 instead of 1. Each lookup by tag avoids adding a second copy when the child
     * fragment manager already holds a restored one.
     */
    private void addInterBranchSections() {
        if (getChildFragmentManager().findFragmentByTag("top_section_fragment") == null) {
            AccountLoanSelectorFragment topSection = new AccountLoanSelectorFragment();
            Bundle args = new Bundle();
            topSection.setSelectionCallback(this);
            topSection.setItemListener(this);
            // A fixed source passes its number as "no" with function_type 0; otherwise
            // function_type 1 lets the user choose the source.
            if (hasAccountNo) {
                args.putInt("account_or_loan", 0);
                args.putInt("function_type", 0);
                args.putSerializable("no", sourceAccountNo);
            } else {
                args.putInt("account_or_loan", 0);
                args.putInt("function_type", 1);
            }
            // The tag is also passed as an argument, so the child can name its section in the
            // callbacks, which switch on these tag strings.
            args.putString("tag", "top_section_fragment");
            topSection.setArguments(args);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.top_section_layout, topSection, "top_section_fragment");
            fragmentTransaction.commit();
        }

        if (getChildFragmentManager().findFragmentByTag("bottom_section_fragment") == null) {
            AccountLoanSelectorFragment bottomSection = new AccountLoanSelectorFragment();
            Bundle args = new Bundle();
            bottomSection.setSelectionCallback(this);
            args.putInt("account_or_loan", 0);
            args.putInt("type", 1);
            args.putInt("function_type", 2);
            args.putString("tag", "bottom_section_fragment");
            bottomSection.setArguments(args);
            bottomSection.setItemListener(this);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.bottom_section_layout, bottomSection, "bottom_section_fragment");
            fragmentTransaction.commit();
        }
    }

    /**
     * Same-branch layout; keep it in step with addInterBranchSections, since only the bottom
     * function_type differs.
     */
    private void addSections() {
        if (getChildFragmentManager().findFragmentByTag("top_section_fragment") == null) {
            AccountLoanSelectorFragment topSection = new AccountLoanSelectorFragment();
            Bundle args = new Bundle();
            topSection.setSelectionCallback(this);
            topSection.setItemListener(this);
            if (hasAccountNo) {
                args.putInt("account_or_loan", 0);
                args.putInt("function_type", 0);
                args.putSerializable("no", sourceAccountNo);
            } else {
                args.putInt("account_or_loan", 0);
                args.putInt("function_type", 1);
            }
            args.putString("tag", "top_section_fragment");
            topSection.setArguments(args);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.top_section_layout, topSection, "top_section_fragment");
            fragmentTransaction.commit();
        }

        if (getChildFragmentManager().findFragmentByTag("bottom_section_fragment") == null) {
            AccountLoanSelectorFragment bottomSection = new AccountLoanSelectorFragment();
            Bundle args = new Bundle();
            bottomSection.setSelectionCallback(this);
            args.putInt("account_or_loan", 0);
            args.putInt("type", 1);
            args.putInt("function_type", 1);
            args.putString("tag", "bottom_section_fragment");
            bottomSection.setArguments(args);
            bottomSection.setItemListener(this);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.bottom_section_layout, bottomSection, "bottom_section_fragment");
            fragmentTransaction.commit();
        }
    }

    private void toggleExpandable() {
        if (expandableLayout.isExpanded()) expandableLayout.collapse();
        else expandableLayout.expand();
    }

    private void submitTransfer() {
        AccountLoanSelectorFragment bottomSelector = (AccountLoanSelectorFragment) getChildFragmentManager().findFragmentByTag(
                "bottom_section_fragment");
        // The destination comment listener does not check the focused flag, so moving focus away
        // from it also copies the source comment into an empty destination comment before the
        // values are read.
        amountField.requestFocus();

        if (validateTransfer()) {
            Fragment nextFragment = new TransferConfirmFragment();
            Bundle bundle = new Bundle();
            bundle.putString("source_account_no", sourceAccountNo);
            bundle.putLong("debit", accountDebit);
            bundle.putString("destination_account_no", destAccountNo);
            bundle.putString("destination_account_owner_name", destOwnerName);
            bundle.putString("source_comment", sourceCommentField.getText().toString());
            bundle.putString("destination_comment", destCommentField.getText().toString());
            bundle.putLong("transfer_amount", transferAmount);

            // save_contact is present only when the bottom selector's remember box is checked;
            // otherwise the key is absent.
            if (bottomSelector.isRememberChecked()) bundle.putBoolean("save_contact", true);

            nextFragment.setArguments(bundle);
            // The confirm page replaces the parent's container and is put on the back stack, so
            // Back returns to this form.
            FragmentTransaction fragmentTransaction = getParentFragment().getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, nextFragment);
            fragmentTransaction.addToBackStack(TransferConfirmFragment.TAG);
            fragmentTransaction.commit();
        }
    }

    /**
     * Checks the destination first and the amount second, showing at most one message. An
     * IllegalArgumentException carries the destination message to a single toast, while the
     * "loading" case shows its own error and returns directly.
     */
    private boolean validateTransfer() {
        String errorMsg = null;
        try {
            if (destAccountNo == null)
                throw new IllegalArgumentException("شماره حساب مقصد در صندوق یافت نشد.");
            else if (destAccountNo.equals("loading")) {
                ToastHelper.showError(getContext(), "...در حال دریافت اطلاعات حساب");
                return false;
            } else if (destAccountNo.equals(sourceAccountNo))
                throw new IllegalArgumentException(getString(R.string.error_source_des_equal));
        } catch (IllegalArgumentException ex) {
            ToastHelper.showToast(getContext(), ex.getMessage(), false);
            return false;
        }

        try {
            // Commas are removed before parsing: "1,250,000" becomes 1250000, and with
            // accountDebit 1,000,000 the not-enough-money message is chosen. An empty or
            // non-numeric field, or a value beyond the long range, throws NumberFormatException
            // and gets the amount error.
            transferAmount = Long.parseLong(amountField.getText().toString().replace(",", ""));
            if (transferAmount <= 0) errorMsg = getString(R.string.error_transfer_amount);
            else if (transferAmount > accountDebit)
                errorMsg = getString(R.string.error_not_enough_money);
        } catch (NumberFormatException ignored) {
            errorMsg = getString(R.string.error_transfer_amount);
        }


        // One toast, then validator animates the amount field to mark it.
        if (errorMsg != null) {
            Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
            validator.animateError(amountField);
            return false;
        }
        return true;
    }

    @Override
    public void onAccounts(ApiResponse response, List<BankAccount> accounts) {
        // A successful result is used only while the fragment is still added; a failed response is
        // shown through ToastHelper.
        if (isAdded() && response.isSuccess()) {
            destAccounts = new ArrayList<>(accounts.size());
            sourceAccounts = new ArrayList<>(accounts.size());

            for (BankAccount account : accounts) {
                KeyValuePair<String, Long> details = new KeyValuePair<>(account.getAccNo(),
                        account.getDebit());
                destAccounts.add(details);
                sourceAccounts.add(details.clone());
            }
            // The first account of each list is marked selected only when the list is non-empty.
            if (!accounts.isEmpty()) {
                sourceAccounts.get(0).setTag("selected");
                destAccounts.get(0).setTag("selected");
            }

        } else ToastHelper.showResult(getContext(), response);
    }

    @Override
    public void onSelectionChanged(String tag, Object item) {
        // The destination selector reports "loading" while it is still fetching the account
        if (item != null && item.equals("loading")) {
            // The sentinel is stored whichever section reported it, so Next is refused until real
            // data arrives.
            destAccountNo = "loading";
            return;
        }
        if (tag.equals("top_section_fragment")) {
            // The source number and its balance change together, so the balance check always uses
            // the chosen source.
            BankAccount pickedAccount = (BankAccount) item;

            sourceAccountNo = pickedAccount.getAccNo();
            accountDebit = pickedAccount.getDebit();

        } else if (tag.equals("bottom_section_fragment")) {
            // A null item clears the destination, and validateTransfer then rejects the transfer.
            destAccountNo = (item == null) ? null : ((BankAccount) item).getAccNo();
        }
    }

    @Override
    public void onItemsLoaded(String tag, List items) {
        // Only the bottom section's owners matter. destOwnerName is captured at i == 0, before any
        // separator is added, so it holds only the first owner's first name; with owners X and Y
        // it is "X" while the builder reaches "X, Y".
        if (tag.equals("bottom_section_fragment") && items != null && items.size() > 0) {
            StringBuilder ownersName = new StringBuilder(64);

            for (int i = 0; i < items.size(); i++) {
                ownersName.append(((CustomerInfo) items.get(i)).getFirstName());
                if (i == 0) destOwnerName = ownersName.toString();
                if (i != items.size() - 1) ownersName.append(", ");
            }
        }
    }

    @Override
    public void onInstallmentNoChanged(String totalAmount) {

    }

    @Override
    public void onItemPicked(String section, int position, Object value) {
        // Any section other than the top one sets the destination.
        BankAccount pickedAccount = (BankAccount) value;

        if (section.equals("top_section_fragment")) {
            sourceAccountNo = pickedAccount.getAccNo();
            accountDebit = pickedAccount.getDebit();
        } else destAccountNo = pickedAccount.getAccNo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnMore:
                toggleExpandable();

                // The scroll is posted 150 ms later, so it runs after the expand call instead of
                // in the same click handler.
                new Handler().postDelayed(showMoreAction, 150);
                break;
            case R.id.btnNext:
                submitTransfer();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments are read on every view creation, so a recreated view starts a new accounts
        // task when the mode needs one.
        readArguments();
        View view = inflater.inflate(R.layout.fragment_account_transfer_branch, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        // Fires on both gaining and losing focus. An empty destination comment takes the source
        // comment, and selectAll lets typing replace it at once.
        if (view.getId() == R.id.txtDesComment) {
            if (destCommentField.getText().toString().trim().length() == 0) {
                destCommentField.setText(sourceCommentField.getText());
                destCommentField.selectAll();
            }
        }
    }
}
