/*
 * Robolectric tests for the history screens. Each test resets the app's statics, starts through
 * the splash to the home screen, writes TrackerLog rows straight into the data source, then opens
 * HistoryLogActivity through a home drawer item and checks the edit form, list, chart and calendar
 * pages its view pager holds. Logs are written before open() so the pages are built from them. The
 * helpers reach into the pager's registered fragments, lay the list out so its rows exist, and
 * build calendar cells from the current month grid's adapter.
 */
package com.velnovik.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.joanzapata.iconify.Iconify;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.DateGridFragment;
import com.velnovik.AppTestSupport;
import com.velnovik.adapters.CaldroidCustomAdapter;
import com.velnovik.db.db_tier_sqlite.DBManager;
import com.velnovik.db.objects.Settings;
import com.velnovik.db.objects.TrackerLog;
import com.velnovik.fragments.Fragment_Caldroid_Custom;
import com.velnovik.fragments.Fragment_Tab_Calendar;
import com.velnovik.fragments.Fragment_Tab_List;
import com.velnovik.fragments.Fragment_Tracking;
import com.velnovik.shared.Themes;
import com.velnovik.shared.charthelpers.CustomDecimalValueFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import hirondelle.date4j.DateTime;

@RunWith(RobolectricTestRunner.class)
public class HistoryLogActivityTest
{
    /**
     * The home screen started in setUp; open() clicks its drawer, and its getString supplies the
     * expected texts.
     */
    private HomeActivity home;

    @Before
    public void setUp()
    {
        // Statics left over from the previous test are cleared first, so settings and database
        // come from this test's own start; later tests read GlobalApp.SETTINGS_DATA straight after
        // this.
        AppTestSupport.resetApp();
        home = AppTestSupport.startHome().get();
    }

    //region JOBS
    @Test
    public void opensOnThePageTheDrawerItemNames()
    {
        // Drawer items map to pager pages: list 1, chart 2, calendar 3, with the edit form as page
        // 0.
        assertEquals(1, open(R.id.nav_list).mViewPager.getCurrentItem());
        assertEquals(2, open(R.id.nav_chart).mViewPager.getCurrentItem());
        HistoryLogActivity calendar = open(R.id.nav_calendar);
        assertEquals(3, calendar.mViewPager.getCurrentItem());
        assertTrue(calendar.mSectionsPagerAdapter.getRegisteredFragment(0) instanceof Fragment_Tracking);
        assertTrue(calendar.mSectionsPagerAdapter.getRegisteredFragment(3) instanceof Fragment_Tab_Calendar);
    }

    @Test
    public void listShowsEveryLogNewestFirstWithChangeAndNotes()
    {
        HistoryLogActivity empty = open(R.id.nav_list);
        // With no logs, the heading shown for an empty list is visible.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.lblHistoryFragmentList_Heading).getVisibility());

        // Two logs on day 10, morning and evening, and one on day 12; the chart test reuses this
        // set to check that one day's values are summed.
        log(300.0, day(10, 9), "run", "{fa-smile-o}", 0xFF00FF00);
        log(450.0, day(10, 18), "", "{fa-frown-o}", 0xFFFF0000);
        log(200.0, day(12, 8), "swim", "{fa-meh-o}", 0xFF0000FF);
        HistoryLogActivity activity = open(R.id.nav_list);
        Fragment_Tab_List list = (Fragment_Tab_List) activity.mSectionsPagerAdapter.getRegisteredFragment(1);

        // Once logs exist, the empty-list heading is gone.
        assertEquals(View.GONE, list.getView().findViewById(R.id.lblHistoryFragmentList_Heading).getVisibility());
        assertEquals(3, list.lvHistoryListings.getCount());
        // Rows run newest first, and each change is the difference from the log before it in time:
        // 200-450 = -250, 450-300 = +150, and the oldest row shows "--". An empty note shows the
        // no-notes text.
        assertRow(row(list, 0), "200 cal.", "-250 cal.", "swim");
        assertRow(row(list, 1), "450 cal.", "+150 cal.", home.getString(R.string.coreString_No_Notes));
        assertRow(row(list, 2), "300 cal.", "--", "run");

        // The notes open on the first tap of the row's notes button
        row(list, 0).findViewById(R.id.dataCell_genericHistory_btnNotes).performClick();
        // row() lays the list out again and fetches the current child, so the notes view is read
        // after the click has taken effect.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.dataCell_genericHistory_notes).getVisibility());
    }

