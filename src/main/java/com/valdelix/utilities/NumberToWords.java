/*
 * Spells a non-negative decimal string in Persian. It cuts the parsed value into three-digit
 * groups from the low end, spells each non-zero group with group, appends that group's scale word,
 * and joins the groups, highest first, with " و ".
 */
package com.valdelix.utilities;

import java.util.ArrayList;
import java.util.List;

/** Persian words of a non-negative amount; anything it cannot read comes back as the digits. */
public class NumberToWords {
    private static final String[] ONES = {"", "یک", "دو", "سه", "چهار", "پنج", "شش", "هفت", "هشت", "نه"};
    private static final String[] TEENS = {"ده", "یازده", "دوازده", "سیزده", "چهارده", "پانزده", "شانزده", "هفده", "هجده", "نوزده"};
    private static final String[] TENS = {"", "", "بیست", "سی", "چهل", "پنجاه", "شصت", "هفتاد", "هشتاد", "نود"};
    private static final String[] HUNDREDS = {"", "صد", "دویست", "سیصد", "چهارصد", "پانصد", "ششصد", "هفتصد", "هشتصد", "نهصد"};
    private static final String[] SCALES = {"", " هزار", " میلیون", " میلیارد", " تریلیون", " کوادریلیون", " کوینتیلیون"};

    /** withUnit appends "تومان". */
    public static String convert(String digits, boolean withUnit) {
        String unit = withUnit ? " تومان" : "";
        try {
            // Surrounding whitespace is trimmed. Text that is not a long, including values past
            // Long.MAX_VALUE, throws here and reaches the catch, which returns the input as given.
            long number = Long.parseLong(digits.trim());
            if (number == 0)
                return "صفر" + unit;
            if (number < 0)
                return digits + unit;
            List<String> parts = new ArrayList<>();
            // Example: 1250000 gives 0 at scale 0 (skipped), 250 at scale 1 and 1 at scale 2, and
            // inserting each at the front puts scale 2 first. A long has at most seven groups, so
            // scale stays inside SCALES.
            for (int scale = 0; number > 0; scale++, number /= 1000) {
                int group = (int) (number % 1000);
                if (group > 0)
                    parts.add(0, group(group) + SCALES[scale]);
            }
            return String.join(" و ", parts) + unit;
        } catch (Exception e) {
            return digits + unit;
        }
    }

    /**
     * Spells 1 to 999. For example, 315 gives HUNDREDS[3] then TEENS[5], and 42 gives TENS[4] then
     * ONES[2]. convert never passes 0, which would give an empty string.
     */
    private static String group(int n) {
        List<String> parts = new ArrayList<>();
        if (n >= 100)
            parts.add(HUNDREDS[n / 100]);
        n %= 100;
        if (n >= 10 && n < 20) {
            parts.add(TEENS[n - 10]);
        } else {
            if (n >= 20)
                parts.add(TENS[n / 10]);
            if (n % 10 > 0)
                parts.add(ONES[n % 10]);
        }
        return String.join(" و ", parts);
    }
}
