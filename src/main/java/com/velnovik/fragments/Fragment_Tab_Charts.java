package com.velnovik.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnovik.activities.GlobalApp;
import com.velnovik.activities.HistoryLogActivity;
import com.velnovik.activities.R;
import com.velnovik.db.db_tier_sqlite.DBManager;
import com.velnovik.db.objects.TrackerLog;
import com.velnovik.shared.Measurements;
import com.velnovik.shared.Themes;
import com.velnovik.shared.Utility;
import com.velnovik.shared.charthelpers.CustomDecimalValueFormatter;
import com.velnovik.shared.charthelpers.MyMarkerView;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Line chart of the tracker history with one point per calendar day. Picking a point shows that
 * day's merged notes in txtNotes. The host activity must implement OnFragmentInteractionListener.
 */
public class Fragment_Tab_Charts extends Parent_Fragment implements OnChartValueSelectedListener {

    //Custom Vars
    public OnFragmentInteractionListener mCrossFragCallerListener;
    TextView txtNotes;
    public ArrayList<TrackerLog> historyObjectList;
    public YAxis leftAxis;

    //Chart Configuration Settings
    private boolean CHART_START_FROM_ZERO = false;
    private boolean CHART_INVERT_CHART = false;
    private boolean CHART_ALLOW_DECIMAL_NUMBERS = true;
    private boolean CHART_SHOW_MEASUREMENT_ON_XAXIS = false;

    //Main Vars
    protected View rootView;
    private LineChart mChart;

    //Constructor
    public Fragment_Tab_Charts() {
        super();
        // Required empty public constructor
    }

    public static Fragment_Tab_Charts newInstance() {
        return new Fragment_Tab_Charts();
    }

