/*
 * Shows a resting-metabolic-rate calculator that reads gender, height, weight and age from the
 * form, recomputes the result on every edit and lets the user log that result as a tracker entry.
 * onCreateView builds the form through InitUI and doFormReset, restores the last valid inputs from
 * the settings slot, attaches listeners and runs a first calculation. DoCalculation is the single
 * path to a result: it zeroes the result, validates and parses the fields, saves them back to the
 * same slot and then shows the calories value. The lockForLoading flag stops the listeners from
 * recalculating while the code itself is writing to the fields.
 */
package com.velnovik.fragment_calculators;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velnovik.activities.EditDialog;
import com.velnovik.activities.GlobalApp;
import com.velnovik.activities.HomeActivity;
import com.velnovik.activities.R;
import com.velnovik.db.objects.TrackerLog;
import com.velnovik.fragments.Fragment_Tracking;
import com.velnovik.fragments.Parent_Calculator;
import com.velnovik.shared.StickyControls;
import com.velnovik.shared.Utility;
import com.joanzapata.iconify.Iconify;

import java.util.Date;

public class Fragment_Calc_RMR extends Parent_Calculator {

    /**
     * True while the code fills fields programmatically; every gender and text listener returns
     * early while it is set, so no recalculation or settings save fires part-way through a load or
     * reset.
     */
    boolean lockForLoading = false;
    protected View rootView;
    /**
     * Decides which controls InitUI shows, so it has to be set before the view is created;
     * MAIN_CALCULATOR is the default.
     */
    public LOAD_TYPE load_type = LOAD_TYPE.MAIN_CALCULATOR;

    //UI Values
    EditText txtHeight_1;
    EditText txtHeight_2;
    EditText txtAge;
    EditText txtWeight;
    RadioButton genderSelection_Male;
    RadioButton genderSelection_Female;
    TextView lblResults;

