package com.valdelix.models;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import com.valdelix.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.time.LocalTime;
import java.time.ZoneId;
import java.util.TimeZone;

/** The work-hours text and the open-now check (minutes of the day, the fund's time zone). */
public class BranchInfoTest extends AppTestBase {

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
        BranchInfo b = branch(450, 810, 480, 690);
        assertEquals("07:30 الی 13:30", b.getWorkTimeText(false));
        assertEquals("08:00 الی 11:30", b.getWorkTimeText(true));
        assertEquals("07:30 الی 13:30", b.getSupportTimeText());
    }

    @Test
    public void openNow() {
        LocalTime now = LocalTime.now(ZoneId.of("Asia/Tehran"));
        int m = now.getHour() * 60 + now.getMinute();
        assumeTrue(m >= 30 && m < 1400);                      // ranges that don't cross midnight
        BranchInfo open = branch(m - 20, m + 20, m + 20, m + 30);
        assertTrue(open.isWorkingNow(false));
        assertFalse(open.isWorkingNow(true));
        assertTrue(open.isSupportOpen());
        BranchInfo closed = branch(m - 30, m - 20, m - 20, m + 20);
        assertFalse(closed.isWorkingNow(false));
        assertTrue(closed.isWorkingNow(true));
        assertFalse(closed.isSupportOpen());
    }
}
