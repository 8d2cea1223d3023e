/*
 * Runs a BMR calculator screen: it reads gender, height, weight and age from a form, recalculates
 * a calorie result on each edit, and lets the user track that result as a log entry. onCreateView
 * builds the view, resets the form to defaults, restores the last saved inputs, wires listeners
 * and runs a first calculation, in that order. The lockForLoading flag is shared by the reset
 * routine and every input listener, so programmatic field changes do not start a recalculation.
 * Each calculation whose inputs parse saves those inputs to the settings record, and the next load
 * reads them back.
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

/**
 * LOGGER, MEASUREMENTS, loadMeasurements, Calculate_BMR and the LOAD_TYPE and
 * STICKY_CONTROL_ACTION enums are not declared here and come from the Parent_Calculator hierarchy.
 */
public class Fragment_Calc_BMR extends Parent_Calculator {

    protected View rootView;

    TextView lblResults;

    RadioButton genderSelection_Male;
    RadioButton genderSelection_Female;

    EditText txtHeight_1;
    EditText txtHeight_2;

    EditText txtWeight;
    EditText txtAge;

    /**
     * While true, every input listener skips DoCalculation; it is held around programmatic field
     * updates so that filling fields neither runs calculations nor overwrites the saved inputs.
     */
    boolean lockForLoading = false;

    /**
     * InitUI reads this during onCreateView, so a caller must set it before the view is created;
     * STATIC_CALCULATOR shows the heading and hides the reset and track buttons, and
     * MAIN_CALCULATOR does the reverse.
     */
    public LOAD_TYPE load_type = LOAD_TYPE.MAIN_CALCULATOR;

    /**
     * Holds the last calculated value; 0 means there is no valid result, and the track button
     * ignores clicks while it is 0.
     */
    double currentResults = 0.00;