    @Test
    public void deleteAfterConfirmationRemovesRowAndLogAndReloadsChartAndCalendar()
    {
        log(300.0, day(10, 9), "run", "{fa-smile-o}", 0xFF00FF00);
        TrackerLog newest = log(200.0, day(12, 8), "swim", "{fa-meh-o}", 0xFF0000FF);
        HistoryLogActivity activity = open(R.id.nav_list);
        Fragment_Tab_List list = (Fragment_Tab_List) activity.mSectionsPagerAdapter.getRegisteredFragment(1);

        // Row 0 is the newest log, the one on day 12.
        row(list, 0).findViewById(R.id.dataCell_genericHistory_btnRemove).performClick();
        // The confirmation is posted, so the looper must run before the dialog can be found.
        AppTestSupport.idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        assertEquals(1, list.lvHistoryListings.getCount());
        // The remaining log is now the oldest and only one, so its change becomes "--".
        assertRow(row(list, 0), "300 cal.", "--", "run");
        ArrayList<TrackerLog> stored = GlobalApp.DATABASE_TIER.getTrackerLogDataSource().getAll(DBManager.ORDER_BY.DESC);
        assertEquals(1, stored.size());
        assertEquals(300.0, stored.get(0).getValue(), 0.001);
        // getById returns null for a deleted id, which shows the row was removed from the database
        // and not only from the list.
        assertEquals(null, GlobalApp.DATABASE_TIER.getTrackerLogDataSource().getById(newest.getId()));

        // Deleting from the list also refreshes the chart and calendar pages without reopening:
        // one point remains, the day-12 cell is empty and the day-10 cell still shows its icon.
        assertEquals(1, chartSet(activity).getEntryCount());
        assertEquals("", calendarCell(activity, 12).getText().toString());
        assertFalse(calendarCell(activity, 10).getText().toString().isEmpty());
    }

