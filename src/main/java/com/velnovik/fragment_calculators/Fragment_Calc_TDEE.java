/*
 * Builds a calculator screen that reads gender, activity level, height, weight and age, passes
 * them to the inherited Calculate_TDEE, and shows the result with options to reset or track it.
 * onCreateView fetches the result label, runs InitUI (which ends in a form reset), restores the
 * stored inputs from settings vData1, attaches listeners, then calculates once. After that, every
 * edit, selection or label tap reruns DoCalculation. DoCalculation validates the inputs, writes
 * them back to vData1, stores BMR, RMR and lifestyle figures as JSON in vData2, and shows the
 * result. Two fields are shared by all of these methods: lockForLoading mutes the listeners while
 * the form is filled by code, and currentResults holds the last valid result for the track button.
 */
package com.velnovik.fragment_calculators;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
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
import com.velnovik.shared.Themes;
import com.velnovik.shared.Utility;
import com.joanzapata.iconify.Iconify;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Calculator fragment whose screen mode is chosen by load_type. The inherited Calculate_TDEE,
 * Calculate_BMR and Calculate_RMR do the arithmetic; this class only gathers inputs, persists them
 * and displays results.
 */
public class Fragment_Calc_TDEE extends Parent_Calculator {


	// VIEW OBJECTS
	protected View rootView;
	RadioButton genderSelection_Male;
	RadioButton genderSelection_Female;

	/**
	 * Tag shared by the five activity buttons. addRadioButtonToGroup uses it to uncheck the others
	 * when one is checked; tags are compared case-insensitively.
	 */
	private static final String RADIO_GROUP_ACTIVITY_TAG = "rblGroupActivity";
	/**
	 * Created lazily by the first addRadioButtonToGroup call; it holds every button that takes
	 * part in the manual grouping.
	 */
	private List<RadioButton> radioGroupActivityButtons;

	RadioButton rbl_Activity_Sedentary;
	RadioButton rbl_Activity_Light;
	RadioButton rbl_Activity_Moderate;
	RadioButton rbl_Activity_VeryActive;
	RadioButton rbl_Activity_ExtraActive;

	EditText txtHeight_1;
	EditText txtHeight_2;
	EditText txtWeight;
	EditText txtAge;

	TextView rbl_sedentary_txt;
	TextView rbl_light_txt;
	TextView rbl_moderate_txt;
	TextView rbl_veryactive_txt;
	TextView rbl_extraactive_txt;

	TextView rblHelpText;
	TextView lblResults;
	/**
	 * While true, the text watchers and the gender and activity click listeners skip
	 * DoCalculation. This stops each programmatic setText or setChecked from triggering a
	 * calculation and the settings saves that a calculation performs.
	 */
	boolean lockForLoading = false;
	/**
	 * Read only inside InitUI, so it must be assigned before onCreateView runs to change the
	 * layout.
	 */
	public LOAD_TYPE load_type = LOAD_TYPE.MAIN_CALCULATOR;

	// STATE STUFF
	double currentResults = 0;



