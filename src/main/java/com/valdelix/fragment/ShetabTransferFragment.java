/*
 * Collects a card-to-card transfer. The source account comes from a child selector fragment, and
 * the destination card number is typed or picked from card contacts. It also takes the amount and
 * two comments. On Next the inputs are validated and the card owner is looked up in an async task.
 * The values then go to TransferConfirmFragment as arguments. The destination is checked when its
 * field loses focus, which sets cardNumber. submitTransfer focuses the amount field first so that
 * this check runs before validateInputs reads cardNumber. The lookup result is cached by card
 * number, so a repeat submit for the same card skips the lookup.
 */
package com.valdelix.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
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
import com.valdelix.utilities.CardNumberWatcher;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.khalilAbadBeheshti.mobilebank.R;

import app.adapter.ContactSuggestionAdapter;
import app.core.AnimationHelper;
import app.core.AsyncTasks;
import app.core.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShetabTransferFragment extends Fragment implements View.OnClickListener,
        View.OnFocusChangeListener, ContactSuggestionAdapter.SuggestionListener, AccountLoanSelectorFragment.ItemPickListener {

    public static final String TAG = ShetabTransferFragment.class.getSimpleName();

    /**
     * accountNo is set from the arguments or from a picked account. hasAccount records whether the
     * arguments preselected one, which chooses the selector mode.
     */
    private String accountNo;
    private boolean hasAccount;

    private Button moreButton;
    private CheckBox rememberCheckBox;
    private AutoCompleteTextView destAccountInput;
    private Button nextButton;
    private EditText amountInput;
    private EditText sourceCommentInput;
    private EditText destCommentInput;
    private TextView amountLabel;

    private ExpandableRelativeLayout expandableLayout;

    private Runnable scrollToBottom;
    private ScrollView scrollView;

    /**
     * Created only in readArguments when arguments are present, and used to mark invalid fields.
     */
    private AnimationHelper viewValidator;

    // User Inputs
    private String cardNumber;
    /**
     * Parsed by validateInputs and passed to the confirm screen.
     */
    private long transferAmount;
    private long accountDebit;
    private String ownerName;
    private String bankTitle;
    /**
     * Card number last sent for owner lookup, paired with lookedUpInfo, which holds that lookup's
     * result. Reset to null on failure so the next submit looks up again.
     */
    private String lookedUpCard;
    private CustomerInfo lookedUpInfo;
    private Context context;

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btnMore: {
                toggleExpandableLayout();
                // Scrolls 150 ms later so the scroll runs after the expand has started rather than
                // in the same call.
                new Handler().postDelayed(scrollToBottom, 150);
                break;
            }

            case R.id.btnNext: {
                submitTransfer();
                break;
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        readArguments();

        View targetView = inflater.inflate(R.layout.fragment_account_transfer_to_shetab, container, false);
        bindViews(targetView);
        return targetView;
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        switch (v.getId()) {
            case R.id.txtDesAccountNo: {
                // Runs the card check, then falls into the comment case below.
                validateDestCard(hasFocus);
            }
            // Falls through: the destination comment is prefilled as well
            case R.id.txtDesComment: {
                // An empty destination comment is copied from the source comment and selected, so
                // typing replaces it.
                if (destCommentInput.getText().toString().trim().length() == 0) {
                    destCommentInput.setText(sourceCommentInput.getText());
                    destCommentInput.selectAll();
                }
                break;
            }
        }
    }

    @Override
    public void onSuggestionSelected(final String number, final int position) {
        String contactInfo = number;
        // Numbers that fail the card check are passed through formatCardNumber before display.
        if (!AppUtils.isValidCardNumber(number)) {
            contactInfo = AppUtils.formatCardNumber(number);
        }

        // From API 17 the two-argument setText sets the text without filtering, so the suggestion
        // list is not filtered again. Older versions use plain setText.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            destAccountInput.setText(contactInfo, false);
        } else {
            destAccountInput.setText(contactInfo);
        }

        //Close the suggestion list!
        destAccountInput.dismissDropDown();
    }

    @Override
    public void onItemPicked(final String tag, final int position, final Object item) {
        // Update source account!
        BankAccount account = (BankAccount) item;
        accountNo = account.getAccNo();
        accountDebit = account.getDebit();
    }

    @Override
    public void onProgress(final long value, final int position) {

    }

    /**
     * Turns each card-type entry of each stored contact into a JSON string with Name, LastName, No
     * and ID. The list is empty when there are no contacts or no card entries. put can throw
     * JSONException, which bindViews handles.
     */
    private ArrayList<String> loadCardContacts() throws JSONException {
        ArrayList<String> cardContacts = new ArrayList<>();
        List<Contact> contacts = AppState.contacts;
        if (contacts != null) {
            if (contacts.size() != 0) {
                for (Contact contact : AppState.contacts) {
                    for (ContactInfo contactInfo : contact.getContactInfoList()) {
                        if (contactInfo.getType() == ContactInfo.ContactType.Card.ordinal()) {
                            JSONObject object = new JSONObject()
                                    .put("Name", contact.getName())
                                    .put("LastName", contact.getLastName())
                                    .put("No", contactInfo.getValue())
                                    .put("ID", contactInfo.getId());
                            cardContacts.add(object.toString());
                        }
                    }
                }
            }
        }
        return cardContacts;
    }

    private void readArguments() {
        if (getArguments() != null) {
            accountNo = getArguments().getString("account_no");
            if (accountNo != null)
                hasAccount = true;
            // getLong yields 0 when the key is absent.
            accountDebit = getArguments().getLong("account_debit");
            viewValidator = new AnimationHelper(getContext());
        }

        scrollToBottom = new Runnable() {
            @Override
            public void run() {
                scrollToBottomAction();
            }
        };
        // Kept for bindViews, which builds the suggestion adapter only when it is non-null.
        context = getContext();
    }

    private void bindViews(final View targetView) {
        // Load views
        amountLabel = targetView.findViewById(R.id.lblAmountStr);
        moreButton = targetView.findViewById(R.id.btnMore);
        nextButton = targetView.findViewById(R.id.btnNext);
        destAccountInput = targetView.findViewById(R.id.txtDesAccountNo);
        amountInput = targetView.findViewById(R.id.txtTransferAmount);
        sourceCommentInput = targetView.findViewById(R.id.txtSourceComment);
        destCommentInput = targetView.findViewById(R.id.txtDesComment);
        expandableLayout = targetView.findViewById(R.id.expandableLayout);
        this.scrollView = targetView.findViewById(R.id.scroll_view);
        rememberCheckBox = targetView.findViewById(R.id.chk_remember);

        // Prepare UI
        expandableLayout.collapse();
        moreButton.setOnClickListener(this);
        if (context != null) {
            // If the contact list fails to build, a toast is shown and the field works without
            // suggestions.
            try {
                ContactSuggestionAdapter adapter = new ContactSuggestionAdapter(context, loadCardContacts(), this);
                destAccountInput.setAdapter(adapter);
                destAccountInput.setOnClickListener(v -> toggleDropDown(v));
            } catch (JSONException e) {
                e.printStackTrace();
                ToastHelper.showToast(context, "خطا در بارگزاری لیست مخاطبین", false);
            }
        }
        destAccountInput.setOnFocusChangeListener(this);
        destAccountInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // CardNumberWatcher formats the field as it is typed. The thousands watcher on the amount
        // also fills amountLabel.
        destAccountInput.addTextChangedListener(new CardNumberWatcher(destAccountInput));
        amountInput.addTextChangedListener(AppUtils.createThousandsWatcher(amountInput, amountLabel));
        amountInput.setOnEditorActionListener((v, actionId, event) -> onAmountEditorAction(v, actionId, event));
        nextButton.setOnClickListener(this);
        destCommentInput.setOnFocusChangeListener(this);
        rememberCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> updateRememberText(buttonView, isChecked));
        rememberCheckBox.setVisibility(View.VISIBLE);

        addTopSectionFragment();
    }

    private void scrollToBottomAction() {
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    private void toggleDropDown(View v) {
        if (destAccountInput.isPopupShowing()) {
            destAccountInput.dismissDropDown();
        } else {
            destAccountInput.showDropDown();
        }
    }

    /**
     * Hides the soft keyboard. Returning false lets the default editor action still run.
     */
    private boolean onAmountEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        return false;
    }

    /**
     * Swaps the checkbox colour and text with its state.
     */
    private void updateRememberText(final CompoundButton buttonView, final boolean isChecked) {
        if (isChecked) {
            rememberCheckBox.setTextColor(getResources().getColor(R.color.colorAccent));
            rememberCheckBox.setText("شماره کارت را ذخیره کن");
        } else {
            rememberCheckBox.setTextColor(getResources().getColor(R.color.lcGray));
            rememberCheckBox.setText("شماره کارت را ذخیره میکنم");
        }
    }

    private void addTopSectionFragment() {
        // Add sections if needed!
        Fragment frg = null;
        // An existing selector found by tag is reused, so a recreated view does not add a second
        // one.
        frg = this.getChildFragmentManager().findFragmentByTag("top_section_fragment");
        if (frg == null) {
            frg = new AccountLoanSelectorFragment();
            Bundle bundle = new Bundle();
            ((AccountLoanSelectorFragment) frg).setItemListener(this);
            // With a preselected account the selector gets function_type 0 and that number.
            // Otherwise it gets function_type 1 and no number.
            if (hasAccount) {
                bundle.putInt("account_or_loan", 0);
                bundle.putInt("function_type", 0);
                bundle.putSerializable("no", accountNo);
            } else {
                bundle.putInt("account_or_loan", 0);
                bundle.putInt("function_type", 1);
            }
            bundle.putString("tag", "top_section_fragment");
            frg.setArguments(bundle);

            // Commit fragment transaction!
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(R.id.top_section_layout, frg, "top_section_fragment");
            ft.commit();
        }
    }

    private void toggleExpandableLayout() {
        if (expandableLayout.isExpanded())
            expandableLayout.collapse();
        else
            expandableLayout.expand();
    }

    /**
     * Runs in two passes when the card is new. The first pass validates and, since cardNumber
     * differs from lookedUpCard, starts the lookup, disables Next and returns. The callback stores
     * the result, enables Next and calls submitTransfer again if the fragment is still added. On
     * the second pass the card matches the cache, so the owner name and bank title are read and
     * the confirm screen opens.
     */
    private void submitTransfer() {
        amountInput.requestFocus();
        if (validateInputs()) {
            Fragment frg = new TransferConfirmFragment();
            Bundle bundle = new Bundle();
            bundle.putString("source_account_no", accountNo);
            bundle.putLong("debit", accountDebit);
            // The displayed text of the destination field is sent, not the digits-only cardNumber.
            bundle.putString("destination_account_no", destAccountInput.getText().toString());
            bundle.putInt("TRANSFER_TYPE", 3);
            try {
                if (!cardNumber.equals(lookedUpCard)) { // looked up off the main thread; its result submits again
                    lookedUpCard = cardNumber;
                    nextButton.setEnabled(false);
                    new AsyncTasks.ShebaLookupTask(result -> { nextButton.setEnabled(true); lookedUpInfo = result; if (isAdded()) submitTransfer(); }, lookedUpCard).execute();
                    return;
                }
                CustomerInfo info = lookedUpInfo;
                // A missing result or first name goes to the error path, which clears lookedUpCard
                // and shows a toast.
                if (info != null && info.getFirstName() != null) {
                    ownerName = info.getFirstName();
                    bankTitle = info.getBankTitle();
                } else {
                    throw new Exception("خطا در دریافت اطلاعات کارت");
                }
            } catch (Exception e) {
                e.printStackTrace();
                lookedUpCard = null;
                Toast.makeText(getContext(), "خطا در دریافت اطلاعات کارت", Toast.LENGTH_SHORT).show();
                return;
            }
            bundle.putString("destination_account_owner_name", ownerName);
            bundle.putString("bank_title", bankTitle);
            bundle.putLong("transfer_amount", transferAmount);
            bundle.putString("source_comment", sourceCommentInput.getText().toString());
            bundle.putString("destination_comment", destCommentInput.getText().toString());
            bundle.putBoolean("save_contact", rememberCheckBox.isChecked());

            frg.setArguments(bundle);

            // Replaced in the parent fragment's container and added to the back stack, so back
            // returns to this form.
            FragmentTransaction ft = getParentFragment().getChildFragmentManager().beginTransaction();
            ft.addToBackStack(TransferConfirmFragment.TAG);
            ft.replace(R.id.fragment_container, frg);
            ft.commit();
        }
    }

    /**
     * On losing focus, cardNumber is cleared and set again only when the digits taken from the
     * field number exactly 16. For example, "6037 9911" yields 8 digits, so it is marked invalid
     * with the card-number error. On gaining focus with an empty field, the suggestion list opens.
     */
    private void validateDestCard(final boolean hasFocus) {
        if (!hasFocus) {
            final String displayText = destAccountInput.getText().toString();

            final String pureNumberText = AppUtils.extractCardNumber(displayText);
            cardNumber = null;
            if (pureNumberText.length() == 0) {
                viewValidator.markInvalid(destAccountInput);
                Toast.makeText(getContext(), getString(R.string.error_null_card_number), Toast.LENGTH_SHORT).show();
            } else if (pureNumberText.length() != 16) {
                viewValidator.markInvalid(destAccountInput);
                Toast.makeText(getContext(), getString(R.string.error_card_number), Toast.LENGTH_SHORT).show();
            } else {
                destAccountInput.setBackground(getResources().getDrawable(R.drawable.shape_rounded_rectangle_enabled));
                cardNumber = pureNumberText;
            }
        } else {
            if (destAccountInput.getText().toString().trim().isEmpty()) {
                destAccountInput.showDropDown();
            }
        }
    }

    /**
     * Checks the card first and the amount only if the card passes. Commas are stripped before
     * parsing, so "1,250,000" becomes 1250000. An empty field, text that does not parse, or a
     * value of zero or less gives the amount error.
     */
    private boolean validateInputs() {
        String error = null;
        if (cardNumber == null || cardNumber.length() == 0) {
            error = getString(R.string.error_null_card_number);
        } else if (cardNumber.length() != 16) {
            error = getString(R.string.error_card_number);
        }

        if (error != null) {
            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
            viewValidator.markInvalid(destAccountInput);
            return false;
        } else {
            try {
                transferAmount = Long.parseLong(amountInput.getText().toString().replace(",", ""));
                if (transferAmount <= 0)
                    error = getString(R.string.error_transfer_amount);
            } catch (final NumberFormatException e) {
                error = getString(R.string.error_transfer_amount);
            }
            if (error != null) {
                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                viewValidator.markInvalid(amountInput);
                return false;
            }
        }

        return true;
    }
}
