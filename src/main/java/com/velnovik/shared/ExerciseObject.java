/*
 * Holds one exercise's name, duration, calories and id, stored as a small JSON string in a
 * TrackerLog's vData1 field. The static helpers parse that string, change one value and write it
 * back. One sets new calories; the other sets the entry's id after a database insert and also
 * saves the entry.
 */
package com.velnovik.shared;

import android.util.Log;

import com.velnovik.activities.GlobalApp;
import com.velnovik.db.objects.TrackerLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseObject {

    private int uniqueId = 0;
    private String exerciseName = "";
    private double exerciseDuration = 0;
    private double exerciseCalories = 0;

    public ExerciseObject(){}

    public ExerciseObject(double calories, int duration, String exerciseName, int uniqueId)
    {
        this.exerciseCalories = calories;
        this.exerciseDuration = duration;
        this.exerciseName = exerciseName;
        this.uniqueId = uniqueId;
    }

    /**
     * Builds from the JSON made by convert_toJSON. Null or empty text leaves every field at its
     * default.
     */
    public ExerciseObject(String objectString)
    {
        if (objectString != null && !objectString.isEmpty())
        {
            convert_fromJSON(objectString);
        }
    }

    public int getUniqueId()
    {
        return this.uniqueId;
    }

    public void setUniqueId(int id)
    {
        this.uniqueId = id;
    }

    public double getExerciseCalories()
    {
        return this.exerciseCalories;
    }

    public void setExerciseCalories(double calories)
    {
        this.exerciseCalories = calories;
    }

    public double getExerciseDuration()
    {
        return this.exerciseDuration;
    }

    public void setExerciseDuration(double duration)
    {
        this.exerciseDuration = duration;
    }

    public String getExerciseName()
    {
        return this.exerciseName;
    }

    public void setExerciseName(String name)
    {
        this.exerciseName = name;
    }

    public String convert_toJSON()
    {
        JSONObject metaDataObject = new JSONObject();
        try
        {
            metaDataObject.put("calories", this.exerciseCalories);
            metaDataObject.put("duration", this.exerciseDuration);
            metaDataObject.put("exercise", this.exerciseName);
            metaDataObject.put("id", this.uniqueId);

            // The keys are calories, duration, exercise and id, and convert_fromJSON reads the
            // same four, so renaming one breaks the round trip.
            return metaDataObject.toString();

        }catch (JSONException ex)
        {
            Log.e("777Debug", "Exercise Object Convert To JSON error:" + ex.getMessage());
        }

        // Reached only if a put fails; the static helpers then store an empty string as metadata.
        return "";
    }

    public void convert_fromJSON (String jsonObjectString)
    {
        try
        {
            if (jsonObjectString != null && !jsonObjectString.isEmpty())
            {
                JSONObject metaDataObject = new JSONObject(jsonObjectString);
                this.exerciseCalories = metaDataObject.getDouble("calories");
                // Duration is read with getInt, so a stored 30.5 comes back as 30. A missing key
                // throws: fields assigned before it keep their parsed values, and the rest keep
                // what they had.
                this.exerciseDuration = metaDataObject.getInt("duration");
                this.exerciseName = metaDataObject.getString("exercise");
                this.uniqueId = metaDataObject.getInt("id");
            }

        }catch (JSONException ex)
        {
            Log.e("777Debug", "Exercise Object Convert string to JSON error:" + ex.getMessage());
        }
    }

    public String toString(Measurements measurements, boolean displayCalories)
    {
        // A duration of -1 marks a name-only entry.
        if(this.exerciseDuration == -1)
            return  this.exerciseName;

        // Otherwise the text is the name, " - ", the duration as a double (30 shows as "30.0") and
        // the minutes label. With displayCalories it also adds the formatted calories and the
        // calorie label.
        return
                (displayCalories)?
                        this.exerciseName + " - " +
                         this.exerciseDuration    +
                         measurements.returnTime_Minutes(true) + " - " +
                         measurements.formatResults(this.exerciseCalories, true)   +
                         measurements.returnMeasurementLabel_Calories(false, true)
                        :
                        this.exerciseName + " - " +
                this.exerciseDuration +
                                measurements.returnTime_Minutes(true);
    }

    //Helper method to update the calories for the exercise data object
    public static void updateCalorieMetaData(TrackerLog entry, double newCalories)
    {
        try{

            //Retrieve old metadata for copy, and update the calories

            if (!entry.getvData1().isEmpty()) //Has MetaData to Copy
            {
                ExerciseObject exerciseObject =  new ExerciseObject(entry.getvData1());
                exerciseObject.setExerciseCalories(newCalories);
                entry.setvData1( exerciseObject.convert_toJSON());
            }

        }catch(Exception ex)
        {
            Log.e("777Debug", "updatCalorieMetaData ERROR: " + ex.getMessage());
        }
    }

    //Adjust Exercise Metadata
    public static void updateMetaId(TrackerLog entry)
    {
        // With an empty vData1 the object keeps its defaults, so the entry gets JSON holding an
        // empty name, zero duration and calories, and the entry's id. The update call then
        // persists the rewritten field.
        ExerciseObject exerciseObjectEntry = new ExerciseObject(entry.getvData1());
        exerciseObjectEntry.setUniqueId(entry.getId());
        entry.setvData1(exerciseObjectEntry.convert_toJSON());
        GlobalApp.DATABASE_TIER.getTrackerLogDataSource().update(entry);
    }

}
