/*
 * Runs a form that sends money from a source account to a destination number of the form "IR" plus
 * 24 digits, then passes the collected values to a confirmation screen. A child selector fragment
 * reports the source account and its debit through onItemPicked. When the destination field loses
 * focus, validateShebaInput sets destinationAccountNo, but only for a well-formed number that
 * passes the IBAN check. The next button calls submitTransfer, which validates the form and starts
 * one asynchronous owner lookup for each new destination number. The lookup's callback calls
 * submitTransfer again, and that second pass pushes TransferConfirmFragment onto the parent's back
 * stack.
 */
package com.valdelix.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valdelix.models.BankAccount;
import com.valdelix.models.Contact;
import com.valdelix.models.ContactInfo;
import com.valdelix.models.CustomerInfo;
import com.valdelix.usercontrols.AccountLoanSelectorFragment;
import com.valdelix.utilities.AppState;
import com.valdelix.utilities.AppUtils;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.khalilAbadBeheshti.mobilebank.R;

import app.adapter.ContactSuggestionAdapter;
import app.core.AnimationHelper;
import app.core.AsyncTasks;
import app.core.ToastHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interfaces so this fragment itself receives clicks, focus changes,
 * selector picks and suggestion picks.
 */
public class AccountTransferOnlineFragment extends Fragment implements

        View.OnClickListener,
        View.OnFocusChangeListener,
        Serializable,
        AccountLoanSelectorFragment.ItemPickListener,
        ContactSuggestionAdapter.SuggestionListener
{

    public static final String TAG = AccountTransferOnlineFragment.class.getSimpleName();

    /**
     * Available balance of the current source account, taken from the arguments or from the
     * selector; validateForm rejects any transfer amount above it.
     */
    private long debitAmount;
    /**
     * Parsed amount with commas removed; validateForm sets it and submitTransfer sends it as
     * "transfer_amount".
     */
    private long transferAmount = 0;
    private String sourceAccountNo;
    /**
     * Destination number that passed the last focus-loss check, or null when that check failed;
     * only validateShebaInput writes it.
     */
    private String destinationAccountNo;
    private boolean hasSourceAccount;
    private EditText sourceCommentInput;
    private EditText destinationCommentInput;
    private EditText amountInput;
    private TextView amountLabel;
    private Button moreButton;
    private Button nextButton;
    private ScrollView scrollView;
    private ExpandableRelativeLayout expandableLayout;
    private CheckBox saveContactCheckBox;
    private AutoCompleteTextView destinationAccountInput;
    private AnimationHelper errorHelper;
    /**
     * Owner details returned by the last lookup; they are read only once lookedUpNo matches the
     * current destination.
     */
    private CustomerInfo destinationAccount;
    private Context context;
    private Runnable scrollRunnable;
    private Pattern shebaPattern;
    /**
     * Destination number whose lookup was started most recently; it is reset to null on failure so
     * that the next press looks the number up again.
     */
    private String lookedUpNo;

    /**
     * Turns every Sheba-type entry of every saved contact into a JSON string with Name, LastName,
     * No and ID keys for the suggestion adapter; a contact with two such entries yields two
     * strings, and a null or empty contact list yields an empty list.
     */
    private ArrayList<String> buildContactsJson() throws JSONException {

        ArrayList<String> result = new ArrayList<>();

        List<Contact> contacts = AppState.contacts;
        if (contacts == null)
            return result;

        if (contacts.size() == 0)
            return result;

        for (Contact contact : AppState.contacts) {

            for (ContactInfo info : contact.getContactInfoList()) {

                if (info.getType() == ContactInfo.ContactType.Sheba.ordinal()) {
                    result.add(new JSONObject()
                            .put("Name", contact.getName())
                            .put("LastName", contact.getLastName())
                            .put("No", info.getValue())
                            .put("ID", info.getId())
                            .toString());
                }
            }
        }

        return result;
    }


    /**
     * Checks the destination first and the amount second, shows only the first error found, shakes
     * the field at fault and returns true only when both checks pass; the destination counts as
     * equal to the source when their first 12 characters match.
     */
    private boolean validateForm() {

        String errorMsg = null;

        if (destinationAccountNo == null || destinationAccountNo.trim().length() == 0) {
            errorMsg = getString(R.string.error_null_des_account_no);
        } else if (destinationAccountNo.length() < 12) {
            errorMsg = getString(R.string.error_des_account_number_format);
        } else if (sourceAccountNo != null && destinationAccountNo.substring(0, 12).equals(sourceAccountNo.substring(0, 12))) {
            errorMsg = getString(R.string.error_source_des_equal);
        } else {
            errorMsg = null;
        }

        if (errorMsg != null) {
            ToastHelper.showError(getContext(), errorMsg);
            errorHelper.shakeView(destinationAccountInput);
            return false;
        }

        try {
            // Commas are stripped, so "1,500,000" parses as 1500000; empty or non-numeric text
            // throws NumberFormatException and is reported as an invalid amount.
            transferAmount = Long.parseLong(amountInput.getText().toString().replace(",", ""));
            if (transferAmount <= 0) {
                errorMsg = getString(R.string.error_transfer_amount);
            } else if (transferAmount > debitAmount) {
                errorMsg = getString(R.string.error_not_enough_money);
            }
        } catch (NumberFormatException e) {
            errorMsg = getString(R.string.error_transfer_amount);
        }

        if (errorMsg != null) {
            Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
            errorHelper.shakeView(amountInput);
            return false;
        } else {
            return true;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Arguments are read before inflation so that hasSourceAccount is already known when
        // initViews adds the selector.
        initArguments();
        View view = inflater.inflate(R.layout.fragment_account_transfer_online, container, false);
        initViews(view);
        return view;
    }

    /**
     * Reads the source account number and its debit from the arguments; a non-null number marks
     * the source as fixed for the selector.
     */
    private void initArguments() {
        if (getArguments() != null) {

            sourceAccountNo = getArguments().getString("account_no");
            if (sourceAccountNo != null) {
                hasSourceAccount = true;
            }

            debitAmount = getArguments().getLong("account_debit");
            errorHelper = new AnimationHelper(getContext());
        }

        scrollRunnable = () -> scrollToBottom();
        // Matches "IR" followed by exactly 24 digits, 26 characters in all, which is the same
        // length the text watcher shows in black.
        shebaPattern = Pattern.compile("IR[0-9]{24}");
        context = getContext();
    }

    private void initViews(View view) {

        amountLabel = view.findViewById(R.id.lblAmountStr);
        moreButton = view.findViewById(R.id.btnMore);
        nextButton = view.findViewById(R.id.btnNext);
        destinationAccountInput = view.findViewById(R.id.txtDesAccountNo);
        amountInput = view.findViewById(R.id.txtTransferAmount);
        sourceCommentInput = view.findViewById(R.id.txtSourceComment);
        destinationCommentInput = view.findViewById(R.id.txtDesComment);
        expandableLayout = view.findViewById(R.id.expandableLayout);
        scrollView = view.findViewById(R.id.scroll_view);
        saveContactCheckBox = view.findViewById(R.id.chk_remember);

        // The extra fields start collapsed, and btnMore toggles them.
        expandableLayout.collapse();
        moreButton.setOnClickListener(this);

        destinationAccountInput.setOnFocusChangeListener(this);
        // Keeps the "IR" prefix and marks incomplete sheba numbers in red
        destinationAccountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable edit) {

                // Any edit that removes the "IR" prefix resets the field to just "IR" and puts the
                // cursor at the end.
                if (edit == null || !edit.toString().startsWith("IR")) {
                    destinationAccountInput.setText("IR");
                    Selection.setSelection(destinationAccountInput.getText(), destinationAccountInput.getText().length());
                }
                // A single typed digit becomes "IR" plus that digit, so "5" becomes "IR5"; setText
                // fires this watcher again, so this pass returns early and leaves the colour
                // update to that second call.
                if (edit.length() == 1 && Character.isDigit(edit.charAt(0))) {
                    destinationAccountInput.setText(String.format("IR%s", edit.toString()));
                    destinationAccountInput.setSelection(destinationAccountInput.getText().length());
                    return;
                }

                // The text stays red until it is exactly 26 characters long, for example "IR"
                // followed by 24 digits.
                if (edit.length() != 26)
                    destinationAccountInput.setTextColor(Color.RED);
                else
                    destinationAccountInput.setTextColor(Color.BLACK);

                // The save-contact checkbox appears only while the field holds some text.
                if (edit.toString().equals("")) {
                    saveContactCheckBox.setVisibility(View.GONE);
                } else {
                    saveContactCheckBox.setVisibility(View.VISIBLE);
                }
            }
        });

        destinationAccountInput.setOnFocusChangeListener(this);

        // context was set in initArguments; without it, no suggestion adapter is attached.
        if (context != null) {
            try {

                // Building the contact JSON can throw JSONException, in which case no adapter is
                // set and a toast is shown.
                ContactSuggestionAdapter adapter = new ContactSuggestionAdapter(context, buildContactsJson(), this);
                destinationAccountInput.setAdapter(adapter);
                // Tapping the field opens the suggestion list or closes it if it is already open.
                destinationAccountInput.setOnClickListener(clickedView -> {

                    toggleDropDown(clickedView);
                });

            } catch (JSONException e) {
                e.printStackTrace();
                ToastHelper.showToast(context, "خطا در بارگزاری لیست مخاطبین", false);
            }
        }

        saveContactCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onSaveContactChanged(buttonView, isChecked));
        // The checkbox stays hidden until the destination watcher sees text.
        saveContactCheckBox.setVisibility(View.GONE);

        amountInput.addTextChangedListener(AppUtils.createThousandsWatcher(amountInput, amountLabel));
        // Any editor action on the amount field closes the soft keyboard.
        amountInput.setOnEditorActionListener((textView, actionId, event) -> hideKeyboardOnAction(textView, actionId, event));
        nextButton.setOnClickListener(this);
        // When the destination comment gains focus while empty, it is filled from the source
        // comment.
        destinationCommentInput.setOnFocusChangeListener(this);

        addTopSection();

    }

    /**
     * Runs through scrollRunnable 150 ms after btnMore toggles the extra fields, so the newly
     * shown fields scroll into view.
     */
    private void scrollToBottom() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }


    private void toggleDropDown(View view) {

        if (destinationAccountInput.isPopupShowing()) {
            destinationAccountInput.dismissDropDown();
        } else {
            destinationAccountInput.showDropDown();
        }
    }


    /**
     * Changes the checkbox colour and text to reflect its checked state; only the checkbox state
     * itself is read at submit.
     */
    private void onSaveContactChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            saveContactCheckBox.setTextColor(getResources().getColor(R.color.colorAccent));
            saveContactCheckBox.setText("شماره شبا را ذخیره کن");
        } else {
            saveContactCheckBox.setTextColor(getResources().getColor(R.color.lcGray));
            saveContactCheckBox.setText("شماره شبا را ذخیره میکنم");
        }
    }

    /**
     * Hides the keyboard using the window token of the activity's content view; returning false
     * leaves the action unconsumed, so default handling still runs.
     */
    private boolean hideKeyboardOnAction(TextView view, int actionId, KeyEvent keyEvent) {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).
                hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        return false;
    }

    /**
     * The tag check adds the selector only once, even when the view is created again; a passed
     * source number is handed over as "no" with function_type 0, and without one function_type is
     * 1.
     */
    private void addTopSection() {
        if (getChildFragmentManager().findFragmentByTag("top_section_fragment") == null) {
            AccountLoanSelectorFragment selector = new AccountLoanSelectorFragment();
            Bundle b = new Bundle();

            // Registering this fragment routes the selector's picks to onItemPicked.
            selector.setItemListener(this);

            if (hasSourceAccount) {
                b.putInt("account_or_loan", 0);
                b.putInt("function_type", 0);
                b.putSerializable("no", sourceAccountNo);
            } else {
                b.putInt("account_or_loan", 0);
                b.putInt("function_type", 1);
            }

            b.putString("tag", "top_section_fragment");

            selector.setArguments(b);

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(R.id.top_section_layout, selector, "top_section_fragment");
            ft.commit();

        }
    }


    private void toggleExpandable() {
        if (expandableLayout.isExpanded()) {
            expandableLayout.collapse();
        } else {
            expandableLayout.expand();
        }
    }

    /**
     * A new destination needs two passes: the first starts the lookup and returns, and the lookup
     * callback stores the result and calls this method again, which now finds lookedUpNo equal and
     * goes on.
     */
    private void submitTransfer() {
        // If the destination field held focus, this moves focus away from it, so its focus-loss
        // check updates destinationAccountNo before validateForm reads it.
        amountInput.requestFocus();
        if (validateForm()) {
            Fragment frag = new TransferConfirmFragment();
            Bundle b = new Bundle();

            b.putString("source_account_no", sourceAccountNo);
            b.putLong("debit", debitAmount);
            b.putString("destination_account_no", destinationAccountNo);
            b.putInt("TRANSFER_TYPE", 2);
            try {
                if (!destinationAccountNo.equals(lookedUpNo)) { // looked up off the main thread; its result submits again
                    lookedUpNo = destinationAccountNo;
                    // Next stays disabled while the lookup runs so that a second press cannot
                    // start another lookup; the callback enables it again.
                    nextButton.setEnabled(false);
                    // The isAdded check stops the second pass from running after the fragment has
                    // been detached.
                    new AsyncTasks.ShebaLookupTask(info -> { nextButton.setEnabled(true); destinationAccount = info; if (isAdded()) submitTransfer(); }, lookedUpNo).execute();
                    return;
                }
                // A null or invalid result is turned into an exception, so the catch shows one
                // error and clears lookedUpNo, making the next press look the number up again.
                if (destinationAccount == null || !destinationAccount.isValid()) {
                    throw new Exception("خطا در دریافت اطلاعات شبا");
                }
            } catch (Exception e) {
                e.printStackTrace();
                lookedUpNo = null;
                ToastHelper.showToast(getContext(), "خطا در دریافت اطلاعات شماره شبا", false);
                return;
            }

            b.putString("destination_account_owner_name", destinationAccount.getFirstName());
            b.putString("destination_account_owner_family", destinationAccount.getLastName());
            b.putString("bank_title", destinationAccount.getBankTitle());
            b.putLong("transfer_amount", transferAmount);
            b.putString("source_comment", sourceCommentInput.getText().toString());
            b.putString("destination_comment", destinationCommentInput.getText().toString());
            b.putBoolean("save_contact", saveContactCheckBox.isChecked());

            frag.setArguments(b);


            // The confirmation screen replaces this fragment in the parent's container and goes on
            // the back stack, so pressing back returns to this form.
            FragmentTransaction ft = getParentFragment().getChildFragmentManager().beginTransaction();
            ft.addToBackStack(TransferConfirmFragment.TAG);
            ft.replace(R.id.fragment_container, frag);
            ft.commit();

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnMore:
                toggleExpandable();
                // The delay lets the expand or collapse begin before the view scrolls to the
                // bottom.
                new Handler().postDelayed(scrollRunnable, 150);
                break;
            case R.id.btnNext:
                submitTransfer();
                break;
        }
    }

    /**
     * The selector delivers a BankAccount; its number and debit replace the values used by
     * validation and by the confirmation arguments.
     */
    @Override
    public void onItemPicked(String tag, int position, Object item) {
        BankAccount account = (BankAccount) item;
        sourceAccountNo = account.getAccNo();
        debitAmount = account.getDebit();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.txtDesAccountNo:
                validateShebaInput(hasFocus);
                // falls through to fill in the destination comment
            case R.id.txtDesComment:
                // The field is filled only when empty, so text the user typed is never
                // overwritten.
                if (destinationCommentInput.getText().toString().trim().length() == 0) {
                    destinationCommentInput.setText(sourceCommentInput.getText());
                    destinationCommentInput.selectAll();
                }
                break;
        }
    }

    @Override
    public void onSuggestionSelected(String value, int position) {
        // On API 17 and above, setText(value, false) skips filtering so the suggestion list does
        // not open again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            destinationAccountInput.setText(value, false);
        } else {
            destinationAccountInput.setText(value);
        }
        destinationAccountInput.dismissDropDown();
    }

    /**
     * On focus loss, converts the digits to English, takes the first "IR"+24-digit match anywhere
     * in the text and checks it with isValidIban; text of "IR" plus 25 digits yields its first 26
     * characters. On focus gain with an empty field, it opens the suggestions instead.
     */
    private void validateShebaInput(boolean hasFocus) {
        if (!hasFocus) {
            String accountNo = destinationAccountInput.getText().toString().trim();
            accountNo = AppUtils.toEnglishDigits(accountNo);

            Matcher matcher = shebaPattern.matcher(accountNo);

            String errorMsg = "";
            if (accountNo.trim().length() == 0) {
                errorHelper.shakeView(destinationAccountInput);
                errorMsg = getString(R.string.error_null_des_account_no);
                destinationAccountNo = null;
            } else if (matcher.find()) {
                String shebaNo = matcher.group();
                if (!AppUtils.isValidIban(shebaNo)) {
                    errorHelper.shakeView(destinationAccountInput);
                    errorMsg = getString(R.string.error_invalid_shebaNo);
                    destinationAccountNo = null;
                } else {
                    // Only a valid number sets the enabled background; the failure branches leave
                    // the background as it was.
                    destinationAccountInput.setBackground(getResources().getDrawable(R.drawable.shape_rounded_rectangle_enabled));
                    destinationAccountNo = shebaNo;
                }
            } else {
                errorHelper.shakeView(destinationAccountInput);
                errorMsg = getString(R.string.error_invalid_shebaNo);
                destinationAccountNo = null;
            }

            // errorMsg stays empty only on success, so the toast appears only for a failed check.
            if (!errorMsg.isEmpty()) {
                ToastHelper.showToast(getContext(), errorMsg, false);
            }
        } else {
            if (destinationAccountInput.getText().toString().trim().isEmpty()) {
                destinationAccountInput.showDropDown();
            }
        }
    }

    @Override
    public void onProgress(long value, int position) {
    }
}
