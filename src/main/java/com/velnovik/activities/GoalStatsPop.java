/*
 * Shows a dialog with the user's goal and stats built from every tracker log. onCreate builds a
 * Measurements from the global settings, loads all TrackerLog rows in ascending order, then runs
 * initGoal and initStats, each of which hides its section when its GlobalApp flag is off. initGoal
 * binds an editable goal whose text watcher parses the input, caps it at 9999, converts metric
 * input to the imperial base, saves the settings and reruns doCalculations. doCalculations fills
 * labelled stat rows and a progress bar, formatting each number through statToString. The
 * lockForLoading flag is shared by setup and the watcher, so text that the code sets itself is not
 * handled as user input.
 */
package com.velnovik.activities;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.velnovik.db.db_tier_sqlite.DBManager;
import com.velnovik.db.objects.TrackerLog;
import com.velnovik.fragments.Fragment_Tab_Charts;
import com.velnovik.shared.ExerciseObject;
import com.velnovik.shared.Measurements;
import com.velnovik.shared.MyLogger;
import com.velnovik.shared.Utility;
import com.roomorama.caldroid.CalendarHelper;

import hirondelle.date4j.DateTime;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back button; the parent Activity is kept for strings,
 * colours, analytics and the chart refresh.
 */
public class GoalStatsPop extends Dialog implements View.OnClickListener{

	/**
	 * Also cast to HistoryLogActivity in the goal watcher, but only after its simple class name
	 * has been checked.
	 */
	public Activity activityContext;
	MyLogger LOGGER;
	/**
	 * Filled once in onCreate and never reloaded, so a goal edit recalculates from this same list;
	 * index 0 is read as the starting entry and the last index as the current one.
	 */
	public ArrayList<TrackerLog> historyObjectList;
    /**
     * Created in onCreate before initGoal runs; the watcher and statToString both depend on it for
     * unit conversion and labels.
     */
    public Measurements MEASUREMENTS;

    public Button btnBack;
    /**
     * True while views are being filled by code; the goal watcher ignores any change made while it
     * is set.
     */
    boolean lockForLoading = false;

	/**
	 * Placeholder for numeric rows with no data or a zero result.
	 */
	String noSettingNumber = "0.0";
	/**
	 * Placeholder for the percent and projection labels when they cannot be computed.
	 */
	String noSettingOther = "--";

    /**
     * These views are bound only when SHOW_STATS is on, and doCalculations touches them only under
     * the same flag.
     */
    TextView txtResult1, txtResult2, txtResult3, txtResult4, txtResult5, txtResult6, txtResult7, txtResult8;
    TextView txtMeasurement1, txtMeasurement2, txtMeasurement3, txtMeasurement4, txtMeasurement5, txtMeasurement6, txtMeasurement7, txtMeasurement8;
    TableRow boxRow1, boxRow2, boxRow3, boxRow4, boxRow5, boxRow6, boxRow7, boxRow8;
    ProgressBar progressBar_goalstats;
    TextView progressBar_percent;
    TextView progressBar_projection;
    TextView lblHelpText;

	/**
	 * Only stores the parent and logger; no views exist until onCreate runs.
	 */
	public GoalStatsPop(Activity parent, MyLogger logger) {
		super(parent);
		activityContext = parent;
		LOGGER = logger;
	}

    @Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		super.addContentView(view, params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Any failure during setup is caught here, so the dialog still opens and the error is
        // reported through LOGGER.
        try {
            super.onCreate(savedInstanceState);

            // Android requires window features to be requested before setContentView, so this
            // order must be kept.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.pop_up_goal_stats);

            //Lock while the page is loading
            lockForLoading = true;

            //Setup measurements
            MEASUREMENTS = new Measurements(GlobalApp.SETTINGS_DATA);

            btnBack = (Button) findViewById(R.id.btnPopGoalStats_Back);
            btnBack.setOnClickListener(this);

            final GlobalApp globalApp = ((GlobalApp) activityContext.getApplicationContext());
            // The screen name sent is the app name followed by the fixed suffix.
            globalApp.tracker_SendScreenView(activityContext.getResources().getString(R.string.app_name) + ": Goals and Stats");

            // The log list must be loaded before initStats, because doCalculations reads its size
            // and entries straight away.
            historyObjectList = GlobalApp.DATABASE_TIER.getTrackerLogDataSource().getAll(DBManager.ORDER_BY.ASC);

            // initGoal attaches the watcher before initStats binds the stat views; the lock is
            // still held at this point, so the watcher cannot call doCalculations on unbound
            // views.
            initGoal();
            initStats();

            //Page has been loaded, lockForLoading = false
            lockForLoading = false;
        } catch (final Exception ex) {
            // Clearing the lock here keeps the goal field responsive even when loading failed.
            lockForLoading = false;
            LOGGER.ShowErrorMessage("There was a fatal error loading these stats. Error Code: 801", "Goals and Stats : Loading Error", ex, true);
        }
	}

