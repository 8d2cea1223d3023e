/*
 * Runs a BMI calculator screen that reads height, weight, age and gender, recomputes the result on
 * every edit, and shows either adult or child classification details depending on age.
 * onCreateView builds the UI and resets the form, restores the last inputs from the settings
 * record through StickyControls, attaches listeners, then calculates once. Each successful
 * DoCalculation writes the current inputs back to settings, so they survive a restart. The
 * lockForLoading flag stops listeners from recalculating while code fills the fields. The track
 * button turns the current result into a TrackerLog, saved at once or passed to an edit dialog.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.velnovik.activities.EditDialog;
import com.velnovik.activities.GlobalApp;
import com.velnovik.activities.HomeActivity;
import com.velnovik.activities.R;
import com.velnovik.db.objects.TrackerLog;
import com.velnovik.fragments.Fragment_Tracking;
import com.velnovik.fragments.Parent_Calculator;
import com.velnovik.shared.Measurements;
import com.velnovik.shared.StickyControls;
import com.velnovik.shared.Utility;
import com.joanzapata.iconify.Iconify;

import java.util.Date;

/**
 * Calculation helpers, measurement formatting, LOGGER and the enums used here come from
 * Parent_Calculator; this class wires them to the layout's views.
 */
public class Fragment_Calc_BMI extends Parent_Calculator {
	//Tab 1 Controls
	protected View rootView;
	/**
	 * While true, text watchers and gender clicks skip DoCalculation, because setText on a watched
	 * field fires afterTextChanged just like typing does.
	 */
	boolean lockForLoading = false;
	RadioButton genderSelection_Male, genderSelection_Female;
	TextView lblStepResult,lblResultMeasurement, lblAge;
	EditText txtHeight_1,txtHeight_2,txtWeight,txtAge;
	RelativeLayout bmi_box_result;
	TableLayout tblBmiAdultClassification,tblBmiChildClassification;
	LinearLayout bmi_substat_box_adult_idealweight,
			bmi_substat_box_adult_fat,
			bmi_substat_box_adult_ideal,

			bmi_substat_box_child_ideal,
			bmi_substat_box_child_percentile,
			bmi_substat_box_child_zscore;

	TextView bmi_stubstat_idealweight_txt, bmi_stubstat_fat_txt,bmi_stubstat_idealbmi_txt,
			 bmi_stubstat_child_zscore_txt, bmi_stubstat_child_percential_txt,bmi_stubstat_child_ideal_percentile_txt;

		//Child/Adult View Logic
	public LOAD_TYPE load_type = LOAD_TYPE.MAIN_CALCULATOR;
	/**
	 * Written only by doChildAdultLogic; DoCalculation reads it to choose the sub-stat branch, so
	 * the classification must be updated before that switch runs.
	 */
	AGE_CLASSIFICATION age_classification= AGE_CLASSIFICATION.ADULT;
	/**
	 * Zero means there is no valid result: every DoCalculation starts by clearing it, and the
	 * track button refuses to log while it is zero.
	 */
	double mainResults = 0.0;//Result Store for Tracking.
	
	

