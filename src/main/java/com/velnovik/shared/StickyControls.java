/*
 * Holds body measurements as strings and selection indices as ints, and converts them to and from
 * a JSON string. Constructors either take fresh values or parse a saved JSON string into a
 * temporary object and copy its fields, replacing the ones passed in. The isSet flag is written
 * from the argument to convert_toJSON, read back in convert_fromJSON and set to false when parsing
 * fails.
 */
package com.velnovik.shared;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object to hold the commonly used 'Sticky' control values. 
 *
 */
public class StickyControls {
	
	/**
	 * Defaults to false and changes only through convert_fromJSON or setIsSet; the override
	 * constructors do not copy it, so they report false even when the JSON held true.
	 */
	boolean isSet = false;
	
	// main controls
	boolean isFemale = true;
	/**
	 * height1 and height2 are separate parts of the height; constructors fill height2 from the
	 * parameter named newHeightInch.
	 */
	String height1 = "";
	String height2 = "";
	String weight = "";
	String age = "";
	
	// activity and diet goal
	int activityLevelIndex = 2;
	/**
	 * Index defaults are activity 2, goal 0 and exercise 0; the measurement constructors set
	 * activity and goal again explicitly.
	 */
	int dietGoalIndex = 0;
    String duration = "";
	int exerciseIndex = 0;
	
	
	// Constructors
	public StickyControls() {;}
	
	/**
	 * A null or empty string leaves every default in place, while a parse error leaves earlier
	 * keys applied and later ones at defaults.
	 */
	public StickyControls(String jsonString) { 		
		convert_fromJSON(jsonString); 	
	}
	
	// override params to replace sticky value for that control only
	public StickyControls(String newWeight, String jsonString) {
		// Every field except weight comes from the parsed JSON, and newWeight is applied last so
		// it always wins.
		StickyControls stickyControl = new StickyControls(jsonString);
		
		this.age = stickyControl.getAge();
		this.isFemale = stickyControl.isFemale();
		this.height2 = stickyControl.getHeight2();
		this.height1 = stickyControl.getHeight1();
		this.activityLevelIndex = stickyControl.getActivityLevelIndex();
		this.dietGoalIndex = stickyControl.getDietGoalIndex();
		this.duration = stickyControl.getDuration();
		this.exerciseIndex = stickyControl.getExerciseIndex();
		
		this.weight = newWeight;
	} 
	
	// override for duration and exercise
	public StickyControls(String newDuration, String newWeight, int newExerciseIndx, String jsonString) {
		// Duration, exercise index and weight are taken from the arguments and the rest from the
		// parsed JSON.
		StickyControls stickyControl = new StickyControls(jsonString);
		
		this.age = stickyControl.getAge();
		this.isFemale = stickyControl.isFemale();
		this.height2 = stickyControl.getHeight2();
		this.height1 = stickyControl.getHeight1();
		this.activityLevelIndex = stickyControl.getActivityLevelIndex();
		this.dietGoalIndex = stickyControl.getDietGoalIndex();
		
		this.duration = newDuration;
		this.exerciseIndex = newExerciseIndx;
		this.weight = newWeight;
	} 
	
	// default activity level and diet goal
	public StickyControls(String newAge, String newWeight, boolean newIsFemale, String newHeight1, String newHeightInch) {
		// Duration and exercise index keep their field defaults of "" and 0.
		this.age = newAge;
		this.weight = newWeight;
		this.isFemale = newIsFemale;
		this.height2 = newHeightInch;
		this.height1 = newHeight1;
		
		this.activityLevelIndex = 2;
		this.dietGoalIndex = 0;
	}
	
	public StickyControls(String newAge, String newWeight, boolean newIsFemale, String newHeight1, String newHeightInch, int newActIndex) {
		this.age = newAge;
		this.weight = newWeight;
		this.isFemale = newIsFemale;
		this.height2 = newHeightInch;
		this.height1 = newHeight1;
		
		this.activityLevelIndex = newActIndex;
		this.dietGoalIndex = 0;
	}
	
