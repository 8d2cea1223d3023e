package com.velnovik.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.velnovik.db.db_tier_sqlite.DBManager;
import com.velnovik.fragments.Fragment_Tab_Calendar;
import com.velnovik.fragments.Fragment_Tab_Charts;
import com.velnovik.fragments.Fragment_Tab_List;
import com.velnovik.fragments.Fragment_Tracking;
import com.velnovik.fragments.Parent_Tracker;
import com.velnovik.shared.CsvService;
import com.velnovik.shared.CustomHistoryLogViewPager;
import com.velnovik.shared.MyLogger;
import com.velnovik.shared.NavigationUtility;
import com.velnovik.shared.Themes;

/**
 * History screen: a pager with the edit form (0), the log list (1), the chart (2) and the calendar
 * (3). The extra "loadThis" picks the page it opens on.
 */
public class HistoryLogActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        Fragment_Tab_List.OnFragmentInteractionListener, Fragment_Tab_Charts.OnFragmentInteractionListener,
        Fragment_Tab_Calendar.OnFragmentInteractionListener, Parent_Tracker.OnFragmentInteractionListener {

    public static final String ClassName = "HistoryLogActivity";

    /** The page that reports a change. */
    public enum AttachedFragments {
        EDIT,
        LIST
    }

    //Main Vars
    MyLogger LOGGER;
    IAPPop iapOptions;
    public SectionsPagerAdapter mSectionsPagerAdapter;
    public CustomHistoryLogViewPager mViewPager;
    DrawerLayout drawer;

    //region LIFE CYCLE
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Database and settings, when this screen is the first one started
        if (GlobalApp.DATABASE_TIER == null) {
            GlobalApp.DATABASE_TIER = new DBManager(this);
        }
        if (GlobalApp.SETTINGS_DATA == null) {
            GlobalApp.loadSettings();
        }

        //Theme before the content
        Themes.setTheme(this, GlobalApp.SETTINGS_DATA.getTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_log);

        LOGGER = new MyLogger(this, (GlobalApp) getApplicationContext());
        iapOptions = new IAPPop(this, LOGGER);

        InitUI();
    }

    private void InitUI() {
        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_history);
        setSupportActionBar(toolbar);

        //Drawer
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout_history);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.nav_drawer_open, R.string.nav_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view_history);
        navigationView.setNavigationItemSelectedListener(this);
        NavigationUtility.Configure_NavigationDrawerItems(navigationView, this);

        //Pages
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (CustomHistoryLogViewPager) findViewById(R.id.history_pager);
        // Every page stays alive, so a change on one page can reload the others.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        //Open on the page the caller asked for: 1 list, 2 chart, 3 calendar
        int loadThis = getIntent().getIntExtra("loadThis", 1);
        setCurrentItem(loadThis, false);
    }
    //endregion

    //region TOOLBAR AND DRAWER
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_history_log, menu);
        NavigationUtility.ToolBar_SubMenu_AttachIcons(menu, this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return NavigationUtility.ToolBar_OnClick(item.getItemId(), this);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        NavigationUtility.Handle_NavigationDrawer_Clicks(item, this, LOGGER, iapOptions);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    //endregion

    //region PAGES
    public void setCurrentItem(int item, boolean smoothScroll) {
        mViewPager.setCurrentItem(item, smoothScroll);
    }

    /** An edit saved (EDIT) reloads the list, chart and calendar; a log deleted on the list (LIST) reloads the chart and calendar. */
    @Override
    public void onFragmentInteraction(AttachedFragments fragName) {
        reloadLogPages(fragName != AttachedFragments.LIST);
    }

    private void reloadLogPages(boolean includeList) {
        Fragment_Tab_List list = (Fragment_Tab_List) mSectionsPagerAdapter.getRegisteredFragment(1);
        Fragment_Tab_Charts chart = (Fragment_Tab_Charts) mSectionsPagerAdapter.getRegisteredFragment(2);
        Fragment_Tab_Calendar calendar = (Fragment_Tab_Calendar) mSectionsPagerAdapter.getRegisteredFragment(3);

        if (includeList && list != null) {
            list.loadHistoryLog();
        }
        if (chart != null) {
            chart.loadHistoryLog(true);
            chart.setChartLines(true);
        }
        if (calendar != null) {
            calendar.loadHistoryLog();
        }
    }

    /** Keeps the live page of each position for getRegisteredFragment. */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        SparseArray<Fragment> registeredFragments = new SparseArray<>();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return Fragment_Tracking.newInstance();
                case 1:
                    return Fragment_Tab_List.newInstance();
                case 2:
                    return Fragment_Tab_Charts.newInstance();
                default:
                    return Fragment_Tab_Calendar.newInstance();
            }
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        public Fragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }
    }
    //endregion

    //region MESSAGES
    public void showSnackMessage(String message, boolean isProOnlyMessage) {
        showSnackMessage(message, null, isProOnlyMessage);
    }

    /** details follow the message on a second line; a pro-only message offers the Go Pro pop-up. */
    public void showSnackMessage(String message, String details, boolean isProOnlyMessage) {
        String text = (details == null || details.isEmpty()) ? message : message + "\n" + details;
        Snackbar snackbar = Snackbar.make(mViewPager, text, Snackbar.LENGTH_LONG);
        if (isProOnlyMessage) {
            snackbar.setAction(R.string.home_snack_gopro, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iapOptions.show();
                }
            });
        }
        snackbar.show();
    }
    //endregion

    //region CSV IMPORT (request 777, started by OptionsPop)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 777 || resultCode != RESULT_OK || data == null) {
            return;
        }

        try {
            String result = new CsvService(LOGGER).importHistoryData(data.getData(), getContentResolver());
            switch (result) {
                case "na":
                    showSnackMessage(getString(R.string.home_import_na), false);
                    break;
                case "errors_noimport":
                    showSnackMessage(getString(R.string.home_import_none), false);
                    break;
                case "":
                    showSnackMessage(getString(R.string.home_import_done), false);
                    break;
                default:
                    // imported, but some rows had errors
                    showSnackMessage(getString(R.string.home_import_errors), result.trim(), false);
                    break;
            }
            reloadLogPages(true);
        } catch (Exception ex) {
            LOGGER.ShowErrorMessage_DebugOnly("CSV import failed", ex, true);
            showSnackMessage(getString(R.string.home_import_none), ex.getMessage(), false);
        }
    }
    //endregion
}
