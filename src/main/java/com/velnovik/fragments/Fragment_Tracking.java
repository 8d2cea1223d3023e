/*
 * Shows a form for logging or editing one tracked value with its date, time, notes and a feeling
 * icon and color, and writes it to the tracker log data source. The mode in CurrentCallingActivity
 * comes from the arguments in onCreateView or from refreshDataObjects. It decides which controls
 * InitUI shows, how the save button gets the value, and whether a record is created or updated.
 * loadMain wires the buttons first, then InitUI, the mood box, the icon spinner and the color
 * picker, all acting on the one historyLog object that the listeners edit in place. After a save
 * or cancel, TerminateInstance hands control back to the host according to the mode, while a menu
 * entry instead resets the form for the next one.
 */
package com.velnovik.fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velnovik.activities.EditDialog;
import com.velnovik.activities.GlobalApp;
import com.velnovik.activities.HistoryLogActivity;
import com.velnovik.activities.HomeActivity;
import com.velnovik.activities.R;
import com.velnovik.db.objects.TrackerLog;
import com.velnovik.shared.ExerciseObject;
import com.velnovik.shared.Measurements;
import com.velnovik.shared.StickyControls;
import com.velnovik.shared.Utility;
import com.joanzapata.iconify.Iconify;
import com.larswerkman.holocolorpicker.ColorPicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Fragment_Tracking extends Parent_Tracker {

    /**
     * Names the host that opened the form; InitUI, the save handler, TerminateInstance and onPause
     * each branch on it, and a mode with no branch in one of those switches gets no action at that
     * step.
     */
    public enum CallingActivity {
        MENU_TRACKING,
        FRAGMENT_HISTORY_EDIT,
        FRAGMENT_CALCULATOR
    }

    ///
    /// FIELDS
    ///

    /// CLASS - GENERAL
    protected View rootView;
    /**
     * Current mode; it must be set before loadMain runs, since InitUI, the save handler and
     * TerminateInstance all switch on it.
     */
    CallingActivity CurrentCallingActivity;
    public Button btnSaveUpdate;
    public Button btnReset;
    public Button btnCancel;

    /// CLASS - UI OBJECTS
    TextView txtResultDisplay;
    TextView txtResultDescription;
    EditText txtResultEdit;
    TextView txtResultMeasurement;
    TextView txtNotes;
    Spinner spIconSpinner;
    /**
     * Icon codes from the User_Approved_Icons array; spinner positions and the indexOf lookups
     * both index into this same array, which keeps the spinner and the preview icon aligned.
     */
    String[] iconLibrary;
    TextView moodIcon1;
    /**
     * True only while loadMain runs, so the color picker listener leaves the preview icon alone
     * while the picker is being set up.
     */
    boolean lockForLoading=false;

    /// CLASS - DB
    TrackerLog historyLog;


    /// LOAD FRAGMENT
    public static Fragment_Tracking newInstance() {
        // Builds the fragment in history-edit mode with a fresh TrackerLog in its arguments;
        // onCreateView reads both keys back.
        Fragment_Tracking myFragment = new Fragment_Tracking();
        Bundle args = new Bundle();
        args.putSerializable("historyLog", new TrackerLog());
        args.putSerializable("CallingActivity", Fragment_Tracking.CallingActivity.FRAGMENT_HISTORY_EDIT);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_tracking, container, false);
        LOGGER.Log_Info("!! Fragment LOAD: Tracking !!");

        try {
            // Activity Arguments
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                CurrentCallingActivity = (CallingActivity) bundle.get("CallingActivity");
                historyLog = (TrackerLog) bundle.get("historyLog");
            }

            // Without a date on the log the form is left unwired; refreshDataObjects can later
            // supply a log and call loadMain.
            if(historyLog.getDate()==null){return rootView;}

            // Initiate UI
            loadMain();
        } catch ( Exception ex ) {
            LOGGER.ShowErrorMessage("There was a fatal error trying to track these results. Error Code: 201", "TrackItPop : Loading Error", ex, true);
        }

        return rootView;
    }

    public void loadMain(){
        lockForLoading=true;
        spIconSpinner = (Spinner)rootView.findViewById(R.id.spTrackIt_Icons);
        iconLibrary = getActivity().getResources().getStringArray(R.array.User_Approved_Icons);
        txtNotes = (EditText)rootView.findViewById(R.id.txtTrackIt_Notes);

        // Buttons are looked up before InitUI because InitUI sets their text and visibility; if
        // InitUI ran first it would fail on them and its catch would skip the rest of its setup.
        InitSaveButton();
        InitRefreshButton();
        InitCancelButton();

        moodIcon1 = (TextView) rootView.findViewById(R.id.imgTrackIt_UserPhoto1);
        moodIcon1.setText(historyLog.getFeelingImage());
        moodIcon1.setTextColor(historyLog.getFeelingColor());
        Iconify.addIcons(moodIcon1);

        // Passing false keeps the current settings and MEASUREMENTS instead of reloading them.
        InitUI(false);

        // Init Mood Selection Box
        InitMoodSettingBox();

        // Init Icon Option Selection
        InitIconOptionSpinner();

        // Init Color Picker
        InitColorPicker(historyLog.getFeelingColor());


        lockForLoading=false;
    }

    /**
     * Swaps in a new mode and log, stores both back into the arguments so a later onCreateView
     * reads the same values, and rebuilds the UI; rootView must already exist.
     */
    public void refreshDataObjects(CallingActivity ca, TrackerLog inputHistoryLog){
        CurrentCallingActivity = ca;

        historyLog = inputHistoryLog;
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            bundle.putSerializable("historyLog", historyLog);
            bundle.putSerializable("CallingActivity", CurrentCallingActivity);
        }
        loadMain();
    }

    /* RESET UI VALUES */
    private void ResetUIControls(boolean reloadStickyControl){
        /// Resets Sticky Controls to Default Settings
        if(reloadStickyControl) {
            doStickyControlAction(Parent_Calculator.STICKY_CONTROL_ACTION.RESET);
        }

        /// Reset all Values
        txtNotes.setText("");
        // Clears the log in place for the next entry: the date becomes now, the value 0.0, and the
        // feeling fields go back to the TrackerLog defaults.
        historyLog.setDate(new Date());
        historyLog.setFeelingColor(TrackerLog.DefaultFeelingColor);
        historyLog.setFeelingImage(TrackerLog.DefaultFeelingIcon);
        historyLog.setNotes("");
        historyLog.setValue(0.0);
        // Rerun so the date and time headings and the result fields show the reset log.
        InitUI(false);
        // indexOf gives -1 when the default icon is not in iconLibrary.
        int iconIndex = Arrays.asList(iconLibrary).indexOf(historyLog.getFeelingImage());
        spIconSpinner.setSelection(iconIndex, true);
        moodIcon1.setText(historyLog.getFeelingImage());
        moodIcon1.setTextColor(historyLog.getFeelingColor());
        InitColorPicker(historyLog.getFeelingColor());
        LinearLayout moodBox = (LinearLayout) rootView.findViewById(R.id.boxTracking_LayoutBox_Feeling);
        // Collapses the mood box so the next tap on the mood button opens it again rather than
        // randomizing.
        moodBox.setVisibility(View.GONE);
    }

    /* LOAD UI CONTROLS */
    public void InitUI(boolean reloadGlobals) {
        try {
            // Only with reloadGlobals does it reread settings and rebuild MEASUREMENTS, so labels
            // follow changed settings; the calls in this class pass false.
            if(reloadGlobals) {
                GlobalApp.loadSettings();
                loadMeasurements();
            }

            // Result Views
            TextView txtHeadingText = (TextView) rootView.findViewById(R.id.lblTrackIt_Pop_Results_Heading);
            txtResultMeasurement = (TextView) rootView.findViewById(R.id.lblTrackIt_Pop_Results_Measurment);
            txtResultDisplay = (TextView) rootView.findViewById(R.id.lblTrackIt_Pop_Results_ViewOnly);
            txtResultEdit = (EditText) rootView.findViewById(R.id.lblTrackIt_Pop_Results_Edit);
            txtResultDescription = (TextView) rootView.findViewById(R.id.trackingBox_Edit_Description);


            // Each mode sets the heading, which of the read-only or editable result views is
            // shown, and the buttons; history edit and calculator show the stored value through
            // autoConvertBasedOnType_DisplayString, while menu tracking starts with an empty field
            // and a hint.
            switch (CurrentCallingActivity) {
                case FRAGMENT_HISTORY_EDIT:
                    txtHeadingText.setText(R.string.trackingPop_lblHeader_Edit);
                    txtResultDisplay.setVisibility(View.GONE);
                    txtResultEdit.setVisibility(View.VISIBLE);
                    txtResultEdit.setText(MEASUREMENTS.autoConvertBasedOnType_DisplayString(historyLog.getValue(), true));
                    txtResultMeasurement.setText(MEASUREMENTS.getMeasurementResultLabel_Abbreviated(historyLog.getValue()).toUpperCase());
                    txtNotes.setText(historyLog.getNotes());
                    btnSaveUpdate.setText(R.string.trackingPop_btnUpdate);
                    btnReset.setVisibility(View.GONE);
                    break;

                case FRAGMENT_CALCULATOR:
                    txtHeadingText.setText(R.string.trackingPop_lblHeader_New);
                    txtResultDisplay.setVisibility(View.VISIBLE);
                    txtResultEdit.setVisibility(View.GONE);
                    txtNotes.setText(historyLog.getNotes());
                    txtResultDisplay.setText(MEASUREMENTS.autoConvertBasedOnType_DisplayString(historyLog.getValue(), true));
                    txtResultMeasurement.setText(MEASUREMENTS.getMeasurementResultLabel_Abbreviated(historyLog.getValue()).toUpperCase());
                    btnReset.setVisibility(View.GONE);
                    break;

                // Menu tracking hides the heading and the cancel button and shows the reset button
                // and the article box, since this form stays open across entries.
                case MENU_TRACKING:
                    txtHeadingText.setVisibility(View.GONE);
                    txtResultDisplay.setVisibility(View.GONE);
                    txtResultEdit.setVisibility(View.VISIBLE);
                    txtResultEdit.setText("");
                    txtResultEdit.setHint("00.0");
                    txtResultMeasurement.setText(MEASUREMENTS.getMeasurementResultLabel_Abbreviated(historyLog.getValue()).toUpperCase());
                    btnSaveUpdate.setText(R.string.trackingPop_btnTrackIt);
                    btnCancel.setVisibility(View.GONE);
                    btnReset.setVisibility(View.VISIBLE);

                    // LOAD ARTICLES //
                    LinearLayout boxArticle = (LinearLayout) rootView.findViewById(R.id.box_tracking_article);
                    TextView txtArticle_Heading = (TextView) rootView.findViewById(R.id.lblTracking_Article_Heading);
                    TextView txtArticle_Body = (TextView) rootView.findViewById(R.id.lblTracking_Article_Body);
                    boxArticle.setVisibility(View.VISIBLE);
                    txtArticle_Heading.setText(getString(R.string.trackingPop_Article_Heading));
                    txtArticle_Body.setText(Html.fromHtml(getString(R.string.trackingPop_Article_Body)));

                    break;

            }

            /// Dynamic Text Boxes
            final TextView txtHeadingDate = (TextView)rootView.findViewById(R.id.lblTrackIt_Pop_Date);
            final TextView txtHeadingTime = (TextView)rootView.findViewById(R.id.lblTrackIt_Pop_Time);
            final LinearLayout btnBoxDate = (LinearLayout)rootView.findViewById(R.id.btnTracking_LayoutBox_Date);
            final LinearLayout btnBoxTime = (LinearLayout)rootView.findViewById(R.id.btnTracking_LayoutBox_Time);
            // Headings show the log's date in the long style, upper-cased, and its time in the
            // short style of the default locale.
            txtHeadingDate.setText(DateFormat.getDateInstance(DateFormat.LONG).format(historyLog.getDate()).toUpperCase());
            txtHeadingTime.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(historyLog.getDate()));
            txtHeadingDate.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            txtHeadingTime.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

            // DATE SELECT POPUP
            final Calendar mcurrentDate = Calendar.getInstance();
            btnBoxDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utility.animation_ThisButton(btnBoxDate, getActivity());

                    mcurrentDate.setTime(historyLog.getDate());

                    int mYear = mcurrentDate.get(Calendar.YEAR);
                    int mMonth = mcurrentDate.get(Calendar.MONTH);
                    int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);


                    DatePickerDialog mDatePicker=new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                            Calendar offsetCalendar = Calendar.getInstance();
                            // Calendar months and DatePicker months are both zero-based, so
                            // selectedmonth passes through unchanged; hour and minute come from
                            // the log, and seconds and milliseconds keep the values of the current
                            // clock because they are not set here.
                            offsetCalendar.set(selectedyear, selectedmonth, selectedday,mcurrentDate.get(Calendar.HOUR_OF_DAY), mcurrentDate.get(Calendar.MINUTE));
                            /** Set Date String to Edit View*/
                            txtHeadingDate.setText(DateFormat.getDateInstance().format(offsetCalendar.getTime()));
                            historyLog.setDate(offsetCalendar.getTime());
                        }
                    }, mYear, mMonth, mDay);
                    mDatePicker.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    mDatePicker.show();
                }
            });

            // TIME SELECTION POPUP
            btnBoxTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utility.animation_ThisButton(btnBoxTime, getActivity());

                    mcurrentDate.setTime(historyLog.getDate());

                    int mHour = mcurrentDate.get(Calendar.HOUR_OF_DAY);
                    int mMinute = mcurrentDate.get(Calendar.MINUTE);

                    // The final false asks for a 12-hour picker, matching the AM/PM heading format
                    // below.
                    TimePickerDialog mTimePicker=new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                        public void onTimeSet(TimePicker timePicker, int selectedhour, int selectedminute) {
                            Calendar offsetCalendar = Calendar.getInstance();
                            // Keeps the log's year, month and day and takes only the chosen hour
                            // and minute.
                            offsetCalendar.set(mcurrentDate.get(Calendar.YEAR),mcurrentDate.get(Calendar.MONTH),mcurrentDate.get(Calendar.DAY_OF_MONTH), selectedhour, selectedminute);
                            /** Set Date String to Edit View*/
                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
                            // Formats as 12-hour with AM/PM in the US locale; for example 14:05
                            // shows as 02:05 PM.
                            txtHeadingTime.setText(sdf.format(offsetCalendar.getTime()));
                            historyLog.setDate(offsetCalendar.getTime());
                        }
                    }, mHour, mMinute, false);
                    mTimePicker.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    mTimePicker.show();
                }
            });


            // Applies the sticky controls saved in the global settings after the fields are
            // filled.
            doStickyControlAction(Parent_Calculator.STICKY_CONTROL_ACTION.LOAD);

            /// Sticky Value Detection/Saving
            txtResultEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }
                @Override
                public void afterTextChanged(Editable editable) {
                    // Every edit of the result field triggers the sticky SAVE action.
                    doStickyControlAction(Parent_Calculator.STICKY_CONTROL_ACTION.SAVE);
                }
            });

            //Lock Down DEFAULT TIME
            if(!GlobalApp.SHOW_FULL_DATE_TIME){
                // When SHOW_FULL_DATE_TIME is off only the date can be picked, and the time part
                // of the log keeps its current value.
                btnBoxTime.setVisibility(View.GONE);
            }

        } catch ( Exception ex ) {
            // Errors here only reach the debug message path, so a failed InitUI leaves whatever
            // controls were set before the failure.
            LOGGER.ShowErrorMessage_DebugOnly("Tracking Fragment InitUI Load Error: " + ex.getMessage(), ex, false);
        }
    }

    /// CLASS - CONTROL UI

    // Init Save Button
    private void InitSaveButton(){
        btnSaveUpdate = (Button)rootView.findViewById(R.id.btnPop_CreateUpdate);
        btnSaveUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Utility.animation_ThisButton(btnSaveUpdate, getActivity());

                    // Starts from the log's own value; calculator mode keeps it, while the two
                    // modes below replace it with the typed number.
                    Double resultValue = historyLog.getValue();

                    // Value Update or Entry
                    if (CurrentCallingActivity == CallingActivity.FRAGMENT_HISTORY_EDIT ||
                            CurrentCallingActivity == CallingActivity.MENU_TRACKING) {
                        EditText tempEditText = (EditText) rootView.findViewById(R.id.lblTrackIt_Pop_Results_Edit);
                        String strValue = tempEditText.getText().toString().trim();

                        // Empty or unparseable input returns before TerminateInstance, so the form
                        // stays open and nothing is saved.
                        if (strValue.isEmpty()) { return;}

                        try{
                            // Grouping commas are dropped before parsing, so "1,234.5" becomes
                            // 1234.5; text such as "12a" throws and is ignored.
                            resultValue = Double.parseDouble(strValue.replace(",", ""));
                        } catch(NumberFormatException e){
                            return;
                        }

                        // With the METRIC standard the typed number goes through
                        // autoConvertBasedOnType with IMPERIAL before it is stored; with any other
                        // standard it is stored as typed.
                        if(MEASUREMENTS.getMeasurement_standard() == Measurements.MEASUREMENT_STANDARD.METRIC) {
                            resultValue = MEASUREMENTS.autoConvertBasedOnType(resultValue, Measurements.MEASUREMENT_STANDARD.IMPERIAL, false);
                        }
                    }

                    // Check for the Developer Mode
                    String smNotes = txtNotes.getText().toString().trim();
                    // Case-insensitive match on the whole trimmed note, ignored when editing
                    // history. Casting to HomeActivity assumes a HomeActivity host. Nothing is
                    // saved with this note.
                    if (CurrentCallingActivity != CallingActivity.FRAGMENT_HISTORY_EDIT &&
                            smNotes.toLowerCase().equals("developermode:on")) {
                        // Turn on DEV MODE
                        GlobalApp.DEVELOPMENT_MODE = true;
                        ((HomeActivity) getActivity()).showSnackMessage("Developer Mode ENABLED", HomeActivity.SNACK_TYPE.INFO);
                        // QUIT OUT OF HERE
                        TerminateInstance();
                        return;
                    }

                    /// FEELING STUFF
                    String iconSelect = spIconSpinner.getSelectedItem().toString();
                    // An empty selection, "X", or an entry containing the arrow-down icon code
                    // stores the default feeling icon instead.
                    if(iconSelect.isEmpty() || iconSelect.equals("X") || iconSelect.contains("{fa-arrow-down}")){
                        iconSelect = TrackerLog.DefaultFeelingIcon;
                    }
                    historyLog.setFeelingImage(iconSelect);
                    ColorPicker colorPicker = (ColorPicker)rootView.findViewById(R.id.cpTrackItPop_ColorPicker);
                    // The saved color is the picker's current color rather than the preview
                    // icon's.
                    historyLog.setFeelingColor(colorPicker.getColor());
                    historyLog.setNotes(smNotes);


                    // DB CALL
                    switch (CurrentCallingActivity) {
                        case FRAGMENT_HISTORY_EDIT:
                            historyLog.setValue(resultValue);
                            ExerciseObject.updateCalorieMetaData(historyLog,resultValue);
                            GlobalApp.DATABASE_TIER.getTrackerLogDataSource().update(historyLog);
                            ((HistoryLogActivity) getActivity()).showSnackMessage(getString(R.string.trackingPop_EntryUpdated), false);
                            // Reports the EDIT fragment to mCrossFragCallerListener after the
                            // update is written.
                            mCrossFragCallerListener.onFragmentInteraction(HistoryLogActivity.AttachedFragments.EDIT);
                            break;
                        case FRAGMENT_CALCULATOR:
                            // The created log replaces historyLog, so updateMetaId gets the object
                            // the data source returned.
                            historyLog = GlobalApp.DATABASE_TIER.getTrackerLogDataSource().create(historyLog);
                            HomeActivity callingActivity = (HomeActivity)getActivity();
                            callingActivity.showSnackMessage(getString(R.string.trackingPop_EntryCreated), HomeActivity.SNACK_TYPE.LOG);
                            ExerciseObject.updateMetaId(historyLog);
                            callingActivity.reloadSpecific_Calculators();
                            break;
                        case MENU_TRACKING:
                            historyLog.setValue(resultValue);
                            GlobalApp.DATABASE_TIER.getTrackerLogDataSource().create(historyLog);
                            ((HomeActivity) getActivity()).showSnackMessage(getString(R.string.trackingPop_EntryCreated), HomeActivity.SNACK_TYPE.LOG);
                            // Passing false clears the form but leaves the sticky controls as they
                            // are.
                            Fragment_Tracking.this.ResetUIControls(false);
                            break;

                    }

                } catch (Exception ex) {
                    LOGGER.ShowErrorMessage("There was an error trying to update/log this entry. Error Code: 202", "TrackItPop : Save or Updating Error", ex, true);
                }
                // Runs after both a success and a caught error; menu tracking has no branch in
                // TerminateInstance, so the form stays shown.
                TerminateInstance();
            }
        });
    }

    // Init Refresh Button
    private void InitRefreshButton(){
        btnReset = (Button)rootView.findViewById(R.id.btnPop_Refresh);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.animation_ThisButton(btnReset, getActivity());
                // Passing true also resets the sticky controls.
                ResetUIControls(true);
            }
        });
    }

    // Init Cancel Button
    private void InitCancelButton(){
        btnCancel = (Button)rootView.findViewById(R.id.btnPop_Cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.animation_ThisButton(btnCancel, getActivity());
                // Cancel saves nothing and only hands control back to the host.
                TerminateInstance();
            }
        });
    }


    /* AUTO LOAD IMAGES - picks a random feeling icon and color */
    public void setAutoIconColor() {
        try {


            // Picks a random icon and color, applies them to the log, the preview and the picker,
            // then moves the spinner to the chosen icon.
            String icon = TrackerLog.getRandom_FeelingIcon(getActivity());
            historyLog.setFeelingImage(icon);
            moodIcon1.setText(icon);
            historyLog.setFeelingColor(Utility.color_getRandomColor());
            moodIcon1.setTextColor(historyLog.getFeelingColor());
            InitColorPicker(historyLog.getFeelingColor());

            // indexOf is -1 if the random icon is not in iconLibrary.
            int spinnerPos = Arrays.asList(iconLibrary).indexOf(icon);
            spIconSpinner.setSelection(spinnerPos,true);


        } catch ( Exception ex ) {
            LOGGER.ShowErrorMessage("Image random selection is not available. Error Code: 203", "TrackItPop : setAutoIconColo", ex, true);
        }
    }

    private void InitMoodSettingBox(){
        final LinearLayout moodButton = (LinearLayout) rootView.findViewById(R.id.btnTracking_LayoutBox_Feeling);
        final LinearLayout moodBox = (LinearLayout) rootView.findViewById(R.id.boxTracking_LayoutBox_Feeling);
        moodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap opens the hidden mood box; once it is open, each tap randomizes
                // icon and color through setAutoIconColor.
                if(moodBox.getVisibility() == View.GONE){
                    Utility.animation_ThisButton(moodButton, getActivity());
                    moodBox.setVisibility(View.VISIBLE);
                } else {
                    setAutoIconColor();
                }
            }
        });
    }

    private void InitColorPicker(int currentColor){
        try{

            final ColorPicker colorPicker = (ColorPicker)rootView.findViewById(R.id.cpTrackItPop_ColorPicker);
            // Only the new center color is shown, set to the given color.
            colorPicker.setShowOldCenterColor(false);
            colorPicker.setNewCenterColor(currentColor);
            colorPicker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
                @Override
                public void onColorChanged(int i) {
                    // Outside loading, every picker change recolors the preview icon.
                    if(!lockForLoading) {
                        moodIcon1.setTextColor(colorPicker.getColor());
                    }
                }
            });
        } catch ( Exception ex ) {
            LOGGER.ShowErrorMessage("Color selection is not available. Error Code: 204", "TrackItPop : InitColorPicker", ex, true);
        }
    }

    private void InitIconOptionSpinner(){


        // Dropdown rows pass through Iconify so the icon codes in iconLibrary render as glyphs.
        Parent_Tracker.MySpinnerAdapter adapter2 = new Parent_Tracker.MySpinnerAdapter(getActivity(), R.layout.spinner_layout, iconLibrary) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                Iconify.addIcons((TextView) v);
                return v;
            }
        };
        spIconSpinner.setAdapter(adapter2);
        spIconSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 never changes the preview; any other position shows that library
                // entry as an icon.
                if(i>0) {
                    moodIcon1.setText(iconLibrary[i]);
                    Iconify.addIcons(moodIcon1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Only history edit preselects the log's saved icon; in the other modes the spinner keeps
        // its current position.
        if(CurrentCallingActivity == CallingActivity.FRAGMENT_HISTORY_EDIT){
            int iconIndex = Arrays.asList(iconLibrary).indexOf(historyLog.getFeelingImage());
            spIconSpinner.setSelection(iconIndex, true);
        }
    }




    /// CLASS - INTERNAL PROCESS
    private void doStickyControlAction(Parent_Calculator.STICKY_CONTROL_ACTION action){
        switch (action){
            case LOAD:
                // Sticky controls are built from vData1 of the global settings.
                StickyControls stickyControl = new StickyControls(GlobalApp.SETTINGS_DATA.getvData1());
                if(stickyControl.isSet()) {
                    if (CurrentCallingActivity == CallingActivity.MENU_TRACKING) {

                    }
                }
                break;
            case SAVE:
            case RESET:
                if(CurrentCallingActivity == CallingActivity.MENU_TRACKING){

                }
                break;

            default:
                break;
        }
    }

    /**
     * Hands control back according to the mode: history edit moves HistoryLogActivity to item 1
     * with animation, calculator closes the EditDialog stored under callingDialog in the
     * arguments, and menu tracking does nothing.
     */
    private void TerminateInstance(){

        Bundle bundle = this.getArguments();
        switch(CurrentCallingActivity){
            case FRAGMENT_HISTORY_EDIT:
                ((HistoryLogActivity)getActivity()).setCurrentItem(1, true);
                break;
            case FRAGMENT_CALCULATOR:
                if(bundle != null) {
                    EditDialog myDialog = (EditDialog) bundle.get("callingDialog");
                    if(myDialog != null){myDialog.TerminateInstance();}
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing in calculator mode closes the hosting dialog, the same way a save or a cancel
        // does.
        switch(CurrentCallingActivity){
            case FRAGMENT_CALCULATOR:
                TerminateInstance();
                break;
        }
    }

}