	/**
	 * The order matters: the form is reset first, then stored inputs overwrite the defaults, and
	 * listeners are attached last so restoring values cannot trigger them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_calculator_bmi,
				container, false);

		LOGGER.Log_Info("!! Fragment LOAD: BMI Calculator!!");
		
		try{			
			//Initialize the Calculator & Define the Calculate Button
			lockForLoading=true;
			// Passing false keeps the current settings and leaves the stored inputs intact, so the
			// LOAD step below can still restore them.
			InitUI(false);
			doStickyControlAction(STICKY_CONTROL_ACTION.LOAD);
			// The listeners do not exist yet when LOAD fills the fields, so this explicit
			// DoCalculation call afterwards is what shows a result for the restored inputs.
			InitEvents();
			DoCalculation();
			LoadArticles();
			lockForLoading=false;
		}catch (Exception ex){
			// Clear the lock here too, otherwise a failure during loading would leave every later
			// edit ignored.
			lockForLoading=false;
			LOGGER.ShowErrorMessage("There was a fatal error trying to track these results. Error Code: 701", "Fragment Calculator Generic : Loading Error", ex, true);
		}
		
	return rootView;
	}
	
	//Methods
	public void InitUI(boolean updateResources){
        // With updateResources true, settings and measurement units are reloaded before any label
        // is built, and the same flag tells doFormReset to clear the stored inputs.
        if (updateResources){
            GlobalApp.loadSettings();
            loadMeasurements();
        }

		//Get Fragment Controls  
		genderSelection_Male = (RadioButton) rootView.findViewById(R.id.rbl_calculator_male);
		genderSelection_Female = (RadioButton) rootView.findViewById(R.id.rbl_calculator_female);
		Iconify.addIcons(genderSelection_Male);
		Iconify.addIcons(genderSelection_Female);
		
		//Step 2
		txtHeight_1 = (EditText)rootView.findViewById(R.id.txtCalculator_Height1);
		txtHeight_2 = (EditText)rootView.findViewById(R.id.txtCalculator_Height2);
		TextView txtHeight_1_label = (TextView)rootView.findViewById(R.id.lblCalculator_HeightMeasurement1);
		TextView txtHeight_2_label = (TextView)rootView.findViewById(R.id.lblCalculator_HeightMeasurement2);

        // Imperial height uses two fields, a long unit and a short unit, while metric uses only
        // the first field labelled with the short unit. DoCalculation reads the second field only
        // when imperial is enabled.
        if (GlobalApp.SETTINGS_DATA.isEnableMeasurementImperial()) {
			txtHeight_2.setVisibility(View.VISIBLE);
			txtHeight_2_label.setVisibility(View.VISIBLE);
			txtHeight_1_label.setText(MEASUREMENTS.returnMeasurementLabel_HEIGHT_LongUnit(true, false).trim().toUpperCase());
			txtHeight_2_label.setText(MEASUREMENTS.returnMeasurementLabel_HEIGHT_ShortUnit(true, false).trim().toUpperCase());
		}
		else {
			txtHeight_2.setVisibility(View.GONE);
			txtHeight_2_label.setVisibility(View.GONE);
			txtHeight_1_label.setText(MEASUREMENTS.returnMeasurementLabel_HEIGHT_ShortUnit(true, false).trim().toUpperCase());
		}

		//Step 3
		txtWeight= (EditText)rootView.findViewById(R.id.txtCalculator_Weight);
		TextView txtWeight_label = (TextView)rootView.findViewById(R.id.lblCalculator_WeightMeasurment);
		txtWeight_label.setText(MEASUREMENTS.returnMeasurementLabel_WEIGHT(true, false).trim().toUpperCase());
		// Leaving weight and age empty makes DoCalculation return early, so the result stays at 0
		// until the user fills them.
		txtWeight.setText("");

		//Step 4
		txtAge= (EditText)rootView.findViewById(R.id.txtCalculator_Age);
		lblAge = (TextView)rootView.findViewById(R.id.lblCalculator_AgeMeasurment);
		txtAge.setText("");
		lblAge.setText(getString(R.string.calculator_age_bmi_generic_lbl));

		//Result View Box
		
		lblStepResult = (TextView)rootView.findViewById(R.id.lblStepResult);
		lblResultMeasurement= (TextView)rootView.findViewById(R.id.lblStepResult_Measure);
		bmi_box_result = (RelativeLayout)rootView.findViewById(R.id.bmi_box_result);
		lblResultMeasurement.setText("");
		
		
		//Tab1 Adult Calculation
		tblBmiAdultClassification=(TableLayout)rootView.findViewById(R.id.bmi_classification_adults);
		tblBmiChildClassification=(TableLayout)rootView.findViewById(R.id.bmi_classification_children);
		
		bmi_substat_box_adult_idealweight=(LinearLayout)rootView.findViewById(R.id.bmi_substat_box_adult_idealweight);
		bmi_substat_box_adult_fat=(LinearLayout)rootView.findViewById(R.id.bmi_substat_box_adult_fat);
		bmi_substat_box_adult_ideal=(LinearLayout)rootView.findViewById(R.id.bmi_substat_box_adult_ideal);
		
		bmi_substat_box_child_ideal=(LinearLayout)rootView.findViewById(R.id.bmi_substat_box_child_ideal);
		bmi_substat_box_child_percentile=(LinearLayout)rootView.findViewById(R.id.bmi_substat_box_child_percentile);
		bmi_substat_box_child_zscore=(LinearLayout)rootView.findViewById(R.id.bmi_substat_box_child_zscore);
		
		bmi_stubstat_idealweight_txt=(TextView)rootView.findViewById(R.id.bmi_stubstat_idealweight_txt);
		bmi_stubstat_fat_txt=(TextView)rootView.findViewById(R.id.bmi_stubstat_fat_txt);
		bmi_stubstat_idealbmi_txt=(TextView)rootView.findViewById(R.id.bmi_stubstat_idealbmi_txt);
		
		bmi_stubstat_child_zscore_txt=(TextView)rootView.findViewById(R.id.bmi_stubstat_child_zscore_txt);
		bmi_stubstat_child_percential_txt=(TextView)rootView.findViewById(R.id.bmi_stubstat_child_percential_txt);
		bmi_stubstat_child_ideal_percentile_txt=(TextView)rootView.findViewById(R.id.bmi_stubstat_child_ideal_percentile_txt);
		
		// Only these two load types change visibility; any other value leaves the heading and both
		// buttons as the layout defines them.
		if(load_type== LOAD_TYPE.STATIC_CALCULATOR){
			rootView.findViewById(R.id.box_HeadingBox).setVisibility(View.VISIBLE);    
			rootView.findViewById(R.id.btnFragment_CalculateGeneric_Reset).setVisibility(View.GONE);    
			rootView.findViewById(R.id.btnFragment_CalculateGeneric_TrackResult).setVisibility(View.GONE);    
		}else if(load_type== LOAD_TYPE.MAIN_CALCULATOR){
			rootView.findViewById(R.id.box_HeadingBox).setVisibility(View.GONE);    
			rootView.findViewById(R.id.btnFragment_CalculateGeneric_Reset).setVisibility(View.VISIBLE);    
			rootView.findViewById(R.id.btnFragment_CalculateGeneric_TrackResult).setVisibility(View.VISIBLE);    
		}
		
		
		
		// This runs last because it writes into the views looked up above. With false it keeps the
		// stored inputs so onCreateView can restore them afterwards.
		doFormReset(updateResources);
	}
	
	/**
	 * Html.fromHtml renders the markup inside the string resources, so the article bodies can
	 * carry formatting.
	 */
	public void LoadArticles(){
		//Article 1
		TextView optional_heading = (TextView)rootView.findViewById(R.id.lblTracking_Article_Heading);
		TextView optional_body = (TextView)rootView.findViewById(R.id.lblTracking_Article_Body);
		
		//Read string.xml and apply the relevant article
		optional_heading.setText(getString(R.string.trackingPop_Article_Heading_bmi));
		optional_body.setText(Html.fromHtml(getString(R.string.trackingPop_Article_Body_bmi)));
		
		//Article 2
		TextView optional_heading2 = (TextView)rootView.findViewById(R.id.lblTracking_Article_Heading2);
		TextView optional_body2 = (TextView)rootView.findViewById(R.id.lblTracking_Article_Body2);
		
		//Read string.xml and apply the relevant article #2
		optional_heading2.setText(getString(R.string.trackingPop_Article_Heading2_bmi));
		optional_body2.setText(Html.fromHtml(getString(R.string.trackingPop_Article_Body2_bmi)));
	}
	
