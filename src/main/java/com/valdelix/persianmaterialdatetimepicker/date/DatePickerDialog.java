/*
 * Shows a dialog of three number pickers for a Jalali date and reports the chosen date through
 * OnDateSetListener when OK is pressed. newInstance stores the callback and start date, onCreate
 * picks the theme and onCreateView builds the pickers; the month picker shows 1–12 while the
 * callback and the start value use 0–11. Changing the year or month recomputes the day picker's
 * maximum.
 */
package com.valdelix.persianmaterialdatetimepicker.date;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.khalilAbadBeheshti.mobilebank.R;

import java.util.Arrays;

/** Jalali date picker: year, month and day pickers; months are 0-based in the callbacks. */
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener callback;
    private int year, month, day;
    private boolean themeDark;
    private NumberPicker yearPicker, monthPicker, dayPicker;

    public static DatePickerDialog newInstance(OnDateSetListener callback, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.callback = callback;
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
        return dialog;
    }

    /**
     * Takes effect only if called before onCreate, which reads themeDark once.
     */
    public void setThemeDark(boolean themeDark) {
        this.themeDark = themeDark;
    }

    /**
     * month is 0-based: 0–5 give 31, 6–10 give 30, and 11 gives 30 in a cycle leap year, else 29.
     * Example: 1403 % 33 = 17, which is in the table, so 30; 1402 % 33 = 16, so 29.
     */
    private static int daysInMonth(int year, int month) {
        if (month < 6) return 31;
        if (month < 11) return 30;
        // leap years of the 33-year cycle
        return Arrays.binarySearch(new int[]{1, 5, 9, 13, 17, 22, 26, 30}, year % 33) >= 0 ? 30 : 29;
    }

    private void updateDays() {
        // Subtracts 1 because the picker holds 1–12; NumberPicker lowers its current value when
        // the new maximum is below it, so day 31 becomes 30.
        dayPicker.setMaxValue(daysInMonth(yearPicker.getValue(), monthPicker.getValue() - 1));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, themeDark ? android.R.style.Theme_DeviceDefault_Dialog
                : android.R.style.Theme_DeviceDefault_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_date_picker, container, false);
        yearPicker = view.findViewById(R.id.yearPicker);
        monthPicker = view.findViewById(R.id.monthPicker);
        dayPicker = view.findViewById(R.id.dayPicker);
        yearPicker.setMinValue(1300);
        yearPicker.setMaxValue(1500);
        yearPicker.setValue(year);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setDisplayedValues(getResources().getStringArray(R.array.persian_months));
        monthPicker.setValue(month + 1);
        dayPicker.setMinValue(1);
        // Runs before setValue(day) so the day range matches the start month first.
        updateDays();
        dayPicker.setValue(day);
        yearPicker.setOnValueChangedListener((picker, oldVal, newVal) -> updateDays());
        monthPicker.setOnValueChangedListener((picker, oldVal, newVal) -> updateDays());
        view.findViewById(R.id.btnOk).setOnClickListener(v -> {
            if (callback != null)
                callback.onDateSet(this, yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue());
            dismiss();
        });
        return view;
    }
}