	/**
	 * Fills the goal field from the saved settings and attaches the watcher that saves later
	 * edits; when goals are hidden, the whole box is removed and no watcher is attached.
	 */
	private void initGoal() {
        final LinearLayout layoutGoals = (LinearLayout)findViewById(R.id.box_goalstats_goal);
        if (GlobalApp.SHOW_GOAL) {
            final EditText txtResultEdit = (EditText) findViewById(R.id.txtGoalStats_Pop_Results_Edit);
            final TextView txtResultDisplay = (TextView) findViewById(R.id.lblGoalStats_Pop_Results_Display);

            //Display the goal as currently set
            double displayGoal = GlobalApp.SETTINGS_DATA.getGoal();

            //Limit the goal to the maximum value
            if (displayGoal > 9999) {
                // For example, a stored goal of 12000 is shown as 9999 but is not saved back here.
                displayGoal = 9999D;
            }

            // Display if there is a value
            if (displayGoal > 0) {
                // A positive goal is shown converted to the current standard; a zero or negative
                // goal leaves the field empty with the "00.0" hint.
                txtResultEdit.setText(MEASUREMENTS.autoConvertBasedOnType_DisplayString(displayGoal, true));
            } else {
                txtResultEdit.setText("");
                txtResultEdit.setHint("00.0");
            }
            // The unit label is taken from the goal value itself and shown in upper case.
            txtResultDisplay.setText(MEASUREMENTS.getMeasurementResultLabel_Abbreviated(displayGoal).toUpperCase());

            //Listen for changes and save the new goal
            txtResultEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                // Runs after every change, including changes made by setText below; those nested
                // calls arrive while the lock is held and are skipped.
                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // The lock is taken before any setText so that the "0", "9999" and ""
                        // rewrites below do not start a second save.
                        if (!lockForLoading) {
                            //Lock while we are updating the screen
                            lockForLoading = true;

                            //Check to see the contents of the number. If its empty, we must put a zero in there
                            if (txtResultEdit.getText().toString().trim().isEmpty()) {
                                // An emptied field is rewritten to "0", so clearing the box saves
                                // a goal of zero.
                                txtResultEdit.setText("0");
                            }

                            //Convert string to double and send to the measurements class to be converted to IMPERIAL
                            double numberConvertedReadyForSave;
                            // The trimmed text is parsed in a locale-independent way; a result of
                            // -1 is treated as a failed parse.
                            double numberConverted = Utility.number_GetDecimalStringAnyLocaleAsDouble(txtResultEdit.getText().toString().trim());

                            //Check value to make sure it was successful parse
                            if (numberConverted == -1) {
                                // The lock is released before the early return; otherwise every
                                // later edit would be ignored.
                                LOGGER.Log_Info("Calculation validation error");
                                showSnackMessage(activityContext.getString(R.string.calculator_validation1));
                                lockForLoading = false;
                                return;
                            }

                            //Limit the goal to the maximum value
                            if (numberConverted > 9999) {
                                // Input above the limit is rewritten as 9999, so typing 12000
                                // saves 9999 (converted first if the standard is metric).
                                txtResultEdit.setText("9999");
                                showSnackMessage(activityContext.getString(R.string.calculator_validation2));
                                numberConverted = 9999;
                            }

                            // Set base imperial value (lbs)
                            numberConvertedReadyForSave = (MEASUREMENTS.getMeasurement_standard() == Measurements.MEASUREMENT_STANDARD.METRIC) ? MEASUREMENTS.autoConvertBasedOnType(numberConverted, Measurements.MEASUREMENT_STANDARD.IMPERIAL, false) : numberConverted;

                            //Save the goal to the settings
                            GlobalApp.SETTINGS_DATA.setGoal(numberConvertedReadyForSave);
                            // The settings row is written to the database on every accepted
                            // keystroke, not only when the dialog closes.
                            GlobalApp.DATABASE_TIER.getSettingsDataSource().update(GlobalApp.SETTINGS_DATA);

                            //If the goal is 0, clear the text and show the "00.0" hint
                            if (numberConvertedReadyForSave == 0) {
                                // After a zero goal is saved, the field is cleared so the hint
                                // shows again; the lock is still held, so this edit is not saved
                                // again.
                                txtResultEdit.setHint("00.0");
                                txtResultEdit.setText("");
                            }

                            //Page is done updating
                            lockForLoading = false;

                            //Update the calculations
                            doCalculations();

                            //Update the goal line on the chart
                            try
                            {
                                // The chart goal line is refreshed only for a visible, positive
                                // goal, only when the parent is HistoryLogActivity, and only when
                                // its pager is on page 2.
                                if (GlobalApp.SHOW_GOAL && GlobalApp.SETTINGS_DATA.getGoal() > 0)
                                {
                                    if (activityContext.getClass().getSimpleName().equals(HistoryLogActivity.ClassName)) {
                                        //Update chart if we are on this screen
                                        final HistoryLogActivity parent = (HistoryLogActivity) activityContext;
                                        if (parent.mViewPager.getCurrentItem() == 2)
                                        {
                                            // Page 2 of the pager is cast to the charts fragment
                                            // before its lines are redrawn.
                                            final Fragment_Tab_Charts secondChart = (Fragment_Tab_Charts) parent.mSectionsPagerAdapter.getRegisteredFragment(2);
                                            secondChart.setChartLines(true);
                                        }
                                    }
                                }
                            }catch (final Exception ex)
                            {
                                // A chart refresh failure is only logged in debug builds, so the
                                // goal that was already saved stands.
                                LOGGER.ShowErrorMessage_DebugOnly("Updating Chart Goal from GoalStats Fail", ex, true);
                            }
                        }
                    } catch (final Exception ex) {
                        // Errors here are reported only in debug builds, so a failure while typing
                        // does not interrupt the user.
                        LOGGER.ShowErrorMessage_DebugOnly("afterTextChanged error in GoalStatsPop. Error Code: 803", ex, true);
                    }
                }
            });
        }
        else
        {
            // When goals are off, the goal box is removed from the layout and the field never gets
            // a listener.
            layoutGoals.setVisibility(View.GONE);
        }
	}

	/**
	 * Binds the eight stat rows, help text and progress views, then fills them once; when stats
	 * are off, the box is hidden and the views stay unbound.
	 */
	private void initStats() {
        final LinearLayout layoutStats = (LinearLayout)findViewById(R.id.box_goalstats_stats);
        if (GlobalApp.SHOW_STATS) {

            boxRow1 = (TableRow) findViewById(R.id.boxStats_row_1);
            txtResult1 = (TextView) findViewById(R.id.lblStats_1_Result);
            txtMeasurement1 = (TextView) findViewById(R.id.lblStats_1_Measurement);
            boxRow2 = (TableRow) findViewById(R.id.boxStats_row_2);
            txtResult2 = (TextView) findViewById(R.id.lblStats_2_Result);
            txtMeasurement2 = (TextView) findViewById(R.id.lblStats_2_Measurement);
            boxRow3 = (TableRow) findViewById(R.id.boxStats_row_3);
            txtResult3 = (TextView) findViewById(R.id.lblStats_3_Result);
            txtMeasurement3 = (TextView) findViewById(R.id.lblStats_3_Measurement);
            boxRow4 = (TableRow) findViewById(R.id.boxStats_row_4);
            txtResult4 = (TextView) findViewById(R.id.lblStats_4_Result);
            txtMeasurement4 = (TextView) findViewById(R.id.lblStats_4_Measurement);
            boxRow5 = (TableRow) findViewById(R.id.boxStats_row_5);
            txtResult5 = (TextView) findViewById(R.id.lblStats_5_Result);
            txtMeasurement5 = (TextView) findViewById(R.id.lblStats_5_Measurement);
            boxRow6 = (TableRow) findViewById(R.id.boxStats_row_6);
            txtResult6 = (TextView) findViewById(R.id.lblStats_6_Result);
            txtMeasurement6 = (TextView) findViewById(R.id.lblStats_6_Measurement);
            boxRow7 = (TableRow) findViewById(R.id.boxStats_row_7);
            txtResult7 = (TextView) findViewById(R.id.lblStats_7_Result);
            txtMeasurement7 = (TextView) findViewById(R.id.lblStats_7_Measurement);
            boxRow8 = (TableRow) findViewById(R.id.boxStats_row_8);
            txtResult8 = (TextView) findViewById(R.id.lblStats_8_Result);
            txtMeasurement8 = (TextView) findViewById(R.id.lblStats_8_Measurement);

            lblHelpText = (TextView) findViewById(R.id.lblGoalStats_Pop_HelpText);

            progressBar_goalstats = (ProgressBar) findViewById(R.id.progressBar_goalstats_bar);
            progressBar_percent = (TextView) findViewById(R.id.progressBar_goalstats_percent);
            progressBar_projection = (TextView) findViewById(R.id.progressBar_goalstats_projection);

            // The first fill happens here; later fills come only from the goal watcher.
            doCalculations();
        }
        else
        {
            // doCalculations checks the same flag, so the unbound views are never touched when
            // this box is hidden.
            layoutStats.setVisibility(View.GONE);
        }
	}

	/**
	 * Fills the stat rows and progress bar for one loading type from historyObjectList and the
	 * saved goal; each branch hides the rows it does not use.
	 */
	private void doCalculations() {
        if (GlobalApp.SHOW_STATS)
        {
            final double targetWeight;
            try {
                // A failed read of the goal shows a snackbar and skips every stat, leaving the
                // rows as the layout defines them.
                targetWeight = GlobalApp.SETTINGS_DATA.getGoal();
            } catch (final Exception ex) {
                showSnackMessage("Oops, Your target number seems to be incorrect, please update it.");
                LOGGER.ShowErrorMessage_DebugOnly("doCalculations in GoalStatsPop convert goal number failed", ex, true);
                return;
            }

            // These three strings are the case labels of the switch below.
            final String weight = "tracker_weight_loss";
            final String cals = "calculator_tdee";
            final String exercise = "calculator_exercise";
            final int size = historyObjectList.size();
            // On an empty list this is -1, which is why each indexed read below is guarded by an
            // isEmpty check.
            final int maxPosition = size - 1;

            // Set to the exercise key here, so the switch takes the exercise branch.
            String loadingType = exercise;

            switch (loadingType) {
                // Weight branch: start, current, total change, distance to goal, last change,
                // daily and weekly rate, plus a date projection.
                case weight: {
                    TrackerLog logFirst;
                    TrackerLog logLast;

                    //Remove the fields we do not need
                    boxRow8.setVisibility(View.GONE);

                    //Starting weight
                    txtMeasurement1.setText(MEASUREMENTS.returnMeasurementLabel_WEIGHT(true, false).trim().toUpperCase());
                    if (historyObjectList.isEmpty()) {
                        txtResult1.setText(noSettingNumber);
                        logFirst = null;
                    } else {
                        // The earliest entry by list order is used as the starting weight.
                        logFirst = historyObjectList.get(0);
                        statToString(logFirst.getValue(), txtResult1, true, false, false);
                    }

                    //Current weight
                    txtMeasurement2.setText(MEASUREMENTS.returnMeasurementLabel_WEIGHT(true, false).trim().toUpperCase());
                    if (historyObjectList.isEmpty()) {
                        txtResult2.setText(noSettingNumber);
                        logLast = null;
                    } else {
                        // The last entry by list order is used as the current weight.
                        logLast = historyObjectList.get(maxPosition);
                        statToString(logLast.getValue(), txtResult2, true, false, false);
                    }

                    //Total change so far
                    txtMeasurement3.setText(MEASUREMENTS.returnMeasurementLabel_WEIGHT(true, false).trim().toUpperCase());
                    if (historyObjectList.isEmpty()) {
                        txtResult3.setText(noSettingNumber);
                    } else {
                        // Signed change from start to now; for example, 200 down to 190 shows -10
                        // in green.
                        statToString(logLast.getValue() - logFirst.getValue(), txtResult3, true, true, false);
                    }

                    // Show how much left until goal
                    double difference;
                    txtMeasurement4.setText(MEASUREMENTS.returnMeasurementLabel_WEIGHT(true, false).trim().toUpperCase());
                    // Distance to goal needs both entries and a nonzero goal; otherwise it is 0,
                    // which also leaves the projection at today's date.
                    if (!historyObjectList.isEmpty() && targetWeight != 0) {
                        difference = logLast.getValue() - targetWeight;
                        statToString(difference, txtResult4, true, false, false);
                    } else {
                        txtResult4.setText(noSettingNumber);
                        difference = 0;
                    }

                    //Last entry compared to the previous entry
                    TrackerLog plastEntry;
                    txtMeasurement5.setText(MEASUREMENTS.returnMeasurementLabel_WEIGHT(true, false).trim().toUpperCase());
                    // Needs at least two entries, because it compares the last entry with the one
                    // before it.
                    if (historyObjectList.isEmpty() || size < 2) {
                        txtResult5.setText(noSettingNumber);
                    } else {
                        plastEntry = historyObjectList.get(maxPosition - 1);
                        statToString(logLast.getValue() - plastEntry.getValue(), txtResult5, true, true, false);
                    }

                    // Show daily rate over the last entries
                    double rate = 0;
                    TrackerLog pfiveEntry;
                    txtMeasurement6.setText(MEASUREMENTS.returnMeasurementLabel_WEIGHT(true, false).trim().toUpperCase());
                    if (historyObjectList.isEmpty()) {
                        txtResult6.setText(noSettingNumber);
                    } else {
                        // Uses the entry four places before the last when there are more than
                        // four, so for size 7 that is index 2; otherwise it uses the first entry.
                        pfiveEntry = (size > 4) ? historyObjectList.get(maxPosition - 4) : historyObjectList.get(0);

                        double change = logLast.getValue() - pfiveEntry.getValue();
                        // Counts whole calendar days between the two dates, ignoring the time of
                        // day.
                        double daysCovered = daysBetween(pfiveEntry.getDate(), logLast.getDate());
                        //Divide by at least 3 days
                        rate = change / (daysCovered < 3D ? 3D : daysCovered);
                        // Dividing by at least 3 keeps close entries from inflating the rate; for
                        // example, 195 to 190 over 10 days gives -0.5 per day, and over 1 day
                        // gives -5/3.
                        statToString(rate, txtResult6, true, true, true);
                    }

                    //Show weekly rate
                    txtMeasurement7.setText(MEASUREMENTS.returnMeasurementLabel_WEIGHT(true, false).trim().toUpperCase());
                    if (historyObjectList.isEmpty()) {
                        txtResult7.setText(noSettingNumber);
                    } else {
                        // Weekly rate is the daily rate times seven, so -0.5 per day shows as
                        // -3.5.
                        statToString(rate * 7D, txtResult7, true, true, true);
                    }

                    //Calculate the amount of days until the goal is met
                    if (historyObjectList.isEmpty()) {
                        // With no data, both labels show "--" and the bar is set to 1.
                        progressBar_percent.setText(noSettingOther);
                        progressBar_projection.setText(noSettingOther);
                        progressBar_goalstats.setProgress(1);
                    } else {
                        // A date is projected only while the rate is falling; a rising or flat
                        // rate shows "--".
                        boolean minus = rate < 0;

                        if (minus) {
                            //Show Date projection
                            double totalMaintenanceDaysUntilGoal = Math.abs(difference / rate);
                            // Days to goal is the remaining difference over the daily rate,
                            // truncated; a difference of 10 at -0.5 per day gives 20 days from
                            // today.
                            final int amountDays = (int) totalMaintenanceDaysUntilGoal;
                            final DateTime now = CalendarHelper.convertDateToDateTime(new Date());
                            DateTime now2 = now.plusDays(amountDays);
                            // The projected date is formatted with English month names, whatever
                            // the device locale.
                            progressBar_projection.setText(now2.format(" MMM DD, YYYY", Locale.ENGLISH));
                        } else {
                            //If rate is gaining, no true projection
                            progressBar_projection.setText(noSettingOther);
                        }

                        //Percent of the distance from the starting weight to the goal covered so far
                        double percentCalculation = Utility.Number_Round((logFirst.getValue() - logLast.getValue()) / (logFirst.getValue() - targetWeight) * 100D, 1);

                        //Tell the users
                        if (percentCalculation >= 100) {
                            // With start 200, current 190 and goal 180, the rounded percent is
                            // (200-190)/(200-180)*100 = 50.0; values at or above 100 or at or
                            // below 0 show fixed labels.
                            progressBar_percent.setText("100%");
                        } else if (percentCalculation <= 0) {
                            progressBar_percent.setText("0%");
                        } else {
                            progressBar_percent.setText(percentCalculation + "%");
                        }
                        // The bar scale is 0 to 100; setProgress gets the unclamped rounded
                        // percent, and ProgressBar keeps it within that range itself.
                        progressBar_goalstats.setMax(100);
                        progressBar_goalstats.setProgress((int) Math.round(percentCalculation));
                        // Doubles the bar's height on screen without changing its value.
                        progressBar_goalstats.setScaleY(2f);
                    }
                }
                break;

                // Exercise branch: today's total, average per active day and average duration per
                // log, with progress measured against the goal.
                case exercise: {
                    //Remove the field we do not need
                    boxRow4.setVisibility(View.GONE);
                    boxRow5.setVisibility(View.GONE);
                    boxRow6.setVisibility(View.GONE);
                    boxRow7.setVisibility(View.GONE);
                    boxRow8.setVisibility(View.GONE);
                    // The second progress label and the projection are hidden because this branch
                    // projects no date.
                    findViewById(R.id.progressBar_goalstats_label2).setVisibility(View.GONE);
                    progressBar_projection.setVisibility(View.GONE);

                    //Get your total burned today
                    double totalAmount = 0;
                    double amountTime = 0;
                    double totalPerDay;
                    double timePerLog;
                    // Today's date as a string; a log counts toward today only when its formatted
                    // date string matches this one.
                    String targetDateTime = Utility.Date_ToStringFormat(new Date(), "MM/dd/yyyy");

                    for (final TrackerLog log : historyObjectList) {
                        //Only log totals for same day
                        String dateTime = Utility.Date_ToStringFormat(log.getDate(), "MM/dd/yyyy");
                        if (dateTime.equals(targetDateTime)) {
                            // Only today's values are summed, so entries from earlier days never
                            // count toward today's total.
                            totalAmount += log.getValue();
                        }
                    }

                    // Show stats
                    txtMeasurement1.setText(MEASUREMENTS.returnMeasurementLabel_Calories(true, false).trim().toUpperCase());
                    totalPerDay = totalAmount; //Total of all the calories burned so far today
                    if (totalPerDay == 0) {
                        // A zero total shows the placeholder instead of a formatted zero.
                        txtResult1.setText(noSettingNumber);
                    } else {
                        statToString(totalPerDay, txtResult1, true, false, false);
                    }


                    // Show stats
                    double totalOfAllDays = 0;

                    //Get list of all active dates
                    Map<String, ArrayList> tempHolder = new HashMap<>();
                    for (final TrackerLog log : historyObjectList) {
                        // Logs are grouped by a yyyy-MM-dd key, so the map size is the number of
                        // distinct days that have at least one log.
                        String fixedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(log.getDate());

                        if (tempHolder.containsKey(fixedDate)) {
                            // An existing day gets the log appended; a new day gets a fresh list
                            // holding it.
                            tempHolder.get(fixedDate).add(log);
                        } else {
                            ArrayList<TrackerLog> logs = new ArrayList<>();
                            logs.add(log);
                            tempHolder.put(fixedDate, logs);
                        }
                    }

                    //Total the values and the exercise time of all logs
                    for (final TrackerLog log : historyObjectList) {
                        // The value total covers every log on every day, not just today.
                        totalOfAllDays += log.getValue();
                        // Each log's vData1 is parsed into an ExerciseObject to read its duration,
                        // which is added to the running time total.
                        ExerciseObject object = new ExerciseObject(log.getvData1());
                        amountTime += object.getExerciseDuration();
                    }

                    //Show exercise per day average
                    double perDayOfAllActiveDays = totalOfAllDays / tempHolder.size();
                    txtMeasurement2.setText(MEASUREMENTS.returnMeasurementLabel_Calories(true, false).trim().toUpperCase());
                    // NaN and zero both show the placeholder, so an empty history never reaches
                    // statToString.
                    if (Double.isNaN(perDayOfAllActiveDays) || perDayOfAllActiveDays == 0) {
                        txtResult2.setText(noSettingNumber);
                    } else {
                        statToString(perDayOfAllActiveDays, txtResult2, true, false, false);
                    }

                    // Show average time per log
                    txtMeasurement3.setText(MEASUREMENTS.returnTime_Minutes(true).toUpperCase());
                    // An empty list gives NaN here, which is shown as "0.0".
                    timePerLog = amountTime / size;
                    // The time average is taken per log rather than per day; three logs totalling
                    // 90 minutes give 30.
                    if (Double.isNaN(timePerLog) || timePerLog == 0) {
                        txtResult3.setText(noSettingNumber);
                    } else {
                        statToString(timePerLog, txtResult3, true, false, false);
                    }

                    // The percentage divides by the goal, so it needs a positive one.
                    if (targetWeight <= 0) {
                        // Without a positive goal there is nothing to measure against, so the
                        // label shows "--" and the bar is set to 1.
                        progressBar_percent.setText(noSettingOther);
                        progressBar_goalstats.setProgress(1);
                    } else {
                        //Tell the users
                        double percentCalculation = totalAmount / targetWeight;
                        percentCalculation = percentCalculation * 100;
                        percentCalculation = Utility.Number_Round(percentCalculation, 1);

                        if (percentCalculation >= 100) {
                            progressBar_percent.setText("100%");
                        } else if (percentCalculation <= 0) {
                            progressBar_percent.setText("0%");
                        } else {
                            progressBar_percent.setText(percentCalculation + "%");
                        }

                        progressBar_goalstats.setMax(100);
                        // As in the weight branch, the rounded value is passed to the bar and kept
                        // within 0 to 100 by ProgressBar.
                        progressBar_goalstats.setProgress((int) Math.round(percentCalculation));
                        progressBar_goalstats.setScaleY(2f);
                    }
                }
                break;

                // Calories branch: average of the first five entries, BMR and sedentary values
                // from settings, and progress against the goal.
                case cals: {
                    //Remove the field we do not need
                    boxRow4.setVisibility(View.GONE);
                    boxRow5.setVisibility(View.GONE);
                    boxRow6.setVisibility(View.GONE);
                    boxRow7.setVisibility(View.GONE);
                    boxRow8.setVisibility(View.GONE);
                    // Only this branch shows the help text, which it loads from resources.
                    lblHelpText.setVisibility(View.VISIBLE);
                    lblHelpText.setText(activityContext.getResources().getString(R.string.goals_stats_information));

                    //Try to load up their BMR and RMR
                    double bmr = 0;
                    double sedentry = 0;
                    try {
                        // BMR and RMR are read from a JSON string stored in the settings' vData2;
                        // a null or empty string leaves both at 0.
                        String jsonString = GlobalApp.SETTINGS_DATA.getvData2();
                        if (jsonString != null && !jsonString.isEmpty()) {
                            JSONObject json = new JSONObject(jsonString);
                            // getDouble throws if a key is missing or not numeric; the reads run
                            // in order, so a missing rmr keeps the bmr already read.
                            bmr = json.getDouble("bmr");
                            sedentry = json.getDouble("rmr");
                            json.getDouble("lifestyle");
                        }
                    } catch (JSONException e) {
                        //Values that could not be read are left as they are
                    }

                    // Count 5 entries
                    int counterFive = 0;
                    // Holds the sum and average of at most five entries.
                    double totalOfLastFive = 0;
                    double perDayOfLastFive = 0;
                    txtMeasurement1.setText(MEASUREMENTS.returnMeasurementLabel_Calories(true, false).trim().toUpperCase());
                    if (historyObjectList.isEmpty()) {
                        txtResult1.setText(noSettingNumber);
                    } else {
                        //Loop though the list. Limited to the first 5 entries
                        for (final TrackerLog n : historyObjectList) {
                            // Stops after five entries, so these are the first five in list order,
                            // not the most recent.
                            if (counterFive == 5) {
                                break;
                            }
                            totalOfLastFive += n.getValue();
                            ++counterFive;
                        }

                        //Show the average of these entries
                        perDayOfLastFive = totalOfLastFive / counterFive;
                        // The list is non-empty here, so the count is at least 1; three entries of
                        // 1800, 2000 and 2200 average 2000.
                        if (perDayOfLastFive <= 0) {
                            txtResult1.setText(noSettingNumber);
                        } else {
                            statToString(perDayOfLastFive, txtResult1, true, false, false);
                        }
                    }

                    // Show BMR
                    txtMeasurement2.setText(MEASUREMENTS.returnMeasurementLabel_Calories(true, false).trim().toUpperCase());
                    // A BMR of zero, whether missing or stored as zero, shows the placeholder.
                    if (bmr == 0) {
                        txtResult2.setText(noSettingNumber);
                    } else {
                        statToString(bmr, txtResult2, true, false, false);
                    }

                    //Sedentary
                    txtMeasurement3.setText(MEASUREMENTS.returnMeasurementLabel_Calories(true, false).trim().toUpperCase());
                    // Same rule for the sedentary value read from the rmr key.
                    if (sedentry == 0) {
                        txtResult3.setText(noSettingNumber);
                    } else {
                        statToString(sedentry, txtResult3, true, false, false);
                    }

                    findViewById(R.id.progressBar_goalstats_label2).setVisibility(View.GONE);
                    progressBar_projection.setVisibility(View.GONE);
                    // Progress needs entries and a positive goal; otherwise the label shows "--"
                    // and the bar is set to 1.
                    if (historyObjectList.isEmpty() || targetWeight <= 0) {
                        progressBar_percent.setText(noSettingOther);
                        progressBar_goalstats.setProgress(1);
                    } else {
                        //Tell the users
                        double percentCalculation = perDayOfLastFive / targetWeight;
                        percentCalculation = percentCalculation * 100;
                        percentCalculation = Utility.Number_Round(percentCalculation, 1);

                        if (percentCalculation >= 100) {
                            progressBar_percent.setText("100%");
                        } else if (percentCalculation <= 0) {
                            progressBar_percent.setText("0%");
                        } else {
                            progressBar_percent.setText(percentCalculation + "%");
                        }

                        progressBar_goalstats.setMax(100);
                        progressBar_goalstats.setProgress((int) Math.round(percentCalculation));
                        progressBar_goalstats.setScaleY(2f);
                    }
                }
                break;
            }
        }
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Only the back button is handled; clicks from any other view do nothing.
			case R.id.btnPopGoalStats_Back:
				//Close the popup
				Utility.animation_ThisButton(btnBack, activityContext);
				dismiss();
				break;
		}
	}

	/**
	 * Counts calendar days from startDate to endDate by stepping one day at a time; an end date on
	 * or before the start gives 0.
	 */
	public static long daysBetween(Date startDate, Date endDate) {
		Calendar sDate = getDatePart(startDate);
		Calendar eDate = getDatePart(endDate);

		long daysBetween = 0;
		// Both sides are set to midnight first, so 23:00 on one day to 01:00 the next counts as 1
		// day.
		while (sDate.before(eDate)) {
			sDate.add(Calendar.DAY_OF_MONTH, 1);
			daysBetween++;
		}
		return daysBetween;
	}

	/**
	 * Returns a Calendar in the default time zone, set to the given date with the time cut to
	 * midnight.
	 */
	public static Calendar getDatePart(Date date) {
		Calendar cal = Calendar.getInstance();       // get calendar instance
		cal.setTime(date);                           // set cal to date
		cal.set(Calendar.HOUR_OF_DAY, 0);            // set hour to midnight
		cal.set(Calendar.MINUTE, 0);                 // set minute in hour
		cal.set(Calendar.SECOND, 0);                 // set second in minute
		cal.set(Calendar.MILLISECOND, 0);            // set millisecond in second

		return cal;                                  // return the date part
	}

	/**
	 * Formats a stat into the given TextView: optional rounding, metric conversion, then number
	 * format, sign and colour; a zero result shows "0.0".
	 */
	public void statToString(double value, TextView results1, boolean removeZero, boolean allowPlusOrMinus, boolean round) {
		String finalResult;
		double finalValue;

		// Round the value if asked
		if (round) {
			// Rounding keeps two decimals below 1 in magnitude and one otherwise, so 0.456 becomes
			// 0.46 and 3.456 becomes 3.5.
			if (Math.abs(value) < 1) {
				finalValue = Utility.Number_Round(value, 2);
			} else {
				finalValue = Utility.Number_Round(value, 1);
			}
		} else {
			finalValue = value;
		}

		// Convert to metric if needed
		if (MEASUREMENTS.getMeasurement_standard() == Measurements.MEASUREMENT_STANDARD.METRIC) {
			// The conversion runs after rounding, so metric output may carry more decimals than
			// the rounding kept until the format below trims them.
			finalValue = MEASUREMENTS.autoConvertBasedOnType(finalValue, Measurements.MEASUREMENT_STANDARD.METRIC, false);
		}

		//Values below 1 use .00 format instead of .0
		DecimalFormat df = new DecimalFormat("###,###,###,##0.0");
		// Values below 1 get two decimals so small rates such as 0.05 do not show as 0.1 or 0.0.
		if (Math.abs(finalValue) < 1) {
			df = new DecimalFormat("###,###,###,##0.00");
		}
		finalResult = df.format(finalValue);

		//Since its over 1, remove .0 from the result if needed
		if (removeZero & Math.abs(finalValue) >= 1D && finalResult.contains(".0")) {
			// Drops a trailing ".0" only for magnitudes of at least 1, so "12.0" becomes "12"
			// while "12.5" and "0.50" stay as they are.
			finalResult = finalResult.replace(".0", "");
		}

		// Show a plus sign for positive values
		if (allowPlusOrMinus & finalValue > 0) {
			// Only positive values gain a plus sign; negatives already carry their minus from the
			// formatter.
			finalResult = "+" + finalResult;
		}

		//Set colors
		if (allowPlusOrMinus) {
			// Gains are coloured orange and losses green; a zero leaves the view's colour
			// unchanged.
			if (finalValue > 0) {
				results1.setTextColor(ContextCompat.getColor(activityContext, R.color.color_orange));
			} else if (finalValue < 0) {
				results1.setTextColor(ContextCompat.getColor(activityContext, R.color.color_green));
			}
		}
		results1.setText(finalResult);

		// A converted value of exactly zero shows the placeholder instead of the formatted text.
		if (finalValue != 0) {
			results1.setText(finalResult);
		} else {
			results1.setText(noSettingNumber);
		}
	}

	/**
	 * The snackbar is anchored to a view inside this dialog's layout, so it appears over the
	 * dialog rather than the activity behind it.
	 */
	public void showSnackMessage(String message) {
		View view = findViewById(R.id.snackbarPositionStats);
		Snackbar.make(view, message, Snackbar.LENGTH_LONG)
				.setActionTextColor(Color.GREEN).show();
	}
}
