/*
 * Shows or lets the user choose a bank account or loan as the source or target of a transaction,
 * in one of three modes read from the fragment arguments: a read-only display, a spinner of the
 * user's own items, or a typed number field with contact suggestions. onCreateView calls
 * readArguments first, which sets the mode fields and starts any server task needed, then inflates
 * the matching layout and bindViews wires it. Server results come back through the AsyncTasks
 * listener methods, which store the chosen account or loan, refresh the labels through
 * refreshDisplay and report to the host through SelectionCallback and ItemPickListener. For loans,
 * the plus and minus buttons ask for the installment total at the new count and undo the count if
 * that request fails.
 */
package com.valdelix.usercontrols;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.valdelix.models.ApiResponse;
import com.valdelix.models.BankAccount;
import com.valdelix.models.Contact;
import com.valdelix.models.ContactInfo;
import com.valdelix.models.CustomerInfo;
import com.valdelix.models.InstallmentSummary;
import com.valdelix.models.Loan;
import com.valdelix.utilities.AppState;
import com.valdelix.utilities.AppUtils;
import com.khalilAbadBeheshti.mobilebank.R;

import app.adapter.LoanSpinnerAdapter;
import app.adapter.AccountSpinnerAdapter;
import app.adapter.ContactSuggestionAdapter;
import app.core.AnimationHelper;
import app.core.AsyncTasks;
import app.core.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener for each kind of task it starts, so results are delivered back to the
 * instance that owns the views.
 */
