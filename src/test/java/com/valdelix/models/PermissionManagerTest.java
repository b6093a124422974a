/*
 * Checks that PermissionManager allows a feature only when it is active in both permission lists
 * it receives through its two onList overloads. It also checks that the listener still fires when
 * a reload happens while one list is loading. The manager is a shared singleton, so the listener
 * is set or cleared at the start of each test.
 */
package com.valdelix.models;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valdelix.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionManagerTest extends AppTestBase {

    private static FeaturePermission feature(String title, boolean active) {
        return new FeaturePermission().setFeatureTitle(title).setActive(active);
    }

    @Test
    public void bothListsMustAllowAFeature() {
        PermissionManager pm = PermissionManager.getInstance();
        pm.setListener(null);
        pm.createTasks();
        // Before any list arrives, no feature is allowed.
        assertFalse(pm.hasPermission("ShetabServices"));
        pm.onList(new ApiResponse().setSuccess(true), Arrays.asList(feature("ShetabServices", true),
                feature("CardServices", false), feature("QuickLoanInsPayment", true)));
        pm.onList(Arrays.asList(feature("ShetabServices", true), feature("CardServices", true), feature("Contacts", true)));
        assertTrue(pm.hasPermission("ShetabServices"));
        // CardServices is inactive in the first list. QuickLoanInsPayment and Contacts each appear
        // in only one list, so all three are refused.
        assertFalse(pm.hasPermission("CardServices"));
        assertFalse(pm.hasPermission("QuickLoanInsPayment"));
        assertFalse(pm.hasPermission("Contacts"));
    }

    @Test
    public void reloadWhileOneListStillLoadsNotifiesWhenItArrives() {
        List<Runnable> queued = new ArrayList<>();
        // AsyncTask executions are collected in the list instead of being run, so the test decides
        // when each load finishes.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        PermissionManager pm = PermissionManager.getInstance();
        boolean[] loaded = {false};
        pm.setListener(() -> loaded[0] = true);
        pm.createTasks();
        pm.reload();
        queued.get(0).run(); // one list arrives
        // idle() lets the finished load deliver its result on the main thread before the next
        // reload.
        idle();
        pm.reload();
        queued.get(1).run(); // then the other
        idle();
        // Clearing the listener keeps the singleton from holding this test's lambda for later
        // tests.
        pm.setListener(null);
        assertTrue(loaded[0]);
    }
}
