/*
 * Computes calories burned from a body weight, a whole-minute duration and an exercise picked from
 * a spinner, shows the result, and records it or a manually entered value as a tracker log for a
 * chosen day. onCreateView builds the views through InitUI, restores saved inputs through the
 * sticky-control settings, attaches listeners, runs a first calculation and loads that day's
 * exercise log. Edits and spinner changes re-run DoCalculation, which leaves its result in
 * currentResults and currentExerciseObject for the track button. The lockForLoading flag blocks
 * those recalculations while code fills the form, and currentSetDate is shared by the log list,
 * the day pager, the date picker and recordExercise.
 */
package com.velnovik.fragment_calculators;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.velnovik.activities.EditDialog;
import com.velnovik.activities.GlobalApp;
import com.velnovik.activities.HistoryLogActivity;
import com.velnovik.activities.HomeActivity;
import com.velnovik.activities.R;
import com.velnovik.adapters.ExerciseListAdapter;
import com.velnovik.db.db_tier_sqlite.DBManager;
import com.velnovik.db.objects.TrackerLog;
import com.velnovik.fragments.Fragment_Tracking;
import com.velnovik.fragments.Parent_Calculator;
import com.velnovik.fragments.Parent_Tracker;
import com.velnovik.shared.ExerciseLibrary;
import com.velnovik.shared.ExerciseObject;
import com.velnovik.shared.ExpandableHeightListView;
import com.velnovik.shared.StickyControls;
import com.velnovik.shared.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements the tracker interaction listener, whose only callback here just logs; removeThis and
 * refreshListings are the hooks the exercise list works through.
 */
public class Fragment_Calc_Exercise extends Parent_Calculator implements Parent_Tracker.OnFragmentInteractionListener {
    Spinner spExercises;
    public ExerciseListAdapter exerciseLogAdapter;
    EditText txtWeight, txtDuration;
    TextView lblResults, lblSubResult, lblPagerHeader;
    public ExpandableHeightListView lvExerciseLog;
    ExerciseLibrary exerciseLibrary;
    /**
     * Read by InitUI to choose the layout. STATIC_CALCULATOR hides tracking and the log, so it
     * must be set before onCreateView runs.
     */
    public LOAD_TYPE load_type = LOAD_TYPE.MAIN_CALCULATOR;
    /**
     * While true, the TextWatchers and the spinner listener skip DoCalculation, so fields set by
     * code do not trigger calculations or sticky saves.
     */
    boolean lockForLoading = false;
    /**
     * Calories from the last successful calculation. Zero means no valid result, and
     * recordExercise ignores a zero entry.
     */
    double currentResults = 0.00;
    //helpers
    protected View rootView;
    /**
     * The day whose log is listed and on which new entries are dated. It starts at the current
     * moment and is moved by the pager arrows or the date picker.
     */
    Date currentSetDate = new Date();
    /**
     * Details of the last successful calculation, handed to recordExercise together with
     * currentResults by the track button.
     */
    ExerciseObject currentExerciseObject;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(
                R.layout.fragment_calculator_exercise, container, false);
        LOGGER.Log_Info("!! Fragment LOAD: EXERCISE Calculator!!");

        // The order matters: fields are filled and restored before InitEvents attaches listeners,
        // so the explicit DoCalculation afterwards is what computes a result from restored values.
        try {
            lockForLoading = true;
            lblResults = (TextView) rootView.findViewById(R.id.lblCalculatorResults_CalculateGeneric_Results);
            lblSubResult = (TextView) rootView.findViewById(R.id.lblStepResult_ExerciseTotal);
            exerciseLibrary = new ExerciseLibrary();
            currentExerciseObject = new ExerciseObject();
            //init the main ui elements
            InitUI(false);
            //load sticky controls
            doStickyControlAction(STICKY_CONTROL_ACTION.LOAD);
            //Init the events
            InitEvents();
            //make initial calculation right off the hop
            DoCalculation();
            //load the exercise list
            loadDailyExerciseLog();
            lockForLoading = false;

        } catch (Exception exc) {
            // Any setup failure clears the lock and shows the error, and the partly built view is
            // still returned.
            lockForLoading = false;
            LOGGER.ShowErrorMessage("There was a fatal error trying to track these results. Error Code: 901", "Fragment Calculator Generic : Loading Error", exc, true);
        }

