package com.velnovik.activities;

import android.app.Application;
import android.util.Log;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialCommunityModule;
import com.velnovik.db.db_tier_sqlite.DBManager;
import com.velnovik.db.objects.Settings;
import com.velnovik.shared.Measurements;

/**
 * The application: the state that every screen shares (settings, database, app type, switches).
 */
public class GlobalApp extends Application
{
    public enum APP_TYPE {
        WEIGHT_LOSS_TRACKER, CALCULATOR_INTAKE, CALCULATOR_BMI, CALCULATOR_BMR, CALCULATOR_RMR, CALCULATOR_TDEE, CALCULATOR_EXERCISE
    }

    // This build is the exercise calculator; logged values are calories.
    public static final APP_TYPE CURRENT_APP_TYPE = APP_TYPE.CALCULATOR_EXERCISE;
    public static final Measurements.MEASUREMENT_RESULT_TYPE APP_MEASUREMENT_TYPE = Measurements.MEASUREMENT_RESULT_TYPE.CPD;

    public static final String NAME_DB = "exercise_calculator.db";

    public static boolean DEVELOPMENT_MODE = false;

    public static Settings SETTINGS_DATA;
    public static DBManager DATABASE_TIER;

    // What the screens show
    public static boolean SHOW_GOAL = true;
    public static boolean SHOW_STATS = true;
    public static boolean SHOW_FULL_DATE_TIME = true;

    // Navigation drawer switches
    public static boolean NAV_ENABLE_UNIFIED_LINKS = true;
    public static boolean NAV_ENABLE_MORE_APPS = true;
    public static boolean NAV_ENABLE_SEND_FEEDBACK = true;
    public static final Icon NAV_TARGET_STATS_ICON = FontAwesomeIcons.fa_bullseye;
    public static final String NAV_URL_MORE_APPS = "market://search?q=pub:Velnovik";
    public static final String NAV_URL_APP_STORE_PROFILE = "market://details?id=com.velnovik.activities";
    public static final String NAV_URL_APP_PRIVACY_POLICY = "https://example.com/privacy";

    // In-app billing
    public static final String PRODUCT_SKU_GO_PRO = "go_pro";
    /** The store's public key for billing; none is made here. */
    public static final String JOHN_3_16 = "";

    @Override
    public void onCreate()
    {
        super.onCreate();

        Iconify.with(new FontAwesomeModule()).with(new MaterialCommunityModule());
    }

    /** Reads the settings row again from the database, when one is open. */
    public static void loadSettings()
    {
        if (DATABASE_TIER != null) {
            SETTINGS_DATA = DATABASE_TIER.getSettingsDataSource().getSettingsData();
        }
    }

    /** Pro users see no ads. */
    public static boolean showAds()
    {
        return SETTINGS_DATA == null || !SETTINGS_DATA.isPro();
    }

    // Analytics has no service here: these only log.
    public void tracker_SendScreenView(String screenName)
    {
        Log.i("777Debug", "Screen: " + screenName);
    }

    public void tracker_SendException(Exception exceptionEvent, String description, boolean fatal)
    {
        Log.e("777Debug", "Exception: " + description, exceptionEvent);
    }

    public void tracker_SendException_Manual(String description, boolean fatal)
    {
        Log.e("777Debug", "Exception: " + description);
    }
}