	/**
	 * Age 20 or under counts as child and 21 or over as adult; for example, 20 gives CHILD and 21
	 * gives ADULT. Exactly one classification table and one set of three sub-stat boxes is left
	 * visible.
	 */
	private void doChildAdultLogic(int age){
		if(age<=20){
			age_classification = AGE_CLASSIFICATION.CHILD;
		}else{
			age_classification = AGE_CLASSIFICATION.ADULT;
		}
		
		// The default branch shares the adult layout, so the screen always ends up in a defined
		// state.
		switch(age_classification){
			case CHILD:
				lblAge.setText(getString(R.string.calculator_age_bmi_child_lbl));
				
				tblBmiAdultClassification.setVisibility(View.GONE);
				tblBmiChildClassification.setVisibility(View.VISIBLE);
				
				bmi_substat_box_adult_idealweight.setVisibility(View.GONE);
				bmi_substat_box_adult_fat.setVisibility(View.GONE);
				bmi_substat_box_adult_ideal.setVisibility(View.GONE);

				bmi_substat_box_child_ideal.setVisibility(View.VISIBLE);
				bmi_substat_box_child_percentile.setVisibility(View.VISIBLE);
				bmi_substat_box_child_zscore.setVisibility(View.VISIBLE);
			break;
			
			case ADULT:
			default:
				lblAge.setText(getString(R.string.calculator_age_bmi_adult_lbl));
				
				tblBmiAdultClassification.setVisibility(View.VISIBLE);
				tblBmiChildClassification.setVisibility(View.GONE);
				
				bmi_substat_box_adult_idealweight.setVisibility(View.VISIBLE);
				bmi_substat_box_adult_fat.setVisibility(View.VISIBLE);
				bmi_substat_box_adult_ideal.setVisibility(View.VISIBLE);

				bmi_substat_box_child_ideal.setVisibility(View.GONE);
				bmi_substat_box_child_percentile.setVisibility(View.GONE);
				bmi_substat_box_child_zscore.setVisibility(View.GONE);
			break;
		}
	}

