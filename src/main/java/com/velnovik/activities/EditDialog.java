package com.velnovik.activities;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.velnovik.fragments.Fragment_Tracking;

import java.io.Serializable;

/**
 * Dialog the calculators open to track a result. It holds a Fragment_Tracking given the same
 * arguments ("historyLog", "CallingActivity") and this dialog as "callingDialog", which the
 * tracking form closes through TerminateInstance. Serializable only so it can travel in that
 * Bundle; it has no fields of its own to write.
 */
public class EditDialog extends DialogFragment implements Serializable {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View rootView = inflater.inflate(R.layout.dialog_edit, container, false);

        // on a restore the child fragment manager brings the form back itself
        if (savedInstanceState == null) {
            Bundle passedData = new Bundle(getArguments());
            passedData.putSerializable("callingDialog", this);
            Fragment_Tracking trackingFragment = new Fragment_Tracking();
            trackingFragment.setArguments(passedData);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.editDialog_FragmentHolder, trackingFragment)
                    .commit();
        }
        return rootView;
    }

    /** Closes this dialog; a second call does nothing. */
    public void TerminateInstance() {
        dismiss();
    }
}