    //Hold current results
    double currentResults = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_calculator_rmr, container, false);
        LOGGER.Log_Info("!! Fragment LOAD: RMR Calculator!!");
        try {
            lockForLoading = true;
            // The results label must be found before InitUI, because InitUI ends in doFormReset,
            // which writes "0" to this label.
            lblResults = (TextView) rootView.findViewById(R.id.lblCalculatorResults_CalculateGeneric_Results);
            InitUI(false);
            // Runs after InitUI's reset and before InitEvents, so the restored values replace the
            // defaults without firing any listener; DoCalculation is then called explicitly to
            // show a result for them.
            doStickyControlAction(STICKY_CONTROL_ACTION.LOAD);
            InitEvents();
            DoCalculation();
            LoadArticles();
            lockForLoading = false;
        }
        catch(Exception ex) {
            // Cleared here as well, so a load failure does not leave every listener switched off.
            lockForLoading = false;
            LOGGER.ShowErrorMessage("There was a fatal error trying to track these results. Error Code: 701", "Fragment Calculator Generic : Loading Error", ex, true);
        }
        return rootView;
    }

    /**
     * When isImportSettings is true, settings and measurement labels are reloaded first and the
     * closing reset also wipes the stored sticky values; onCreateView passes false, which keeps
     * them.
     */
    public void InitUI(boolean isImportSettings) {
        if(isImportSettings) {
            GlobalApp.loadSettings();
            loadMeasurements();
        }
        //RadioGroup
        genderSelection_Male = (RadioButton)rootView.findViewById(R.id.rbl_calculator_male);
        genderSelection_Female = (RadioButton)rootView.findViewById(R.id.rbl_calculator_female);
        Iconify.addIcons(genderSelection_Male);
        Iconify.addIcons(genderSelection_Female);

        //Height
        txtHeight_1 = (EditText)rootView.findViewById(R.id.txtCalculator_Height1);
        txtHeight_2 = (EditText)rootView.findViewById(R.id.txtCalculator_Height2);
        TextView label_txtHeight_1 = (TextView) rootView.findViewById(R.id.lblCalculator_HeightMeasurement1);
        TextView label_txtHeight_2 = (TextView) rootView.findViewById(R.id.lblCalculator_HeightMeasurement2);
        // Imperial height takes two fields (long unit, then short unit, such as feet and inches),
        // so the second field and its label are shown. Metric uses only the first field, labelled
        // with the short unit.
        if(GlobalApp.SETTINGS_DATA.isEnableMeasurementImperial()) {
            txtHeight_2.setVisibility(View.VISIBLE);
            label_txtHeight_2.setVisibility(View.VISIBLE);
            label_txtHeight_1.setText(MEASUREMENTS.returnMeasurementLabel_HEIGHT_LongUnit(true, false).trim().toUpperCase());
            label_txtHeight_2.setText(MEASUREMENTS.returnMeasurementLabel_HEIGHT_ShortUnit(true, false).trim().toUpperCase());
        }
        else {
            txtHeight_2.setVisibility(View.GONE);
            label_txtHeight_2.setVisibility(View.GONE);
            label_txtHeight_1.setText(MEASUREMENTS.returnMeasurementLabel_HEIGHT_ShortUnit(true, false).trim().toUpperCase());
        }

        //Weight
        txtWeight = (EditText)rootView.findViewById(R.id.txtCalculator_Weight);
        TextView label_txtWeight = (TextView) rootView.findViewById(R.id.lblCalculator_WeightMeasurment);
        label_txtWeight.setText(MEASUREMENTS.returnMeasurementLabel_WEIGHT(true, false).trim().toUpperCase());
        //Blank out the measurement.
        txtWeight.setText("");

        //Age
        txtAge = (EditText)rootView.findViewById(R.id.txtCalculator_Age);
        TextView label_txtAge = (TextView) rootView.findViewById(R.id.lblCalculator_AgeMeasurment);
        //Blank out the measurement.
        txtAge.setText("");
        label_txtAge.setText(MEASUREMENTS.returnAge(true).trim().toUpperCase());

        //Result label
        TextView label_Result = (TextView) rootView.findViewById(R.id.lblCalculator_Result_Measurement);
        label_Result.setText(MEASUREMENTS.returnMeasurementLabel_Calories(false,true).toUpperCase());

        //Visibility
        if(load_type == LOAD_TYPE.STATIC_CALCULATOR) {
            rootView.findViewById(R.id.box_HeadingBox).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btnFragment_CalculateGeneric_Reset).setVisibility(View.GONE);
            rootView.findViewById(R.id.btnFragment_CalculateGeneric_TrackResult).setVisibility(View.GONE);
        }
        else if(load_type == LOAD_TYPE.MAIN_CALCULATOR) {
            rootView.findViewById(R.id.box_HeadingBox).setVisibility(View.GONE);
            rootView.findViewById(R.id.btnFragment_CalculateGeneric_Reset).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btnFragment_CalculateGeneric_TrackResult).setVisibility(View.VISIBLE);
        }

        //Clear the form
        doFormReset(isImportSettings);
    }

    /**
     * Fills three heading and body pairs from RMR string resources; each body is parsed as HTML,
     * so markup in those strings is shown as formatted text.
     */
    public void LoadArticles(){
        //Article 1
        TextView lblHeading_Article1 = (TextView) rootView.findViewById(R.id.lblTracking_Article_Heading);
        TextView lblBody_Article1 = (TextView) rootView.findViewById(R.id.lblTracking_Article_Body);
        lblHeading_Article1.setText(getString(R.string.trackingPop_Article_Heading_rmr));
        lblBody_Article1.setText(Html.fromHtml(getString(R.string.trackingPop_Article_Body_rmr)));
        //Article 2
        TextView lblHeading_Article2 = (TextView) rootView.findViewById(R.id.lblTracking_Article_Heading2);
        TextView lblBody_Article2 = (TextView) rootView.findViewById(R.id.lblTracking_Article_Body2);
        lblHeading_Article2.setText(getString(R.string.trackingPop_Article_Heading2_rmr));
        lblBody_Article2.setText(Html.fromHtml(getString(R.string.trackingPop_Article_Body2_rmr)));
        //Article 3
        TextView lblHeading_Article3 = (TextView) rootView.findViewById(R.id.lblTracking_Article_Heading3);
        TextView lblBody_Article3 = (TextView) rootView.findViewById(R.id.lblTracking_Article_Body3);
        lblHeading_Article3.setText(getString(R.string.trackingPop_Article_Heading3_rmr));
        lblBody_Article3.setText(Html.fromHtml(getString(R.string.trackingPop_Article_Body3_rmr)));
    }

    /**
     * Must run after InitUI, because it attaches listeners to the controls InitUI looked up;
     * otherwise those fields would still be null.
     */
    private void InitEvents() {
        //Local
        final Activity thisActivity = getActivity();

        //Reset
        final Button btnReset = (Button)rootView.findViewById(R.id.btnFragment_CalculateGeneric_Reset);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.animation_ThisButton(btnReset, thisActivity);
                // A full reset also writes empty sticky values to settings, so the cleared form is
                // what gets restored next time.
                doFormReset(true);
            }
        });

        //Tracking
        final Button btnTrack = (Button)rootView.findViewById(R.id.btnFragment_CalculateGeneric_TrackResult);
        btnTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.animation_ThisButton(btnTrack, thisActivity);
                LOGGER.Log_Info("TrackResult");
                // Also true after any failed or incomplete input, because DoCalculation zeroes the
                // result before it validates.
                if(currentResults==0) {
                    //User hasn't even had a chance to calculate results yet.
                    return;
                }

                TrackerLog newTracker = new TrackerLog();
                //Set defaults values
                newTracker.setFeelingColor(TrackerLog.DefaultFeelingColor);
                newTracker.setFeelingImage(TrackerLog.DefaultFeelingIcon);
                newTracker.setValue(currentResults);
                newTracker.setDate(new Date());
                newTracker.setNotes("");

                //If the user has advanced tracking turned on, we need to give them a chance to log more detail
                //before saving. But if the user has simple logging turned on, just save without delay.
                if(GlobalApp.SETTINGS_DATA.isEnableSimpleTracking()) {
                    GlobalApp.DATABASE_TIER.getTrackerLogDataSource().create(newTracker);
                    //Show message so the user knows the entry was added.
                    ((HomeActivity)getActivity()).showSnackMessage("Log Entry Added!", HomeActivity.SNACK_TYPE.LOG);
                }
                else {
                    // Show the edit dialog
                    FragmentManager fm = getFragmentManager();
                    EditDialog editDialog = new EditDialog();
                    //Add injection values
                    Bundle injectionPayload = new Bundle();
                    // The dialog receives the entry and a calling-activity marker as serialized
                    // arguments, under the keys "historyLog" and "CallingActivity".
                    injectionPayload.putSerializable("historyLog", newTracker);
                    injectionPayload.putSerializable("CallingActivity", Fragment_Tracking.CallingActivity.FRAGMENT_CALCULATOR);
                    editDialog.setArguments(injectionPayload);
                    editDialog.setCancelable(false);
                    editDialog.show(fm, "Fragment Dialog Popup Holder");
                }
            }
        });

        // The radio buttons use click listeners, so only a user click recalculates; setChecked
        // calls made by load or reset fire no click.
        genderSelection_Male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lockForLoading) {
                    return;
                }
                DoCalculation();
            }
        });
        genderSelection_Female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lockForLoading) {
                    return;
                }
                DoCalculation();
            }
        });

        // This and the three text watchers below act only in afterTextChanged, once the edit is
        // complete; the other two callbacks are intentionally empty.
        txtHeight_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(lockForLoading) {
                    return;
                }
                DoCalculation();
            }
        });

        txtHeight_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(lockForLoading) {
                    return;
                }
                DoCalculation();
            }
        });

        txtWeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if(lockForLoading) {
                    return;
                }
                DoCalculation();
            }
        });

        txtAge.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if(lockForLoading) {
                    return;
                }
                DoCalculation();
            }
        });
    }

    /**
     * All three actions share one stored JSON value in the settings (getvData1/setvData1), which
     * holds the form's last valid inputs.
     */
    private void doStickyControlAction(STICKY_CONTROL_ACTION action) {
        switch (action) {
            case LOAD:
                StickyControls loadedValues = new StickyControls(GlobalApp.SETTINGS_DATA.getvData1());
                // With nothing saved yet, the defaults written by doFormReset stay in place.
                if(loadedValues.isSet() == false) {
                    return;
                }

                //Set gender
                if(loadedValues.isFemale()) {
                    genderSelection_Female.setChecked(true);
                    genderSelection_Male.setChecked(false);
                }
                else {
                    genderSelection_Female.setChecked(false);
                    genderSelection_Male.setChecked(true);
                }

                //Set measurements
                txtHeight_1.setText(loadedValues.getHeight1());
                txtHeight_2.setText(loadedValues.getHeight2());
                txtWeight.setText(loadedValues.getWeight());
                txtAge.setText(loadedValues.getAge());
                break;
            case SAVE:
                // Field text is trimmed, and only the Female button's state is stored; on load,
                // false selects Male.
                StickyControls newValues = new StickyControls(
                        txtAge.getText().toString().trim(),
                        txtWeight.getText().toString().trim(),
                        genderSelection_Female.isChecked(),
                        txtHeight_1.getText().toString().trim(),
                        txtHeight_2.getText().toString().trim());

                //Save the new settings
                GlobalApp.SETTINGS_DATA.setvData1(newValues.convert_toJSON(true));
                // Every SAVE writes the settings record through the database tier, which happens
                // on each successful calculation.
                GlobalApp.DATABASE_TIER.getSettingsDataSource().update(GlobalApp.SETTINGS_DATA);

                break;
            case RESET:
                // RESET stores a default StickyControls built with the no-argument constructor and
                // serialized with convert_toJSON(false), whereas SAVE passes true.
                StickyControls controls = new StickyControls();
                GlobalApp.SETTINGS_DATA.setvData1(controls.convert_toJSON(false));
                GlobalApp.DATABASE_TIER.getSettingsDataSource().update(GlobalApp.SETTINGS_DATA);
                break;
        }
    }

    private void DoCalculation() {
        //Validation
        Log.d("777Debug","Starting calc");
        // Until the inputs below pass, there is no result to show or track.
        currentResults = 0;
        lblResults.setText("0");
        // The non-short-circuit | checks all three fields, and returning here leaves the result at
        // 0 without any message, because the user may still be typing.
        if(txtHeight_1.getText().toString().trim().isEmpty() | txtWeight.getText().toString().trim().isEmpty() | txtAge.getText().toString().trim().isEmpty()) {
            //Wait for it to completely load before sending a message. Just exit because we don't have all data.
            return;
        }
        else if(GlobalApp.SETTINGS_DATA.isEnableMeasurementImperial() & txtHeight_2.getText().toString().isEmpty()) {
            return;
        }
        int iHeight_1 = 0;
        int iHeight_2 = 0;
        int age = 0;
        double weight = 0;
        // Heights and age must be whole numbers, while weight may be a decimal. For example, an
        // age of "30.5" throws NumberFormatException, which shows the validation snack message and
        // leaves the result at 0.
        try {
            iHeight_1 = Integer.parseInt(txtHeight_1.getText().toString().trim());
            // In metric mode the second height field is ignored and 0 is passed in its place.
            iHeight_2 = GlobalApp.SETTINGS_DATA.isEnableMeasurementImperial() ? Integer.parseInt(txtHeight_2.getText().toString().trim()) : 0;
            age = Integer.parseInt(txtAge.getText().toString().trim());
            weight = Double.parseDouble(txtWeight.getText().toString().trim());
        }
        catch (Exception ex) {
            LOGGER.Log_Info("Calculation validation error");
            ((HomeActivity)getActivity()).showSnackMessage(getString(R.string.calculator_validation1), HomeActivity.SNACK_TYPE.ERROR);
            return;
        }
        LOGGER.Log_Info("Calc Validation Passed");

        //Save settings
        doStickyControlAction(STICKY_CONTROL_ACTION.SAVE);

        //Calculate
        currentResults = Calculate_RMR(age, genderSelection_Female.isChecked(), weight, iHeight_1, iHeight_2, true); //Output is CALORIES
        lblResults.setText(MEASUREMENTS.formatResults(currentResults, true));
    }

    //HELPER METHODS
    private void doFormReset(boolean fullReset) {
        // Locked for the whole reset so the setText calls below do not trigger DoCalculation or a
        // sticky SAVE.
        lockForLoading = true;
        LOGGER.Log_Info("Calculate Reset");
        if(fullReset) {
            doStickyControlAction(STICKY_CONTROL_ACTION.RESET);
        }
        if(GlobalApp.SETTINGS_DATA.isEnableMeasurementImperial()) {
            // The imperial default is 5 in the long-unit field and 4 in the short-unit field; the
            // metric default is 141 in the single height field. Age and weight are blanked, so any
            // later calculation exits early until the user fills them in.
            txtHeight_1.setText("5");
            txtHeight_2.setText("4");
        }
        else {
            txtHeight_1.setText("141");
        }

        txtAge.setText("");
        txtWeight.setText("");
        genderSelection_Female.setChecked(true);

        currentResults = 0;
        lblResults.setText("0");
        // Clearing the lock here also clears it when doFormReset runs inside onCreateView, before
        // the listeners exist.
        lockForLoading = false;
    }
}
