/*
 * Stores one day as two year-month-day arrays kept in step. The argument constructor converts
 * Gregorian to Jalali and setPersianDate converts the other way, both by counting whole days and
 * splitting them into calendar cycles. The no-argument constructor leaves both arrays at zeros.
 */
package com.valdelix.utilities;

import java.util.Locale;

/** One day in both calendars (Jalali and Gregorian), months 1-based; strings are yyyy/MM/dd. */
public class PersianDate {
    private int[] gregorian = new int[3];
    private int[] persian = new int[3];

    public PersianDate() {
    }

    public PersianDate(int year, int month, int day) {
        gregorian = new int[]{year, month, day};
        persian = toPersian(year, month, day);
    }

    public void setPersianDate(int year, int month, int day) {
        persian = new int[]{year, month, day};
        gregorian = toGregorian(year, month, day);
    }

    public String toPersianString() {
        return format(persian);
    }

    /** Parseable by java.util.Date.parse. */
    public String toGregorianString() {
        return format(gregorian);
    }

    private static String format(int[] date) {
        // Locale.US keeps ASCII digits whatever the device locale is.
        return String.format(Locale.US, "%04d/%02d/%02d", date[0], date[1], date[2]);
    }

    private static int[] toPersian(int gy, int gm, int gd) {
        int[] daysBeforeMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        // gy2 moves to the next year from March on, so the current year's leap day is counted only
        // after February.
        int gy2 = gm > 2 ? gy + 1 : gy;
        int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + daysBeforeMonth[gm - 1];
        // 12053 days are 33 Jalali years (33 × 365 + 8), and 1461 days are four 365-day years plus
        // one.
        int jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        // The first six months have 31 days (186 in all) and the rest have 30. For example, days
        // 200 gives month 7, day 15.
        int jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        int jd = 1 + (days < 186 ? days % 31 : (days - 186) % 30);
        return new int[]{jy, jm, jd};
    }

    private static int[] toGregorian(int jy, int jm, int jd) {
        jy += 1595;
        int days = -355668 + 365 * jy + (jy / 33) * 8 + ((jy % 33) + 3) / 4 + jd + (jm < 7 ? (jm - 1) * 31 : (jm - 7) * 30 + 186);
        // 146097 and 36524 are the day counts of 400 and 100 Gregorian years.
        int gy = 400 * (days / 146097);
        days %= 146097;
        if (days > 36524) {
            gy += 100 * (--days / 36524);
            days %= 36524;
            if (days >= 365)
                days++;
        }
        gy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            gy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int gd = days + 1;
        boolean leap = (gy % 4 == 0 && gy % 100 != 0) || gy % 400 == 0;
        int[] monthDays = {31, leap ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int gm = 0;
        // Subtracts month lengths until the day fits; gm counts the months passed, so gm + 1 is
        // the 1-based month.
        while (gm < 12 && gd > monthDays[gm])
            gd -= monthDays[gm++];
        return new int[]{gy, gm + 1, gd};
    }
}
