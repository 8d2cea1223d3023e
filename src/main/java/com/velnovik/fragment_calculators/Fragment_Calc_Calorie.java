/*
 * Computes and shows a daily calorie intake from height, weight, age, gender, activity level and
 * diet goal. onCreateView binds and resets the form in InitUI, restores the last saved inputs
 * through doStickyControlAction, wires the listeners in InitEvents, then runs one DoCalculation.
 * After that, every edit or selection runs DoCalculation again. Each run that gets past parsing
 * saves the inputs back to the vData1 setting and stores the limit in dailyCalorieIntakeResults,
 * which the track button turns into a TrackerLog entry. The shared lockForLoading flag keeps text
 * watchers and selection clicks from recalculating while code is filling the fields.
 */
package com.velnovik.fragment_calculators;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.velnovik.activities.EditDialog;
import com.velnovik.activities.GlobalApp;
import com.velnovik.activities.HomeActivity;
import com.velnovik.activities.R;
import com.velnovik.db.objects.TrackerLog;
import com.velnovik.fragments.Fragment_Tracking;
import com.velnovik.fragments.Parent_Calculator;
import com.velnovik.shared.StickyControls;
import com.velnovik.shared.Themes;
import com.velnovik.shared.Utility;
import com.joanzapata.iconify.Iconify;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Calculator screen built on Parent_Calculator, from which it inherits the Calculate_* formulas,
 * the MEASUREMENTS label and format helpers, LOGGER and the LOAD_TYPE, ACTIVITY_LEVEL and
 * DIET_GOAL enums. The view fields below are null until onCreateView has inflated the layout and
 * InitUI has bound them, so every method that touches them needs that to have happened first.
 */
public class Fragment_Calc_Calorie extends Parent_Calculator {
    /* -----------------------------------
     *          GLOBAL VARIABLES
     * ----------------------------------- */
    protected View rootView;
    /**
     * While true, the text watchers and the radio click listeners that check it skip
     * DoCalculation, so a batch of programmatic setText calls does not trigger one calculation per
     * field. doFormReset sets and clears it itself, so after InitUI returns it is false again,
     * even inside onCreateView.
     */
    boolean lockForLoading = false;

    /* -----------------------------------
     *         STATIC CALCULATOR
     * ----------------------------------- */
    public LOAD_TYPE load_type = LOAD_TYPE.MAIN_CALCULATOR;             // Default Load Type

    /* -----------------------------------
     *          CALCULATOR RESULTS
     * ----------------------------------- */
    TextView lblResults_BMI;
    TextView lblResultMeasurement_BMI;
    TextView lblResults_BMR;
    TextView lblResults_TDEE;
    TextView lblResults_Limit;
    TextView lblCalculatorResults_Analysis;
    /**
     * Unrounded limit from the latest DoCalculation. It is zero after doFormReset and whenever the
     * latest DoCalculation stopped at validation or parsing, and the track button logs nothing in
     * that case.
     */
    double dailyCalorieIntakeResults = 0;
    RelativeLayout lblStepResult_box_BMI;

    /* -----------------------------------
     *            RADIO GROUPS
     * ----------------------------------- */
    RadioButton rbl_Goal_Lose;
    RadioButton rbl_Goal_Maintain;
    RadioButton rbl_Goal_Gain;
    RadioButton genderSelection_Male;
    RadioButton genderSelection_Female;

    /* -----------------------------------
     *            RADIO GROUPS
     * ----------------------------------- */
    RadioButton rbl_Activity_Sedentary;
    RadioButton rbl_Activity_Light;
    RadioButton rbl_Activity_Moderate;
    RadioButton rbl_Activity_VeryActive;
    RadioButton rbl_Activity_ExtraActive;
    TextView rblHelpText;

    TextView rbl_sedentary_txt;
    TextView rbl_light_txt;
    TextView rbl_moderate_txt;
    TextView rbl_veryactive_txt;
    TextView rbl_extraactive_txt;

    /**
     * Cleared by InitUI, created on first use and filled by addRadioButtonToGroup. Its only use
     * is the tag-based exclusivity between activity buttons.
     */
    private List<RadioButton> radioGroupActivityButtons;

    /**
     * Set as the tag of each activity button. The checked-change listener compares tags
     * case-insensitively, so any button carrying this string joins the same exclusive group.
     */
    private static final String RADIO_GROUP_ACTIVITY_TAG = "rblGroupActivity";

    /* -----------------------------------
     *            EDIT TEXTS
     * ----------------------------------- */
    EditText txtHeight_1;
    EditText txtHeight_2;
    EditText txtWeight;
    EditText txtAge;



    /**
     * Order matters here. InitUI binds the views and writes the defaults. LOAD then overwrites
     * them with the saved inputs. InitEvents runs only after that, so the restored setText calls
     * find no text watchers yet. A single DoCalculation then covers the restored values. Any
     * exception is logged and shown with error code 701, and the inflated view is still returned.
     */
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        rootView = inflater.inflate( R.layout.fragment_calculator_calorie_intake, container, false );
        LOGGER.Log_Info( "!! Fragment LOAD: Daily Calorie Intake Calculator!!" );

