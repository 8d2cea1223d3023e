package com.velnovik.shared;

import java.util.ArrayList;

/**
 * The exercises the calculator offers, each with its MET value (Compendium of Physical Activities).
 * The name list and the object list keep the same order, so a spinner position indexes both.
 */
public class ExerciseLibrary {

    // name and MET value, in spinner order
    private static final String[] EXERCISE_NAMES = {
            "Aerobic (light)", "Aerobic (high impact)", "Basketball (general)", "Bicycling (leisure)",
            "Bicycling (moderate)", "Bicycling (stationary)", "Calisthenics (moderate)", "Circuit training",
            "Dancing (general)", "Elliptical trainer", "Gardening", "Golf (walking)", "Hiking",
            "Jumping rope", "Pilates", "Rowing machine", "Running (5 mph)", "Running (6 mph)",
            "Running (8 mph)", "Skiing (downhill)", "Soccer (casual)", "Stair climbing (machine)",
            "Swimming (moderate)", "Swimming (vigorous)", "Tennis (singles)", "Volleyball (casual)",
            "Walking (3 mph)", "Walking (4 mph)", "Weight lifting (general)", "Weight lifting (vigorous)",
            "Yoga (hatha)"
    };
    private static final double[] EXERCISE_METS = {
            5.0, 7.3, 6.5, 4.0,
            8.0, 7.0, 3.8, 8.0,
            5.0, 5.0, 3.8, 4.3, 6.0,
            11.8, 3.0, 7.0, 8.3, 9.8,
            11.8, 5.3, 7.0, 9.0,
            5.8, 9.8, 8.0, 3.0,
            3.5, 5.0, 3.5, 6.0,
            2.5
    };

    private int index = 0;
    private String exerciseName = "";
    private double exerciseValue = 0;
    private ArrayList<String> exercisesArrayNameList;
    private ArrayList<ExerciseLibrary> exerciseLibraryArrayObjectList;

    // Constructors
    public ExerciseLibrary() {
        exercisesArrayNameList = new ArrayList<String>();
        exerciseLibraryArrayObjectList = new ArrayList<ExerciseLibrary>();
        for (int i = 0; i < EXERCISE_NAMES.length; i++) {
            exercisesArrayNameList.add(EXERCISE_NAMES[i]);
            exerciseLibraryArrayObjectList.add(new ExerciseLibrary(i, EXERCISE_NAMES[i], EXERCISE_METS[i]));
        }
    }

    private ExerciseLibrary(int index, String exerciseName, double exerciseValue) {
        this.index = index;
        this.exerciseName = exerciseName;
        this.exerciseValue = exerciseValue;
    }

    // getters
    public ArrayList<String> getExercisesArrayNameList() { return exercisesArrayNameList; }
    public ArrayList<ExerciseLibrary> getExerciseLibraryArrayObjectList() { return exerciseLibraryArrayObjectList; }
    public int getIndex() { return index; }
    public String getExerciseName() { return exerciseName; }
    /** The MET value of this exercise. */
    public double getExerciseValue() { return exerciseValue; }
}