    @Test
    public void editByNonProUserShowsProOnlyMessageAndStays()
    {
        log(300.0, day(10, 9), "run", "{fa-smile-o}", 0xFF00FF00);
        HistoryLogActivity activity = open(R.id.nav_list);
        Fragment_Tab_List list = (Fragment_Tab_List) activity.mSectionsPagerAdapter.getRegisteredFragment(1);

        // Editing is a pro feature, and the default settings from a first start are not pro.
        row(list, 0).findViewById(R.id.dataCell_genericHistory_btnEdit).performClick();
        AppTestSupport.idle();

        assertEquals(home.getString(R.string.proOnlyMessage), snackText(activity));
        // The pager stays on the list page instead of moving to the edit form.
        assertEquals(1, activity.mViewPager.getCurrentItem());
        // The message offers the Go Pro pop-up
        activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        AppTestSupport.idle();
        // The snackbar action opens an IAPPop dialog and shows it.
        assertTrue(ShadowDialog.getLatestDialog() instanceof IAPPop);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void editByProUserUpdatesTheLogAndReturnsToTheList()
    {
        // Pro status and metric units are stored before open(), so the new activity reads them
        // when it starts.
        Settings settings = GlobalApp.SETTINGS_DATA;
        settings.setIsPro(true);
        settings.setEnableMeasurementImperial(false);
        GlobalApp.DATABASE_TIER.getSettingsDataSource().update(settings);
        log(300.0, day(10, 9), "run", "{fa-smile-o}", 0xFF00FF00);
        TrackerLog newest = log(200.0, day(12, 8), "swim", "{fa-meh-o}", 0xFF0000FF);
        HistoryLogActivity activity = open(R.id.nav_list);
        Fragment_Tab_List list = (Fragment_Tab_List) activity.mSectionsPagerAdapter.getRegisteredFragment(1);

        row(list, 0).findViewById(R.id.dataCell_genericHistory_btnEdit).performClick();
        AppTestSupport.idle();
        // A pro edit moves the pager to the form page, with the log's value and notes filled in;
        // 200.0 shows as "200".
        assertEquals(0, activity.mViewPager.getCurrentItem());
        View form = activity.mSectionsPagerAdapter.getRegisteredFragment(0).getView();
        EditText value = (EditText) form.findViewById(R.id.lblTrackIt_Pop_Results_Edit);
        EditText notes = (EditText) form.findViewById(R.id.txtTrackIt_Notes);
        assertEquals("200", value.getText().toString());
        assertEquals("swim", notes.getText().toString());

        value.setText("525.5");
        notes.setText("long swim");
        // Saving must update the same log, which is read back by id.
        form.findViewById(R.id.btnPop_CreateUpdate).performClick();
        AppTestSupport.idle();

        TrackerLog stored = GlobalApp.DATABASE_TIER.getTrackerLogDataSource().getById(newest.getId());
        // Calories have no unit system: the metric value is stored as typed
        assertEquals(525.5, stored.getValue(), 0.001);
        assertEquals("long swim", stored.getNotes());
        assertEquals(1, activity.mViewPager.getCurrentItem());
        // The edited newest row's change is against the 300 log: 525.5 - 300 = +225.5.
        assertRow(row(list, 0), "525.5 cal.", "+225.5 cal.", "long swim");
        // X index 1 is the second day, day 12, so the chart shows the new value.
        assertEquals(525.5f, chartSet(activity).getEntryForXIndex(1).getVal(), 0.001f);
        // Two logs remain, so saving updated the log instead of creating another.
        assertEquals(2, GlobalApp.DATABASE_TIER.getTrackerLogDataSource().getAll(DBManager.ORDER_BY.DESC).size());
    }

    @Test
    public void chartHasOnePointADayTheGoalLineAndShowsADaysNotes()
    {
        log(300.0, day(10, 9), "run", "{fa-smile-o}", 0xFF00FF00);
        log(450.0, day(10, 18), "", "{fa-frown-o}", 0xFFFF0000);
        log(200.0, day(12, 8), "swim", "{fa-meh-o}", 0xFF0000FF);
        HistoryLogActivity activity = open(R.id.nav_chart);

        LineDataSet set = chartSet(activity);
        // Two days give two points; day 10 sums its logs, 300 + 450 = 750.
        assertEquals(2, set.getEntryCount());
        assertEquals(750f, set.getEntryForXIndex(0).getVal(), 0.001f);
        assertEquals(200f, set.getEntryForXIndex(1).getVal(), 0.001f);
        // First-start settings draw no goal line.
        assertTrue(chart(activity).getAxisLeft().getLimitLines().isEmpty());

        // A goal typed in the drawer's goal pop-up draws its line on the chart
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view_history);
        // The history screen's own drawer handler opens the goal pop-up here, not the home
        // screen's.
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_target_stats));
        AppTestSupport.idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txtGoalStats_Pop_Results_Edit)).setText("800");
        AppTestSupport.idle();
        assertTrue(hasLimitLine(chart(activity).getAxisLeft().getLimitLines(), 800f));

        // Highlighting x index 0 of data set 0 selects day 10, so the notes list both day-10 logs,
        // the empty one as the no-notes text, and not day 12's.
        chart(activity).highlightValue(0, 0);
        String notes = ((TextView) activity.findViewById(R.id.btnFragment_chart_notes)).getText().toString();
        assertTrue(notes, notes.contains("run"));
        assertTrue(notes, notes.contains(home.getString(R.string.coreString_No_Notes)));
        assertFalse(notes, notes.contains("swim"));
    }

    @Test
    public void aChartValueLabelShowsItsIconAndKeepsItsDigitsWhereADotGroupsThem()
    {
        // The default locale is JVM-wide and outlives this test, so it is restored in finally.
        Locale given = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            String icon = Iconify.compute(home, "{fa-smile-o}").toString();
            // The entry's data carries the icon code, and the value uses German symbols: 1032
            // becomes "1.032,0", with a dot grouping the thousands and a comma before the one
            // decimal.
            assertEquals(icon + " 1.032,0", new CustomDecimalValueFormatter(home)
                    .getFormattedValue(1032f, new Entry(1032f, 0, "{fa-smile-o}"), 0, null));
        } finally {
            Locale.setDefault(given);
        }
    }

    @Test
    public void calendarShowsEachDaysLogsAndPickingADayShowsItsNotes()
    {
        log(300.0, day(10, 9), "run", "{fa-smile-o}", 0xFF00FF00);
        log(450.0, day(10, 18), "walk", "{fa-frown-o}", 0xFFFF0000);
        log(200.0, day(12, 8), "swim", "{fa-meh-o}", 0xFF0000FF);
        HistoryLogActivity activity = open(R.id.nav_calendar);

        // The month grid uses the app's own cell adapter, which draws the icons read below.
        assertTrue(currentGrid(activity).getAdapter() instanceof CaldroidCustomAdapter);
        // A phone cell shows the day's mood icons, newest first, in the colour of the last one shown
        TextView day10 = calendarCell(activity, 10);
        // Day 10's evening log comes before its morning one, so the frown icon is listed first.
        assertEquals(Iconify.compute(activity, "{fa-frown-o}, {fa-smile-o}").toString(), day10.getText().toString());
        assertEquals(0xFF00FF00, day10.getCurrentTextColor());
        assertEquals(Iconify.compute(activity, "{fa-meh-o}").toString(), calendarCell(activity, 12).getText().toString());

        // Picking day 10 shows only that day's notes, newest first, so "walk" comes before "run".
        pickDay(activity, 10);
        String notes = ((TextView) activity.findViewById(R.id.btnFragment_calendar_notes)).getText().toString();
        assertTrue(notes, notes.indexOf("walk") >= 0 && notes.indexOf("walk") < notes.indexOf("run"));
        assertFalse(notes, notes.contains("swim"));

        pickDay(activity, 11);
        // A day with no logs shows just the no-notes text.
        assertEquals(home.getString(R.string.coreString_No_Notes),
                ((TextView) activity.findViewById(R.id.btnFragment_calendar_notes)).getText().toString());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void aTabletCalendarCellShowsEachLogsValue()
    {
        log(300.0, day(10, 9), "run", "{fa-smile-o}", 0xFF00FF00);
        log(450.0, day(10, 18), "walk", "{fa-frown-o}", 0xFFFF0000);
        HistoryLogActivity activity = open(R.id.nav_calendar);

        // Same order as on a phone, newest first, each icon followed by its value in "cal.".
        assertEquals(Iconify.compute(activity, "{fa-frown-o} 450 cal., {fa-smile-o} 300 cal.").toString(),
                calendarCell(activity, 10).getText().toString());
    }
    //endregion

    //region RULES
    @Test
    public void deleteNeedsConfirmationAndTheLastDeleteShowsTheEmptyHeading()
    {
        log(300.0, day(10, 9), "run", "{fa-smile-o}", 0xFF00FF00);
        HistoryLogActivity activity = open(R.id.nav_list);
        Fragment_Tab_List list = (Fragment_Tab_List) activity.mSectionsPagerAdapter.getRegisteredFragment(1);
        View heading = list.getView().findViewById(R.id.lblHistoryFragmentList_Heading);

        row(list, 0).findViewById(R.id.dataCell_genericHistory_btnRemove).performClick();
        AppTestSupport.idle();
        // The negative button keeps the log in the list and in the database, and the empty heading
        // stays hidden.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idle();
        assertEquals(1, list.lvHistoryListings.getCount());
        assertEquals(1, GlobalApp.DATABASE_TIER.getTrackerLogDataSource().getAll(DBManager.ORDER_BY.DESC).size());
        assertEquals(View.GONE, heading.getVisibility());

        row(list, 0).findViewById(R.id.dataCell_genericHistory_btnRemove).performClick();
        AppTestSupport.idle();
        // Confirming the last delete empties list and chart and brings the empty heading back.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertEquals(0, list.lvHistoryListings.getCount());
        assertEquals(View.VISIBLE, heading.getVisibility());
        assertEquals(0, chartSet(activity).getEntryCount());
    }

    @Test
    public void theListPageLetsASwipeGoOnToTheChartButNotBackToTheEditForm()
    {
        HistoryLogActivity activity = open(R.id.nav_list);

        // A drag to the right from the list page would lead back to page 0, the form; the pager
        // stays on page 1.
        drag(activity.mViewPager, 100f, 400f);
        assertEquals(1, activity.mViewPager.getCurrentItem());

        // A drag to the left moves on to page 2, the chart.
        drag(activity.mViewPager, 400f, 100f);
        assertEquals(2, activity.mViewPager.getCurrentItem());
    }

    @Test
    public void darkThemeOpensEveryPage()
    {
        Settings settings = GlobalApp.SETTINGS_DATA;
        // The dark theme is stored before open(), so the activity starts with it.
        settings.setTheme(Themes.THEMES.THEME_DARK);
        GlobalApp.DATABASE_TIER.getSettingsDataSource().update(settings);
        log(300.0, day(10, 9), "run", "{fa-smile-o}", 0xFF00FF00);

        // Opening at the calendar page still builds the chart page, which the next assertion
        // reads.
        HistoryLogActivity activity = open(R.id.nav_calendar);

        assertEquals(1, chartSet(activity).getEntryCount());
        assertEquals(Iconify.compute(activity, "{fa-smile-o}").toString(), calendarCell(activity, 10).getText().toString());
        pickDay(activity, 10);
        String notes = ((TextView) activity.findViewById(R.id.btnFragment_calendar_notes)).getText().toString();
        assertTrue(notes, notes.contains("run"));
    }

    @Test
    public void aCsvPickedFromTheHistoryReplacesTheLogsAndReloadsThePages() throws Exception
    {
        log(300.0, day(10, 9), "run", "{fa-smile-o}", 0xFF00FF00);
        HistoryLogActivity activity = open(R.id.nav_list);
        // Two quoted six-field rows; the second field is the value, the third the date in
        // milliseconds, the fourth the notes and the fifth the icon code.
        File file = File.createTempFile("history", ".csv");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("\"8\",\"210\",\"" + day(11, 8).getTime() + "\",\"walk\",\"{fa-meh-o}\",\"-256\"\n");
            writer.write("\"9\",\"120\",\"" + day(12, 8).getTime() + "\",\"swim\",\"{fa-meh-o}\",\"-256\"\n");
        }

        // The picker's result is delivered directly with request code 777 and RESULT_OK, carrying
        // the file's URI.
        activity.onActivityResult(777, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppTestSupport.idle();

        Fragment_Tab_List list = (Fragment_Tab_List) activity.mSectionsPagerAdapter.getRegisteredFragment(1);
        // The day-10 log written before the import is gone, so the import replaces the logs
        // instead of adding to them.
        assertEquals(2, list.lvHistoryListings.getCount());
        // The newest imported row's change is 120 - 210 = -90.
        assertRow(row(list, 0), "120 cal.", "-90 cal.", "swim");
        assertEquals(2, chartSet(activity).getEntryCount());
        assertEquals(activity.getString(R.string.home_import_done), snackText(activity));
    }
    //endregion

    //region HELPERS
    /** Clicks the drawer item on the home screen and starts the activity it asks for. */
    private HistoryLogActivity open(int navItem)
    {
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view_Home);
        home.onNavigationItemSelected(nav.getMenu().findItem(navItem));
        // 200 ms of looper time lets the delayed start of the activity run before the intent is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // getNextStartedActivity takes the intent off the queue, so each open() sees only the
        // activity it asked for.
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Robolectric does not launch the activity by itself, so it is built from the captured
        // intent, whose extras choose the page.
        HistoryLogActivity activity = Robolectric.buildActivity(HistoryLogActivity.class, intent).setup().get();
        AppTestSupport.idle();
        return activity;
    }

    /** A finger put down at fromX and lifted at toX, moving in steps. */
    private static void drag(View view, float fromX, float toX)
    {
        // All events share the down time t, and the ten moves 10 ms apart give the pager a speed;
        // for 100 to 400, step 5 is at x = 250.
        long t = SystemClock.uptimeMillis();
        float y = 200f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            float x = fromX + (toX - fromX) * i / 10f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, y, 0));
        // One second lets the pager's settling scroll finish before the current page is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private TrackerLog log(double value, Date date, String notes, String icon, int color)
    {
        TrackerLog log = new TrackerLog();
        log.setValue(value);
        log.setDate(date);
        log.setNotes(notes);
        log.setFeelingImage(icon);
        log.setFeelingColor(color);
        // The created log is returned with its id, which the tests use to read it back or check it
        // is gone.
        return GlobalApp.DATABASE_TIER.getTrackerLogDataSource().create(log);
    }

    /** A time on a day of the current month, so the calendar's first page shows it. */
    private static Date day(int dayOfMonth, int hour)
    {
        // Only the day and time change, so the date stays in the current month; days 10 to 12
        // exist in every month, and the hour orders logs within a day.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    private static View row(Fragment_Tab_List list, int position)
    {
        ListView lv = list.lvHistoryListings;
        // A fixed 1080x1920 measure and layout make the ListView create its row children.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 1920);
        // Children are indexed from the first visible position, so a row scrolled off screen gives
        // null.
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    private static void assertRow(View row, String value, String change, String notes)
    {
        assertEquals(value, ((TextView) row.findViewById(R.id.dataCell_genericHistory_txtValue)).getText().toString());
        assertEquals(change, ((TextView) row.findViewById(R.id.dataCell_genericHistory_Change_Text)).getText().toString());
        assertEquals(notes, ((TextView) row.findViewById(R.id.dataCell_genericHistory_notes)).getText().toString());
    }

    private static String snackText(HistoryLogActivity activity)
    {
        TextView text = (TextView) activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        // Null when no snackbar has been shown.
        return text == null ? null : text.getText().toString();
    }

    private static LineChart chart(HistoryLogActivity activity)
    {
        return (LineChart) activity.findViewById(R.id.fragment_tab_control_chart);
    }

    private static LineDataSet chartSet(HistoryLogActivity activity)
    {
        // Data set 0 holds the one-point-per-day values the tests check.
        return chart(activity).getData().getDataSetByIndex(0);
    }

    private static boolean hasLimitLine(List<LimitLine> lines, float limit)
    {
        for (LimitLine line : lines) {
            // Compares floats with ==, so the limit must match exactly, as a typed 800 does.
            if (line.getLimit() == limit) {
                return true;
            }
        }
        return false;
    }

    /** The month grid on the calendar's current page. */
    private static GridView currentGrid(HistoryLogActivity activity)
    {
        CaldroidFragment caldroid = null;
        // The last Fragment_Caldroid_Custom found among the activity's fragments is used.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment_Caldroid_Custom) {
                caldroid = (CaldroidFragment) f;
            }
        }
        assertNotNull(caldroid);
        // The date pager's current item is reduced modulo NUMBER_OF_PAGES to index the list of
        // grid fragments.
        int page = caldroid.getDateViewPager().getCurrentItem() % CaldroidFragment.NUMBER_OF_PAGES;
        DateGridFragment grid = caldroid.getFragments().get(page);
        return grid.getGridView();
    }

    private static int position(GridView grid, int dayOfMonth)
    {
        CaldroidGridAdapter adapter = (CaldroidGridAdapter) grid.getAdapter();
        Calendar now = Calendar.getInstance();
        // DateTime months start at 1 and Calendar.MONTH at 0, hence the +1; the day is looked up
        // in the adapter's date list instead of computed from dayOfMonth.
        DateTime day = new DateTime(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, dayOfMonth, 0, 0, 0, 0);
        int position = adapter.getDatetimeList().indexOf(day);
        assertTrue(position >= 0);
        return position;
    }

    /** The results text of a day's cell, as the grid draws it. */
    private static TextView calendarCell(HistoryLogActivity activity, int dayOfMonth)
    {
        GridView grid = currentGrid(activity);
        // A fresh cell is built through the adapter's getView, so no layout of the grid is needed.
        View cell = grid.getAdapter().getView(position(grid, dayOfMonth), null, grid);
        return (TextView) cell.findViewById(R.id.cell_customCalendarDay_result);
    }

    private static void pickDay(HistoryLogActivity activity, int dayOfMonth)
    {
        GridView grid = currentGrid(activity);
        int position = position(grid, dayOfMonth);
        // performItemClick with the position as id fires the grid's item-click listener, as a tap
        // would.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        AppTestSupport.idle();
    }
    //endregion
}