        // ================
        //      INIT
        // ----------------
        try {
            lockForLoading = true;
            InitUI( false );
            doStickyControlAction( STICKY_CONTROL_ACTION.LOAD );

            InitEvents();
            DoCalculation();
            LoadArticles();
            lockForLoading = false;
        } catch ( Exception e ) {
            // Cleared on failure as well, so a crash part-way through loading does not leave later
            // typing and clicks ignored.
            lockForLoading = false;
            LOGGER.ShowErrorMessage( "There was a fatal error trying to track these results. Error Code: 701",
                    "Fragment Calculator Generic : Loading Error", e, true );
        }

        return rootView;
    }

    /**
     * Binds every view used later and sets unit labels from the imperial or metric setting, then
     * hands off to doFormReset. With isResetProcess true, settings and measurements are reloaded
     * first so the unit choice is read again, and the final doFormReset(true) also erases the
     * saved inputs. With false, the saved inputs stay in place for a later LOAD.
     */
    public void InitUI( boolean isResetProcess ) {
        // ========================
        // LOAD SETTINGS
        // ------------------------
        // [NOTE] : We only do this during a reset process
        if ( isResetProcess ) {
            GlobalApp.loadSettings();
            loadMeasurements();
        }

        // ============================
        // CALCULATION FORM
        // ----------------------------
        // Labels
        lblResults_BMI = ( TextView ) rootView.findViewById( R.id.lblStepResult_BMI );
        lblResults_BMR = ( TextView ) rootView.findViewById( R.id.lblStepResult_BMR );
        lblResults_TDEE = ( TextView ) rootView.findViewById( R.id.lblStepResult_TDEE );
        lblResults_Limit = ( TextView ) rootView.findViewById( R.id.lblStepResult_Limit );

        // Radio Groups
        rbl_Goal_Lose = ( RadioButton ) rootView.findViewById( R.id.rbl_calculator_goal_lose );
        rbl_Goal_Maintain = ( RadioButton ) rootView.findViewById( R.id.rbl_calculator_goal_maintain );
        rbl_Goal_Gain = ( RadioButton ) rootView.findViewById( R.id.rbl_calculator_goal_gain );
        Iconify.addIcons( rbl_Goal_Lose );
        Iconify.addIcons( rbl_Goal_Maintain );
        Iconify.addIcons( rbl_Goal_Gain );

        genderSelection_Male = ( RadioButton ) rootView.findViewById( R.id.rbl_calculator_male );
        genderSelection_Female = ( RadioButton ) rootView.findViewById( R.id.rbl_calculator_female );
        Iconify.addIcons( genderSelection_Male );
        Iconify.addIcons( genderSelection_Female );

        // Edit Text
        txtHeight_1 = ( EditText ) rootView.findViewById( R.id.txtCalculator_Height1 );
        txtHeight_2 = ( EditText ) rootView.findViewById( R.id.txtCalculator_Height2 );
        TextView lblHeightMeasurement1 = ( TextView ) rootView.findViewById( R.id.lblCalculator_HeightMeasurement1 );
        TextView lblHeightMeasurement2 = ( TextView ) rootView.findViewById( R.id.lblCalculator_HeightMeasurement2 );
        // Imperial splits height over two boxes, labelled with the long unit and then the short
        // unit; the reset defaults are 5 and 4. Metric hides the second box and labels the first
        // with the short unit, and DoCalculation then uses 0 as the second height.
        if ( GlobalApp.SETTINGS_DATA.isEnableMeasurementImperial() ) {
            txtHeight_2.setVisibility( View.VISIBLE );
            lblHeightMeasurement2.setVisibility( View.VISIBLE );
            lblHeightMeasurement1.setText( MEASUREMENTS.returnMeasurementLabel_HEIGHT_LongUnit( true, false ).trim().toUpperCase() );
            lblHeightMeasurement2.setText( MEASUREMENTS.returnMeasurementLabel_HEIGHT_ShortUnit( true, false ).trim().toUpperCase() );
        } else {
            txtHeight_2.setVisibility( View.GONE );
            lblHeightMeasurement2.setVisibility( View.GONE );
            lblHeightMeasurement1.setText( MEASUREMENTS.returnMeasurementLabel_HEIGHT_ShortUnit( true, false ).trim().toUpperCase() );
        }

        txtWeight = ( EditText ) rootView.findViewById( R.id.txtCalculator_Weight );
        TextView lblWeightMeasurement = ( TextView ) rootView.findViewById( R.id.lblCalculator_WeightMeasurment );
        lblWeightMeasurement.setText( MEASUREMENTS.returnMeasurementLabel_WEIGHT( true, false ).trim().toUpperCase() );
        // A blank weight or age makes DoCalculation return before any formula runs, so results
        // stay at zero until both are typed.
        txtWeight.setText( "" );

        txtAge = ( EditText ) rootView.findViewById( R.id.txtCalculator_Age );
        TextView lblAgeMeasurement = ( TextView ) rootView.findViewById( R.id.lblCalculator_AgeMeasurment );
        txtAge.setText( "" );
        lblAgeMeasurement.setText( MEASUREMENTS.returnAge( true ).trim().toUpperCase() );

        rbl_Activity_Sedentary = ( RadioButton ) rootView.findViewById( R.id.rbl_calculator_activity_sedentary );
        rbl_Activity_Light = ( RadioButton ) rootView.findViewById( R.id.rbl_calculator_activity_light );
        rbl_Activity_Moderate = ( RadioButton ) rootView.findViewById( R.id.rbl_calculator_activity_moderate );
        rbl_Activity_VeryActive = ( RadioButton ) rootView.findViewById( R.id.rbl_calculator_activity_very_active );
        rbl_Activity_ExtraActive = ( RadioButton ) rootView.findViewById( R.id.rbl_calculator_activity_extra_active );

        // add radio buttons to group; this view's buttons replace those of an earlier view
        radioGroupActivityButtons = null;
        addRadioButtonToGroup( rbl_Activity_Sedentary, RADIO_GROUP_ACTIVITY_TAG );
        addRadioButtonToGroup( rbl_Activity_Light, RADIO_GROUP_ACTIVITY_TAG );
        addRadioButtonToGroup( rbl_Activity_Moderate, RADIO_GROUP_ACTIVITY_TAG );
        addRadioButtonToGroup( rbl_Activity_VeryActive, RADIO_GROUP_ACTIVITY_TAG );
        addRadioButtonToGroup( rbl_Activity_ExtraActive, RADIO_GROUP_ACTIVITY_TAG );

        rbl_sedentary_txt = ( TextView ) rootView.findViewById( R.id.rbl_calculator_activity_sedentary_txt );
        rbl_light_txt = ( TextView ) rootView.findViewById( R.id.rbl_calculator_activity_light_txt );
        rbl_moderate_txt = ( TextView ) rootView.findViewById( R.id.rbl_calculator_activity_moderate_txt );
        rbl_veryactive_txt = ( TextView ) rootView.findViewById( R.id.rbl_calculator_activity_very_active_txt );
        rbl_extraactive_txt = ( TextView ) rootView.findViewById( R.id.rbl_calculator_activity_extra_active_txt );


        //If dark theme, change text label color
        if (GlobalApp.SETTINGS_DATA.getTheme() == Themes.THEMES.THEME_DARK) {
            rbl_sedentary_txt.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));
            rbl_light_txt.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));
            rbl_moderate_txt.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));
            rbl_veryactive_txt.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));
            rbl_extraactive_txt.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));
        }

        rblHelpText = ( TextView ) rootView.findViewById( R.id.rbl_calculator_rblhelp );

        // ==================
        //     RESULTS
        // ------------------
        lblCalculatorResults_Analysis = ( TextView ) rootView.findViewById( R.id.lblCalculatorResults_Analysis );
        lblResultMeasurement_BMI = ( TextView ) rootView.findViewById( R.id.lblStepResult_Measure_BMI );
        lblStepResult_box_BMI = ( RelativeLayout ) rootView.findViewById( R.id.lblStepResult_box_BMI );

        TextView lblResultMeasurement_BMR = ( TextView ) rootView.findViewById( R.id.lblStepResult_Measure_BMR );
        TextView lblResultMeasurement_TDEE = ( TextView ) rootView.findViewById( R.id.lblStepResult_Measure_TDEE );
        TextView lblResultMeasurement_Limit = ( TextView ) rootView.findViewById( R.id.lblStepResult_Measure_Limit );

        // UPDATE MEASUREMENTS
        lblResultMeasurement_BMI.setText( "" );
        // BMR, TDEE and limit share the same calorie unit label. The BMI label starts empty and
        // DoCalculation later fills it with the BMI warning string.
        lblResultMeasurement_BMR.setText( MEASUREMENTS.returnMeasurementLabel_Calories( false, true ).toUpperCase() );
        lblResultMeasurement_TDEE.setText( MEASUREMENTS.returnMeasurementLabel_Calories( false, true ).toUpperCase() );
        lblResultMeasurement_Limit.setText( MEASUREMENTS.returnMeasurementLabel_Calories( false, true ).toUpperCase() );


        // ====================
        // STATIC CALCULATOR
        // --------------------
        if ( load_type == LOAD_TYPE.STATIC_CALCULATOR ) {
            rootView.findViewById( R.id.box_HeadingBox ).setVisibility( View.VISIBLE );
            rootView.findViewById( R.id.btnFragment_CalculateGeneric_Reset ).setVisibility( View.GONE );
            rootView.findViewById( R.id.btnFragment_CalculateGeneric_TrackResult ).setVisibility( View.GONE );
        } else if ( load_type == LOAD_TYPE.MAIN_CALCULATOR ) {
            rootView.findViewById( R.id.box_HeadingBox ).setVisibility( View.GONE );
            rootView.findViewById( R.id.btnFragment_CalculateGeneric_Reset ).setVisibility( View.VISIBLE );
            rootView.findViewById( R.id.btnFragment_CalculateGeneric_TrackResult ).setVisibility( View.VISIBLE );
        }

        // Reset Form Fields
        doFormReset( isResetProcess );
    }

    /**
     * Fills two heading and body pairs from string resources. The bodies go through Html.fromHtml
     * so markup in the resources renders as styled text.
     */
    public void LoadArticles() {
        // FIRST HEADING
        TextView lblHeading = ( TextView ) rootView.findViewById( R.id.lblTracking_Article_Heading );
        TextView lblBody = ( TextView ) rootView.findViewById( R.id.lblTracking_Article_Body );
        lblHeading.setText( getString( R.string.trackingPop_Article_Heading_cic ) );
        lblBody.setText( Html.fromHtml( getString( R.string.trackingPop_Article_Body_cic ) ) );

        // 2ND HEADING
        TextView lblHeading2 = ( TextView ) rootView.findViewById( R.id.lblTracking_Article_Heading2 );
        TextView lblBody2 = ( TextView ) rootView.findViewById( R.id.lblTracking_Article_Body2 );
        lblHeading2.setText( getString( R.string.trackingPop_Article_Heading2_cic ) );
        lblBody2.setText( Html.fromHtml( getString( R.string.trackingPop_Article_Body2_cic ) ) );
    }

    /**
     * Wires every input and selection so that it leads to DoCalculation, plus the reset, track and
     * help-toggle taps. Meant to run once per inflated view: addTextChangedListener adds a watcher
     * rather than replacing one, so a second call would make each edit calculate twice.
     */
    private void InitEvents() {
        final Activity thisActivity = getActivity();

        // ===========================
        //           RESET
        // ---------------------------
        final Button btnReset = ( Button ) rootView.findViewById( R.id.btnFragment_CalculateGeneric_Reset );
        btnReset.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // doFormReset(true) erases the saved inputs and refills the defaults under the
                // lock. Because age and weight come back blank, every result stays at zero.
                Utility.animation_ThisButton( btnReset, thisActivity );
                // Do calculation Reset
                doFormReset( true );
            }
        } );

        // ===========================
        //        TRACK RESULT
        // ---------------------------
        final Button btnTrackResult = ( Button ) rootView.findViewById( R.id.btnFragment_CalculateGeneric_TrackResult );
        btnTrackResult.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Utility.animation_ThisButton( btnTrackResult, thisActivity );
                LOGGER.Log_Info( "TrackResult" );
                // Validation
                if ( dailyCalorieIntakeResults == 0 ) return;

                // Prepare log entry
                TrackerLog logEntry = new TrackerLog();
                logEntry.setFeelingColor( TrackerLog.DefaultFeelingColor );
                logEntry.setFeelingImage( TrackerLog.DefaultFeelingIcon );
                // Rounded with Number_Round to zero decimals, the same rounding the limit label
                // shows, so the logged value matches the screen.
                logEntry.setValue( Utility.Number_Round( dailyCalorieIntakeResults, 0 ) );
                logEntry.setDate( new Date() );
                logEntry.setNotes( "" );

                // Check setting for instant tracking
                if ( GlobalApp.SETTINGS_DATA.isEnableSimpleTracking() ) {
                    GlobalApp.DATABASE_TIER.getTrackerLogDataSource().create( logEntry );
                    // DISPLAY USER ALERT
                    ( ( HomeActivity ) getActivity() ).showSnackMessage( "Log Entry Added!", HomeActivity.SNACK_TYPE.LOG );
                } else {
                    FragmentManager fm = getFragmentManager();
                    EditDialog editDialog = new EditDialog();

                    Bundle bundle = new Bundle();
                    bundle.putSerializable( "historyLog", logEntry );
                    bundle.putSerializable( "CallingActivity", Fragment_Tracking.CallingActivity.FRAGMENT_CALCULATOR );

                    editDialog.setArguments( bundle );
                    // Not cancelable, so a back press or a touch outside does not dismiss the
                    // dialog.
                    editDialog.setCancelable( false );
                    editDialog.show( fm, "Fragment Dialog Popup Holder" );
                }
            }
        } );

        // ===============================
        //            RADIO GROUP
        // -------------------------------
        // RADIO: DIET GOAL
        rbl_Goal_Lose.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if ( !lockForLoading ) DoCalculation();
            }
        } );

        rbl_Goal_Maintain.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if ( !lockForLoading ) DoCalculation();
            }
        } );

        rbl_Goal_Gain.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if ( !lockForLoading ) DoCalculation();
            }
        } );

        // RADIO: GENDER
        genderSelection_Male.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if ( !lockForLoading ) DoCalculation();
            }
        } );

        genderSelection_Female.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if ( !lockForLoading ) DoCalculation();
            }
        } );

        // RADIO: ACTIVITY LEVEL
        rbl_Activity_Sedentary.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if ( !lockForLoading ) DoCalculation();
                showRblHelpText();
            }
        } );

        rbl_Activity_Light.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if ( !lockForLoading ) DoCalculation();
                showRblHelpText();
            }
        } );

        rbl_Activity_Moderate.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if ( !lockForLoading ) DoCalculation();
                showRblHelpText();
            }
        } );

        rbl_Activity_VeryActive.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if ( !lockForLoading ) DoCalculation();
                showRblHelpText();
            }
        } );

        rbl_Activity_ExtraActive.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if ( !lockForLoading ) DoCalculation();
                showRblHelpText();
            }
        } );



        // If more clicked
        rbl_sedentary_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbl_Activity_Sedentary.setChecked(true);
                DoCalculation();
                showRblHelpText();
            }
        });

        rbl_light_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbl_Activity_Light.setChecked(true);
                DoCalculation();
                showRblHelpText();
            }
        });


        rbl_moderate_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbl_Activity_Moderate.setChecked(true);
                DoCalculation();
                showRblHelpText();
            }
        });

        rbl_veryactive_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbl_Activity_VeryActive.setChecked(true);
                DoCalculation();
                showRblHelpText();
            }
        });

        rbl_extraactive_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbl_Activity_ExtraActive.setChecked(true);
                DoCalculation();
                showRblHelpText();
            }
        });

        // ===============================
        //           TEXT WATCHERS
        // -------------------------------
        txtHeight_1.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {

            }

            @Override
            public void afterTextChanged( Editable s ) {
                if ( !lockForLoading ) DoCalculation();
            }
        } );

        // This watcher also fires in metric mode, where the box is hidden; DoCalculation ignores
        // its text there.
        txtHeight_2.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {

            }

            @Override
            public void afterTextChanged( Editable s ) {
                if ( !lockForLoading ) DoCalculation();
            }
        } );

        txtWeight.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {

            }

            @Override
            public void afterTextChanged( Editable s ) {
                if ( !lockForLoading ) DoCalculation();
            }
        } );

        txtAge.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {

            }

            @Override
            public void afterTextChanged( Editable s ) {
                if ( !lockForLoading ) DoCalculation();
            }
        } );

        // ===============================
        //          ON CLICK EVENT
        // -------------------------------
        // BMI :: DISPLAY ROLES
        lblStepResult_box_BMI.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Toggle Visible
                TableLayout bmi_text = ( TableLayout ) rootView.findViewById( R.id.bmi_classification_adults );
                bmi_text.setVisibility( bmi_text.getVisibility() == View.GONE ? View.VISIBLE : View.GONE );
            }
        } );

        // BMR :: DISPLAY ROLES
        RelativeLayout box_BMR = ( RelativeLayout ) rootView.findViewById( R.id.lblStepResult_box_BMR );
        box_BMR.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Toggle Visible
                TextView bmr_text = ( TextView ) rootView.findViewById( R.id.lblHelp_CIC_BMR );
                // The text is set from the resource on every tap before the toggle, so the help
                // always shows the current string whatever the layout held.
                bmr_text.setText( Html.fromHtml( getString( R.string.calculator_lbl_result_bmr_info ) ) );
                bmr_text.setVisibility( bmr_text.getVisibility() == View.GONE ? View.VISIBLE : View.GONE );
            }
        } );

        // TDEE :: DISPLAY ROLES
        RelativeLayout box_TDEE = ( RelativeLayout ) rootView.findViewById( R.id.lblStepResult_box_TDEE );
        box_TDEE.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Toggle Visible
                TextView tdee_text = ( TextView ) rootView.findViewById( R.id.lblHelp_CIC_TDEE );
                tdee_text.setText( Html.fromHtml( getString( R.string.calculator_lbl_result_tdee_info ) ) );
                tdee_text.setVisibility( tdee_text.getVisibility() == View.GONE ? View.VISIBLE : View.GONE );
            }
        } );
    }

    /**
     * Handles the saved form inputs kept as a string in the vData1 setting. LOAD reads the
     * in-memory settings and puts the values into the controls. SAVE builds a StickyControls from
     * the current controls, and RESET builds a default one. Both SAVE and RESET write it back and
     * persist the whole settings object through the settings data source.
     */
    private void doStickyControlAction( STICKY_CONTROL_ACTION action ) {
        StickyControls controls;

        // Depending on action, perform action on database for controls
        switch ( action ) {
            case LOAD:
                controls = new StickyControls( GlobalApp.SETTINGS_DATA.getvData1() );
                // When nothing is saved, the defaults that doFormReset just wrote stay on screen.
                if ( controls.isSet() ) {
                    // A saved data was found!
                    genderSelection_Female.setChecked( controls.isFemale() );
                    genderSelection_Male.setChecked( !controls.isFemale() );

                    // Goal indexes 0, 1 and 2 are Lose, Maintain and Gain, mirroring the SAVE
                    // branch; keep the two in step. An index outside that range leaves Lose
                    // checked from doFormReset.
                    switch ( controls.getDietGoalIndex() ) {
                        case 0:
                            rbl_Goal_Lose.setChecked( true );
                            break;
                        case 1:
                            rbl_Goal_Maintain.setChecked( true );
                            break;
                        case 2:
                            rbl_Goal_Gain.setChecked( true );
                            break;
                    }

                    // Activity indexes 0 to 4 run from Sedentary to Extra Active, in the same
                    // order SAVE uses. An unknown index leaves Moderate checked from doFormReset.
                    switch ( controls.getActivityLevelIndex() ) {
                        case 0:
                            rbl_Activity_Sedentary.setChecked( true );
                            break;
                        case 1:
                            rbl_Activity_Light.setChecked( true );
                            break;
                        case 2:
                            rbl_Activity_Moderate.setChecked( true );
                            break;
                        case 3:
                            rbl_Activity_VeryActive.setChecked( true );
                            break;
                        case 4:
                            rbl_Activity_ExtraActive.setChecked( true );
                            break;
                    }
                    // setChecked from code does not fire the click listeners that refresh the
                    // hint, so it is updated by hand here.
                    showRblHelpText();

                    // During onCreateView no text watcher exists yet, so these setText calls start
                    // no calculation.
                    txtHeight_1.setText( controls.getHeight1() );
                    txtHeight_2.setText( controls.getHeight2() );
                    txtWeight.setText( controls.getWeight() );
                    txtAge.setText( controls.getAge() );
                }
                break;
            case SAVE:
                // Example: with Very Active and Gain checked, this stores activity 3 and goal 2.
                // If nothing in a group is checked, index 0 is stored.
                int tmp_DietGoalIndex = 0;
                int tmp_ActivityLevelIndex = 0;

                if ( rbl_Goal_Lose.isChecked() ) {
                    tmp_DietGoalIndex = 0;
                } else if ( rbl_Goal_Maintain.isChecked() ) {
                    tmp_DietGoalIndex = 1;
                } else if ( rbl_Goal_Gain.isChecked() ) {
                    tmp_DietGoalIndex = 2;
                } else {
                    tmp_DietGoalIndex = 0;
                }

                if ( rbl_Activity_Sedentary.isChecked() ) {
                    tmp_ActivityLevelIndex = 0;
                } else if ( rbl_Activity_Light.isChecked() ) {
                    tmp_ActivityLevelIndex = 1;
                } else if ( rbl_Activity_Moderate.isChecked() ) {
                    tmp_ActivityLevelIndex = 2;
                } else if ( rbl_Activity_VeryActive.isChecked() ) {
                    tmp_ActivityLevelIndex = 3;
                } else if ( rbl_Activity_ExtraActive.isChecked() ) {
                    tmp_ActivityLevelIndex = 4;
                } else {
                    tmp_ActivityLevelIndex = 0;
                }


                // The trimmed text is stored rather than parsed numbers, so LOAD puts back the
                // same strings the user typed.
                controls = new StickyControls(
                        txtAge.getText().toString().trim(),
                        txtWeight.getText().toString().trim(),
                        genderSelection_Female.isChecked(),
                        txtHeight_1.getText().toString().trim(),
                        txtHeight_2.getText().toString().trim(),
                        tmp_ActivityLevelIndex,
                        tmp_DietGoalIndex );

                // SAVE SETTINGS
                GlobalApp.SETTINGS_DATA.setvData1( controls.convert_toJSON( true ) );
                GlobalApp.DATABASE_TIER.getSettingsDataSource().update( GlobalApp.SETTINGS_DATA );
                break;
            case RESET:
                // A default StickyControls replaces the saved inputs, with the false flag passed
                // to convert_toJSON instead of the true that SAVE uses.
                controls = new StickyControls();
                GlobalApp.SETTINGS_DATA.setvData1( controls.convert_toJSON( false ) );
                GlobalApp.DATABASE_TIER.getSettingsDataSource().update( GlobalApp.SETTINGS_DATA );
                break;
        }
    }

    /**
     * Validates the form fields and then calculates the results based upon user input.
     */
    private void DoCalculation() {
        // Until the inputs below pass, there is no limit to show or track.
        dailyCalorieIntakeResults = 0;
        lblResults_Limit.setText( "0" );
        // Prepare variables
        int height_1 = 0;
        int height_2 = 0;
        int age = 0;
        double weight = 0;

        // VALIDATE
        if ( txtHeight_1.getText().toString().trim().isEmpty() | txtWeight.getText().toString().trim().isEmpty() | txtAge.getText().toString().trim().isEmpty() )
            return;
        // In imperial mode the second height is also required. This test does not trim, so spaces
        // alone pass it and then fail parseInt after trimming, which shows the validation snack.
        if ( GlobalApp.SETTINGS_DATA.isEnableMeasurementImperial() & txtHeight_2.getText().toString().isEmpty() )
            return;

        // Heights and age must be whole numbers, while weight may have decimals. On a parse
        // failure a validation snack is shown and the method returns.
        try {
            height_1 = Integer.parseInt( txtHeight_1.getText().toString().trim() );
            // Example: imperial 5 and 4 give height_1 5 and height_2 4, while metric 141 gives 141
            // and 0. Heights and age must be integers, so "5.5" hits the catch, but a weight of
            // "70.5" parses. Only emptiness and number format are checked; sign and size pass
            // through as typed.
            height_2 = GlobalApp.SETTINGS_DATA.isEnableMeasurementImperial() ? Integer.parseInt( txtHeight_2.getText().toString().trim() ) : 0;
            age = Integer.parseInt( txtAge.getText().toString().trim() );
            weight = Double.parseDouble( txtWeight.getText().toString().trim() );
        } catch ( Exception e ) {
            LOGGER.Log_Info( "Calculation validation error" );
            ( ( HomeActivity ) getActivity() ).showSnackMessage( getString( R.string.calculator_validation1 ), HomeActivity.SNACK_TYPE.ERROR );
            return;
        }

        // ================================
        //      STICKY CONTROL UPDATING
        // --------------------------------
        doStickyControlAction( STICKY_CONTROL_ACTION.SAVE );

        // --------------------------------
        // RADIO VALUE DETECTION

        Parent_Calculator.ACTIVITY_LEVEL activity_level = ACTIVITY_LEVEL.SEDENTARY;
        // With no activity button checked the level stays SEDENTARY, which matches the index 0
        // that SAVE stores in that case.
        if ( rbl_Activity_Sedentary.isChecked() ) {
            activity_level = ACTIVITY_LEVEL.SEDENTARY;
        } else if ( rbl_Activity_Light.isChecked() ) {
            activity_level = ACTIVITY_LEVEL.LIGHT;
        } else if ( rbl_Activity_Moderate.isChecked() ) {
            activity_level = ACTIVITY_LEVEL.MODERATE;
        } else if ( rbl_Activity_VeryActive.isChecked() ) {
            activity_level = ACTIVITY_LEVEL.VERY_ACTIVE;
        } else if ( rbl_Activity_ExtraActive.isChecked() ) {
            activity_level = ACTIVITY_LEVEL.EXTRA_ACTIVE;
        }

        Parent_Calculator.DIET_GOAL diet_goal = DIET_GOAL.LOSE;
        // With no goal checked the goal stays LOSE, which matches SAVE's index 0.
        if ( rbl_Goal_Lose.isChecked() ) {
            diet_goal = DIET_GOAL.LOSE;
        } else if ( rbl_Goal_Maintain.isChecked() ) {
            diet_goal = DIET_GOAL.MAINTAIN;
        } else if ( rbl_Goal_Gain.isChecked() ) {
            diet_goal = DIET_GOAL.GAIN;
        }

        boolean isFemale = genderSelection_Female.isChecked();

        // --------------------------------
        // CALCULATION
        double tmp_BMI = Calculate_BMI( weight, height_1, height_2, false );
        lblResults_BMI.setText( MEASUREMENTS.formatResults( tmp_BMI, true ) );
        lblResultMeasurement_BMI.setText( BMI_GetWarningString( tmp_BMI ).toUpperCase() );
        lblStepResult_box_BMI.setBackgroundColor( BMI_getWarningColor( tmp_BMI ) );

        // BMR and TDEE are each computed from the raw inputs; only TDEE takes the activity level.
        // The values shown are rounded, but the unrounded TDEE feeds the limit and the writeup.
        double tmp_BMR = Calculate_BMR( age, isFemale, weight, height_1, height_2, false );
        lblResults_BMR.setText( MEASUREMENTS.formatResults( Utility.Number_Round( tmp_BMR, 0 ), true ) );

        double TDEE = Calculate_TDEE( age, isFemale, weight, height_1, height_2, activity_level, false );
        lblResults_TDEE.setText( MEASUREMENTS.formatResults( Utility.Number_Round( TDEE, 0 ), true ) );

        // Main limit calculation
        double tmp_Limit = Calculate_CalorieLimit( TDEE, diet_goal, false );
        dailyCalorieIntakeResults = tmp_Limit;
        lblResults_Limit.setText( MEASUREMENTS.formatResults( Utility.Number_Round( tmp_Limit, 0 ), true ) );

        // ---------------
        //     WRITEUP
        String writeupContents = getString( R.string.cic_result_writeup );

        // Expected change over 7 and 30 days, from the TDEE and the limit. Math.abs below drops
        // the sign, so the words LOSE or GAIN come from the goal alone. The plural flag for the
        // weight unit comes from the signed value being above 1.
        double tmp_weekly = Calculate_EWL( 7, TDEE, tmp_Limit, diet_goal, false );
        double tmp_monthly = Calculate_EWL( 30, TDEE, tmp_Limit, diet_goal, false );
        // Uses the label's already formatted text, so the number in the writeup matches the limit
        // on screen.
        writeupContents = writeupContents.replace( "$[C]", lblResults_Limit.getText().toString() );

        switch ( diet_goal ) {
            case LOSE:

                writeupContents = writeupContents.replace( "$[EWL]",
                        "<font color='#9ec61c'><strong>LOSE "
                                + MEASUREMENTS.formatResults_Small( Math.abs( tmp_weekly ) ) + " "
                                + MEASUREMENTS.returnMeasurementLabel_WEIGHT( true, tmp_weekly > 1 ) + "</strong></font>"
                                + " per week and <font color='#9ec61c'><strong>"
                                + MEASUREMENTS.formatResults_Small( Math.abs( tmp_monthly ) ) + " "
                                + MEASUREMENTS.returnMeasurementLabel_WEIGHT( true, tmp_monthly > 1 ) + "</strong></font>"
                                + " per month."
                );
                break;
            case MAINTAIN:
                // Maintain ignores both computed change values.
                writeupContents = writeupContents.replace( "$[EWL]", "be <font color='#9ec61c'><strong>MAINTAINING</strong></font> your weight." );
                break;
            case GAIN:
                writeupContents = writeupContents.replace( "$[EWL]",
                        "<font color='#9ec61c'><strong>GAIN "
                                + MEASUREMENTS.formatResults_Small( Math.abs( tmp_weekly ) ) + " "
                                + MEASUREMENTS.returnMeasurementLabel_WEIGHT( true, tmp_weekly > 1 ) + "</strong></font>"
                                + " per week and <font color='#9ec61c'><strong> "
                                + MEASUREMENTS.formatResults_Small( Math.abs( tmp_monthly ) ) + " "
                                + MEASUREMENTS.returnMeasurementLabel_WEIGHT( true, tmp_monthly > 1 ) + "</strong></font>"
                                + " per month."
                );
                break;
        }
        // Parsed as HTML so the font and strong tags inserted above render as colored bold text.
        lblCalculatorResults_Analysis.setText( Html.fromHtml( writeupContents ) );
    }

    /**
     * Resets the form entry fields back to default values.
     * @param isFullReset Also clear the saved sticky control values.
     */
    private void doFormReset( boolean isFullReset ) {
        // Locked first, so the setText calls below do not make the text watchers recalculate one
        // field at a time.
        lockForLoading = true;

        LOGGER.Log_Info( "Calculate Reset" );
        // Clear out all results
        if ( isFullReset ) doStickyControlAction( STICKY_CONTROL_ACTION.RESET );

        // Metric mode does not clear the hidden second height box; DoCalculation ignores it there.
        if ( GlobalApp.SETTINGS_DATA.isEnableMeasurementImperial() ) {
            txtHeight_1.setText( "5" );
            txtHeight_2.setText( "4" );
        } else {
            txtHeight_1.setText( "141" );
        }

        txtAge.setText( "" );                       // Leave blank for default user input
        txtWeight.setText( "" );                    // Leave blank for default user input
        // Female, Moderate and Lose are the defaults. Checking Moderate also unchecks any other
        // activity button through the tag listener.
        genderSelection_Female.setChecked( true );
        rbl_Activity_Moderate.setChecked( true );
        rbl_Goal_Lose.setChecked( true );
        showRblHelpText();
        lblResultMeasurement_BMI.setText( "" );     // MEASUREMENTS
        lblResults_BMI.setText( "0" );
        lblResults_BMR.setText( "0" );
        lblResults_TDEE.setText( "0" );
        lblResults_Limit.setText( "0" );
        // The BMI box goes back to light blue until the next successful calculation sets a warning
        // color.
        lblStepResult_box_BMI.setBackgroundColor( ContextCompat.getColor( getContext(), R.color.color_light_blue ) );
        lblCalculatorResults_Analysis.setText( Html.fromHtml( getString( R.string.cic_result_writeup_default ) ) );
        // Zeroed so the track button logs nothing until a new calculation succeeds.
        dailyCalorieIntakeResults = 0;

        // Cleared unconditionally, which also drops a lock the caller set before calling in, as
        // onCreateView does.
        lockForLoading = false;
    }

    /*

    ----------------------------------
    Help text under the activity radio group
    ----------------------------------

     */
    private void showRblHelpText() {
        // Shows hint 1 to 5 for the first checked activity button, in order from Sedentary to
        // Extra Active. If none is checked, the previous text stays.
        if (rbl_Activity_Sedentary.isChecked()) {
            rblHelpText.setText(Html.fromHtml(getString(R.string.calculator_rbl_hint1)));
        } else {
            if (rbl_Activity_Light.isChecked())
                rblHelpText.setText(Html.fromHtml(getString(R.string.calculator_rbl_hint2)));
            else {
                if (rbl_Activity_Moderate.isChecked())
                    rblHelpText.setText(Html.fromHtml(getString(R.string.calculator_rbl_hint3)));
                else {
                    if (rbl_Activity_VeryActive.isChecked())
                        rblHelpText.setText(Html.fromHtml(getString(R.string.calculator_rbl_hint4)));
                    else {
                        if (rbl_Activity_ExtraActive.isChecked())
                            rblHelpText.setText(Html.fromHtml(getString(R.string.calculator_rbl_hint5)));
                    }
                }
            }
        }
    }

    /**
     * Tags the button, appends it to the shared list, creating the list on first use, and attaches
     * the exclusivity listener. Every activity button gets the same listener body, and it reads
     * the list at the moment of the check, so buttons added later are covered too.
     */
    private void addRadioButtonToGroup( RadioButton radioButton, String groupTag ) {
        radioButton.setTag( groupTag );

        if ( radioGroupActivityButtons == null ) {
            radioGroupActivityButtons = new ArrayList<RadioButton>();
        }
        radioGroupActivityButtons.add( radioButton );

        // Unchecks the other buttons sharing this button's group tag
        radioButton.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
                // Acts only when a button becomes checked. The setChecked(false) calls it makes
                // fire the other listeners with false, which return at once, so there is no
                // recursion. Example: checking Light unchecks the other four, while equals skips
                // Light itself.
                if ( isChecked ) {
                    RadioButton radioButton;
                    for ( int i = 0 ; i < radioGroupActivityButtons.size() ; i++ ) {
                        radioButton = radioGroupActivityButtons.get( i );
                        if ( radioButton.getTag().toString().equalsIgnoreCase( buttonView.getTag().toString() )
                                && !radioButton.equals( buttonView ) ) {
                            radioButton.setChecked( false );
                        }
                    }
                }
            }
        } );
    }
}
