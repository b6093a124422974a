package com.valdelix;

import static org.junit.Assert.assertTrue;

import com.valdelix.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start: the bank stand-in, then LoginActivity under Robolectric; prints what the screen shows. */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs pending main-looper work so text set after setup is on screen before it is read.
        idle();
        String screen = texts(activity.getWindow().getDecorView());
        System.out.println("---- LoginActivity ----\n" + screen + "-----------------------");
        // Fails unless this exact text is among the screen's texts.
        assertTrue(screen.contains("1.72.4000813.3"));
    }
}
