/*
 * Checks BranchInfo's work-hours text and its open-now checks. Hours are stored as minutes since
 * midnight, with separate Thursday, main and support ranges. The default time zone is switched to
 * Asia/Tehran before each test and put back after it.
 */
package com.valdelix.models;

import static org.junit.Assert.*;

import com.valdelix.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.time.LocalTime;
import java.time.ZoneId;
import java.util.TimeZone;

/** The work-hours text and the open-now check (minutes of the day, the fund's time zone). */
public class BranchInfoTest extends AppTestBase {

    /**
     * JUnit builds a new instance for each test, so this field holds the zone from before tehran()
     * changes it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void tehran() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static BranchInfo branch(int start, int end, int thursdayStart, int thursdayEnd) {
        return new BranchInfo().setMainWorkStart(start).setMainWorkEnd(end)
                .setThursdayWorkStart(thursdayStart).setThursdayWorkEnd(thursdayEnd)
                .setSupportTimeStart(start).setSupportTimeEnd(end);
    }

    @Test
    public void workHoursText() {
        // 450 = 7×60+30 gives "07:30" and 810 gives "13:30"; the Thursday range 480..690 gives
        // "08:00" to "11:30".
        BranchInfo b = branch(450, 810, 480, 690);
        assertEquals("07:30 الی 13:30", b.getWorkTimeText(false));
        assertEquals("08:00 الی 11:30", b.getWorkTimeText(true));
        assertEquals("07:30 الی 13:30", b.getSupportTimeText());
    }

    @Test
    public void openNow() {
        LocalTime now = LocalTime.now(ZoneId.of("Asia/Tehran"));
        int m = now.getHour() * 60 + now.getMinute();
        // The range stays inside 0..1439. For example, m = 605 gives 585..625, and m = 10 gives
        // 0..30.
        int from = Math.max(0, m - 20), to = Math.min(1439, m + 20);    // ranges that don't cross midnight
        // For m ≥ 60 the range ends 30 minutes before now (605 gives 555..575). Earlier in the day
        // it starts 30 minutes after now (10 gives 40..60), so it never contains m.
        int gone = m >= 60 ? m - 50 : m + 30;                                   // a range before or after now
        BranchInfo open = branch(from, to, gone, gone + 20);
        if (m < 1439) {                                                         // 23:59:xx is after any range's end
            assertTrue(open.isWorkingNow(false));
            assertTrue(open.isSupportOpen());
        }
        assertFalse(open.isWorkingNow(true));
        // Main and support hours now lie outside the current time, while the Thursday range
        // surrounds it.
        BranchInfo closed = branch(gone, gone + 20, from, to);
        assertFalse(closed.isWorkingNow(false));
        assertFalse(closed.isSupportOpen());
        if (m < 1439)
            assertTrue(closed.isWorkingNow(true));
    }
}