        return rootView;
    }

    /**
     * With fullUiLoad true, settings and measurements are reloaded and doFormReset also wipes the
     * saved sticky data. onCreateView passes false so saved inputs survive long enough to be
     * loaded.
     */
    public void InitUI(boolean fullUiLoad) {
        //make sure the setting objects is loaded
        if (fullUiLoad) {
            GlobalApp.loadSettings();
            loadMeasurements();
        }

        //Load the UI elements
        txtWeight = (EditText) rootView.findViewById(R.id.txtCalculator_Weight);
        TextView lblWeightMeasurment = (TextView) rootView.findViewById(R.id.lblCalculator_WeightMeasurment);
        // Unit labels come from MEASUREMENTS, so the weight unit follows the user's settings. Each
        // label is trimmed and upper-cased.
        lblWeightMeasurment.setText(MEASUREMENTS.returnMeasurementLabel_WEIGHT(true, false).trim().toUpperCase());
        txtWeight.setText("");
        txtDuration = (EditText) rootView.findViewById(R.id.txtCalculator_Duration);
        TextView lblDurationMeasurment = (TextView) rootView.findViewById(R.id.lblCalculator_DurationMeasurment);
        txtDuration.setText("");
        lblDurationMeasurment.setText(MEASUREMENTS.returnTime_Minutes(false).trim().toUpperCase());
        spExercises = (Spinner) rootView.findViewById(R.id.spExercises);
        // The spinner lists exerciseLibrary's names. Its positions are later used as indexes into
        // the library's object list, so both lists must keep the same order.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_layout_normal, exerciseLibrary.getExercisesArrayNameList());
        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spExercises.setAdapter(dataAdapter);
        spExercises.setSelection(0);
        TextView lblResultsMeasurment = (TextView) rootView.findViewById(R.id.lblCalculator_Result_Measurement);
        lblResultsMeasurment.setText(MEASUREMENTS.returnMeasurementLabel_Calories(false, true).toUpperCase());
        //handle which screen is loading
        if (load_type == LOAD_TYPE.STATIC_CALCULATOR) {
            // Static mode shows the heading and hides reset, track, manual input and the whole log
            // area.
            rootView.findViewById(R.id.box_HeadingBox).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btnFragment_CalculateGeneric_Reset).setVisibility(View.GONE);
            rootView.findViewById(R.id.btnFragment_CalculateGeneric_TrackResult).setVisibility(View.GONE);
            rootView.findViewById(R.id.btnFragment_CalculateGeneric_ManualInput).setVisibility(View.GONE);
            rootView.findViewById(R.id.box_exercise_log).setVisibility(View.GONE);
            rootView.findViewById(R.id.exercise_log_spacer).setVisibility(View.GONE);
        } else if (load_type == LOAD_TYPE.MAIN_CALCULATOR) {
            // Main mode hides the heading and shows the three action buttons. The log box keeps
            // whatever visibility the layout gives it.
            rootView.findViewById(R.id.box_HeadingBox).setVisibility(View.GONE);
            rootView.findViewById(R.id.btnFragment_CalculateGeneric_Reset).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btnFragment_CalculateGeneric_TrackResult).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btnFragment_CalculateGeneric_ManualInput).setVisibility(View.VISIBLE);
        }

        //Reset the form data
        doFormReset(fullUiLoad);
    }

    /**
     * Must run after InitUI, because the listeners are attached to the txtWeight, txtDuration and
     * spExercises fields assigned there.
     */
    private void InitEvents() {
        final Activity thisActivity = getActivity();

        //Find the RESET button
        final Button btnReset = (Button) rootView.findViewById(R.id.btnFragment_CalculateGeneric_Reset);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.animation_ThisButton(btnReset, thisActivity);
                // A user reset also clears the saved sticky inputs, so the blank form is what is
                // restored next time.
                doFormReset(true);
            }
        });

        //Find the MANUAL INPUT button
        final Button btnManual = (Button) rootView.findViewById(R.id.btnFragment_CalculateGeneric_ManualInput);
        btnManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.animation_ThisButton(btnManual, thisActivity);
                //Open a dialog to add the custom exercise
                final Dialog manualDialog = new Dialog(getActivity());
                // The title feature has to be requested before setContentView, or the dialog will
                // not accept it.
                manualDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                manualDialog.setContentView(R.layout.dialog_manual_exercise);

                Button btnCancel = (Button) manualDialog.findViewById(R.id.btnNP_Cancel);
                Button btnOk = (Button) manualDialog.findViewById(R.id.btnNP_OK);
                TextView btnMinus = (TextView) manualDialog.findViewById(R.id.np_seekbar_minus);
                TextView btnPlus = (TextView) manualDialog.findViewById(R.id.np_seekbar_plus);
                final TextView txtNP_Heading = (TextView) manualDialog.findViewById(R.id.np_heading);
                final EditText txtNP_Name = (EditText) manualDialog.findViewById(R.id.np_exercise_name);
                final SeekBar seekBar = (SeekBar) manualDialog.findViewById(R.id.np_seekbar);

                //Add seekbar event listener
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    // Mirrors the latest progress only. The heading text is what the OK button
                    // actually parses.
                    int progress_value;

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        progress_value = progress;
                        // The heading doubles as the value display. For example, moving the bar to
                        // 250 shows "250", and OK records 250.
                        txtNP_Heading.setText(progress_value + "");
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

                //Add +/- buttons event listener
                btnMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Nudges the bar by one. The bar keeps its value inside its own range, and
                        // the change fires onProgressChanged, which refreshes the heading.
                        seekBar.incrementProgressBy(-1);
                    }
                });
                btnPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        seekBar.incrementProgressBy(1);
                    }
                });
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        //Process the data
                        double userEntry = Double.parseDouble(txtNP_Heading.getText().toString());
                        // A blank or whitespace-only name is replaced with the default
                        // manual-exercise string resource.
                        String exerciseName = txtNP_Name.getText().toString().trim();
                        if (exerciseName.isEmpty()) {
                            //use default if not passed
                            exerciseName = getString(R.string.calculator_exercise_manual_default);
                        }

                        // A manual entry stores the chosen value as its calories and -1 in the
                        // slot that DoCalculation fills with minutes. The last argument is the
                        // current time in milliseconds cast to int, where DoCalculation passes the
                        // library index.
                        ExerciseObject newExercise = new ExerciseObject(userEntry, -1, exerciseName, (int) new Date().getTime());

                        //record the exercise
                        recordExercise(userEntry, newExercise);

                        //close this dialog
                        manualDialog.dismiss();

                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        manualDialog.dismiss();
                    }
                });

                manualDialog.show();
            }
        });

        //Find the TRACK RESULT button
        final Button btnTrack = (Button) rootView.findViewById(R.id.btnFragment_CalculateGeneric_TrackResult);
        btnTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.animation_ThisButton(btnTrack, thisActivity);
                // Records the last calculation. With incomplete or invalid input currentResults is
                // 0, so nothing is saved.
                recordExercise(currentResults, currentExerciseObject);
            }
        });

        //Add TextChange listener for Weight
        txtWeight.addTextChangedListener(new TextWatcher() {
            // Recalculates after every edit of the weight unless code is filling the form.
            public void afterTextChanged(Editable s) {
                //Do the Math
                if (!lockForLoading) {
                    DoCalculation();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        //Add TextChange listener for Duration
        txtDuration.addTextChangedListener(new TextWatcher() {
            // Same recalculation rule as the weight field, applied to the duration field.
            public void afterTextChanged(Editable s) {
                //Do the Math
                if (!lockForLoading) {
                    DoCalculation();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });


        //Event listener for the spinner
        spExercises.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Changing the exercise recomputes with the same inputs, for example the same weight
            // and minutes under a different exercise value.
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                //Do the Math
                if (!lockForLoading) {
                    DoCalculation();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                //nothing selected
            }
        });


        //List Page Turner Left Events
        final TextView btnListPager_Left = (TextView) rootView.findViewById(R.id.txtCalculator_ExerciseList_Header_Pager_Left);
        btnListPager_Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.animation_ThisButton(btnListPager_Left, thisActivity);
                // Steps the shown day back by one and reloads the list. Entries tracked afterwards
                // are dated to that day.
                currentSetDate = Utility.Date_AddDays(currentSetDate, -1);
                loadDailyExerciseLog();
            }
        });

        //List Page Turner Right Events
        final TextView btnListPager_Right = (TextView) rootView.findViewById(R.id.txtCalculator_ExerciseList_Header_Pager_Right);
        btnListPager_Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.animation_ThisButton(btnListPager_Right, thisActivity);
                // Steps the shown day forward by one. No upper bound is applied, so future days
                // can be shown and logged.
                currentSetDate = Utility.Date_AddDays(currentSetDate, 1);
                loadDailyExerciseLog();
            }
        });

        //List Page Header Events - DatePicker
        final TextView lblListPagerHeader = (TextView) rootView.findViewById(R.id.txtCalculator_ExerciseList_Header_Txt);
        lblListPagerHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.animation_ThisButton(lblListPagerHeader, thisActivity);
                // Opens the picker on the currently shown day.
                final Calendar mcurrentDate = Calendar.getInstance();
                //start the datepicker at the currently set date
                mcurrentDate.setTime(currentSetDate);
                int mYear = mcurrentDate.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, which is the same convention DatePickerDialog
                // uses, so it is passed unchanged.
                int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        Calendar newDate = Calendar.getInstance();
                        // The picked day keeps the hour and minute of the previous currentSetDate.
                        // Seconds and milliseconds come from the moment of picking, because
                        // getInstance starts at the current time.
                        newDate.set(selectedyear, selectedmonth, selectedday, mcurrentDate.get(Calendar.HOUR_OF_DAY), mcurrentDate.get(Calendar.MINUTE));
                        currentSetDate = newDate.getTime();
                        loadDailyExerciseLog();
                    }
                }, mYear, mMonth, mDay);
                mDatePicker.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDatePicker.show();

            }
        });
    }

    /**
     * Builds a tracker log from a calorie value and its exercise details. A zero value returns at
     * once, which is the case when the track button is pressed without a valid calculation.
     */
    private void recordExercise(double userEntry, ExerciseObject thisExercise) {
        LOGGER.Log_Info("TrackResult");

        if (userEntry == 0) {
            //skip this step
            return;
        }

        //create custom data to hold the additional info from this log
        TrackerLog newLog = new TrackerLog();
        // The log uses the default feeling color and icon, the calories as its value and
        // currentSetDate as its date.
        newLog.setFeelingColor(TrackerLog.DefaultFeelingColor);
        newLog.setFeelingImage(TrackerLog.DefaultFeelingIcon);
        newLog.setValue(userEntry);
        newLog.setDate(currentSetDate);
        // The exercise JSON in vData1 is what loadDailyExerciseLog parses back to rebuild the
        // list. Logs without usable exercise data there are filtered out on load.
        newLog.setvData1(thisExercise.convert_toJSON());
        // With simple tracking on, the log is created straight away, its returned id is passed to
        // ExerciseObject.updateMetaId, the list is reloaded and a snackbar confirms.
        newLog.setNotes(thisExercise.toString(MEASUREMENTS, false)); //add the auto details to the notes

        //insert the log into the database
        if (GlobalApp.SETTINGS_DATA.isEnableSimpleTracking()) {
            //save the new ID to the exercise object for recognition
            ExerciseObject.updateMetaId(GlobalApp.DATABASE_TIER.getTrackerLogDataSource().create(newLog));

            //refresh the list
            refreshListings();

            //show a bottom snackbar message
            ((HomeActivity) getActivity()).showSnackMessage("Log Entry Added!", HomeActivity.SNACK_TYPE.LOG);
        } else {
            // Without simple tracking, nothing is written here. The unsaved log and a calculator
            // caller marker go to a non-cancelable EditDialog.
            FragmentManager fm = getFragmentManager();
            EditDialog editDialog = new EditDialog();
            Bundle passedData = new Bundle();
            passedData.putSerializable("historyLog", newLog);
            passedData.putSerializable("CallingActivity", Fragment_Tracking.CallingActivity.FRAGMENT_CALCULATOR);
            editDialog.setArguments(passedData);
            editDialog.setCancelable(false);
            editDialog.show(fm, "Fragment Dialog Popup Holder");
        }
    }

    /**
     * Persists the form inputs as JSON in the settings' vData1 field. LOAD applies them, SAVE
     * rebuilds them from the fields and writes the settings row, and RESET stores an empty object
     * and writes the row.
     */
    private void doStickyControlAction(STICKY_CONTROL_ACTION action) {
        switch (action) {
            case LOAD:
                //get previously saved data
                StickyControls getData = new StickyControls(GlobalApp.SETTINGS_DATA.getvData1());
                // Saved values are applied only when the stored object reports being set.
                // Otherwise the fields stay as doFormReset left them.
                if (getData.isSet()) {
                    txtWeight.setText(getData.getWeight());
                    txtDuration.setText(getData.getDuration());
                    spExercises.setSelection(getData.getExerciseIndex());
                }
                break;
            case SAVE:
                //save input data to the data object and the database
                StickyControls saveData = new StickyControls(txtDuration.getText().toString().trim(),
                        txtWeight.getText().toString().trim(),
                        spExercises.getSelectedItemPosition(),
                        GlobalApp.SETTINGS_DATA.getvData1());
                GlobalApp.SETTINGS_DATA.setvData1(saveData.convert_toJSON(true));
                //update the database
                GlobalApp.DATABASE_TIER.getSettingsDataSource().update(GlobalApp.SETTINGS_DATA);
                break;
            case RESET:
                //reset the object and save
                StickyControls resetData = new StickyControls();
                GlobalApp.SETTINGS_DATA.setvData1(resetData.convert_toJSON(false));
                //update the database
                GlobalApp.DATABASE_TIER.getSettingsDataSource().update(GlobalApp.SETTINGS_DATA);
                break;
        }
    }

    /**
     * Validates the inputs and computes calories. For example, weight "70" with a blank duration
     * stops at the completeness check, and duration "1.5" fails the integer parse and shows an
     * error snackbar. In both cases the result stays 0 and nothing can be tracked.
     */
    private void DoCalculation() {
        // Until the inputs below pass, there is no result to show or track.
        currentResults = 0.00;
        lblResults.setText("0");
        //validate the inputs as completed
        if (txtWeight.getText().toString().trim().isEmpty() | txtDuration.getText().toString().trim().isEmpty()) {
            //not everything is completed
            return;
        }

        int duration;
        double weight;
        //validate number entry
        try {
            // Duration must be a whole number of minutes, while weight may have a fraction.
            duration = Integer.parseInt(txtDuration.getText().toString().trim());
            weight = Double.parseDouble(txtWeight.getText().toString().trim());
        } catch (Exception ex) {
            LOGGER.Log_Info("Calculation validation error");
            ((HomeActivity) getActivity()).showSnackMessage(this.getString(R.string.calculator_validation1), HomeActivity.SNACK_TYPE.ERROR);
            return;
        }
        // From here on the inputs are valid, so they are saved as sticky data, which means a
        // settings database write on each valid edit.
        LOGGER.Log_Info("Calc Validation Passed");

        //at this point the form has not errors and all results are filled in
        //save the data to the sticky control model
        doStickyControlAction(STICKY_CONTROL_ACTION.SAVE);

        //get selected exercise data and do calculation
        ExerciseLibrary thisExercise = exerciseLibrary.getExerciseLibraryArrayObjectList().get(spExercises.getSelectedItemPosition());
        // The spinner position picks the library object, and its exercise value is passed with
        // weight and minutes to the inherited Calculate_Exercise.
        currentResults = Calculate_Exercise(weight, duration, thisExercise.getExerciseValue(), true);
        //save for future processing
        currentExerciseObject = new ExerciseObject(currentResults, duration, thisExercise.getExerciseName(), thisExercise.getIndex());
        // The label shows the result formatted through MEASUREMENTS, while currentResults keeps
        // the raw value.
        lblResults.setText(MEASUREMENTS.formatResults(currentResults, true));

    }


    /**
     * Sums the calories of the adapter's current list. An empty list gives 0, and the method needs
     * exerciseLogAdapter to have been built by loadDailyExerciseLog first.
     */
    private void CalculateDailyExerciseTotal() {
        double TotalCalories = 0.00;
        for (ExerciseObject eo : exerciseLogAdapter.listData) {
            TotalCalories += eo.getExerciseCalories();
        }
        lblSubResult.setText(MEASUREMENTS.formatResults(TotalCalories, true));
    }

    /**
     * Fetches the logs for currentSetDate in descending order, sets the header, rebuilds
     * ExerciseObjects from each log's vData1, then installs a fresh adapter and recomputes the day
     * total.
     */
    private void loadDailyExerciseLog() {

        Log.d("777Debug", "--Loading List Tab Data");

        //load the data
        ArrayList<TrackerLog> listTemp = GlobalApp.DATABASE_TIER.getTrackerLogDataSource().getAll_Today(currentSetDate, DBManager.ORDER_BY.DESC);

        //load textview to list header
        lblPagerHeader = (TextView) rootView.findViewById(R.id.txtCalculator_ExerciseList_Header_Txt);
        // Compares the two dates as Utility.Date_ToStringFormat renders them. When they render
        // alike, the header shows the today heading instead of the date.
        if (Utility.Date_ToStringFormat(new Date(), "").equals(Utility.Date_ToStringFormat(currentSetDate, ""))) {
            lblPagerHeader.setText(this.getString(R.string.calculator_lbl_exerciselog_heading));
        } else {
            lblPagerHeader.setText(Utility.Date_ToStringFormat(currentSetDate, ""));
        }

        ArrayList<ExerciseObject> indexObjectList = new ArrayList<ExerciseObject>();
        for (TrackerLog log : listTemp) {
            ExerciseObject thisExercise = new ExerciseObject(log.getvData1());
            // Only logs that parse to a named exercise with nonzero calories are listed and
            // counted.
            if (!thisExercise.getExerciseName().isEmpty() && thisExercise.getExerciseCalories() != 0) {
                //only load what was to be used
                indexObjectList.add(thisExercise);
            }
        }

        lvExerciseLog = (ExpandableHeightListView) rootView.findViewById(R.id.lvExerciseLogList);
        lvExerciseLog.setExpanded(true);
        //Initialize the Adapter
        exerciseLogAdapter = new ExerciseListAdapter(getActivity(), indexObjectList, LOGGER, this);
        lvExerciseLog.setAdapter(exerciseLogAdapter);

        CalculateDailyExerciseTotal();
    }

    /**
     * Asks for confirmation, then deletes the listed entry whose unique id equals id. The same id
     * is used to fetch and delete the tracker log, so the two are expected to match.
     */
    @Override
    public void removeThis(final int id) {
        new AlertDialog.Builder(getActivity())
                .setTitle("Delete Entry")
                .setMessage("Are you sure you want to delete this entry?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        ExerciseObject localItem;
                        for (ExerciseObject item : exerciseLogAdapter.listData) {
                            // Items that don't match are skipped. If no item matches, nothing is
                            // deleted.
                            if (item.getUniqueId() == id) {
                                localItem = item;
                            } else {
                                continue;
                            }
                            TrackerLog selectedEntry = GlobalApp.DATABASE_TIER.getTrackerLogDataSource().getById(id);
                            GlobalApp.DATABASE_TIER.getTrackerLogDataSource().delete(selectedEntry);
                            exerciseLogAdapter.listData.remove(localItem);
                            exerciseLogAdapter.notifyDataSetChanged();
                            CalculateDailyExerciseTotal();
                            showSnackMessage("Exercise Entry Removed");
                            // Stopping after the single removal matters, because continuing a
                            // for-each over a list that was just modified would throw
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Reloading builds a new adapter, so the notify call here acts on that fresh adapter.
     */
    @Override
    public void refreshListings() {
        //locally update the list
        loadDailyExerciseLog();
        exerciseLogAdapter.notifyDataSetChanged();
    }

    /*****
     * Global Helper
     *****/

    private void doFormReset(boolean requiresClearingSaveData) {
        // Locks while the fields are cleared so the watchers don't recalculate. The lock always
        // ends false, even if it was true before the call, as it is inside onCreateView.
        lockForLoading = true;
        LOGGER.Log_Info("Calculate Reset");

        // Wipes the persisted inputs only when asked, which is how InitUI(false) keeps them for
        // the LOAD step that follows.
        if (requiresClearingSaveData) {
            doStickyControlAction(STICKY_CONTROL_ACTION.RESET);
        }

        //reset the text boxes to default
        txtDuration.setText("");
        txtWeight.setText("");
        lblResults.setText("0");
        spExercises.setSelection(0);
        currentResults = 0.00;

        lockForLoading = false;
    }

    /**
     * Shows a long snackbar anchored to the root view, with an "Action" button that has no
     * handler.
     */
    public void showSnackMessage(String message) {
        Snackbar.make(rootView, message, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    /**
     * Only writes a debug log line.
     */
    @Override
    public void onFragmentInteraction(HistoryLogActivity.AttachedFragments fragment) {
        Log.i("777Debug", "dsd");
    }


}