    public Fragment_Calc_BMR() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_calculator_bmr, container, false);

        LOGGER.Log_Info("!! Fragment LOAD: BMR Calculator!!");

        try {
            // doFormReset inside InitUI clears this flag again, so the sticky load below fires no
            // recalculation only because InitEvents has not yet attached the listeners.
            lockForLoading = true;
            lblResults = (TextView) rootView.findViewById(R.id.lblCalculatorResults_CalculateGeneric_Results);

            this.InitUI(false);
            // Runs after InitUI so that saved inputs overwrite the defaults doFormReset just
            // wrote; when no sticky data is set, the defaults remain.
            doStickyControlAction(STICKY_CONTROL_ACTION.LOAD);
            this.InitEvents();
            // Computes a first result from the restored inputs; with weight or age still empty it
            // leaves the result at 0.
            this.DoCalculation();
            this.LoadArticles();

            lockForLoading = false;
        } catch (Exception ex) {
            // Cleared here too so that listeners already attached before the failure are not left
            // disabled.
            lockForLoading = false;
            LOGGER.ShowErrorMessage("There was a fatal error trying to track these results. Error Code: 701", "Fragment Calculator Generic : Loading Error", ex, true);
        }
        return rootView;
    }

    /**
     * Binds the form views and sets unit labels from the measurement setting: imperial shows a
     * second height field labelled with the short unit after the long unit, while metric hides it
     * and labels the single field with the short unit. With LoadSettings true it first reloads
     * settings and measurements, and the same flag tells doFormReset whether to clear saved
     * inputs.
     */
    public void InitUI(boolean LoadSettings) {

        if (LoadSettings) {
            GlobalApp.loadSettings();
            loadMeasurements();
        }
        this.genderSelection_Male = (RadioButton) rootView.findViewById(R.id.rbl_calculator_male);
        this.genderSelection_Female = (RadioButton) rootView.findViewById(R.id.rbl_calculator_female);
        Iconify.addIcons(this.genderSelection_Male);
        Iconify.addIcons(this.genderSelection_Female);

        txtHeight_1 = (EditText) rootView.findViewById(R.id.txtCalculator_Height1);
        txtHeight_2 = (EditText) rootView.findViewById(R.id.txtCalculator_Height2);
        TextView lblHeight_1_label = (TextView) rootView.findViewById(R.id.lblCalculator_HeightMeasurement1);
        TextView lblHeight_2_label = (TextView) rootView.findViewById(R.id.lblCalculator_HeightMeasurement2);

        if (GlobalApp.SETTINGS_DATA.isEnableMeasurementImperial()) {
            txtHeight_2.setVisibility(View.VISIBLE);
            lblHeight_2_label.setVisibility(View.VISIBLE);
            lblHeight_1_label.setText(MEASUREMENTS.returnMeasurementLabel_HEIGHT_LongUnit(true, false).trim().toUpperCase());
            lblHeight_2_label.setText(MEASUREMENTS.returnMeasurementLabel_HEIGHT_ShortUnit(true, false).trim().toUpperCase());
        } else {
            txtHeight_2.setVisibility(View.GONE);
            lblHeight_2_label.setVisibility(View.GONE);
            lblHeight_1_label.setText(MEASUREMENTS.returnMeasurementLabel_HEIGHT_ShortUnit(true, false).trim().toUpperCase());
        }

        txtWeight = (EditText) rootView.findViewById(R.id.txtCalculator_Weight);
        TextView lblWeight = (TextView) rootView.findViewById(R.id.lblCalculator_WeightMeasurment);
        lblWeight.setText(MEASUREMENTS.returnMeasurementLabel_WEIGHT(true, false).trim().toUpperCase());
        txtWeight.setText("");

        txtAge = (EditText) rootView.findViewById(R.id.txtCalculator_Age);
        TextView lblAge = (TextView) rootView.findViewById(R.id.lblCalculator_AgeMeasurment);
        txtAge.setText("");
        lblAge.setText(MEASUREMENTS.returnAge(true).trim().toUpperCase());

        TextView lblResultsMeasurement = (TextView) rootView.findViewById(R.id.lblCalculator_Result_Measurement);

        lblResultsMeasurement.setText(MEASUREMENTS.returnMeasurementLabel_Calories(false, true).toUpperCase());

        if (load_type == LOAD_TYPE.STATIC_CALCULATOR) {
            rootView.findViewById(R.id.box_HeadingBox).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btnFragment_CalculateGeneric_Reset).setVisibility(View.GONE);
            rootView.findViewById(R.id.btnFragment_CalculateGeneric_TrackResult).setVisibility(View.GONE);
        } else if (load_type == LOAD_TYPE.MAIN_CALCULATOR) {
            rootView.findViewById(R.id.box_HeadingBox).setVisibility(View.GONE);
            rootView.findViewById(R.id.btnFragment_CalculateGeneric_Reset).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btnFragment_CalculateGeneric_TrackResult).setVisibility(View.VISIBLE);
        }

        // Called with false from onCreateView, so saved inputs survive and the later LOAD step can
        // restore them.
        doFormReset(LoadSettings);


    }

    /**
     * Fills three heading and body pairs from string resources, parsing each body with
     * Html.fromHtml so its markup is rendered rather than shown as text.
     */
    public void LoadArticles() {
        TextView articleHeading = (TextView) rootView.findViewById(R.id.lblTracking_Article_Heading);
        TextView articleBody = (TextView) rootView.findViewById(R.id.lblTracking_Article_Body);
        articleHeading.setText(getString(R.string.trackingPop_Article_Heading_bmr));
        articleBody.setText(Html.fromHtml(getString(R.string.trackingPop_Article_Body_bmr)));

        articleHeading = (TextView) rootView.findViewById(R.id.lblTracking_Article_Heading2);
        articleBody = (TextView) rootView.findViewById(R.id.lblTracking_Article_Body2);
        articleHeading.setText(getString(R.string.trackingPop_Article_Heading2_bmr));
        articleBody.setText(Html.fromHtml(getString(R.string.trackingPop_Article_Body2_bmr)));

        articleHeading = (TextView) rootView.findViewById(R.id.lblTracking_Article_Heading3);
        articleBody = (TextView) rootView.findViewById(R.id.lblTracking_Article_Body3);
        articleHeading.setText(getString(R.string.trackingPop_Article_Heading3_bmr));
        articleBody.setText(Html.fromHtml(getString(R.string.trackingPop_Article_Body3_bmr)));

    }

    /**
     * Wires the reset and track buttons plus a recalculation listener on each of the six inputs;
     * every recalculation listener checks lockForLoading first.
     */
    private void InitEvents() {

        final Activity thisActivity = this.getActivity();
        final Button btnReset = (Button) rootView.findViewById(R.id.btnFragment_CalculateGeneric_Reset);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.animation_ThisButton(btnReset, thisActivity);
                // Passing true also wipes the saved inputs, so the next load starts from the
                // defaults.
                doFormReset(true);
            }
        });

        final Button btnTrack = (Button) rootView.findViewById(R.id.btnFragment_CalculateGeneric_TrackResult);
        btnTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.animation_ThisButton(btnTrack, thisActivity);
                LOGGER.Log_Info("TrackResult");
                // A zero result means the inputs are incomplete or did not parse, so nothing is
                // logged.
                if (currentResults == 0) {
                    return;
                }

                TrackerLog log = new TrackerLog();
                log.setFeelingColor(TrackerLog.DefaultFeelingColor);
                log.setFeelingImage(TrackerLog.DefaultFeelingIcon);
                log.setValue(currentResults);
                log.setDate(new Date());
                log.setNotes("");


                // With simple tracking the entry is created at once and confirmed by a snack
                // message, which requires the host to be a HomeActivity; otherwise the log is
                // passed to a non-cancelable EditDialog along with a marker naming the calculator
                // as the caller.
                if (GlobalApp.SETTINGS_DATA.isEnableSimpleTracking()) {
                    GlobalApp.DATABASE_TIER.getTrackerLogDataSource().create(log);
                    ((HomeActivity) getActivity()).showSnackMessage("Log Entry Added!", HomeActivity.SNACK_TYPE.LOG);
                } else {
                    FragmentManager fm = getFragmentManager();
                    EditDialog editDlg = new EditDialog();

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("historyLog", log);
                    bundle.putSerializable("CallingActivity", Fragment_Tracking.CallingActivity.FRAGMENT_CALCULATOR);

                    editDlg.setArguments(bundle);
                    editDlg.setCancelable(false);

                    editDlg.show(fm, "Fragment Dialog Popup Holder");
                }

            }
        });

        // Gender uses click listeners, and setChecked does not call them, so the sticky load and
        // form reset can change the selection without starting a calculation.
        genderSelection_Male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!lockForLoading) {
                    DoCalculation();
                }
            }
        });

        genderSelection_Female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!lockForLoading) {
                    DoCalculation();
                }
            }
        });

        // afterTextChanged also fires for setText calls, which is why each text listener checks
        // the lock.
        txtHeight_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!lockForLoading) {
                    DoCalculation();
                }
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
                if (!lockForLoading) {
                    DoCalculation();
                }
            }
        });

        txtWeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!lockForLoading) {
                    DoCalculation();
                }
            }
        });

        txtAge.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!lockForLoading) {
                    DoCalculation();
                }
            }
        });

    }

    /**
     * LOAD copies the saved gender and field text into the form only when the stored data is set;
     * SAVE stores the trimmed inputs and the female flag as JSON in vData1 and writes the whole
     * settings record; RESET stores a default-constructed StickyControls the same way.
     */
    private void doStickyControlAction(STICKY_CONTROL_ACTION action) {

        switch (action) {
            case LOAD:
                StickyControls stickyControls = new StickyControls(GlobalApp.SETTINGS_DATA.getvData1());
                if (stickyControls.isSet()) {
                    if (stickyControls.isFemale()) {
                        genderSelection_Female.setChecked(true);
                        genderSelection_Male.setChecked(false);
                    } else {
                        genderSelection_Female.setChecked(false);
                        genderSelection_Male.setChecked(true);
                    }

                    // Height 2 is restored even in metric mode, where its field is hidden and the
                    // calculation ignores it.
                    txtHeight_1.setText(stickyControls.getHeight1());
                    txtHeight_2.setText(stickyControls.getHeight2());
                    txtWeight.setText(stickyControls.getWeight());
                    txtAge.setText(stickyControls.getAge());
                }
                break;
            case SAVE:
                StickyControls saveData = new StickyControls(
                        txtAge.getText().toString().trim(),
                        txtWeight.getText().toString().trim(),
                        genderSelection_Female.isChecked(),
                        txtHeight_1.getText().toString().trim(),
                        txtHeight_2.getText().toString().trim());

                // Reached from every calculation whose inputs parse, so each such keystroke writes
                // the settings record.
                GlobalApp.SETTINGS_DATA.setvData1(saveData.convert_toJSON(true));
                GlobalApp.DATABASE_TIER.getSettingsDataSource().update(GlobalApp.SETTINGS_DATA);

                break;
            case RESET:
                StickyControls resetData = new StickyControls();
                GlobalApp.SETTINGS_DATA.setvData1(resetData.convert_toJSON(false));
                GlobalApp.DATABASE_TIER.getSettingsDataSource().update(GlobalApp.SETTINGS_DATA);
                break;
        }
    }

    /**
     * Clears the result, then returns early unless height 1, weight and age are filled, plus
     * height 2 in imperial mode, and all of them parse: heights and age as integers, weight as a
     * decimal. For example, imperial 5 and 4, weight 150, age 30 parse to 5, 4, 150.0 and 30
     * before Calculate_BMR runs.
     */
    private void DoCalculation() {
        Log.d("777Debug", "Starting calc");
        // Until the inputs below pass, there is no result to show or track.
        currentResults = 0.00;
        lblResults.setText("0");
        // Any blank required field ends the calculation silently.
        if (txtHeight_1.getText().toString().trim().isEmpty()
                | txtWeight.getText().toString().trim().isEmpty()
                | txtAge.getText().toString().trim().isEmpty()) {
            return;
        }

        // In metric mode the second height field is not required.
        if (GlobalApp.SETTINGS_DATA.isEnableMeasurementImperial() & txtHeight_2.getText().toString().isEmpty()) {
            return;
        }

        double currentWeight = 0;
        int currentHeight_1 = 0;
        int currentHeight_2 = 0;
        int currentAge = 0;

        try {
            currentHeight_1 = Integer.parseInt(txtHeight_1.getText().toString().trim());

            // Metric height comes from the first field alone, so the second is passed as 0.
            currentHeight_2 = (GlobalApp.SETTINGS_DATA.isEnableMeasurementImperial()) ? Integer.parseInt(txtHeight_2.getText().toString().trim()) : 0;

            currentAge = Integer.parseInt(txtAge.getText().toString().trim());

            currentWeight = Double.parseDouble(txtWeight.getText().toString().trim());

        } catch (Exception ex) {
            // Any parse failure, such as 5.5 in an integer field or letters in weight, lands here;
            // the result stays 0 and the host, cast to HomeActivity, shows the validation message.
            LOGGER.Log_Info("Calculation validation error");
            ((HomeActivity) getActivity()).showSnackMessage(getString(R.string.calculator_validation1), HomeActivity.SNACK_TYPE.ERROR);
            return;
        }
        LOGGER.Log_Info("Calc Validation Passed");

        // Saving only after parsing succeeds means only inputs that parse are remembered for the
        // next load.
        doStickyControlAction(STICKY_CONTROL_ACTION.SAVE);

        currentResults = Calculate_BMR(currentAge, genderSelection_Female.isChecked(), currentWeight, currentHeight_1, currentHeight_2, true);

        // The label shows the formatted value, while currentResults keeps the unformatted number
        // that tracking logs.
        lblResults.setText(MEASUREMENTS.formatResults(currentResults, true));

    }

    /**
     * Holds the lock for the whole reset: otherwise setting a height while the old weight and age
     * are still present would run a calculation whose SAVE step would undo the RESET of saved
     * inputs. Female is always selected afterwards.
     */
    private void doFormReset(boolean ClearStickyControls) {

        lockForLoading = true;
        LOGGER.Log_Info("Calculate Reset");
        if (ClearStickyControls) {
            doStickyControlAction(STICKY_CONTROL_ACTION.RESET);
        }

        // Defaults are 5 and 4 in the imperial long and short units, or 141 in the metric unit;
        // age and weight are left blank, so no result appears until they are entered.
        if (GlobalApp.SETTINGS_DATA.isEnableMeasurementImperial()) {
            txtHeight_1.setText("5");
            txtHeight_2.setText("4");
        } else {
            txtHeight_1.setText("141");
        }

        txtAge.setText("");
        txtWeight.setText("");
        genderSelection_Female.setChecked(true);
        currentResults = 0.00;
        lblResults.setText("0");
        lockForLoading = false;

    }
}
