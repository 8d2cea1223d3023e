/*
 * Base fragment that, on creation, takes the application as GlobalApp and builds LOGGER from it
 * and MEASUREMENTS from the global settings for subclasses to use.
 */
package com.velnovik.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velnovik.activities.GlobalApp;
import com.velnovik.shared.Measurements;
import com.velnovik.shared.MyLogger;

public class Parent_Fragment extends Fragment {
    public GlobalApp globalApp;
    public MyLogger LOGGER;
    public Measurements MEASUREMENTS;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        globalApp=(GlobalApp)getActivity().getApplicationContext();
        LOGGER = new MyLogger(getActivity().getApplicationContext(), globalApp);

        loadMeasurements();
    }

    public void loadMeasurements(){
        // Rebuilds from the current SETTINGS_DATA, so a call made after a settings reload applies
        // the new measurement settings.
        MEASUREMENTS = new Measurements(GlobalApp.SETTINGS_DATA);
    }

}
