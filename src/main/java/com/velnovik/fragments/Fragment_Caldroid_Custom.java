/*
 * Subclasses the Caldroid calendar fragment so each month grid is drawn by CaldroidCustomAdapter,
 * which receives the activity, month, year, Caldroid's data and the extra data map.
 */
package com.velnovik.fragments;

import com.velnovik.adapters.CaldroidCustomAdapter;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

public class Fragment_Caldroid_Custom extends CaldroidFragment {

    public Fragment_Caldroid_Custom() {
    }

    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        // Create adapter
        return new CaldroidCustomAdapter(getActivity(), month, year, getCaldroidData(), extraData);
    }

}