public class AccountLoanSelectorFragment extends Fragment
        implements AsyncTasks.UserAccountsListener,
        AdapterView.OnItemSelectedListener,
        AsyncTasks.AccountInfoListener,
        AsyncTasks.LoanDetailListener,
        AsyncTasks.InstallmentListener,
        View.OnFocusChangeListener,
        AsyncTasks.AccountOwnersListener,
        AsyncTasks.LoanListListener, ContactSuggestionAdapter.SuggestionListener {

    /**
     * Also decides whether the spinner subtitle shows the amount available to take (0) or the
     * debit (1).
     */
    private int direction;//from or to
    private Spinner spinner;
    /**
     * Starts as the "no" argument; validateInput overwrites it with the 13 digits found in the
     * typed text, and it is the number the tasks query and the one that marks the preselected
     * spinner item.
     */
    private String accountNo;
    /**
     * Used for accounts as well as loans, with find, so 13 digits inside longer text still match.
     */
    private Pattern loanNoPattern;
    /**
     * Also compared with each ContactInfo type when building suggestions, so only numbers of the
     * same kind are offered.
     */
    private int kind; //loan or account
    /**
     * Set from the "object" argument or a loan detail result; set to null when the typed number is
     * cleared, which hides the installment controls.
     */
    private Loan selectedLoan;
    private List<Loan> loans;
    private List<BankAccount> accounts;
    private ItemPickListener itemListener;
    private String itemLabel;//حساب یا وام
    private Context context;
    private TextView titleLabel, accountNoLabel, debitLabel, secondFieldTitle, subtitleLabel;
    private LinearLayout remainInfoLayout;
    private AutoCompleteTextView noInput;
    private CheckBox rememberCheck;
    private BankAccount selectedAccount;
    /**
     * Raw type: receives a BankAccount, a Loan, null or the string "loading".
     */
    private SelectionCallback selectionCallback;
    /**
     * Passed with every callback so a host holding several instances can tell them apart.
     */
    private String tag;
    /**
     * Task references are kept in fields so onDetach can hand them to AsyncTasks.cancelTask.
     */
    private AsyncTasks.AccountInfoTask accountTask;
    private AsyncTasks.LoanDetailTask loanTask;
    private AsyncTasks.UserAccountsTask accountsTask;
    private AsyncTasks.LoanListTask loansTask;
    private AsyncTasks.AccountOwnersTask ownersTask;
    /**
     * Chooses the layout in onCreateView and the branch taken in readArguments, bindViews and
     * refreshDisplay.
     */
    private int functionType; //0 = display, 1 = picker, 2 = typed number
    private TextView instCountLabel;
    /**
     * Number of installments to pay at once; reset to 1 whenever a new loan is loaded or cleared,
     * kept between 1 and the unpaid installment count by the buttons.
     */
    private int installmentCount = 1;
    private ImageButton increaseButton, decreaseButton;
    /**
     * Records which way the last button moved the count so a failed installment request can
     * reverse that step.
     */
    private boolean increasing = false;
    private LinearLayout insCountLayout;
    /**
     * Only created in typed-number mode.
     */
    private AnimationHelper errorPresenter;

    /**
     * Clears the selection status on every account and marks the one at position so the adapter
     * can highlight it; with direction 0 the subtitle shows getAmountForTake, with 1 getDebit. It
     * then notifies the item listener and starts an owners lookup, answered in the CustomerInfo
     * onList.
     */
    private void selectAccountAt(int position) {
        AppUtils.forEachSafe(accounts, account -> account.setSelectionStatus(null));
        accounts.get(position).setSelectionStatus("selected");
        subtitleLabel.setText(AppUtils.formatRial(direction == 0 ? accounts.get(position).getAmountForTake() : accounts.get(position).getDebit(), true));
        if (itemListener != null) {
            itemListener.onItemPicked(tag, position, accounts.get(position));
        }
        ownersTask = new AsyncTasks.AccountOwnersTask(this, accounts.get(position).getAccNo(), true);
        ownersTask.execute();
    }

    /**
     * Turns saved contacts into one JSON string per contact detail whose type equals kind, so a
     * contact with two matching numbers gives two entries; returns an empty list when there are no
     * contacts.
     */
    private ArrayList<String> buildContactJsonList() throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        if (AppState.contacts.size() == 0)
            return list;
        for (Contact contact : AppState.contacts) {
            String fullname = contact.getName() + " " + contact.getLastName();
            for (ContactInfo info : contact.getContactInfoList()) {
                if (info.getType() == kind)
                    list.add(new JSONObject()
                            .put("Name", contact.getName())
                            .put("LastName", contact.getLastName())
                            .put("No", info.getValue())
                            .put("ID", info.getId()).toString());
            }
        }
        return list;
    }

    /**
     * Display-mode setup: accounts get a from/to title and icon, loans get the info title, the
     * installment-amount caption and a hidden remaining-info block. refreshDisplay then fills in
     * any account or loan that came with the arguments.
     */
    private void setupAccountView() {
        if (kind == 0) {//حساب
            titleLabel.setText(String.format("%s %s", direction == 0 ? "از" : "به", "حساب"));
            titleLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(direction == 0 ? R.drawable.ic_from : R.drawable.ic_to), null);
        } else {
            titleLabel.setText(getString(R.string.loan_info));
            titleLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.svg_info), null);
            secondFieldTitle.setText(R.string.loan_ins_amount);
            remainInfoLayout.setVisibility(View.GONE);
        }
        refreshDisplay();
    }

    /**
     * Picker mode listens to the spinner and hides the text field; typed mode hides the spinner
     * and, for loans, sets the hint, icon and Done action. The focus listener starts a lookup when
     * the field loses focus.
     */
    private void setupSelectorView() {
        titleLabel.setText(String.format("%s %s", direction == 0 ? "از" : "به", itemLabel));
        titleLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(direction == 0 ? R.drawable.ic_from : R.drawable.ic_to), null);
        if (functionType == 1) {
            spinner.setOnItemSelectedListener(this);
            noInput.setVisibility(View.GONE);
        } else {
            spinner.setVisibility(View.GONE);
            if (kind == 1) {
                noInput.setHint(R.string.enter_loan_no);
                noInput.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.ic_loan_number_box), null);
                subtitleLabel.setText(getString(R.string.loan_ins_amount));
                noInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
            if (functionType == 2 && kind == 0)
                subtitleLabel.setText(getString(R.string.account_owners));
            noInput.setOnFocusChangeListener(this);
        }
        // context is set at the end of readArguments, which runs before this; without one the
        // suggestion adapter is not attached.
        if (context != null) {
            try {
                ContactSuggestionAdapter adapter = new ContactSuggestionAdapter(context, buildContactJsonList(), this);
                noInput.setAdapter(adapter);
                // Tapping the field opens or closes the suggestion list.
                noInput.setOnClickListener(button -> togglePopup(button));
            } catch (JSONException e) {
                e.printStackTrace();
                ToastHelper.showToast(context, "خطا در بارگزاری لیست مخاطبین", false);
            }

        }
        noInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //show remember check box if input was not empty
                if (s != null && !s.toString().equals(""))
                    rememberCheck.setVisibility(View.VISIBLE);
                else
                    rememberCheck.setVisibility(View.GONE);
                // For loans the length check runs first, so validateInput, which shows an error
                // toast on failure, is only reached on a full 13-character entry; any other length
                // clears the loan, resets the count to 1 and reports a null selection.
                if (kind == 1) {
                    if (s.length() == 13 && AccountLoanSelectorFragment.this.validateInput()) {
                        loanTask = new AsyncTasks.LoanDetailTask(AccountLoanSelectorFragment.this, accountNo);
                        loanTask.execute();
                    } else {
                        installmentCount = 1;
                        instCountLabel.setText(String.valueOf(installmentCount));
                        selectedLoan = null;
                        refreshDisplay();
                        selectionCallback.onSelectionChanged(tag, selectedLoan);
                    }
                }

                // Each edit tells the host the selection is pending and clears any owners loaded
                // before, and the subtitle goes back to its default caption until a new result
                // arrives.
                if (selectionCallback != null) {
                    selectionCallback.onSelectionChanged(tag, "loading");
                    selectionCallback.onItemsLoaded(tag, null);
                }
                subtitleLabel.setText(getString(kind == 0 ? R.string.account_owners : R.string.loan_ins_amount));

            }
        });
        noInput.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        rememberCheck.setOnCheckedChangeListener((compoundButton, isChecked) -> onRememberChanged(compoundButton, isChecked));
        // Hidden until text is typed; the watcher above shows it for non-empty input.
        rememberCheck.setVisibility(View.GONE);
    }

    /**
     * Must run before inflation, since functionType picks the layout. "function_type" defaults to
     * 1 (picker) and "type" and "account_or_loan" to 0; the "object" argument is cast to
     * BankAccount or Loan by kind.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            direction = args.getInt("type", 0);//0 = from, 1 = to
            kind = args.getInt("account_or_loan", 0);//0 = account, 1 = loan
            accountNo = args.getString("no");
            functionType = args.getInt("function_type", 1);
            tag = args.getString("tag");
            if (args.getSerializable("object") != null) {
                if (kind == 0)
                    selectedAccount = (BankAccount) args.getSerializable("object");
                else
                    selectedLoan = (Loan) args.getSerializable("object");
            }
        }
        // List tasks are only created when a current user exists.
        if (AppState.getCurrentUser() != null) {
            accountsTask = new AsyncTasks.UserAccountsTask(this, AppState.getCurrentUser().getCustomerId());
            loansTask = new AsyncTasks.LoanListTask(this, AppState.getCurrentUser().getCustomerId());
        }
        // Built with the argument number; display mode runs one of them only when no matching
        // object came with the arguments.
        accountTask = new AsyncTasks.AccountInfoTask(this, accountNo);
        loanTask = new AsyncTasks.LoanDetailTask(this, accountNo);
        // Picker mode loads the full list of accounts or loans; typed mode starts nothing and
        // waits for input.
        if (functionType == 1) {
            if (kind == 0)//account
                accountsTask.execute();
            else
                loansTask.execute();
        } else if (functionType == 0) {
            if (selectedAccount == null && kind == 0)
                accountTask.execute();
            else if (selectedLoan == null && kind == 1)
                loanTask.execute();
        } else if (functionType == 2) {
            errorPresenter = new AnimationHelper(getContext());
        }
        itemLabel = kind == 0 ? "حساب" : "وام";
        loanNoPattern = Pattern.compile("[0-9]{13}");
        // Kept for setupSelectorView, which runs later from bindViews.
        context = getContext();
    }

    /**
     * The display and selector layouts differ: when reaminInfoLayout exists, the subtitle and
     * debit labels are looked up inside it, otherwise at the root.
     */
    private void bindViews(View v) {
        spinner = v.findViewById(R.id.spinner);
        titleLabel = v.findViewById(R.id.lbl_title);
        accountNoLabel = v.findViewById(R.id.lbl_account_no);
        secondFieldTitle = v.findViewById(R.id.lbl_second_field_title);
         noInput = v.findViewById(R.id.txt_no);
        rememberCheck = v.findViewById(R.id.chk_remember);
        remainInfoLayout = v.findViewById(R.id.reaminInfoLayout);
        if(remainInfoLayout!=null) {
            subtitleLabel = remainInfoLayout.findViewById(R.id.lbl_second_field_title);
            debitLabel = remainInfoLayout.findViewById(R.id.lbl_account_debit);
        }else{
            subtitleLabel = v.findViewById(R.id.lbl_subtitle);
            debitLabel = v.findViewById(R.id.lbl_account_debit);
        }
        insCountLayout = v.findViewById(R.id.loanInsCountLayout);
        // The installment buttons are only wired when the layout contains the count block.
        if(insCountLayout!=null) {
            increaseButton = insCountLayout.findViewById(R.id.btnCountIns);
            decreaseButton = insCountLayout.findViewById(R.id.btnDecIns);
            instCountLabel = insCountLayout.findViewById(R.id.lbl_inst_count);
            increaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The count may rise while it is below the unpaid installments: with 12 in
                    // total and 9 paid it can go up to 3. It is changed before the request, and
                    // the InstallmentSummary onResult reverses it on failure.
                    if (selectedLoan != null && installmentCount < selectedLoan.getInsCount() - selectedLoan.getInsPayCount()) {
                        installmentCount++;
                        increasing = true;
                        new AsyncTasks.InstallmentTask(AccountLoanSelectorFragment.this, selectedLoan.getLoanNo(), installmentCount).execute();

                    }
                }
            });
            decreaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The count never drops below 1.
                    if (selectedLoan != null && installmentCount > 1) {
                        installmentCount--;
                        increasing = false;
                        new AsyncTasks.InstallmentTask(AccountLoanSelectorFragment.this, selectedLoan.getLoanNo(), installmentCount).execute();
                    }
                }
            });
        }
        if (functionType == 0)
            setupAccountView();
        else
            setupSelectorView();
        // Only the bottom-section account picker swaps its subtitle for the total-debit caption.
        if("bottom_section_fragment".equals(tag)&&functionType == 1&&kind == 0)
            subtitleLabel.setText(R.string.total_debit);
    }

    private void togglePopup(View button) {
        if (noInput.isPopupShowing())
            noInput.dismissDropDown();
        else
            noInput.showDropDown();
    }

    /**
     * readArguments comes first because functionType decides which layout to inflate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments();
        View root=null;
        if (functionType == 0)
            root = inflater.inflate(R.layout.uc_loan_acc_display_layout, container, false);
        else
            root = inflater.inflate(R.layout.uc_loan_acc_selector, container, false);
        bindViews(root);
        return root;
    }

    /**
     * Asks AsyncTasks to cancel the stored account, loan and list tasks once the fragment leaves
     * its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        AsyncTasks.cancelTask(accountTask);
        AsyncTasks.cancelTask(loanTask);
        AsyncTasks.cancelTask(accountsTask);
        AsyncTasks.cancelTask(loansTask);
    }

    /**
     * Focusing an empty field opens the suggestions; leaving the field with a valid number starts
     * the account info and owners lookups for accounts, or the loan detail lookup for loans.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && noInput.getText().toString().isEmpty())
            noInput.showDropDown();
        if (!hasFocus) {
            if (validateInput()) {
                if (kind == 0) {
                    accountTask = new AsyncTasks.AccountInfoTask(this, accountNo);
                    accountTask.execute();
                    ownersTask = new AsyncTasks.AccountOwnersTask(this, accountNo, true);
                    ownersTask.execute();
                } else {
                    loanTask = new AsyncTasks.LoanDetailTask(this, accountNo);
                    loanTask.execute();
                }
            }
        }
    }

    /**
     * Reacts only to the Done action, with the same valid/invalid handling as the text watcher;
     * returns false so the event is not consumed.
     */
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (validateInput()) {
                loanTask = new AsyncTasks.LoanDetailTask(AccountLoanSelectorFragment.this, accountNo);
                loanTask.execute();
            } else {
                installmentCount = 1;
                instCountLabel.setText(String.valueOf(installmentCount));
                selectedLoan = null;
                refreshDisplay();
                selectionCallback.onSelectionChanged(tag, selectedLoan);
            }
        }
        return false;
    }

    /**
     * Only restyles the checkbox; the host reads the checked state through isRememberChecked.
     */
    private void onRememberChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            rememberCheck.setTextColor(getResources().getColor(R.color.colorAccent));
            rememberCheck.setText("شماره را ذخیره میکنم");
        } else {
            rememberCheck.setTextColor(getResources().getColor(R.color.lcGray));
            rememberCheck.setText("شماره را ذخیره کن");
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (kind == 0)//account
            selectAccountAt(position);
        else
            selectLoanAt(position);
    }

    /**
     * Keeps only loans without an adjust date, marks the one equal to accountNo as selected and
     * builds the spinner adapter; failures are shown through ToastHelper.
     */
    @Override
    public void onList(ApiResponse result, List<Loan> allLoans) {
        if (result.isSuccess()) {
            loans = new ArrayList<>(allLoans.size());
            AppUtils.forEachSafe(allLoans, item -> collectLoan(item));
            AppUtils.forEachSafe(loans, loan -> markLoanSelected(loan));
            spinner.setAdapter(new LoanSpinnerAdapter(getContext(), loans));
        } else
            ToastHelper.showResult(getContext(), result);
    }

    /**
     * The loan is stored even on failure and the count reset to 1; on success the display is
     * refreshed, the host notified and the total for one installment requested.
     */
    @Override
    public void onResult(ApiResponse result, Loan loan) {
        selectedLoan = loan;
        installmentCount = 1;
        if (result.isSuccess()) {
            refreshDisplay();
            if (selectionCallback != null)
                selectionCallback.onSelectionChanged(tag, loan);
            new AsyncTasks.InstallmentTask(this, loan.getLoanNo(), installmentCount).execute();
        } else {
            // A server message is used as a format string with the item label in its %s; without
            // one the user message is shown.
            String message = result.getMessage() == null ? result.getUserMessage() : String.format(result.getMessage(), itemLabel);
            if (errorPresenter != null)
                errorPresenter.showError(noInput);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            if (selectionCallback != null)
                selectionCallback.onSelectionChanged(tag, selectedAccount);
        }
    }

    /**
     * False until the views are bound.
     */
    public boolean isRememberChecked() {
        return rememberCheck != null && rememberCheck.isChecked();
    }

    @Override
    public void onProgress(long value, int position) {

    }

    /**
     * Joins owner first names with ", " (owners A and B give "A, B"), shown only in typed mode; an
     * empty list sets the fixed account-number caption. On success the host receives the list
     * either way.
     */
    @Override
    public void onList(ApiResponse result, List<CustomerInfo> items, boolean owner) {
        if (result.isSuccess()) {
            if (items.size() > 0) {
                StringBuilder builder = new StringBuilder();
                int i = 0;
                while (i < items.size()) {
                    builder.append(items.get(i).getFirstName());
                    if (i != items.size() - 1)
                        builder.append(", ");
                    i++;
                }
                if(functionType==2) {
                    subtitleLabel.setText(builder);
                }
            }else
                subtitleLabel.setText("شماره حساب");
            if (selectionCallback != null)
                selectionCallback.onItemsLoaded(tag, items);
        }
    }

    /**
     * Same flow as the loan result: the account is stored even when the request failed, and the
     * host is told on both paths.
     */
    @Override
    public void onResult(ApiResponse result, BankAccount info) {
        selectedAccount = info;
        if (result.isSuccess()) {
            refreshDisplay();
            if (selectionCallback != null)
                selectionCallback.onSelectionChanged(tag, info);
        } else {
            String message = result.getMessage() == null ? result.getUserMessage() : String.format(result.getMessage(), itemLabel);
            if (errorPresenter != null)
                errorPresenter.showError(noInput);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            if (selectionCallback != null)
                selectionCallback.onSelectionChanged(tag, info);
        }
    }

    /**
     * Marks the account whose number equals accountNo before building the adapter; a failed
     * request changes nothing.
     */
    @Override
    public void onAccounts(ApiResponse result, List<BankAccount> accounts) {
        if (result.isSuccess()) {
            this.accounts = accounts;
            AppUtils.forEachSafe(accounts, account -> markAccountSelected(account));
            spinner.setAdapter(new AccountSpinnerAdapter(getContext(), this.accounts));
        }
    }

    /**
     * Needs an exact string match with accountNo; every other account is cleared.
     */
    private void markAccountSelected(BankAccount account) {
        account.setSelectionStatus(account.getAccNo().equals(accountNo) ? "selected" : null);
    }

    /**
     * Loans with an adjust date are left out of the spinner.
     */
    private void collectLoan(Loan loan) {
        if (!loan.hasAdjustDate())
            loans.add(loan);
    }

    private void markLoanSelected(Loan loan) {
        loan.setSelectionStatus(loan.getLoanNo().equals(accountNo) ? "selected" : null);
    }

    /**
     * Same steps as selectAccountAt, but the subtitle shows the installment amount and no owners
     * lookup is started.
     */
    private void selectLoanAt(int position) {
        AppUtils.forEachSafe(loans, loan -> loan.setSelectionStatus(null));
        loans.get(position).setSelectionStatus("selected");
        subtitleLabel.setText(AppUtils.formatRial(loans.get(position).getInsAmount(), true));
        if (itemListener != null) {
            itemListener.onItemPicked(tag, position, loans.get(position));
        }
    }

    /**
     * Returns at once when the fragment is not added, since getString and resources need an
     * attached fragment. In display mode a known account ends the method early; otherwise the loan
     * branch shows or hides the installment buttons. Picker mode shows the amount, and typed loan
     * mode shows the owner and the count controls.
     */
    private void refreshDisplay() {
        if (!isAdded())
            return;
        if (functionType == 0) {
            if (kind == 0 && selectedAccount != null) {
                accountNoLabel.setText(selectedAccount.getFormattedAccNo());
                debitLabel.setText(AppUtils.formatRial(selectedAccount.getAmountForTake(), true));
                return;
            }
            if (selectedLoan != null) {
                accountNoLabel.setText(selectedLoan.getFormattedLoanNo());
                debitLabel.setText(AppUtils.formatRial(selectedLoan.getInsAmount(), true));
                secondFieldTitle.setText(getString(R.string.loan_ins_amount));
                insCountLayout.setVisibility(View.VISIBLE);
                increaseButton.setVisibility(View.VISIBLE);
                decreaseButton.setVisibility(View.VISIBLE);
            } else {
                increaseButton.setVisibility(View.INVISIBLE);
                decreaseButton.setVisibility(View.INVISIBLE);
            }
        } else if (functionType == 1)
            subtitleLabel.setText(AppUtils.formatRial(kind == 0 ? selectedAccount.getAmountForTake() : selectedLoan.getInsAmount(), true));
        else if (functionType == 2&&kind == 1) {
            if (selectedLoan != null) {
                subtitleLabel.setText(selectedLoan.getOwner());
                insCountLayout.setVisibility(View.VISIBLE);
                increaseButton.setVisibility(View.VISIBLE);
                decreaseButton.setVisibility(View.VISIBLE);
            }else{
                insCountLayout.setVisibility(View.GONE);
                increaseButton.setVisibility(View.GONE);
                decreaseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Display mode always passes. Digits are normalised through AppUtils.toEnglishDigits; blank
     * input fails, and otherwise the first run of 13 digits becomes accountNo, so
     * "ab12345678901234" gives "1234567890123".
     */
    private boolean validateInput() {
        if (functionType == 0)
            return true;
        final String input = AppUtils.toEnglishDigits(noInput.getText().toString());
        Matcher matcher = loanNoPattern.matcher(input);
        String message = null;
        if (input.trim().length() == 0)
            message = String.format("شماره %s نمی تواند خالی باشد", itemLabel);
        else if (matcher.find())
            accountNo = matcher.group();
        else
            message = String.format("شماره %s اشتباه است", itemLabel);
        if (message != null) {
            errorPresenter.showError(noInput);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            return false;
        }
        // On success the normal field background is restored, replacing any error look.
        noInput.setBackground(getResources().getDrawable(R.drawable.rounded_edittext_states));
        return true;
    }

    public void setSelectionCallback(SelectionCallback selectionCallback) {
        this.selectionCallback = selectionCallback;
    }

    public void setItemListener(ItemPickListener itemListener) {
        this.itemListener = itemListener;
    }


    /**
     * On API 17 and up setText with false replaces the text without filtering, so the dropdown is
     * not reopened by the new text; the text watcher still runs.
     */
    @Override
    public void onSuggestionSelected(String text,int position) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            noInput.setText(text, false);
        }else
            noInput.setText(text);
        noInput.dismissDropDown();
    }

    /**
     * On success the total is sent to the host as text; on failure the last step is reversed, so a
     * count moved from 2 to 3 goes back to 2. The label is updated in both cases.
     */
    @Override
    public void onResult(ApiResponse result, InstallmentSummary summary) {
        if(result.isSuccess()) {
            selectionCallback.onInstallmentNoChanged(String.valueOf(summary.getTotalAmount()));
            summary.isGroupLoan();
        }else{
            if(increasing)
                installmentCount--;
            else
                installmentCount++;
        }
        instCountLabel.setText(String.valueOf(installmentCount));
    }

    /**
     * item is the BankAccount or Loan picked from the spinner.
     */
    public interface ItemPickListener {
        void onItemPicked(String tag, int position, Object item);
    }

    /**
     * onItemsLoaded receives the account owners, or null to clear them; onInstallmentNoChanged
     * receives the total for the current installment count as text.
     */
    public interface SelectionCallback<T> {
        void onSelectionChanged(String tag, T item);

        void onItemsLoaded(String tag, List<CustomerInfo> items);
        void onInstallmentNoChanged(String totalAmount);
    }
}
