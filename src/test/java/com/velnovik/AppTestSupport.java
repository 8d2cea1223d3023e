/*
 * Test helpers that return the app's static state to a first start and walk from the splash screen
 * to the home screen. Every test calls resetApp before startHome, and idle is called after each
 * action so work posted to the main looper has run before any assertion.
 */
package com.velnovik;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.velnovik.activities.GlobalApp;
import com.velnovik.activities.HomeActivity;
import com.velnovik.activities.SplashActivity;
import com.velnovik.db.db_tier_sqlite.DBManager;
import com.velnovik.iap_util.IabHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Shared by the tests: the app keeps its state in statics, which outlive one test under Robolectric.
 */
public final class AppTestSupport
{
    private AppTestSupport()
    {
    }

    /** A first start: no database, no settings, no development mode, an unpaid store. */
    public static void resetApp()
    {
        DBManager.dbHelper = null;
        GlobalApp.DATABASE_TIER = null;
        GlobalApp.SETTINGS_DATA = null;
        GlobalApp.DEVELOPMENT_MODE = false;
        IabHelper.setTestPurchase(null);
    }

    /** Starts the app from its launcher and returns the HomeActivity it lands on, started and idle. */
    public static ActivityController<HomeActivity> startHome()
    {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The splash's next intent is replayed into HomeActivity, so any extras it carries reach
        // the home screen.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        idle();
        return home;
    }

    /** Runs what the app posted to the main looper (billing and ad results, fragment transactions). */
    public static void idle()
    {
        // idle() runs only tasks due at the current looper time; delayed posts need idleFor, which
        // the drawer helpers in the tests use.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
