/*
 * Records seen help pages in one stored int by OR-ing in each page's flag, and derives a count and
 * a percentage from the bits set.
 */
package com.valdelix.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/** Which help pages were seen, as bits of one stored int; progress is 10 points a page (10 pages). */
public class HelpStats {
    private static final String KEY = "help_pages_seen";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("com.khalilAbadBeheshti.mobilebank", Context.MODE_PRIVATE);
    }

    public static void markVisited(Context context, int flag) {
        SharedPreferences preferences = preferences(context);
        // OR makes repeats harmless: marking the same flag twice leaves the count unchanged.
        preferences.edit().putInt(KEY, preferences.getInt(KEY, 0) | flag).apply();
    }

    public static void recordHelpView(Context context, int flag) {
        markVisited(context, flag);
    }

    public static int getTutorialCount(Context context) {
        return Integer.bitCount(preferences(context).getInt(KEY, 0));
    }

    /** 0..100. */
    public static int getProgress(Context context) {
        // Example: three pages seen gives 30; eleven or more bits set are capped at 100.
        return Math.min(100, 10 * getTutorialCount(context));
    }
}
