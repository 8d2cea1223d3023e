/*
 * Robolectric tests for the home screen's exercise calculator, its daily exercise log and its
 * drawer. setUp only resets statics, so each test starts the app itself and may first change
 * settings or logs. restart() clears the statics again and starts anew on the same database, which
 * is how values kept across app starts are checked. Helpers run the main looper after each action,
 * and expected results come from the fragment's own Calculate_Exercise and
 * MEASUREMENTS.formatResults where a literal would repeat the formula.
 */
package com.velnovik.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.velnovik.AppTestSupport;
import com.velnovik.db.db_tier_sqlite.DBManager;
import com.velnovik.db.objects.Settings;
import com.velnovik.db.objects.TrackerLog;
import com.velnovik.fragment_calculators.Fragment_Calc_Exercise;
import com.velnovik.shared.ExerciseLibrary;
import com.velnovik.shared.ExerciseObject;
import com.velnovik.shared.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest
{
    /**
     * The position of "Running (6 mph)" in the library's name list, used as a spinner position, so
     * the spinner must list exercises in the library's order; a missing name gives -1.
     */
    private static final int RUNNING_6MPH = new ExerciseLibrary().getExercisesArrayNameList().indexOf("Running (6 mph)");

    private HomeActivity home;

    @Before
    public void setUp()
    {
        // No start here, so a test can change settings before the home screen reads them.
        AppTestSupport.resetApp();
    }

    //region helpers
    private HomeActivity start()
    {
        home = AppTestSupport.startHome().get();
        return home;
    }

    /** A new start of the app: the statics go, the database stays. */
    private HomeActivity restart()
    {
        AppTestSupport.resetApp();
        return start();
    }

    private Fragment_Calc_Exercise calculator()
    {
        // The calculator fragment placed in the home screen's calculator container.
        return (Fragment_Calc_Exercise) home.getSupportFragmentManager().findFragmentById(R.id.container_Home_Calculator);
    }

    private String text(int id)
    {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void click(int id)
    {
        home.findViewById(id).performClick();
        AppTestSupport.idle();
    }

    private void enter(String weight, String minutes, int exercise)
    {
        ((Spinner) home.findViewById(R.id.spExercises)).setSelection(exercise);
        ((EditText) home.findViewById(R.id.txtCalculator_Weight)).setText(weight);
        ((EditText) home.findViewById(R.id.txtCalculator_Duration)).setText(minutes);
        AppTestSupport.idle();
    }

    private String snack()
    {
        TextView view = (TextView) home.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return view == null ? null : view.getText().toString();
    }

    private ArrayList<TrackerLog> logs()
    {
        return GlobalApp.DATABASE_TIER.getTrackerLogDataSource().getAll(DBManager.ORDER_BY.DESC);
    }

    private void setSimpleTracking(boolean on)
    {
        GlobalApp.SETTINGS_DATA.setEnableSimpleTracking(on);
        GlobalApp.DATABASE_TIER.getSettingsDataSource().update(GlobalApp.SETTINGS_DATA);
    }

    private EditDialog editDialog()
    {
        // Found by tag; null once the dialog is saved or cancelled, which the tests assert.
        return (EditDialog) home.getSupportFragmentManager().findFragmentByTag("Fragment Dialog Popup Holder");
    }

    private void saveEditDialog(String notes)
    {
        View form = editDialog().getDialog().findViewById(R.id.editDialog_FragmentHolder);
        // A null note keeps the text the dialog filled in.
        if (notes != null) {
            ((EditText) form.findViewById(R.id.txtTrackIt_Notes)).setText(notes);
        }
        form.findViewById(R.id.btnPop_CreateUpdate).performClick();
        AppTestSupport.idle();
    }

    private ListView logList()
    {
        return (ListView) home.findViewById(R.id.lvExerciseLogList);
    }

    private TrackerLog addExerciseLog(double calories, Date date, String name)
    {
        TrackerLog log = new TrackerLog();
        log.setValue(calories);
        log.setDate(date);
        log.setNotes(name);
        log.setFeelingImage(TrackerLog.DefaultFeelingIcon);
        log.setFeelingColor(TrackerLog.DefaultFeelingColor);
        // The exercise JSON holds the calories, a 20-minute duration and the name.
        log.setvData1(new ExerciseObject(calories, 20, name, 0).convert_toJSON());
        log = GlobalApp.DATABASE_TIER.getTrackerLogDataSource().create(log);
        // Runs after create, because only then does the log have an id; the tracking test shows
        // that an exercise's unique id equals its log's id.
        ExerciseObject.updateMetaId(log);
        return log;
    }

    private void selectDrawerItem(int id)
    {
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view_Home);
        // Goes through the menu's action, unlike the history tests, which call the handler
        // directly; 200 ms lets the delayed start run.
        nav.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
    //endregion

    @Test
    public void startLandsOnTheExerciseCalculatorWithTheCopiedSettingsAndTheDrawer()
    {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The splash starts HomeActivity and finishes itself.
        assertTrue(splash.isFinishing());

        start();
        assertTrue(calculator() instanceof Fragment_Calc_Exercise);
        assertTrue(calculator().isVisible());
        Settings stored = GlobalApp.DATABASE_TIER.getSettingsDataSource().getSettingsData();
        // A first start stores imperial units, not pro, simple tracking off and a use count of 1.
        assertTrue(stored.isEnableMeasurementImperial());
        assertFalse(stored.isPro());
        assertFalse(stored.isEnableSimpleTracking());
        assertEquals(1, stored.getUseCount());
        assertEquals("LB", text(R.id.lblCalculator_WeightMeasurment));
        assertEquals("MINUTES", text(R.id.lblCalculator_DurationMeasurment));
        // trim() because the results unit label may carry surrounding spaces.
        assertEquals("CALORIES", text(R.id.lblCalculator_Result_Measurement).trim());
        assertEquals("0", text(R.id.lblCalculatorResults_CalculateGeneric_Results));

        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view_Home)).getMenu();
        int[] items = {R.id.nav_home, R.id.nav_target_stats, R.id.nav_chart, R.id.nav_list, R.id.nav_calendar,
                R.id.nav_settings, R.id.nav_feedback, R.id.nav_more, R.id.nav_privacy, R.id.nav_gopro,
                R.id.nav_u_calorie_intake, R.id.nav_u_bmi, R.id.nav_u_exercise, R.id.nav_u_tdee, R.id.nav_u_bmr, R.id.nav_u_rmr};
        // Every drawer item exists and has an icon.
        for (int id : items) {
            assertNotNull(menu.findItem(id));
            assertNotNull(menu.findItem(id).getIcon());
        }
        assertTrue(menu.findItem(R.id.nav_group_unified).isVisible());
        // Non-pro users see the non-pro title on the group of calculator items.
        assertEquals(home.getString(R.string.nav_u_title_nonpro), menu.findItem(R.id.nav_group_unified).getTitle().toString());

        selectDrawerItem(R.id.nav_home);
        // Starting the home screen again from its own drawer does not add to the use count.
        Robolectric.buildActivity(HomeActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        assertEquals(1, GlobalApp.DATABASE_TIER.getSettingsDataSource().getSettingsData().getUseCount());

        restart();
        // A new app start after resetApp adds one: 1 becomes 2.
        assertEquals(2, GlobalApp.DATABASE_TIER.getSettingsDataSource().getSettingsData().getUseCount());
    }

    @Test
    public void weightMinutesAndExerciseGiveTheCaloriesOfTheFormula()
    {
        start();
        enter("150", "30", RUNNING_6MPH);

        double met = new ExerciseLibrary().getExerciseLibraryArrayObjectList().get(RUNNING_6MPH).getExerciseValue();
        // The library's MET value for running at 6 mph.
        assertEquals(9.8, met, 0);
        double calories = calculator().Calculate_Exercise(150, 30, met, true);
        // kcal a minute = MET x 3.5 x kg / 200: 9.8 x 3.5 x 68.04 / 200 x 30 minutes
        assertEquals(350, calories, 0);
        assertEquals(calculator().MEASUREMENTS.formatResults(calories, true), text(R.id.lblCalculatorResults_CalculateGeneric_Results));

        ((Spinner) home.findViewById(R.id.spExercises)).setSelection(0);
        AppTestSupport.idle();
        // Spinner position 0 uses 5.0 MET.
        double aerobic = calculator().Calculate_Exercise(150, 30, 5.0, true);
        assertEquals(calculator().MEASUREMENTS.formatResults(aerobic, true), text(R.id.lblCalculatorResults_CalculateGeneric_Results));
        // Kept so the test can show an invalid input leaves the stored inputs unchanged.
        String stickyBefore = GlobalApp.SETTINGS_DATA.getvData1();

        ((EditText) home.findViewById(R.id.txtCalculator_Duration)).setText("30.5");
        AppTestSupport.idle();
        // A fractional duration of 30.5 is rejected with the validation message and a result of
        // "0", so minutes must be whole.
        assertEquals(home.getString(R.string.calculator_validation1), snack());
        assertEquals("0", text(R.id.lblCalculatorResults_CalculateGeneric_Results));
        assertEquals(stickyBefore, GlobalApp.DATABASE_TIER.getSettingsDataSource().getSettingsData().getvData1());
    }

    @Test
    public void aResultOverAThousandKeepsItsDigitsWhereADotGroupsThem()
    {
        Locale given = Locale.getDefault();
        // The locale is set before start() so the fragment formats with it.
        Locale.setDefault(Locale.GERMANY);
        try {
            start();
            // Aerobic (light), 5 MET: 5 x 3.5 x 90.72 kg / 200 x 130 minutes = 1032
            enter("200", "130", 0);
            // 1032 is shown with one decimal, a dot grouping thousands and a comma before the
            // decimal.
            assertEquals("1.032,0", text(R.id.lblCalculatorResults_CalculateGeneric_Results));
        } finally {
            Locale.setDefault(given);
        }
    }

    @Test
    public void theLastValidInputsComeBackOnANewStartAndResetClearsThem()
    {
        start();
        enter("150", "45", RUNNING_6MPH);
        String result = text(R.id.lblCalculatorResults_CalculateGeneric_Results);

        // The last valid weight, minutes and exercise are stored and come back with the same
        // result after a new start.
        restart();
        assertEquals("150", text(R.id.txtCalculator_Weight));
        assertEquals("45", text(R.id.txtCalculator_Duration));
        assertEquals(RUNNING_6MPH, ((Spinner) home.findViewById(R.id.spExercises)).getSelectedItemPosition());
        assertEquals(result, text(R.id.lblCalculatorResults_CalculateGeneric_Results));

        // Reset clears the inputs and sets the result to "0".
        click(R.id.btnFragment_CalculateGeneric_Reset);
        assertEquals("", text(R.id.txtCalculator_Weight));
        assertEquals("0", text(R.id.lblCalculatorResults_CalculateGeneric_Results));

        // After a reset, a new start brings back empty inputs and the first exercise, so reset
        // also cleared the stored inputs.
        restart();
        assertEquals("", text(R.id.txtCalculator_Weight));
        assertEquals("", text(R.id.txtCalculator_Duration));
        assertEquals(0, ((Spinner) home.findViewById(R.id.spExercises)).getSelectedItemPosition());
    }

    @Test
    public void trackStoresTheResultThroughTheEditDialogOrAtOnce()
    {
        start();
        enter("150", "30", RUNNING_6MPH);
        double calories = calculator().Calculate_Exercise(150, 30, 9.8, true);

        // With simple tracking off, as on a first start, tracking opens the edit dialog instead of
        // storing.
        click(R.id.btnFragment_CalculateGeneric_TrackResult);
        View form = editDialog().getDialog().findViewById(R.id.editDialog_FragmentHolder);
        assertEquals(calculator().MEASUREMENTS.formatResults(calories, true),
                ((TextView) form.findViewById(R.id.lblTrackIt_Pop_Results_ViewOnly)).getText().toString());
        // The notes are filled in as the exercise name, " - ", and the minutes with one decimal.
        assertEquals("Running (6 mph) - 30.0 min", ((TextView) form.findViewById(R.id.txtTrackIt_Notes)).getText().toString());
        // Nothing is stored until the dialog is saved.
        assertTrue(logs().isEmpty());
        saveEditDialog(null);

        assertNull(editDialog());
        ArrayList<TrackerLog> stored = logs();
        assertEquals(1, stored.size());
        TrackerLog log = stored.get(0);
        assertEquals(calories, log.getValue(), 0);
        assertEquals("Running (6 mph) - 30.0 min", log.getNotes());
        // The log's vData1 JSON reads back as the exercise with its name, calories and duration,
        // and with the log's id as its unique id.
        ExerciseObject exercise = new ExerciseObject(log.getvData1());
        assertEquals("Running (6 mph)", exercise.getExerciseName());
        assertEquals(calories, exercise.getExerciseCalories(), 0);
        assertEquals(30, exercise.getExerciseDuration(), 0);
        assertEquals(log.getId(), exercise.getUniqueId());
        assertEquals(1, logList().getAdapter().getCount());
        // The day's total equals this one entry.
        assertEquals(calculator().MEASUREMENTS.formatResults(calories, true), text(R.id.lblStepResult_ExerciseTotal));
        assertEquals(home.getString(R.string.trackingPop_EntryCreated), snack());

        setSimpleTracking(true);
        // With simple tracking on, the result is stored at once with no dialog, and a different
        // message is shown.
        click(R.id.btnFragment_CalculateGeneric_TrackResult);
        assertNull(editDialog());
        assertEquals(2, logs().size());
        assertEquals(2, logList().getAdapter().getCount());
        assertEquals("Log Entry Added!", snack());

        click(R.id.btnFragment_CalculateGeneric_Reset);
        // After a reset the result is zero, and tracking a zero result stores nothing, so the
        // count stays at 2.
        click(R.id.btnFragment_CalculateGeneric_TrackResult);
        assertEquals(2, logs().size());
    }

    @Test
    public void manualEntryStoresTheSeekBarCaloriesUnderTheTypedOrDefaultName()
    {
        start();
        setSimpleTracking(true);

        click(R.id.btnFragment_CalculateGeneric_ManualInput);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.np_seekbar)).setProgress(250);
        dialog.findViewById(R.id.np_seekbar_plus).performClick();
        dialog.findViewById(R.id.np_seekbar_minus).performClick();
        dialog.findViewById(R.id.np_seekbar_minus).performClick();
        assertEquals("249", ((TextView) dialog.findViewById(R.id.np_heading)).getText().toString());
        ((EditText) dialog.findViewById(R.id.np_exercise_name)).setText("Swim");
        dialog.findViewById(R.id.btnNP_OK).performClick();
        AppTestSupport.idle();
        // OK stores the entry and closes the dialog.
        assertFalse(dialog.isShowing());

        click(R.id.btnFragment_CalculateGeneric_ManualInput);
        dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.np_seekbar)).setProgress(100);
        dialog.findViewById(R.id.btnNP_OK).performClick();
        AppTestSupport.idle();

        // Ascending order puts the first entry created first.
        ArrayList<TrackerLog> stored = GlobalApp.DATABASE_TIER.getTrackerLogDataSource().getAll(DBManager.ORDER_BY.ASC);
        assertEquals(2, stored.size());
        assertEquals(249, stored.get(0).getValue(), 0);
        assertEquals("Swim", stored.get(0).getNotes());
        assertEquals("Swim", new ExerciseObject(stored.get(0).getvData1()).getExerciseName());
        assertEquals(100, stored.get(1).getValue(), 0);
        assertEquals(home.getString(R.string.calculator_exercise_manual_default), new ExerciseObject(stored.get(1).getvData1()).getExerciseName());
        assertEquals(2, logList().getAdapter().getCount());
        // The day's total is 249 + 100 = 349.
        assertEquals("349", text(R.id.lblStepResult_ExerciseTotal));
        View row = logList().getAdapter().getView(0, null, logList());
        // Manual entries carry no duration, so the row shows "--".
        assertEquals("--", ((TextView) row.findViewById(R.id.txtCalculator_ExerciseList_txt_Duration)).getText().toString());
    }

    @Test
    public void theDailyLogShowsTheDayMovesByDaysAndRemovesAConfirmedEntry()
    {
        start();
        // Noon keeps the log a minute later and the one a day earlier on the intended days,
        // whatever the time the test runs.
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        Date now = noon.getTime();
        addExerciseLog(300, now, "Hiking");
        TrackerLog removed = addExerciseLog(120, new Date(now.getTime() + 60000), "Yoga");
        addExerciseLog(50, Utility.Date_AddDays(now, -1), "Golf");
        // The logs were written behind the screen's back, so a new start makes the screen read
        // them.
        restart();

        assertEquals(2, logList().getAdapter().getCount());
        // Today's two entries: 300 + 120 = 420.
        assertEquals("420", text(R.id.lblStepResult_ExerciseTotal));
        // Today's header shows the heading text instead of a date.
        assertEquals(home.getString(R.string.calculator_lbl_exerciselog_heading), text(R.id.txtCalculator_ExerciseList_Header_Txt));

        click(R.id.txtCalculator_ExerciseList_Header_Pager_Left);
        // One day back, the header shows that date in the default format.
        assertEquals(Utility.Date_ToStringFormat(Utility.Date_AddDays(now, -1), ""), text(R.id.txtCalculator_ExerciseList_Header_Txt));
        assertEquals(1, logList().getAdapter().getCount());
        assertEquals("Golf", ((ExerciseObject) logList().getAdapter().getItem(0)).getExerciseName());
        assertEquals("50", text(R.id.lblStepResult_ExerciseTotal));

        click(R.id.txtCalculator_ExerciseList_Header_Pager_Right);
        assertEquals(home.getString(R.string.calculator_lbl_exerciselog_heading), text(R.id.txtCalculator_ExerciseList_Header_Txt));
        assertEquals(2, logList().getAdapter().getCount());

        // the newest first: Yoga is the top row
        View row = logList().getAdapter().getView(0, null, logList());
        assertEquals("Yoga", ((TextView) row.findViewById(R.id.txtCalculator_ExerciseList_txt_Exercise)).getText().toString());
        row.findViewById(R.id.txtCalculator_ExerciseList_txt_Remove).performClick();
        AppTestSupport.idle();
        // Removing asks first: all 3 logs remain until the dialog is confirmed.
        assertEquals(3, logs().size());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        // After confirming, today keeps only Hiking, the total drops to 300, and Yoga is gone from
        // the database while Golf stays.
        assertEquals(1, logList().getAdapter().getCount());
        assertEquals("300", text(R.id.lblStepResult_ExerciseTotal));
        assertNull(GlobalApp.DATABASE_TIER.getTrackerLogDataSource().getById(removed.getId()));
        assertEquals(2, logs().size());
    }

    @Test
    public void savingATrackedEntryNotedDevelopermodeOnTurnsDevelopmentModeOn()
    {
        start();
        enter("150", "30", RUNNING_6MPH);
        click(R.id.btnFragment_CalculateGeneric_TrackResult);
        assertFalse(GlobalApp.DEVELOPMENT_MODE);

        // A note of exactly "DeveloperMode:ON" switches the static flag on.
        saveEditDialog("DeveloperMode:ON");

        assertTrue(GlobalApp.DEVELOPMENT_MODE);
        assertNull(editDialog());
        assertEquals("the note turns the mode on and logs nothing", 0, logs().size());
    }

    @Test
    public void drawerItemsStartTheirScreensAndLinks()
    {
        start();
        selectDrawerItem(R.id.nav_home);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        // Going home clears the activities above it and finishes the current home screen.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(home.isFinishing());

        // The previous home screen is finishing, so a new one is started.
        start();
        selectDrawerItem(R.id.nav_more);
        started = shadowOf(home).getNextStartedActivity();
        // "More" and privacy open the GlobalApp URLs with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(GlobalApp.NAV_URL_MORE_APPS), started.getData());
        selectDrawerItem(R.id.nav_privacy);
        started = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(GlobalApp.NAV_URL_APP_PRIVACY_POLICY), started.getData());

        int[] history = {R.id.nav_list, R.id.nav_chart, R.id.nav_calendar};
        for (int i = 0; i < history.length; i++) {
            selectDrawerItem(history[i]);
            started = shadowOf(home).getNextStartedActivity();
            assertEquals(HistoryLogActivity.class.getName(), started.getComponent().getClassName());
            // List, chart and calendar start HistoryLogActivity with "loadThis" set to 1, 2 and 3,
            // the pages the history tests check.
            assertEquals(i + 1, started.getExtras().getInt("loadThis"));
        }
        // Opening history screens leaves the home screen running.
        assertFalse(home.isFinishing());

        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view_Home)).getMenu();
        assertTrue(menu.findItem(R.id.nav_more).isVisible());
        // The flag is read when the home screen starts, so a new start hides "More" while privacy
        // stays; resetApp does not clear this static, hence the finally.
        GlobalApp.NAV_ENABLE_MORE_APPS = false;
        try {
            start();
            menu = ((NavigationView) home.findViewById(R.id.nav_view_Home)).getMenu();
            assertFalse(menu.findItem(R.id.nav_more).isVisible());
            assertTrue(menu.findItem(R.id.nav_privacy).isVisible());
        } finally {
            GlobalApp.NAV_ENABLE_MORE_APPS = true;
        }
    }

    //region rules the jobs rest on
    @Test
    public void trackingRecordsOnTheShownDayAndZeroOrCancelStoresNothing()
    {
        start();
        enter("150", "30", RUNNING_6MPH);
        click(R.id.btnFragment_CalculateGeneric_TrackResult);
        // Cancelling the edit dialog closes it and stores nothing.
        editDialog().getDialog().findViewById(R.id.btnPop_Cancel).performClick();
        AppTestSupport.idle();
        assertNull(editDialog());
        assertTrue(logs().isEmpty());

        setSimpleTracking(true);
        click(R.id.btnFragment_CalculateGeneric_ManualInput);
        // OK on an untouched seek bar stores nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNP_OK).performClick();
        AppTestSupport.idle();
        assertTrue(logs().isEmpty());

        click(R.id.txtCalculator_ExerciseList_Header_Pager_Left);
        // After moving one day back, tracking with simple tracking on stores the result on the
        // shown day, yesterday, not on today.
        click(R.id.btnFragment_CalculateGeneric_TrackResult);
        assertEquals(Utility.Date_ToStringFormat(Utility.Date_AddDays(new Date(), -1), ""),
                Utility.Date_ToStringFormat(logs().get(0).getDate(), ""));
        assertEquals(1, logList().getAdapter().getCount());
        click(R.id.txtCalculator_ExerciseList_Header_Pager_Right);
        // Back on today, the list is empty because the entry went to yesterday.
        assertEquals(0, logList().getAdapter().getCount());
    }
    //endregion
}