	public StickyControls(String newAge, String newWeight, boolean newIsFemale, String newHeight1, String newHeightInch, int newActIndex, int newGoalIndex) {
		this.age = newAge;
		this.weight = newWeight;
		this.isFemale = newIsFemale;
		this.height2 = newHeightInch;
		this.height1 = newHeight1;
		
		this.activityLevelIndex = newActIndex;
		this.dietGoalIndex = newGoalIndex;
	}
	
	
	
	
	
	
	
	// setters and getters
	
	public String getAge(){return age;}
	public String getHeight1(){return height1;}
	public String getHeight2(){return height2;}
	public boolean isFemale(){return isFemale;}
	public boolean isSet(){return isSet;}
	public void setIsSet(boolean newIsSet){isSet = newIsSet;}
	
	public String getWeight(){return weight;}
	public void setAge(String newAge){this.age = newAge;}
	public void setHeight1(String newHeight1){this.height1 = newHeight1;}
	public void setHeight2(String newHeight2){this.height2 = newHeight2;}
	public void setIsFemale(boolean newIsFemale){this.isFemale = newIsFemale;}
	public void setWeight(String newWeight){this.weight = newWeight;}

	// activity and diet goal
	public int getActivityLevelIndex(){return activityLevelIndex;}
	public void setActivityLevelIndex(int newIndex){activityLevelIndex = newIndex;}
	public int getDietGoalIndex(){return dietGoalIndex;}
	public void setDietGoalIndex(int newIndex){dietGoalIndex = newIndex;}
	
	// Exercise
	public int getExerciseIndex(){return exerciseIndex;}
	public void setExerciseIndex(int newIndex){exerciseIndex = newIndex;}
	public String getDuration(){return duration;}
	public void setDuration(String newDuration){duration = newDuration;}
	
	// methods
	public String convert_toJSON(boolean isSticky) {
		
		// The result stays empty only if a put throws.
		String buildString = "";
		
		JSONObject jsonObject = new JSONObject();
		
		try {
			
			// The flag is written from the argument, not the field: convert_toJSON(false) on a
			// loaded object stores false.
			jsonObject.put("isSet", isSticky);
			
			jsonObject.put("isFemale", isFemale);
			jsonObject.put("height1", height1);
			jsonObject.put("height2", height2);
			jsonObject.put("weight", weight);
			jsonObject.put("age", age);
			
			// The keys "activity", "goal" and "exercise" differ from the field names, and
			// convert_fromJSON must read the same keys.
			jsonObject.put("activity", activityLevelIndex);
			jsonObject.put("goal", dietGoalIndex);
			
			jsonObject.put("duration", duration);
			jsonObject.put("exercise", exerciseIndex);
			
			buildString = jsonObject.toString();
		}
		catch (JSONException ex) {Log.e("777Debug", "StickyControl Convert To JSON error:" + ex.getMessage());}
		
		return buildString;
	}
	
	
	/**
	 * A null or empty string changes nothing, not even isSet. A missing or mistyped key throws
	 * inside the sequence: for JSON lacking "duration", the values up to "goal" are updated,
	 * duration and exercise keep their old values and isSet becomes false.
	 */
	public void convert_fromJSON(String jsonString) {
		try {
			if (jsonString != null && !jsonString.isEmpty()) {
				
				JSONObject jsonObject = new JSONObject(jsonString);
				
				isFemale = jsonObject.getBoolean("isFemale");
				height1 = jsonObject.getString("height1");
				height2 = jsonObject.getString("height2");
				weight = jsonObject.getString("weight");
				age = jsonObject.getString("age");
				
				activityLevelIndex = jsonObject.getInt("activity");
				dietGoalIndex = jsonObject.getInt("goal");
				
				duration = jsonObject.getString("duration");
				exerciseIndex = jsonObject.getInt("exercise");
				
				// isSet is read last, so it can only become true once every earlier key has
				// parsed.
				isSet = jsonObject.getBoolean("isSet");
			}
		}
		catch(JSONException ex) {
			isSet = false; // marks the values as not set
			Log.e("777Debug", "StickyControl Convert string to JSON error:" + ex.getMessage());
		}
	}
	
}
