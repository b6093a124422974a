/*
 * Builds the statement filter form, where the user picks either a date range or a transaction
 * count, with three checkboxes. bindViews wires the views, sets both date fields to today's date
 * text and takes the parent fragment as the listener. The show button, or the editor action on the
 * count field, runs validateFilter and then notifies the parent. The parent reads the filter back
 * through the public getters. Tapping a date field opens a picker whose result goes to whichever
 * field was tapped, and the radio button switches which group of inputs is enabled.
 */
package com.valdelix.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valdelix.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.valdelix.utilities.AppUtils;
import com.khalilAbadBeheshti.mobilebank.R;

import app.core.Logger;
import app.core.ToastHelper;

import java.util.Date;

public class AccountStatementFilterFragment extends Fragment
        implements android.view.View.OnClickListener, DatePickerDialog.OnDateSetListener, CompoundButton.OnCheckedChangeListener {
    public static final String TAG = AccountStatementFilterFragment.class.getSimpleName();

    private TextView fromDateView;
    private TextView toDateView;
    /**
     * Holds the date field that opened the picker, so onDateSet knows which one to update; it is
     * set in onClick right after the dialog is shown.
     */
    private TextView selectedDateView;

    private RadioButton byDateRadio;
    private EditText countField;

    private CheckBox takeCheck;
    private CheckBox settleCheck;
    private CheckBox transferCheck;

    private BtnShowClickListener listener;

    private void bindViews(View view) {
        fromDateView = view.findViewById(R.id.txtFromDate);
        toDateView = view.findViewById(R.id.txtToDate);
        byDateRadio = view.findViewById(R.id.rdbByDate);
        countField = view.findViewById(R.id.txtCount);
        Button showBtn = view.findViewById(R.id.btnShowBill);

        // Only the parent fragment is checked, although the log message names the activity; if the
        // parent does not implement the interface, listener stays null and show requests are
        // dropped.
        if (getParentFragment() instanceof BtnShowClickListener)
            listener = (BtnShowClickListener) getParentFragment();
        else
            Logger.error(TAG, getActivity().getClass().getSimpleName() + " " + "must implement AccountStatementFilterFragment.BtnShowClickListener");

        fromDateView.setText(AppUtils.toPersianDateString(new Date()));
        fromDateView.setOnClickListener(this);
        toDateView.setText(AppUtils.toPersianDateString(new Date()));
        toDateView.setOnClickListener(this);
        byDateRadio.setOnCheckedChangeListener(this);

        takeCheck = view.findViewById(R.id.chkTake);
        settleCheck = view.findViewById(R.id.chkSettle);
        transferCheck = view.findViewById(R.id.chkTransfer);

        showBtn.setOnClickListener(this);
        countField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // IME actions arrive with a null KeyEvent, while a hardware Enter arrives as both
                // down and up, so only ACTION_DOWN is accepted to fire once; the action is
                // consumed either way.
                if ((keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) && validateFilter() && listener != null)
                    listener.onShowBillClicked();
                return true;
            }
        });
    }

    /**
     * In date mode both texts are split into year, month and day, converted to Gregorian and
     * compared, so equal dates pass. Otherwise any count up to 999 passes, including the 0
     * returned for an empty field. A failed check shows a toast and returns false.
     */
    private boolean validateFilter() {
        boolean valid = false;
        if (byDateRadio.isChecked()) {
            // The getters turn "/" into "-", so picker text such as "1400/3/15" splits into three
            // numeric parts; a part that is not a number throws NumberFormatException, which is
            // not caught here.
            String[] dateParts = getFromDate().split("-");
            Date fromDate = AppUtils.toGregorianDate(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]), Integer.parseInt(dateParts[2]));
            dateParts = getToDate().split("-");
            Date toDate = AppUtils.toGregorianDate(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]), Integer.parseInt(dateParts[2]));
            if (fromDate.compareTo(toDate) <= 0) {
                valid = true;
            } else
                ToastHelper.showToast(getContext(), "تاریخ ابتدا نمی تواند از تاریخ انتها بزرگتر باشد", false);
        } else {
            if (getTransactionCount() <= 999) {
                valid = true;
            } else
                ToastHelper.showToast(getContext(), "حداکثر تعداد تراکنش های قابل مشاهده 999 می باشد", false);
        }
        return valid;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnShowBill:
                if (validateFilter()) {
                    if (listener != null)
                        listener.onShowBillClicked();
                }
                break;
            case R.id.txtFromDate:
            case R.id.txtToDate:
                // dateParts is filled from the from-date only when that view was tapped; otherwise
                // it stays null and the to-date is used.
                String[] dateParts = null;
                if (view.getId() == R.id.txtFromDate)
                    dateParts = getFromDate().split("-");
                if (dateParts == null)
                    dateParts = getToDate().split("-");
                // The picker takes zero-based months, so month 3 in the text is passed as 2, and
                // onDateSet adds the 1 back.
                DatePickerDialog dpd = DatePickerDialog.newInstance(this,
                        Integer.parseInt(dateParts[0]),
                        Integer.parseInt(dateParts[1]) - 1,
                        Integer.parseInt(dateParts[2])
                );
                dpd.setThemeDark(false);
                // Shown through the activity's framework FragmentManager, which is what this
                // DatePickerDialog's show method takes here.
                dpd.show(getActivity().getFragmentManager(), "DatePickerDialog");
                selectedDateView = (TextView) view;
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
        View layout = inflater.inflate(R.layout.fragment_account_statement_filter, parent, false);
        bindViews(layout);
        return layout;
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        // Written without zero padding; for example year 1400, monthOfYear 2 and day 15 give
        // "1400/3/15".
        selectedDateView.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
    }

    public String getFromDate() {
        return fromDateView.getText().toString().replace('/', '-');
    }

    public boolean isByDate() {
        return byDateRadio.isChecked();
    }

    public String getToDate() {
        return toDateView.getText().toString().replace('/', '-');
    }

    /**
     * Returns 0 when the field is empty or not a number, and validateFilter treats that as within
     * the 999 limit.
     */
    public int getTransactionCount() {
        int count = 0;
        try {
            count = Integer.parseInt(countField.getText().toString());
        } catch (NumberFormatException ex) {

        }
        return count;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isByDate) {
        fromDateView.setEnabled(isByDate);
        toDateView.setEnabled(isByDate);
        settleCheck.setEnabled(!isByDate);
        takeCheck.setEnabled(!isByDate);
        transferCheck.setEnabled(!isByDate);
        countField.setEnabled(!isByDate);
    }

    /**
     * Implemented by the parent fragment and called only after validateFilter succeeds.
     */
    public interface BtnShowClickListener {
        void onShowBillClicked();
    }
}