    //Callers Interface
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(HistoryLogActivity.AttachedFragments fragName);
    }

    //RED - CREATE THE FRAGMENT VIEW
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_history_charts, container, false);
            LOGGER.Log_Info("!! Fragment Tag Chart Loading !!");

            //Google Tracker
            globalApp.tracker_SendScreenView(getString(com.caldroid.R.string.app_name) + ": Tab Charts");

            //START THE CHART
            initChart();

            //Init txtNoted
            this.txtNotes = (TextView) rootView.findViewById(R.id.btnFragment_chart_notes);
            this.txtNotes.setText(getString(R.string.coreString_No_Notes));
        } catch (Exception ex) {
            // Any failure while building the view is reported as error 601; if inflation itself
            // failed, rootView stays null and null is returned.
            LOGGER.ShowErrorMessage("There was a fatal error trying to initialize the history CHART tab.  Error Code: 601", "History Tabs (fragment tab chart) : Loading Error", ex, true);
        }

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //CHART START
    private void initChart() {

        //Startup Chart
        mChart = (LineChart) rootView.findViewById(R.id.fragment_tab_control_chart);

        //Make chart clickable
        mChart.setOnChartValueSelectedListener(this);

        //Set chart settings
        mChart.setDrawGridBackground(false);
        mChart.setDescription("");
        mChart.setNoDataTextDescription("No Data To Display!");

        //Allow Touches
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);

        //Start at zero
        if (!CHART_START_FROM_ZERO) {
            // This flips each axis's current start-at-zero setting rather than setting it to a
            // fixed value, and it runs only while CHART_START_FROM_ZERO is false.
            mChart.getAxisLeft().setStartAtZero(!mChart.getAxisLeft().isStartAtZeroEnabled());
            mChart.getAxisRight().setStartAtZero(!mChart.getAxisRight().isStartAtZeroEnabled());
        }

        //Chart Gesturing
        mChart.setPinchZoom(true);

        //Create Marker view for extra information shown on clicks
        MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_charts_marker_view);
        mChart.setMarkerView(mv);

        //Get the X axis attributes
        XAxis xAxis = mChart.getXAxis();
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        //Primary Axis
        leftAxis = mChart.getAxisLeft();
        leftAxis.setXOffset(10f);

        //If this chart should be inverted as the data may be better suited.
        if (CHART_INVERT_CHART) {
            leftAxis.setInverted(true);
        }

        //Get Right Axis
        YAxis rightAxis = mChart.getAxisRight();
        // The right axis stays enabled but its labels are transparent; the dark theme below
        // repaints them white, so they show only in that theme.
        rightAxis.setEnabled(true);

        //Hide the right axis labels
        rightAxis.setTextColor(Color.TRANSPARENT);

        //SET THE HISTORY DATA AND INVALIDATE IF NEEDED
        // Load the data into chart
        loadHistoryLog(false);

        //Animate Chart
        mChart.animateX(2500, Easing.EasingOption.EaseInOutQuart);

        // get the legend
        Legend l = mChart.getLegend();

        // modify the legend ...
        l.setForm(Legend.LegendForm.LINE);

        //Color the chart themes
        if (GlobalApp.SETTINGS_DATA.getTheme() == Themes.THEMES.THEME_DARK) {
            //Right axis labels white
            rightAxis.setTextColor(Color.WHITE);

            //Chart visible labels change
            leftAxis.setTextColor(Color.WHITE);
            mChart.getXAxis().setTextColor(Color.WHITE);
            mChart.getLegend().setTextColor(Color.WHITE);
        }

        //SET THE INITIAL CHART LINES TO SHOW IF NEEDED
        setChartLines(false);

        //Draw initially
        mChart.invalidate();
    }

    /**
     * Reloads the full log ascending, merges same-day entries, then rebuilds the single data set.
     * When isUpdate is false the caller must invalidate the chart, as initChart does at its end.
     */
    public void loadHistoryLog(boolean isUpdate) {
        Log.d("777Debug", "--Loading Charts Tab Data");
        //Load from database in order by Date
        this.historyObjectList = GlobalApp.DATABASE_TIER.getTrackerLogDataSource().getAll(DBManager.ORDER_BY.ASC);

        //Handle multiple entries in the same day
        doSpecialBuilds();

        //Setup some vars
        SimpleDateFormat df;
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();
        double rawVal;
        double myVal;
        String yTitle;
        int index = 0;
        // Sized after doSpecialBuilds has run, so there is one color per merged day and index
        // stays in step with xVals and yVals.
        int[] mColors = new int[historyObjectList.size()];

        //Date format used for straight numbers
        df = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);

        //Loop through data obtained from database.
        for (TrackerLog log : historyObjectList) {
            //Grab set text for y axis
            yTitle = MEASUREMENTS.getMeasurementResultLabel_Full(log.getValue());

            //Get colors into an array mapped the same as bar chart values
            mColors[index] = log.getFeelingColor();

            //Set x values
            xVals.add(df.format(log.getDate()));

            //Determine if metric system and convert value to proper conversion
            rawVal = log.getValue();

            //Check if using metric units
            if ((MEASUREMENTS.getMeasurement_standard() == Measurements.MEASUREMENT_STANDARD.METRIC)) {
                // Values are converted only for the metric standard; otherwise the stored value is
                // plotted unchanged.
                myVal = MEASUREMENTS.autoConvertBasedOnType(rawVal, Measurements.MEASUREMENT_STANDARD.METRIC, true);
            } else {
                myVal = rawVal;
            }

            // The entry's x index is its position in historyObjectList, and onValueSelected maps a
            // highlight back through that position. The feeling image rides along as the entry's
            // data.
            yVals.add(new Entry((float) myVal, index, log.getFeelingImage()));
            index++;
        }

        String yAxisTitle = "";

        //YAXIS
        yAxisTitle = "Total Daily Burned Calories";

        //Create dataset out of data
        LineDataSet set1 = new LineDataSet(yVals, yAxisTitle);

        //THEME STUFF
        if (GlobalApp.SETTINGS_DATA.getTheme() == Themes.THEMES.THEME_DARK) {
            //White value text
            set1.setValueTextColor(Color.WHITE);
        }

        //Style the line to match the theme
        set1.setColor(ContextCompat.getColor(getContext(), R.color.color_chart_line));
        set1.setFillColor(ContextCompat.getColor(getContext(), R.color.color_chart_area_fill));
        set1.setLineWidth(2.5f);
        set1.setDrawFilled(true);
        set1.setCircleSize(5f);
        set1.setValueTextSize(11f);

        //IF CHART IS LONGER HIDE SHADOW
        if (historyObjectList.size() > 150) {
            set1.setDrawFilled(false);
        }
        //IF CHART IS LONGER THIN THE LINES
        if (historyObjectList.size() > 300) {
            set1.setLineWidth(1.5f);
        }

        //Set the color array to the chart dataset
        set1.setCircleColors(mColors);

        //Emojies - this line loads the font file.
        Typeface tf = Typeface.createFromAsset(this.getActivity().getAssets(), "android-iconify-fontawesome.ttf");
        set1.setValueTypeface(tf);
        // CHART_SHOW_MEASUREMENT_ON_XAXIS is false, so the formatter receives an empty suffix
        // instead of the title.
        set1.setValueFormatter(new CustomDecimalValueFormatter(CHART_ALLOW_DECIMAL_NUMBERS, (CHART_SHOW_MEASUREMENT_ON_XAXIS ? yAxisTitle : ""), getActivity()));

        //Create Line data
        LineData data = new LineData(xVals, set1);

        //Draw Line
        mChart.setData(data);

        //Should chart inavlidate now
        if (isUpdate) {
            mChart.invalidate();
        }
    }

    //ENTRY CLICKED - Interface function
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

        try {
            LOGGER.Log_Info("Entry Selected: " + e.toString());

            //Get actual Object text clicked from the datafields on Marker
            TrackerLog currentObj = this.historyObjectList.get(h.getXIndex());

            //Configure scrollable
            txtNotes.setMovementMethod(new ScrollingMovementMethod());
            txtNotes.scrollTo(0, 0);

            //Build the text and date
            StringBuilder text = new StringBuilder();
            String date = DateFormat.getDateInstance().format(currentObj.getDate());
            if (GlobalApp.SHOW_FULL_DATE_TIME) {
                date += " " + DateFormat.getTimeInstance(DateFormat.SHORT).format(currentObj.getDate());
            }

            //Build the measurement Text
            String measurementString = MEASUREMENTS.autoConvertBasedOnType_DisplayString(currentObj.getValue(), true) + MEASUREMENTS.getMeasurementResultLabel_Full(currentObj.getValue());

            //Set the notes data
            String notes = currentObj.getNotes();
            // A null note throws here and ends in the error 602 message below.
            if (notes.trim().isEmpty()) {
                notes = getString(R.string.coreString_No_Notes);
            }

            //Build final text
            text.append(currentObj.getFeelingImage() + " - " + date + "\n" + measurementString + "\n" + notes);

            //Update to TextBox
            this.txtNotes.setText(notes);
        } catch (Exception ex) {
            LOGGER.ShowErrorMessage("There was a fatal error trying to load these notes.  Error Code: 602", "History Tabs (fragment tab chart) : Loading Error", ex, true);
        }
    }

    //NOTHING CLICKED - Interface function
    @Override
    public void onNothingSelected() {
        LOGGER.Log_Info("Nothing selected.");
    }


    //Add Bar Limit Lines
    public void setChartLines(boolean isUpdate) {

        try {
            // Limit lines are rebuilt only when a positive goal is shown; otherwise any lines
            // already on the axis stay as they are.
            if (GlobalApp.SHOW_GOAL && GlobalApp.SETTINGS_DATA.getGoal() > 0) {

                // remove all limit lines
                leftAxis.removeAllLimitLines();

                double upperGoal;
                double lowerGoal;
                String upperGoalStr = getString(R.string.charts_upperlimit);
                int upperGoalColor = ContextCompat.getColor(getContext(), R.color.color_yellow);
                int lowerGoalColor;

                String lowerGoalStr = getString(R.string.charts_lowerlimit);
                lowerGoalColor = ContextCompat.getColor(getContext(), R.color.color_green);

                //Base upper and lower goals off the tracker
                switch ("calculator_exercise") {

                    //EXERCISE TRACKER
                    case "calculator_exercise":
                        // Exercise case: the upper line is the goal, and the lower line is the sum
                        // of today's values. For example, with a goal of 500 and today's merged
                        // total of 350, lines are drawn at 500 and 350.
                        upperGoal = GlobalApp.SETTINGS_DATA.getGoal();
                        upperGoalColor = ContextCompat.getColor(getContext(), R.color.color_green);

                        //Get Daily Total
                        lowerGoal = 0;
                        // Days are matched as MM/dd/yyyy strings, so time of day is ignored.
                        String todaysDate1 = Utility.Date_ToStringFormat(new Date(), "MM/dd/yyyy");

                        //Loop through history objects to find current days (total) entries
                        for (TrackerLog log : this.historyObjectList) {
                            String logsDate = Utility.Date_ToStringFormat(log.getDate(), "MM/dd/yyyy");
                            if (logsDate.equals(todaysDate1)) {
                                lowerGoal += log.getValue();
                            }
                        }

                        lowerGoalColor = ContextCompat.getColor(getContext(), R.color.color_yellow);
                        break;

                    //TDEE TRACKER
                    case "calculator_tdee":
                        upperGoal = GlobalApp.SETTINGS_DATA.getGoal();
                        upperGoalColor = ContextCompat.getColor(getContext(), R.color.color_green);

                        //Get 5 Day Average Total
                        lowerGoal = 0;
                        // Averages the first five entries in the list's current order, or fewer if
                        // the list is shorter. For example, 2000, 2200, 2100, 1900 and 2300
                        // average to 2100.
                        double current = 0;
                        double average = 0.00;

                        //Loop through the first five history objects
                        for (TrackerLog log : this.historyObjectList) {
                            if (current == 5) {
                                break;
                            }
                            average += log.getValue();
                            current++;
                        }

                        //Find 5 day averages and plot
                        //Compute
                        lowerGoal = (average / current);

                        lowerGoalColor = ContextCompat.getColor(getContext(), R.color.color_yellow);

                        break;

                    //WEIGHT TRACKER
                    case "tracker_weight_loss":
                    // Weight case: the upper line is the first entry's value and the lower line is
                    // the goal, each converted back when the metric standard is set.
                    default:
                        if (historyObjectList.size() > 0) {
                            upperGoal = this.historyObjectList.get(0).getValue();

                            //Check if metric, if so reconvert
                            if ((MEASUREMENTS.getMeasurement_standard() == Measurements.MEASUREMENT_STANDARD.METRIC)) {
                                upperGoal = MEASUREMENTS.autoConvertBasedOnType(upperGoal, Measurements.MEASUREMENT_STANDARD.METRIC, false);
                            }
                        } else {
                            upperGoal = 0;
                        }

                        lowerGoal = GlobalApp.SETTINGS_DATA.getGoal();

                        //Check if metric, if so reconvert
                        if ((MEASUREMENTS.getMeasurement_standard() == Measurements.MEASUREMENT_STANDARD.METRIC)) {
                            lowerGoal = MEASUREMENTS.autoConvertBasedOnType(lowerGoal, Measurements.MEASUREMENT_STANDARD.METRIC, false);
                        }
                        break;
                }

                //Highest Set Bar
                if (upperGoal != 0) {
                    LimitLine ll1 = new LimitLine((float) upperGoal, upperGoalStr);
                    ll1.setLineWidth(2f);
                    // Dashes are 10 units on and 10 units off with no phase offset.
                    ll1.enableDashedLine(10f, 10f, 0f);
                    ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                    ll1.setTextSize(11f);
                    ll1.setLineColor(upperGoalColor);

                    //Color if Dark mode
                    if (GlobalApp.SETTINGS_DATA.getTheme() == Themes.THEMES.THEME_DARK) {
                        ll1.setTextColor(Color.WHITE);
                    }

                    //add to axis
                    leftAxis.addLimitLine(ll1);
                }

                //Lowest Set Bar
                if (lowerGoal != 0) {
                    LimitLine ll2 = new LimitLine((float) lowerGoal, lowerGoalStr);
                    ll2.setLineWidth(2f);
                    ll2.enableDashedLine(10f, 10f, 0f);
                    ll2.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
                    ll2.setTextSize(11f);
                    ll2.setLineColor(lowerGoalColor);

                    //Color if Dark mode
                    if (GlobalApp.SETTINGS_DATA.getTheme() == Themes.THEMES.THEME_DARK) {
                        ll2.setTextColor(Color.WHITE);
                    }

                    //add to axis
                    leftAxis.addLimitLine(ll2);
                }


                //Should chart inavlidate now
                if (isUpdate) {
                    mChart.invalidate();
                }
            }
        } catch (Exception ex) {
            LOGGER.ShowErrorMessage_DebugOnly("Chart Lines Broke", ex, true);
        }
    }

    public void showSnackMessage(String message) {
        Snackbar.make(rootView, message, Snackbar.LENGTH_LONG).setAction("Action", null).show();
    }

    //Handle objects in duplicate day date
    public void doSpecialBuilds() {

        //Variables
        StringBuilder mNotes;
        // Groups logs by calendar day and replaces historyObjectList with one merged log per day.
        // HashMap iteration order is unspecified, so the list is sorted afterwards. The final
        // order is the reverse of the CustomCompareDates order, and the chart's x positions follow
        // it.
        HashMap<String, ArrayList<TrackerLog>> hashData = new HashMap<>();
        String strOldDay;

        //Loop through history object
        for (TrackerLog mlog : this.historyObjectList) {

            // The day key is yyyy-MM-dd in the default time zone, so two logs on the same local
            // date always merge.
            strOldDay = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(mlog.getDate());

            //If hash does not contain date yet add object to it
            if (!hashData.containsKey(strOldDay)) {
                ArrayList<TrackerLog> tmpObjList = new ArrayList<>();
                tmpObjList.add(mlog);
                hashData.put(strOldDay, tmpObjList);
            } else {
                //Own condensed notes object export list
                hashData.get(strOldDay).add(mlog);
            }
        }

        //Reset historyObject
        this.historyObjectList.clear();

        //Build a new condensed object
        for (ArrayList<TrackerLog> mLogs : hashData.values()) {

            // Counts entries already written, so a blank line separates entries but none follows
            // the last one.
            int index = 0;

            // The merged log holds the sum of the day's values. Its feeling color, image and date
            // are taken from the last log in the group. The id is never set.
            TrackerLog tmpObj = new TrackerLog();
            tmpObj.setValue(0.0);
            mNotes = new StringBuilder();

            //loop through stored temp hashed values
            for (TrackerLog mlog : mLogs) {

                //Set stored temp values'
                tmpObj.setFeelingColor(mlog.getFeelingColor());
                tmpObj.setFeelingImage(mlog.getFeelingImage());
                tmpObj.setValue(tmpObj.getValue() + mlog.getValue());

                tmpObj.setDate(mlog.getDate());

                //Set the notes data
                String strDate = DateFormat.getDateInstance().format(mlog.getDate());
                if (GlobalApp.SHOW_FULL_DATE_TIME) {
                    strDate += " " + DateFormat.getTimeInstance(DateFormat.SHORT).format(mlog.getDate());
                }
                //Build the measurement Text
                String measurementLogString = MEASUREMENTS.autoConvertBasedOnType_DisplayString(mlog.getValue(), true) + MEASUREMENTS.getMeasurementResultLabel_Full(mlog.getValue());


                //Build final text
                String logNotes = mlog.getNotes();
                if (logNotes.trim().isEmpty()) {
                    logNotes = getString(R.string.coreString_No_Notes);
                }
                // Each day's combined notes repeat the per-entry header of image, date and value
                // that onValueSelected builds for a single entry.
                mNotes.append(mlog.getFeelingImage() + " - " + strDate + "\n" + measurementLogString + "\n" + logNotes);

                index++;
                //If more that one hash object add space, if last one in loop do not
                if (mLogs.size() > index) {
                    mNotes.append("\n\n");
                }
            }

            //Make temp history object list and copy the temp record into that list
            tmpObj.setNotes(mNotes.toString());
            this.historyObjectList.add(tmpObj);
        }

        //Sort list by date
        Collections.sort(this.historyObjectList, new TrackerLog.CustomCompareDates());
        //Reverse the sorted order
        Collections.reverse(this.historyObjectList);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Attaching to an activity that does not implement the listener fails at once with a
            // descriptive ClassCastException.
            mCrossFragCallerListener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }
}
