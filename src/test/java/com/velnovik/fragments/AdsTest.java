/*
 * Each test resets the app, starts the home page, then overwrites both stored countdowns and
 * starts pages the way start() does, reading results back with stored(). GlobalApp.SETTINGS_DATA
 * is the shared settings object the pages use. storeCountdowns also writes it to the settings
 * table, and stored() reads that table, so the assertions check what the pages saved rather than
 * the in-memory copy. Countdown 1 belongs to the home page and countdown 2 to the log page.
 */
package com.velnovik.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.velnovik.AppTestSupport;
import com.velnovik.activities.GlobalApp;
import com.velnovik.activities.HistoryLogActivity;
import com.velnovik.activities.HomeActivity;
import com.velnovik.db.objects.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The interstitial ads: each start of a page with one counts that page's stored countdown down; at 0 the ad is
 * shown and the countdown starts again. Pro users load no ads.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
    @Before
    public void setUp()
    {
        AppTestSupport.resetApp();
    }

    @Test
    public void homeStartsCountDownAndResetAtZero()
    {
        HomeActivity home = AppTestSupport.startHome().get();
        // Stored after home has started, so the counts below begin at 2 and 0 whatever that first
        // start did to them.
        storeCountdowns(2, 0);

        // Trace: 2 becomes 1, then 1 becomes 0; the third start finds 0 and shows the ad.
        start(home, HomeActivity.class);
        assertEquals(1, stored().getAdCountdown1());
        start(home, HomeActivity.class);
        assertEquals(0, stored().getAdCountdown1());

        // at 0 the ad is shown: the home countdown starts again at 3 to 5, the log page's at 3
        start(home, HomeActivity.class);
        int reset = stored().getAdCountdown1();
        assertTrue("reset to " + reset, reset >= 3 && reset <= 5);
        assertEquals(3, stored().getAdCountdown2());
    }

    @Test
    public void logPageCountsItsOwnCountdown()
    {
        HomeActivity home = AppTestSupport.startHome().get();
        storeCountdowns(2, 1);

        // The log countdown goes from 1 to 0 here and resets on the next start, while the home
        // countdown, set to 2, must stay untouched.
        start(home, HistoryLogActivity.class);
        assertEquals(0, stored().getAdCountdown2());
        start(home, HistoryLogActivity.class);
        int reset = stored().getAdCountdown2();
        assertTrue("reset to " + reset, reset >= 3 && reset <= 5);
        assertEquals("the home countdown is not the log page's", 2, stored().getAdCountdown1());
    }

    @Test
    public void proUserLoadsNoAds()
    {
        HomeActivity home = AppTestSupport.startHome().get();
        // Set on the shared object before storeCountdowns, so the update also saves the pro flag.
        GlobalApp.SETTINGS_DATA.setIsPro(true);
        storeCountdowns(0, 0);

        start(home, HomeActivity.class);
        start(home, HistoryLogActivity.class);
        // Starting from 0, a non-pro start resets a countdown to 3 or more, as the tests above
        // show; staying at 0 shows nothing was counted.
        assertEquals(0, stored().getAdCountdown1());
        assertEquals(0, stored().getAdCountdown2());
    }


    /* HELPERS
     *-------------------------------------------------------------------------------*/

    private static void storeCountdowns(int home, int log)
    {
        GlobalApp.SETTINGS_DATA.setAdCountdown1(home);
        GlobalApp.SETTINGS_DATA.setAdCountdown2(log);
        GlobalApp.DATABASE_TIER.getSettingsDataSource().update(GlobalApp.SETTINGS_DATA);
    }

    /** Starts the page as the drawer does and lets the ad stand-in report its load. */
    private static void start(Activity from, Class<? extends Activity> page)
    {
        Intent intent = new Intent(from, page);
        if (page == HistoryLogActivity.class) {
            intent.putExtra("loadThis", 1);
        }
        Robolectric.buildActivity(page, intent).setup();
        AppTestSupport.idle();
    }

    private static Settings stored()
    {
        return GlobalApp.DATABASE_TIER.getSettingsDataSource().getSettingsData();
    }
}
