/*
 * Shows the history log as a month calendar with a notes panel. When the view is created, an
 * embedded Caldroid fragment is set up and swapped in. Then every tracker log is loaded, grouped
 * by day under a yyyy-MM-dd key, and passed to the calendar through its extra data for the custom
 * grid adapter. Tapping a date highlights it and fills the notes panel with that day's entries.
 * The host activity must implement OnFragmentInteractionListener.
 */
package com.velnovik.fragments;

import android.content.Context;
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
import com.velnovik.shared.Themes;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.roomorama.caldroid.CalendarHelper;

import hirondelle.date4j.DateTime;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class Fragment_Tab_Calendar extends Parent_Fragment {

    protected View rootView;
    /**
     * Maps a yyyy-MM-dd day key to that day's logs, in the descending order the database returned
     * them; built by loadHistoryLog and read by getDayLogs.
     */
    HashMap<String, ArrayList<TrackerLog>> historyObjectHashMap;
    private CaldroidFragment caldroidFragment;
    /**
     * The highlighted date and its cell view, null until a date other than today is tapped; the
     * next tap uses them to clear the old highlight.
     */
    Date currrentlySelectedDate;
    View currrentlySelectedView;
    public OnFragmentInteractionListener mCrossFragCallerListener;

    public static Fragment_Tab_Calendar newInstance() { return new Fragment_Tab_Calendar(); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_history_calendar, container, false);
        LOGGER.Log_Info("!! Fragment Tag Chart Loading !!");

        // This sends the tracker Screen View
        try {
            globalApp.tracker_SendScreenView(getString(com.caldroid.R.string.app_name) + ": Tab Calendar");

            // Initiating the Calendar View
            initCalendar(savedInstanceState);
            // Must run after initCalendar, because it writes into the Caldroid fragment that
            // initCalendar creates.
            loadHistoryLog();

        } catch (Exception ex) {
            LOGGER.ShowErrorMessage("There was a fatal error trying to initialize the history CALENDAR tab.  Error Code: 701", "History Tabs (fragment tab calendar) : Loading Error", ex, true);
        }

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initCalendar(Bundle savedInstanceState) {
        // Setup caldroid fragment
        caldroidFragment = new Fragment_Caldroid_Custom();

        // Restore the saved state, or set up fresh arguments
        if (savedInstanceState != null) {
            // When the fragment is recreated, Caldroid's own state, saved under this key in
            // onSaveInstanceState, is restored in place of fresh arguments.
            caldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
        } else {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH counts from zero and Caldroid's month counts from one, so March gives
            // 2 + 1 = 3.
            args.putInt("month", cal.get(Calendar.MONTH) + 1);
            args.putInt("year", cal.get(Calendar.YEAR));
            args.putBoolean("enableSwipe", true);
            args.putBoolean("sixWeeksInCalendar", false);
            // Only the dark theme passes a themeResource argument.
            if (GlobalApp.SETTINGS_DATA.getTheme() == Themes.THEMES.THEME_DARK) {
                args.putInt("themeResource", com.caldroid.R.style.CaldroidDefaultDark);
            }
            caldroidFragment.setArguments(args);
        }

        android.support.v4.app.FragmentTransaction t = this.getFragmentManager().beginTransaction();
        t.replace(R.id.fragment_tab_control_calendar, caldroidFragment);
        t.commit();

        // Setup listener
        final CaldroidListener listener = new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                // Colours depend on the theme: dark uses a dark selection colour over black cells,
                // light uses a light one over white.
                int theme_Calendar_Selected;
                int theme_Calendar_Unselected;
                if(GlobalApp.SETTINGS_DATA.getTheme() == Themes.THEMES.THEME_DARK) {
                    theme_Calendar_Selected = R.color.calendar_selected_dark;
                    theme_Calendar_Unselected = com.caldroid.R.color.caldroid_black;
                }
                else {
                    theme_Calendar_Selected = R.color.calendar_selected_light;
                    theme_Calendar_Unselected = com.caldroid.R.color.caldroid_white;
                }
                DateTime today = CalendarHelper.convertDateToDateTime(new Date());
                DateTime dateTimeCal = CalendarHelper.convertDateToDateTime(date);
                // Clears the old highlight, both the drawable Caldroid keeps for that date and the
                // colour on the remembered cell view.
                if(currrentlySelectedDate != null) {
                    caldroidFragment.setBackgroundDrawableForDate(ContextCompat.getDrawable(getContext(), theme_Calendar_Unselected), currrentlySelectedDate);
                    currrentlySelectedView.setBackgroundColor(ContextCompat.getColor(getContext(), theme_Calendar_Unselected));
                }
                // Today is never marked as selected, so tapping today only clears the old
                // highlight and shows today's notes, while the remembered date and view keep their
                // old values.
                if(!today.equals(dateTimeCal)) {
                    currrentlySelectedDate = date;
                    caldroidFragment.setBackgroundDrawableForDate(ContextCompat.getDrawable(getContext(), theme_Calendar_Selected), date);
                    currrentlySelectedView = view;
                    currrentlySelectedView.setBackgroundColor(ContextCompat.getColor(getContext(), theme_Calendar_Selected));
                }
                loadNotes(date);
            }
        };

        // Setup Caldroid
        caldroidFragment.setCaldroidListener(listener);
    }

    public void loadHistoryLog() {
        Log.d("777Debug", "--Loading Calendar Tab Data");
        ArrayList<TrackerLog> historyObjectArrayList = GlobalApp.DATABASE_TIER.getTrackerLogDataSource().getAll(DBManager.ORDER_BY.DESC);
        this.historyObjectHashMap = new HashMap<String, ArrayList<TrackerLog>>();
        for(TrackerLog current : historyObjectArrayList) {
            // Each log is keyed by its calendar day in a fixed English yyyy-MM-dd format, the same
            // key getDayLogs builds, so all logs from one day share one list.
            String name = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(current.getDate());
            if(historyObjectHashMap.containsKey(name)) {
                historyObjectHashMap.get(name).add(current);
            }
            else {
                ArrayList<TrackerLog> value = new ArrayList<TrackerLog>();
                value.add(current);
                historyObjectHashMap.put(name, value);
            }
        }
        // The custom adapter reads the map from Caldroid's extra data under historyList_key, and
        // refreshView redraws the grid with it; the notes panel then shows today's logs.
        caldroidFragment.getExtraData().put("historyList_key", historyObjectHashMap);
        caldroidFragment.refreshView();
        loadNotes(new Date());
    }

    public void showSnackMessage(String message) {
        Snackbar.make(rootView, message, Snackbar.LENGTH_LONG).setAction("Action", null).show();
    }

    private void loadNotes(Date date) {
        try {
            TextView tvNotes = (TextView) rootView.findViewById(R.id.btnFragment_calendar_notes);
            // Lets the notes scroll on their own and returns them to the top, so a new day does
            // not open partway down.
            tvNotes.setMovementMethod(new ScrollingMovementMethod());
            tvNotes.scrollTo(0, 0);
            ArrayList<TrackerLog> histList = getDayLogs(date);

            if (histList != null && histList.size() > 0) {
                StringBuilder histStringBuilder = new StringBuilder();
                int i = 0;
                for (TrackerLog hst : histList) {
                    // Uses the device locale's date format, and adds a short time when
                    // SHOW_FULL_DATE_TIME is set.
                    String histDate = DateFormat.getDateInstance().format(hst.getDate());
                    if (GlobalApp.SHOW_FULL_DATE_TIME) {
                        histDate = histDate + " " + DateFormat.getTimeInstance(DateFormat.SHORT).format(hst.getDate());
                    }
                    // The value is converted for display by MEASUREMENTS, then followed by its
                    // full label.
                    String histValue = MEASUREMENTS.autoConvertBasedOnType_DisplayString(hst.getValue(), true) + MEASUREMENTS.getMeasurementResultLabel_Full(hst.getValue());
                    String histNotes = hst.getNotes();
                    // Notes that are blank or only whitespace are replaced by the no-notes string.
                    if (histNotes.trim().isEmpty()) {
                        histNotes = getString(R.string.coreString_No_Notes);
                    }
                    histStringBuilder.append(hst.getFeelingImage() + " - " + histDate + "\n" + histValue + "\n" + histNotes);
                    i = i + 1;
                    // Blank-line separators go only between entries: with three logs, i becomes 1,
                    // 2 and then 3, so only two separators are added.
                    if (histList.size() > i) {
                        histStringBuilder.append("\n\n");
                    }
                }
                tvNotes.setText(histStringBuilder.toString());
            } else {
                // The no-notes string is shown both when the day has no key in the map (null) and
                // when its list is empty.
                tvNotes.setText(getString(R.string.coreString_No_Notes));
            }
        } catch (Exception ex) { LOGGER.ShowErrorMessage("There was a fatal error trying to load these notes.  Error Code: 702", "History Tabs (fragment tab calendar) : Loading Error", ex, true); }
    }

    /**
     * Returns null for a day without logs, since the map only holds days that have at least one.
     */
    public ArrayList<TrackerLog> getDayLogs(Date date) {
        String name = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
        return historyObjectHashMap.get(name);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(HistoryLogActivity.AttachedFragments fragmentTag);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            if (caldroidFragment != null) {
                // Saves Caldroid's state under the key that initCalendar restores from.
                caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
            }
        }
        catch (Exception ex) { LOGGER.ShowErrorMessage_DebugOnly("onSaveInstanceState Error", ex, true); }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            // The host context must implement the listener; any other context makes attach fail
            // with a ClassCastException that names it.
            mCrossFragCallerListener = (OnFragmentInteractionListener) context;
        }catch(ClassCastException e){
            throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

}