	// ----------------------------------------------------------------------------------------
	// LIFE CYCLE ================================================================================
	// ----------------------------------------------------------------------------------------

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_calculator_tdee, container, false);
		LOGGER.Log_Info("!! Fragment LOAD: BMR Calculator!!");
		try {
			// Suppress calculations from events while the form loads
			lockForLoading = true;

			// Must be fetched before InitUI, because InitUI ends in doFormReset, which writes "0"
			// to this label.
			lblResults = (TextView) rootView.findViewById(R.id.lblCalculatorResults_CalculateGeneric_Results);

			// Other init
			InitUI(false);
			// Runs after InitUI's reset so the stored inputs overwrite the defaults. It also runs
			// before InitEvents, so its setText calls fire no watchers yet.
			doStickyControlAction(STICKY_CONTROL_ACTION.LOAD);

			// Listeners are attached only now; every fill before this point cannot trigger a
			// calculation.
			InitEvents();

			// Called directly rather than through a listener, so restored inputs show a result at
			// once without consulting lockForLoading.
			DoCalculation();
			LoadArticles();

			lockForLoading = false;
		}
		catch (Exception e){
			// Cleared here too, so a failed load does not leave every listener muted.
			lockForLoading = false;
			LOGGER.ShowErrorMessage("There was a fatal error trying to track these results. Error Code: 701",
					"Fragment Calculator Generic : Loading Error",e,true);
		}
		// Returned even after a failure, so whatever was set up before the exception is still
		// displayed.
		return rootView;
	}



	// ----------------------------------------------------------------------------------------
	// UI ====================================================================================
	// ----------------------------------------------------------------------------------------

	public void InitUI(boolean isFromMeasurementReload){
		// On a measurement reload, settings and labels are refreshed first. The flag also reaches
		// doFormReset at the end, where it wipes the stored inputs as well.
		if (isFromMeasurementReload) {
			GlobalApp.loadSettings();
			loadMeasurements();
		}

		this.genderSelection_Male = (RadioButton)rootView.findViewById(R.id.rbl_calculator_male);
		this.genderSelection_Female = (RadioButton)rootView.findViewById(R.id.rbl_calculator_female);

		Iconify.addIcons(genderSelection_Male);
		Iconify.addIcons(genderSelection_Female);

		this.txtHeight_1 = (EditText)rootView.findViewById(R.id.txtCalculator_Height1);
		this.txtHeight_2 = (EditText)rootView.findViewById(R.id.txtCalculator_Height2);

		TextView lblHeight1 = (TextView)rootView.findViewById(R.id.lblCalculator_HeightMeasurement1);
		TextView lblHeight2 = (TextView)rootView.findViewById(R.id.lblCalculator_HeightMeasurement2);
		// Imperial input uses two height fields, labelled with the long unit and then the short
		// unit. Metric input hides the second field, and DoCalculation then leaves height_2 at 0.
		if (GlobalApp.SETTINGS_DATA.isEnableMeasurementImperial()){
			this.txtHeight_2.setVisibility(View.VISIBLE);
			lblHeight2.setVisibility(View.VISIBLE);

			lblHeight1.setText(MEASUREMENTS.returnMeasurementLabel_HEIGHT_LongUnit(true,false).trim().toUpperCase());
			lblHeight2.setText(MEASUREMENTS.returnMeasurementLabel_HEIGHT_ShortUnit(true,false).trim().toUpperCase());
		}
		else{
			this.txtHeight_2.setVisibility(View.GONE);
			lblHeight2.setVisibility(View.GONE);

			lblHeight1.setText(MEASUREMENTS.returnMeasurementLabel_HEIGHT_ShortUnit(true,false).trim().toUpperCase());
		}

		this.txtWeight = (EditText)rootView.findViewById(R.id.txtCalculator_Weight);
		TextView lblWeight = (TextView)rootView.findViewById(R.id.lblCalculator_WeightMeasurment);
		lblWeight.setText(MEASUREMENTS.returnMeasurementLabel_WEIGHT(true,false).trim().toUpperCase());
		// Cleared again by doFormReset; with age and weight blank, DoCalculation returns early
		// until the user fills them.
		this.txtWeight.setText("");

		this.txtAge = (EditText)rootView.findViewById(R.id.txtCalculator_Age) ;
		TextView lblAge = (TextView)rootView.findViewById(R.id.lblCalculator_AgeMeasurment);
		this.txtAge.setText("");
		lblAge.setText(MEASUREMENTS.returnAge(true).trim().toUpperCase());

		this.rbl_Activity_Sedentary = (RadioButton)rootView.findViewById(R.id.rbl_calculator_activity_sedentary);
		this.rbl_Activity_Light = (RadioButton)rootView.findViewById(R.id.rbl_calculator_activity_light);
		this.rbl_Activity_Moderate = (RadioButton)rootView.findViewById(R.id.rbl_calculator_activity_moderate);
		this.rbl_Activity_VeryActive = (RadioButton)rootView.findViewById(R.id.rbl_calculator_activity_very_active);
		this.rbl_Activity_ExtraActive = (RadioButton)rootView.findViewById(R.id.rbl_calculator_activity_extra_active);
		// All five buttons carry the same tag, so checking any one of them unchecks the other
		// four.
		addRadioButtonToGroup(rbl_Activity_Sedentary, RADIO_GROUP_ACTIVITY_TAG);
		addRadioButtonToGroup(rbl_Activity_Light, RADIO_GROUP_ACTIVITY_TAG);
		addRadioButtonToGroup(rbl_Activity_Moderate, RADIO_GROUP_ACTIVITY_TAG);
		addRadioButtonToGroup(rbl_Activity_VeryActive, RADIO_GROUP_ACTIVITY_TAG);
		addRadioButtonToGroup(rbl_Activity_ExtraActive, RADIO_GROUP_ACTIVITY_TAG);

		this.rbl_sedentary_txt = (TextView)rootView.findViewById(R.id.rbl_calculator_activity_sedentary_txt);
		this.rbl_light_txt = (TextView)rootView.findViewById(R.id.rbl_calculator_activity_light_txt);
		this.rbl_moderate_txt = (TextView)rootView.findViewById(R.id.rbl_calculator_activity_moderate_txt);
		this.rbl_veryactive_txt = (TextView)rootView.findViewById(R.id.rbl_calculator_activity_very_active_txt);
		this.rbl_extraactive_txt = (TextView)rootView.findViewById(R.id.rbl_calculator_activity_extra_active_txt);

		// Only the dark theme recolours the activity labels; other themes keep the layout's
		// colours.
		if (GlobalApp.SETTINGS_DATA.getTheme() == Themes.THEMES.THEME_DARK){
			this.rbl_sedentary_txt.setTextColor(ContextCompat.getColor(this.getContext(), R.color.color_white));
			this.rbl_light_txt.setTextColor(ContextCompat.getColor(this.getContext(), R.color.color_white));
			this.rbl_moderate_txt.setTextColor(ContextCompat.getColor(this.getContext(), R.color.color_white));
			this.rbl_veryactive_txt.setTextColor(ContextCompat.getColor(this.getContext(), R.color.color_white));
			this.rbl_extraactive_txt.setTextColor(ContextCompat.getColor(this.getContext(), R.color.color_white));
		}

		this.rblHelpText = (TextView)rootView.findViewById(R.id.rbl_calculator_rblhelp);

		TextView resultUnit = (TextView)rootView.findViewById(R.id.lblCalculator_Result_Measurement);
		resultUnit.setText(MEASUREMENTS.returnMeasurementLabel_Calories(false,true).toUpperCase());

		// Check Layout State
		if ( load_type == LOAD_TYPE.STATIC_CALCULATOR) {
			rootView.findViewById(R.id.box_HeadingBox).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.btnFragment_CalculateGeneric_Reset).setVisibility(View.GONE);
			rootView.findViewById(R.id.btnFragment_CalculateGeneric_TrackResult).setVisibility(View.GONE);
		}
		else if ( load_type == LOAD_TYPE.MAIN_CALCULATOR){
			rootView.findViewById(R.id.box_HeadingBox).setVisibility(View.GONE);
			rootView.findViewById(R.id.btnFragment_CalculateGeneric_Reset).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.btnFragment_CalculateGeneric_TrackResult).setVisibility(View.VISIBLE);
		}

		// Always do a reset
		doFormReset(isFromMeasurementReload);
	}

	/**
	 * Fills three heading and body pairs from string resources. The bodies pass through
	 * Html.fromHtml, so markup in those strings is shown as formatting rather than as literal
	 * tags.
	 */
	public void LoadArticles(){
		TextView txt_title = (TextView)rootView.findViewById(R.id.lblTracking_Article_Heading);
		TextView txt_body = (TextView)rootView.findViewById(R.id.lblTracking_Article_Body);
		txt_title.setText(getString(R.string.trackingPop_Article_Heading_tdee));
		txt_body.setText(Html.fromHtml(getString(R.string.trackingPop_Article_Body_tdee)));

		TextView txt_title2 = (TextView)rootView.findViewById(R.id.lblTracking_Article_Heading2);
		TextView txt_body2 = (TextView)rootView.findViewById(R.id.lblTracking_Article_Body2);
		txt_title2.setText(getString(R.string.trackingPop_Article_Heading2_tdee));
		txt_body2.setText(Html.fromHtml(getString(R.string.trackingPop_Article_Body2_tdee)));

		TextView txt_title3 = (TextView)rootView.findViewById(R.id.lblTracking_Article_Heading3);
		TextView txt_body3 = (TextView)rootView.findViewById(R.id.lblTracking_Article_Body3);
		txt_title3.setText(getString(R.string.trackingPop_Article_Heading3_tdee));
		txt_body3.setText(Html.fromHtml(getString(R.string.trackingPop_Article_Body3_tdee)));
	}



	// ----------------------------------------------------------------------------------------
	// EVENTS ================================================================================
	// ----------------------------------------------------------------------------------------

	private void InitEvents(){
		// Captured once so the anonymous listeners below can pass the activity to the button
		// animation.
		final Activity thisActivity = this.getActivity();
		final Button btnReset = (Button)rootView.findViewById(R.id.btnFragment_CalculateGeneric_Reset);
		btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				Utility.animation_ThisButton(btnReset,thisActivity);
                // A full reset: besides restoring defaults, it replaces the stored inputs, so the
                // next load does not restore the old values.
                doFormReset(true);
            }
        });

		final Button btnTrack = (Button)rootView.findViewById(R.id.btnFragment_CalculateGeneric_TrackResult);
		btnTrack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utility.animation_ThisButton(btnTrack,thisActivity);

				LOGGER.Log_Info("TrackResult");

				// A zero result here means DoCalculation bailed out or the form was reset, so
				// there is nothing meaningful to log.
				if ( currentResults == 0) {
					return;
				}
				else {
					// Create Tracking Log
					TrackerLog log = new TrackerLog();
					// The new log holds the default feeling, the current result, the current time
					// and empty notes.
					log.setFeelingColor(TrackerLog.DefaultFeelingColor);
					log.setFeelingImage(TrackerLog.DefaultFeelingIcon);
					log.setValue(currentResults);
					log.setDate(new Date());
					log.setNotes("");

					// With simple tracking on, the log is written straight to the database and a
					// snackbar confirms it. Both that branch and DoCalculation cast the host to
					// HomeActivity, so the fragment must be hosted by one.
					if (GlobalApp.SETTINGS_DATA.isEnableSimpleTracking()) {
						GlobalApp.DATABASE_TIER.getTrackerLogDataSource().create(log);
						((HomeActivity)getActivity()).showSnackMessage("Log Entry Added!", HomeActivity.SNACK_TYPE.LOG);
					}
					else {
						// Otherwise the unsaved log is handed to an EditDialog under the key
						// "historyLog", with the caller marked as the calculator.
						FragmentManager fragmentManager = getFragmentManager();
						EditDialog tPopUp = new EditDialog();
						Bundle bundle = new Bundle();

						bundle.putSerializable("historyLog", log);
						bundle.putSerializable("CallingActivity", Fragment_Tracking.CallingActivity.FRAGMENT_CALCULATOR);

						tPopUp.setArguments(bundle);

						// Not cancelable, so tapping outside or pressing back does not dismiss the
						// dialog.
						tPopUp.setCancelable(false);

						tPopUp.show(fragmentManager, "Fragment Dialog Popup Holder");
					}
				}

			}
		});

		// Switching gender recalculates, unless the form is being filled by code.
		genderSelection_Male.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lockForLoading == false) DoCalculation();
			}
		});
		genderSelection_Female.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lockForLoading == false) DoCalculation();
			}
		});

		// The help text is refreshed even while locked, so it always matches the checked button.
		rbl_Activity_Sedentary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lockForLoading == false) DoCalculation();
				showRblHelpText();
			}
		});

		rbl_Activity_Light.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lockForLoading == false) DoCalculation();
				showRblHelpText();
			}
		});

		rbl_Activity_Moderate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lockForLoading == false) DoCalculation();
				showRblHelpText();
			}
		});

		rbl_Activity_VeryActive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lockForLoading == false) DoCalculation();
				showRblHelpText();
			}
		});

		rbl_Activity_ExtraActive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lockForLoading == false) DoCalculation();
				showRblHelpText();
			}
		});

		// Tapping a label checks its button, and the group listener then unchecks the rest. Unlike
		// the button listeners, these label listeners do not consult lockForLoading before
		// recalculating.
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


		// Each watcher recalculates after every edit, so every keystroke that leaves valid input
		// also saves the inputs and stats to the database.
		txtHeight_1.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void afterTextChanged(Editable s) {
				if (lockForLoading == false)DoCalculation();
			}
		});
		txtHeight_2.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void afterTextChanged(Editable s) {
				if (lockForLoading == false) DoCalculation();
			}
		});
		txtWeight.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void afterTextChanged(Editable s) {
				if (lockForLoading == false) DoCalculation();
			}
		});
		txtAge.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void afterTextChanged(Editable s) {
				if (lockForLoading == false) DoCalculation();
			}
		});
	}



	// ----------------------------------------------------------------------------------------
	// STICKY CONTROLS ================================================================================
	// ----------------------------------------------------------------------------------------

	private void doStickyControlAction(STICKY_CONTROL_ACTION stickyControlAction){
		// LOAD, SAVE and RESET all work on the JSON kept in settings vData1; SAVE and RESET
		// persist it at once through the settings data source.
		switch(stickyControlAction){
			case LOAD:
				StickyControls stickyControls = new StickyControls(GlobalApp.SETTINGS_DATA.getvData1());
				// When nothing is stored, the defaults written by doFormReset stay in place.
				if(stickyControls.isSet()){
					genderSelection_Female.setChecked(stickyControls.isFemale());
					genderSelection_Male.setChecked(!stickyControls.isFemale());
					// The index follows the on-screen order, from 0 for sedentary to 4 for extra
					// active. Any other value leaves the reset default, Moderate, checked.
					switch (stickyControls.getActivityLevelIndex()){
						case 0:
							rbl_Activity_Sedentary.setChecked(true);
							break;
						case 1:
							rbl_Activity_Light.setChecked(true);
							break;
						case 2:
							rbl_Activity_Moderate.setChecked(true);
							break;
						case 3:
							rbl_Activity_VeryActive.setChecked(true);
							break;
						case 4:
							rbl_Activity_ExtraActive.setChecked(true);
							break;
					}
					// Needed because setChecked does not fire the click listeners that normally
					// refresh the help text.
					showRblHelpText();
					txtHeight_1.setText(stickyControls.getHeight1());
					txtHeight_2.setText(stickyControls.getHeight2());
					txtWeight.setText(stickyControls.getWeight());
					txtAge.setText(stickyControls.getAge());
				}
				break;
			case SAVE:
				// Index 0 covers both sedentary and the case where nothing is checked. For
				// example, if Moderate is checked, Sedentary and Light are false and Moderate
				// matches, giving 2, which LOAD maps back to Moderate.
				int checkedIndex = 0;
				if (rbl_Activity_Sedentary.isChecked() == false ){
					if (rbl_Activity_Light.isChecked() == true ){
						checkedIndex=1;
					}
					else if (rbl_Activity_Moderate.isChecked() == true ){
						checkedIndex=2;
					}
					else if (rbl_Activity_VeryActive.isChecked() == true ){
						checkedIndex=3;
					}
					else if (rbl_Activity_ExtraActive.isChecked() == true ){
						checkedIndex=4;
					}
				}
				StickyControls saveData = new StickyControls(
						txtAge.getText().toString().trim(),
						txtWeight.getText().toString().trim(),
						genderSelection_Female.isChecked(),
						txtHeight_1.getText().toString().trim(),
						txtHeight_2.getText().toString().trim(),
						checkedIndex
				);
				GlobalApp.SETTINGS_DATA.setvData1(saveData.convert_toJSON(true));
				GlobalApp.DATABASE_TIER.getSettingsDataSource().update(GlobalApp.SETTINGS_DATA);
				break;

			case RESET:
				// Overwrites the stored inputs with a default-constructed StickyControls.
				StickyControls resetData = new StickyControls();
				GlobalApp.SETTINGS_DATA.setvData1(resetData.convert_toJSON(false));
				GlobalApp.DATABASE_TIER.getSettingsDataSource().update(GlobalApp.SETTINGS_DATA);
				break;

		}
	}



	// ----------------------------------------------------------------------------------------
	// CALCULATE ================================================================================
	// ----------------------------------------------------------------------------------------

	private void DoCalculation(){
		Log.d("777Debug","Starting calc");
		// Until the inputs below pass, there is no result to show or track.
		currentResults = 0;
		// Reset first so that every early return below leaves 0 on screen and in currentResults.
		lblResults.setText("0");
		int height_1 = 0;
		int height_2 = 0;
		int age = 0;
		double weight = 0;

		// Simple Validation: nothing to calculate while a field is empty
		if( txtHeight_1.getText().toString().trim().isEmpty()  | txtWeight.getText().toString().trim().isEmpty()
				| txtAge.getText().toString().trim().isEmpty()  ) {
			return;
		}

		// Imperial input also needs the second height field; metric input ignores it.
		if ( GlobalApp.SETTINGS_DATA.isEnableMeasurementImperial() & txtHeight_2.getText().toString().isEmpty() ) {
			return;
		}

		boolean invalid = false;
		try {
			// Height and age must be whole numbers, while weight may be a decimal. For example, a
			// height of "5.5" makes parseInt throw, so invalid is set, an error snackbar appears
			// and currentResults stays 0.
			height_1 = Integer.parseInt(txtHeight_1.getText().toString().trim());
			if(GlobalApp.SETTINGS_DATA.isEnableMeasurementImperial()) height_2 = Integer.parseInt(txtHeight_2.getText().toString().trim());
			age = Integer.parseInt(txtAge.getText().toString().trim());
			weight = Double.parseDouble(txtWeight.getText().toString().trim());
		} catch (Exception ex) {
			invalid = true;
		}
		if ( invalid) {
			// Invalid
			LOGGER.Log_Info("Calculation validation error");
			((HomeActivity)getActivity()).showSnackMessage(getString(R.string.calculator_validation1), HomeActivity.SNACK_TYPE.ERROR);
			return;
		}

		LOGGER.Log_Info("Calc Validation Passed");

		// The inputs are saved only after they parse, so the stored values are always ones that
		// passed validation.
		doStickyControlAction(STICKY_CONTROL_ACTION.SAVE);
		// Falls back to sedentary if no activity button is checked.
		ACTIVITY_LEVEL activity_level = ACTIVITY_LEVEL.SEDENTARY;

		if (rbl_Activity_Sedentary.isChecked()){
			activity_level = ACTIVITY_LEVEL.SEDENTARY;
		}
		else if (rbl_Activity_Light.isChecked()){
			activity_level = ACTIVITY_LEVEL.LIGHT;
		}
		else if (rbl_Activity_Moderate.isChecked()){
			activity_level = ACTIVITY_LEVEL.MODERATE;
		}
		else if (rbl_Activity_VeryActive.isChecked()){
			activity_level = ACTIVITY_LEVEL.VERY_ACTIVE;
		}
		else if (rbl_Activity_ExtraActive.isChecked()){
			activity_level = ACTIVITY_LEVEL.EXTRA_ACTIVE;
		}

		currentResults = Calculate_TDEE(age, genderSelection_Female.isChecked(), weight, height_1, height_2, activity_level, true);

		// Save stats
		try {
			// BMR and RMR are recomputed from the same inputs. Lifestyle is the TDEE minus the
			// BMR: for example, 2200 − 1600 gives 600.
			double bmr =  Calculate_BMR(age, genderSelection_Female.isChecked(), weight, height_1, height_2, true);
			double rmr = Calculate_RMR(age, genderSelection_Female.isChecked(), weight, height_1, height_2, true);
			double lifestyleCal = currentResults - bmr;
			// Put them in a JSON Object and save to DATA
			JSONObject JO = new JSONObject();
			JO.put("bmr", bmr);
			JO.put("rmr", rmr);
			JO.put("lifestyle", lifestyleCal);
			// Written to vData2 and saved on every valid calculation, replacing the previous
			// figures.
			GlobalApp.SETTINGS_DATA.setvData2(JO.toString());
			GlobalApp.DATABASE_TIER.getSettingsDataSource().update(GlobalApp.SETTINGS_DATA);
		}
		catch (Exception e){
			// A failure here is only logged; the TDEE result is still displayed below.
			LOGGER.ShowErrorMessage_DebugOnly("Stat Calculation Fail", e, true);
		}

		// Show result
		lblResults.setText(MEASUREMENTS.formatResults(currentResults,true));
	}

	/**
	 * Locks the listeners so each setText below does not trigger a calculation. The lock is
	 * released at the end, which also ends the lock taken by onCreateView.
	 */
	private void doFormReset(boolean fullReset){
		lockForLoading = true;
		LOGGER.Log_Info("Calculate Reset");

		// Only a full reset wipes the stored inputs. The initial load passes false so the LOAD
		// step can still restore them afterwards.
		if (fullReset) doStickyControlAction(STICKY_CONTROL_ACTION.RESET);

		// Default Content
		if ( GlobalApp.SETTINGS_DATA.isEnableMeasurementImperial() ) {
			// The default height depends on the unit system: 5 and 4 for imperial, or 141 in the
			// single field for metric.
			txtHeight_1.setText("5");
			txtHeight_2.setText("4");
		}

		// Metric
		else txtHeight_1.setText("141");

		txtAge.setText("");
		txtWeight.setText("");
		// Checking Moderate fires its group listener, which unchecks any other activity button
		// that was checked.
		genderSelection_Female.setChecked(true);
		rbl_Activity_Moderate.setChecked(true);
		showRblHelpText();

		lblResults.setText("0");

		// Zeroed so the track button ignores taps until the next valid calculation.
		currentResults = 0;
		lockForLoading = false;
	}

	/**
	 * Picks the hint for the first checked button in on-screen order. If none is checked, the text
	 * is left unchanged.
	 */
	private void showRblHelpText(){
		if (rbl_Activity_Sedentary.isChecked()){
			rblHelpText.setText(Html.fromHtml(getString(R.string.calculator_rbl_hint1)));
		}
		else if (rbl_Activity_Light.isChecked()){
			rblHelpText.setText(Html.fromHtml(getString(R.string.calculator_rbl_hint2)));
		}
		else if (rbl_Activity_Moderate.isChecked()){
			rblHelpText.setText(Html.fromHtml(getString(R.string.calculator_rbl_hint3)));
		}
		else if (rbl_Activity_VeryActive.isChecked()){
			rblHelpText.setText(Html.fromHtml(getString(R.string.calculator_rbl_hint4)));
		}
		else if (rbl_Activity_ExtraActive.isChecked()){
			rblHelpText.setText(Html.fromHtml(getString(R.string.calculator_rbl_hint5)));
		}
	}





	// ----------------------------------------------------------------------------------------
	// RADIO BUTTON GROUP ================================================================================
	// Simple radio button grouping function
	// ----------------------------------------------------------------------------------------

	private void addRadioButtonToGroup(RadioButton rbl, String group){
		// The tag is what marks the button's group, and the uncheck loop matches buttons by it.
		rbl.setTag(group);

		if (radioGroupActivityButtons == null){
			radioGroupActivityButtons = new ArrayList<>();
		}

		// Each call appends, so a second InitUI pass adds the same buttons again. The duplicates
		// only repeat an uncheck, and setOnCheckedChangeListener replaces the button's earlier
		// listener.
		radioGroupActivityButtons.add(rbl);

		rbl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only a check is acted on. The setChecked(false) calls below re-enter this
				// listener with false and do nothing, so there is no loop.
				if ( isChecked ) {
					for (int i = 0; i < radioGroupActivityButtons.size(); i++) {
						RadioButton rbl = radioGroupActivityButtons.get(i);
						// Both tags must be non-null; every button in the list was tagged when it
						// was added.
						if (rbl.getTag().toString().equalsIgnoreCase(buttonView.getTag().toString())) {
							// If isnt it!
							if (!rbl.equals(buttonView)) {
								rbl.setChecked(false);
							}
						}
					}
				}
			}
		});
	}

}
