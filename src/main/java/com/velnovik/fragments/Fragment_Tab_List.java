package com.velnovik.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velnovik.activities.GlobalApp;
import com.velnovik.activities.HistoryLogActivity;
import com.velnovik.activities.R;
import com.velnovik.adapters.LoadHistoryListAdapter;
import com.velnovik.db.db_tier_sqlite.DBManager;
import com.velnovik.db.objects.TrackerLog;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A simple fragment subclass.
 * Use the {@link Fragment_Tab_List#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Fragment_Tab_List extends Parent_Fragment {

    //Callers Interface & Vars
    public OnFragmentInteractionListener mCrossFragCallerListener;
    /**
     * Adapter-backed list of every tracker log, newest first by the DESC query. The host activity
     * must implement OnFragmentInteractionListener.
     */
    public ArrayList<TrackerLog> historyObjectList;
    public LoadHistoryListAdapter historyListAdapter;
    public ListView lvHistoryListings;

    //Main Vars
    protected View rootView;

    //Constructor
    public Fragment_Tab_List() {
        super();
        // Required empty public constructor
    }

    public static Fragment_Tab_List newInstance() {
        return new Fragment_Tab_List();
    }

    //Callers Interface
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(HistoryLogActivity.AttachedFragments fragName);
    }

    //RED - CREATE THE FRAGMENT VIEW
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_history_list, container, false);
        LOGGER.Log_Info("!! Fragment Tag List Loading !!");

        try {
            //Google Tracker
            globalApp.tracker_SendScreenView(getString(com.caldroid.R.string.app_name) + ": Tab List");

            //Init Listview adapter
            loadHistoryLog();

        } catch (Exception ex) {
            LOGGER.ShowErrorMessage("There was a fatal error trying to initialize the history LIST tab.  Error Code: 501", "History Tabs (fragment tab list) : Loading Error", ex, true);
        }

        return rootView;
    }

    public void loadHistoryLog() {
        Log.d("777Debug", "--Loading List Tab Data");
        //Load from database in order by Date
        this.historyObjectList = GlobalApp.DATABASE_TIER.getTrackerLogDataSource().getAll(DBManager.ORDER_BY.DESC);

        //Show the header only when there are no items in the list
        TextView lblHeading = (TextView) rootView.findViewById(R.id.lblHistoryFragmentList_Heading);
        // The heading label acts as the empty-list message: it is visible only when there are no
        // logs.
        lblHeading.setVisibility((this.historyObjectList.size() < 1 ? TextView.VISIBLE : TextView.GONE));

        //bind to adapter and instantiate base listview
        lvHistoryListings = (ListView) rootView.findViewById(R.id.lvHistoryList);
        // The adapter receives this fragment so that rows can call back into removeThis.
        historyListAdapter = new LoadHistoryListAdapter(getActivity(), historyObjectList, GlobalApp.DATABASE_TIER, LOGGER, this);

        //Set the adapter to the history log list
        lvHistoryListings.setAdapter(historyListAdapter);
    }


    //Popup to remove
    public void removeThis(final int objId) {

        // Asks for confirmation, then deletes the first log whose id matches from the database and
        // from the adapter's list. If no log matches, nothing happens.
        new AlertDialog.Builder(getActivity())
                .setTitle("Delete Entry")
                .setMessage("Are you sure you want to delete this entry?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        //Loop objects to find the entry with this id
                        for (TrackerLog item : historyListAdapter.listData) {
                            if (item.getId() != objId) {
                                continue;
                            }

                            //Remove from Database
                            GlobalApp.DATABASE_TIER.getTrackerLogDataSource().delete(item);

                            //Remove then notify the data set has changed
                            historyListAdapter.listData.remove(item);
                            // The notify call must follow the removal so the ListView redraws
                            // without the deleted row.
                            historyListAdapter.notifyDataSetChanged();

                            //If deleted and all list items have now been remove make the header visible
                            if (historyListAdapter.listData.size() < 1) {
                                TextView lblHeading = (TextView) rootView.findViewById(R.id.lblHistoryFragmentList_Heading);
                                // Brings back the empty-list heading once the last row is deleted.
                                lblHeading.setVisibility((TextView.VISIBLE));
                            }

                            //Callback and notify the chart changed
                            if (mCrossFragCallerListener != null) {
                                // Tells the host activity that the list changed so the other tabs
                                // can reload.
                                mCrossFragCallerListener.onFragmentInteraction(HistoryLogActivity.AttachedFragments.LIST);
                            }

                            showSnackMessage("Log Entry Removed");
                            // The break is required: removing from listData inside this for-each
                            // loop would make the next iteration throw
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    public void showSnackMessage(String message) {
        Snackbar.make(rootView, message, Snackbar.LENGTH_LONG).setAction("Action", null).show();
    }

    //Resort the list
    public void ResortList() {
        // Re-sorting is followed by a fresh adapter so the ListView picks up the new order.
        Collections.sort(this.historyObjectList, new TrackerLog.CustomCompareDates());

        //rebind to adapter and instantiate list with new sorts
        historyListAdapter = new LoadHistoryListAdapter(getActivity(), historyObjectList, GlobalApp.DATABASE_TIER, LOGGER, this);
        //Set the adapter to the history log list
        lvHistoryListings.setAdapter(historyListAdapter);
    }


    //On Attach of Fragment
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Attaching to an activity that does not implement the listener fails at once with a
            // descriptive ClassCastException.
            mCrossFragCallerListener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

}
