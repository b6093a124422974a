/*
 * Reformats an EditText's card number after every edit: digits are normalised, cut to 16 and
 * regrouped in fours, and the text is replaced only when it differs.
 */
package com.valdelix.utilities;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Keeps a card number input as dddd-dddd-dddd-dddd (at most 16 digits, Persian digits accepted). */
public class CardNumberWatcher implements TextWatcher {
    private final EditText editText;

    public CardNumberWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // AppUtils.toEnglishDigits runs first, then every character that is not an ASCII digit,
        // including old dashes, is dropped.
        String digits = AppUtils.toEnglishDigits(s.toString()).replaceAll("[^0-9]", "");
        if (digits.length() > 16)
            digits = digits.substring(0, 16);
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Example: 1234567890 becomes 1234-5678-90.
            if (i > 0 && i % 4 == 0)
                formatted.append('-');
            formatted.append(digits.charAt(i));
        }
        if (!formatted.toString().equals(s.toString())) {
            // Detaching first stops setText from re-entering this method; the cursor is then put
            // at the end.
            editText.removeTextChangedListener(this);
            editText.setText(formatted);
            editText.setSelection(editText.getText().length());
            editText.addTextChangedListener(this);
        }
    }
}