    private void InitEvents() {
		// Captured as final so the anonymous listeners below can use it for the button animation.
		final Activity thisActivity = getActivity();
		// Click Reset
		final Button btnReset = (Button) rootView
				.findViewById(R.id.btnFragment_CalculateGeneric_Reset);
		btnReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utility.animation_ThisButton(btnReset,thisActivity);
				// Passing true also clears the stored inputs, so a reset is not undone the next
				// time the screen loads.
				doFormReset(true);
			}
		});

		// Click Track Result
		final Button btnTrack = (Button) rootView
				.findViewById(R.id.btnFragment_CalculateGeneric_TrackResult);
		btnTrack.setOnClickListener(new View.OnClickListener() {
			// On Click display data or track results
			@Override
			public void onClick(View v) {
				Utility.animation_ThisButton(btnTrack,thisActivity);
				LOGGER.Log_Info("TrackResult");
				// A zero result means the inputs are incomplete or failed to parse, so there is
				// nothing to log.
				if(mainResults==0)return;

				// The log holds the BMI value with the current date, empty notes and the default
				// feeling colour and icon.
				TrackerLog newLog = new TrackerLog();
				newLog.setFeelingColor(TrackerLog.DefaultFeelingColor);
				newLog.setFeelingImage(TrackerLog.DefaultFeelingIcon);
				newLog.setValue(mainResults);
				newLog.setDate(new Date());
				newLog.setNotes("");

                // With simple tracking the log is written straight to the database. Otherwise the
                // unsaved log goes to EditDialog as the historyLog argument, with this calculator
                // named as the caller.
                if (GlobalApp.SETTINGS_DATA.isEnableSimpleTracking()) {
                    //Bypass popup and save result automatically & display a toast
                    GlobalApp.DATABASE_TIER.getTrackerLogDataSource().create(newLog);
                    ((HomeActivity)getActivity()).showSnackMessage("Log Entry Added!" , HomeActivity.SNACK_TYPE.LOG);
                }else {
                    // Show Popup
                    FragmentManager fm = getFragmentManager();
                    EditDialog myEditDialog = new EditDialog();

                    // Prepare Parameters which are parsed into the Edit Pop Up.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("historyLog", newLog);

                    bundle.putSerializable("CallingActivity", Fragment_Tracking.CallingActivity.FRAGMENT_CALCULATOR);
                    myEditDialog.setArguments(bundle);
                    // A non-cancelable DialogFragment cannot be dismissed with back or an outside
                    // touch, so the user must act on the dialog's own controls.
                    myEditDialog.setCancelable(false);
                    myEditDialog.show(fm, "Fragment Dialog Popup Holder");
                }
			}
		});

		// Click Gender Radio Buttons
		genderSelection_Male.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Gender feeds the child z-score and the adult ideal weight and fat figures, so a
				// change of selection has to recalculate.
				if (!lockForLoading) DoCalculation();
			}
		});
		genderSelection_Female.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!lockForLoading) DoCalculation();
			}
		});

		//Any Text changes, Update View
		txtHeight_1.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Without the lock, resetting or restoring would recalculate between field writes.
				// For example, after height is set to 141 but before weight is cleared,
				// DoCalculation would run on the new height and old weight, then save that mix.
				if (!lockForLoading) DoCalculation();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		// The second height field is watched even in metric mode, where it is hidden;
		// DoCalculation then ignores its value.
		txtHeight_2.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (!lockForLoading) DoCalculation();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		txtWeight.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (!lockForLoading) DoCalculation();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		txtAge.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (!lockForLoading) DoCalculation();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});


		// Show More Help Events - ADULT HELP
		TableRow btnHelp1 = (TableRow) rootView.findViewById(R.id.btnHelp_bmi_1);
		// Each help row toggles its matching text row: GONE becomes VISIBLE, and any other state,
		// including INVISIBLE, becomes GONE.
		btnHelp1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TableRow txtHelp1 = (TableRow) rootView.findViewById(R.id.txtHelp_bmi_1);
				txtHelp1.setVisibility(View.GONE == txtHelp1.getVisibility() ? View.VISIBLE : View.GONE);
			}
		});
		TableRow btnHelp2 = (TableRow) rootView.findViewById(R.id.btnHelp_bmi_2);
		btnHelp2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TableRow txtHelp = (TableRow) rootView.findViewById(R.id.txtHelp_bmi_2);
				txtHelp.setVisibility(View.GONE == txtHelp.getVisibility() ? View.VISIBLE : View.GONE);
			}
		});
		TableRow btnHelp3 = (TableRow) rootView.findViewById(R.id.btnHelp_bmi_3);
		btnHelp3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TableRow txtHelp = (TableRow) rootView.findViewById(R.id.txtHelp_bmi_3);
				txtHelp.setVisibility(View.GONE == txtHelp.getVisibility() ? View.VISIBLE : View.GONE);
			}
		});
		TableRow btnHelp4 = (TableRow) rootView.findViewById(R.id.btnHelp_bmi_4);
		btnHelp4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TableRow txtHelp = (TableRow) rootView.findViewById(R.id.txtHelp_bmi_4);
				txtHelp.setVisibility(View.GONE == txtHelp.getVisibility() ? View.VISIBLE : View.GONE);
			}
		});
		TableRow btnHelp5 = (TableRow) rootView.findViewById(R.id.btnHelp_bmi_5);
		btnHelp5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TableRow txtHelp = (TableRow) rootView.findViewById(R.id.txtHelp_bmi_5);
				txtHelp.setVisibility(View.GONE == txtHelp.getVisibility() ? View.VISIBLE : View.GONE);
			}
		});
		TableRow btnHelp6 = (TableRow) rootView.findViewById(R.id.btnHelp_bmi_6);
		btnHelp6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TableRow txtHelp = (TableRow) rootView.findViewById(R.id.txtHelp_bmi_6);
				txtHelp.setVisibility(View.GONE == txtHelp.getVisibility() ? View.VISIBLE : View.GONE);
			}
		});

		// Show More Help Events - CHILD HELP
		TableRow btnHelp_child_1 = (TableRow) rootView.findViewById(R.id.btnHelp_bmi_child_1);
		// The child table's help rows use the same toggle pattern as the adult rows above.
		btnHelp_child_1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TableRow txtHelp = (TableRow) rootView.findViewById(R.id.txtHelp_bmi_child_1);
				txtHelp.setVisibility(View.GONE == txtHelp.getVisibility() ? View.VISIBLE : View.GONE);
			}
		});
		TableRow btnHelp_child_2 = (TableRow) rootView.findViewById(R.id.btnHelp_bmi_child_2);
		btnHelp_child_2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TableRow txtHelp = (TableRow) rootView.findViewById(R.id.txtHelp_bmi_child_2);
				txtHelp.setVisibility(View.GONE == txtHelp.getVisibility() ? View.VISIBLE : View.GONE);
			}
		});
		TableRow btnHelp_child_3 = (TableRow) rootView.findViewById(R.id.btnHelp_bmi_child_3);
		btnHelp_child_3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TableRow txtHelp = (TableRow) rootView.findViewById(R.id.txtHelp_bmi_child_3);
				txtHelp.setVisibility(View.GONE == txtHelp.getVisibility() ? View.VISIBLE : View.GONE);
			}
		});
		TableRow btnHelp_child_4 = (TableRow) rootView.findViewById(R.id.btnHelp_bmi_child_4);
		btnHelp_child_4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TableRow txtHelp = (TableRow) rootView.findViewById(R.id.txtHelp_bmi_child_4);
				txtHelp.setVisibility(View.GONE == txtHelp.getVisibility() ? View.VISIBLE : View.GONE);
			}
		});

	}

	/**
	 * SAVE serializes the trimmed field text and the female flag into the settings record's vData1
	 * and persists it. LOAD rebuilds from vData1, and RESET persists an empty StickyControls.
	 */
	private void doStickyControlAction(STICKY_CONTROL_ACTION actionType){
		StickyControls sticky;
		switch(actionType){
			case SAVE:
				sticky = new StickyControls(txtAge.getText().toString().trim(),
						txtWeight.getText().toString().trim(),
						genderSelection_Female.isChecked(),
						txtHeight_1.getText().toString().trim(),
						txtHeight_2.getText().toString().trim());
				//Save the string variable to the database		
				GlobalApp.SETTINGS_DATA.setvData1(sticky.convert_toJSON(true));
				GlobalApp.DATABASE_TIER.getSettingsDataSource().update(GlobalApp.SETTINGS_DATA);
			break;
			
			case LOAD:
				sticky = new StickyControls(GlobalApp.SETTINGS_DATA.getvData1());
				
				// If nothing was stored, the fields keep the defaults that doFormReset wrote.
				if(sticky.isSet()){
					//Set Weight UI 
					genderSelection_Female.setChecked(sticky.isFemale());
					// The male button is set to the opposite of female, so exactly one gender is
					// checked after restoring.
					genderSelection_Male.setChecked(!sticky.isFemale());    
					txtHeight_1.setText(sticky.getHeight1());
					txtHeight_2.setText(sticky.getHeight2());
					txtWeight.setText(sticky.getWeight());
					txtAge.setText(sticky.getAge());
				}			
			break;
			
			case RESET:	
				sticky = new StickyControls();
				//Save the string variable to the database
				GlobalApp.SETTINGS_DATA.setvData1(sticky.convert_toJSON(false));
				GlobalApp.DATABASE_TIER.getSettingsDataSource().update(GlobalApp.SETTINGS_DATA);			
			break;
		}
	}

	private void DoCalculation(){		  						
		// Until the inputs below pass, there is no result to show or track.
		mainResults = 0.0;
		// Reset before any validation, so every early return below leaves a zero result that the
		// track button will not log.
		lblStepResult.setText("0");
		// Non-short-circuit | evaluates all three checks. The operands have no side effects, so
		// the result matches ||.
		if(txtHeight_1.getText().toString().trim().isEmpty() |  
		   txtWeight.getText().toString().trim().isEmpty() |
		   txtAge.getText().toString().trim().isEmpty()){
			return;
		}
		// In imperial mode the second height field is also required. This check does not trim, so
		// a whitespace-only value passes here and then fails parsing below, which shows the
		// validation message.
		if(GlobalApp.SETTINGS_DATA.isEnableMeasurementImperial() & (txtHeight_2.getText().toString().isEmpty())){
			return;
		}
		//Retrieve Measurement Data
		int height_1 = 0;
		int height_2 = 0;
		int age = 0;
		double weight = 0;
		
		// Heights and age must be whole numbers, while weight may be decimal. For example, weight
		// 70.5 parses, but height 5.5 throws NumberFormatException, shows the snack error and
		// returns with the result still 0.
		try{
			//Get Values
			height_1 = Integer.parseInt(txtHeight_1.getText().toString().trim());
            if (GlobalApp.SETTINGS_DATA.isEnableMeasurementImperial()){
                height_2 = Integer.parseInt(txtHeight_2.getText().toString().trim());
            }
			
			age = Integer.parseInt(txtAge.getText().toString().trim());
			weight = Double.parseDouble(txtWeight.getText().toString().trim());
			
		} catch (Exception ex) {
			// in case of Invalid Format
			LOGGER.Log_Info("Calculation validation error");
			((HomeActivity)getActivity()).showSnackMessage(getString(R.string.calculator_validation1), HomeActivity.SNACK_TYPE.ERROR);
			return;
		}  
		 		
		//SAVE THE CURRENT DATA
		doStickyControlAction(STICKY_CONTROL_ACTION.SAVE);
		//Do Child Adult Logic
		doChildAdultLogic(age);
		
		
		// The inputs are stored only after all of them parse, so LOAD never restores a set that
		// cannot be read. The age classification is also updated before the switch below uses it.
		boolean isFemale = genderSelection_Female.isChecked();
		//Calculate Results
		mainResults = Calculate_BMI(weight, height_1, height_2, false);
		
		//Update Content
		lblStepResult.setText(MEASUREMENTS.formatResults(mainResults, true));
		
		// The sub-stats sit in their own try so a failure here is only logged, and the main BMI
		// already shown stays on screen.
		double bmiZscore,bmiPercentile,idealWeightResult,fatPercentResult;
		//Do Sub Title Calculation
		try
		{	
		
			// Child figures are chained: the z-score comes from age, BMI and gender, and the
			// percentile comes from that z-score. The percentile then sets the label and colour;
			// the adult branch uses the BMI value directly instead.
			switch(age_classification){
			case CHILD:
				// A fixed display range, not calculated from the inputs.
				bmi_stubstat_child_ideal_percentile_txt.setText("5% - 85%");
				
				bmiZscore=Calculate_BMI_ZScore(age, mainResults, isFemale);
				bmi_stubstat_child_zscore_txt.setText(MEASUREMENTS.formatResults(bmiZscore, true));
				
				bmiPercentile=Calculate_BMI_Percentile(bmiZscore);
				bmi_stubstat_child_percential_txt.setText(MEASUREMENTS.formatResults(bmiPercentile,true)+"%");				
				
				lblResultMeasurement.setText(BMI_GetWarningString_Child(bmiPercentile).toUpperCase());
				// The purple colour, the same neutral background doFormReset uses, is passed to
				// the warning-colour helper along with the percentile.
				bmi_box_result.setBackgroundColor(BMI_getWarningColor_Child(bmiPercentile, ContextCompat.getColor(getContext(), R.color.color_purple)));
			break;
			
			case ADULT:		
			default:
				// The adult label and colour are chosen from the BMI value itself rather than from
				// a percentile.
				lblResultMeasurement.setText(BMI_GetWarningString(mainResults).toUpperCase());
				bmi_box_result.setBackgroundColor(BMI_getWarningColor(mainResults,ContextCompat.getColor(getContext(),R.color.color_purple)));
				
				//Calculate Ideal Weight
				idealWeightResult=Calculate_IdealWeight(isFemale, height_1, height_2);
				//Convert result in metric system
				idealWeightResult=(MEASUREMENTS.getMeasurement_standard()==Measurements.MEASUREMENT_STANDARD.METRIC)?
						MEASUREMENTS.convert_Weight(idealWeightResult, Measurements.MEASUREMENT_STANDARD.METRIC,false):idealWeightResult;

				
				// The ideal weight was converted above only when the standard is METRIC, so the
				// number matches the weight unit label appended to it.
				bmi_stubstat_idealweight_txt.setText(MEASUREMENTS.formatResults(idealWeightResult,true)	
						+" "+MEASUREMENTS.returnMeasurementLabel_WEIGHT(true, false).trim());
				
				
				// Fat percentage depends on age, the computed BMI and gender; a gender change
				// recalculates it through the radio listeners.
				fatPercentResult=Calculate_FatPercent(age, mainResults, isFemale);
				bmi_stubstat_fat_txt.setText(MEASUREMENTS.formatResults(fatPercentResult, true)+"%");
				
				// A fixed display range for adults, not derived from the inputs.
				bmi_stubstat_idealbmi_txt.setText("18.5 - 24");				
			break;
		}
		
		}catch(Exception ex){
			// Errors here are shown only in debug mode; in other builds the sub-stat fields just
			// keep their previous text.
			LOGGER.ShowErrorMessage_DebugOnly("BMI Sub Stat Calculation Error", ex, true);
		}
	}

	private void doFormReset(boolean doStickyControlReset){
		// The lock keeps the setText calls below from triggering DoCalculation partway through the
		// reset.
		lockForLoading=true;
		LOGGER.Log_Info("Calculate Reset");
		
		//Do Reset
		if(doStickyControlReset)doStickyControlAction(STICKY_CONTROL_ACTION.RESET);
		//Layout Reset
        if (GlobalApp.SETTINGS_DATA.isEnableMeasurementImperial()) {
			// Default heights are 5 and 4 for imperial and 141 for metric. Weight and age are
			// cleared, so any calculation afterwards returns early with a result of 0.
			txtHeight_1.setText("5");
			txtHeight_2.setText("4");
		}
		else {
			txtHeight_1.setText("141");
		}

		txtAge.setText("");
		txtWeight.setText("");
		genderSelection_Female.setChecked(true);
		
		//do Result Reset
		lblResultMeasurement.setText("");    
		lblStepResult.setText("0");
		
		// Purple is the neutral background shown when there is no classification.
		bmi_box_result.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.color_purple));
		
	
		//Substats Reset
		bmi_stubstat_idealweight_txt.setText("--");
		bmi_stubstat_fat_txt.setText("--");
		bmi_stubstat_idealbmi_txt.setText("--");
		
		// Child sub-stats are cleared as well, even though adult mode is forced below, so
		// switching to child later never shows stale values.
		bmi_stubstat_child_zscore_txt.setText("--");
		bmi_stubstat_child_percential_txt.setText("--");
		bmi_stubstat_child_ideal_percentile_txt.setText("--");
		
		
		//Only Show logic
		lblAge.setText(getString(R.string.calculator_age_bmi_generic_lbl));
		// Passing 21 forces the adult layout. It also replaces the generic age label set just
		// above with the adult label.
		doChildAdultLogic(21);
		
		//Misc
		mainResults = 0;
		
		// When called from onCreateView through InitUI, this clears the lock before the stored
		// inputs are loaded. That is harmless only because InitEvents has not attached the
		// listeners yet.
		lockForLoading=false;
	}


}
