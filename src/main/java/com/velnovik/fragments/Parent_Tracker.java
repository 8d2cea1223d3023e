/*
 * Base fragment that, once attached, keeps its host context as a callback for reporting which
 * HistoryLogActivity fragment is current. It also supplies a spinner adapter whose rows pass
 * through Iconify.
 */
package com.velnovik.fragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velnovik.activities.HistoryLogActivity;
import com.joanzapata.iconify.Iconify;

public class Parent_Tracker extends Parent_Fragment {
    /**
     * Set in onAttach. It stays null when the host context does not implement the interface, so
     * callers must check it before use.
     */
    public OnFragmentInteractionListener mCrossFragCallerListener;

    public Parent_Tracker()
    {

    }


    public interface OnFragmentInteractionListener
    {
        void onFragmentInteraction(HistoryLogActivity.AttachedFragments currentFragment);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mCrossFragCallerListener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException castException) {
            //Context does not implement OnFragmentInteractionListener
        }
    }



    public class MySpinnerAdapter extends ArrayAdapter<String> {

        public MySpinnerAdapter(Context context, int textViewResourceId, String[] strings) {
            super(context, textViewResourceId, strings);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            View view = super.getView(position, convertView, parent);

            if (view instanceof TextView)
            {
                // Iconify turns the icon markers in the row's text into icon glyphs; views that
                // are not TextViews are returned unchanged.
                Iconify.addIcons(((TextView) view));
            }
            return view;
        }


        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            // Drop-down rows are built with the same super.getView layout, but they skip the
            // Iconify pass.
            return super.getView(position, convertView, parent);
        }
    }
    
}
