package com.velnovik.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.velnovik.db.db_tier_sqlite.DBManager;
import com.velnovik.db.objects.Settings;
import com.velnovik.fragment_calculators.Fragment_Calc_BMI;
import com.velnovik.fragment_calculators.Fragment_Calc_BMR;
import com.velnovik.fragment_calculators.Fragment_Calc_Calorie;
import com.velnovik.fragment_calculators.Fragment_Calc_Exercise;
import com.velnovik.fragment_calculators.Fragment_Calc_RMR;
import com.velnovik.fragment_calculators.Fragment_Calc_TDEE;
import com.velnovik.fragments.Parent_Calculator;
import com.velnovik.shared.CsvService;
import com.velnovik.shared.MyLogger;
import com.velnovik.shared.NavigationUtility;
import com.velnovik.shared.Themes;

/**
 * The main screen: the drawer, the calculator of this app (or, for a pro user, the calculator
 * named by the "staticCalculator_StaticLoad" extra) and the ads.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /** Callers compare this with getClass().getSimpleName() before casting to HomeActivity. */
    public static final String ClassName = "HomeActivity";

    public enum SNACK_TYPE {
        LOG, ERROR, INFO, UPGRADE
    }

    //helpers
    public GlobalApp globalApp;
    public MyLogger LOGGER;
    IAPPop iapOptions;

    //ui
    DrawerLayout drawer;
    NavigationView navigationView;
    /** The calculator shown, null when a non-pro user asked for a pro calculator. */
    Parent_Calculator currentCalculator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        globalApp = (GlobalApp) getApplicationContext();
        LOGGER = new MyLogger(this, globalApp);

        // the settings decide the theme, which must be set before any content
        InitDatabase();
        Themes.setTheme(this, GlobalApp.SETTINGS_DATA.getTheme());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        iapOptions = new IAPPop(this, LOGGER);
        InitUI();
        InitCalculator();
    }

    /**
     * Opens the database (the first start copies the bundled one) and, when the app starts,
     * loads the settings and counts the start.
     */
    private void InitDatabase() {
        GlobalApp.DATABASE_TIER = new DBManager(this);
        Settings settings = GlobalApp.DATABASE_TIER.getSettingsDataSource().getSettingsData();
        settings = DBManager.CheckDBCreation(settings, GlobalApp.DATABASE_TIER, LOGGER, this);
        if (GlobalApp.SETTINGS_DATA == null) {
            GlobalApp.SETTINGS_DATA = settings;
            GlobalApp.SETTINGS_DATA.setUseCount(GlobalApp.SETTINGS_DATA.getUseCount() + 1);
            GlobalApp.DATABASE_TIER.getSettingsDataSource().update(GlobalApp.SETTINGS_DATA);
        }
    }

    private void InitUI() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_Home);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout_Home);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.nav_drawer_open, R.string.nav_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view_Home);
        navigationView.setNavigationItemSelectedListener(this);
        NavigationUtility.Configure_NavigationDrawerItems(navigationView, this);
    }

    /**
     * The main calculator of this app, or the one the extra names: shown to a pro user as a
     * static calculator, offered to any other user through the Go Pro pop up.
     */
    private void InitCalculator() {
        GlobalApp.APP_TYPE staticType = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            staticType = (GlobalApp.APP_TYPE) extras.getSerializable("staticCalculator_StaticLoad");
        }

        if (staticType == null) {
            LoadCalculator(GlobalApp.CURRENT_APP_TYPE, Parent_Calculator.LOAD_TYPE.MAIN_CALCULATOR);
        } else if (GlobalApp.SETTINGS_DATA.isPro()) {
            LoadCalculator(staticType, Parent_Calculator.LOAD_TYPE.STATIC_CALCULATOR);
        } else {
            iapOptions.upgrade_preview_type = getPreviewType(staticType);
            iapOptions.show();
        }
    }

    private void LoadCalculator(GlobalApp.APP_TYPE appType, Parent_Calculator.LOAD_TYPE loadType) {
        switch (appType) {
            case CALCULATOR_INTAKE:
                Fragment_Calc_Calorie calorie = new Fragment_Calc_Calorie();
                calorie.load_type = loadType;
                currentCalculator = calorie;
                break;
            case CALCULATOR_BMI:
                Fragment_Calc_BMI bmi = new Fragment_Calc_BMI();
                bmi.load_type = loadType;
                currentCalculator = bmi;
                break;
            case CALCULATOR_TDEE:
                Fragment_Calc_TDEE tdee = new Fragment_Calc_TDEE();
                tdee.load_type = loadType;
                currentCalculator = tdee;
                break;
            case CALCULATOR_BMR:
                Fragment_Calc_BMR bmr = new Fragment_Calc_BMR();
                bmr.load_type = loadType;
                currentCalculator = bmr;
                break;
            case CALCULATOR_RMR:
                Fragment_Calc_RMR rmr = new Fragment_Calc_RMR();
                rmr.load_type = loadType;
                currentCalculator = rmr;
                break;
            default:
                Fragment_Calc_Exercise exercise = new Fragment_Calc_Exercise();
                exercise.load_type = loadType;
                currentCalculator = exercise;
                break;
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_Home_Calculator, currentCalculator)
                .commit();
    }

    private IAPPop.UPGRADE_PREVIEW_TYPE getPreviewType(GlobalApp.APP_TYPE appType) {
        switch (appType) {
            case CALCULATOR_INTAKE: return IAPPop.UPGRADE_PREVIEW_TYPE.INTAKE_CALC;
            case CALCULATOR_BMI: return IAPPop.UPGRADE_PREVIEW_TYPE.BMI;
            case CALCULATOR_TDEE: return IAPPop.UPGRADE_PREVIEW_TYPE.TDEE;
            case CALCULATOR_BMR: return IAPPop.UPGRADE_PREVIEW_TYPE.BMR;
            case CALCULATOR_RMR: return IAPPop.UPGRADE_PREVIEW_TYPE.RMR;
            case CALCULATOR_EXERCISE: return IAPPop.UPGRADE_PREVIEW_TYPE.EXERCISE;
            default: return IAPPop.UPGRADE_PREVIEW_TYPE.NOT_SET;
        }
    }


    //region NAVIGATION
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        NavigationUtility.Handle_NavigationDrawer_Clicks(item, this, LOGGER, iapOptions);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    //endregion


    //region CALLS FROM THE POP UPS AND FRAGMENTS

    /** The settings changed: the drawer and the shown calculator's labels and units follow. */
    public void reloadSettingsCall() {
        GlobalApp.loadSettings();
        NavigationUtility.Configure_NavigationDrawerItems(navigationView, this);

        // each calculator's InitUI(true) reloads settings and measurements and resets its form
        if (currentCalculator instanceof Fragment_Calc_Exercise) {
            ((Fragment_Calc_Exercise) currentCalculator).InitUI(true);
        } else if (currentCalculator instanceof Fragment_Calc_Calorie) {
            ((Fragment_Calc_Calorie) currentCalculator).InitUI(true);
        } else if (currentCalculator instanceof Fragment_Calc_BMI) {
            ((Fragment_Calc_BMI) currentCalculator).InitUI(true);
        } else if (currentCalculator instanceof Fragment_Calc_TDEE) {
            ((Fragment_Calc_TDEE) currentCalculator).InitUI(true);
        } else if (currentCalculator instanceof Fragment_Calc_BMR) {
            ((Fragment_Calc_BMR) currentCalculator).InitUI(true);
        } else if (currentCalculator instanceof Fragment_Calc_RMR) {
            ((Fragment_Calc_RMR) currentCalculator).InitUI(true);
        }
    }

    /** A result was tracked: the shown calculator's log list follows. */
    public void reloadSpecific_Calculators() {
        if (currentCalculator != null) {
            currentCalculator.refreshListings();
        }
    }

    public void showSnackMessage(String message, SNACK_TYPE snackType) {
        showSnackMessage(message, "", snackType);
    }

    /**
     * Shows message at the bottom, with details (when any) on a second line. ERROR shows in
     * orange; UPGRADE offers the Go Pro pop up.
     */
    public void showSnackMessage(String message, String details, SNACK_TYPE snackType) {
        try {
            String text = (details == null || details.isEmpty()) ? message : message + "\n" + details;
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinator_Home), text, Snackbar.LENGTH_LONG);
            switch (snackType) {
                case ERROR:
                    TextView snackText = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                    snackText.setTextColor(ContextCompat.getColor(this, R.color.color_orange));
                    break;
                case UPGRADE:
                    snackbar.setAction(R.string.home_snack_gopro, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            iapOptions.show();
                        }
                    });
                    break;
            }
            snackbar.show();
        } catch (Exception ex) {
            LOGGER.ShowErrorMessage_DebugOnly("HomeActivity : showSnackMessage Error", ex, true);
        }
    }

    /** Request 777: the CSV file picked in the options to import the history from. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 777 || resultCode != RESULT_OK || data == null) {
            return;
        }

        try {
            String importResult = new CsvService(LOGGER).importHistoryData(data.getData(), getContentResolver());
            switch (importResult) {
                case "na":
                    showSnackMessage(getString(R.string.home_import_na), SNACK_TYPE.ERROR);
                    break;
                case "errors_noimport":
                    showSnackMessage(getString(R.string.home_import_none), SNACK_TYPE.ERROR);
                    break;
                case "":
                    showSnackMessage(getString(R.string.home_import_done), SNACK_TYPE.INFO);
                    break;
                default:
                    // imported, but some rows had errors
                    showSnackMessage(getString(R.string.home_import_errors), importResult.trim(), SNACK_TYPE.ERROR);
                    break;
            }
            reloadSpecific_Calculators();
        } catch (Exception ex) {
            LOGGER.ShowErrorMessage_DebugOnly("HomeActivity : CSV import Error", ex, true);
            showSnackMessage(getString(R.string.home_import_none), ex.getMessage(), SNACK_TYPE.ERROR);
        }
    }
    //endregion
}
