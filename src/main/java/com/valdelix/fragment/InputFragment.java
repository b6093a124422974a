/*
 * Collects an account, loan, Sheba or card number from the user, checks it, and reports it to a
 * ResultListener. The "input_type" argument is an ordinal of ContactInfo.ContactType.
 * readArguments uses it to pick the regex and the maximum length, and bindViews uses it to pick
 * the text watcher. validate matches the field against that regex and stores the hit in
 * matchedValue. submit then either reports the value at once or starts a lookup task, whose
 * callback (onResult or onSheba) forwards the number to the listener. Cancel and submit call the
 * listener directly, so setResultListener is expected to run before the buttons are used.
 */
package com.valdelix.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.valdelix.models.BankAccount;
import com.valdelix.models.ContactInfo;
import com.valdelix.models.CustomerInfo;
import com.valdelix.models.ApiResponse;
import com.valdelix.models.Loan;
import com.valdelix.utilities.CardNumberWatcher;
import com.valdelix.utilities.AppUtils;
import com.khalilAbadBeheshti.mobilebank.R;

import app.core.AnimationHelper;
import app.core.AsyncTasks;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputFragment extends Fragment implements View.OnClickListener, AsyncTasks.AccountInfoListener, AsyncTasks.LoanDetailListener, AsyncTasks.ShebaListener {

    private EditText numberEdit;
    /**
     * Compared against ContactType ordinals throughout; it defaults to 0 when no arguments or no
     * "input_type" key are given.
     */
    private int inputType;
    private String typeName;
    private Button okButton, cancelButton;
    private Pattern pattern;
    private AnimationHelper animationHelper;
    private ResultListener resultListener;
    /**
     * Written by validate on success and read by submit. It holds only the regex match, not the
     * whole field text.
     */
    private String matchedValue;
    /**
     * The LengthFilter enforces this cap. For Sheba, Account and Loan, it is also the length at
     * which the text turns from red to black.
     */
    private int maxLength;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments();
        View view = inflater.inflate(R.layout.fragment_input_item, container, false);
        bindViews(view);
        return view;
    }

    private void readArguments() {
        if (getArguments() != null) {
            typeName = getArguments().getString("input_type_name", "");
            inputType = getArguments().getInt("input_type");
        }
        // Default for every type except Sheba and Card: exactly 13 digits.
        pattern = Pattern.compile("[0-9]{13}");
        maxLength = 13;
        if (inputType == ContactInfo.ContactType.Sheba.ordinal()) {
            // "IR" plus 24 digits gives 26 characters, which matches maxLength.
            pattern = Pattern.compile("IR[0-9]{24}");
            maxLength = 26;
        }

        if (inputType == ContactInfo.ContactType.Card.ordinal()) {
            // Four groups of four digits, each optionally followed by a hyphen. Sixteen digits
            // plus three separators, as in "1234-5678-9012-3456", gives the 19-character cap.
            pattern = Pattern.compile("([0-9]{4}[-]?){4}");
            maxLength = 19;
        }
    }

    private void bindViews(View view) {
        okButton = view.findViewById(R.id.btnOk);
        cancelButton = view.findViewById(R.id.btnCancle);
        numberEdit = view.findViewById(R.id.txtNo);
        animationHelper = new AnimationHelper(getContext());

        numberEdit.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Text starts red. The watchers below turn it black only when the length reaches
        // maxLength.
        numberEdit.setTextColor(Color.RED);
        numberEdit.setGravity(Gravity.LEFT);
        if (inputType == ContactInfo.ContactType.Sheba.ordinal()) {
            // The Sheba field gets a numeric keyboard even though it is pre-filled with "IR". The
            // watcher keeps that prefix in place.
            numberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            numberEdit.setText("IR");
        }
        numberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        if (inputType == ContactInfo.ContactType.Card.ordinal()) {
            // Card numbers use CardNumberWatcher instead of the colour logic below.
            numberEdit.addTextChangedListener(new CardNumberWatcher(numberEdit));
        } else {
            TextWatcher textWatcher = new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                public void afterTextChanged(Editable s) {
                    if (inputType == ContactInfo.ContactType.Sheba.ordinal()) {
                        // Puts the prefix back if the user deleted it, then moves the cursor to
                        // the end.
                        if (s == null || !s.toString().startsWith("IR")) {
                            numberEdit.setText("IR");
                            Selection.setSelection(numberEdit.getText(), numberEdit.getText().length());
                        }
                        // A lone digit is rewritten with the prefix, so "5" becomes "IR5" and the
                        // cursor goes to the end.
                        if (s.length() == 1 && Character.isDigit(s.charAt(0))) {
                            numberEdit.setText(String.format("IR%s", s.toString()));
                            numberEdit.setSelection(numberEdit.getText().length());
                        } else if (s.length() == maxLength) {
                            numberEdit.setTextColor(Color.BLACK);
                        } else {
                            numberEdit.setTextColor(Color.RED);
                        }
                    } else if (inputType == ContactInfo.ContactType.Account.ordinal() || inputType == ContactInfo.ContactType.Loan.ordinal()) {
                        if (s.length() == maxLength) {
                            numberEdit.setTextColor(Color.BLACK);
                        } else {
                            numberEdit.setTextColor(Color.RED);
                        }
                    }
                }
            };
            numberEdit.addTextChangedListener(textWatcher);
        }
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Only the Done action submits. Returning false leaves that action unconsumed, so the
        // TextView's default Done handling still runs. Any other action is reported as consumed.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submit();
            return false;
        }
        return true;
    }

    private boolean validate() {
        // The text passes through AppUtils.toEnglishDigits before matching, so the regex sees the
        // converted form.
        String target = AppUtils.toEnglishDigits(numberEdit.getText().toString());
        Matcher matcher = pattern.matcher(target);
        if (target.trim().length() == 0) {
            animationHelper.highlightError(numberEdit);
            return false;
        } else if (matcher.find()) {
            matchedValue = matcher.group();
            // A Sheba value that matches the pattern is still refused if AppUtils.isValidIban
            // rejects it. In that case the field is only highlighted; no toast is shown.
            if (inputType == ContactInfo.ContactType.Sheba.ordinal() && !AppUtils.isValidIban(matchedValue)) {
                animationHelper.highlightError(numberEdit);
                return false;
            }
            // On success, the background goes back to the normal state drawable, which clears any
            // earlier error highlight.
            numberEdit.setBackground(getResources().getDrawable(R.drawable.rounded_edittext_states));
            return true;
        } else {
            // The error toast text takes typeName as its only format argument.
            final String message = String.format("شماره %s اشتباه است", typeName);
            animationHelper.highlightError(numberEdit);
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            return false;
        }
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    public void onSheba(CustomerInfo customerInfo) {
        // Forwards the raw field text, not matchedValue, and only when the lookup returned a
        // customer with a first name. Otherwise it shows an error toast.
        if (customerInfo != null && customerInfo.getFirstName() != null)
            resultListener.onResult(inputType, numberEdit.getText().toString());
        else
            Toast.makeText(getContext(), "خطا در دریافت اطلاعات کارت", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResult(ApiResponse response, BankAccount bankAccount) {
        handleResponse(response, bankAccount);
    }

    @Override
    public void onResult(ApiResponse response, Loan loan) {
        handleResponse(response, loan);
    }

    /**
     * Shared by both lookup callbacks. On success, inputType chooses whether the listener gets the
     * account number or the loan number from the looked-up object. On failure, the response
     * message is used as a format string with typeName, and the field is highlighted.
     */
    public void handleResponse(ApiResponse response, Object object) {
        if (response.isSuccess()) {
            if (resultListener != null) {
                if (inputType == ContactInfo.ContactType.Account.ordinal()) {
                    resultListener.onResult(inputType, ((BankAccount) object).getAccNo());
                } else if (inputType == ContactInfo.ContactType.Loan.ordinal()) {
                    resultListener.onResult(inputType, ((Loan) object).getLoanNo());
                }
            }
        } else {
            final String message = String.format(response.getMessage(), typeName);
            animationHelper.highlightError(numberEdit);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancle:
                // Cancel reports null as the result for the current type.
                resultListener.onResult(inputType, null);
                break;
            case R.id.btnOk:
                submit();
                break;
        }
    }

    /**
     * Account and Loan numbers are checked by an async lookup before being reported. Sheba is
     * reported straight away. Card starts ShebaLookupTask with the hyphen-free number, and onSheba
     * finishes the flow.
     */
    private void submit() {
        if (validate()) {
            if (inputType == ContactInfo.ContactType.Account.ordinal())
                new AsyncTasks.AccountInfoTask(this, matchedValue).execute();
            else if (inputType == ContactInfo.ContactType.Loan.ordinal())
                new AsyncTasks.LoanDetailTask(this, matchedValue).execute();
            else if (inputType == ContactInfo.ContactType.Sheba.ordinal()) {
                resultListener.onResult(inputType, matchedValue);
            } else if (inputType == ContactInfo.ContactType.Card.ordinal())
                new AsyncTasks.ShebaLookupTask(this, extractNumber()).execute();

        }
    }

    /**
     * Re-matches the raw field text, without digit conversion, and strips hyphens:
     * "1234-5678-9012-3456" gives "1234567890123456". Empty text returns empty, and no match
     * returns the literal "wrong format".
     */
    private String extractNumber() {
        String target = numberEdit.getText().toString().trim();
        if (target.isEmpty())
            return target;
        String matchedValue = "";
        Matcher matcher = pattern.matcher(target);
        if (matcher.find()) {
            matchedValue = matcher.group();
            return matchedValue.replace("-", "");
        }
        return "wrong format";
    }

    /**
     * Generic callback. This fragment passes it String numbers, or null on cancel, through the raw
     * type.
     */
    public interface ResultListener<T> {
        void onResult(int type, T result);
    }
}
